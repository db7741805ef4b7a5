/*
 * Binds the select-baby screen's views into fields of a VIPSelectBabyActivity and wires its
 * add-baby and confirm buttons to the activity's handlers. The constructor looks up each view by
 * id under a source view, and ButterKnife's Utils.findRequiredView throws if an id is missing, so
 * the layout must be inflated before binding. unbind undoes this in reverse: it clears the fields,
 * detaches both click listeners and then lets the parent binding release its own views.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class VIPSelectBabyActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private VIPSelectBabyActivity target;

  private View addBabyBtn;
  private View confirmBtn;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's hierarchy
   * are found.
   */
  public VIPSelectBabyActivity_ViewBinding(VIPSelectBabyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VIPSelectBabyActivity_ViewBinding(final VIPSelectBabyActivity target, View source) {
    // The parent binding binds the views it owns first; this class then fills in the
    // screen-specific fields.
    super(target, source);

    this.target = target;

    View view;
    target.mVIPCrownIV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_crown_iv, "field 'mVIPCrownIV'", ImageView.class);
    target.mBabyAvatarIV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_avatar_iv, "field 'mBabyAvatarIV'", ImageView.class);
    target.mUserTitle = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_title, "field 'mUserTitle'", TextView.class);
    target.mUserTime = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_time_tv, "field 'mUserTime'", TextView.class);
    target.mUserDesc = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_desc_tv, "field 'mUserDesc'", TextView.class);
    target.mVIPRV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_vip_rv, "field 'mVIPRV'", RecyclerView.class);
    target.mBabySelectTipsTV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_tips_tv, "field 'mBabySelectTipsTV'", TextView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.vip_select_baby_rv, "field 'mRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.vip_select_baby_add_btn, "method 'clickAddBabyBtn'");
    // Kept in a field only so unbind can remove the listener later.
    addBabyBtn = view;
    // The debouncing listener drops a repeated click that arrives before the first one has been
    // handled, so a quick double tap calls clickAddBabyBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddBabyBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_select_baby_confirm_btn, "method 'confirmClick'");
    confirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the add button's handler, confirmClick takes no view argument, so the clicked
        // view is not passed on.
        target.confirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    VIPSelectBabyActivity target = this.target;
    // target is cleared on the first call, so a second unbind fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVIPCrownIV = null;
    target.mBabyAvatarIV = null;
    target.mUserTitle = null;
    target.mUserTime = null;
    target.mUserDesc = null;
    target.mVIPRV = null;
    target.mBabySelectTipsTV = null;
    target.mRV = null;

    // Removing the listeners drops the anonymous listeners' captured reference to the activity
    // along with the stored button.
    addBabyBtn.setOnClickListener(null);
    addBabyBtn = null;
    confirmBtn.setOnClickListener(null);
    confirmBtn = null;

    super.unbind();
  }
}
