/*
 * Shows a location-based sticker picker with a label naming the current point of interest, a
 * horizontal row of city stickers, a two-column grid of position stickers, and a search panel that
 * swaps in over them. firstLoad restores the member's last saved POI from user shared preferences
 * as JSON, then opens search if none was restored or loads stickers through refreshPoi. Picking a
 * POI in search saves it under a per-member key and refreshes, and tapping any sticker passes its
 * bean to OnSelectThemeListener. firstLoad must run before setPoi, because the adapters used by
 * refreshPoi's callbacks are created there.
 */
package com.seltanex.soltefen.views.mice2020.location;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi;
import com.seltanex.soltefen.views.mice2020.adapters.BBStickerAdapter;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class LocationStickersView extends ConstraintLayout {
    @BindView(R.id.tvLocation)
    TextView tvLocation;
    @BindView(R.id.loStickers)
    View loStickers;
    @BindView(com.seltanex.soltefen.llxj.R.id.vLocationSearch)
    LocationSearchView vLocationSearch;
    @BindView(R.id.RVCity)
    RecyclerView RVCity;
    @BindView(R.id.RVPosition)
    RecyclerView RVPosition;

    /**
     * Point of interest whose stickers are shown; stays null until one is restored, chosen or set.
     */
    private THPoi curPoi;
    private IMember curMember;
    /**
     * Per-member preference key, for example member id 42 gives "poi_value_42", so each member
     * keeps a separate saved POI.
     */
    private String poiKey;
    /**
     * Guards firstLoad so the restore and the adapter setup happen once per view.
     */
    private boolean isFirstLoad = true;
    /**
     * adapter1 feeds the city row and adapter2 the position grid; both stay null until firstLoad
     * runs.
     */
    private BBStickerAdapter adapter1,adapter2;

    private OnSelectThemeListener mOnSelectThemeListener;
    public void setOnSelectThemeListener(OnSelectThemeListener l) { mOnSelectThemeListener = l; }

    public interface OnSelectThemeListener {
        void onSelectTheme(BBStickerV2CoreBean bean);
    }

    public LocationStickersView(Context context) {
        super(context);
        initView(context);
    }

    public LocationStickersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_location_stickers, this, true);
        ButterKnife.bind(this);
    }

    public void firstLoad() {
        // Repeat calls return here, so listeners and adapters are not rebuilt.
        if(!isFirstLoad) {
            return;
        }

        isFirstLoad = false;

        curMember = MemberProvider.getInstance().getCurrentSelectedMember();
        poiKey = "poi_value_" + curMember.getMId();
        // If nothing is stored, Gson returns null for the null string; malformed JSON is caught
        // here. Either way curPoi stays null and the search panel opens.
        try {
            String content = SharedPreferenceProvider.getInstance().getUserSPString(poiKey, null);
            curPoi = new Gson().fromJson(content, THPoi.class);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(curPoi == null) {
            showSearch(true);
        }else {
            refreshPoi();
        }

        // A null selection only closes the search panel and keeps the previous POI and stickers.
        vLocationSearch.setOnSelectPoiListener(poi -> {
            if(poi!=null) {
                curPoi = poi;
                // Saved before refreshing, so the next firstLoad for this member restores the same
                // place.
                SharedPreferenceProvider.getInstance().putUserSPString(poiKey, new Gson().toJson(curPoi));
                refreshPoi();
            }
            showSearch(false);
        });

        adapter1 = new BBStickerAdapter(3);
        // Both adapters forward only the bean; the second callback argument is ignored.
        adapter1.setListener((bean, strings) -> {
            if(mOnSelectThemeListener!=null) {
                mOnSelectThemeListener.onSelectTheme(bean);
            }
        });
        RVCity.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        RVCity.setAdapter(adapter1);

        adapter2 = new BBStickerAdapter(1);
        adapter2.setListener((bean, strings) -> {
            if(mOnSelectThemeListener!=null) {
                mOnSelectThemeListener.onSelectTheme(bean);
            }
        });
        RVPosition.setLayoutManager(new GridLayoutManager(getContext(), 2));
        RVPosition.setAdapter(adapter2);
    }

    /**
     * With fromSearch the POI only pre-fills the search panel and curPoi is unchanged. Otherwise
     * it becomes curPoi at once, but unlike a search pick it is not saved to preferences.
     */
    public void setPoi(THPoi poi, boolean fromSearch) {
        if(fromSearch) {
            showSearch(true);
            vLocationSearch.setDefault(poi);
        }else {
            showSearch(false);
            curPoi = poi;
            refreshPoi();
        }
    }

    /**
     * Ensures curPoi is non-null and blanks its name; the label is not redrawn and nothing is
     * saved.
     */
    public void clearCurrentPoiName(){
        if(curPoi==null)
            curPoi = new THPoi();
        curPoi.name = "";
    }

    public void showSearch(boolean isShow) {
        if(isShow) {
            // INVISIBLE rather than GONE keeps the label and sticker area holding their layout
            // space while search covers them.
            tvLocation.setVisibility(INVISIBLE);
            loStickers.setVisibility(INVISIBLE);
            // Pre-fills search with the current POI, which may be null on a first run.
            vLocationSearch.setDefault(curPoi);
            vLocationSearch.setVisibility(VISIBLE);
        }else {
            tvLocation.setVisibility(VISIBLE);
            loStickers.setVisibility(VISIBLE);
            vLocationSearch.setVisibility(GONE);
        }
    }

    public void showKeyboard() {
        vLocationSearch.showKeyboard();
    }

    /**
     * Sets the label to prefix, separator and POI name, then makes two independent requests whose
     * callbacks fill the adapters.
     */
    private void refreshPoi() {
        tvLocation.setText(Global.getString(R.string.location_position) + Global.getString(R.string.maohao) + curPoi.name);
        THPoi cityPoi = new THPoi();
        // The city request uses the device's current location and city, not curPoi, so
        // THLocation.curLocation must already be set.
        cityPoi.latLng = new THLatLng(THLocation.curLocation);
        cityPoi.city = THLocation.curLocation.city;
        MediaProcessFactory.getLocationSticker("city", cityPoi, MemberProvider.getInstance().getCurrentSelectedMember(), new THDataCallback<BBStickerAPI>() {
                    @Override
                    public void dataLoadSuccess(int code, BBStickerAPI data) {
                        // The uploaded tip and special mode 1 apply only when the list is
                        // non-empty and the uploaded flag is set; every other case gets the plain
                        // title and mode 3.
                        if(data!=null && data.getList()!=null && !data.getList().isEmpty() && data.getUploaded_this_category()) {
                            ((TextView)findViewById(R.id.RVCityTitle)).setText(Global.getString(R.string.city_sticker) + Global.getString(R.string.location_uploaded_tips));
                            adapter1.setSpecialMode(1);
                        }else {
                            ((TextView)findViewById(R.id.RVCityTitle)).setText(Global.getString(R.string.city_sticker));
                            adapter1.setSpecialMode(3);
                        }
                        if(data!=null) {
                            // The city list is replaced even when empty or null, clearing older
                            // city stickers.
                            adapter1.setData(data.getList());
                            adapter1.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {

                    }
                });

        MediaProcessFactory.getLocationSticker(null, curPoi, MemberProvider.getInstance().getCurrentSelectedMember(), new THDataCallback<BBStickerAPI>() {
                    @Override
                    public void dataLoadSuccess(int code, BBStickerAPI data) {
                        // Unlike the city row, an empty or missing result leaves the previous
                        // position stickers in place.
                        if(data!=null && data.getList()!=null && !data.getList().isEmpty()) {
                            adapter2.setData(data.getList());
                            adapter2.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {

                    }
                });
    }

    public void startLocating() {
        // The cast needs this view to be inflated with an Activity as its context, or a
        // ClassCastException is thrown.
        THLocation.getLocation((Activity) getContext(), true);
    }

    public void checkPermission() {
        vLocationSearch.checkPermission();
    }

    @OnClick(R.id.tvLocation)
    void click(View view){
        int id = view.getId();
        if(id == R.id.tvLocation) {
            // Tapping the location label reopens search so the user can change the place.
            showSearch(true);
        }
    }
}
