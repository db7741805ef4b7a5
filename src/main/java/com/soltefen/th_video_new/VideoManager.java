package com.soltefen.th_video_new;

import com.soltefen.thcommon.app.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Set-up of the video module and the cache of played videos: CacheVideoView plays a remote video
 * from here once a copy is stored, and has a copy downloaded while it plays from the network.
 */
public final class VideoManager {
    private static final long MAX_CACHE_BYTES = 512L * 1024 * 1024;
    private static final Set<String> sDownloading = Collections.synchronizedSet(new HashSet<>());
    private static File sCacheDir;
    private static OkHttpClient sClient;

    private VideoManager() {
    }

    /**
     * Called once from the app's start: makes the cache folder and trims it to MAX_CACHE_BYTES,
     * keeping the most recently played videos and dropping unfinished downloads.
     */
    public static synchronized void init() {
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "video-cache");
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        sCacheDir = dir;
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
            if (total > MAX_CACHE_BYTES || file.getName().endsWith(".part")) file.delete();
        }
    }

    /**
     * The stored copy of the video at url, or null when there is none yet; a download of it starts
     * then, sending the same headers as the player. The copy is named by the address without its
     * query: the app signs a video's address (auth_key) anew for each opening.
     */
    public static File getCachedFile(String url, Map<String, String> headers) {
        if (sCacheDir == null) return null;
        File file = new File(sCacheDir, md5(url.split("\\?")[0]));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return file;
        }
        download(url, headers, file);
        return null;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) sClient = new OkHttpClient();
        return sClient;
    }

    private static void download(String url, Map<String, String> headers, File target) {
        if (!sDownloading.add(target.getName())) return;
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) request.header(header.getKey(), header.getValue());
        }
        client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sDownloading.remove(target.getName());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File part = new File(target.getPath() + ".part");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) return;
                    try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                        sink.writeAll(body.source());
                    }
                    if (!part.renameTo(target)) part.delete();
                } finally {
                    sDownloading.remove(target.getName());
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
