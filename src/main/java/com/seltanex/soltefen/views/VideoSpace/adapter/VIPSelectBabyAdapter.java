/*
 * Lists babies so the user can choose some for VIP, keeping the chosen baby ids in one set limited
 * to maxSelectCount. Each holder gets that same set when bound and changes it directly on click.
 * After each change it posts a VIPSelectBabyEvent with the new count through EventBus, so other
 * components can react. VIP babies always look checked and can't be toggled.
 */
package com.seltanex.soltefen.views.VideoSpace.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus.VIPSelectBabyEvent;
import com.seltanex.soltefen.widgets.THToast;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VIPSelectBabyAdapter extends BaseRecycleViewAdapter<Baby, VIPSelectBabyAdapter.VIPSelectBabyVH> {

    private final int mMaxSelectCount;
    /**
     * One set instance is shared by reference with every bound holder, so a click in any row
     * changes what getSelectedBabySet returns.
     */
    private final HashSet<Long> selectedBabySet = new HashSet<>();

    public VIPSelectBabyAdapter(List<Baby> data, int maxSelectCount) {
        setData(data);
        mMaxSelectCount = maxSelectCount;

        // A lone baby is preselected, whether or not it is VIP, and a count of 1 is posted at
        // construction, before any row is bound.
        if(data != null && data.size() == 1){
            selectedBabySet.add(data.get(0).id);
            EventBus.getDefault().post(new VIPSelectBabyEvent(selectedBabySet.size()));
        }
    }

    @Override
    public VIPSelectBabyVH createNewViewHolder(View view) {
        return new VIPSelectBabyVH(view);
    }

    @Override
    public void onBaseBindViewHolder(VIPSelectBabyVH holder, int position) {
        holder.bindData(getDataWithPosition(position), selectedBabySet, mMaxSelectCount);
    }

    @Override
    public int setLayoutContent() {
        return R.layout.item_vip_select_baby;
    }

    /**
     * Returns the live set, so callers see later clicks without asking again.
     */
    public HashSet<Long> getSelectedBabySet() {
        return selectedBabySet;
    }

    public static class VIPSelectBabyVH extends BaseViewHolder<Baby>{
        @BindView(R.id.vip_select_baby_item_avatar)
        ImageView mAvatar;
        @BindView(R.id.item_vip_select_baby_name_tv)
        TextView mNameTv;
        @BindView(R.id.item_vip_select_baby_crown)
        View mCrown;
        @BindView(R.id.item_vip_select_baby_time_tv)
        TextView mTimeTv;
        @BindView(R.id.item_vip_select_baby_cb)
        ImageView mCB;

        int mMaxSelectCount;
        /**
         * These two fields are filled on each bind from the adapter; until the first bind
         * mSelectMap is null, and itemClick then ignores taps.
         */
        HashSet<Long> mSelectMap;
        public VIPSelectBabyVH(View itemView) {
            super(itemView);
        }

        public void bindData(Baby data, HashSet<Long> selectMap, int maxSelectCount){
            super.bindData(data);
            mSelectMap = selectMap;
            mMaxSelectCount = maxSelectCount;
            ViewHelper.showBabyCircleAvatar(mData, mAvatar);
            mNameTv.setText(mData.getDisplayName());
            // VIP babies show a crown and their expiration date, while others show their age,
            // worked out from the birthday up to now.
            if(mData.isVipAccount()){
                mCrown.setVisibility(View.VISIBLE);
                mTimeTv.setText(Global.getString(R.string.vip_expiration_date)+":" + ((Baby)mData).getVipTime());
            }else{
                mCrown.setVisibility(View.GONE);
                mTimeTv.setText(DateHelper.ymddayFromBirthday(mData.getBirthday(), new Date()));
            }
            refreshCBState();
        }

        private void refreshCBState(){
            // A VIP account always looks checked, even when its id is not in the set.
            if(mData.isVipAccount()){
                mCB.setImageResource(R.drawable.chk_selected);
            }else{
                if(mSelectMap.contains(((Baby)mData).id)){
                    mCB.setImageResource(R.drawable.chk_selected);
                }else{
                    mCB.setImageResource(R.drawable.chk_unselect_hollow);
                }
            }
        }

        @OnClick(R.id.vip_select_baby_item_root)
        void itemClick(){
            // Taps are ignored before binding and on VIP babies, so VIP ids never enter or leave
            // the set here.
            if(mData != null && mSelectMap != null && !mData.isVipAccount()) {
                if(mSelectMap.contains(((Baby)mData).id)){
                    mSelectMap.remove(((Baby)mData).id);
                }else{
                    // The limit is checked only when adding. For example, with a maximum of 2 and
                    // 2 already chosen, a third tap shows a toast and changes nothing; removing is
                    // always allowed.
                    if(mSelectMap.size() >= mMaxSelectCount){
                        THToast.show(R.string.vip_select_overflow);
                        return;
                    }else{
                        mSelectMap.add(((Baby)mData).id);
                    }
                }

                refreshCBState();
                // The event is posted only after the set actually changed, carrying the new size.
                EventBus.getDefault().post(new VIPSelectBabyEvent(mSelectMap.size()));
            }
        }
    }
}
