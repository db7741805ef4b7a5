/*
 * Downloads a URL to a local file with the OkHttpClient from THNetworkHelper and reports success,
 * percent progress and failure through OnDownloadListener. get() lazily creates one instance that
 * is reused afterwards. Every request is tagged with TAG so cancel() can stop it by that tag.
 * Non-http inputs are treated as local paths and only checked for existence.
 */
package com.seltanex.soltefen.moment;

import android.text.TextUtils;

import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.FileDownloadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import velvenor.freedom.os.io.FileUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleDownloadUtils {
    private final OkHttpClient okHttpClient;
    private static SimpleDownloadUtils downloadUtil;

    public static SimpleDownloadUtils get() {
        if (downloadUtil == null) {
            downloadUtil = new SimpleDownloadUtils();
        }
        return downloadUtil;
    }

    private static final String TAG = "SimpleDownloadUtils";

    private SimpleDownloadUtils() {
        okHttpClient = THNetworkHelper.getOkHttpClient();
    }

    public void download(String url, final String saveFilePath, final OnDownloadListener listener) {
        // The listener is used directly, so it must not be null; an empty url fails at once with
        // "File path null".
        if (TextUtils.isEmpty(url)) {
            listener.onDownloadFailed("File path null");
            return;
        } else if (!url.startsWith("http")) {
            if (FileUtils.isFileExists(new File(url))) listener.onDownloadSuccess();
            else listener.onDownloadFailed("File path error");
            return;
        }

        final Request request = new Request.Builder().url(url).tag(TAG).build();

        // Callbacks run on OkHttp's background thread, so listener methods must not touch the UI
        // directly.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
                LogForServer.e("下载Moment错误", "E2:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    File file = new File(saveFilePath);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of contentLength written so far, e.g. 1024 of 4096 bytes gives
                        // 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // Runs before onDownloadSuccess; if it throws, the listener gets
                    // onDownloadFailed instead.
                    FileDownloadHelper.photoAutoAddFattening(file);
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    LogForServer.e("下载Moment错误", "E1:" + e.getMessage());
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    // Close errors are ignored so the outcome already reported to the listener
                    // stands.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public void cancel() {
        // Cancels every request on this client tagged TAG, which can include downloads started by
        // other callers of get().
        THNetworkHelper.cancelARequestByTag(okHttpClient, TAG);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * 下载进度
         *
         * @param progress
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(String msg);
    }
}
