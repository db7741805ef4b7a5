/*
 * Uploads locally queued log files to an HTTP endpoint on a repeating timer. run() only schedules
 * a Timer task. Each tick flushes Sentinel's buffered messages, calls FileDao.move, then lets
 * process() send up to 20 files from the FileDao folder, each as its lines passed to
 * HttpDao.videoUpload. Retrofit and HttpDao are built lazily for the current url. A DNS or connect
 * failure seen by the interceptor calls changeHost, which advances the url and clears both so the
 * next send rebuilds them. The upload callbacks decide which files get deleted.
 */
package com.soltefen.sentinel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.soltefen.sentinel.dao.FileDao;
import com.soltefen.sentinel.dao.HttpDao;
import com.soltefen.sentinel.utils.Util;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MessageProcesser implements Runnable {

    private Retrofit mRetrofit;
    /**
     * This field is static, so every instance shares it, while mRetrofit belongs to each instance;
     * changeHost clears both so getHttpDao rebuilds from the new url.
     */
    private static HttpDao httpDao;
    private String[] urls;
    private String userAgent;
    private String deviceId;
    private int mCurrentUrlIndex;
    private String url;

    public String getUrl() {
        return url;
    }

    private Gson gson;

    Timer timer;
    private long lastChangeHostTime = 0l;

    public MessageProcesser(String[] urls, String userAgent, String deviceId, Gson gson) {

        this.urls = urls;
        this.userAgent = userAgent;
        this.deviceId = deviceId;
        this.gson = gson;
        this.timer = new Timer();

        if (this.urls != null && this.urls.length > 0) {
            url = this.urls[0];
        }
    }

    private synchronized void changeHost() {
        if (Util.getNetWorkType().equals("none") || Util.getNetWorkType().equals("unknown")) {
            return;
        }
        // Allows at most one switch per 60 000 ms, so a burst of failing requests moves on by a
        // single host, not several.
        if (System.currentTimeMillis() - lastChangeHostTime < 1 * 60 * 1000) {
            return;
        }
        lastChangeHostTime = System.currentTimeMillis();
        if (urls != null) {
            mCurrentUrlIndex++;
            // Switches only while a next entry exists: with three urls the index moves 0, 1, 2,
            // and at 3 url stays on urls[2].
            if (mCurrentUrlIndex < urls.length) {
                url = urls[mCurrentUrlIndex % urls.length];
                httpDao = null;
                mRetrofit = null;
            }
        }
    }

    /**
     * Counts ticks on which process() found files to send, not successful uploads.
     */
    private int sendSuccess = 0;

    /**
     * 文件处理
     */
    @Override
    public void run() {
        try {
            // The first tick comes after 1 000 ms, then one every Sentinel.getTimeInteger() ms; a
            // non-positive period makes schedule throw, which the outer catch swallows, leaving no
            // timer running.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Sentinel.Flush();
                    FileDao.move();
                    if (process()) {
                        sendSuccess++;
                        // On the 16th tick that found files the timer is cancelled, and a
                        // cancelled Timer accepts no new tasks, so uploading stops for this
                        // instance.
                        if (sendSuccess > 15 && timer != null) {
                            try {
                                timer.cancel();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }, 1 * 1000, Sentinel.getTimeInteger());
        } catch (Exception e) {

        }
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private Retrofit getRetrofit() {
        if (mRetrofit == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            //header 增加 User-Agent
            httpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    try {
                        Request.Builder requestBuilder = original.newBuilder();
                        // header replaces any User-Agent already on the request, while addHeader
                        // appends Device-Id.
                        requestBuilder.header("User-Agent", userAgent);
                        requestBuilder.addHeader("Device-Id", deviceId);
                        requestBuilder.method(original.method(), original.body());
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    } catch (IOException e) {
                        // Only unknown-host and connection errors switch hosts; the exception is
                        // rethrown either way, so the call still fails.
                        if (e instanceof UnknownHostException || e instanceof ConnectException) {
                            changeHost();
                        }
                        throw e;
                    }
                }
            });
            OkHttpClient mOkHttpClient = httpClientBuilder.build();
            // A trailing slash is appended because Retrofit requires base URLs to end with one.
            mRetrofit = new Retrofit.Builder().baseUrl(url + "/")
                    .client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return mRetrofit;
    }

    /**
     * This method and changeHost lock the same instance, so a host switch cannot clear httpDao
     * between the null check and the assignment.
     */
    private synchronized HttpDao getHttpDao() {
        HttpDao dao = httpDao;
        if (dao == null) {
            dao = getRetrofit().create(HttpDao.class);
            httpDao = dao;
        }
        return dao;
    }

    /**
     * 检测日志文件是否存在，如果存在，则上传日志文件
     */
    private boolean process() {
        List<String> fileNames = Util.getFilesOfFolder(new File(FileDao.fileName));
        if (fileNames.size() > 0) {
            try {
                // Caps one tick at 20 files; with 45 files queued, at least three ticks pass
                // before all have been attempted.
                int length = 20;
                for (int i = 0; i < length; i++) {
                    if (i >= fileNames.size())
                        break;
                    sendFile(fileNames.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void sendFile(final String fileName) {

        String data = FileDao.readDataFromFile(fileName);
        String[] strings = data.split("\n");
        if (!TextUtils.isEmpty(data) && strings.length > 0) {
            try {
                getHttpDao().videoUpload(strings)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                // Deletion happens only once a response arrives; onFailure keeps
                                // the file for a later tick.
                                if (response.isSuccessful()) {
                                    File file = new File(fileName);
                                    file.delete();
                                } else {
                                    if (Sentinel.isLogFlag()) {
                                    }
                                    // 413 means the server rejected the body as too large, so
                                    // resending the same file cannot succeed and it is dropped.
                                    if (response != null && response.code() == 413) {
                                        File file = new File(fileName);
                                        file.delete();
                                    } else {
                                        File file = new File(fileName);
                                        if (file.exists()) {
                                            // Other error responses keep the file until it is
                                            // older than 7 days, that is 604 800 000 ms.
                                            if (file.lastModified() < System.currentTimeMillis() - (long) 7 * 86400 * 1000) {
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                            }
                        });
            } catch (Throwable e) {
                // A throw while building or enqueuing the request, such as Retrofit rejecting the
                // base URL, deletes the file.
                File file = new File(fileName);
                file.delete();
            }
        } else {
            File file = new File(fileName);
            file.delete();
        }
    }
}
