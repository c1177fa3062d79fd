/*
 * Repository for customer_image that adds one native update for replacing an image's content in
 * place.
 */
package com.quavaren.api.customer.repository;

import com.quavaren.api.customer.entity.CustomerImage;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoCustomerImage extends JpaRepository<CustomerImage, Integer> {

	/**
	 * Changes only the image column for the given id. It returns the affected row count, 0 when
	 * the id does not exist, and leaves status unchanged.
	 */
	@Modifying
	@Transactional
	@Query(value = "UPDATE customer_image SET image = :image WHERE customer_image_id = :customer_image_id", nativeQuery = true)
	public Integer setCustomerImage(@Param("customer_image_id") Integer customer_image_id, @Param("image") String image);

}
