/*
 * Runs a three-step wizard that creates a "lover" group album: step 1 asks for a name, step 2 for
 * the day the couple met, and step 3 is reached when that day is forgotten and lets the user skip
 * it. Each step is a separate instance of this activity, and all of them share the static step
 * counter and answers. launchActivity with a source resets that state, while forwardStep and the
 * plain overload open the next screen without resetting it, and refreshStep draws whichever step
 * curStep names. Confirming on step 2 or 3, or tapping the later button, sends the member to the
 * server through createToServer. On success a MemberAddEvent closes every step screen still
 * registered, and the invite screen is opened.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.app.Activity;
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
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBRecommendServerSticker;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateLoverActivity extends BaseActivityV2 {

    /**
     * Shared by all open instances because it is static; values 1, 2 and 3 select what refreshStep
     * shows, and onBackPressed lowers it as a screen closes.
     */
    private static int curStep;// 当前第几步
    /**
     * Group name captured when step 1 is confirmed and read by createToServer.
     */
    private static String name;
    /**
     * Meeting date picked in the dialog, or null when it is unset or skipped; refreshStep derives
     * the day count from it.
     */
    private static Date date;
    /**
     * Server-formatted text of date, shown in the input on steps 2 and 3 and sent as fallInLoveOn;
     * null means no date.
     */
    private static String birthday;
    /**
     * Date dialog, created on first use and kept per instance; it is dropped when the user picks
     * the unknown-date option, so the next open builds a new one.
     */
    private DateSelectDialog dlgDay;
    /**
     * Kept across steps: only an intent carrying a from extra overwrites it, and it is forwarded
     * to the invite screen.
     */
    private static String from;// 创建来源，如 register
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

    private boolean isRegister() {
        return "register".equals(from);
    }

    /**
     * Entry point for a new wizard: it resets every shared answer and sets the step to 1 before
     * starting, since refreshStep would otherwise show values left from an earlier run.
     */
    public static void launchActivity(Context context, String from) {
        curStep = 1;
        name = null;
        date = null;
        birthday = null;

        Intent i = new Intent(context, CreateLoverActivity.class);
        i.putExtra("from", from);
        context.startActivity(i);
    }

    /**
     * Opens the next step screen without touching the shared state, so the new instance renders
     * whatever curStep the caller has just set; no from extra is added.
     */
    public static void launchActivity(Context context) {
        Intent i = new Intent(context, CreateLoverActivity.class);
        context.startActivity(i);
    }

    @Override
    public int onCreateBase() {
        return R.layout.create_lover_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // A missing extra leaves the static from as the first screen set it.
        String tmp = getIntent().getStringExtra("from");
        if (tmp != null) {
            from = tmp;
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void initActivityBaseView() {

        // Registered until onDestroy, so every step screen still on the stack receives
        // MemberAddEvent and closes once creation succeeds.
        EventBus.getDefault().register(this);

        hideActionBar();

        // The watcher is attached before refreshStep, so the text that refreshStep puts into the
        // field also runs checkCanNext and sets the button state for the step.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCanNext();
            }
        });

        // The 15-character cap applies to whatever the field holds, including the name typed in
        // step 1.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});


        refreshStep();
        // The keyboard request is posted through the field and runs 200 ms later rather than at
        // once.
        etInput.postDelayed(()->{
            KeyboardUtil.showKeyboard(etInput);
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        finish();
    }

    /**
     * Confirm is usable only when the field holds non-blank text; on steps 2 and 3 the field is
     * disabled and filled only from the chosen date, so confirm stays dimmed at 0.4 alpha until a
     * date is picked.
     */
    private void checkCanNext() {
        if (etInput.getText().toString().trim().length() > 0) {
            btnConfirm.setEnabled(true);
            btnConfirm.setAlpha(1);
        } else {
            btnConfirm.setEnabled(false);
            btnConfirm.setAlpha(0.4f);
        }
    }

    /**
     * Lowers the shared counter as this screen closes, so the revealed screen counts forward from
     * its own step; for example going back from step 2 sets 1, and confirming step 1 again raises
     * it to 2.
     */
    @Override
    public void onBackPressed() {
        --curStep;
        super.onBackPressed();
    }

    /**
     * Stacks a new instance on top of this one; the caller must update curStep first.
     */
    private void forwardStep() {
        launchActivity(this);
    }

    private void refreshStep() {
        switch (curStep) {
            case 1:// 分组名称
                // tvBaseOp is shown only on step 3, where it acts as the later button that submits
                // without a date.
                tvBaseOp.setVisibility(View.GONE);

                tvTitle.setText(R.string.create_lover_step1_title);
                tvSubTitle.setText(null);
                etInput.setText(name);
                etInput.setHint(R.string.create_lover_step1_hint);
                etInput.setEnabled(true);
                tvDesc.setText(R.string.create_lover_step1_example);
                btnConfirm.setText(R.string.next);
                btnForgot.setVisibility(View.GONE);
                ivArrow.setVisibility(View.GONE);
                btnDay.setVisibility(View.GONE);
                break;
            case 2:// 相识纪念日
                tvBaseOp.setVisibility(View.GONE);

                if (date == null)
                    tvTitle.setText(R.string.create_lover_step2_title);
                else {
                    // The day count is the DateHelper.getGapCount result plus one, so a gap of 0
                    // shows day 1 and a gap of 9 shows 10.
                    int days = DateHelper.getGapCount(date, new Date()) + 1;
                    tvTitle.setText(Html.fromHtml("你们在一起<font color='#FF458F'>" + days + "</font>天啦！"));
                }
                tvSubTitle.setText(null);
                etInput.setText(birthday);
                etInput.setHint(R.string.create_lover_step2_hint);
                // The field is disabled here; its text comes only from the date dialog opened by
                // btnDay.
                etInput.setEnabled(false);
                tvDesc.setText(R.string.create_lover_step2_desc);
                btnConfirm.setText(R.string.confirm);
                btnForgot.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.VISIBLE);
                btnDay.setVisibility(View.VISIBLE);
                break;
            case 3:// 忘了日期
                tvBaseOp.setVisibility(View.VISIBLE);
                tvBaseOp.setText(R.string.later);

                if (date == null) {
                    // With no date yet, step 3 shows its own prompt and subtitle; once a date is
                    // picked it shows the same day count as step 2.
                    tvTitle.setText(R.string.create_lover_step3_title);
                    tvSubTitle.setText(R.string.create_lover_step3_subtitle);
                } else {
                    int days = DateHelper.getGapCount(date, new Date()) + 1;
                    tvTitle.setText(Html.fromHtml("你们在一起<font color='#FF458F'>" + days + "</font>天啦！"));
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

    private void submit() {
        createToServer();
    }

    @OnClick({R.id.btnConfirm, R.id.btnForgot, R.id.btnDay, R.id.tvBaseOp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                if (curStep == 1) {
                    // The raw text is stored; trimming is used only to enable the button, so
                    // leading or trailing spaces stay in the name.
                    name = etInput.getText().toString();
                    // The counter is raised before forwardStep so the new instance renders step 2.
                    ++curStep;
                    forwardStep();
                } else {
                    // The visible step's field holds the date it shows; the shared value may have
                    // been changed by a later step.
                    birthday = etInput.getText().toString();
                    submit();
                }
                break;
            case R.id.btnDay:
                changeDay();
                break;
            case R.id.btnForgot:
                curStep = 3;// 进入忘记相识纪念日步骤
                // Clearing the date makes step 3 open with its no-date title and an empty field,
                // which keeps confirm disabled until a date is picked.
                birthday = null;
                date = null;
                forwardStep();
                break;
            case R.id.tvBaseOp:
                // The later button submits with date and birthday cleared, so fallInLoveOn is sent
                // as null.
                birthday = null;
                date = null;
                submit();
                break;
        }
    }

    private void changeDay() {
        // The keyboard is hidden before the dialog opens.
        ActivityBaseHelper.hideSoftInput(this, etInput);

        // Built once per instance starting from today's calendar; later opens reuse the same
        // dialog.
        if (dlgDay == null) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            dlgDay = new DateSelectDialog(this, R.style.theme_dialog_transparent2,
                    c,
                    onDateSet, false, -1);
        }
        // The title follows the current step's hint, and the maximum is reset to the current time
        // on each open, so no future date can be chosen.
        dlgDay.setCustomTitle(etInput.getHint().toString());
        dlgDay.setMaxTime(System.currentTimeMillis());
        dlgDay.show();
    }

    private final View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The unknown-date option only closes and drops the dialog; date and birthday keep
            // their values.
            if (v.getId() == R.id.unknown_date_tv) {
                dlgDay.dismiss();
                dlgDay = null;
                return;
            }
            // Any other click is taken as a confirmed choice: the date is stored, formatted for
            // the server and shown in the field, which enables confirm through the watcher, and
            // refreshStep redraws the title with the day count.
            date = dlgDay.getDateSelected();
            birthday = DateHelper.formatDate2Server(date);
            etInput.setText(birthday);

            refreshStep();
            dlgDay.dismiss();
        }
    };

    private void createToServer() {
        THStatisticsUtils.record2Umeng("album_create_group_next", "type", "lover");
        // Confirm stops taking clicks and a non-cancelable wait dialog is shown, so a second
        // submission cannot start while the request is pending; dataLoadFail restores both.
        btnConfirm.setClickable(false);
        showWaitingUncancelDialog();

        String userId = "" + UserProvider.getUserId();

        // The new member is built relative to the current user's own member, looked up in
        // MemberProvider by the user id as a string, with "group_album" as the relation.
        IMember m = MemberProvider.createMemberByRelation(new UserEntity(),
                MemberProvider.getInstance().getMemberById(userId), "group_album");
        m.setMName(name);
        m.getUserEntity().groupType = "lover";
        // birthday is null when the date was skipped or never chosen.
        m.getUserEntity().fallInLoveOn = birthday;

        FamilyServerFactory.create(userId,
                m,
                null,
                new THDataCallback<UserRelation>() {

                    @Override
                    public void dataLoadSuccess(int code, UserRelation data) {
                        // The new member is cached and made the selected one before any event is
                        // posted.
                        MemberProvider.getInstance().addMemberToCache(data);
                        MemberProvider.getInstance().setCurrentSelectedMemberId(data.getMId());

                        // Recommended stickers for the new member are fetched through
                        // ThreadHelper.runOnPrimeThread and each one's SVG is cached; a null
                        // result or null list is skipped, and nothing later in this callback uses
                        // them.
                        ThreadHelper.runOnPrimeThread(()->{
                            BBRecommendServerSticker rss = MediaProcessFactory.recommendationStickers(data.getBabyId(), true);
                            if(rss!= null){
                                ArrayList<BBStickerV2CoreBean> stks = rss.getRecommendStickers();
                                if(stks != null){
                                    for (BBStickerV2CoreBean stk: stks) {
                                        stk.asyncSaveSVGCache(null,null);
                                    }
                                }
                            }
                        });

                        // MemberAddEvent closes every step screen through onEvent;
                        // SwitchTimelineEvent follows 500 ms later on the UI thread.
                        EventBus.getDefault().post(new MemberAddEvent(data));
                        ThreadHelper.postUIThreadDelayed(() -> {
                            EventBus.getDefault().post(new SwitchTimelineEvent(data));
                        }, 500, TimeUnit.MILLISECONDS);

                        // The invite screen receives the member with its member list set to just
                        // the current user, with can_manage permission.
                        UserEntity ue = new UserEntity(UserProvider.getUser());
                        ue.permission = "can_manage";
                        List<UserEntity> listUe = new ArrayList<>();
                        listUe.add(ue);
                        data.setFamilyMembers(listUe);

                        GroupAlbumInviteActivity.launchActivity(CreateLoverActivity.this, data, "lover", from, "lover");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        // Failure only undoes the submit lock; the shared answers stay, so the
                        // user can confirm again.
                        btnConfirm.setClickable(true);
                        hideProgressDialog();
                    }
                });
    }
}
