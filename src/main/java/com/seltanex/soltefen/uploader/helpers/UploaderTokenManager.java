/*
 * Supplies the upload token and builds signed CDN viewer URLs. getUploaderToken first tries an
 * unexpired token held in memory by UploadTokenFile, then one stored as JSON in the user
 * SharedPreferences. Failing both, it obtains a new one and persists it through cacheUploadToken.
 * getOSSViewerUrl reads the CDN configuration in GlobalData and picks a node by host, or takes the
 * first node for a bare path. For nodes that require auth, it appends an auth_key computed by
 * getCDNViewerUrl.
 */
package com.seltanex.soltefen.uploader.helpers;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.repository.server.model.CDNUrls;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.HashMap;

import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.schedulers.Schedulers;

public class UploaderTokenManager {
    /**
     * Preference key shared by getTokenFromCache, which reads it, and cacheUploadToken, which
     * writes it.
     */
    public static final String UPLOADER_TOKEN_CACHE = "UPLOADER_TOKEN_CACHE";
    private static boolean initToken;

    public static UploadTokenFile getUploaderToken() {
        return getUploaderToken(false);
    }

    public static UploadTokenFile getUploaderToken(boolean force) {
        UploadTokenFile uploadTokenFile = null;
        // With force, the caches are skipped and the in-memory token is cleared first, so a new
        // one is obtained even if the stored one has not expired; the stored JSON is overwritten
        // only once a non-null token comes back.
        if (!force) {
            uploadTokenFile = getTokenFromCache();
            if (uploadTokenFile != null) {
                return uploadTokenFile;
            }
        } else {
            UploadTokenFile.clearUplaodToken();
        }

        uploadTokenFile = UploadTokenFile.getUplaodTokenInstance();
        // A null result is returned as is and nothing is cached, leaving any earlier stored JSON
        // in place.
        if (uploadTokenFile != null) {
            LogHelper.e("THUPLOADER_TAG", "Token 来自网络" + ", 过期时间:"
                    + DateHelper.formatYMDHMSDate(uploadTokenFile.getExpiredDate()) + " ACC:" + (uploadTokenFile.download_tokens != null));
            cacheUploadToken(uploadTokenFile);
        }

        return uploadTokenFile;
    }

    private static UploadTokenFile getTokenFromCache() {
        UploadTokenFile uploadTokenFile = UploadTokenFile.getUploadTokenDirect();
        // The in-memory token wins whenever it is unexpired, without the pictures check applied to
        // the stored one below.
        if (uploadTokenFile != null && !uploadTokenFile.isExpired()) {
            return uploadTokenFile;
        }

        String tokenStr = SharedPreferenceProvider.getInstance().getUserSP().getString(UPLOADER_TOKEN_CACHE, null);
        if (!TextUtils.isEmpty(tokenStr)) {
            Gson gson = new Gson();
            uploadTokenFile = gson.fromJson(tokenStr, new TypeToken<UploadTokenFile>() {
            }.getType());
            if (uploadTokenFile != null && !uploadTokenFile.isExpired()) {
                LogHelper.e("THUPLOADER_TAG", "Token 来自缓存" + ", 过期时间:"
                        + DateHelper.formatYMDHMSDate(uploadTokenFile.getExpiredDate()) + " ACC:" + (uploadTokenFile.download_tokens != null));
                // An unexpired stored token is installed in memory even when it is then rejected
                // for empty pictures, and it never replaces a token already in memory. A rejected
                // token makes getUploaderToken fall through to getUplaodTokenInstance.
                if(!UploadTokenFile.hasUploadTokenInMemory()){
                    UploadTokenFile.setUploadTokenInMemory(uploadTokenFile);
                }
                if (TextUtils.isEmpty(uploadTokenFile.pictures)) {//pictures 不为空时才返回
                    uploadTokenFile = null;
                }
            } else {
                uploadTokenFile = null;
            }
        } else {
            uploadTokenFile = null;
        }

        return uploadTokenFile;
    }

    public static void cacheUploadToken(UploadTokenFile uploadTokenFile) {
        if (uploadTokenFile == null) return;

        // The JSON write runs on the io scheduler, so the caller returns before the preference is
        // saved.
        Single.just(uploadTokenFile).subscribeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<UploadTokenFile>() {
            @Override
            public void onNext(UploadTokenFile uploadTokenFile) {
                Gson gson = new Gson();
                String tokenStr = gson.toJson(uploadTokenFile);
                SharedPreferenceProvider.getInstance().putUserSPString(UPLOADER_TOKEN_CACHE, tokenStr);
            }
        });
    }

    public static String getOSSViewerUrl(String url) {
        // A URL is returned unchanged if it already has a query string, is not one of the app's
        // server paths, or arrives before the CDN configuration is loaded. The query check also
        // means the '?' that getCDNViewerUrl appends is the only one.
        if (url == null || url.contains("?") || !ImageLoaderHelper.isOurServerFilePath(url)) {
            return url;
        }

        if (GlobalData.gCDNUrls == null) {
            return url;
        }

        // Region groups are passed in a fixed order and both lookups stop at the first match, so
        // an earlier region wins when several could serve the URL.
        if (url.startsWith("http")) {
            url = getCDNViewerUrlByCDNS(url, GlobalData.gCDNUrls.aliyun_sh, GlobalData.gCDNUrls.aliyun_cn, GlobalData.gCDNUrls.aliyun_hk, GlobalData.gCDNUrls.aliyun_jp,
                    GlobalData.gCDNUrls.aliyun_au, GlobalData.gCDNUrls.aliyun_sg);
        } else {
            url = getCDNViewerUrlByPath(url, GlobalData.gCDNUrls.aliyun_sh, GlobalData.gCDNUrls.aliyun_cn, GlobalData.gCDNUrls.aliyun_hk, GlobalData.gCDNUrls.aliyun_jp,
                    GlobalData.gCDNUrls.aliyun_au, GlobalData.gCDNUrls.aliyun_sg);
        }
        return url;
    }

    public static String getCDNViewerUrlByCDNS(String url, CDNUrls.CDNBean[]... cdns) {
        if (cdns == null || TextUtils.isEmpty(url)) {
            return url;
        }
        CDNUrls.CDNBean[] arrays;
        CDNUrls.CDNBean cdnBean;
        String host = Uri.parse(url).getHost();
        // A node matches when the URL host contains the node's host as a substring. Example:
        // expire 600 at a current time of 1000 seconds signs with 1600. A matching node without
        // auth returns the URL unchanged, as does a URL that matches no node.
        for (int i = 0; i < cdns.length; i++) {
            arrays = cdns[i];
            if (arrays == null) continue;
            for (int j = 0; j < arrays.length; j++) {
                cdnBean = arrays[j];
                if (cdnBean != null && cdnBean.url != null && host.contains(cdnBean.getHost())) {
                    return cdnBean.auth ? getCDNViewerUrl(url, cdnBean.master_key, (System.currentTimeMillis() / 1000) + cdnBean.expire)
                            : url;
                }
            }
        }
        return url;
    }

    public static String getCDNViewerUrlByPath(String path, CDNUrls.CDNBean[]... cdns) {
        // Unlike the host lookup, this returns null rather than the input when no groups are given
        // or no group has a node with a URL.
        if (cdns == null) {
            return null;
        }
        CDNUrls.CDNBean[] arrays;
        CDNUrls.CDNBean cdnBean;
        for (int i = 0; i < cdns.length; i++) {
            arrays = cdns[i];
            if (arrays == null) continue;
            for (int j = 0; j < arrays.length; j++) {
                cdnBean = arrays[j];
                // Only the first usable node is consulted. If that node has no auth, the result is
                // the node URL joined with the path, unsigned.
                if (cdnBean == null || cdnBean.url == null) continue;

                if (cdnBean.auth) {
                    return getCDNViewerUrl(cdnBean.url + "/" + path, cdnBean.master_key, (System.currentTimeMillis() / 1000) + cdnBean.expire);
                }
                return cdnBean.url + "/" + path;//we only use first node,so return here
            }
        }
        return null;
    }

    private static String getCDNViewerUrl(String url, String key, long expire) {
        if (TextUtils.isEmpty(url)) return url;
        // auth_key = expire-0-0-md5(path-expire-0-0-key)
        StringBuilder builder = new StringBuilder();
        // The hash covers only the URL path, without the host. Example: for a URL whose path is
        // /a.jpg and expire 1600, the URL gets ?auth_key=1600-0-0- followed by the MD5 of
        // /a.jpg-1600-0-0-key.
        builder.append(url).append("?auth_key=")
                .append(expire)
                .append("-0")
                .append("-0")
                .append("-").append(StatisticsProcesser.MD5(
                        Uri.parse(url).getPath() + "-" + expire + "-" + "0" + "-" + "0" + "-" + key));
        return builder.toString();
    }

    public static void clearPhotoViewerOSSClient() {
        // Empties the client cache and clears initToken together; both are static, so this affects
        // every caller in the process.
        viewerOSSClientCache.clear();
        initToken = false;
    }

    private static final HashMap<String, OSSClient> viewerOSSClientCache = new HashMap<>();
}
