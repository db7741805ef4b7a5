/*
 * Lets the user pick a fake location by panning a map, showing the map centre as longitude over
 * latitude. On confirm, the centre is stored in THLocation.fakeLocation and the screen closes. The
 * picked point sits in a static field, so reopening the screen in the same process moves the
 * camera back to it at zoom 16 once the map reports it is ready. Start, resume, pause, stop,
 * destroy, save-state and low-memory callbacks are each forwarded to the map view after the
 * activity's own.
 */
package com.seltanex.soltefen.views.im.views.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.map.IMap;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.map.THMemberMapView;
import com.seltanex.soltefen.views.im.model.CustomLocation;

public class LockPositionActivity extends ActivityBase {

    @BindView(R.id.ivLocation)
    ImageView ivLocation;
    @BindView(R.id.tvLatLng)
    TextView tvLatLng;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.mapContainer)
    FrameLayout mapContainer;

    private THMemberMapView mMapView;
    /**
     * Kept so onCreateMap can restore map state; getIntentDataInActivityBase must run before
     * initActivityBaseView for this to be set.
     */
    private Bundle savedInstanceState;
    /**
     * Static, so the last centre outlives the activity and is shared by all its instances.
     */
    private static THLatLng latLng;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, LockPositionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void initActivityBaseView() {
        mMapView = THMemberMapView.getInstance(this);
        mMapView.onCreateMap(savedInstanceState, new IMap.OnActionListener() {

            @Override
            public void onFinish() {
                if (latLng != null) {
                    mMapView.moveCameraTo(latLng, 16, null);
                }
            }

        });
        // Each time the camera stops, the new centre becomes the picked point.
        mMapView.addOnCameraIdleListener(new IMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle(THLatLng latLng, float zoom) {
                update();
            }
        });
        mapContainer.addView(mMapView);

        // Shows the centre right away if the map already has one; a null centre leaves both the
        // text and the point unchanged.
        update();

    }

    @Override
    protected void loadDataOnCreate() {
        setTitle("模拟位置，杀掉app后失效");
    }

    private void update() {
        THLatLng center = mMapView.getCenter();
        if(center != null) {
            latLng = center;
            tvLatLng.setText(latLng.lng + "\n" + latLng.lat);
        }
    }

    @OnClick({R.id.btnConfirm})
    void onViewClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            // The shared location object is created only when there is a point to store; an
            // existing one is overwritten in place, including its coordinate type.
            if (THLocation.fakeLocation == null && latLng != null) {
                THLocation.fakeLocation = new CustomLocation();
            }
            if(latLng != null) {
                THLocation.fakeLocation.coordinate_type = latLng.type;
                THLocation.fakeLocation.lat = latLng.lat;
                THLocation.fakeLocation.lng = latLng.lng;
                // Without a picked point, the click does nothing and the screen stays open.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_lock_position;
    }

}
