/*
 * Lists expression group tabs, one row per group in the ExpressionBean's list, and tracks the
 * selected group in two places kept in step: each group's isSelected flag, which styles the rows,
 * and selectGroupModel, which lets setSelect skip repeats. A row tap updates both and calls the
 * OnGroupSelectListener; setSelect does the same without that call. setSelect walks the list
 * directly, so setExpressionModel must run first.
 */
package com.seltanex.soltefen.views.im.expression;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionBean;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionGroupModel;
import com.soltefen.thcommon.util.CollectionUtils;

public class ExpressionGroupAdapter extends RecyclerView.Adapter<ExpressionGroupAdapter.ExpressionGroupVH> {

    private ExpressionBean expressionModel;
    private OnGroupSelectListener onGroupSelectListener;

    private ExpressionGroupModel selectGroupModel;

    /**
     * Takes the first group already flagged isSelected as the current selection; with none
     * flagged, selectGroupModel keeps its old value, and no redraw is triggered here.
     */
    public void setExpressionModel(ExpressionBean expressionModel) {
        this.expressionModel = expressionModel;
        if (CollectionUtils.isNotEmpty(expressionModel.list)) {
            for (int i = 0; i<expressionModel.list.size(); i++) {
                ExpressionGroupModel model = expressionModel.list.get(i);
                if (model.isSelected) {
                    selectGroupModel = model;
                    return;
                }
            }
        }
    }

    public void setOnGroupSelectListener(OnGroupSelectListener onGroupSelectListener) {
        this.onGroupSelectListener = onGroupSelectListener;
    }

    /**
     * Selects by id, not reference, and flags the passed object. Example: ids 1,2,3 with 1
     * selected; setSelect(id 3) clears all flags, matches index 2, marks the model selected and
     * redraws.
     */
    public void setSelect(ExpressionGroupModel model) {
        // Re-selecting the current group (same id) returns early, skipping the redraw.
        if (selectGroupModel != null && model != null && selectGroupModel.id == model.id) {
            return;
        }
        // Clearing every flag before the search leaves at most one group flagged.
        for (int i = 0; i<expressionModel.list.size(); i++) {
            expressionModel.list.get(i).isSelected = false;
        }
        for (int i = 0; i<expressionModel.list.size(); i++) {
            if (expressionModel.list.get(i).id == model.id) {
                selectGroupModel = model;
                selectGroupModel.isSelected = true;
                break;
            }
        }
        // A full refresh is needed because both the old and the new row change style.
        notifyDataSetChanged();
    }

    @Override
    public ExpressionGroupVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expression_group_item, parent, false);
        return new ExpressionGroupVH(view);
    }

    @Override
    public void onBindViewHolder(ExpressionGroupVH holder, int position) {
        // Rows outside the model's range take the blank branch below.
        if (expressionModel != null && CollectionUtils.isNotEmpty(expressionModel.list) && CollectionUtils.isValidPos(expressionModel.list, position)) {
            ExpressionGroupModel model = expressionModel.list.get(position);
            if (model.isRecentUse) {
                holder.tvGroupName.setText(R.string.expression_recent_use);
            } else {
                holder.tvGroupName.setText(model.name);
            }
            // Selected rows get a white background with normal weight; others get the color
            // 0xfff6f6f6 with bold text.
            if (model.isSelected) {
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.tvGroupName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                holder.itemView.setBackgroundColor(0xfff6f6f6);
                holder.tvGroupName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            // The click captures this row's model, not its position, so it acts on the group that
            // was bound.
            holder.itemView.setOnClickListener(view -> {
                if (CollectionUtils.isNotEmpty(expressionModel.list)) {
                    for (int i = 0; i<expressionModel.list.size(); i++) {
                        expressionModel.list.get(i).isSelected = false;
                    }
                }
                //淘汰被选中的,选中新选中的
                model.isSelected = true;
                // Unlike setSelect, a tap has no same-group shortcut: tapping the selected row
                // still calls the listener and redraws.
                selectGroupModel = model;
                if (onGroupSelectListener != null) {
                    onGroupSelectListener.onGroupSelect(model);
                }
                notifyDataSetChanged();
            });
        } else {
            // Blank rows drop text and click handling so a recycled holder keeps nothing from its
            // last binding.
            holder.tvGroupName.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        if (expressionModel == null || CollectionUtils.isEmpty(expressionModel.list)) {
            return 0;
        } else {
            return expressionModel.list.size();
        }
    }

    public static class ExpressionGroupVH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_group_name)
        TextView tvGroupName;

        public ExpressionGroupVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnGroupSelectListener {
        void onGroupSelect(ExpressionGroupModel model);
    }
}
