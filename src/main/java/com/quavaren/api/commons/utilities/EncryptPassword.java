/*
 * Hashes a plain password with BCrypt; each call draws a new random salt, so equal inputs yield
 * different hashes.
 */
package com.quavaren.api.commons.utilities;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

public class EncryptPassword {
	private PasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder();

	public String encryptPassword(String password) {
		return bCryptPasswordEncoder.encode(password);
	}
}
