package com.seltanex.soltefen.views.timecaps.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.timecaps.view.EmailItemView;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Collects a subject, a send time and email rows. Results go to the listener, with the emails
 * joined by commas.
 */
public class CompleteReceiverInfoDialog extends BaseDialog {
    @BindView(R.id.ll_mail_layout)
    LinearLayout sendMailLayout;
    @BindView(R.id.subject_layout)
    LinearLayout subjectLayout;
    @BindView(R.id.mail_subject_et)
    EditText subjectEt;
    @BindView(R.id.send_time_layout)
    LinearLayout sendTimeLayout;
    @BindView(R.id.send_time_tv)
    TextView sendTimeTv;
    @BindView(R.id.add_mail_tv)
    TextView addMailTv;
    OnSetReceiverListener mListener;

    String subject;
    Date sendTime;
    String emails;
    List<EmailItemView> emailViews;
    Timer timer;

    @Override
    public int getLayoutInflate() {
        return R.layout.complete_receiver_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        ButterKnife.bind(this, v);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(300), null);
        emailViews = new ArrayList<>();

        // setData reads subject, sendTime and emails, so these must be set before the dialog's
        // view is created.
        setData();
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public void setListener(OnSetReceiverListener listener) {
        this.mListener = listener;
    }

    public interface OnSetReceiverListener {
        void onSetDone(String subject, Date sendTime, String emails);
    }

    private void setData() {

        if (!TextUtils.isEmpty(subject)) {
            subjectEt.setText(subject);
            // Puts the cursor after the prefilled subject.
            subjectEt.setSelection(subject.length());
        }
        sendTimeTv.setText(sendTime != null ? DateHelper.prettifyDate(sendTime) : "");
        initAddEmailView();
    }

    private void initAddEmailView() {
        if (TextUtils.isEmpty(emails)) return;
        String[] split = emails.split(",");
        for (String email : split) {
            if (!TextUtils.isEmpty(email))
                addEmail(email);
        }
    }

    private void addEmail(String email) {
        EmailItemView emailItemView = new EmailItemView(getContext());
        if (!TextUtils.isEmpty(email)) {
            emailItemView.setEmail(email);
        }
        emailItemView.setOnDeleteListener(new EmailItemView.OnDeleteListener() {
            @Override
            public void onDelete(View view) {
                sendMailLayout.removeView(view);
                emailViews.remove(view);
                // The add button reappears once fewer than three rows remain.
                if (emailViews.size() < 3) {
                    addMailTv.setVisibility(View.VISIBLE);
                }
            }
        });
        sendMailLayout.addView(emailItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        emailViews.add(emailItemView);
        emailItemView.setFocus();
        // The add button hides at three rows. Rows from the initial string are all added
        // regardless of this limit.
        if (emailViews.size() >= 3) {
            addMailTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick({R.id.subject_layout, R.id.mail_subject_et, R.id.send_time_layout, R.id.add_mail_tv, R.id.btn_done, R.id.btn_cancel})
    public void onClick(View view) {
        // Both highlights are cleared first so that only the tapped section stays selected.
        subjectLayout.setSelected(false);
        sendTimeLayout.setSelected(false);
        switch (view.getId()) {
            case R.id.subject_layout:
            case R.id.mail_subject_et:
                subjectLayout.setSelected(true);
                break;
            case R.id.send_time_layout:
                sendTimeLayout.setSelected(true);
                Calendar c = Calendar.getInstance();
                // Limits the picker to one year from now, unless a birthday below replaces the
                // limit.
                c.add(Calendar.YEAR, 1);
                showCustomDateDialog(sendTime, c.getTimeInMillis());
                break;
            case R.id.add_mail_tv:
                addEmail("");
                // Only the first add tap schedules the keyboard toggle. It runs 50 ms later on the
                // Timer's own thread.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, 0);
                            timer.cancel();
                        }
                    }, 50);
                }
                break;
            case R.id.btn_done:
                chooseDone();
                // Dismisses even when chooseDone returns early on an empty subject. In that case
                // the toast shows and the listener is not called.
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    private void chooseDone() {
        // A subject is required; without one the listener is not called.
        if (TextUtils.isEmpty(subjectEt.getText().toString())) {
            THToast.show(Global.getString(R.string.no_subject_tips));
            return;
        }
        if (mListener != null) {
            mListener.onSetDone(subjectEt.getText().toString(), sendTime, getEmails());
        }
    }

    /**
     * Returns null when there are no rows, and an empty string when every row is blank. Example:
     * rows "a", "" and "b" build ",a,b", and the leading comma is dropped to give "a,b".
     */
    private String getEmails() {
        if (emailViews.size() == 0)
            return null;
        StringBuilder sb=new StringBuilder();
        for (EmailItemView emailItemView : emailViews) {
            if (!TextUtils.isEmpty(emailItemView.getValue())) {
                sb.append(",");
                sb.append(emailItemView.getValue());
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }


    DateSelectDialog customTimeDialog;

    /**
     * 显示自定义选择时间对话框
     */
    private void showCustomDateDialog(Date cd, long maxTime) {
        Calendar customDate = Calendar.getInstance();
        // With no send time set, the picker starts at the current time.
        if (cd == null) {
            cd = new Date();
        }
        customDate.setTime(cd);

        customTimeDialog = new DateSelectDialog(getActivity(), R.style.theme_dialog_transparent2, customDate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the picked date and shows it in prettified form.
                sendTime = customTimeDialog.getDateSelected();
                sendTimeTv.setText(DateHelper.prettifyDate(sendTime));
                customTimeDialog.dismiss();
            }
        }, "user_custom", maxTime, new String[0]);

        //设置最大时间
        if (BabyProvider.getInstance().getCurrentBaby() != null
                && BabyProvider.getInstance().getCurrentBaby().getBirthday() != null) {

            Date baseDate = BabyProvider.getInstance().getCurrentBaby().getBirthday();
            Calendar baseC = Calendar.getInstance();
            baseC.setTime(baseDate);
            // The maximum is birthday plus 100 years, which replaces the one-year limit passed in.
            baseC.add(Calendar.YEAR, 100);
            customTimeDialog.setMaxTime(baseC.getTimeInMillis());
        }

        customTimeDialog.show();
    }

    /**
     * initView reads these fields, so they must be assigned before the dialog's view is created.
     */
    public static void showDialog(FragmentManager fm, String subject, Date sendTime, String emails, OnSetReceiverListener mListener) {
        CompleteReceiverInfoDialog completeReceiverInfoDialog = new CompleteReceiverInfoDialog();
        completeReceiverInfoDialog.show(fm);
        completeReceiverInfoDialog.setSubject(subject);
        completeReceiverInfoDialog.setSendTime(sendTime);
        completeReceiverInfoDialog.setEmails(emails);
        completeReceiverInfoDialog.setListener(mListener);
    }
}
