/*
 * Wires a music album row's views into the holder's fields by resource id and routes taps on the
 * row root to clickRoot. Construction fails with an exception naming the field if an id is
 * missing. Unbind may run only once after construction, since a second call throws.
 */
package com.seltanex.soltefen.views.mice2020.beautify.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MusicAlbumAdapter$VH_ViewBinding implements Unbinder {
  private MusicAlbumAdapter.VH target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View itemView;

  public MusicAlbumAdapter$VH_ViewBinding(MusicAlbumAdapter.VH target, View source) {
    this.target = target;

    target.pbRoot = Utils.findRequiredViewAsType(source, R.id.music_album_pb_root, "field 'pbRoot'", ViewGroup.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.music_album_pb, "field 'pb'", ProgressBar.class);
    target.cb = Utils.findRequiredView(source, R.id.music_album_item_cb, "field 'cb'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.music_album_item_iv, "field 'iv'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.music_album_item_search, "field 'search'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.music_album_item_tv, "field 'tv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.music_album_item, "method 'clickRoot'");
    itemView = view;
    // The debouncing listener drops taps that arrive before the previous one has finished on the
    // main thread, so a quick double tap toggles the selection only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRoot(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MusicAlbumAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbRoot = null;
    target.pb = null;
    target.cb = null;
    target.iv = null;
    target.search = null;
    target.tv = null;

    itemView.setOnClickListener(null);
    itemView = null;
  }
}
