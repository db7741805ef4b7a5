/*
 * Attaches the add-family-or-friends screen's views to its fields and routes two taps to it, each
 * through a debouncing listener. The permission subtitle calls clickPermissionBtn and the invite
 * button calls clickInviteWithPhoneBtn. The one-argument constructor uses the window's decor view
 * as the search root. unbind clears the fields and listeners, then hands off to the base binding,
 * and throws if called twice.
 */
package com.seltanex.soltefen.views.auth.correlation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class AddFamilyOrFriendsActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity target;

  /**
   * Held so unbind can remove the listener; the same view also fills mSubTitleTV.
   */
  private View subTitleClickView;

  private View inviteBtnClickView;

  public AddFamilyOrFriendsActivity_ViewBinding(com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddFamilyOrFriendsActivity_ViewBinding(final com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTopTitleTV = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_activity_top_title_tv, "field 'mTopTitleTV'", TextView.class);
    // A single lookup serves both the field and the click handler, so the description names both
    // for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.add_family_or_friends_activity_sub_title_tv, "field 'mSubTitleTV' and method 'clickPermissionBtn'");
    target.mSubTitleTV = Utils.castView(view, R.id.add_family_or_friends_activity_sub_title_tv, "field 'mSubTitleTV'", TextView.class);
    subTitleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPermissionBtn(v);
      }
    });
    target.mRV = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_activity_rv, "field 'mRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_family_or_friends_activity_invite_with_phone_btn, "field 'mPhoneInviteBtn' and method 'clickInviteWithPhoneBtn'");
    target.mPhoneInviteBtn = Utils.castView(view, R.id.add_family_or_friends_activity_invite_with_phone_btn, "field 'mPhoneInviteBtn'", TextView.class);
    inviteBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInviteWithPhoneBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTitleTV = null;
    target.mSubTitleTV = null;
    target.mRV = null;
    target.mPhoneInviteBtn = null;

    subTitleClickView.setOnClickListener(null);
    subTitleClickView = null;
    inviteBtnClickView.setOnClickListener(null);
    inviteBtnClickView = null;

    // Releases the bindings held by BaseActivityV2_ViewBinding after this class's own.
    super.unbind();
  }
}
