/*
 * Pairs one tag with a list of moments. Note that the constructor takes the tag first.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.List;

/**
 * 将图片上传给tag事件
 */
public class ImageUploadInTagEvent {

    public List<NMoment> nMoments;
    public TagEntity tagEntity;

    public ImageUploadInTagEvent(TagEntity tag, List<NMoment> moments) {
        this.nMoments = moments;
        this.tagEntity = tag;
    }
}
