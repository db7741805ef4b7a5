/*
 * Connects one recommendation row's views to its holder. The constructor looks up the avatar, name
 * and phone views and the follow button inside the row. It then attaches debounced click listeners
 * to the button, the row root and the close button, and all three forward to the holder's single
 * onClick. unbind reverses this by clearing the holder's view fields and detaching the three
 * listeners, and it may run only once.
 */
package com.seltanex.soltefen.views.familytree.followlist.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyRecommendView$RecommendAdapter$RecommendHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call is detected.
   */
  private FamilyRecommendView.RecommendAdapter.RecommendHolder target;

  /**
   * Kept only so unbind can detach the listener; the holder's own correlateBtn field is cleared
   * separately.
   */
  private View correlateBtnView;

  private View rootLayoutView;

  private View closeBtnView;

  public FamilyRecommendView$RecommendAdapter$RecommendHolder_ViewBinding(final FamilyRecommendView.RecommendAdapter.RecommendHolder target,
      View source) {
    this.target = target;

    View view;
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    // This view is both a holder field and a click source, so it is looked up once and then cast,
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.correlate_btn, "field 'correlateBtn' and method 'onClick'");
    target.correlateBtn = Utils.castView(view, R.id.correlate_btn, "field 'correlateBtn'", TextView.class);
    correlateBtnView = view;
    // Debounced so that a quick double tap is not delivered to the holder twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The root and close views are click sources only and have no holder field, so no cast is
    // needed.
    view = Utils.findRequiredView(source, R.id.root_layout, "method 'onClick'");
    rootLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FamilyRecommendView.RecommendAdapter.RecommendHolder target = this.target;
    // A second unbind fails here, because by then every stored reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIv = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.correlateBtn = null;

    correlateBtnView.setOnClickListener(null);
    correlateBtnView = null;
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
