/*
 * Adapter for a spinner listing babies from BabyProvider: the list is copied once at construction,
 * and the index of the provider's current baby becomes the selection. The collapsed view shows a
 * message naming the selected baby. Each drop-down row shows its own baby with an avatar, the name
 * and the same message. Callers move the selection by baby id through setSelectedBaby, or by index
 * through setSelectedIndex. getItemId maps a position to that baby's id.
 */
package com.seltanex.soltefen.views.shop.product.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.widgets.ImagePlus;

import java.util.ArrayList;
import java.util.List;

public class BabiesSpinnerAdapter extends BaseAdapter
{
    /**
     * A new list built from the provider's babies, so adding or removing babies in the provider
     * later does not change what this adapter shows.
     */
    private final List<Baby> mBabyList;
    /**
     * Position in mBabyList that the collapsed view shows; it stays 0 when no baby matches the
     * provider's current id.
     */
    private int mSelectedIndex;

    public BabiesSpinnerAdapter() {
        mBabyList = new ArrayList<>(BabyProvider.getInstance().getBabies());

        for (int i = 0; i < mBabyList.size(); i++) {
            if (mBabyList.get(i).id == BabyProvider.getInstance().getCurrentBabyId()) {
                mSelectedIndex = i;
                break;
            }
        }
    }

    /**
     * Linear search by id; if no baby has babyId, the previous selection is left unchanged.
     */
    public void setSelectedBaby(long babyId)
    {
        if (mBabyList == null)
            return;

        for (int i = 0; i < mBabyList.size(); i++) {
            if (mBabyList.get(i).id == babyId) {
                mSelectedIndex = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mBabyList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return mBabyList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh TextView on every call and ignores position, so the closed spinner shows
        // the selected baby rather than the row passed in.
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setPadding(0, 0, DeviceUtils.dpToPx(8), 0);
        String babyName = mBabyList.get(mSelectedIndex).getDisplayName();
        textView.setText(parent.getResources().getString(R.string.bookshelf_babies_spinner_message, babyName));

        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row, then rebinds all three child views for this
        // position so nothing from an earlier baby remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.babies_spinner_dropdown_view, parent, false);
        }

        ImagePlus imageView = convertView.findViewById(R.id.image);
        TextView nameTextView = convertView.findViewById(R.id.name);
        TextView messageTextView = convertView.findViewById(R.id.message);

        Baby baby = mBabyList.get(position);
        ViewHelper.showBabyCircleAvatar(baby, imageView);
        nameTextView.setText(baby.getDisplayName());
        messageTextView.setText(parent.getResources().getString(R.string.bookshelf_babies_spinner_message, baby.getDisplayName()));

        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it change what
     * the adapter shows.
     */
    public List<Baby> getData() {
        return mBabyList;
    }
}
