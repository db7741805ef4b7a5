/*
 * Binds the activity's recycler view, comment bar root and comment bar from the view tree and sets
 * a debounced click on the root that calls toCloseCmt. unbind clears these fields, removes the
 * click listener and then lets the base binding unbind.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;

public class FeedAlbumSocialActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private FeedAlbumSocialActivity target;

  private View view7f0a011e;

  public FeedAlbumSocialActivity_ViewBinding(FeedAlbumSocialActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public FeedAlbumSocialActivity_ViewBinding(final FeedAlbumSocialActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.feed_album_social_rv, "field 'mRV'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.album_social_cmt_root, "field 'mCmtBarRoot' and method 'toCloseCmt'");
    target.mCmtBarRoot = Utils.castView(view, R.id.album_social_cmt_root, "field 'mCmtBarRoot'", ViewGroup.class);
    // Keeps the clicked view so unbind can remove its listener.
    view7f0a011e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toCloseCmt(clicked);
      }
    });
    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.album_social_cmt_bar, "field 'mCmtBar'", BabyBookCmtBar.class);
  }

  @Override
  public void unbind() {
    FeedAlbumSocialActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mCmtBarRoot = null;
    target.mCmtBar = null;

    view7f0a011e.setOnClickListener(null);
    view7f0a011e = null;

    super.unbind();
  }
}
