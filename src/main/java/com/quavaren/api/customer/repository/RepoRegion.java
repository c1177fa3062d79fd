/*
 * Gives region lookups and status changes on top of the standard CRUD methods. Status changes are
 * native UPDATE statements, so deleteById only deactivates rows and rows are never removed.
 */
package com.quavaren.api.customer.repository;

import com.quavaren.api.customer.entity.Region;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoRegion extends JpaRepository<Region, Integer> {

	/**
	 * Returns every region, active or not, in alphabetical order of the region column.
	 */
	@Query(value = "SELECT * FROM region ORDER BY region", nativeQuery = true)
	public List<Region> getRegions();

	/**
	 * Spring Data derives WHERE status = ? from the method name. For example, findByStatus(1)
	 * returns only the active regions.
	 */
	public List<Region> findByStatus(Integer status);

	/**
	 * Returns null when no row has that id.
	 */
	@Query(value = "SELECT * FROM region WHERE region_id = :region_id", nativeQuery = true)
	public Region getRegion(@Param("region_id") Integer region_id);

	@Modifying
	@Transactional
	@Query(value = "UPDATE region SET status = 1 WHERE region_id = :region_id", nativeQuery = true)
	public Integer activateRegion(@Param("region_id") Integer region_id);

	// Soft delete: deactivates the region instead of removing the row
	@Override
	@Modifying
	@Transactional
	@Query(value = "UPDATE region SET status = 0 WHERE region_id = :region_id", nativeQuery = true)
	public void deleteById(@Param("region_id") Integer region_id);

}
