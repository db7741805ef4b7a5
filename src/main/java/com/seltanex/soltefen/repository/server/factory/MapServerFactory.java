/*
 * Asynchronous wrappers over the map service: each builds a Call from getMapService() and enqueues
 * it through THRetrofitCallback, so results arrive on the supplied THDataCallback.
 */
package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.views.chat.attack.AttackPropHelper;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MapServerFactory {

    public static void getBiuPropList(final THDataCallback<List<AttackPropHelper.Biu>> callback) {
        Call<List<AttackPropHelper.Biu>> call = ServerServiceFactory.getMapService().getBiuPropList();
        call.enqueue(new THRetrofitCallback<List<AttackPropHelper.Biu>>(false, callback));
    }

    public static void modifyGroupHideLocation(String groupId, boolean hideLocation, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> call = ServerServiceFactory.getMapService().modifyGroupHideLocation(groupId, hideLocation);
        call.enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }

    public static void searchPoi(String query, THLatLng location, THDataCallback<List<THPoi>> callback) {
        // The location is sent as "lng,lat", longitude first; for example lng 116.4 and lat 39.9
        // become "116.4,39.9". location must be non-null, or this line throws
        // NullPointerException.
        Call<List<THPoi>> call = ServerServiceFactory.getMapService().searchPoi(
                location.lng + "," + location.lat, query);
        call.enqueue(new THRetrofitCallback<List<THPoi>>(callback));
    }

}
