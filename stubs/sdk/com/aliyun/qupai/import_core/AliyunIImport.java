/*
 * Stand-in for com.aliyun.qupai.import_core.AliyunIImport of the Aliyun short-video SDK (not
 * served): collects media parts and output settings and writes them as a new project file.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

public interface AliyunIImport {
    void setVideoParam(AliyunVideoParam param);

    int addMediaClip(AliyunClip clip);

    /** Writes the project and returns the path of its file, or null when it cannot be written. */
    String generateProjectConfigure();

    void release();
}
