/*
 * Binds the fragment's photo view, progress bar and video player from its inflated layout after
 * the parent binding runs. unbind nulls those three fields before handing cleanup to the parent,
 * and a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.view.View;

import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;

public class PhotoLocalFullscreenFragment_ViewBinding extends FragmentBase_ViewBinding {
  private PhotoLocalFullscreenFragment target;

  public PhotoLocalFullscreenFragment_ViewBinding(PhotoLocalFullscreenFragment target, View source) {
    super(target, source);

    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.album_photo, "field 'photoView'", PhotoView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", AppMainProgressBar.class);
    // The player is a required view even on photo pages, so the layout must contain it for both
    // kinds of page.
    target.mVideoPlayerView = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_fullscreen_videoview, "field 'mVideoPlayerView'", CacheVideoView.class);
  }

  @Override
  public void unbind() {
    PhotoLocalFullscreenFragment target = this.target;
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling these fields is what the fragment's null checks on mProgressBar and mVideoPlayerView
    // guard against.
    target.photoView = null;
    target.mProgressBar = null;
    target.mVideoPlayerView = null;

    super.unbind();
  }
}
