/*
 * Connects a RichDiaryFooterVH to its layout. The constructor looks up each bound view by id,
 * stores it in the matching holder field, and attaches click listeners that call clickLikeBtn and
 * clickCmtsBtn. unbind reverses this by clearing the holder fields and the listeners, and it may
 * run only once.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView2;

public class RichDiaryFooterVH_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  private RichDiaryFooterVH target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View likeBtnView;

  private View cmtBtnView;

  public RichDiaryFooterVH_ViewBinding(final RichDiaryFooterVH target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field or method if the view is absent, or, for
    // typed lookups, of the wrong type. The layout must therefore contain every one of these ids.
    target.tv = Utils.findRequiredViewAsType(source, R.id.rich_diary_footer_TV, "field 'tv'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.rich_diary_footer_TV2, "field 'tv2'", TextView.class);
    target.mLikeIV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_iv, "field 'mLikeIV'", ImageView.class);
    target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_count_tv, "field 'mLikeTV'", TextView.class);
    target.mCmtTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmt_count_tv, "field 'mCmtTV'", TextView.class);
    target.mLikesView = Utils.findRequiredViewAsType(source, R.id.babybook_social_likesView, "field 'mLikesView'", BabyBookLikesView2.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.diary_author_tv, "field 'mAuthor'", TextView.class);
    target.cmtsRV = Utils.findRequiredViewAsType(source, R.id.cmts_rv, "field 'cmtsRV'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.babybook_social_likeBtn, "method 'clickLikeBtn'");
    likeBtnView = view;
    // DebouncingOnClickListener drops taps that arrive while an earlier one is still being
    // handled, so a quick double tap does not send two like requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLikeBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.babybook_social_cmtBtn, "method 'clickCmtsBtn'");
    cmtBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCmtsBtn();
      }
    });
  }

  @Override
  public void unbind() {
    RichDiaryFooterVH target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.tv2 = null;
    target.mLikeIV = null;
    target.mLikeTV = null;
    target.mCmtTV = null;
    target.mLikesView = null;
    target.mAuthor = null;
    target.cmtsRV = null;
    target.emptyLayout = null;

    // Removing the listeners stops the buttons from calling into a holder whose fields are now
    // null.
    likeBtnView.setOnClickListener(null);
    likeBtnView = null;
    cmtBtnView.setOnClickListener(null);
    cmtBtnView = null;
  }
}
