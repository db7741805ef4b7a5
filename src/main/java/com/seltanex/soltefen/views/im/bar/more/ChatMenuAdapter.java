/*
 * Binds MenuViewModel entries to chat_menu cells and forwards taps on real entries to one
 * OnMenuClickListener. setDataList replaces the whole list and redraws every cell; getItemCount
 * and onBindViewHolder read the list through CollectionUtils.
 */
package com.seltanex.soltefen.views.im.bar.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuAdapter extends RecyclerView.Adapter<ChatMenuVH> {

    private List<MenuViewModel> dataList = new ArrayList<>();

    private OnMenuClickListener onMenuClickListener;

    public void setDataList(List<MenuViewModel> dataList) {
        // The caller's list is kept by reference, not copied, so later edits to it only show after
        // another notify call.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    @NonNull
    @Override
    public ChatMenuVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_menu, parent, false);

        return new ChatMenuVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMenuVH holder, int position) {
        // When no model comes back, the cell keeps what its previous binding set, including any
        // click listener.
        MenuViewModel vm = CollectionUtils.get(dataList, position);
        if(null==vm) {
            return;
        }

        // None marks a blank filler cell: label, icon and divider are cleared and any earlier
        // click listener is removed.
        if(vm.menuEnum==MenuEnum.None) {
            holder.itemView.setOnClickListener(null);
            holder.dividerLeft.setVisibility(View.GONE);
            holder.tvMenuLabel.setText("");
            holder.imgMenu.setImageResource(0);
            return;
        }

        // Both branches set visibility because holders are recycled; a cell reused from a divider
        // entry would otherwise keep its divider.
        if(vm.showLeftDivider) {
            holder.dividerLeft.setVisibility(View.VISIBLE);
        }else {
            holder.dividerLeft.setVisibility(View.GONE);
        }
        holder.tvMenuLabel.setText(vm.label);
        holder.imgMenu.setImageResource(vm.resId);

        // The listener field is read at click time, so a listener set after binding still gets
        // taps, and while it is null taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=onMenuClickListener) {
                    onMenuClickListener.onMenuClick(vm);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(dataList);
    }

    public interface OnMenuClickListener {
        void onMenuClick(MenuViewModel menuViewModel);
    }
}
