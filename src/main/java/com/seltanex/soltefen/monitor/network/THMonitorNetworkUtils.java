/*
 * Builds a plain-text connectivity report by sending a GET to each of a list of servers and
 * writing one line per result. reportLineToUrl times one blocking request and formats the URL, the
 * elapsed time and a status word. report joins these lines and ends with a summary that counts the
 * error and exception words in the text. requestUploadToken probes the upload endpoint only when
 * the token manager supplies one. The probes share one OkHttpClient, which is built on first use.
 */
package com.seltanex.soltefen.monitor.network;

import android.text.TextUtils;

import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class THMonitorNetworkUtils {

    private OkHttpClient mOkHttpClient;

    /**
     * Returns the literal "NULL" when there is no token or its endpoint is empty, so the report
     * still gets a line for it.
     */
    private String requestUploadToken(){
        UploadTokenFile tfsFile = UploaderTokenManager.getUploaderToken();
        if(null != tfsFile && !TextUtils.isEmpty(tfsFile.endpoint)){
            return reportLineToUrl(tfsFile.endpoint);
        }
        return "NULL";
    }

    public String reportLineToUrl(String url){
        if(TextUtils.isEmpty(url)) return "NULL";

        long startTime = System.currentTimeMillis();
        StringBuffer result = new StringBuffer();
        String status;
        long timeDuration;
        try {
            result.append(url);
            result.append(" ");
            Response response = requestAUrl(url);
            if (null != response) {
                // Uses OkHttp's send and receive timestamps, so connection setup before the
                // headers are sent is not counted.
                timeDuration = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                status = "正常 " + response.code() + " " + response.message();
                // The body is never read, so closing the response here frees its connection.
                response.close();
            } else {
                timeDuration = (System.currentTimeMillis() - startTime);
                status = "异常";
            }
        }catch (Throwable e){
            timeDuration = (System.currentTimeMillis() - startTime);
            status = "错误 "+e.getMessage();
        }
        result.append("耗时:");
        // Picks the unit by size. For example, 250 gives "250ms ", 1500 gives "1.5s ", 125000
        // gives "2min " because of integer division, and 7200000 gives "2h ".
        if(timeDuration < 1000){
            result.append(timeDuration+"ms ");
        }
        else if(timeDuration < 60 * 1000){
            result.append((((double)timeDuration)/1000.0)+"s ");
        }
        else if( timeDuration < 60 * 60 * 1000){
            result.append((timeDuration/(60 * 1000))+"min ");
        }
        else{
            result.append((timeDuration/(60 * 60 * 1000))+"h ");
        }
        result.append("状态:"+status);


        return result.toString();
    }

    private Response requestAUrl(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url) //设置连接地址
                .build();//创建Request 对象

        return getOkHttpClient().newCall(request).execute();
    }

    /**
     * Built once on first use and then reused by every probe through requestAUrl.
     */
    private OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient
                    .Builder()
                    .followSslRedirects(true)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    /**
     * Probes run one after another on the calling thread, so the whole report can take as long as
     * the sum of all the timeouts.
     */
    public String report(){
        StringBuffer result = new StringBuffer();
        result.append("\n");
        result.append("连接主服务:");
        result.append(reportLineToUrl(THNetworkHelper.getAPIServerUrl(false)));

        result.append("\n");
        result.append("连接统计服务:");
        result.append(reportLineToUrl(THNetworkHelper.getLogServerUrl(false)));

        result.append("\n");
        result.append("连接CSA服务:");
        result.append(reportLineToUrl(THNetworkHelper.getCSAServer()));

        result.append("\n");
        result.append("连接上传Endpoint:");
        result.append(requestUploadToken());

        result.append("\n");
        result.append("连接阿里云SZ:");
        result.append(reportLineToUrl("http://storage-sz.example"));

        result.append("\n");
        result.append("连接阿里云HK:");
        result.append(reportLineToUrl("http://storage-hk.example"));

        result.append("\n");
        result.append("连接国内图床:");
        result.append(reportLineToUrl("http://images-cn.example"));

        result.append("\n");
        result.append("连接海外图床:");
        result.append(reportLineToUrl("http://images-intl.example"));

        result.append("\n");
        result.append("连接网址:");
        result.append(reportLineToUrl("http://www.baidu.com"));

        result.append("\n");
        result.append("连接网址:");
        result.append(reportLineToUrl("http://www.google.com"));
        result.append("\n");

        // The count of parts minus one equals the number of occurrences, because the text always
        // ends in "\n" and so no keyword sits at the very end. For example, two error lines give 3
        // parts and "错误:2".
        String[] errKey = result.toString().split("错误");
        String[] excKey = result.toString().split("异常");
        if(errKey.length > 1 || excKey.length > 1){
            result.append("=== 错误:"+(errKey.length > 1 ? errKey.length - 1 : 0)+"/异常:"+(excKey.length > 1? excKey.length - 1 : 0)+" ===");
        }
        else{
            result.append("===***=== 网络状态 一切正常 ===***===");
        }

        return result.toString();
    }
}
