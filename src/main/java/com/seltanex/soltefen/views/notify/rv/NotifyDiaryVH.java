/*
 * Diary row holder that shows the notification text in quotes when present, then the first
 * moment's date or age and its rich-text summary. Every view is set on both branches, so a
 * recycled row keeps nothing from an earlier notification.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

import java.util.Date;

class NotifyDiaryVH extends NotifyBaseVH {
    @BindView(R.id.tvContent) TextView tvContent;
    @BindView(R.id.tvAge)     TextView tvAge;
    @BindView(R.id.tvDiary)   TextView tvDiary;

    NotifyDiaryVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);
        // TextUtils.isEmpty is true for null as well as for "", so either one hides the quote.
        if (TextUtils.isEmpty(vm.model.content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            // Content such as nice is shown as "nice", wrapped in literal double quotes.
            tvContent.setText("\"" + vm.model.content + "\"");
        }

        IMember baby = getBaby();
        NMoment moment = getMoment();
        if (baby != null && moment != null) {
            if (showDateThanAge()) {
                tvAge.setText(DateHelper.prettifyDate(new Date(moment.taken_at_gmt)));
            } else {
                tvAge.setText(DateHelper.ymddayFromMD(moment.months, moment.days));
            }
            tvAge.setVisibility(View.VISIBLE);
            tvDiary.setText(moment.getRichTextSummary());
        } else {
            // Without both a baby and a moment, the age is hidden and the diary text cleared.
            tvAge.setVisibility(View.GONE);
            tvDiary.setText("");
        }
    }
}
