/*
 * Row holder for accepted join requests. It shows the related user's avatar, display name, and an
 * age computed from their birthday.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

import java.util.Date;

class NotifyRequestAcceptVH extends NotifyBaseVH {
    @BindView(R.id.tvName)    TextView    tvName;
    /**
     * tvAge uses the soltefen R, while tvName and ivAvatar use the imported llxj R.
     */
    @BindView(com.seltanex.soltefen.R.id.tvAge)     TextView    tvAge;
    @BindView(R.id.ivAvatar)  ImageView   ivAvatar;

    NotifyRequestAcceptVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);
        IMember withUser = getWithUser();
        // Nothing is filled when the notification has no with_user.
        if (withUser != null) {
            withUser.showMemberAvatar(ivAvatar);
            tvName.setText(withUser.getMDisplayName());
            Long mBirthday = withUser.getMBirthday();
            // The birthday is a nullable Long. When it is null the age text is cleared,
            // otherwise the age is computed up to now.
            if (mBirthday != null) {
                // The age is measured against the moment of binding, so it stays fixed until the
                // row is bound again. Date reads the birthday as milliseconds.
                tvAge.setText(DateHelper.ymddayFromBirthday(new Date(mBirthday), new Date()));
            } else {
                tvAge.setText("");
            }
        }
    }
}
