/*
 * Fetches an upload token synchronously from the token server. It returns null when no user is
 * present, when the server answers with an error status, or when the request throws. Failures are
 * logged through LogForServer together with the API server URL. Host or connection failures may
 * also point ServerServiceFactory at the URL from THNetworkHelper.getTokenServerUrl(true) for
 * later requests.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;

import java.net.ConnectException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Response;

public class NMomentTokenServerFactory
{
    /**
     * 获取上传Token
     */
    public static UploadTokenFile createUploadTokenFile()
    {
        // Without a user, no request is made at all.
        if(!UserProvider.hasUser())
            return null;

        UploadTokenFile result = null;
        try {
            Call<UploadTokenFile> call = ServerServiceFactory.getNMomentUptokenService().getUploadToken();
            Response<UploadTokenFile> response = call.execute();
            if(response.isSuccessful()) {
                result = response.body();
                result.initUploadTokenFile();
            } else {
                LogForServer.e("获取上传token出错", "服务器信息:" + THNetworkHelper.getServerError(response) + " Server:" + THNetworkHelper.getAPIServerUrl(false));
            }
        } catch (Exception e) {
            // Only unknown-host and connect failures trigger a server switch; other exceptions,
            // such as timeouts or parse errors, are only logged.
            if(e instanceof UnknownHostException || e instanceof ConnectException) {
                ServerServiceFactory.resetTokenServer(THNetworkHelper.getTokenServerUrl(true));
            }
            // Uses the localized message when getMessage is null or empty.
            String msg = e.getMessage();
            LogForServer.e("获取上传token出错", "异常信息:" + (TextUtils.isEmpty(msg)?e.getLocalizedMessage():msg) + " Server:" + THNetworkHelper.getAPIServerUrl(false));
        }

        return result;
    }
}
