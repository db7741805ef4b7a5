/*
 * Feeds a list of NotifyVM rows to a RecyclerView. Each row's viewType, fixed when the NotifyVM
 * was built, is returned as the item view type. onCreateViewHolder turns that code into a matching
 * holder and layout, and onBindViewHolder hands the row to the holder through
 * NotifyBaseVH.setData.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until setData is called; getItemCount and the position lookups dereference it
     * without a check.
     */
    private List<NotifyVM> list;

    /**
     * Keeps the caller's list reference as it is and calls no notify method, so the caller must
     * trigger the refresh.
     */
    public void setData(List<NotifyVM> list) {
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one case per TYPE_ constant from NotifyVM. TYPE_UNKNOWN and any other code
        // reach the default unknown layout, so no row is left without a holder.
        switch (viewType) {
            case NotifyVM.TYPE_EVENT:
                return new NotifyEventVH(inflate(parent, R.layout.item_notify_event));
            case NotifyVM.TYPE_DIARY2:
                return new NotifyDiary2VH(inflate(parent, R.layout.item_notify_diary2));
            case NotifyVM.TYPE_DIARY:
                return new NotifyDiaryVH(inflate(parent, R.layout.item_notify_diary));
            case NotifyVM.TYPE_UPLOAD:
                return new NotifyUploadVH(inflate(parent, R.layout.item_notify_upload));
            case NotifyVM.TYPE_SYSTEM:
                return new NotifySystemVH(inflate(parent, R.layout.item_notify_system));
            case NotifyVM.TYPE_NEW_MEMBER:
                return new NotifyNewMemberVH(inflate(parent, R.layout.item_notify_new_member));
            case NotifyVM.TYPE_THIS_DAY:
                return new NotifyThisDayVH(inflate(parent, R.layout.item_notify_this_day));
            case NotifyVM.TYPE_VIP:
                return new NotifyVipVH(inflate(parent, R.layout.item_notify_vip));
            case NotifyVM.TYPE_TAG:
                return new NotifyTagVH(inflate(parent, R.layout.item_notify_tag));
            case NotifyVM.TYPE_REQUEST:
                return new NotifyRequestVH(inflate(parent, R.layout.item_notify_request));
            case NotifyVM.TYPE_REQUEST_ACCEPT:
                return new NotifyRequestAcceptVH(inflate(parent, R.layout.item_notify_request_accept));
            default:
                return new NotifyUnknownVH(inflate(parent, R.layout.item_notify_unknown));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast that follows requires every holder built by onCreateViewHolder to be a
        // NotifyBaseVH. The holder's own setData override, where present, fills its extra views.
        NotifyVM vm = list.get(position);
        int viewType = vm.viewType;
        ((NotifyBaseVH) holder).setData(vm);
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; parent is still
     * passed so the layout's params are applied.
     */
    private static View inflate(ViewGroup parent, int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }
}
