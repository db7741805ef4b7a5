/*
 * Draws the group tab strip from the page list shared with the pager. Each tab shows its group
 * icon, or a default emoji icon when there is no group or no icon URL. A highlight background
 * marks the tab whose isGroupSelected is set. setSelect clears every flag, sets one, and redraws.
 * A tab tap calls setSelect and then reports the position and vm to the registered listener.
 */
package com.seltanex.soltefen.views.im.bar.expression;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.List;

public class ExpressionGroupAdapter extends RecyclerView.Adapter<ExpressionGroupAdapter.VH> {

    /**
     * The same list instance the pager adapter uses, so selection flags written here are set on
     * that adapter's objects too.
     */
    private List<ChatExpressionPanelVM> dataList;

    private OnGroupSelectListener onGroupSelectListener;

    public void setOnGroupSelectListener(OnGroupSelectListener onGroupSelectListener) {
        this.onGroupSelectListener = onGroupSelectListener;
    }

    public void setDataList(List<ChatExpressionPanelVM> dataList) {
        // Unlike setSelect, this does not notify observers of the change.
        this.dataList = dataList;
    }

    public void setSelect(int position){
        if(CollectionUtils.isNotEmpty(dataList)){
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).isGroupSelected = false;
            }
        }

        // position must be a valid index. Example: setSelect(2) on four tabs leaves the flags
        // false, false, true, false.
        dataList.get(position).isGroupSelected = true;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expression_group_item_2,parent,false);

        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ChatExpressionPanelVM vm = CollectionUtils.get(dataList,position);
        if(vm == null) return;

        // The emoji page has no group model, so it always takes the default icon branch.
        if(vm.expressionGroupModel != null && StringUtils.isNotEmpty(vm.expressionGroupModel.iconUrl)){
            ImageLoaderHelper.getInstance().show(vm.expressionGroupModel.iconUrl,holder.imgGroupIcon);
        } else {
            holder.imgGroupIcon.setImageResource(R.drawable.icon_expression_emoji);
        }

        // Both branches set the background because holders are recycled and would otherwise keep
        // the previous tab's colour.
        if(vm.isGroupSelected){
            holder.itemView.setBackgroundColor(-592138);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time and stays current because setSelect rebinds
                // every tab via notifyDataSetChanged.
                setSelect(position);
                if(onGroupSelectListener != null){
                    onGroupSelectListener.onGroupSelect(position,vm);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(dataList);
    }

    public static class VH extends RecyclerView.ViewHolder{


        public ImageView imgGroupIcon;

        public VH(@NonNull View itemView) {
            super(itemView);

            imgGroupIcon = itemView.findViewById(R.id.img_group_icon);
        }
    }

    /**
     * Called after a tapped tab's selection flags have been updated and redrawn.
     */
    public interface OnGroupSelectListener {

        void onGroupSelect(int position,ChatExpressionPanelVM vm);
    }
}
