/*
 * Picture item, built either from a local path with an optional pixel size or by copying an
 * existing moment. A copy is marked remote when its media already has a web path.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.data;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.StringHelper;

/**
 * 图片
 */
public class RichImageDataModel extends RichMetaDataModel
{
    public RichImageDataModel(String url) {
        super();
        local_res_path = url;

        type = "picture";
    }

    public RichImageDataModel(String url, int width, int height) {
        this(url);
        this.picture_width = width;
        this.picture_height = height;
    }

    /**
     * When a picture is present, a video needs a non-empty video path that passes
     * isStartsWithHttp, and a picture needs such a picture path. Only then is isLocal cleared;
     * otherwise it keeps what the copy constructor gave it.
     */
    public RichImageDataModel(RichMetaDataModel model) {
        super(model);
        if(model.getPicture() != null) {
            if(model.isVideo()) {
                if (TextUtils.isEmpty(model.getVideoPath()) || !StringHelper.isStartsWithHttp(model.getVideoPath())) {
                    return;
                }
            }else{
                if (!StringHelper.isStartsWithHttp(model.getPicture()))
                    return;
            }
            isLocal = false;
        }
    }
}
