/*
 * Rich-text row holder that shows the first moment's age or date and its rich-text summary. Both
 * are left empty when the baby or the moment is missing.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

import java.util.Date;

/**
 * 富文本
 */
class NotifyDiary2VH extends NotifyBaseVH {
    /**
     * These are bound as required views, so the layout must contain tvAge and tvDiary.
     */
    @BindView(R.id.tvAge)     TextView tvAge;
    @BindView(R.id.tvDiary)   TextView tvDiary;

    NotifyDiary2VH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);
        // Hidden and cleared first so a recycled row does not keep an earlier age or diary when
        // baby or moment is missing.
        tvAge.setVisibility(View.GONE);
        tvDiary.setText("");

        IMember baby = getBaby();
        NMoment moment = getMoment();
        if (baby != null && moment != null) {
            // new Date takes milliseconds, so taken_at_gmt is used as it is, unlike the
            // seconds-based model.time in NotifyBaseVH.
            if (showDateThanAge()) {
                tvAge.setText(DateHelper.prettifyDate(new Date(moment.taken_at_gmt)));
            } else {
                tvAge.setText(DateHelper.ymddayFromMD(moment.months, moment.days));
            }
            tvAge.setVisibility(View.VISIBLE);
            // The summary is shown only together with the age, under the same baby-and-moment
            // condition.
            tvDiary.setText(moment.getRichTextSummary());
        }
    }
}
