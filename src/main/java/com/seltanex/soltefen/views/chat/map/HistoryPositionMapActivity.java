/*
 * Shows one user's past location on a map. launchActivity posts the user and location as a sticky
 * EventBus object and then starts the activity. The activity removes that object while reading its
 * start data, and once the map exists it draws the user's history and centers the camera on that
 * location.
 */
package com.seltanex.soltefen.views.chat.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseMapActivity;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.CustomLocation;

import org.greenrobot.eventbus.EventBus;

public class HistoryPositionMapActivity extends BaseMapActivity {

    static class ViewModel {
        CustomLocation cl;
        User user;
    }

    public static void launchActivity(Context context, User u, CustomLocation cl) {
        Intent intent = new Intent(context, HistoryPositionMapActivity.class);
        ViewModel vm = new ViewModel();
        vm.user = u;
        vm.cl = cl;
        EventBus.getDefault().postSticky(vm);
        context.startActivity(intent);
    }

    private ViewModel vm;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        // Removing the sticky object consumes it, so a later launch cannot pick up this user and
        // location.
        vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
    }

    @Override
    protected void initActivityBaseView() {
        super.initActivityBaseView();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void initAfterMapCreated() {
        // Runs only after the map view exists and relies on vm having been read from the sticky
        // event before this point.
        mMapView.loadUserHistory(vm.user, vm.cl);
        mMapView.moveCameraTo(new THLatLng(vm.cl));
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_map_history_position;
    }

}
