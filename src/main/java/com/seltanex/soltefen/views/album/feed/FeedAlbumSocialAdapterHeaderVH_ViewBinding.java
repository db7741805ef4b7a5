/*
 * Connects the header holder's fields to the layout and makes the avatar image clickable. The
 * avatar view is both a field and the click source, and it is kept in mAvatarView so unbind can
 * remove its listener. Every other field is a direct typed lookup that throws if the id is missing
 * or the view has the wrong type.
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

public class FeedAlbumSocialAdapterHeaderVH_ViewBinding implements Unbinder {
  private FeedAlbumSocialAdapterHeaderVH target;

  private View mAvatarView;

  public FeedAlbumSocialAdapterHeaderVH_ViewBinding(final FeedAlbumSocialAdapterHeaderVH target,
      View source) {
    this.target = target;

    View view;
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_header_top, "field 'mRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.babybook_diary_post_to_avatar, "field 'mAvatarIvs' and method 'clickAvatar'");
    target.mAvatarIvs = Utils.castView(view, R.id.babybook_diary_post_to_avatar, "field 'mAvatarIvs'", ImageView.class);
    mAvatarView = view;
    // Taps pass through the debouncing listener to clickAvatar along with the tapped view, and the
    // member screen is started from that view's context.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatar(p0);
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_tv1, "field 'mNameTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_tv2, "field 'mDateTv'", TextView.class);
    target.mHeaderTime1 = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_header_time1TV, "field 'mHeaderTime1'", TextView.class);
    target.mHeaderTime2 = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_header_time2TV, "field 'mHeaderTime2'", TextView.class);
  }

  @Override
  public void unbind() {
    // unbind clears the fields only once and throws on any later call.
    FeedAlbumSocialAdapterHeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mAvatarIvs = null;
    target.mNameTv = null;
    target.mDateTv = null;
    target.mHeaderTime1 = null;
    target.mHeaderTime2 = null;

    // The listener is removed through the saved view, because the mAvatarIvs field has just been
    // set to null.
    mAvatarView.setOnClickListener(null);
    mAvatarView = null;
  }
}
