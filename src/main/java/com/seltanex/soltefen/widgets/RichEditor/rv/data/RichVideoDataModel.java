/*
 * Video item that reuses the picture model's fields with type "video". It picks a playable URI,
 * preferring a local file over a remote path.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.data;

import android.net.Uri;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.ImageHelper;

import velvenor.freedom.os.io.FileUtils;

/**
 * 视频
 */
public class RichVideoDataModel extends RichImageDataModel
{
    /**
     * @param localResPath the local path of the video
     */
    public RichVideoDataModel(String localResPath, String local_res_path_2) {
        // The parent stores localResPath as local_res_path and sets type to "picture". That type
        // is overwritten just below.
        super(localResPath);

        type = "video";

        this.local_res_path_2 = local_res_path_2;
    }

    public RichVideoDataModel(RichMetaDataModel model) {
        super(model);
    }

    /**
     * An existing local file gives a full file URI, else a non-empty video_path is parsed as is,
     * else null.
     */
    public Uri getPlayVideoPath() {
        if (!TextUtils.isEmpty(local_res_path) && FileUtils.isFileExists(local_res_path)) {
            return Uri.parse(ImageHelper.getFullFileUri(local_res_path));
        }else if(!TextUtils.isEmpty(video_path)){
            return Uri.parse(video_path);
        }else{
            return null;
        }
    }
}
