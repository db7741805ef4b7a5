/*
 * Shows a 280dp-wide dialog about a baby's VIP membership, with the baby's avatar, name, VIP
 * expiration date and one of two messages. The static show factory rejects a null baby. It then
 * stores the baby, VIP state, fallback expiration text and listener, and displays the dialog.
 * processData reads those fields to pick a variant. The two-button variant lets the user confirm,
 * which hands the baby to the listener, while the single OK variant only closes. Every button
 * press dismisses the dialog.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.VipStateBean;

import java.util.Collection;

public class VIPSelectBabyConfirmDialog extends BaseDialog {
    @BindView(R.id.vip_select_baby_confirm_dialog_avatar_iv)
    ImageView mAvatarIV;
    @BindView(R.id.vip_select_baby_confirm_dialog_vip_iv)
    ImageView mVIPIV;
    @BindView(R.id.vip_select_baby_confirm_dialog_title_tv)
    TextView mNameTV;
    @BindView(R.id.vip_select_baby_confirm_dialog_date_tv)
    TextView mDateTV;
    @BindView(R.id.vip_select_baby_confirm_dialog_content_tv)
    TextView mContentTV;

    @BindView(R.id.vip_select_baby_confirm_dialog_cancel_btn)
    TextView mCancelBtn;
    @BindView(R.id.vip_select_baby_confirm_dialog_confirm_btn)
    TextView mConfirmBtn;

    @BindView(R.id.vip_select_baby_confirm_dialog_ok_btn)
    TextView mOKBtn;

    VIPSelectBabyConfirmDialogListener mL;
    Baby baby;
    VipStateBean stateBean;
    /**
     * Text shown in place of a date when vip_expiration is zero or negative; supplied by show.
     */
    private String defaultVIPExpiration;

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.vip_select_baby_confirm_dialog;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        ButterKnife.bind(this, v);
        // Width is 280dp converted to pixels for the device density; height is passed as null.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
    }

    @Override
    public void processData() {
        super.processData();
        // baby is dereferenced here without a check; show returns before creating the dialog when
        // baby is null.
        ViewHelper.showBabyCircleAvatar(baby, mAvatarIV);
        mNameTV.setText(baby.getDisplayName());

        // Starts true, so the single-button OK layout is used unless the branch below switches to
        // the confirm layout.
        boolean noOtherBabyNeedVIP = true;
        // The confirm layout needs can_bind set on the baby, a non-null stateBean and a
        // rest_binded_count of at least one. For example, a rest_binded_count of 0 falls through
        // to the OK layout.
        if(baby.can_bind && stateBean != null && stateBean.rest_binded_count >= 1) {
            Baby nb = baby;
            if(nb == null) {
                Collection<Baby> babies = BabyProvider.getInstance().getBabies();
                if(babies != null) {
                    for(Baby b : babies) {
                        if(!b.isBuddy() && !b.isVipAccount()) {
                            nb = b;
                        }
                    }
                }
            }
            if(nb == null) {
                dismiss();
                return;
            }
            noOtherBabyNeedVIP = false;
            // vip_expiration is multiplied by 1000L into milliseconds in long arithmetic, e.g.
            // 86400 becomes 86400000 for getYYYYMMDDFormat; zero or below shows
            // defaultVIPExpiration instead.
            mDateTV.setText(Global.getString(R.string.vip_expiration_date) + Global.getString(R.string.maohao) +
                    (nb.vip_expiration <= 0 ? defaultVIPExpiration : DateHelper.getYYYYMMDDFormat(nb.vip_expiration * 1000L)));
            // The display name fills both placeholders of vip_select_baby_dialog_2.
            mContentTV.setText(Global.getString(R.string.vip_select_baby_dialog_2, baby.getDisplayName(), baby.getDisplayName()));

            //只展示第二种弹出框
            mCancelBtn.setVisibility(View.VISIBLE);
            mConfirmBtn.setVisibility(View.VISIBLE);
            mOKBtn.setVisibility(View.GONE);
        }

        if(noOtherBabyNeedVIP) {
            mDateTV.setText(Global.getString(R.string.vip_expiration_date) + Global.getString(R.string.maohao) +
                    (baby.vip_expiration <= 0 ? defaultVIPExpiration : DateHelper.getYYYYMMDDFormat(baby.vip_expiration * 1000L)));
            mCancelBtn.setVisibility(View.GONE);
            mConfirmBtn.setVisibility(View.GONE);
            mOKBtn.setVisibility(View.VISIBLE);

            // Only a gender of exactly "female" or "girl" picks cap_she. Any other value,
            // including null, picks cap_he, because equals is called on the literal.
            String gender = "female".equals(baby.gender) || "girl".equals(baby.gender) ? Global.getString(R.string.cap_she) : Global.getString(R.string.cap_he);
            // The name and the pronoun each go through getSomebodysStr for the first two
            // placeholders; the plain pronoun fills the third.
            mContentTV.setText(Global.getString(R.string.vip_select_baby_dialog_1, StringHelper.getSomebodysStr(baby.getDisplayName()),
                    StringHelper.getSomebodysStr(gender), gender));
        }
    }

    @OnClick({R.id.vip_select_baby_confirm_dialog_cancel_btn, R.id.vip_select_baby_confirm_dialog_confirm_btn, R.id.vip_select_baby_confirm_dialog_ok_btn})
    void clickBtn(View v) {
        // Only the confirm button notifies the listener; cancel and OK fall straight through to
        // dismiss.
        if(v.getId() == R.id.vip_select_baby_confirm_dialog_confirm_btn) {
            if(mL!=null)
                mL.onMemberConfirm(baby);
        }
        dismiss();
    }

    private void setListener(VIPSelectBabyConfirmDialogListener l) {
        mL = l;
    }

    private void setBaby(Baby baby) {
        this.baby = baby;
    }

    private void setDefaultVIPExpiration(String defaultVIPExpiration) {
        this.defaultVIPExpiration = defaultVIPExpiration;
    }

    /**
     * A null stateBean is allowed, and processData then uses the OK layout.
     */
    public static void show(FragmentManager fm, Baby baby, VipStateBean stateBean, String defaultVipExpiration, VIPSelectBabyConfirmDialogListener l) {
        if(baby==null)
            return;

        VIPSelectBabyConfirmDialog dialog = new VIPSelectBabyConfirmDialog();
        dialog.setListener(l);
        dialog.setBaby(baby);
        dialog.setDefaultVIPExpiration(defaultVipExpiration);
        dialog.setVIPState(stateBean);
        dialog.show(fm);
    }

    private void setVIPState(VipStateBean stateBean) {
        this.stateBean = stateBean;
    }

    public interface VIPSelectBabyConfirmDialogListener {
        void onMemberConfirm(Baby baby);
    }
}
