/*
 * Lets the user view and change a stored date for a member and send it to the server. A caller
 * starts it through launchActivity with a member. That call fills the static fall, birthday,
 * curStep and member fields and posts a sticky EnterBean, which getIntentDataInActivityBase reads
 * back. refreshStep draws the screen for the current step, and the date dialog updates fall and
 * birthday. Confirm sends birthday for the EnterBean member; success or the tvBaseOp button posts
 * EditLoverCloseEvent, which finishes every registered instance. Because the state is static,
 * instances stacked by forwardStep all read and change the same values.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.groupAlbum.event.EditLoverCloseEvent;
import com.seltanex.soltefen.widgets.DateSelectDialog;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditLoverActivity extends BaseActivityV2 {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.etInput)
    EditText etInput;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    @BindView(R.id.btnForgot)
    View btnForgot;
    @BindView(R.id.ivArrow)
    View ivArrow;
    @BindView(R.id.btnDay)
    View btnDay;

    /**
     * fall holds the chosen date in epoch milliseconds. Static, so it outlives the instance and is
     * reset only by launchActivity with a member.
     */
    private static Long fall;
    /**
     * Text shown in etInput and sent to the server as the new value; static like fall.
     */
    private static String birthday;

    /**
     * Picks what refreshStep draws; only 2 and 3 are handled, so any other value leaves the layout
     * as inflated.
     */
    private static int curStep;
    private static IMember member;

    /**
     * Read at creation from the sticky event; createToServer takes the member id from it, so it
     * must be non-null by the time confirm is pressed.
     */
    private EnterBean enterBean;

    /**
     * Seeds all static state before starting, so the new instance's refreshStep reads it. With a
     * null member both dates become null and step 2 shows its default title.
     */
    public static void launchActivity(Context context, IMember member) {
        EditLoverActivity.member = member;
        if(member != null) {
            fall = member.getMFallInLoveOn();
            birthday = EditLoverActivity.member.getUserEntity().fallInLoveOn;
        } else {
            fall = null;
            birthday = null;
        }
        curStep = 2;
        Intent intent = new Intent(context, EditLoverActivity.class);
        // Posted before startActivity so the sticky EnterBean is already stored when
        // getIntentDataInActivityBase runs during creation.
        EventBus.getDefault().postSticky(new EnterBean(member));
        context.startActivity(intent);
    }

    /**
     * Starts another instance without touching static state or posting anything. It shows whatever
     * curStep, fall and birthday hold and reuses the last sticky EnterBean.
     */
    public static void launchActivity(Context context){
        Intent intent = new Intent(context, EditLoverActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A sticky event stays stored until removed, so instances opened later by forwardStep read
        // the same EnterBean.
        enterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
        if(enterBean != null){
            member = enterBean.member;
        }
    }
    
    @Override
    protected void initActivityBaseView() {
        // Each instance registers here and unregisters in onDestroy, so one EditLoverCloseEvent
        // reaches all open instances.
        EventBus.getDefault().register(this);
        hideActionBar();

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for text set by code, so refreshStep and onDateSet update the confirm
                // state even though etInput is disabled.
                checkCanNext();
            }
        });
        // The filter also applies to text set by code, so a longer birthday string is cut to 15
        // characters.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // Runs after the watcher is attached, so setting birthday here already enables or dims
        // confirm.
        refreshStep();
        // Posted with a delay so the keyboard request runs after the current setup pass finishes.
        etInput.postDelayed(() -> KeyboardUtil.showKeyboard(etInput), 200);
    }
    
    @Override
    protected void loadDataOnCreate() {
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditLoverCloseEvent e){
        // Every registered instance handles this, so one post closes the whole stack of this
        // screen.
        finish();
    }

    private void checkCanNext(){
        // Whitespace-only text counts as empty: "  " trims to length 0, which disables confirm and
        // dims it to 40% alpha.
        if(etInput.getText().toString().trim().length() > 0) {
            btnConfirm.setEnabled(true);
            btnConfirm.setAlpha(1.0f);
        } else {
            btnConfirm.setEnabled(false);
            btnConfirm.setAlpha(0.4f);
        }
    }

    @Override
    public void onBackPressed() {
        // Decremented before leaving so the shared step matches the instance beneath; for example,
        // 3 goes back to 2.
        curStep--;
        super.onBackPressed();
    }

    private void forwardStep(){
        // The new instance draws itself from the static curStep, so callers set curStep first, as
        // the btnForgot case does.
        EditLoverActivity.launchActivity(this);
    }

    private void refreshStep(){
        switch (curStep){
            case 2:
                // tvBaseOp belongs to the base activity; step 2 hides it.
                tvBaseOp.setVisibility(View.GONE);
                // With a date, the title embeds DateHelper's gap to now plus one, so a gap of 0
                // shows 1.
                if(fall == null)
                    tvTitle.setText(R.string.create_lover_step2_title);
                else
                    tvTitle.setText(Html.fromHtml("你们在一起<font color='#FF458F'>" + (DateHelper.getGapCount(new Date(fall), new Date()) + 1) + "</font>天啦！"));
                tvSubTitle.setText(null);
                etInput.setText(birthday);
                etInput.setHint(R.string.create_lover_step2_hint);
                // Input is read-only; the value changes only through btnDay's dialog.
                etInput.setEnabled(false);
                tvDesc.setText(R.string.create_lover_step2_desc);
                btnConfirm.setText(R.string.confirm);
                btnForgot.setVisibility(View.GONE);
                ivArrow.setVisibility(View.VISIBLE);
                btnDay.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Step 3 shows tvBaseOp, whose click closes every instance without saving.
                tvBaseOp.setVisibility(View.VISIBLE);
                tvBaseOp.setText(R.string.later);
                if(fall == null) {
                    tvTitle.setText(R.string.create_lover_step3_title);
                    tvSubTitle.setText(R.string.create_lover_step3_subtitle);
                }else {
                    tvTitle.setText(Html.fromHtml("你们在一起<font color='#FF458F'>" + (DateHelper.getGapCount(new Date(fall), new Date()) + 1) + "</font>天啦！"));
                    tvSubTitle.setText(null);
                }
                etInput.setText(birthday);
                etInput.setHint(R.string.create_lover_step3_hint);
                etInput.setEnabled(false);
                tvDesc.setText(R.string.create_lover_step3_desc);
                btnConfirm.setText(R.string.confirm);
                btnForgot.setVisibility(View.GONE);
                ivArrow.setVisibility(View.VISIBLE);
                btnDay.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void submit(){
        createToServer();
    }

    @OnClick({R.id.btnConfirm, R.id.btnDay, R.id.btnForgot, R.id.tvBaseOp})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnConfirm:
                submit();
                break;
            case R.id.btnDay:
                changeDay();
                break;
            case R.id.btnForgot:
                // Set before forwardStep so the new instance renders step 3.
                curStep = 3;
                forwardStep();
                break;
            case R.id.tvBaseOp:
                // Closes all instances through their event subscriptions; nothing is sent to the
                // server.
                EventBus.getDefault().post(new EditLoverCloseEvent());
                break;
        }
    }

    private DateSelectDialog dlgDay;
    /**
     * The dialog is built once and reused. Its start date is fall at first opening, or today if
     * fall is null, and it is rebuilt only after the unknown-date choice clears dlgDay.
     */
    private void changeDay() {
        ActivityBaseHelper.hideSoftInput(this, etInput);
        if(dlgDay == null) {
            final Calendar c = Calendar.getInstance();
            if (fall != null) {
                c.setTimeInMillis(fall);
            } else {
                c.setTime(new Date());
            }

            dlgDay = new DateSelectDialog(this, R.style.theme_dialog_transparent2, c, onDateSet, false, -1L);
        }
        dlgDay.setCustomTitle(etInput.getHint().toString());
        // Refreshed on each show so dates after the current moment cannot be picked.
        dlgDay.setMaxTime(System.currentTimeMillis());
        dlgDay.show();
    }

    private final View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The unknown-date choice keeps fall and birthday unchanged and drops the dialog, so
            // the next open starts from the current fall.
            if(v.getId() == R.id.unknown_date_tv){
                dlgDay.dismiss();
                dlgDay = null;
            }else{
                // fall and birthday are set before refreshStep so the title recounts from the new
                // date.
                fall = dlgDay.getDateSelected().getTime();
                birthday = DateHelper.formatDate2Server(dlgDay.getDateSelected());
                refreshStep();
                etInput.setText(birthday);
                dlgDay.dismiss();
            }
        }
    };

    private void createToServer(){
        // Blocks repeat taps while the request runs; only the failure branch restores it, since
        // success closes the screen.
        btnConfirm.setClickable(false);
        showWaitingUncancelDialog();
        // Sends the id of the sticky EnterBean's member together with the current birthday text.
        FamilyServerFactory.updateFallInLoveOn(enterBean.member.getMId(), birthday, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int callbackTag, UserRelation userRelation) {
                // Other screens get the returned relation first, then every instance of this
                // screen closes.
                EventBus.getDefault().post(new MemberUpdateEvent(false, true, userRelation));
                EventBus.getDefault().post(new EditLoverCloseEvent());
            }

            @Override
            public void dataLoadFail(int callbackTag, ServerError e) {
                btnConfirm.setClickable(true);
                hideProgressDialog();
            }
        });
    }

    @Override
    public int onCreateBase() {
        return R.layout.edit_lover_activity;
    }

    /**
     * Carries the member to the new instance as a sticky EventBus event rather than as an intent
     * extra.
     */
    public static class EnterBean{
        public EnterBean(IMember member){
            this.member = member;
        }
        public IMember member;
    }
}
