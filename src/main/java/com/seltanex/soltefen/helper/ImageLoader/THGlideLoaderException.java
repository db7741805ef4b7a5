/*
 * Classifies a Glide load failure into a numeric error code, reports it, and can later show a
 * matching error drawable in an ImageView. reportGlideLoadError must run first: it stores the URL
 * and collects the root causes into a map keyed by exact class name. getExceptionType,
 * getDetailError and loadErrorImage all read that map. Because this state lives on the instance,
 * one instance describes one failure at a time, and a new report clears the previous causes. Codes
 * 1 to 9 cover network, file and HTTP cases; 16 to 19 cover SSL, cast, other and empty-URL cases.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.widgets.drawable.ErrorCodeLoadFailDrawable;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import velvenor.freedom.tools.LogHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class THGlideLoaderException {
    /**
     * URL of the last reported failure; empty makes the type IMAGE_URL_IS_EMPTY, and
     * loadErrorImage compares it with the view's load tag.
     */
    private String mUrl;
    /**
     * Insertion-ordered, so the detail text lists causes in the order Glide reported them. Keys
     * are exact class names, so a subclass never matches its parent's key.
     */
    private final Map<String, Throwable> map = new LinkedHashMap<>();

    public static final int NO_INTERNET_ERROR = 1;// 无网络 1
    public static final int CONNECTION_ERROR = 2;// 网络不通，或网络通无法链接服务器 2
    public static final int LOCAL_FILE_NOT_FOUND_ERROR = 3;// 图片本地文件不存在 3
    public static final int REMOTE_SERVER_NOT_FOUND_ERROR = 4;// 图片服务器连接失败 4
    public static final int REMOTE_FILE_NOT_FOUND_ERROR = 5;// 图片地址文件不存在 5
    public static final int REMOTE_FILE_3XX_ERROR = 6;// 图片地址服务器文件3XX 6
    public static final int REMOTE_FILE_4XX_ERROR = 7;// 图片地址服务器文件4XX 7
    public static final int REMOTE_FILE_5XX_ERROR = 8;// 图片地址服务器文件5XX 8
    public static final int REMOTE_FILE_UNKNOWN_ERROR = 9;// 图片地址服务器文件位置错误 9
    public static final int SSL_ERROR = 16;
    public static final int LOAD_SUCCESS_CAST_ERROR = 17;
    public static final int OTHER_ERROR = 18;
    public static final int IMAGE_URL_IS_EMPTY = 19;



    public int reportGlideLoadError(String url, GlideException e) {
        this.mUrl = url;
        map.clear();
        if (e != null) {
            List<Throwable> throwableList = e.getRootCauses();
            for (Throwable t : throwableList) {
                // Only the first throwable of each class is kept, so a second HttpException and
                // its status code are never seen.
                if (t != null && !map.containsKey(t.getClass().getName())) {
                    map.put(t.getClass().getName(), t);
                }
            }
        }
        // With a null exception the map stays empty and the result is OTHER_ERROR, or
        // IMAGE_URL_IS_EMPTY when the URL is empty.
        int exceptionType = getExceptionType();
        String errorDetail = code2String(exceptionType) + "\n" + getDetailError(url);
        // The same text goes to the statistics event and the error log, and its first line is the
        // label from code2String.
        THStatisticsUtils.recordEventOnlyToOurServer("A_IMAGE_LOAD_ERROR", errorDetail);
        LogHelper.e("THGlideException", errorDetail);
        return exceptionType;
    }

    public int getExceptionType() {
        // Checks run in a fixed priority, so when several causes are present the first matching
        // case wins.
        if (TextUtils.isEmpty(mUrl)) {
            return IMAGE_URL_IS_EMPTY;
        }
        if (map.containsKey(FileNotFoundException.class.getName())) {
            return LOCAL_FILE_NOT_FOUND_ERROR;
        }
        if (map.containsKey(HttpException.class.getName())) {
            HttpException e = (HttpException) map.get(HttpException.class.getName());
            if (e != null) {
                int code = e.getStatusCode();
                // A 404 yields REMOTE_FILE_4XX_ERROR (7) and a 503 yields 8. A status below 300
                // fits none of the ranges and ends at REMOTE_FILE_UNKNOWN_ERROR (9).
                if (code >= 300 && code < 400) {
                    return REMOTE_FILE_3XX_ERROR;
                }
                if (code >= 400 && code < 500) {
                    return REMOTE_FILE_4XX_ERROR;
                }
                if (code >= 500) {
                    return REMOTE_FILE_5XX_ERROR;
                }
            }
            return REMOTE_FILE_UNKNOWN_ERROR;
        }
        if (map.containsKey(SSLHandshakeException.class.getName()) || map.containsKey(SSLPeerUnverifiedException.class.getName())) {
            return SSL_ERROR;
        }
        if (map.containsKey(ConnectException.class.getName())) {
            return CONNECTION_ERROR;
        }
        // Only a plain java.io.IOException key counts here, since subclasses are stored under
        // their own names. An IOException together with UnknownHostException reads as no internet
        // (1). With a timeout it reads as a connection error (2), and with neither it becomes
        // REMOTE_FILE_NOT_FOUND_ERROR (5).
        if (map.containsKey(IOException.class.getName())) {
            //judge network or file read error
            if (map.containsKey(UnknownHostException.class.getName())) {
                return NO_INTERNET_ERROR;
            }
            if (map.containsKey(SocketTimeoutException.class.getName())) {
                return CONNECTION_ERROR;
            }
            return REMOTE_FILE_NOT_FOUND_ERROR;
        }

        // Reached only without a plain IOException. A lone timeout gives 2, while a lone
        // UnknownHostException below gives server not found (4) instead of no internet.
        if (map.containsKey(SocketTimeoutException.class.getName())) {
            return CONNECTION_ERROR;
        }
        if (map.containsKey(UnknownHostException.class.getName())) {
            return REMOTE_SERVER_NOT_FOUND_ERROR;
        }
        if (map.containsKey(ClassCastException.class.getName())) {
            return LOAD_SUCCESS_CAST_ERROR;
        }

        // Any root cause not matched above, including an empty map with a non-empty URL, gives 18.
        return OTHER_ERROR;
    }

    public String getDetailError(String url) {
        // Each cause becomes the class name, a colon and its message, plus ", httpCode:404" for a
        // 404 HttpException, then a newline. The text ends with ",url:" and the URL.
        StringBuilder detail = new StringBuilder();
        for (Throwable t : map.values()) {
            detail.append(t.getClass().getName()).append(":").append(t.getMessage());
            if (t instanceof HttpException) {
                detail.append(", httpCode:").append(((HttpException) t).getStatusCode());
            }
            detail.append("\n");
        }
        detail.append(",url:").append(url);
        return detail.toString();
    }

    public void loadErrorImage(int error, final WeakReference<ImageView> imageView) {
        // Does nothing once the view has been collected; the WeakReference keeps a pending error
        // display from holding the view.
        if (imageView == null || imageView.get() == null) {
            return;
        }
        // Builds the short code drawn on the error image, for example "e_7(404)" for a 404 or
        // "e_SSL". Codes 17 and 19 show as "e_11" and "e_12", and OTHER_ERROR falls to "e_-1".
        String text = "e_";
        switch (error) {
            case NO_INTERNET_ERROR:// 无网络 1
                text += "1";
                break;
            case CONNECTION_ERROR:// 网络不通，或网络通无法链接服务器 2
                text += "2";
                break;
            case LOCAL_FILE_NOT_FOUND_ERROR:// 图片本地文件不存在 3
                text += "3";
                break;
            case REMOTE_SERVER_NOT_FOUND_ERROR:// 图片服务器连接失败 4
                text += "4";
                break;
            case REMOTE_FILE_NOT_FOUND_ERROR:// 图片地址文件不存在 5
                text += "5";
                break;
            case REMOTE_FILE_3XX_ERROR:// 图片地址服务器文件3XX 6
                // The status code comes from the map filled by reportGlideLoadError on this
                // instance; without it only the digit is shown.
                HttpException e6 = (HttpException) map.get(HttpException.class.getName());
                if (e6 != null) {
                    text += "6(" + e6.getStatusCode() + ")";
                } else {
                    text += "6";
                }
                break;
            case REMOTE_FILE_4XX_ERROR:// 图片地址服务器文件4XX 7
                HttpException e7 = (HttpException) map.get(HttpException.class.getName());
                if (e7 != null) {
                    text += "7(" + e7.getStatusCode() + ")";
                } else {
                    text += "7";
                }
                break;
            case REMOTE_FILE_5XX_ERROR:// 图片地址服务器文件5XX 8
                HttpException e8 = (HttpException) map.get(HttpException.class.getName());
                if (e8 != null) {
                    text += "8(" + e8.getStatusCode() + ")";
                } else {
                    text += "8";
                }
                break;
            case REMOTE_FILE_UNKNOWN_ERROR:// 图片地址服务器文件位置错误 9
                text += "9";
                break;
            case SSL_ERROR:
                text += "SSL";
                break;
            case LOAD_SUCCESS_CAST_ERROR:
                text += "11";
                break;
            case IMAGE_URL_IS_EMPTY:
                text += "12";
                break;
            default:// -1
                text += "-1";
                break;
        }
        final String showText = text;
        // Delivery moves to the Android main thread before the view is touched.
        Observable.just(showText).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>(){

            @Override
            public void onNext(String s) {
                // The comparison uses mUrl, so this same instance must have reported this view's
                // URL through reportGlideLoadError first.
                ImageView iv = imageView.get();
                //判断iv中加载的tag是否是 错误的图片的tag ，如果不是，则不在加载错误提示图片了
                if(TextUtils.equals(ImageLoaderHelper.getInstance().getLoadTag(iv), mUrl)){
                    ErrorCodeLoadFailDrawable drawable = new ErrorCodeLoadFailDrawable(iv.getContext(), showText);
                    // Loading through Glide into the view clears any request still attached to it,
                    // which setting the drawable directly would not.
                    Glide.with(iv).load(drawable).into(iv);
                }
            }
        });
    }

    /**
     * Human-readable label for the statistics report. LOAD_SUCCESS_CAST_ERROR has no case here, so
     * like OTHER_ERROR and unknown codes it gets the default label.
     */
    public String code2String(int code) {
        String codeStr;
        switch (code) {
            case NO_INTERNET_ERROR:// 无网络 1
                codeStr = "无网络";
                break;
            case CONNECTION_ERROR:// 网络不通，或网络通无法链接服务器 2
                codeStr = "网络不通，或网络通无法链接服务器";
                break;
            case LOCAL_FILE_NOT_FOUND_ERROR:// 图片本地文件不存在 3
                codeStr = "图片本地文件不存在";
                break;
            case REMOTE_SERVER_NOT_FOUND_ERROR:// 图片服务器连接失败 4
                codeStr = "图片地址服务器连接失败";
                break;
            case REMOTE_FILE_NOT_FOUND_ERROR:// 图片地址文件不存在 5
                codeStr = "图片地址文件不存在";
                break;
            case REMOTE_FILE_3XX_ERROR:// 图片地址服务器文件3XX 6
                codeStr = "图片地址服务器文件3XX";
                break;
            case REMOTE_FILE_4XX_ERROR:// 图片地址服务器文件4XX 7
                codeStr = "图片地址服务器文件4XX";
                break;
            case REMOTE_FILE_5XX_ERROR:// 图片地址服务器文件5XX 8
                codeStr = "图片地址服务器文件5XX";
                break;
            case REMOTE_FILE_UNKNOWN_ERROR:// 图片地址服务器文件位置错误 9
                codeStr = "图片地址服务器文件位置错误";
                break;
            case SSL_ERROR:
                codeStr = "SSL问题";
                break;
            case IMAGE_URL_IS_EMPTY:
                codeStr = "图片地址为空";
                break;
            default:
                codeStr = "其他错误";
        }
        return codeStr;
    }
}
