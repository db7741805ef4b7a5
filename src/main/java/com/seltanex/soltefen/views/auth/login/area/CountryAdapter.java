/*
 * Shows country rows with a name, a dialing code and a letter header in a RecyclerView. onCreate
 * inflates a row into a CountryHolder, and onBind hands the row's CountrySortModel to bindData.
 * bindData asks getPositionForSection for the first index in the adapter's data whose sortLetters
 * starts with the same character, and shows the header only on that row, so each letter group gets
 * one heading.
 */
package com.seltanex.soltefen.views.auth.login.area;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

import java.util.Locale;

/**
 * 国家适配器
 */
public class CountryAdapter extends BaseRecyclerAdapter<CountrySortModel> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new CountryHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_get_country_code, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position,
            CountrySortModel sortModel) {
        ((CountryHolder) viewHolder).bindData(position, sortModel);
    }

    /**
     * 根据ASCII码获取首次出现该首字母的位置
     */
    public int getPositionForSection(int SectionIndex) {

        // '#' maps straight to index 0 without scanning the data.
        if (SectionIndex == '#') {
            return 0;
        }

        for (int i = 0; i < mDatas.size(); i++) {

            String sortStr = mDatas.get(i).sortLetters;
            if (TextUtils.isEmpty(sortStr)) {
                continue;
            }

            // Stored letters are upper-cased before comparing, so a row filed under "b" still
            // counts for section 'B'; when no row matches, the loop ends and -1 is returned.
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == SectionIndex) {
                return i;
            }
        }

        return -1;
    }

    class CountryHolder extends BaseHolder {
        @BindView(R.id.country_catalog)
        TextView sortKeyTV;

        @BindView(R.id.country_name)
        TextView countryNameTV;

        @BindView(R.id.country_number)
        TextView countryCodeTV;

        public CountryHolder(View view) {
            super(view);
        }

        public void bindData(int position, CountrySortModel sortModel) {
            // 根据position获取分类的首字母的Char ascii值
            if (TextUtils.isEmpty(sortModel.sortLetters)) {
                // Rows without sortLetters show the common-area heading only at position 0; later
                // ones hide the header.
                if (position == 0) {
                    sortKeyTV.setVisibility(View.VISIBLE);
                    sortKeyTV.setText(R.string.comm_area);
                } else {
                    sortKeyTV.setVisibility(View.GONE);
                }
            } else {
                // Example: sortLetters "C" gives section 67, and the header shows only if this row
                // is the first index whose letter upper-cases to 'C'; every other "C" row hides it
                // but still sets the text.
                int section = sortModel.sortLetters.charAt(0);
                if (position == getPositionForSection(section)) {
                    sortKeyTV.setVisibility(View.VISIBLE);
                } else {
                    sortKeyTV.setVisibility(View.GONE);
                }
                sortKeyTV.setText(sortModel.sortLetters);
            }

            countryNameTV.setText(sortModel.countryName);
            countryCodeTV.setText(sortModel.countryNumber);
        }
    }
}
