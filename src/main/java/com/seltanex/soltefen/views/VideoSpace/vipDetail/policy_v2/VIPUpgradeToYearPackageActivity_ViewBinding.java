/*
 * Binds the upgrade screen's twelve views into VIPUpgradeToYearPackageActivity fields and connects
 * the upgrade and back buttons to clickUpgrade and clickBackBtn. Each lookup goes through
 * ButterKnife's Utils, which throws if an id is absent or has the wrong type, so the layout must
 * be set before binding. unbind clears every field and both listeners, then calls the parent's
 * unbind so its own bindings are released as well.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class VIPUpgradeToYearPackageActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private VIPUpgradeToYearPackageActivity target;

  private View upgradeBtn;
  private View backBtn;

  /**
   * Searches from the window's decor view, so any view in the activity's layout can be bound.
   */
  public VIPUpgradeToYearPackageActivity_ViewBinding(VIPUpgradeToYearPackageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VIPUpgradeToYearPackageActivity_ViewBinding(final VIPUpgradeToYearPackageActivity target, View source) {
    // The parent binding runs first and binds the views shared by BaseActivityV2 screens.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType also casts, so a view of a different class under this id fails with a
    // message naming the field.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_root, "field 'mRoot'", ViewGroup.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_avatar, "field 'mAvatarIV'", ImageView.class);
    target.mCrownIV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_crown, "field 'mCrownIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_name, "field 'mNameTV'", TextView.class);
    target.mExpirationTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_expiration, "field 'mExpirationTV'", TextView.class);
    target.mQuarterlyTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_money_quarterly, "field 'mQuarterlyTV'", TextView.class);
    target.mAnnualTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_money_annual, "field 'mAnnualTV'", TextView.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_tips, "field 'mTipsTV'", TextView.class);
    target.mOldPlanTitle = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_old_plan_title, "field 'mOldPlanTitle'", TextView.class);
    target.mNewPlanTitle = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_new_plan_title, "field 'mNewPlanTitle'", TextView.class);
    target.mPreOldPlan = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_pre_tips_old, "field 'mPreOldPlan'", TextView.class);
    target.mPreNewPlan = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_to_year_pre_tips_new, "field 'mPreNewPlan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip_upgrade_to_year_btn, "method 'clickUpgrade'");
    // Stored so unbind can detach the listener; the local view variable is reused for the next
    // button.
    upgradeBtn = view;
    // The debouncing listener ignores a second click that arrives before the first is handled,
    // which prevents setting the result and calling finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_upgrade_back_btn, "method 'clickBackBtn'");
    backBtn = view;
    // The back button goes through the same debouncing, so one quick double tap triggers
    // onBackPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackBtn();
      }
    });
  }

  @Override
  public void unbind() {
    VIPUpgradeToYearPackageActivity target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mAvatarIV = null;
    target.mCrownIV = null;
    target.mNameTV = null;
    target.mExpirationTV = null;
    target.mQuarterlyTV = null;
    target.mAnnualTV = null;
    target.mTipsTV = null;
    target.mOldPlanTitle = null;
    target.mNewPlanTitle = null;
    target.mPreOldPlan = null;
    target.mPreNewPlan = null;

    // Listeners are removed before the references are dropped, so the buttons no longer hold the
    // activity through the captured target.
    upgradeBtn.setOnClickListener(null);
    upgradeBtn = null;
    backBtn.setOnClickListener(null);
    backBtn = null;

    super.unbind();
  }
}
