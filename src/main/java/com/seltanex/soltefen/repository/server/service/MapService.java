/*
 * Declares three Retrofit endpoints for map features: a list of map animations, a
 * point-of-interest search around a coordinate string, and a family group's hide-location setting,
 * each as a Call the caller executes.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.views.chat.attack.AttackPropHelper;
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MapService {

    @GET("maps/animations")
    Call<List<AttackPropHelper.Biu>> getBiuPropList();

    /**
     * A null keyword drops the keyword parameter, leaving only lnglat.
     */
    @GET("camera_themes/poi_search")
    Call<List<THPoi>> searchPoi(@Query("lnglat") String lnglat, @Query("keyword") String key);

    @FormUrlEncoded
    @POST("family_groups/{id}/hide_location")
    Call<ResponseBody> modifyGroupHideLocation(@Path("id") String group_id,
                                               @Field("family_group[hide_location]") boolean hide_location);
}
