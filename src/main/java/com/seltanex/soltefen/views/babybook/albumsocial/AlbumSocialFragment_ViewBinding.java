/*
 * Looks up the fragment's root ViewGroup and RecyclerView by id and clears both on unbind.
 * findRequiredViewAsType fails if either view is missing or has the wrong type.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AlbumSocialFragment_ViewBinding implements Unbinder {
  private AlbumSocialFragment target;

  public AlbumSocialFragment_ViewBinding(AlbumSocialFragment target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.album_social_root, "field 'mRoot'", ViewGroup.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.album_social_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumSocialFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mRV = null;
  }
}
