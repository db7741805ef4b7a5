/*
 * Adapts a list of MenuItem to a list-style dialog: each row is the platform's one-line text
 * layout showing the item's text, and getItemId exposes the item's id.
 */
package com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of an AlertDialog menu, one per MenuItem, showing its text; the click handler reads the
 * tapped item's id through getItem.
 */
public class MenuDialogAdapter extends BaseAdapter {
    private final List<MenuItem> items;

    public MenuDialogAdapter(List<MenuItem> items) {
        // The caller's list is held by reference, not copied.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id field is widened to long, as BaseAdapter requires.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the root of simple_list_item_1 is a TextView, so the
        // cast holds for rows made here.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(items.get(position).item);
        return row;
    }
}
