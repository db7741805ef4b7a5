/*
 * Adapter for the skin list. It rebinds every row whenever a skin is chosen, and broadcasts the
 * choice as a MapSkinSelectEvent. setData stores the caller's list by reference, so items appended
 * to that list show after a notify.
 */
package com.seltanex.soltefen.views.im.views.map.skin.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.views.map.skin.event.MapSkinSelectEvent;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkin;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapSkinsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MapSkin> mData;
    private MapSkin mSelected;

    public void setData(List<MapSkin> data) {
        this.mData = data;
    }

    /**
     * The event is posted first, then all rows rebind. Each row rechecks its mark against the
     * current map style.
     */
    public void setSelected(MapSkin mapSkin) {
        this.mSelected = mapSkin;
        MapSkinSelectEvent event = new MapSkinSelectEvent(mSelected);
        EventBus.getDefault().post(event);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_map_skin, parent, false);
        return new MapSkinVH(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MapSkin data = mData.get(position);
        ((MapSkinVH) holder).setData(data, mSelected);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
