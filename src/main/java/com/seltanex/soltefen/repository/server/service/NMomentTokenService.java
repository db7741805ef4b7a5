/*
 * Requests upload tokens from moments/new, either without a provider hint or with a fixed
 * supported_providers value, which the third method combines with service and accelerate query
 * parameters.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.moment.models.UploadTokenFile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NMomentTokenService {
    @GET("moments/new")
    Call<UploadTokenFile> getUploadToken();

    @GET("moments/new?supported_providers=s3")
    Call<UploadTokenFile> getUploadTokenViaS3();

    @GET("moments/new?supported_providers=aliyun")
    Call<UploadTokenFile> createUploadTokenFile(@Query("service") String type, @Query("accelerate") String accelerate);
}
