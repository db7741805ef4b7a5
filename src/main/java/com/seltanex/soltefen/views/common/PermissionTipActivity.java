/*
 * Shows a popup screen built from the a_permission_tip layout whose settings button calls the
 * inherited openAppSettings and then finishes; launchActivity starts it from any Context with no
 * extras, and the getIntentDataInActivityBase and loadDataOnCreate hooks do nothing.
 */
package com.seltanex.soltefen.views.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BasePopupActivity;

public class PermissionTipActivity extends BasePopupActivity{

    public static void launchActivity(Context context){
        Intent intent = new Intent(context, PermissionTipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {
        super.initActivityBaseView();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @OnClick(R.id.btnSettings)
    void onClickSettings(){
        openAppSettings();
        // Finishing right after the hand-off means that coming back from settings lands on the
        // screen below the popup, not on this tip again.
        finish();
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_permission_tip;
    }
}
