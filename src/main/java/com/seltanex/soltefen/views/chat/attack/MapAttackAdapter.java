/*
 * Lists attack props for a grid using the group_chat_prop_list_item layout. Each cell shows the
 * prop's icon bitmap and name. The adapter keeps a selected type and an item-select listener and
 * hands both to every holder on bind. A tap on a cell's click area then reports that holder's prop
 * through the listener.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;

import java.util.List;

public class MapAttackAdapter extends BaseRecycleViewAdapter<AttackPropHelper.Biu, BaseViewHolder> {
    /**
     * Set by the dialog before each notifyDataSetChanged, and passed to every holder on bind.
     */
    private String selectedType;

    public MapAttackAdapter(List<AttackPropHelper.Biu> data) {
        super(data);
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder createNewViewHolder(View itemView) {
        return new MapAttackVH(itemView);
    }

    @Override
    public void onBaseBindViewHolder(BaseViewHolder holder, int position) {
        // The cast holds because createNewViewHolder always returns a MapAttackVH.
        AttackPropHelper.Biu data = getDataWithPosition(position);
        ((MapAttackAdapter.MapAttackVH)holder).bindData(data, selectedType, mapAttackSelectListener);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the base class's mData list.
        return mData.size();
    }

    public interface MapAttackSelectListener {
        void onItemSelected(AttackPropHelper.Biu biu);
    }

    /**
     * Read on every bind, so a listener set after the adapter was attached reaches holders on
     * their next bind.
     */
    private MapAttackSelectListener mapAttackSelectListener;

    public void setAttackItemSelectListener(MapAttackSelectListener listener) {
        mapAttackSelectListener = listener;
    }

    @Override
    public int setLayoutContent() {
        return R.layout.group_chat_prop_list_item;
    }

    public static class MapAttackVH extends BaseViewHolder<AttackPropHelper.Biu> {
        @BindView(R.id.ivAttack)
        ImageView ivAttack;
        @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
        TextView tvName;
        @BindView(R.id.itemClickArea)
        LinearLayout layoutClickArea;
        /**
         * Copied from the adapter on each bind, so a recycled holder always reports through the
         * adapter's current listener.
         */
        private MapAttackSelectListener mapAttackSelectListener;

        MapAttackVH(View itemView) {
            super(itemView);
        }

        @OnClick(R.id.itemClickArea)
        void clickView(){
            if (mapAttackSelectListener != null){
                mapAttackSelectListener.onItemSelected(mData);
            }
        }

        public void bindData(AttackPropHelper.Biu data, String selectedType, MapAttackSelectListener mapAttackSelectListener) {
            super.bindData(data);
            this.mapAttackSelectListener = mapAttackSelectListener;
            ivAttack.setImageBitmap(data.icon);
            // Resets the background on every bind, so a recycled cell does not keep an earlier
            // background.
            ivAttack.setBackgroundResource(R.drawable.transparent);
            tvName.setText(data.name);
        }
    }
}
