/*
 * A search panel for picking a place. Text typed into etSearch is debounced and sent to
 * LocationProvider.query around the current location, and the returned THPoi list fills a
 * RecyclerView. Tapping a row's name selects that place, tapping its arrow copies the name into
 * the field without searching, and the IME Done action selects whatever the field holds. Selecting
 * notifies the OnSelectPoiListener and then hides the panel and the keyboard. poiList is shared
 * with the adapter, and curPoi holds the place being edited, which Done, the arrow and the clear
 * buttons read or change.
 */
package com.seltanex.soltefen.views.mice2020.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.google.gson.Gson;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi;
import com.seltanex.soltefen.widgets.THToast;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class LocationSearchView extends ConstraintLayout {

    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.btnClear)
    View btnClear;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.RVLocations)
    RecyclerView RVLocations;
    @BindView(R.id.vBlock)
    View vBlock;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * Called after a Done key selection with the same THPoi that was passed to the select
     * listener.
     */
    public BBSimpleCallback<THPoi> keyDoneListener;
    private OnSelectPoiListener mOnSelectPoiListener;
    /**
     * The place being edited; it stays null until setDefault, a row arrow or the Done key sets it.
     */
    private THPoi curPoi;
    private PoiAdapter poiAdapter;
    /**
     * The adapter reads this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<THPoi> poiList = new ArrayList<>();
    /**
     * initView reads this during construction, when it still holds its initial true; later changes
     * go through setShowCancel.
     */
    private boolean showCancel = true;

    public void setOnSelectPoiListener(OnSelectPoiListener onSelectPoiListener) {
        mOnSelectPoiListener = onSelectPoiListener;
    }

    public LocationSearchView(Context context) {
        super(context);
        initView(context);
    }

    public LocationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        // btnCancel is bound in initView, which the constructors run before this can be called.
        btnCancel.setVisibility(showCancel ? VISIBLE : GONE);
    }

    public void setDefault(THPoi poi) {
        this.curPoi = poi;
        // With no place given, a blank-named place at THLocation.curLocation is used, so Done
        // still has coordinates.
        if(this.curPoi == null) {
            curPoi = new THPoi();
            curPoi.name = "";
            curPoi.latLng = new THLatLng(THLocation.curLocation.lat, THLocation.curLocation.lng);
        }

        if(curPoi != null) {
            // Focus is requested only when both location permissions are granted.
            if (hasLocationPermission()){
                etSearch.requestFocus();
            }
            // Setting the text fires the watcher, so this also starts a search for the name. The
            // cursor is then placed at the end.
            etSearch.setText(curPoi.name);
            etSearch.setSelection(curPoi.name.length());
        }
    }

    public void setDefault(String location) {
        // A null location leaves the field and the keyboard untouched.
        if (location != null){
            etSearch.setText(location);
            etSearch.setSelection(location.length());
            KeyboardUtil.showKeyboard(etSearch);
        }
    }

    public void showKeyboard(){
        KeyboardUtil.showKeyboard(etSearch);
    }

    public String getText() {
        return etSearch.getText().toString();
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_location_search, this,true);
        // Binding must happen before any of the annotated views below are used.
        ButterKnife.bind(this);

        if(showCancel)
            btnCancel.setVisibility(VISIBLE);
        else
            btnCancel.setVisibility(GONE);

        btnClear.setVisibility(GONE);
        // textWatcher is set by a field initializer, which runs before the constructor body calls
        // initView, so it already exists here.
        etSearch.addTextChangedListener(textWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions fall through untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    // Without a current place, one is built from the current location and city,
                    // with the typed text as its name. Otherwise only the existing place's name is
                    // replaced, and its coordinates are kept.
                    if (curPoi == null){
                        THPoi thPoi = new THPoi();
                        thPoi.latLng = new THLatLng(THLocation.curLocation);
                        thPoi.city = THLocation.curLocation.city;
                        thPoi.name = etSearch.getText().toString();
                        curPoi = thPoi;
                    }else{
                        curPoi.name = etSearch.getText().toString();
                    }
                    onSelect(curPoi);

                    if (keyDoneListener != null){
                        keyDoneListener.onCallback(curPoi);
                    }
                }
                // Returning false lets the editor's own handling of the action still run.
                return false;
            }
        });

        RVLocations.setLayoutManager(new LinearLayoutManager(context));
        poiAdapter = new PoiAdapter();
        poiAdapter.setData(poiList);
        RVLocations.setAdapter(poiAdapter);

        // The overlay state is set here once, at construction, and stays that way until
        // checkPermission is called again.
        checkPermission();
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s))
                btnClear.setVisibility(GONE);
            else
                btnClear.setVisibility(VISIBLE);

            // Every change starts a search, including programmatic setText; onTop detaches this
            // watcher to avoid that.
            searchLocations(s.toString());
        }
    };

    private PublishSubject<String> ps;
    /**
     * The subject is created on first use and then reused for every later change.
     */
    private void searchLocations(String name) {
        if(ps == null) {
            ps = PublishSubject.create();
            // Only the last text within a 100 ms pause is searched, so typing c, ca and caf
            // quickly sends just caf. Results are then handled on the main thread.
            ps.debounce(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<String>() {
                        @Override
                        public void onNext(String name) {
                            debounceSearchLocations(name);
                        }
                    });
        }
        ps.onNext(name);
    }

    private void debounceSearchLocations(String name) {
        // Each search centres on THLocation.curLocation at call time, not on curPoi.
        LocationProvider.query(name, new THLatLng(THLocation.curLocation), new DataCallback<List<THPoi>>() {
            @Override
            public void dataLoadSuccess(List<THPoi> pois, Object... obj) {
                // Success with null or an empty list empties the panel, while a failure leaves the
                // previous results on screen.
                poiList.clear();
                if(pois != null && !pois.isEmpty())
                    poiList.addAll(pois);
                poiAdapter.notifyDataSetChanged();
            }

            @Override
            public void dataLoadFail(Object... obj) {}
        });
    }

    /**
     * getItemCount reads data directly, so setData must be called before the adapter is attached,
     * or it throws.
     */
    public class PoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<THPoi> data;

        public void setData(List<THPoi> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_location_search_poi_list_item, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VH)holder).bindData(position);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class VH extends BaseViewHolder<Integer> {
            @BindView(R.id.tvPoiName)
            TextView tvPoiName;

            private THPoi poi;

            public VH(View itemView) {
                super(itemView);
            }

            /**
             * The row's place is fetched by position and kept, so a later click acts on this same
             * item.
             */
            @Override
            public void bindData(Integer position) {
                super.bindData(position);

                poi = data.get(position);
                if(poi != null) {
                    tvPoiName.setText(poi.name);
                }
            }

            @OnClick({R.id.tvPoiName, R.id.ivArrow})
            void click(View view) {
                // An arrow tap puts this place's name into the query, and a name tap selects the
                // place and closes the panel.
                switch (view.getId()) {
                    case R.id.ivArrow: {
                        onTop(poi);
                        break;
                    }
                    case R.id.tvPoiName: {
                        onSelect(poi);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The listener runs first and the panel is hidden afterwards. The view stays hidden until a
     * caller makes it visible again.
     */
    private void onSelect(THPoi poi) {
        if(mOnSelectPoiListener != null)
            mOnSelectPoiListener.onSelectPoi(poi);

        setVisibility(GONE);
        KeyboardUtil.hideKeyboard(etSearch);
    }

    private void onTop(THPoi poi) {
        curPoi = poi;
        // The watcher is removed while the text is set, so choosing a row does not start a new
        // search that would replace the list.
        etSearch.removeTextChangedListener(textWatcher);
        etSearch.setText(poi.name);
        etSearch.setSelection(poi.name.length());
        etSearch.addTextChangedListener(textWatcher);
    }

    public void checkPermission() {
        boolean hasLocationPermission = hasLocationPermission();
        boolean locationEnabled = DeviceUtils.isLocationEnabled(getContext());
        // Both location permissions and an enabled location service are needed; otherwise the
        // overlay and the empty message cover the list.
        if(hasLocationPermission && locationEnabled) {
            vBlock.setVisibility(GONE);
            tvEmpty.setVisibility(GONE);
        } else {
            vBlock.setVisibility(VISIBLE);
            tvEmpty.setVisibility(VISIBLE);
        }
    }

    public boolean hasLocationPermission() {
        // Throws ClassCastException unless the view was created with an Activity context.
        RxPermissions rxPermissions = new RxPermissions((Activity) getContext());
        return rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @OnClick({R.id.btnClear, R.id.btnCancel, R.id.vBlock})
    void click(View view) {
        switch (view.getId()) {
            case R.id.btnClear:
            case R.id.btnCancel: {
                // Clearing the field fires the watcher, which hides btnClear and runs a search for
                // the empty text.
                etSearch.setText(null);
                clearPoiData();
                break;
            }
            // A tap on the overlay only shows a message.
            case R.id.vBlock: {
                THToast.show(R.string.location_sticker_search_no_location);
                break;
            }
        }
    }

    private void clearPoiData(){
        // Without a current place, nothing is blanked or stored.
        if (curPoi == null){
            return;
        }
        curPoi.name = "";
        // The blanked place is saved as JSON under a key for each member; for example, member id
        // 42 gives poi_value_42.
        String key = "poi_value_"+ MemberProvider.getInstance().getCurrentSelectedMember().getMId();
        SharedPreferenceProvider.getInstance().putUserSPString(key,new Gson().toJson(curPoi));
    }

    public interface OnSelectPoiListener {
        void onSelectPoi(THPoi poi);
    }
}
