/*
 * Helpers for building upload requests and mapping model kinds to type strings. All methods are
 * static and keep no state. getPartFromPath turns a local file into a multipart form field, and
 * the two getModelType methods turn a flag or an int code into a plural type string.
 */
package com.seltanex.soltefen.repository.server.helper;

import android.text.TextUtils;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ServerHelper {

    public static final String HTTP_DELETE = "DELETE";
    public static final String HTTP_PUT = "PUT";

    /**
     * Returns null when the path is null or empty or no file exists there, so callers must handle
     * a missing part. A file whose type FileUtils cannot report is sent as image/jpeg.
     */
    public static MultipartBody.Part getPartFromPath(String localPath, String formKey) {
        MultipartBody.Part part = null;
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                String type = FileUtils.getMimeType(localPath);
                if(TextUtils.isEmpty(type)) {
                    type = "image/jpeg";
                }
                RequestBody fileBody = RequestBody.create(MediaType.parse(type), file);
                part = MultipartBody.Part.createFormData(formKey, file.getName(), fileBody);
            }
        }
        return part;
    }

    public static String getModelTypeFromBoolean(boolean isEvent) {
        return isEvent ? "events" : "moments";
    }

    /**
     * Codes 9 and 2 both give "events"; any unlisted code, such as 3 or a negative value, falls
     * through to "moments".
     */
    public static String getModelTypeFromInt(int modelType) {
        switch (modelType) {
            case 11:
                return "baby_circles";
            case 7:
                return "parties";
            case 9:
            case 2:
                return "events";
            case 8:
                return "growth_events";
            case 4:
                return "time_capsules";
            case 12:
                return "user_uploads";
            case 5:
                return "media";
        }
        return "moments";
    }
}
