/*
 * Adds auth, user-agent, device and API-version headers to each request this OkHttp interceptor
 * sees, then reacts to failures. Transport exceptions, except interrupted I/O, may trigger a
 * backup-host check, and are logged, reported to statistics and toasted before being rethrown. A
 * non-successful response has its 307 followed by hand and its body parsed as a ServerError while
 * staying readable. Each status code then decides whether to toast, log, sign out or stay silent.
 * Responses that don't return early end with an HTTP statistics report.
 */
package com.seltanex.soltefen.network;

import android.content.Context;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import velvenor.freedom.tools.LogHelper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class THInterceptor implements Interceptor {

    /**
     * Authorization is added only when a token exists. Because header() replaces any earlier
     * value, calling this again later rebuilds the headers from the token held at that moment,
     * which the 401 check relies on.
     */
    private Request initHeader(Request request) {
        Request.Builder builder = request.newBuilder();
        String token = THNetworkHelper.getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "token " + token);
        }
        builder.header("User-Agent", DeviceUtils.getUserAgent());
        builder.header("Device-Id", DeviceUtils.getSoltefenDeviceUUID());
        builder.header("Accept", "application/vnd.babybook.v6+json");

        builder.method(request.method(), request.body());
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request request = initHeader(originalRequest);
        String url = request.url().toString();
        Response r;
        try {
            r = chain.proceed(request);
        } catch (Throwable e) {
            // InterruptedIOException, and so also its subclass SocketTimeoutException, is rethrown
            // at once with no host check, logging or report.
            if(e instanceof InterruptedIOException){
                throw e;
            }

            boolean isTimeout = false;
            boolean isChangeSuccess = false;
            // changeHost only tells whether the backup API URL differs from the current one. It is
            // tried for unknown-host, TLS-handshake and connect failures.
            if(e instanceof UnknownHostException || e instanceof SSLHandshakeException || e instanceof ConnectException){
                isChangeSuccess = changeHost();
            }
            // When no network is available, nothing is logged, reported or shown, but the
            // exception is still rethrown.
            if (NetworkUtils.isNetAvailable()) {
                if (e instanceof SocketTimeoutException) {
                    isTimeout = true;
                    isChangeSuccess = changeHost();
                }
                // The server log is skipped when a different backup URL was found.
                if(!isChangeSuccess)
                    LogForServer.e("网络请求错误","ERROR:"+url+"="+e+" =TIMEOUT:"+isTimeout);

                // A message of exactly "Canceled" is recorded as a plain event instead of a
                // NETWORK failure statistic.
                if(!"Canceled".equals(e.getMessage())){
                    postServerErrorInfo(e.getMessage(),"1",url,"NETWORK");
                }
                else {
                    THStatisticsUtils.recordEventOnlyToOurServer("A_TMP_LOG_2020_a", e+"");
                }

                // Connect failures get no toast. Other IOExceptions go through debugShow, and any
                // other throwable through show.
                if(!(e instanceof ConnectException)){
                    if(e instanceof IOException){
                        THToast.debugShow("Network I/O Exception:\n" + e.toString());
                    }
                    else{
                        THToast.show(e.toString());
                    }
                }
            }
            // Rethrowing makes the caller's call fail with the original exception.
            throw e;
        }

        if (null != r && !r.isSuccessful()){
            int code = r.code();
            //处理307错误
            if (code == 307) {
                // Location is resolved relative to the request URL. A missing or unresolvable
                // Location returns the 307 as is. Authorization is dropped when the host differs,
                // so the token never follows a cross-host redirect.
                String location = r.header("Location");
                HttpUrl redirectUrl = null != location ? request.url().resolve(location) : null;
                if (null == redirectUrl) {
                    return r;
                }
                Request.Builder redirectBuilder = request.newBuilder().url(redirectUrl);
                if (!redirectUrl.host().equalsIgnoreCase(request.url().host())) {
                    redirectBuilder.removeHeader("Authorization");
                }
                Request newRequest = redirectBuilder.build();
                // The 307 response is closed before the new call so that its connection is
                // released.
                r.close();
                // Runs as a new call on THNetworkHelper's client, outside this chain. Its response
                // is returned directly, so it skips the status switch and the statistics report
                // below.
                r = THNetworkHelper.getOkHttpClient().newCall(newRequest).execute();
                return r;
            }

            ServerError error = null;
            try {
                MediaType mediaType = r.body().contentType();
                // Reading the body uses it up, so the response is rebuilt with the same content
                // and media type, and callers downstream can still read it.
                String content = r.body().string();
                r = r.newBuilder().body(ResponseBody.create(mediaType, content)).build();
                error = THNetworkHelper.gson.fromJson(content, ServerError.class);
            }
            catch (Throwable e){
                // A body that isn't JSON, or doesn't match, leaves error null. The 401 branch
                // treats null like code 1001, and the report uses "-2".
                error = null;
            }

            switch (code){
                case 401: {
                    // Server code 1001, or an unparsable body, forces logout and relogin. Other
                    // 401 codes only show the server message. A refusal of another token than
                    // the one in use now (none, or one a sign-in has since replaced) leaves the
                    // current sign-in alone. The check and the sign-out hold the token's lock, so
                    // that a sign-in storing its token in between is not signed out.
                    if(null != error && error.code != 1001){
                        THToast.show(error.error);
                    }
                    else synchronized (THNetworkHelper.class){
                        // Both sides are null when no token existed at sending time and none
                        // exists now. In that case, too, the current state is signed out and
                        // signed in again.
                        if(TextUtils.equals(request.header("Authorization"), initHeader(originalRequest).header("Authorization"))){
                            if(null != error)
                                THToast.show(error.error);
                            reLogin(SolteFenApplication.getInstance());
                        }
                    }
                    break;
                }
                // These are substring tests, so any URL with one of these extensions anywhere in
                // it, its query included, is silent on 403.
                case 403: {
                    //图片和视频资源的 403 不提示
                    if(url.contains(".jpg") || url.contains(".png") || url.contains(".mp4") || url.contains(".gif")){
                    }
                    else{
                        THToast.show(R.string.prompt_forbidden);
                        LogForServer.e("服务器403", "url:"+url+"--"+"E:"+(request != null ? request.method() : "N"));
                    }
                    break;
                }
                case 502: {
                    // Logs only, with no toast. It prefers the server's message and falls back to
                    // the HTTP reason phrase.
                    LogForServer.e("服务器502","E:"+(null != error ? "S:"+error.error : "R:"+r.message()));
                    break;
                }
                case 405: {
                    THToast.show("Method not allowed.(405)");
                    LogForServer.e("http_405", "Method not allowed.(405) PARAM = " + url);
                    break;
                }
                default: {
                    if(code / 100 == 5 || code / 100 == 2){
                        String errStr = null;
                        if(null != error && !TextUtils.isEmpty(error.error)){
                            errStr = error.error;
                        }
                        THToast.debugShow("["+code+"]" + url + (null != errStr ? "\n"+errStr : ""));
                    }
                    else if(code == 400 && null != error &&
                            (error.code == 1009 || error.code == 1020 || error.code == 1025 || error.code == 1030)){
                        //不处理以上类型的400
                    }
                    else if(null != error && TextUtils.isEmpty(error.error)){
                        // Covers a parsed ServerError whose message is empty, for example a toast
                        // reading "Other error:404".
                        THToast.show("Other error:" + code);
                    }
                    else{
                        //这个地方是根据接口返回的特殊值决定要不要不弹服务器的Toast
                        if(url.contains("/synced_local_paths/")){
                            // These early returns skip both the unknown_network_error log and
                            // postServerErrorInfo.
                            return r;
                        }
                        else if(url.endsWith("/pre_accepted")){
                            return r;
                        }
                        else if(url.endsWith("/turn_over") && null != error && error.code == 1042){
                            return r;
                        }
                        else if(url.endsWith("/family_relations/user_info") && r.code() == 404){
                            return r;
                        }

                        else if(null != error && !TextUtils.isEmpty(error.error)){
                            THToast.show(error.error);
                        }
                    }
                    // Reached by every default-case response that did not return early, including
                    // the silenced 400 codes.
                    LogForServer.e("unknown_network_error", " url = "+url+" status:"+ code+" error:"+(null == error ? "null" : error.toString()));
                    break;
                }
            }
            // Sends "-2" as the server code when the body gave no ServerError.
            postServerErrorInfo(String.valueOf(r.code()), null != error ? String.valueOf(error.code) : "-2",url,"HTTP");
        }

        return r;
    }

    /**
     * 切换主服务器地址
     */
    private boolean changeHost() {
        //如果没网络，则忽略备服务请求
        if (NetworkUtils.isNetAvailable()) {
            // Returns true only while online and when the current and backup URLs differ, logging
            // both of them.
            String curIP = THNetworkHelper.getAPIServerUrl(false);
            String newIP = THNetworkHelper.getAPIServerUrl(true);
            if (!curIP.equals(newIP)) {
                LogForServer.e("服务器切换IP","C:"+curIP+"="+"N:"+newIP);
                return true;
            }
            return false;
        }
        return false;
    }

    private void postServerErrorInfo(String HttpErrorCode, String ServerErrorCode, String url, String reason){
        // Any failure while reporting is caught and logged, so statistics never replace the
        // response or exception being handled.
        try {
            LogHelper.e("网络错误统计:"+HttpErrorCode+"="+ServerErrorCode+"="+url+"="+reason);
            StatisticsProcesser.getInstance().postHttpStatistics(HttpErrorCode,
                    ServerErrorCode, reason, url);
        }
        catch (Throwable e){
            LogForServer.e("网络错误统计错误","E1:"+e.getMessage());
        }
    }

    private void reLogin(Context context) {
        // Logout runs before relogin. Exceptions from either are swallowed, so if logout throws,
        // relogin is skipped with no trace.
        try {
            Global.logout(context);
            Global.reLogin(context);
        } catch (Exception e) {
        }
    }
}
