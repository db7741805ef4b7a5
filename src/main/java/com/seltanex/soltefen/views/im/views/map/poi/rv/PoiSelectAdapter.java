/*
 * Shows place-picker rows from a list of PoiSelectVM and broadcasts the tapped place as a
 * PoiSelectEvent on the default EventBus. Every row uses the same layout and a PoiVH, whatever its
 * viewType. setData only stores the list reference and does not notify. It must be called before
 * the list is first laid out, since getItemCount reads mData directly, and changes made later need
 * an explicit notify.
 */
package com.seltanex.soltefen.views.im.views.map.poi.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.views.im.views.map.poi.event.PoiSelectEvent;
import com.seltanex.soltefen.views.im.views.map.poi.model.PoiSelectVM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PoiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PoiSelectVM> mData;

    public void setData(List<PoiSelectVM> data) {
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_poi_select_item, parent, false);
        return new PoiVH(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        PoiSelectVM data = mData.get(position);
        ((PoiVH) holder).bindData(data);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each VM's viewType code. onCreateViewHolder ignores it and inflates
        // one layout, so every type gets a PoiVH.
        return mData.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class PoiVH extends BaseViewHolder<PoiSelectVM> {

        @BindView(R.id.ivSelected)
        View ivSelected;
        @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvAddress)
        TextView tvAddress;

        PoiVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(PoiSelectVM vm) {
            super.bindData(vm);

            // vm.poi must be non-null, or binding fails here.
            tvName.setText(vm.poi.name);
            tvAddress.setText(vm.poi.address);

            // GONE rather than INVISIBLE, so an unselected row keeps no space for the check mark.
            ivSelected.setVisibility(vm.selected ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.layoutRoot)
        public void onClick(View v) {
            // mData 为当前 holder 绑定的 VM
            PoiSelectEvent event = new PoiSelectEvent(mData.poi);
            // The adapter does not change any selected flag itself. Subscribers to PoiSelectEvent
            // decide what a tap does.
            EventBus.getDefault().post(event);
        }
    }
}
