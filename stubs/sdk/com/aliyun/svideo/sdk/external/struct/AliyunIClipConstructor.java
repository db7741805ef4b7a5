/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor of the Aliyun
 * short-video SDK (not served): the editable list of media parts of an editor project. Changes
 * take effect in the editor at applySourceChange().
 */
package com.aliyun.svideo.sdk.external.struct;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;

import java.util.List;

public interface AliyunIClipConstructor {
    List<AliyunClip> getAllClips();

    AliyunClip getMediaPart(int index);

    void updateMediaClip(int index, AliyunClip clip);

    void removeMedia(int index);
}
