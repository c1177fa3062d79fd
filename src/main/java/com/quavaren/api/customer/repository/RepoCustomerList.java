/*
 * Read-only repository that loads a lighter customer listing: five columns per row, sorted by
 * name, mapped into DtoCustomerList entities.
 */
package com.quavaren.api.customer.repository;

import com.quavaren.api.customer.dto.DtoCustomerList;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoCustomerList extends JpaRepository<DtoCustomerList, Integer> {

	@Query(value = "SELECT customer_id, name, surname, rfc, status FROM customer ORDER BY name", nativeQuery = true)
	public List<DtoCustomerList> getCustomers();

}
