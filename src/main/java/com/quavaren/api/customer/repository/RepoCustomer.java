/*
 * Spring Data repository for the customer table. Its native update queries write columns directly,
 * bypassing entity change tracking. Each returns the number of rows affected, so 0 means no row
 * matched. Status is switched between 1 and 0 rather than rows being removed.
 */
package com.quavaren.api.customer.repository;

import com.quavaren.api.customer.entity.Customer;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoCustomer extends JpaRepository<Customer, Integer> {

	/**
	 * Declared to return one Customer: no match gives null, and more than one matching row makes
	 * Spring Data throw instead of choosing one.
	 */
	@Query(value = "SELECT * FROM customer WHERE rfc = :rfc ORDER BY name", nativeQuery = true)
	public Customer findByRfc(@Param("rfc") String rfc);

	/**
	 * Rewrites six columns in a single statement. A null argument stores NULL rather than keeping
	 * the existing value, and status is left untouched.
	 */
	@Modifying
	@Transactional
	@Query(value = "UPDATE customer SET name = :name, surname = :surname, rfc = :rfc, mail = :mail, address = :address, region_id = :region_id WHERE customer_id = :customer_id", nativeQuery = true)
	public Integer updateCustomer(@Param("customer_id") Integer customer_id, @Param("name") String name,
			@Param("surname") String surname, @Param("rfc") String rfc, @Param("mail") String mail,
			@Param("address") String address, @Param("region_id") Integer region_id);

	@Modifying
	@Transactional
	@Query(value = "UPDATE customer SET status = 0 WHERE customer_id = :customer_id", nativeQuery = true)
	public Integer deleteCustomer(@Param("customer_id") Integer customer_id);

	@Modifying
	@Transactional
	@Query(value = "UPDATE customer SET status = 1 WHERE customer_id = :customer_id", nativeQuery = true)
	public Integer activateCustomer(@Param("customer_id") Integer customer_id);

	/**
	 * Matches by rfc instead of id, so every row sharing that rfc is switched to status 0
	 * together.
	 */
	@Modifying
	@Transactional
	@Query(value = "UPDATE customer SET status = 0 WHERE rfc = :rfc", nativeQuery = true)
	public Integer deleteAccount(@Param("rfc") String rfc);

	/**
	 * Returns only ids, regardless of status, giving an empty list when no customer references the
	 * region.
	 */
	@Query(value = "SELECT customer_id FROM customer WHERE region_id = :region_id", nativeQuery = true)
	public List<Integer> findByRegion(@Param("region_id") Integer region_id);

}
