/*
 * Binds an "on this day" row. Once both the moment and the baby are available from the base
 * holder, it shows the moment's thumbnail and a label that is either a prettified date or the
 * baby's age with the date.
 */
package com.seltanex.soltefen.views.notify.rv;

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

class NotifyThisDayVH extends NotifyBaseVH {

    @BindView(R.id.tvAge)
    TextView tvAge;
    @BindView(R.id.ivMoment)
    ImageView ivMoment;

    NotifyThisDayVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);

        NMoment moment = getMoment();
        IMember baby = getBaby();
        // If either is missing, neither the image nor the label is updated.
        if(moment != null && baby != null) {
            ImageLoaderHelper.getInstance().show(moment.getPicture(DeviceUtils.dpToPx(54)), ivMoment);
            // showDateThanAge selects the plain date. Otherwise the moment's months and days feed
            // the age text alongside its capture time.
            if(showDateThanAge()) {
                tvAge.setText(DateHelper.prettifyDate(new Date(moment.taken_at_gmt)));
            }
            else
                tvAge.setText(DateHelper.babyOldAndDotDateTime(moment.months, moment.days,moment.taken_at_gmt));
        }
    }
}
