/*
 * Row holder for new-member notifications that shows the related user's avatar, display name, and
 * phone or email.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

class NotifyNewMemberVH extends NotifyBaseVH {
    @BindView(R.id.tvName)    TextView    tvName;
    /**
     * tvMail comes from the soltefen R, while the other ids come from the imported llxj R.
     */
    @BindView(com.seltanex.soltefen.R.id.tvMail)    TextView    tvMail;
    @BindView(R.id.ivAvatar)  ImageView   ivAvatar;

    NotifyNewMemberVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);
        IMember with = getWithUser();
        // The views are filled only when the notification carries a with_user.
        if (with != null) {
            with.showMemberAvatar(ivAvatar);
            tvName.setText(with.getMDisplayName());
            tvMail.setText(with.getPhoneOrEmail());
        }
    }
}
