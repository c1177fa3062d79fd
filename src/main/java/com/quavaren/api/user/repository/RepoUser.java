/*
 * Spring Data repository for the user table that uses native SQL throughout. The status column
 * marks accounts as active (1) or deactivated (0). Only findByUsername filters on it, so login and
 * token checks see active users alone. The update and delete methods are @Modifying and
 * @Transactional, which native UPDATE and DELETE statements need to run.
 */
package com.quavaren.api.user.repository;

import com.quavaren.api.user.entity.User;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RepoUser extends JpaRepository<User, Integer> {
    /**
     * Returns active and deactivated rows alike.
     */
    @Query(value = "SELECT * FROM user", nativeQuery = true)
    List<User> getUsers();

    /**
     * Returns null when no active row has this name.
     */
    @Query(value = "SELECT * FROM user WHERE username = :username AND status = 1", nativeQuery = true)
    User findByUsername(@Param("username") String username);

    /**
     * Joins to customer through user_id; returns the RFC of the customer linked to this user name.
     */
    @Query(value = "SELECT c.rfc FROM user u INNER JOIN customer c  ON c.user_id = u.user_id WHERE u.username = :username", nativeQuery = true)
    String getUserRfc(@Param("username") String username);

    @Modifying
    @Transactional
    @Query(value = "UPDATE user SET username = :username WHERE user_id = :user_id", nativeQuery = true)
    void updateUserUsername(@Param("username") String username, @Param("user_id") Integer user_id);

    @Modifying
    @Transactional
    @Query(value = "UPDATE user SET password = :password WHERE user_id = :user_id", nativeQuery = true)
    void updateUserPassword(@Param("password") String password, @Param("user_id") Integer user_id);

    @Modifying
    @Transactional
    @Query(value = "UPDATE user SET rol_id = :rol_id WHERE user_id = :user_id", nativeQuery = true)
    void updateUserRol(@Param("rol_id") Integer rol_id, @Param("user_id") Integer user_id);

    // Soft delete: deactivates the user instead of removing the row
    @Override
    @Modifying
    @Transactional
    @Query(value = "UPDATE user SET status = 0 WHERE user_id = :user_id", nativeQuery = true)
    void deleteById(@Param("user_id") Integer user_id);

    /**
     * Deactivates by name rather than id, with the same status 0 rule as deleteById.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE user SET status = 0 WHERE username = :username", nativeQuery = true)
    void deleteByUsername(@Param("username") String username);

    /**
     * Sets status 1 whatever the current value; an unknown id updates no rows.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE user SET status = 1 WHERE user_id = :user_id", nativeQuery = true)
    void activateUser(@Param("user_id") Integer user_id);

    /**
     * Removes the row for good, unlike deleteById; SvcUserImp.createUser uses it to undo a saved
     * user.
     */
    @Modifying
    @Transactional
    @Query(value = "DELETE FROM user WHERE user_id = :user_id", nativeQuery = true)
    void deleteUser(@Param("user_id") Integer user_id);

}
