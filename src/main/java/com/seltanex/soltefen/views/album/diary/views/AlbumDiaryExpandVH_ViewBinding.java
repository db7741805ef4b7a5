/*
 * Binds AlbumDiaryExpandVH's root layout, VideoStateImageView and text label from the item view
 * with Butter Knife, and fails if any of them is missing or of the wrong type. unbind clears the
 * fields and the target.
 */
package com.seltanex.soltefen.views.album.diary.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;

public class AlbumDiaryExpandVH_ViewBinding implements Unbinder {
  private AlbumDiaryExpandVH target;

  public AlbumDiaryExpandVH_ViewBinding(AlbumDiaryExpandVH target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.album_diary_photo_root, "field 'mRoot'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.album_diary_photo_iv, "field 'imageView'", VideoStateImageView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.album_diary_photo_tv, "field 'btnMore'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumDiaryExpandVH target = this.target;
    // Calling unbind twice throws here, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.imageView = null;
    target.btnMore = null;
  }
}
