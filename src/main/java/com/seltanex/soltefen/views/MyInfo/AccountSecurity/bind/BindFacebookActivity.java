/*
 * Shows a screen that offers to connect a Facebook account, and the user cannot back out of it.
 * From here the user moves on through the skip menu item or through the bind callback's success,
 * and both go to the home screen. On creation it loads the locally stored authentications model,
 * then asks the server for settings and replaces that model with the server's authentications,
 * saving it on a background task. The bind callback updates the same shared authModel with the
 * platform result before going home. Each user step records a statistics event.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.AuthenticationsModel;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.SettingServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthSNSPlatformModel;
import com.seltanex.soltefen.repository.server.model.NotificationSettingModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;

import velvenor.freedom.os.executor.BackTaskEngine;

public class BindFacebookActivity extends SNSBaseActivity {
    /**
     * Linked-login state shared by both callbacks; it starts as the local copy and is replaced
     * once the settings request succeeds, so the bind callback may see either version.
     */
    private AuthenticationsModel authModel;
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_bind_facebook;
    }

    @Override
    protected void initActivityBaseView() {
        // With no title, no back button and the empty onBackPressed, this screen cannot be left by
        // going back.
        setTitle(null);
        hideBackBtn();
    }

    @Override
    protected void loadDataOnCreate() {
        authModel = AuthenticationsModel.getAuthenticationsModel();
        SettingServerFactory.getSettings(new THDataCallback<NotificationSettingModel>() {
            @Override
            public void dataLoadSuccess(int requestId, NotificationSettingModel data) {
                // Replaces the model instead of merging, so the server's list wins over the
                // locally stored one.
                authModel = new AuthenticationsModel(data.authentications);
                // Only the save runs off the main thread; the field is already replaced, so later
                // reads see the new model before the save finishes.
                BackTaskEngine.getInstance().submit(() -> authModel.saveAuthenticationsModel());
            }

            @Override
            public void dataLoadFail(int requestId, ServerError error) {
                // On failure authModel keeps the local copy loaded above.
                hideProgressDialog();
            }
        });
        THStatisticsUtils.recordEventOnlyToOurServer("login_connect_facebook", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.skip_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.skip_btn){
            // Skipping goes home without binding anything.
            THStatisticsUtils.recordEventOnlyToOurServer("login_connect_facebook_skip", null);
            toHome();
        }
        // Still passes the item to the base class after handling skip.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.bind_facebook)
    void bindClick(View v){
        // Only this id is bound to the method, so the switch has a single case.
        int id = v.getId();
        switch (id) {
            case R.id.bind_facebook:
                THStatisticsUtils.recordEventOnlyToOurServer("login_connect_facebook_click", null);
                break;
        }
    }

    /**
     * Handles a social platform link result: on success it merges the data into authModel, saves
     * it on the calling thread and goes home; with no model it only shows the generic failure
     * toast.
     */
    THDataCallback<AuthSNSPlatformModel> dealAuthSNSPlatformModelCallback = new THDataCallback<AuthSNSPlatformModel>() {
        @Override
        public void dataLoadSuccess(int requestId, AuthSNSPlatformModel data) {
            if(authModel!=null){
                authModel.updateAuthenticationModel(data);
                authModel.saveAuthenticationsModel();
                hideProgressDialog();
                toHome();
            }
            else {
                THToast.show(R.string.bind_facebook_fail);
            }
        }

        @Override
        public void dataLoadFail(int requestId, ServerError error) {
            // Prefers the server's message when it is non-empty, otherwise falls back to the
            // generic failure string.
            if(error != null && !TextUtils.isEmpty(error.error)){
                THToast.show(error.error);
            }else{
                THToast.show(R.string.bind_facebook_fail);
            }
            hideProgressDialog();
        }
    };

    private void toHome(){
        // Uses the application context, so starting home does not depend on this activity
        // instance.
        Global.startHome(SolteFenApplication.getInstance());
    }

    /**
     * Starts the screen with no extras; it needs no intent data.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BindFacebookActivity.class);
        context.startActivity(intent);
    }

    /**
     * Left empty so the back key is swallowed.
     */
    @Override
    public void onBackPressed() {
    }
}
