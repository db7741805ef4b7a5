package com.soltefen.sentinel.dao;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Upload of Sentinel's log records: one JSON line per array element.
 */
public interface HttpDao {
    @POST("logs")
    Call<ResponseBody> videoUpload(@Body String[] records);
}
