/*
 * Contract for region management: listing all regions or only active ones, reading one by id,
 * creating, updating, and deactivating or reactivating a region by id. Each call returns a ready
 * HTTP response.
 */
package com.quavaren.api.customer.service;

import com.quavaren.api.commons.dto.ApiResponse;
import com.quavaren.api.customer.entity.Region;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface SvcRegion {

    public ResponseEntity<List<Region>> getRegions();
    public ResponseEntity<List<Region>> getActiveRegions();
    public ResponseEntity<Region> getRegion(Integer id);
    public ResponseEntity<ApiResponse> createRegion(Region in);
    public ResponseEntity<ApiResponse> updateRegion(Region in, Integer id);
    public ResponseEntity<ApiResponse> deleteRegion(Integer id);
    public ResponseEntity<ApiResponse> activateRegion(Integer id);

}
