/*
 * Stand-in for com.aliyun.crop.struct.CropParam of the Aliyun short-video SDK (not served): what a
 * crop/transcode reads and where it writes.
 */
package com.aliyun.crop.struct;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class CropParam {
    private String inputPath;
    private String outputPath;
    /**
     * These output settings are stored without getters here, unlike the SDK's CropParam, so
     * nothing ever reads them back.
     */
    private int outputWidth;
    private int outputHeight;
    private int gop;
    private int frameRate;
    private int crf;
    private VideoQuality quality;
    private VideoCodecs videoCodec;

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
    }
}
