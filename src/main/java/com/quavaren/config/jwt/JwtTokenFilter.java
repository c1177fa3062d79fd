/*
 * Servlet filter, run once per request, that turns a readable bearer token into an authenticated
 * principal in the security context and then always passes the request on.
 */
package com.quavaren.config.jwt;

import com.quavaren.api.commons.utilities.DecryptJwt;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Authenticates a request that carries "Authorization: Bearer <token>" with a valid token. Any
 * other request goes on unauthenticated, and the security configuration refuses it where a route
 * needs a session.
 */
public class JwtTokenFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		String header = request.getHeader("Authorization");
		// The prefix check includes the space after Bearer; a header without it is treated as
		// absent.
		if (header != null && header.startsWith("Bearer ")) {
			try {
				// The whole header, prefix included, goes to DecryptJwt, and its return value
				// becomes the principal name.
				String username = new DecryptJwt().decryptToken(header);
				// The three-argument constructor makes the token already authenticated; its
				// authority list is empty, so no role reaches the access rules.
				SecurityContextHolder.getContext().setAuthentication(
						new UsernamePasswordAuthenticationToken(username, null, Collections.emptyList()));
			} catch (Exception e) {
				// A token that fails to decode leaves the request unauthenticated rather than
				// failing it here.
				SecurityContextHolder.clearContext();
			}
		}
		chain.doFilter(request, response);
	}

}
