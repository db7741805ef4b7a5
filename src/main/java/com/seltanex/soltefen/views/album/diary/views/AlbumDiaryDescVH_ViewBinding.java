/*
 * Binds AlbumDiaryDescVH's root layout, caption text view and toggle button from the item view
 * with Butter Knife, and fails if any of them is missing or of the wrong type. unbind clears all
 * three fields.
 */
package com.seltanex.soltefen.views.album.diary.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AlbumDiaryDescVH_ViewBinding implements Unbinder {
  private AlbumDiaryDescVH target;

  public AlbumDiaryDescVH_ViewBinding(AlbumDiaryDescVH target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.album_diary_desc_root, "field 'mRoot'", ViewGroup.class);
    target.mTV = Utils.findRequiredViewAsType(source, R.id.album_diary_desc_tv, "field 'mTV'", TextView.class);
    target.mMoreBtn = Utils.findRequiredViewAsType(source, R.id.album_diary_desc_btn, "field 'mMoreBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumDiaryDescVH target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTV = null;
    target.mMoreBtn = null;
  }
}
