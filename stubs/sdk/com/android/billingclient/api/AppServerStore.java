/* Part of the stand-in for Google Play Billing 3.x (com.android.billingclient.api): the default store, which
 * asks the app's own server which products exist. It is not in the real library. */
package com.android.billingclient.api;

import com.seltanex.soltefen.network.THNetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GET {api}/store/sku_details?type=subs&skus=a,b on the app's server (with the app's own client,
 * so its headers go along) answers a JSON array of product descriptions in SkuDetails' format.
 */
class AppServerStore extends StandInStore {
    @Override
    public List<String> querySkuDetails(String skuType, List<String> skus) throws IOException {
        HttpUrl url = THNetworkHelper.getRetrofit().baseUrl().newBuilder()
                .addPathSegments("store/sku_details")
                .addQueryParameter("type", skuType)
                .addQueryParameter("skus", String.join(",", skus))
                .build();
        try (Response response = THNetworkHelper.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("store answered " + response.code());
            }
            JSONArray array = new JSONArray(body.string());
            List<String> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getJSONObject(i).toString());
            }
            return result;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
