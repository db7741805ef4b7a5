/*
 * Shows a header data model as a prettified date and a relation label looked up from its key. The
 * relation view is hidden when the model has no key. The focus and destroy calls required of every
 * holder do nothing here.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;

import java.util.Date;

/** The diary's header: the day it is about and who wrote it. It has nothing to edit or focus. */
public class RichDiaryHeaderVH extends RichBaseViewHolder<RichHeaderDataModel> {

    private final TextView dateTV;
    private final TextView relationTV;

    public RichDiaryHeaderVH(View itemView) {
        super(itemView);
        dateTV = itemView.findViewById(R.id.rich_diary_header_dateTV);
        relationTV = itemView.findViewById(R.id.rich_diary_header_relationTV);
    }

    @Override
    public void bindData(RichHeaderDataModel data, boolean isEditMode) {
        super.bindData(data, isEditMode);
        // A time of 0 or less clears the date text instead of showing a date.
        dateTV.setText(data.taken_at_gmt > 0 ? DateHelper.prettifyDate(new Date(data.taken_at_gmt)) : null);
        relationTV.setText(StringHelper.getRelationVisibleByKey(data.relation));
        relationTV.setVisibility(TextUtils.isEmpty(data.relation) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void requestFocus() {
    }

    @Override
    public void clearFocus() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onDestroy() {
    }
}
