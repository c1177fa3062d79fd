/*
 * Spring Data repository for reading DtoUserOut rows by Integer id.
 */
package com.quavaren.api.user.repository;

import com.quavaren.api.user.dto.DtoUserOut;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoUserOut extends JpaRepository<DtoUserOut, Integer> {
}
