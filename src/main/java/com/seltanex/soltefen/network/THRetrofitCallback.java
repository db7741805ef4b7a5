/*
 * Passes Retrofit results to a THDataCallback: the status code and body on success, the code and a
 * ServerError on an HTTP error, and code 0 on a transport failure. By default the target is held
 * through a SoftReference, so it may have been collected by the time a reply arrives; the reply is
 * then only logged. With useSoftReference false, the target is held strongly until the first reply
 * clears it.
 */
package com.seltanex.soltefen.network;

import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;

import java.lang.ref.SoftReference;

import velvenor.freedom.tools.LogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class THRetrofitCallback<T> implements Callback<T> {
    private SoftReference<THDataCallback<T>> mCallback;
    private THDataCallback<T> mNotSafeCallback;

    public THRetrofitCallback(THDataCallback<T> callback) {
        this(true, callback);
    }

    public THRetrofitCallback(boolean useSoftReference, THDataCallback<T> callback) {
        if(useSoftReference){
            mCallback = new SoftReference<>(callback);
        }
        else{
            mNotSafeCallback = callback;
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // 响应成功且 callback 没被 GC
        THDataCallback<T> callback = getCallback();
        // A null response is treated like a lost callback: it is only logged.
        if (null != callback && null != response) {
            if (response.isSuccessful()) {
                callback.dataLoadSuccess(response.code(), response.body());
            } else {
                callback.dataLoadFail(response.code(), THNetworkHelper.getServerError(response));
            }
        }
        else{
            LogHelper.e("H2c", "请求回调丢失了....:"+response);
        }
        recycle();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        THDataCallback<T> callback = getCallback();
        if (null != callback) {
            // Transport failures report code 0 and wrap the throwable in a ServerError.
            callback.dataLoadFail(0, new ServerError(t));
        }
        THToast.debugShow(t.getMessage());
        recycle();
    }

    /**
     * A strongly held callback comes first. A soft reference that has been cleared yields null.
     */
    public THDataCallback<T> getCallback(){
        if(null != mNotSafeCallback){
            return mNotSafeCallback;
        }
        else if(null != mCallback){
            return mCallback.get();
        }

        return null;
    }

    /**
     * Clears only the strong reference. A soft reference stays in place until the garbage
     * collector clears it.
     */
    public void recycle(){
        if(null != mNotSafeCallback){
            mNotSafeCallback = null;
        }
    }
}
