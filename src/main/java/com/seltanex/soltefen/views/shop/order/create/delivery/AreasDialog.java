/*
 * Shows a list dialog that walks the user through three levels of area choice. Provinces load as
 * soon as the view is created, a tapped province loads its cities, and a tapped city loads its
 * districts into the same adapter. The tap handler and the load callbacks share mProvince, mCity
 * and the mLoading flag, so each level's list replaces the one before it in place. Once a district
 * is tapped, the three chosen areas go to the registered AreasListener and the dialog closes
 * itself.
 */
package com.seltanex.soltefen.views.shop.order.create.delivery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.Area;
import com.seltanex.soltefen.repository.server.model.Areas;
import com.seltanex.soltefen.repository.server.model.ServerError;

import java.util.List;

public class AreasDialog extends BaseDialog {

    /**
     * Receives all three chosen levels together, and only after a district is tapped.
     */
    interface AreasListener {
        void onAreasSelected(Area province, Area city, Area district);
    }

    private ListView mListView;
    private AreasAdapter mAdapter;
    private AreasListener mListener;
    private Area mProvince;
    private Area mCity;
    private Area mDistrict;
    /**
     * True from a province or city tap until that level's request answers, whether it succeeds or
     * fails.
     */
    private boolean mLoading;

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_areas;
    }

    @Override
    public void initView(View view) {
        // The inflated layout root is itself the list, so the view is cast directly instead of
        // being looked up by id.
        mListView = (ListView) view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mAdapter = new AreasAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped level is worked out from which fields are still null, so the order
                // must stay province, city, district. A field is cleared again if loading the next
                // level fails, and taps are ignored while a level is loading.
                if (mLoading) {
                    return;
                }
                // The position indexes whatever list is shown now, so it is read before the null
                // checks decide which level the tap belongs to.
                Area area = mAdapter.getArea(position);
                if (mProvince == null) {
                    mProvince = area;
                    mLoading = true;
                    getCities(mProvince.code);
                } else if (mCity == null) {
                    mCity = area;
                    mLoading = true;
                    // Districts need both codes: with province 11 and city 3, for example,
                    // getDistricts(11, 3) is called.
                    getDistricts(mProvince.code, mCity.code);
                } else {
                    mDistrict = area;

                    if (mListener!= null) {
                        mListener.onAreasSelected(mProvince, mCity, mDistrict);
                    }
                    // Dismisses only after the listener has the selection, because the district
                    // level loads nothing further.
                    AreasDialog.this.dismiss();
                }
            }
        });
        // Starts the first level. mLoading stays false because the list has no rows to tap until
        // this request answers.
        getProvinces();
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    /**
     * Must be set before a district is tapped. With no listener the dialog still closes, but the
     * selection is dropped.
     */
    public void setListener(AreasListener listener) {
        this.mListener = listener;
    }

    private void getProvinces() {
        ShopServerFactory.getProvinces(new THDataCallback<Areas>() {
            @Override
            public void dataLoadSuccess(int tag, Areas areas) {
                // Replaces the adapter's list reference outright, then redraws every row.
                mAdapter.setAreases(areas.areas);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void dataLoadFail(int tag, ServerError error) {

            }
        });
    }

    private void getCities(int parent) {
        ShopServerFactory.getCities(parent, new THDataCallback<Areas>() {
            @Override
            public void dataLoadSuccess(int tag, Areas areas) {
                mAdapter.setAreases(areas.areas);
                mAdapter.notifyDataSetChanged();
                // Scrolls back to the top so the new level does not open at the previous list's
                // scroll offset.
                mListView.setSelection(0);
                mLoading = false;
            }

            @Override
            public void dataLoadFail(int tag, ServerError error) {
                // Clearing the province makes the next tap count as a province again, which
                // matches the province list still on screen.
                mProvince = null;
                mLoading = false;
            }
        });
    }

    private void getDistricts(int provinceCode, int cityCode) {
        ShopServerFactory.getDistricts(provinceCode, cityCode, new THDataCallback<Areas>() {
            @Override
            public void dataLoadSuccess(int tag, Areas areas) {
                mAdapter.setAreases(areas.areas);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(0);
                mLoading = false;
            }

            @Override
            public void dataLoadFail(int tag, ServerError error) {
                // Clearing the city makes the next tap count as a city again, which matches the
                // city list still shown.
                mCity = null;
                mLoading = false;
            }
        });
    }

    /**
     * Backs the list with whatever Area list was set last. Every position-based accessor reads
     * mAreases directly, so that list must be non-null whenever getCount reports rows.
     */
    private static class AreasAdapter extends BaseAdapter {
        private List<Area> mAreases;

        void setAreases(List<Area> mAreases) {
            this.mAreases = mAreases;
        }

        Area getArea(int position) {
            return mAreases.get(position);
        }

        @Override
        public int getCount() {
            return mAreases == null ? 0 : mAreases.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            // Each row's id is its area code, which is what the true from hasStableIds above
            // relies on.
            return mAreases.get(position).code;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses a recycled row when one is offered. The row layout's root must be a
                // TextView, because the cast below depends on it.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.areas_item_view, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(mAreases.get(position).name);
            return convertView;
        }
    }
}
