/*
 * Lets the user pick when a time capsule is revealed and hands the choice to the listener through
 * onTimeDone. There are three kinds of choice: an age from the future-birthday dialog, a date from
 * the date picker, or a case string with a date from the type dialog's callback. Each path sets
 * the fields for its own kind, clears the rest, then notifies the listener. The listener can tell
 * the kind from which arguments are non-null.
 */
package com.seltanex.soltefen.views.diary;

import android.app.Activity;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.widgets.CustomTimeCapsuleTypeDialog;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.FutureDateSelectDialog;

import java.util.Calendar;
import java.util.Date;

public class TimecapsuleSendHelper implements CustomTimeCapsuleTypeDialog.OnCustomTimecapsuleTypeClickListener{

    private final Activity activity;
    private final Baby baby;
    public OnSetPostTimeListener onSetPostTimeListener;

    /**
     * Only the fields for the latest choice are non-null: an age alone, a date alone, or a case
     * with its date.
     */
    private Integer postTCRevealAge;
    private String postTCRevealCase;
    private Date postTCRevealOn;

    private DateSelectDialog customTimeDialog;
    private FutureDateSelectDialog mDateSelectedDialog;
    private CustomTimeCapsuleTypeDialog mShowPostDateDialog;


    public interface OnSetPostTimeListener{
        void onTimeDone(Integer postTCRevealAge, Date postTCRevealOn, String postTCRevealCase);
    }

    public TimecapsuleSendHelper(Activity a, Baby baby, OnSetPostTimeListener l){
        this.activity = a;
        this.baby = baby;
        onSetPostTimeListener = l;
    }

    @Override
    public void onCustomDateClicked(Date postTCRevealOn) {
        // The default upper limit is one year from now. showCustomDateDialog replaces it with a
        // hundred years after the birthday when the baby has one.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        showCustomDateDialog(postTCRevealOn, cal.getTimeInMillis());
    }

    @Override
    public void onCustomDateSelected(int dialogSelected, String postTCRevealCase, Date postTCRevealOn) {
        if (mShowPostDateDialog != null) {
            mShowPostDateDialog.dismiss();
        }

        this.postTCRevealOn = postTCRevealOn;

        // The age is cleared so the listener sees a date-based reveal, together with the case from
        // the type dialog.
        this.postTCRevealAge = null;
        this.postTCRevealCase = postTCRevealCase;
        if(onSetPostTimeListener != null){
            onSetPostTimeListener.onTimeDone(postTCRevealAge, postTCRevealOn, postTCRevealCase);
        }
    }

    @Override
    public void onShowFutureBirthday() {
        mDateSelectedDialog = new FutureDateSelectDialog(activity, R.style.theme_dialog_transparent2,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The dialog's selection is reported as an age. The case and date are
                        // nulled so an earlier date choice is not sent with it.
                        postTCRevealAge = mDateSelectedDialog.getDialogSelected();
                        postTCRevealCase = null;
                        postTCRevealOn = null;

                        mDateSelectedDialog.dismiss();
                        if(onSetPostTimeListener != null){
                            onSetPostTimeListener.onTimeDone(postTCRevealAge, postTCRevealOn, postTCRevealCase);
                        }
                    }
                }, baby.id);
        mDateSelectedDialog.show();
    }

    /**
     * Cancelling keeps whatever was chosen earlier, and the listener is not called.
     */
    @Override
    public void onCustomModeCancel() {
    }

    private void showCustomDateDialog(Date showPostDate, long maxTimeMillis) {
        Calendar during = Calendar.getInstance();
        Date time = new Date();
        // With no date passed in, the picker opens on the current moment.
        if(showPostDate != null){
            time = showPostDate;
        }
        during.setTime(time);

        customTimeDialog = new DateSelectDialog(activity, R.style.theme_dialog_transparent2, during,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // While the type dialog is open, the picked date goes back to that dialog
                        // instead of the listener. The fields stay as they are until that dialog
                        // reports its own selection.
                        if (mShowPostDateDialog != null && mShowPostDateDialog.isShowing()) {
                            Date dateSelect = customTimeDialog.getDateSelected();
                            mShowPostDateDialog.setCustomDate(dateSelect);
                        } else {
                            // A standalone pick is reported as a plain date with no case and no
                            // age.
                            postTCRevealOn = customTimeDialog.getDateSelected();

                            postTCRevealAge = null;
                            postTCRevealCase = null;
                            if(onSetPostTimeListener != null){
                                onSetPostTimeListener.onTimeDone(postTCRevealAge, postTCRevealOn, postTCRevealCase);
                            }
                        }
                        customTimeDialog.dismiss();
                    }
                }, "user_custom", maxTimeMillis, new String[0]);
        // With no baby or no birthday, the limit passed in stays; from onCustomDateClicked that is
        // one year ahead. A birthday in year N moves the limit into year N+100.
        if (baby != null) {
            Date day = baby.getBirthday();
            if (day != null) {
                // Latest selectable date is 100 years after the baby's birthday
                Calendar cal = Calendar.getInstance();
                cal.setTime(day);
                cal.add(Calendar.YEAR, 100);
                customTimeDialog.setMaxTime(cal.getTimeInMillis());
            }
        }
        customTimeDialog.show();
    }
}
