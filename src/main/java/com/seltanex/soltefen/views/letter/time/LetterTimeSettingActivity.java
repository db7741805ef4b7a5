/*
 * Lets the user choose when a time capsule letter is revealed: either on a calendar date or after
 * a number of offline days. getIntent copies the capsule's values into a ViewModel and posts it as
 * a sticky EventBus event, and getIntentDataInActivityBase takes it back out. All edits go to that
 * ViewModel until saveTime copies them into the capsule. Opened for a new capsule, the screen
 * shows a Next button that saves and moves on to writing the letter. Opened for an existing
 * capsule, it shows a Done menu item that saves, posts LetterTimeUpdatedEvent and closes; a
 * PostTimeCapsuleEvent also closes it.
 */
package com.seltanex.soltefen.views.letter.time;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.soltefen.views.letter.time.event.LetterTimeUpdatedEvent;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.THToast;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LetterTimeSettingActivity extends ActivityBase {
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.layoutSetDate)
    View layoutSetDate;
    @BindView(R.id.layoutNoDate)
    View layoutNoDate;
    @BindView(R.id.tvSendTitle)
    TextView tvSendTitle;
    @BindView(R.id.tvSendTime)
    TextView tvSendTime;
    @BindView(R.id.tvNoDateHint)
    TextView tvNoDateHint;
    @BindView(R.id.btnToggle)
    TextView btnToggle;
    /**
     * Not bound by ButterKnife; it is set in onCreateOptionsMenu, and only when Next is hidden.
     */
    TextView btnDone;

    /**
     * Each dialog is created on first use and then reused, so it keeps the last choice between
     * openings.
     */
    private OfflineDaysSelectDlg dlgNoDate;
    private DateSelectDialog dlgSetDate;

    private final boolean disableBack = false;

    /**
     * Starts a new capsule from TimeCapsuleFactory with the Next button shown, so the user goes on
     * to write the letter.
     */
    public static void launchActivity(Context context) {
        launchActivity(context, TimeCapsuleFactory.createNewTimeCapsule(), true);
    }
    /**
     * Edits an existing capsule; Next is hidden and the Done menu item saves instead.
     */
    public static void launchActivity(Context context, TimeCapsule item) {
        launchActivity(context, item, false);
    }
    public static void launchActivity(Context context, TimeCapsule item, boolean showBtnNext) {
        context.startActivity(getIntent(context, item, showBtnNext));
    }

    /**
     * Builds an intent with no extras, because the capsule travels in a sticky ViewModel event
     * instead. Date mode is chosen only when the capsule has no offline days: for example, a
     * capsule with reveal_offline_days 15 opens in offline mode showing 15 days.
     */
    public static Intent getIntent(Context context, TimeCapsule item, boolean showBtnNext) {
        ViewModel model = new ViewModel();
        model.tc = item;
        model.reveal_on = item.reveal_on;
        model.reveal_offline_days = item.reveal_offline_days;
        model.showNext = showBtnNext;
        model.setDate = item.reveal_offline_days == null;

        Intent it = new Intent(context, LetterTimeSettingActivity.class);
        // Posted before the intent is started, so the event already exists when the activity reads it.
        EventBus.getDefault().postSticky(model);
        return it;
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_letter_time_setting;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event keeps a later launch from reading this ViewModel again. The
        // capsule inside is the same object the caller passed, so saveTime writes straight into
        // it.
        mData = EventBus.getDefault().removeStickyEvent(ViewModel.class);
        if(mData == null || mData.tc == null) {
            THToast.show(R.string.load_failed);
            finish();
        }
        // Registered so that a PostTimeCapsuleEvent can close this screen; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        getActionbarBase().setElevation(0);
        // The mode toggle starts hidden, and while it is hidden the mode stays as getIntent chose
        // it.
        btnToggle.setVisibility(View.GONE);
        showSetting();
        if(mData.showNext) {
            btnNext.setVisibility(View.VISIBLE);
            getActionbarBase().setTitle(ResourceUtils.getString(R.string.letter_add));
        }
        else {
            btnNext.setVisibility(View.GONE);
            getActionbarBase().setTitle(null);
        }
        refreshOp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Done appears only for an existing capsule; a new capsule moves on through Next instead.
        if(!mData.showNext) {
            this.getMenuInflater().inflate(R.menu.actionbar_menu_tv, menu);
            MenuItem item = menu.findItem(R.id.textView);
            btnDone = (TextView) item.getActionView();
            btnDone.setText(ResourceUtils.getString(R.string.done));
            // Writes the edits into the capsule before posting, so listeners of
            // LetterTimeUpdatedEvent see the new values. Leaving without Done leaves the capsule
            // unchanged.
            btnDone.setOnClickListener((view)->{
                saveTime();
                EventBus.getDefault().post(new LetterTimeUpdatedEvent());
                finish();
            });
        }
        return true;
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Redraws the time row for the current mode. The text is cleared first so that a value from
     * the other mode never lingers. A date shows only when its time is after the epoch, and a day
     * count only when it is above zero. The toggle is labelled with the mode it would switch to.
     */
    private void showSetting() {
        tvSendTime.setText(null);
        if(mData.setDate) {
            layoutSetDate.setVisibility(View.VISIBLE);
            layoutNoDate.setVisibility(View.GONE);
            tvSendTitle.setText(R.string.letter_set_date_time);
            tvSendTime.setHint(R.string.letter_set_date_time_hint);
            if(mData.reveal_on != null && mData.reveal_on.getTime() > 0)
                tvSendTime.setText(DateHelper.formatYMDDate(mData.reveal_on));
            tvNoDateHint.setVisibility(View.INVISIBLE);
            btnToggle.setText(R.string.letter_no_date_title);
        }
        else {
            layoutSetDate.setVisibility(View.GONE);
            layoutNoDate.setVisibility(View.VISIBLE);
            tvSendTitle.setText(R.string.letter_no_date_time);
            tvSendTime.setHint(R.string.letter_no_date_time_hint);
            if(mData.reveal_offline_days != null && mData.reveal_offline_days > 0)
                tvSendTime.setText(ResourceUtils.getString(R.string.letter_offline_days, mData.reveal_offline_days));
            tvNoDateHint.setVisibility(View.VISIBLE);
            btnToggle.setText(R.string.letter_set_date_title);
        }
    }

    /**
     * Next is enabled only once the active mode has a value; for example, date mode with reveal_on
     * null keeps it disabled. When Next is hidden this does nothing.
     */
    private void refreshOp() {
        if(mData.showNext) {
            if(mData.setDate)
                btnNext.setEnabled(mData.reveal_on != null);
            else
                btnNext.setEnabled(mData.reveal_offline_days != null);
        }
    }

    /**
     * Copies both values as they stand; choosing in either dialog sets one of them and nulls the
     * other.
     */
    private void saveTime() {
        mData.tc.reveal_on = mData.reveal_on;
        mData.tc.reveal_offline_days = mData.reveal_offline_days;
    }

    @OnClick({R.id.tvSendTime, R.id.btnToggle, R.id.btnNext})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToggle:
                // Only the display changes; both stored values are kept, so switching back shows
                // the earlier choice.
                mData.setDate = !mData.setDate;
                showSetting();
                break;
            case R.id.tvSendTime:
                ActivityBaseHelper.hideSoftInput(this, tvSendTime);
                if(mData.setDate) {
                    // The dialog starts on the saved date, or on today when none is set. This
                    // matters only the first time, since the dialog is then reused.
                    Date d = mData.reveal_on;
                    if(d == null)
                        d = new Date();
                    if(dlgSetDate == null) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        dlgSetDate = new DateSelectDialog(this, R.style.theme_dialog_transparent2, c, (v1) -> {
                            // A date and an offline-day count exclude each other, so choosing a
                            // date clears the count.
                            mData.reveal_on = dlgSetDate.getDateSelected();
                            mData.reveal_offline_days = null;
                            tvSendTime.setText(DateHelper.formatYMDDate(mData.reveal_on));
                            dlgSetDate.dismiss();
                            refreshOp();
                        }, "user_custom", System.currentTimeMillis(), new String[0]);
                    }
                    dlgSetDate.show();
                }
                else {
                    if(dlgNoDate == null) {
                        // The dialog preselects the option nearest to the current day count.
                        dlgNoDate = new OfflineDaysSelectDlg(this, R.style.theme_dialog_transparent2, mData.reveal_offline_days, (v1)-> {
                            int d = dlgNoDate.getDay();
                            // Choosing a day count clears the date, the mirror of the date dialog.
                            mData.reveal_on = null;
                            mData.reveal_offline_days = d;
                            tvSendTime.setText(ResourceUtils.getString(R.string.letter_offline_days, mData.reveal_offline_days));
                            dlgNoDate.dismiss();
                            refreshOp();
                        });
                    }
                    dlgNoDate.show();
                }
                break;
            // Saves into the capsule and goes on to write the letter, to the album's own member.
            // The screen closes when a PostTimeCapsuleEvent arrives.
            case R.id.btnNext:
                saveTime();
                mData.tc.initToMembers();
                FutureLetterWriteActivity.launchEditActivity(this, mData.tc, null);
                break;
        }
    }

    /**
     * Runs on the main thread because it finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostTimeCapsuleEvent message) {
        finish();
    }

    private ViewModel mData;
    /**
     * Working copy of the capsule's reveal settings plus two screen flags: showNext picks the
     * new-versus-existing flow, and setDate picks the active mode.
     */
    static class ViewModel {
        TimeCapsule tc;
        Date reveal_on;
        Integer reveal_offline_days;
        boolean showNext;
        boolean setDate;
    }

}
