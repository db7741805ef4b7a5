/*
 * Minimal contract for a media item: whether it is a video, and where its picture and video are.
 */
package com.seltanex.soltefen.views.album.albumPreview;

public interface ImageSourceImpl {
	boolean isVideo();
	String getPicture();

	String getVideoPath();
}
