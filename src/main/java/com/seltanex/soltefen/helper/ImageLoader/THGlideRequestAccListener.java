/*
 * Request listener that counts timeout and host failures across all photo loads and uses the
 * counts to fetch or re-fetch the photo acceleration domain map. A failure counts against
 * accErrorTimes when the URL contains a domain from GlobalData.gViewAccMap, and against errorTimes
 * otherwise. needRequestAcc then decides whether a fetch is due. Past ten combined failures it
 * also writes the CUSTOM_GLIDE_OKHTTP user preference, at most once per process. All counters and
 * flags are static, so every listener shares them.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class THGlideRequestAccListener extends THGlideRequestListener {

    /**
     * The counters are static and shared by every listener in the process. Only the acceleration
     * callbacks reset errorTimes, and only a successful cancel call resets accErrorTimes.
     */
    private static int errorTimes = 0;
    private static int accErrorTimes = 0;
    /**
     * True from the moment an acceleration request is sent. Only a failed request clears it, so
     * after one success the automatic branch never asks again, though force still does.
     */
    private static final AtomicBoolean requestAcc = new AtomicBoolean(false);
    /**
     * Keeps a second re-fetch from starting while one is in flight.
     */
    private static final AtomicBoolean cancelAcc = new AtomicBoolean(false);
    /**
     * Set once the preference is written, so the toast and the write happen at most once per
     * process.
     */
    private static boolean customGlideRequestTimeoutOkHttp = false;
    public THGlideRequestAccListener(String photoUrl, ImageView imageView, ImageLoaderListener listener) {
        super(photoUrl, imageView, true, listener);
    }

    public static int getNetworkRequestPhotoTimeoutCount(){
        return errorTimes + accErrorTimes;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Matching uses substrings of the message or the direct cause type; other failures skip
        // the counting and go straight to the base class.
        if (e!=null&&e.getMessage() != null && (e.getMessage().contains("timeout") || e.getMessage().contains("host") || e.getCause() instanceof UnknownHostException || e.getCause() instanceof SocketTimeoutException)) {
            try {
                boolean isAcc = false;
                if (GlobalData.gViewAccMap != null) {
                    Collection<String> vals = GlobalData.gViewAccMap.values();
                    if (vals != null) {
                        for (String acc : vals) {
                            // Each listed domain contained in the URL adds one, so a URL matching
                            // two domains counts twice.
                            if (mPhotoUrl != null && mPhotoUrl.contains(acc)) {
                                accErrorTimes++;
                                isAcc = true;
                            }
                        }
                    }
                }

                if(!isAcc){
                    errorTimes++;
                }

                // Checked after every counted failure, so the 21st errorTimes failure triggers the
                // request when the server flag allows it.
                needRequestAcc(false);
            } catch (Throwable ignored) {

            }
            //低于切换CDN的 网络统计的超时次数的等级，则自动切换影响网络使用 OK HTTP
            if(getNetworkRequestPhotoTimeoutCount()> 10 && !customGlideRequestTimeoutOkHttp){
                if(SharedPreferenceProvider.getInstance().getAppSPBoolean("PHOTO_AUTO_CHANGE_TIMEOUT", true)) {
                    THToast.debugShow("自动增加照片超时时间");
                    customGlideRequestTimeoutOkHttp = true;
                    SharedPreferenceProvider.getInstance().putUserSPBoolean("CUSTOM_GLIDE_OKHTTP", true);
                }
            }
        }
        // Counting never changes the outcome; the base class always decides the return value.
        return super.onLoadFailed(e, model, target, isFirstResource);
    }

    public static void needRequestAcc(boolean force) {
        // The server flag is a Boolean that may be null, which counts as unsupported; force
        // bypasses both the flag and the thresholds.
        if ((GlobalData.gServerSupportUploadAcc != null && GlobalData.gServerSupportUploadAcc) || force) {
            //请求照片加速
            if ((errorTimes > 20 && !requestAcc.get()) || force) {
                // With the flag on and no request made yet, an errorTimes of 21 is the first value
                // that reaches this point.
                requestAcc.set(true);
                NMomentFactory.getInstance().getPhotoAccelerateDomain(new THDataCallback<HashMap<String, String>>() {

                    @Override
                    public void dataLoadSuccess(int code, HashMap<String, String> accMap) {
                        // The returned map replaces the current one even when it is null or empty.
                        GlobalData.gViewAccMap = accMap;
                        if(accMap!=null&&accMap.size()>0){
                            THStatisticsUtils.recordEventOnlyToOurServer("A_PHOTO_VIEW_ACC", "success");
                        }
                        errorTimes = 0;
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        requestAcc.set(false);
                        // Both are reset, so a retry needs another 21 non-accelerated failures.
                        errorTimes = 0;
                    }
                });
            }
            //累积错误太多，请求取消加速
            else if (cancelAcc.get() == false && accErrorTimes > 20 &&
                    GlobalData.gViewAccMap != null && GlobalData.gViewAccMap.isEmpty() == false) {
                // cancelAcc is cleared when the call completes, so this branch can run again
                // after further failures.
                cancelAcc.set(true);
                // Reached only when the first branch did not fire, with more than 20 accelerated
                // failures and a non-empty map; the re-fetched map replaces the current one.
                THStatisticsUtils.recordEventOnlyToOurServer("A_PHOTO_VIEW_ACC", "fail");
                NMomentFactory.getInstance().getPhotoAccelerateDomain(new THDataCallback<HashMap<String, String>>() {

                    @Override
                    public void dataLoadSuccess(int code, HashMap<String, String> accMap) {
                        GlobalData.gViewAccMap = accMap;
                        accErrorTimes = 0;
                        cancelAcc.set(false);
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        // accErrorTimes stays above 20, so the next counted failure tries the
                        // re-fetch again.
                        cancelAcc.set(false);
                    }
                });
            }
        }
    }
}
