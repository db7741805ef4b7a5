/*
 * Row holder for TYPE_EVENT rows. It shows the quoted content, the baby's name, the moment's date
 * or age, and a thumbnail.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

import java.util.Date;

class NotifyEventVH extends NotifyBaseVH {
    @BindView(R.id.tvContent) TextView    tvContent;
    /**
     * tvName resolves against the llxj R class while the other ids use the soltefen R; the binding
     * class uses the same split.
     */
    @BindView(com.seltanex.soltefen.llxj.R.id.tvName)    TextView    tvName;
    @BindView(R.id.tvAge)     TextView    tvAge;
    @BindView(R.id.ivMoment)  ImageView   ivMoment;

    NotifyEventVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);
        if (TextUtils.isEmpty(vm.model.content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText("\"" + vm.model.content + "\"");
        }

        IMember baby = getBaby();
        NMoment moment = getMoment();
        // Name, age and thumbnail are filled only when both the baby and the first moment exist.
        if (baby != null && moment != null) {
            tvName.setText(baby.getMName());

            // Pets, group albums and the user's own entries show the moment's date; other babies
            // show months and days.
            if (showDateThanAge()) {
                tvAge.setText(DateHelper.prettifyDate(new Date(moment.taken_at_gmt)));
            } else {
                tvAge.setText(DateHelper.ymddayFromMD(moment.months, moment.days));
            }
            // The picture is requested at 54 dp, converted to device pixels.
            ImageLoaderHelper.getInstance().show(
                    moment.getPicture(DeviceUtils.dpToPx(54.0)),
                    ivMoment
            );
        }
    }
}
