/*
 * Shows a prompt asking the user to move a baby's VIP subscription to a longer plan, comparing two
 * of the server's price plans side by side. The caller passes a VIPUpgradeToYearPackageBean
 * through a sticky EventBus event in launchActivity, and getIntentDataInActivityBase removes it
 * before loadDataOnCreate reads it. loadDataOnCreate fills the header (crown, avatar, name,
 * expiration) and then picks the plan pair by month count. The screen closes itself whenever data
 * is missing or any step throws. Tapping upgrade returns RESULT_OK to the caller's
 * onActivityResult, which then carries out the upgrade.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VIPUpgradeToYearPackageActivity extends BaseActivityV2 {

    @BindView(R.id.vip_upgrade_root)
    ViewGroup mRoot;
    @BindView(R.id.vip_upgrade_to_year_avatar)
    ImageView mAvatarIV;
    @BindView(R.id.vip_upgrade_to_year_crown)
    ImageView mCrownIV;
    @BindView(R.id.vip_upgrade_to_year_name)
    TextView mNameTV;
    @BindView(R.id.vip_upgrade_to_year_expiration)
    TextView mExpirationTV;
    @BindView(R.id.vip_upgrade_to_year_money_quarterly)
    TextView mQuarterlyTV;
    @BindView(R.id.vip_upgrade_to_year_money_annual)
    TextView mAnnualTV;
    @BindView(R.id.vip_upgrade_to_year_tips)
    TextView mTipsTV;

    @BindView(R.id.vip_upgrade_to_year_old_plan_title)
    TextView mOldPlanTitle;
    @BindView(R.id.vip_upgrade_to_year_new_plan_title)
    TextView mNewPlanTitle;
    @BindView(R.id.vip_upgrade_to_year_pre_tips_old)
    TextView mPreOldPlan;
    @BindView(R.id.vip_upgrade_to_year_pre_tips_new)
    TextView mPreNewPlan;

    /**
     * Payload taken from the sticky event; it stays null if the screen was opened without
     * launchActivity.
     */
    private VIPUpgradeToYearPackageBean mData;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent both returns and clears the event, so a later launch cannot pick up
        // this payload again.
        mData = EventBus.getDefault().removeStickyEvent(VIPUpgradeToYearPackageBean.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.vip_upgrade_to_year_package;
    }

    @Override
    protected void initActivityBaseView() {
        setStatusBarTransparent();
        hideActionBar();

        // Keeps the banner at a 230:375 height-to-width ratio of the screen; for a 1080 px wide
        // screen, 1080 * 230 / 375 = 662.4, stored as 662.
        int w = (int) (DeviceUtils.screenWPixels * 230 / 375f);
        ViewHelper.resetLayoutParams(findViewById(R.id.vip_upgrade_top_banner)).setHeight(w).requestLayout();
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a payload or a baby there is nothing to show, so the screen closes before
        // touching any view.
        if (mData == null || mData.baby == null || mData.baby == null) {
            finish();
            return;
        }

        mRoot.setBackgroundColor(Color.WHITE);

        boolean familyAccount = false;
        // In family-tree mode the member's own diamond drawing wins; familyAccount stays false
        // when no member matches, so the code falls back to the baby's VIP state.
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.baby.getId());
            if (member != null) {
                member.showVIPDiamond(mCrownIV);
                familyAccount = true;
            }
        }

        if (!familyAccount) {
            // Crown choice: an active VIP shows the VIP icon, a positive vip_expiration without an
            // active VIP shows the expired icon, and otherwise the image is cleared.
            if (mData.baby.isVipAccount()) {
                mCrownIV.setImageResource(R.drawable.timeline_member_vip);
            } else if (mData.baby.vip_expiration > 0) {
                mCrownIV.setImageResource(R.drawable.bb_vip_expired);
            } else {
                mCrownIV.setImageBitmap(null);
            }
        }

        ViewHelper.showBabyCircleAvatar(mData.baby, mAvatarIV);
        mNameTV.setText(mData.baby.getDisplayName());

        VideoPriceModel quarterPricePlan = null;
        VideoPriceModel yearPricePlan = null;
        VideoPriceModel monthPricePlan = null;
        VideoPriceModel currentPlan = null;

        List<VideoPriceModel> serverPlans = mData.bean.getServerPlans();
        // An empty plan list leaves nothing to compare, so the screen closes.
        if (serverPlans == null || serverPlans.size() < 1) {
            finish();
            return;
        }

        try {
            // Plans are indexed by month count; if two plans share a count, the later one wins,
            // and the same holds for several plans flagged current. Counts other than 1, 3 or 12
            // are skipped by the switch but can still be the current plan.
            for (VideoPriceModel bean : serverPlans) {
                switch (bean.months) {
                    case 1:
                        monthPricePlan = bean;
                        break;
                    case 3:
                        quarterPricePlan = bean;
                        break;
                    case 12:
                        yearPricePlan = bean;
                        break;
                }

                if (bean.current) {
                    currentPlan = bean;
                }
            }

            if (currentPlan != null) {
                mExpirationTV.setText(currentPlan.getExpirationDateStr(mData.baby.getVipTime()));
            } else {
                mExpirationTV.setText(getString(R.string.label_vip_header_vip_expired, mData.baby.getVipTime()));
            }

            // Left column shows the shorter plan, right column the longer one
            VideoPriceModel leftModel = null;
            VideoPriceModel rightModel = null;
            // Pairs are tried in order quarter/year, month/year, month/quarter. For plans of 1, 3
            // and 12 months the first branch wins and the monthly plan is not shown. If no pair
            // matches, leftModel stays null, the call below throws, and the catch closes the
            // screen.
            if (quarterPricePlan != null && yearPricePlan != null) {
                mOldPlanTitle.setText(R.string.quarterly_package);
                mNewPlanTitle.setText(R.string.annual_package);
                leftModel = quarterPricePlan;
                rightModel = yearPricePlan;

                mTipsTV.setText(Global.getString(R.string.pay_by_annual_package, rightModel.getDisplayPrice()));
            } else if (monthPricePlan != null && yearPricePlan != null) {
                mOldPlanTitle.setText(R.string.monthly_package);
                mNewPlanTitle.setText(R.string.annual_package);
                leftModel = monthPricePlan;
                rightModel = yearPricePlan;

                // Only the two branches that involve the monthly plan set the prefix labels; the
                // quarter/year branch leaves the layout's text.
                mPreOldPlan.setText(R.string.pre_monthly);
                mPreNewPlan.setText(R.string.pre_monthly);

                mTipsTV.setText(Global.getString(R.string.pay_by_annual_package, rightModel.getDisplayPrice()));
            } else if (monthPricePlan != null && quarterPricePlan != null) {
                mOldPlanTitle.setText(R.string.monthly_package);
                mNewPlanTitle.setText(R.string.quarterly_package);
                leftModel = monthPricePlan;
                rightModel = quarterPricePlan;

                mPreOldPlan.setText(R.string.pre_monthly);
                mPreNewPlan.setText(R.string.pre_monthly);

                mTipsTV.setText(Global.getString(R.string.pay_by_quarterly_package, rightModel.getDisplayPrice()));
            }

            // Both columns show a per-month price, so plans of different lengths can be compared
            // directly.
            mQuarterlyTV.setText(leftModel.getDisplayPricePreMonth());
            rightModel.getDisplayPrice().replaceAll("\\d.+", "");
            mAnnualTV.setText(rightModel.getDisplayPricePreMonth());

            // Outside family-tree mode the header is replaced with the signed-in user's avatar (a
            // gendered default when empty) and name. The expiration text is rebuilt from
            // defaultVIPExpiration, which needs a current plan; without one the call throws and
            // the catch closes the screen.
            if (!Global.isFamilyTree()) {
                if (TextUtils.isEmpty(UserProvider.getUser().getAvatar())) {
                    if (UserProvider.getUser().isFemale()) {
                        mAvatarIV.setImageResource(R.drawable.avatar_female);
                    } else {
                        mAvatarIV.setImageResource(R.drawable.avatar_male);
                    }

                } else {
                    ImageLoaderHelper.getInstance().showCircle(UserProvider.getUser().getAvatar(),
                            mAvatarIV);
                }

                mNameTV.setText(UserProvider.getUser().display_name);
                mExpirationTV.setText(currentPlan.getExpirationDateStr(DateHelper.getYYYYMMDDFormat(mData.defaultVIPExpiration)));
            }
        } catch (Exception e) {
            finish();
            return;
        }
    }

    @OnClick(R.id.vip_upgrade_to_year_btn)
    void clickUpgrade() {
        // RESULT_OK tells the launching activity, under its requestCode, that the user chose to
        // upgrade.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.vip_upgrade_back_btn)
    void clickBackBtn() {
        // No result is set on this path, so the caller receives Android's default RESULT_CANCELED.
        onBackPressed();
    }

    public static void launchActivity(Activity activity, VIPUpgradeToYearPackageBean data, int requestCode) {
        Intent intent = new Intent(activity, VIPUpgradeToYearPackageActivity.class);
        // The payload is posted as a sticky event before the activity starts so that it is already
        // there when the new screen reads it; the Intent itself carries no extras.
        EventBus.getDefault().postSticky(data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Payload for this screen: the baby to show, the VIP detail state whose server plans are
     * compared, and the fallback expiration used outside family-tree mode.
     */
    public static class VIPUpgradeToYearPackageBean {
        public Baby baby;
        public long defaultVIPExpiration;
        public VipDetailStateBean bean;

        public VIPUpgradeToYearPackageBean(Baby baby, VipDetailStateBean bean, long defaultVIPExpiration) {
            this.baby = baby;
            this.bean = bean;
            this.defaultVIPExpiration = defaultVIPExpiration;
        }
    }

}
