/*
 * Binds AlbumDiaryTagVH's TagFlowView from the item view with Butter Knife, and fails if it is
 * missing or of the wrong type; unbind sets it to null.
 */
package com.seltanex.soltefen.views.album.diary.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.TagFlowView;

public class AlbumDiaryTagVH_ViewBinding implements Unbinder {
  private AlbumDiaryTagVH target;

  public AlbumDiaryTagVH_ViewBinding(AlbumDiaryTagVH target, View source) {
    this.target = target;

    target.tagView = Utils.findRequiredViewAsType(source, R.id.album_diary_tag_tfv, "field 'tagView'", TagFlowView.class);
  }

  @Override
  public void unbind() {
    AlbumDiaryTagVH target = this.target;
    // Throws on a repeat unbind, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagView = null;
  }
}
