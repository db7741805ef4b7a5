/*
 * Binds the share screen's title, subtitle and list from the layout, and forwards clicks on the
 * subtitle, send and skip views to the activity's handlers; unbind clears all of it.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class ShareMemberToOtherActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private ShareMemberToOtherActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View view7f0b0336;

  private View view7f0b0339;

  private View view7f0b0338;

  public ShareMemberToOtherActivity_ViewBinding(ShareMemberToOtherActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShareMemberToOtherActivity_ViewBinding(final ShareMemberToOtherActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing or the view has the wrong type, so a
    // layout change surfaces at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.share_member_to_other_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_member_to_other_sub_title, "field 'subTitle' and method 'clickPermissionBtn'");
    target.subTitle = Utils.castView(view, R.id.share_member_to_other_sub_title, "field 'subTitle'", TextView.class);
    view7f0b0336 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPermissionBtn(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.share_member_to_other_rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.share_member_to_other_btn, "method 'clickSendBtn'");
    view7f0b0339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_member_to_other_skip_btn, "method 'clickSkipBtn'");
    view7f0b0338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkipBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareMemberToOtherActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.rv = null;

    // Listeners are removed so the views no longer reference the activity.
    view7f0b0336.setOnClickListener(null);
    view7f0b0336 = null;
    view7f0b0339.setOnClickListener(null);
    view7f0b0339 = null;
    view7f0b0338.setOnClickListener(null);
    view7f0b0338 = null;

    super.unbind();
  }
}
