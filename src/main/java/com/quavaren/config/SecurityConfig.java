/*
 * Builds the Spring Security setup from two beans. The authentication manager checks a username
 * and password at login, and the filter chain reads a bearer token on every request. No HTTP
 * session is created, so a request is authenticated only when JwtTokenFilter finds a token it can
 * read. An unauthenticated request to a protected route gets a bare 401 from the entry point, and
 * CSRF protection is off.
 */
package com.quavaren.config;

import com.quavaren.config.jwt.JwtTokenFilter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Stateless security: /login and the sign-up (POST /user) are open, every other route needs a
 * valid token.
 */
@Configuration
public class SecurityConfig {

	/**
	 * Checks the credentials of CtrlAuth against SvcUserImp, with the BCrypt hashes that
	 * EncryptPassword stores.
	 */
	@Bean
	public AuthenticationManager authenticationManager(UserDetailsService userDetailsService) {
		// The provider loads the user by name through the injected service and compares the given
		// password against the stored hash with BCrypt.
		DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
		provider.setUserDetailsService(userDetailsService);
		provider.setPasswordEncoder(new BCryptPasswordEncoder());
		return new ProviderManager(provider);
	}

	@Bean
	public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
		// Matchers are tried in order and the first match decides, so the two open rules must stay
		// ahead of anyRequest. Only POST is open on /user; other methods there still need a token.
		// The token filter sits before the username-password filter, so the security context is
		// filled before access is decided.
		http.csrf().disable()
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
				.and().authorizeRequests()
				.antMatchers("/login").permitAll()
				.antMatchers(HttpMethod.POST, "/user").permitAll()
				.anyRequest().authenticated()
				.and().exceptionHandling().authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED))
				.and().addFilterBefore(new JwtTokenFilter(), UsernamePasswordAuthenticationFilter.class);
		return http.build();
	}

}
