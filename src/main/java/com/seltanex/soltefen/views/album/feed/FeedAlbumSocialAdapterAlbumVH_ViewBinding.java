/*
 * Finds the holder's left divider and three-photo view under the given root and assigns them to
 * its fields; unbind nulls them and throws IllegalStateException if the binding was already
 * cleared.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.widget.ThreePhotosView;

public class FeedAlbumSocialAdapterAlbumVH_ViewBinding implements Unbinder {
  private FeedAlbumSocialAdapterAlbumVH target;

  public FeedAlbumSocialAdapterAlbumVH_ViewBinding(FeedAlbumSocialAdapterAlbumVH target,
      View source) {
    this.target = target;

    target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
    target.tpv = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_album_tpv, "field 'tpv'", ThreePhotosView.class);
  }

  @Override
  public void unbind() {
    FeedAlbumSocialAdapterAlbumVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind fail the check above.
    this.target = null;

    target.mLeftDivider = null;
    target.tpv = null;
  }
}
