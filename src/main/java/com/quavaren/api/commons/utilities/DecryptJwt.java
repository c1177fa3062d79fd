package com.quavaren.api.commons.utilities;

import com.quavaren.config.jwt.JwtTokenProvider;

import io.jsonwebtoken.Jwts;

public class DecryptJwt {

	/**
	 * Takes the Authorization header, with or without its "Bearer " prefix, and returns the
	 * username in the token. Throws when the token is malformed, wrongly signed or expired.
	 */
	public String decryptToken(String authorizationHeader) {
		String token = authorizationHeader.startsWith("Bearer ") ? authorizationHeader.substring(7) : authorizationHeader;
		return Jwts.parserBuilder().setSigningKey(JwtTokenProvider.SIGNING_KEY).build()
				.parseClaimsJws(token).getBody().getSubject();
	}
}
