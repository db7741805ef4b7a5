/*
 * Binds the family-recommend row: it fetches the row root, divider, avatar, title, subtitle, badge
 * and left content from the source view by id. Debounced clicks on the row root are sent to
 * clickItem. Only the row root has a listener, so it alone is kept in bgView for unbind to detach.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019ChatFamilyRecommendVH_ViewBinding implements Unbinder {
  private Pig2019ChatFamilyRecommendVH target;

  private View bgView;

  public Pig2019ChatFamilyRecommendVH_ViewBinding(final Pig2019ChatFamilyRecommendVH target,
      View source) {
    this.target = target;

    View view;
    // The layoutItem view is both the bg field and the click target; castView throws if it is not
    // a ViewGroup.
    view = Utils.findRequiredView(source, R.id.layoutItem, "field 'bg' and method 'clickItem'");
    target.bg = Utils.castView(view, R.id.layoutItem, "field 'bg'", ViewGroup.class);
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItem(p0);
      }
    });
    target.topDivider = Utils.findRequiredView(source, R.id.pig_chat_conversation_divider, "field 'topDivider'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Field names and ids differ here: subTitle is bound to tvDesc, and mBadge to tvBadge.
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'subTitle'", TextView.class);
    target.mBadge = Utils.findRequiredViewAsType(source, R.id.tvBadge, "field 'mBadge'", TextView.class);
    target.leftContent = Utils.findRequiredViewAsType(source, R.id.conversation_left, "field 'leftContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    Pig2019ChatFamilyRecommendVH target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bg = null;
    target.topDivider = null;
    target.ivAvatar = null;
    target.tvTitle = null;
    target.subTitle = null;
    target.mBadge = null;
    target.leftContent = null;

    // Runs after the fields are nulled; bgView is still set here, and only this view needs its
    // listener removed.
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
