/*
 * Binds the description holder's views and sends taps on the more button to clickBtn. The button
 * is kept in mMoreBtnView so unbind can detach its listener after clearing every field. unbind can
 * run only once and throws on a second call.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FeedAlbumSocialAdapterDescVH_ViewBinding implements Unbinder {
  private FeedAlbumSocialAdapterDescVH target;

  private View mMoreBtnView;

  public FeedAlbumSocialAdapterDescVH_ViewBinding(final FeedAlbumSocialAdapterDescVH target,
      View source) {
    this.target = target;

    View view;
    // Each typed lookup throws if the id is missing or the view has another type.
    target.mRealRoot = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_desc_real_root, "field 'mRealRoot'", ViewGroup.class);
    target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_desc_root, "field 'mRoot'", ViewGroup.class);
    target.descTV = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_descTV, "field 'descTV'", TextView.class);
    // The button is looked up once as a View and then cast, so the same object serves as the
    // field, the listener target and the reference that unbind clears.
    view = Utils.findRequiredView(source, R.id.album_social_adapter_moreBtn, "field 'moreBtn' and method 'clickBtn'");
    target.moreBtn = Utils.castView(view, R.id.album_social_adapter_moreBtn, "field 'moreBtn'", TextView.class);
    mMoreBtnView = view;
    // Debouncing keeps a quick double tap from toggling twice, which would leave the caption in
    // the state it started in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn();
      }
    });
  }

  @Override
  public void unbind() {
    FeedAlbumSocialAdapterDescVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRealRoot = null;
    target.mLeftDivider = null;
    target.mRoot = null;
    target.descTV = null;
    target.moreBtn = null;

    mMoreBtnView.setOnClickListener(null);
    mMoreBtnView = null;
  }
}
