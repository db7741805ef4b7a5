/*
 * Assigns each view field of the date holder from the item layout. This holder registers no click
 * handlers, so unbind only sets the fields back to null. A missing id or a view of the wrong type
 * makes the constructor throw, and a second call to unbind throws IllegalStateException.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FeedAlbumSocialAdapterDateVH_ViewBinding implements Unbinder {
  private FeedAlbumSocialAdapterDateVH target;

  public FeedAlbumSocialAdapterDateVH_ViewBinding(FeedAlbumSocialAdapterDateVH target,
      View source) {
    this.target = target;

    // The root, avatar, name and date views are bound as well, although the holder's bindData
    // writes only the two time views.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_header_top, "field 'mRoot'", ViewGroup.class);
    target.mAvatarIvs = Utils.findRequiredViewAsType(source, R.id.babybook_diary_post_to_avatar, "field 'mAvatarIvs'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_tv1, "field 'mNameTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_tv2, "field 'mDateTv'", TextView.class);
    target.mHeaderTime1 = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_header_time1TV, "field 'mHeaderTime1'", TextView.class);
    target.mHeaderTime2 = Utils.findRequiredViewAsType(source, R.id.babybook_diary_feed_header_time2TV, "field 'mHeaderTime2'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedAlbumSocialAdapterDateVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mAvatarIvs = null;
    target.mNameTv = null;
    target.mDateTv = null;
    target.mHeaderTime1 = null;
    target.mHeaderTime2 = null;
  }
}
