/*
 * Screen that creates a child or pet member under the logged-in user's main member, in two steps.
 * The first step is a details form with name, birthday, gender and relation. The second is an
 * avatar step. A single mutable member object holds the choices. Pressing create validates the
 * form, copies its values into the member and shows the avatar step. The picker result sets the
 * avatar, and pressing done sends the member to the server. On success from registration, the
 * screen stays open and offers another baby, a pet or skipping on. Otherwise it posts events,
 * opens the invite page and closes. The addPet flag switches every view between pet and baby modes
 * and can change while the screen is open.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.WordUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ServerImage;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.soltefen.views.VideoSpace.helper.THPurchaseHelper;
import com.seltanex.soltefen.views.familytree.create.event.FinishAddBabyForRegisterActivityEvent;
import com.seltanex.soltefen.views.familytree.events.CreateBabyAfterRegisterEvent;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.soltefen.views.familytree.invite.ShareMemberAfterCreateActivity;
import com.seltanex.soltefen.views.familytree.management.FindChildrenActivity;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.LayoutGetGender;
import com.seltanex.soltefen.widgets.LayoutGetRelationship;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.widgets.adapter.BabyGridAdapter;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.schedulers.Schedulers;

public class CreateMemberActivity extends BaseActivityV2 {
    /**
     * Starts the screen in child mode, with addPet set to false.
     */
    public static void launchActivity(Context context, boolean isFromRegister) {
        launchActivity(context, isFromRegister, false);
    }

    /**
     * The two flags travel as the "flag" and "action" extras and are read back in
     * getIntentDataInActivityBase. An AppCompatActivity caller starts the screen for a result with
     * request code 19052, which later receives RESULT_OK after a normal create. Any other context
     * uses plain startActivity, so no result comes back.
     */
    public static void launchActivity(Context context, boolean isFromRegister, boolean addPet) {
        Intent intent = new Intent(context, CreateMemberActivity.class);
        intent.putExtra("flag", isFromRegister);
        intent.putExtra("action", addPet);
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(intent, 19052);
        } else {
            context.startActivity(intent);
        }
    }

    @BindView(R.id.add_baby_for_register_back_btn)
    View mBackBtn;
    @BindView(R.id.add_baby_for_register_invite_btn)
    View mInviteBtn;
    @BindView(R.id.relation_tv)
    TextView titleTv;
    @BindView(R.id.fake_title_tv)
    TextView fakeTitleTv;
    @BindView(R.id.fake_layout)
    ViewGroup fakeLayout;
    @BindView(R.id.simple_info_layout)
    LinearLayout simpleInfoLayout;
    @BindView(R.id.layoutGetGender)
    LayoutGetGender layoutGetGender;
    @BindView(R.id.layoutGetRelationship)
    LayoutGetRelationship layoutGetRelationship;
    @BindView(R.id.txtName)
    EditText txtName;
    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.btn_create)
    TextView tvCreate;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.RVBaby)
    RecyclerView RVBaby;
    @BindView(R.id.btn_avatar_done)
    TextView mDoneBtn;
    @BindView(R.id.layoutAnother)
    View layoutAnother;
    @BindView(R.id.add_avatar_title_tv)
    TextView addAvatarTitleTv;
    @BindView(R.id.add_avatar_tips_tv)
    TextView addAvatarTipsTv;
    @BindView(R.id.root_layout)
    ViewGroup rootView;
    @BindView(R.id.gender_layout)
    ViewGroup gendarLayout;
    @BindView(R.id.parent_layout)
    ViewGroup parentLayout;
    @BindView(R.id.add_member_layout)
    ViewGroup addMemberLayout;
    @BindView(R.id.avatar_layout)
    ViewGroup avatarLayout;

    /**
     * Stays null until a date is confirmed in the dialog. While it is null, canCreate rejects a
     * child but accepts a pet.
     */
    private Calendar birthday;
    /**
     * Built lazily on the first open and reused afterwards. It is set back to null when "unknown
     * date" is chosen, so the next open rebuilds it.
     */
    private DateSelectDialog dlgBirthday;
    /**
     * Set only from the picker result, and only for an existing non-empty file. The done button
     * refuses to continue while this is empty.
     */
    private String avatarSrcPath;
    private boolean fromRegister = false;
    /**
     * The member being built. It is replaced by a fresh one in reset, so earlier edits never carry
     * over to the next member.
     */
    private IMember member;
    private boolean addPet;
    /**
     * The logged-in user's id as a string. It is used to look up the main member and as the parent
     * id in the server create call.
     */
    private String mainMemberId;
    private BabyGridAdapter babyGridAdapter;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Missing extras default to false, which gives a normal, non-registration child flow.
        fromRegister = getIntent().getBooleanExtra("flag", false);
        addPet = getIntent().getBooleanExtra("action", false);
        mainMemberId = UserProvider.getUserId() + "";
        // Creates a blank member related to the main member as "pet" or "child". The relation
        // string follows addPet at the moment of the call.
        member = MemberProvider.createMemberByRelation(new UserEntity(), MemberProvider.getInstance().getMemberById(mainMemberId), addPet ? "pet" : "child");
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        setNavBarColorRes(R.color.white);
        // Needed so the FinishAddBabyForRegisterActivityEvent handler can close the screen; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mBackBtn.setVisibility(View.VISIBLE);
        mInviteBtn.setVisibility(addPet ? View.GONE : View.GONE);
        txtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        txtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // The text is replaced only when the capitalized form differs. That setText
                    // re-enters this callback, finds no difference and stops, so it does not
                    // recurse. The cursor is moved to the end because setText resets it.
                    String newStr = charSequence.toString();
                    String capitalizeStr = WordUtils.capitalize(newStr);
                    if (!capitalizeStr.equals(newStr)) {
                        txtName.setText(capitalizeStr);
                        txtName.setSelection(txtName.getText().length());
                    }
                    // Runs on every edit, so the create button follows the name length.
                    refreshBottomBtnState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        layoutGetRelationship.setFm(getSupportFragmentManager(), member.getDisplayRelation());
        layoutGetRelationship.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        KeyboardUtil.setKeyboardListerToView(this, rootView, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing, int keyboardHeight) {
                // The fake title replaces the real one only when the keyboard is reported as
                // showing with a height over 100. Any other report restores the real title.
                if (isShowing && keyboardHeight > 100) {
                    fakeLayout.setVisibility(View.VISIBLE);
                    titleTv.setVisibility(View.GONE);
                } else {
                    fakeLayout.setVisibility(View.GONE);
                    titleTv.setVisibility(View.VISIBLE);
                }
            }
        });
        THStatisticsUtils.recordEvent(null, "baby_new_page", "from", fromRegister ? "register" : "normal");
    }

    @Override
    protected void loadDataOnCreate() {
        // Order matters: the views are set up for the current mode before the member's gender,
        // birthday and avatar are shown.
        refreshView();
        refreshGender();
        refreshBirthday();
        refreshAvatar();
        User user = UserProvider.getUser();
        // A male user gets "dad" as the default relation. Otherwise the selector keeps its own
        // default.
        if (user != null && user.isMale()) {
            layoutGetRelationship.setChecked("dad");
        }
    }

    /**
     * Called on start and again whenever addPet flips through the "add another" buttons. Pet mode
     * hides the gender, parent and relation views, and the hidden relation selector later means no
     * relation is sent to the server.
     */
    private void refreshView() {
        gendarLayout.setVisibility(addPet ? View.GONE : View.VISIBLE);
        parentLayout.setVisibility(addPet ? View.GONE : View.VISIBLE);
        layoutGetRelationship.setVisibility(addPet ? View.GONE : View.VISIBLE);
        titleTv.setText(addPet ? R.string.add_pet : R.string.register_add_baby);
        fakeTitleTv.setText(addPet ? R.string.add_pet : R.string.register_add_baby);
        txtName.setHint(addPet ? R.string.pet_name : R.string.babys_name);
        avatarIv.setBackgroundResource(addPet ? R.drawable.icon_avatar_pet : R.drawable.pig_avatar_camera);
        tvBirthday.setHint(Global.getString(addPet ? R.string.birthday : R.string.baby_birth_hint));

        freshAvatarTips();
    }

    private void freshAvatarTips() {
        // The tip is formatted with the member's display name and the possessive of either the
        // lowercased "pet" string or the "baby" string.
        addAvatarTipsTv.setText(Global.getString(R.string.add_a_avatar_when_register, member.getMDisplayName(), addPet ? StringHelper.getSomebodysStr(Global.getString(R.string.relation_pet).toLowerCase()) : StringHelper.getSomebodysStr(Global.getString(R.string.baby))));
        if (addPet) {
            addAvatarTitleTv.setText(R.string.add_pet_photo);
        } else {
            addAvatarTitleTv.setText(R.string.add_baby_photo);
        }
    }

    /**
     * Leaves the avatar step for the form and re-checks the create button, since the form values
     * may still be edited.
     */
    private void showEditPage() {
        showAvatarPage(false);
        simpleInfoLayout.setVisibility(View.VISIBLE);
        refreshBottomBtnState();
        mBackBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Passing true shows the avatar step and hides the form; passing false does the reverse. The
     * invite button is hidden in both cases.
     */
    public void showAvatarPage(boolean flag) {
        freshAvatarTips();

        mBackBtn.setVisibility(View.VISIBLE);
        mInviteBtn.setVisibility(View.GONE);
        avatarLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        addMemberLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    /**
     * The done button is enabled and visible only while the member has an avatar. With no avatar
     * it is invisible rather than gone, so the layout keeps its space.
     */
    private void refreshAvatar() {
        if (TextUtils.isEmpty(member.getMAvatar())) {
            avatarIv.setImageBitmap(null);
        } else {
            member.showMemberAvatar(avatarIv);
        }
        mDoneBtn.setEnabled(!TextUtils.isEmpty(member.getMAvatar()));
        mDoneBtn.setAlpha(mDoneBtn.isEnabled() ? 1 : 0.4f);
        mDoneBtn.setVisibility(TextUtils.isEmpty(member.getMAvatar()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Does nothing while no date is chosen, so the birthday hint stays visible.
     */
    private void refreshBirthday() {
        if (birthday != null) {
            ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
        }
    }

    private void refreshGender() {
        layoutGetGender.setChecked(member.getMGender());
        // 3 = boy, 4 = girl, anything else = unknown
        layoutGetGender.setGenderChangeListener((gender) -> {
            // Each gender change re-runs the create check, because a child with a birthday and an
            // "unknown" gender can block creation.
            switch (gender) {
                case 3:
                    member.setMGender("male");
                    break;
                case 4:
                    member.setMGender("female");
                    break;
                default:
                    member.setMGender("unknown");
                    break;
            }
            refreshAvatar();
            refreshBottomBtnState();
        });
    }

    private void changeBirthday() {
        ActivityBaseHelper.hideSoftInput(this, txtName);
        // The dialog starts one year before today unless the member already has a birthday. This
        // default is computed only when the dialog is built, not on every open.
        if (dlgBirthday == null) {
            Calendar time = Calendar.getInstance();
            time.setTime(new Date());
            time.add(Calendar.YEAR, -1);

            if (member != null && member.getMBirthday() != null) {
                time.setTime(new Date(member.getMBirthday()));
            }

            dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, time, onDateSet, false, -1);
        }

        dlgBirthday.show();
        // The title is set after show and taken from the birthday hint, which differs between pet
        // and baby modes.
        dlgBirthday.setCustomTitle(tvBirthday.getHint().toString());
    }

    private void refreshBottomBtnState() {
        // This is the silent form of the check, so disabling the button never shows a toast.
        if (canCreate(false)) {
            tvCreate.setEnabled(true);
            tvCreate.setAlpha(1);
        } else {
            tvCreate.setEnabled(false);
            tvCreate.setAlpha(0.4f);
        }
    }

    private boolean isSetAvatarPageShowing() {
        return avatarLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The rules are checked in order, and the first failure returns false, showing its toast only
     * when showWarning is true. For example, a child named "Ann" with no birthday passes the first
     * three rules because each needs a birthday. It then fails the last line, so the button stays
     * disabled with no toast. A pet with any non-empty name passes.
     */
    private boolean canCreate(boolean showWarning) {
        boolean ok = true;

        if (txtName.length() < 1) {
            ok = false;
            if (showWarning) THToast.show(R.string.nameNotNull);
            return false;
        }

        // Only a child with a chosen birthday is checked through member.checkBirthdayLegality.
        if (!addPet && birthday != null && !member.checkBirthdayLegality(birthday.getTimeInMillis())) {
            ok = false;
            if (showWarning) THToast.show(R.string.user_birthday_illegal);
            return false;
        }

        // A child with a chosen birthday must have a gender other than "unknown" whenever
        // DateHelper.getYears(now, birthday) returns a value of zero or more.
        if (!addPet && "unknown".equals(member.getMGender()) && birthday != null && DateHelper.getYears(new Date(), birthday.getTime()) >= 0) {
            ok = false;
            if (showWarning) THToast.show(R.string.gender_can_not_null);
            return false;
        }

        // Since && binds tighter than ||, a pet is always accepted here. A child needs both a
        // birthday and non-empty birthday text.
        ok = (addPet || birthday != null && !TextUtils.isEmpty(tvBirthday.getText().toString()));
        return ok;
    }

    private final View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // "Unknown date" discards the dialog but leaves any birthday picked earlier unchanged.
            if (v.getId() == R.id.unknown_date_tv) {
                dlgBirthday.dismiss();
                dlgBirthday = null;
            } else {
                // The calendar is created on the first confirmed pick and reused after that. Only
                // its time is replaced.
                if (birthday == null) {
                    birthday = Calendar.getInstance();
                }

                birthday.setTime(dlgBirthday.getDateSelected());

                ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
                refreshBirthday();
                refreshBottomBtnState();
                dlgBirthday.dismiss();
            }
        }
    };

    @OnClick({R.id.add_baby_for_register_back_btn, R.id.txtNameBtn, R.id.add_baby_for_register_invite_btn,
            R.id.layoutGetGender, R.id.layoutGetRelationship, R.id.btnBirthday, R.id.avatar_iv,
            R.id.btn_create, R.id.btn_avatar_done, R.id.btnAnotherAddPet, R.id.btnAnotherAddBaby,
            R.id.btnAnotherSkip})
    public void onClick(View v) {
        // Repeated fast taps on the same view are dropped before any action runs.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.add_baby_for_register_back_btn:
                onBackPressed();
                break;
            case R.id.add_baby_for_register_invite_btn:
                THStatisticsUtils.recordEvent("baby_new_page_connect_click");
                FindChildrenActivity.launchActivity(this, fromRegister ? "register" : "normal");
                break;
            case R.id.txtNameBtn:
                txtName.requestFocus();
                break;
            case R.id.layoutGetGender:
            case R.id.layoutGetRelationship:
                ActivityBaseHelper.hideSoftInput(this, v);
                break;
            case R.id.btnBirthday:
                txtName.clearFocus();
                changeBirthday();
                break;
            case R.id.avatar_iv:
                THStatisticsUtils.recordEvent(null, "baby_avatar_page_added", "from", fromRegister ? "register" : "normal");
                GetMediaActivity.launchToSquareActivity(CreateMemberActivity.this, GetMediaActivity.GET_FROM_GALLERY_INSIDE);
                break;
            case R.id.btn_create:
                // With warnings on, a failed check shows its reason and stays on the form. On
                // success, the name and birthday are copied into the member, with a null birthday
                // when none was picked.
                if (canCreate(true)) {
                    THStatisticsUtils.record2Umeng(addPet ? "album_create_pet_next" : "album_create_baby_next");
                    member.setMName(txtName.getText().toString());
                    member.setMBirthday(birthday != null ? birthday.getTimeInMillis() : null);
                    // A non-pet member with a relationship gets "daughter" for "female" or "son"
                    // for "male". For example, a female child becomes "daughter". Any other gender
                    // keeps the relationship it already had.
                    if (!TextUtils.isEmpty(member.getMRelationship()) && !"pet".equalsIgnoreCase(member.getMRelationship())) {
                        switch (member.getMGender()) {
                            case "female":
                                member.setMRelationship("daughter");
                                break;
                            case "male":
                                member.setMRelationship("son");
                                break;
                            default:
                                break;
                        }
                    }

                    // The keyboard is hidden first so it does not cover the avatar step.
                    hideSoftInput();
                    showAvatarPage(true);
                }
                break;
            case R.id.btn_avatar_done:
                if (TextUtils.isEmpty(avatarSrcPath)) {
                    THToast.show(R.string.my_avatar_tips);
                    return;
                }

                // The button is made unclickable so the request is not sent twice. It becomes
                // clickable again on failure or in reset.
                mDoneBtn.setClickable(false);
                THStatisticsUtils.record2Umeng("album_finish_set_avatar", "type", addPet ? "pet" : "baby");
                createMemberToServer();
                break;
            case R.id.btnAnotherAddBaby:
                // The mode is changed before reset, so the new member is created with the matching
                // "pet" or "child" relation.
                addPet = false;
                refreshView();
                reset();
                break;
            case R.id.btnAnotherAddPet:
                addPet = true;
                refreshView();
                reset();
                break;
            case R.id.btnAnotherSkip:
                toNextRegister();
                break;
        }
    }

    /**
     * Starts a fresh member and a blank form. The gender is set to 4 and the relation to "mom",
     * and the avatar, avatar tip and "another" layouts are hidden.
     */
    private void reset() {
        member = MemberProvider.createMemberByRelation(new UserEntity(), MemberProvider.getInstance().getMemberById(mainMemberId), addPet ? "pet" : "child");
        addMemberLayout.setVisibility(View.VISIBLE);
        txtName.setText(null);
        birthday = null;
        ViewHelper.refreshBtnBirthday(null, tvBirthday);
        layoutGetGender.setChecked(4);
        layoutGetRelationship.setChecked("mom");
        avatarLayout.setVisibility(View.GONE);
        findViewById(R.id.add_baby_avatar_tips_iv).setVisibility(View.GONE);
        mDoneBtn.setClickable(true);
        layoutAnother.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishAddBabyForRegisterActivityEvent e) {
        finish();
    }

    private void createMemberToServer() {
        showWaitingUncancelDialog();
        // The user's own gender is updated from the selected relation before the request is built.
        improveUserGender();
        // The relation is sent only when its selector is visible. In pet mode the selector is
        // hidden, so null is sent.
        FamilyServerFactory.create(mainMemberId, member, layoutGetRelationship.getVisibility() == View.VISIBLE ? layoutGetRelationship.getSelected() : null, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int code, UserRelation ur) {
                THStatisticsUtils.record2Umeng("add_baby_success", "from", fromRegister ? "register" : "normal");

                ImageLoaderHelper.getInstance().preLoad(ur.getMAvatar());

                // The local avatar file path is kept in a global before the success branches run.
                GlobalData.firstCreateBabyAvatarPath = avatarSrcPath;
                // The VIP promotion is requested only when GlobalData.probation_vip_dialog is
                // non-null. A failure or a null result is ignored.
                if (GlobalData.probation_vip_dialog != null) {
                    BabyServerFactory.getVIPPromotion(ur.getBabyId(), true, new THDataCallback<VipDetailStateBean>() {
                        @Override
                        public void dataLoadSuccess(int code, VipDetailStateBean data) {
                            if (data == null) return;

                            // subscribeOn(Schedulers.io()) makes onNext run on an io thread, so
                            // the product query and image preloads run off the main thread.
                            Single.just(data)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new BaseRxSubscriber<VipDetailStateBean>() {
                                        @Override
                                        public void onNext(VipDetailStateBean data) {
                                            THPurchaseHelper purchaseHelper = new THPurchaseHelper(CreateMemberActivity.this, null, null);
                                            purchaseHelper.queryProductInfo(false, data.getProductSKU(), null);
                                            if (data.images != null) {
                                                for (ServerImage img : data.images) {
                                                    ImageLoaderHelper.getInstance().preLoad(img.src);
                                                }
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void dataLoadFail(int errorCode, ServerError error) {

                        }
                    });
                }

                // The new member is cached and selected before either branch runs, so both flows
                // see it as the current member.
                MemberProvider.getInstance().addMemberToCache(ur);
                MemberProvider.getInstance().setCurrentSelectedMemberId(ur.getMId());
                // From registration this screen stays open and offers another baby, a pet or
                // skipping on; otherwise it posts events, opens the invite page and closes.
                if (fromRegister) {
                    hideProgressDialog();
                    avatarLayout.setVisibility(View.GONE);
                    layoutAnother.setVisibility(View.VISIBLE);
                } else {
                    // MemberAddEvent is posted at once. SwitchTimelineEvent follows on the UI
                    // thread 500 ms later.
                    EventBus.getDefault().post(new MemberAddEvent(ur));
                    ThreadHelper.postUIThreadDelayed(() -> EventBus.getDefault().post(new SwitchTimelineEvent(ur)), 500, TimeUnit.MILLISECONDS);
                    GroupAlbumInviteActivity.launchActivity(CreateMemberActivity.this, ur, null, null, null);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the screen stays on the avatar step, and done becomes tappable again
                // for a retry.
                mDoneBtn.setClickable(true);
                hideProgressDialog();
            }
        });
    }

    private void toNextRegister() {
        // The current member is recorded only if no member is recorded yet and it is a child.
        // After reset, this is the fresh member, not the one just created.
        if (GlobalData.gRegisterLastCreateMember == null && member.isChild()) {
            GlobalData.gRegisterLastCreateMember = member;
        }
        // The event is posted sticky, so a subscriber that registers after this call still
        // receives it.
        EventBus.getDefault().postSticky(new CreateBabyAfterRegisterEvent());
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    private void improveUserGender() {
        // The user's gender is set to female for "mom", "grandma" or "grandma_law" and to male for
        // any other relation. It is skipped when the relation selector is hidden, as in pet mode.
        User user = UserProvider.getUser();
        if (user != null && layoutGetRelationship.getVisibility() == View.VISIBLE) {
            String selectedRelation = layoutGetRelationship.getSelected();
            if ("mom".equals(selectedRelation) || "grandma".equals(selectedRelation) || "grandma_law".equals(selectedRelation))
                user.gender = "female";
            else
                user.gender = "male";

            UserProvider.setUser(user);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps out of the avatar step first. From the "another" options it resets to a blank
        // form. Only then does it leave the screen.
        if (isSetAvatarPageShowing()) {
            showEditPage();
        } else if (layoutAnother.getVisibility() == View.VISIBLE) {
            reset();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301: {
                // A child member opens the share page before this screen closes; other members
                // close directly.
                if (member.isChild()) {
                    ShareMemberAfterCreateActivity.launchActivity(CreateMemberActivity.this, new ShareMemberAfterCreateActivity.EnterBean(member));
                }
                finish();
            }
                break;
            case 1001: {
                Global.startHome(SolteFenApplication.getInstance());
                finish();
            }
            break;
            // The avatar picker reply. The "output" path is accepted only for an existing
            // non-empty file. A missing intent or path, or an empty file, leaves the avatar
            // unchanged.
            case 8000: {
                if (data == null) return;
                String avatar = data.getStringExtra("output");
                if (avatar == null) return;

                File file = new File(avatar);
                if (file.exists() && file.length() > 0) {
                    avatarSrcPath = avatar;
                    member.setMAvatar(avatar);
                    findViewById(R.id.add_baby_avatar_tips_iv).setVisibility(View.VISIBLE);
                    refreshAvatar();
                }
            }
            break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 66 is the Enter key, pressed while the name field has focus. The event is
        // consumed and the birthday dialog opens. Both press and release arrive here, but the
        // cached dialog is shown again rather than rebuilt.
        if (event.getKeyCode() == 66 && getCurrentFocus() == txtName) {
            changeBirthday();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initActivityBaseView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_add_baby_for_register;
    }

}
