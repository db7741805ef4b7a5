/*
 * A screen that asks for location permission after registration and then always leads on to the
 * main screen, whether the user grants, refuses or skips. If both location permissions are already
 * granted when the views are set up, it skips at once without showing anything.
 */
package com.seltanex.soltefen.views.familytree.create;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

public class RegisterRequestLocationActivity extends BaseActivityV2{

    /**
     * Starts the screen with a bare intent; no extras are read, as getIntentDataInActivityBase is
     * empty.
     */
    public static void launchActivity(Context context){
        Intent intent = new Intent(context, RegisterRequestLocationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.register_request_location_activity;
    }

    RxPermissions rxPermissions;

    @Override
    protected void initActivityBaseView() {
        hideActionBar();

        ivBaseBack.setVisibility(View.GONE);
        tvBaseOp.setText(R.string.skip);

        // Must be created before any click, because onClick uses this instance to issue the
        // permission request.
        rxPermissions = new RxPermissions(this);
        // Both fine and coarse must be granted to bypass the prompt; one alone still shows the
        // screen.
        if(rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)){
            skip();
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    /**
     * Sets the skipped flag before launching the main screen, then finishes so this screen is not
     * left in the back stack.
     */
    private void skip(){
        GlobalData.gIsRegisterRequestLocationSkipped = true;
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    @OnClick({R.id.btnNext, R.id.tvBaseOp})
    void onClick(View v){
        switch (v.getId()){
            case R.id.btnNext:
                // RxPermissions emits a single Boolean for the pair, true only when every
                // requested permission is granted.
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new BaseRxSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean isGranted) {
                                if(isGranted) {
                                    THLocation.reported = false;
                                    THLocation.getLocation(RegisterRequestLocationActivity.this, false);
                                }

                                // Runs on both outcomes, so a refusal still moves on to the main
                                // screen; only a granted request starts a location fetch first.
                                RegisterRequestLocationActivity.this.skip();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                break;
            case R.id.tvBaseOp:
                skip();
                break;
        }
    }

    /**
     * Empty body swallows Back, so the only ways out are the next button and the skip text.
     */
    @Override
    public void onBackPressed() {

    }
}
