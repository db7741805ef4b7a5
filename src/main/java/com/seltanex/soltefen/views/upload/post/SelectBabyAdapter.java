/*
 * Backs a list of babies handed in by the caller, one row each. The adapter keeps a reference to
 * the caller's list, not a copy, and reads it on every call, so the row count and contents follow
 * that list.
 */
package com.seltanex.soltefen.views.upload.post;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;

import java.util.List;

/**
 * One row per baby, avatar and name, for choosing whom a post goes to.
 */
public class SelectBabyAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<Baby> mBabies;

    public SelectBabyAdapter(Activity activity, List<Baby> babies) {
        mActivity = activity;
        mBabies = babies;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mBabies == null ? 0 : mBabies.size();
    }

    @Override
    public Baby getItem(int position) {
        return mBabies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the baby's own id rather than its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout and only has its avatar and name rebound. A new
        // row is inflated with the parent for layout parameters but is not attached to it.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.select_baby_post_item, parent, false);
        }
        Baby baby = getItem(position);
        ViewHelper.showBabyCircleAvatar(baby, (ImageView) convertView.findViewById(R.id.ivAvatar));
        ((TextView) convertView.findViewById(R.id.tvName)).setText(baby.getDisplayName());
        return convertView;
    }
}
