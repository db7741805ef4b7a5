package com.seltanex.soltefen.helper;

/**
 * The older name of {@link VideoHelper}: {@code VideoUtils.getVideoInfo} and
 * {@code VideoUtils.VideoInfoBean} are VideoHelper's own.
 */
public class VideoUtils extends VideoHelper {
}
