/*
 * Shows a dialog listing babies for the user to pick from and passes row taps to the caller's
 * listener. With a null or empty list, or on back press, it dismisses itself and finishes the host
 * activity.
 */
package com.seltanex.soltefen.views.upload.post;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.widgets.DialogForSolteFen;

import java.util.List;

public class DialogPickBuddyPost extends DialogForSolteFen {
    private final List<Baby> babyList;
    private ListView listView;
    private final Activity mActivity;
    private final AdapterView.OnItemClickListener onItemClickListener;
    private SelectBabyAdapter selectBabyAdapter;

    public DialogPickBuddyPost(Activity activity, AdapterView.OnItemClickListener listener, List<Baby> babyList) {
        super(activity, R.style.theme_dialog_transparent2);
        this.onItemClickListener = listener;
        this.mActivity = activity;
        this.babyList = babyList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setFocusDismiss(false);
        setNoButton();
        setTitle(Global.getString(R.string.dlg_pick_baby_post));
        setContentView(R.layout.dialog_select_baby_post);
        this.listView = (ListView) findViewById(R.id.listView);
        this.selectBabyAdapter = new SelectBabyAdapter(this.mActivity, this.babyList);
        List<Baby> list = this.babyList;
        // Null or empty input closes the dialog and finishes the activity straight away; the
        // adapter is built either way but attached only when there are babies.
        if (list == null || list.size() == 0) {
            dealNoBaby();
        } else {
            this.listView.setAdapter(this.selectBabyAdapter);
        }
        this.listView.setOnItemClickListener(this.onItemClickListener);
    }

    @Override
    public void onBackPressed() {
        // With setCancelable(false), the base onBackPressed alone would ignore the key; here back
        // also dismisses the dialog and finishes the activity.
        dealNoBaby();
        super.onBackPressed();
    }

    private void dealNoBaby() {
        dismiss();
        this.mActivity.finish();
    }
}
