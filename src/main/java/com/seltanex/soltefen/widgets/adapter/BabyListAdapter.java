/*
 * Feeds a list widget from Baby models, binding each row's avatar and name in getView and reusing
 * recycled row views.
 */
package com.seltanex.soltefen.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;

import java.util.ArrayList;
import java.util.List;

/** A list of babies, one item_baby row each: round avatar and display name. */
public class BabyListAdapter extends BaseAdapter {

    private List<Baby> babies = new ArrayList<>();

    public void setBabies(List<Baby> babies) {
        // A null list becomes an empty one, so getCount and getItem never see null; the given list
        // itself is kept.
        this.babies = babies != null ? babies : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return babies.size();
    }

    @Override
    public Baby getItem(int position) {
        return babies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the babies' own ids, not positions, so an id follows its baby when the list
        // changes.
        return babies.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is fully rebound below, so nothing from its previous baby remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baby, parent, false);
        Baby baby = getItem(position);
        ViewHelper.showBabyCircleAvatar(baby, (ImageView) view.findViewById(com.seltanex.soltefen.llxj.R.id.ivAvatar));
        ((TextView) view.findViewById(com.seltanex.soltefen.llxj.R.id.tvName)).setText(baby.getDisplayName());
        return view;
    }
}
