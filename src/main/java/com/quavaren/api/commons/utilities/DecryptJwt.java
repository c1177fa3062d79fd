/*
 * Reads the username out of a bearer token, checking its signature against the signing key that
 * JwtTokenProvider holds.
 */
package com.quavaren.api.commons.utilities;

import com.quavaren.config.jwt.JwtTokenProvider;

import io.jsonwebtoken.Jwts;

public class DecryptJwt {

	/**
	 * Takes the Authorization header that JwtTokenFilter accepted ("Bearer " and the token) and
	 * returns the username in the token. Throws when the token is malformed, wrongly signed or expired.
	 */
	public String decryptToken(String authorizationHeader) {
		// substring(7) drops the seven characters of "Bearer ", so a header shorter than that
		// throws StringIndexOutOfBoundsException before any parsing.
		return Jwts.parserBuilder().setSigningKey(JwtTokenProvider.SIGNING_KEY).build()
				.parseClaimsJws(authorizationHeader.substring(7)).getBody().getSubject();
	}
}
