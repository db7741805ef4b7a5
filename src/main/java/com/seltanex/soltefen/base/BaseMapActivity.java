/*
 * Base for activities that host a map view in mapContainer and feed device orientation into it.
 * The saved state bundle is captured in getIntentDataInActivityBase. initActivityBaseView then
 * creates the map, passes it that bundle, adds it to the container and registers an orientation
 * listener. Subclasses continue their setup in initAfterMapCreated, which runs when the map
 * reports that it has finished creating. Each lifecycle callback is forwarded to the map after the
 * superclass call, and onDestroy also unregisters the listener.
 */
package com.seltanex.soltefen.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;

import butterknife.BindView;

import com.aliyun.common.utils.DeviceUtils;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.views.chat.attack.MapAttackView;
import com.seltanex.soltefen.views.chat.map.THMapView;
import com.seltanex.soltefen.views.im.helper.OrientationListener;

public abstract class BaseMapActivity extends BaseActivityV2 {
    @BindView(R.id.glStatusBar)
    protected Guideline glStatusBar;
    @BindView(R.id.mapContainer)
    protected ViewGroup mapContainer;
    @BindView(R.id.vMapAttack)
    protected MapAttackView vMapAttack;

    protected THMapView mMapView;

    private OrientationListener orientationListener;

    private Bundle savedInstanceState;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Kept so initMap can pass it to the map's onCreateMap later in setup.
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void initActivityBaseView() {
        setStatusBarDarkTheme();
        hideActionBar();

        if(glStatusBar != null){
            // The guideline is an optional binding and may be absent; when present, it is offset
            // by the status bar height so content starts below the bar.
            glStatusBar.setGuidelineBegin(DeviceUtils.getStatusBarHeight(this));
        }

        initMap();

        // Azimuth updates rotate the user's bearing marker on the map, and the roll value goes to
        // the attack view. Both targets are null-checked because vMapAttack is an optional
        // binding.
        orientationListener = new OrientationListener(this) {
            @Override
            public void onAzimuthChanged(float azimuth) {
                if(mMapView != null) {
                    mMapView.updateMeBearing(azimuth);
                }
            }

            @Override
            public void onRollChanged(float pitch) {
                if(vMapAttack != null){
                    vMapAttack.setDegree(pitch);
                }
            }
        };
        orientationListener.register();
    }

    private void initMap(){
        mMapView = THMapView.getInstance(this, useTextureMap());
        mMapView.onCreateMap(savedInstanceState, new THMapView.OnActionListener(){
            @Override
            public void onFinish() {
                initAfterMapCreated();
            }
        });
        mapContainer.addView(mMapView);
    }

    protected abstract void initAfterMapCreated();

    protected boolean useTextureMap(){
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMapView != null) {
            mMapView.onDestroy();
        }

        if (orientationListener != null) {
            orientationListener.unregister();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }
}
