/*
 * Lets the user move a moment to a new place by panning a map and confirming its centre.
 * launchActivity stores the moment id in a static field before starting the screen, and the last
 * centre is static too, so a reopened screen moves the camera back to it at zoom 12. Confirm
 * converts GCJ02 coordinates to WGS, sends them through NMomentFactory, and closes the screen only
 * on success. The activity forwards its lifecycle callbacks to the map view.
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
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.im.map.IMap;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.map.THMemberMapView;
import com.seltanex.soltefen.widgets.THToast;

public class UpdateMomentPositionActivity extends ActivityBase {

    @BindView(R.id.ivLocation)
    ImageView ivLocation;
    @BindView(R.id.tvLatLng)
    TextView tvLatLng;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.mapContainer)
    FrameLayout mapContainer;

    private THMemberMapView mMapView;
    private Bundle savedInstanceState;
    private static THLatLng latLng;
    /**
     * Set by launchActivity rather than carried in the Intent, so it holds the id from the latest
     * launch and is shared by all instances.
     */
    private static String curMomentId;

    public static void launchActivity(Context context, String id) {
        curMomentId = id;

        Intent intent = new Intent(context, UpdateMomentPositionActivity.class);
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

            // Runs when the map is ready: moves to the last point if there is one, then reads the
            // centre.
            @Override
            public void onFinish() {
                if (latLng != null) {
                    mMapView.moveCameraTo(latLng, 12, null);
                }
                update();
            }

        });
        // Keeps the picked point in step with the centre after each pan.
        mMapView.addOnCameraIdleListener(new IMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle(THLatLng latLng, float zoom) {
                update();
            }
        });
        mapContainer.addView(mMapView);
    }

    @Override
    protected void loadDataOnCreate() {
        setTitle("修改Moment的位置信息");
    }

    private void update() {
        // A null centre leaves the previous point and text in place.
        if (mMapView.getCenter() != null) {
            latLng = mMapView.getCenter();
            tvLatLng.setText(latLng.lng + "\n" + latLng.lat);
        }
    }

    @OnClick({R.id.btnConfirm})
    void onViewClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            // With no centre read yet, nothing is sent.
            if (latLng == null) return;
            double[] dd;
            // GCJ02 points are converted to WGS before sending, and any other type is sent
            // unchanged; dd is read as latitude then longitude, the order the else branch builds.
            if ("GCJ02".equals(latLng.type)) {
                dd = THLatLng.convertGCJ2WGS(latLng.lat, latLng.lng);
            } else {
                dd = new double[]{latLng.lat, latLng.lng};
            }

            // The server call is asynchronous, so the screen stays open until a callback arrives.
            NMomentFactory.getInstance().updateMomentPosition(curMomentId, dd[0], dd[1], new THDataCallback<NMoment>() {
                @Override
                public void dataLoadSuccess(int code, NMoment moment) {
                    THToast.show("修改照片位置成功");

                    finish();
                }

                // A failed save shows a message and leaves the screen open, so the user can try again.
                @Override
                public void dataLoadFail(int code, ServerError error) {
                    THToast.show(R.string.update_moment_position_failure);
                }
            });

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
        return R.layout.a_update_moment_position;
    }

}
