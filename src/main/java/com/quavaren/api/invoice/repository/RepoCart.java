/*
 * Reads and changes cart lines for a customer identified by rfc. Lines are never deleted: removing
 * one sets status to 0. The derived finders take the status to match, so callers pass 1 to see
 * only lines still in the cart.
 */
package com.quavaren.api.invoice.repository;

import com.quavaren.api.invoice.entity.Cart;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoCart extends JpaRepository<Cart, Integer> {

    /**
     * Spring Data derives WHERE rfc = ? AND status = ?. It returns an empty list when nothing
     * matches.
     */
    List<Cart> findByRfcAndStatus ( String rfc, Integer status );

    /**
     * Returns null when no line matches. If two lines match, Spring Data throws
     * IncorrectResultSizeDataAccessException, so at most one line per rfc, gtin and status is
     * expected.
     */
    Cart findByRfcAndGtinAndStatus ( String rfc, String gtin, Integer status );

    /**
     * Replaces the stored quantity with the given value, for example 5 becomes 3, not 8. It
     * returns the number of changed rows, so 0 means an unknown cart_id.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE cart SET quantity = :quantity WHERE cart_id = :cart_id", nativeQuery = true)
    Integer updateQuantity ( @Param("cart_id") Integer cart_id, @Param("quantity") Integer quantity );

    /**
     * Takes one line out of the cart (status 0). Returns the number of lines taken out.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE cart SET status = 0 WHERE cart_id = :cart_id AND status = 1", nativeQuery = true)
    Integer removeFromCart ( @Param("cart_id") Integer cart_id );

    /**
     * Takes every line of the customer out of the cart. Returns the number of lines taken out.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE cart SET status = 0 WHERE rfc = :rfc AND status = 1", nativeQuery = true)
    Integer clearCart ( @Param("rfc") String rfc );
}
