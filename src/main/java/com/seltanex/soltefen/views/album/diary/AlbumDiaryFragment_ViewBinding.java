/*
 * Binds AlbumDiaryFragment's views with Butter Knife. The constructor finds the progress view and
 * the RecyclerView under the source view and stores them in the fragment's fields, and unbind sets
 * those fields back to null.
 */
package com.seltanex.soltefen.views.album.diary;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AlbumDiaryFragment_ViewBinding implements Unbinder {
  private AlbumDiaryFragment target;

  public AlbumDiaryFragment_ViewBinding(AlbumDiaryFragment target, View source) {
    this.target = target;

    target.mPB = Utils.findRequiredView(source, R.id.album_diary_pb, "field 'mPB'");
    target.mRV = Utils.findRequiredViewAsType(source, R.id.album_diary_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumDiaryFragment target = this.target;
    // Fails on a second call, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPB = null;
    target.mRV = null;
  }
}
