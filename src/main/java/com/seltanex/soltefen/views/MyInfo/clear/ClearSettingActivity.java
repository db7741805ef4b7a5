/*
 * Lets the user pick a cleanup space setting, stored as an int under CLEAR_SETTING_SPACE in app
 * preferences, and marks the chosen row. loadDataOnCreate reads the stored value and shows exactly
 * one of four check marks. Each button writes its own value and then calls loadDataOnCreate again
 * to move the mark.
 */
package com.seltanex.soltefen.views.MyInfo.clear;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class ClearSettingActivity extends ActivityBase {
    /**
     * Defaults to Integer.MAX_VALUE when nothing is stored, which selects the fourth check mark.
     */
    private int currentClearSize = 0; // 当前的设定空间大小

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {
        // The three size labels below are filled from format strings: two with a size text and one
        // with the never text.
        setTitle(R.string.clear_main_title);

        ((TextView) findViewById(R.id.clear_setting_size1TV)).setText(Global.getString(R.string.clear_setting_size, "100MB"));
        ((TextView) findViewById(R.id.clear_setting_size2TV)).setText(Global.getString(R.string.clear_setting_size, "500MB"));
        ((TextView) findViewById(R.id.clear_setting_size3TV)).setText(Global.getString(R.string.clear_setting_never));
    }

    @Override
    protected void loadDataOnCreate() {
        currentClearSize = SharedPreferenceProvider.getInstance().getAppSP().getInt("CLEAR_SETTING_SPACE", Integer.MAX_VALUE);

        // All marks are hidden first, so only the one matched below is visible after a change.
        findViewById(R.id.clear_setting_IV1).setVisibility(View.GONE);
        findViewById(R.id.clear_setting_IV2).setVisibility(View.GONE);
        findViewById(R.id.clear_setting_IV3).setVisibility(View.GONE);
        findViewById(R.id.clear_setting_IV4).setVisibility(View.GONE);
        // Stored values map to marks as follows: 100 to the second, 500 to the third, and 1024 or
        // Integer.MAX_VALUE to the fourth. Any other value, such as the 30 stored by the first
        // button, selects the first.
        switch (currentClearSize) {
            case 100:
                findViewById(R.id.clear_setting_IV2).setVisibility(View.VISIBLE);
                break;
            case 500:
                findViewById(R.id.clear_setting_IV3).setVisibility(View.VISIBLE);
                break;
            case 1024:
            case Integer.MAX_VALUE:
                findViewById(R.id.clear_setting_IV4).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.clear_setting_IV1).setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.clear_setting_Btn1, R.id.clear_setting_Btn2, R.id.clear_setting_Btn3, R.id.clear_setting_Btn4})
    void clickBtns(View v) {
        switch (v.getId()) {
            case R.id.clear_setting_Btn1:
                currentClearSize = 30;
                break;
            case R.id.clear_setting_Btn2:
                currentClearSize = 100;
                break;
            case R.id.clear_setting_Btn3:
                currentClearSize = 500;
                break;
            case R.id.clear_setting_Btn4:
                currentClearSize = Integer.MAX_VALUE;
                break;
        }
        // The value is saved before the refresh so that loadDataOnCreate reads the new choice
        // back. An id outside the four cases leaves the previous value, which is written again.
        SharedPreferenceProvider.getInstance().putAppSPInt("CLEAR_SETTING_SPACE", currentClearSize);
        loadDataOnCreate();
    }

    @Override
    public int onCreateBase() {
        return R.layout.clear_setting_activity;
    }
}
