/*
 * Binds a membership notification row. It shows the message text, the baby's name and avatar when
 * the base holder supplies one, and a premium badge whose state depends on the model type.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

class NotifyVipVH extends NotifyBaseVH {

    @BindView(R.id.tvContent)
    TextView tvContent;

    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
    TextView tvName;
    @BindView(R.id.btnVip)
    View btnVip;
    @BindView(R.id.ivPremium)
    ImageView ivPremium;

    NotifyVipVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);

        tvContent.setText(vm.model.msg);
        IMember baby = getBaby();
        // Without a baby, the name and avatar are left unchanged.
        if(baby != null) {
            tvName.setText(baby.getMName());
            ImageLoaderHelper.getInstance().show(baby.getMAvatar(), ivAvatar);
        }

        // Type "update" hides the upgrade button and shows the gold badge. Any other type,
        // including null, shows the button and the grey badge.
        if ("update".equals(vm.model.type)) {
            btnVip.setVisibility(View.GONE);
            ivPremium.setImageResource(R.drawable.bg_premium_gold);
        }
        else {
            btnVip.setVisibility(View.VISIBLE);
            ivPremium.setImageResource(R.drawable.bg_premium_grey);
        }
    }
}
