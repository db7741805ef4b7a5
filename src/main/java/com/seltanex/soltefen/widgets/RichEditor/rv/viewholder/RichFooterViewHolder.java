/*
 * Shows the footer line of a rich entry: who wrote it and when, taken from the model's time
 * capsule. The constructor sets the line spacing and gravity once. bindData sets whether the fill
 * layout is editable and, outside edit mode, sets the written-by text. The focus and destroy
 * callbacks do nothing for this holder.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichFooterFillLayout;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichTextView;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.TextViewDrawLineHelper;

import java.util.Date;

public class RichFooterViewHolder extends RichBaseViewHolder<RichFooterDataModel> {
    @BindView(R.id.tvFooterContent)
    RichTextView tvFooterContent;
    @BindView(R.id.richFooterFillLayout)
    RichFooterFillLayout richFooterFillLayout;

    public RichFooterViewHolder(View itemView) {
        super(itemView);

        tvFooterContent.init(TextViewDrawLineHelper.rich_text_line_space);
        // Start-bottom gravity keeps short footer text at the lower start corner of its box.
        tvFooterContent.setGravity(Gravity.START | Gravity.BOTTOM);
    }

    @Override
    public void bindData(RichFooterDataModel data, boolean isEditMode) {
        super.bindData(data, isEditMode);

        richFooterFillLayout.setEditable(isEditMode);

        if(data.mTimeCapsule != null) {
            String owner = StringHelper.getRelationVisibleByKey(data.mTimeCapsule.relation);
            // A relation with no visible label falls back to the family string.
            if(TextUtils.isEmpty(owner)) {
                owner = Global.getString(R.string.family);
            }
            Date date = data.mTimeCapsule.created_at;
            // A capsule with no creation date is shown as written now.
            if(date==null)
                date = new Date();
            String time = DateHelper.prettifyDate(date);

            // In edit mode the text is left as it was; it is set only in view mode.
            if(!isEditMode) {
                // A capsule of one's own names the writer with the relation_me string instead of
                // the relation label.
                if(data.mTimeCapsule.isFromMe()) {
                    tvFooterContent.setText(Global.getString(R.string.rich_footer_write_content, ResourceUtils.getString(R.string.relation_me), time));
                } else {
                    tvFooterContent.setText(Global.getString(R.string.rich_footer_write_content, owner, time));
                }
            }
        }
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
