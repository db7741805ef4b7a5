/*
 * Shows a list of relation keys as selectable rows, marking the one that matches the default
 * relation. The setters store state that each row reads when it is bound, so they take effect only
 * for rows bound afterwards. Each row turns its key into display text, with the custom relation
 * text used only on the selected "custom" row.
 */
package com.seltanex.soltefen.views.familytree.create.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

public class SimpleRelationAdapter extends BaseRecyclerAdapter<String> {
    LayoutInflater mInflater;
    /**
     * Compared with each item ignoring case; null or empty marks no row.
     */
    String defaultRelation;
    /**
     * Shown in brackets after the others label, only when the selected row is "custom".
     */
    String customRelation;
    boolean inviteMode;

    public void setDefaultRelation(String defaultRelation) {
        this.defaultRelation = defaultRelation;
    }

    public void setCustomRelation(String relation){
        customRelation = relation;
    }

    public void setInviteMode(boolean inviteMode) {
        this.inviteMode = inviteMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later row.
        if(mInflater == null){
            mInflater =  LayoutInflater.from(parent.getContext());
        }
        View contactView = mInflater.inflate(R.layout.view_item_select_relation, parent, false);

        // Return a new holder instance
        return new RelationHolder(contactView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, String item) {
        ((RelationHolder)holder).setData(!TextUtils.isEmpty(defaultRelation) && defaultRelation.equalsIgnoreCase(item), item,
                position == getItemCount()-1, customRelation, inviteMode);
    }

    public static class RelationHolder extends BaseHolder {
        @BindView(R.id.check_iv)
        ImageView checkIv;
        @BindView(R.id.relation_tv)
        TextView relationTv;

        public RelationHolder(View itemView) {
            super(itemView);
        }

        /**
         * Label priority: selected "custom" with custom text, then "relative" (case-sensitive)
         * shown as friend, then a translated relation. E.g. selected "Custom" with custom text
         * "coach" gives the others label followed by "(coach)".
         */
        public void setData(boolean isDefault, String content, boolean isLast, String customContent, boolean inviteMode){
            checkIv.setVisibility(isDefault? View.VISIBLE:View.GONE);
            if(isDefault && "custom".equalsIgnoreCase(content) && !TextUtils.isEmpty(customContent)) {
                relationTv.setText(Global.getString(R.string.others) + "(" + customContent + ")");
            }
            else if("relative".equals(content)){
                relationTv.setText(ResourceUtils.getString(R.string.friend));
            }
            else {
                relationTv.setText(StringHelper.getMemberInternationalizingRelation(null, null, content, false, inviteMode));
            }

            // The selected row gets a grey background and dark text, the others transparent with
            // hint text.
            itemView.setBackgroundResource(isDefault?R.color.grey_31:R.color.transparent);
            relationTv.setTextColor(ResourceUtils.getColorResource(isDefault?R.color.soltefen_txt_darkGray:R.color.hint));
            // Every row has 8dp top and bottom margins, except the last row, whose bottom margin
            // is 120dp.
            ViewHelper.setMargins(itemView, 0, DeviceUtils.dpToPx(8), 0, isLast?DeviceUtils.dpToPx(120):DeviceUtils.dpToPx(8));
        }
    }

}
