/*
 * Connects the comment holder's fields to views in the item layout and attaches the click handler
 * for the comment root. unbind reverses this: it clears every field, detaches the listener and may
 * run only once.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FeedAlbumSocialAdapterCmtVH_ViewBinding implements Unbinder {
  private FeedAlbumSocialAdapterCmtVH target;

  private View mRootView;

  public FeedAlbumSocialAdapterCmtVH_ViewBinding(final FeedAlbumSocialAdapterCmtVH target,
      View source) {
    this.target = target;

    View view;
    // Each typed lookup throws if the id is missing from the source view or the view has another
    // type, and names the field in its message.
    target.mTopRoot = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_cmt_main, "field 'mTopRoot'", ViewGroup.class);
    target.mCmtRoot = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_bg_root, "field 'mCmtRoot'", ViewGroup.class);
    target.mLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_tag_flow_view_left_divider, "field 'mLeftDivider'", ViewGroup.class);
    // The comment root is fetched once as a plain View, cast for the mRoot field, and kept in
    // mRootView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.babybook_cmts_item_root, "field 'mRoot' and method 'clickCmt'");
    target.mRoot = Utils.castView(view, R.id.babybook_cmts_item_root, "field 'mRoot'", ViewGroup.class);
    mRootView = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // handled, so a quick double tap does not run clickCmt twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCmt(p0);
      }
    });
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_name_tv, "field 'mNameTV'", TextView.class);
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_cmt_tv, "field 'mContentTV'", TextView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.babybook_cmts_item_time_tv, "field 'mTimeTV'", TextView.class);
    target.mLiteTV = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_cmt_tv, "field 'mLiteTV'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedAlbumSocialAdapterCmtVH target = this.target;
    // A second call fails at once instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopRoot = null;
    target.mCmtRoot = null;
    target.mLeftDivider = null;
    target.mRoot = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mContentTV = null;
    target.mTimeTV = null;
    target.mLiteTV = null;

    // The listener is detached last, through the saved view, because the mRoot field was already
    // set to null.
    mRootView.setOnClickListener(null);
    mRootView = null;
  }
}
