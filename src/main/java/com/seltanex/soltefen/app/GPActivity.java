/*
 * Shows a map screen. onCreateBase supplies layout gp_ac, and initActivityBaseView finds the map
 * fragment in it by R.id.map and registers this activity for the asynchronous map callback.
 * onMapReady then adds one marker titled hello world at fixed coordinates and centers the camera
 * on it.
 */
package com.seltanex.soltefen.app;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;

public class GPActivity extends BaseActivityV2 implements OnMapReadyCallback {

    @Override
    protected void initActivityBaseView() {
        // The map fragment must already be in the layout; if findFragmentById returns null, the
        // next line throws NullPointerException.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng sydney = new LatLng(-33.852, 151.211);
        googleMap.addMarker(new MarkerOptions().position(sydney)
                .title("hello world"));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.gp_ac;
    }

    @Override
    protected void loadDataOnCreate() {

    }
}
