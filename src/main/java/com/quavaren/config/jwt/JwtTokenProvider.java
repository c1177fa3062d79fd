/*
 * Issues HS256-signed session tokens that carry the username as subject and the role in a rol
 * claim.
 */
package com.quavaren.config.jwt;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.security.Key;
import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * Signs the session tokens. The key is made at start, so tokens end with the process or after
 * VALIDITY_MS, whichever comes first. DecryptJwt reads them with the same key.
 */
@Component
public class JwtTokenProvider {

	public static final Key SIGNING_KEY = Keys.secretKeyFor(SignatureAlgorithm.HS256);

	/**
	 * 3,600,000 ms, which is one hour from issue.
	 */
	private static final long VALIDITY_MS = 3600000;

	public String createToken(String username, String rol) {
		// One timestamp serves both issue and expiry, so the two are exactly VALIDITY_MS apart.
		Date now = new Date();
		return Jwts.builder()
				.setSubject(username)
				.claim("rol", rol)
				.setIssuedAt(now)
				.setExpiration(new Date(now.getTime() + VALIDITY_MS))
				.signWith(SIGNING_KEY)
				.compact();
	}

}
