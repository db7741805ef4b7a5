/*
 * Shows a full-window prompt about turning location off. Confirming posts a LocationOffEvent on
 * the default EventBus for other components to handle, while cancelling or tapping the root layout
 * just closes the screen. LocationOffTipActivity_ViewBinding routes the three clicks to onClick.
 */
package com.seltanex.soltefen.views.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.views.chat.event.LocationOffEvent;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LocationOffTipActivity extends BaseActivityV2 {

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, LocationOffTipActivity.class));
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    @Override
    protected void initActivityBaseView() {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations; with the
        // action bar hidden, the layout is not inset by either.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        hideActionBar();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.a_location_off_tip;
    }

    /**
     * The three ids share this handler; any other id falls through the switch and does nothing.
     */
    @OnClick({R.id.tvTurnOff, R.id.tvCancel, R.id.layoutRoot})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
            case R.id.layoutRoot:
                finish();
                break;
            case R.id.tvTurnOff:
                EventBus.getDefault().post(new LocationOffEvent());
                // Finishing waits 50 ms on the UI thread instead of happening right after the
                // post, so the activity stays open briefly after the event is sent.
                ThreadHelper.postUIThreadDelayed(this::finish, 50, TimeUnit.MILLISECONDS);
                break;
        }
    }
}
