/*
 * Shows a dialog after uploads that invites family to view a baby's newest moments, and decides
 * whether it may appear at all. The static showDialog checks the account age, a dismissal flag,
 * family size, pending uploads, a show count and the time since the last showing. It then fetches
 * moments off the main thread and, if any come back, builds the dialog, passes it the baby id and
 * list through setData, and shows it. Once shown, processData fills the views, records the showing
 * in shared preferences and starts a loop that fades each next moment's picture in, repeating
 * while the dialog stays visible. The share button hands a view-only invitation to the invite
 * helper.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadShareNotifyDialog extends BaseDialog{

    TextView content;
    TextView facebookBtn;
    TextView skipBtn;

    /**
     * iv holds the current picture; iv2 is faded in with the next picture and then hidden once iv
     * has been given that picture.
     */
    VideoStateImageView iv;
    VideoStateImageView iv2;
    TextView tv;

    /**
     * Both are set only through setData before the dialog is shown; processData dismisses at once
     * if moments is null.
     */
    long babyId;
    List<NMoment> moments;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        iv = rootView.findViewById(R.id.upload_share_notify_iv);
        iv2 = rootView.findViewById(R.id.upload_share_notify_iv2);
        tv = rootView.findViewById(R.id.upload_share_notify_count_tv);
        content = rootView.findViewById(R.id.upload_share_notify_content_tv);
        facebookBtn = rootView.findViewById(R.id.upload_share_notify_facebook_btn);
        skipBtn = rootView.findViewById(R.id.upload_share_notify_skip_btn);

        facebookBtn.setOnClickListener(this::clickView);
        skipBtn.setOnClickListener(this::clickView);

        // Both images are square, sized to the dialog width (screen width less 30dp, set below)
        // less another 20dp; e.g. a 1080px screen at 3x density gives 1080 - 90 - 60 = 930px.
        int dimen = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30) - DeviceUtils.dpToPx(20);
        ViewHelper.resetLayoutParams(iv)
                .setWidth(dimen)
                .setHeight(dimen)
                .requestLayout();
        ViewHelper.resetLayoutParams(iv2)
                .setWidth(dimen)
                .setHeight(dimen)
                .requestLayout();

        setCustomWidthAndHeight(DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30), null);
        THStatisticsUtils.recordEventOnlyToOurServer("upload_complete_invite_dialog_show", null);
    }

    @Override
    public void processData() {
        super.processData();
        if(moments == null) {
            dismiss();
            return;
        }
        // Falls back to the plain name "baby" when no member matches the id.
        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        String name = "baby";
        if(member != null)
            name = member.getMDisplayName();

        content.setText(Global.getString(R.string.let_more_family_see_photos_tips, StringHelper.getSomebodysStr(name)));
        ImageLoaderHelper.getInstance().show(moments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), iv);
        // The duration is multiplied by 1000 before formatting, so getDduration is treated as
        // seconds.
        if(moments.get(0).isVideo()) {
            iv.setVideoStateI(DateHelper.getDurationFromMill(moments.get(0).getDduration() * 1000L));
        }

        // The count badge is hidden for a single moment and otherwise shows the total, e.g. "5"
        // for five moments.
        if(moments.size() == 1) {
            tv.setVisibility(View.GONE);
        }else {
            tv.setText(moments.size() + "");
            tv.setVisibility(View.VISIBLE);
        }

        facebookBtn.setVisibility(View.VISIBLE);

        // These two values feed the limits in showDialog: at most three showings, and at least 20
        // hours between them.
        SharedPreferenceProvider.getInstance().putAppSPInt("UploadShareNotifyDialogShowTimes",
                SharedPreferenceProvider.getInstance().getAppSPInt("UploadShareNotifyDialogShowTimes", 0) + 1);
        SharedPreferenceProvider.getInstance().putAppSPLong("UploadShareNotifyDialogShowDate", System.currentTimeMillis());

        animLoadPhotos();
    }

    /**
     * currentIndex starts at 1 because index 0 is already shown in iv; isAniming stops a second
     * chain from starting while one is running.
     */
    private int currentIndex = 1;
    private boolean isAniming = false;
    private void animLoadPhotos() {
        if(isAniming)
            return;

        isAniming = true;
        iv2.setAlpha(0F);
        iv2.clearAnimation();
        iv2.setVisibility(View.VISIBLE);

        // Wraps around the list: with 3 moments the indices go 1, 2, 0, 1, and so on; with one
        // moment it is always 0, so the same picture fades over itself.
        int index = currentIndex % moments.size();
        Single.just(moments.get(index).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // Loads the bitmap synchronously on the background thread before show() is
                        // called on the main thread with the same path; the 2 second delay sets
                        // how long each picture stays before the next one fades in.
                        ImageLoaderHelper.getInstance().syncGetBmp(s);
                        return s;
                    }
                })
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String paths) {
                        ImageLoaderHelper.getInstance().show(paths, iv2);
                        if(moments.get(index).isVideo()) {
                            iv2.setVideoStateI(DateHelper.getDurationFromMill(moments.get(index).getDduration() * 1000L));
                        }
                        // Fades iv2 in over 2 seconds; both the end and cancel callbacks go to
                        // finishAnim, so the loop advances and isAniming is cleared either way.
                        iv2.animate()
                                .alpha(1F)
                                .setDuration(2000)
                                .setListener(new THAnimatorListener(){
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        finishAnim(paths);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        finishAnim(paths);
                                    }
                                })
                                .start();
                    }
                });
    }

    /**
     * Moves the faded-in picture into iv, hides iv2, drops its listener so it will not fire again,
     * advances the index and unlocks the loop. The next round starts only while the dialog is
     * still showing, so dismissing it stops the cycle.
     */
    private void finishAnim(String paths) {
        ImageLoaderHelper.getInstance().show(paths, iv);
        iv2.setVisibility(View.GONE);
        iv2.animate().setListener(null);
        iv2.clearAnimation();
        currentIndex = currentIndex + 1;
        isAniming = false;
        if(getDialog() != null && getDialog().isShowing())
            animLoadPhotos();
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    private void clickView(View v) {
        switch (v.getId()) {
            case R.id.upload_share_notify_facebook_btn:
                shareSNS("facebook");
                break;
            case R.id.upload_share_notify_skip_btn:
                // Stores the flag that makes showDialog refuse from then on.
                SharedPreferenceProvider.getInstance().putAppSPBoolean("UploadShareNotifyDialog", true);
                dismiss();
                break;
        }
    }

    /**
     * Builds a single-entry invitation granting "can_view" on this baby, wrapped as a list inside
     * a second bean. The dialog is dismissed 4 seconds later only if inviteBySource returns true;
     * otherwise it stays open.
     */
    private void shareSNS(String sns) {
        THStatisticsUtils.recordEventOnlyToOurServer("upload_complete_invite_dialog_click", null);
        List<InviteBabyPermissionBean> beans = new ArrayList<>();
        InviteBabyPermissionBean bean = new InviteBabyPermissionBean(MemberProvider.getInstance().getMemberByBabyId(babyId));
        bean.permission = "can_view";
        beans.add(bean);
        InviteBabyPermissionBean pigBean = new InviteBabyPermissionBean(beans);

        if(Pig2019InviteMsgHelper.getInstance().inviteBySource(getContext(), UserProvider.getUserId() + "", sns, true, pigBean, "share")) {
            ThreadHelper.postUIThreadDelayed(()->{
                dismiss();
            }, 4, TimeUnit.SECONDS);
        }
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.upload_share_notify_dialog;
    }

    private void setData(long b, List<NMoment> m) {
        babyId = b;
        moments = m;
    }

    /**
     * Returns false without showing anything when any check fails. True means only that the checks
     * passed and a background fetch was started; the dialog appears about 2 seconds later, and
     * only if the list is non-empty. The account must be between 24 hours and 7 days old; e.g. an
     * account created 30 hours ago passes, and one created 8 days ago fails.
     */
    public static boolean showDialog(FragmentManager fm, long babyId) {
        if(UserProvider.getUser() == null
                || UserProvider.getUser().created_at == null
                || UserProvider.getUser().created_at.getTime() == 0)
            return false;

        if((System.currentTimeMillis() - UserProvider.getUser().created_at.getTime()) < 24L * 60 * 60 * 1000) {
            return false;
        }

        if((System.currentTimeMillis() - UserProvider.getUser().created_at.getTime()) > 7 * DateHelper.DAY_TIME) {
            return false;
        }

        boolean isShow = SharedPreferenceProvider.getInstance().getAppSPBoolean("UploadShareNotifyDialog", false);
        if(isShow)
            return false;

        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        if(member == null)
            return false;

        // Three or more families (when the count is known), or three or more family members on the
        // member, stop the dialog.
        if(member instanceof UserEntity) {
            UserEntity mySelf = (UserEntity) member;
            if(mySelf.families_count != null && mySelf.families_count >= 3)
                return false;
        }
        if(member.getFamilyMembers() != null && member.getFamilyMembers().length >= 3)
            return false;

        // Not shown while uploads are still pending.
        boolean isTasks = THUploadTaskManager.getInstance().hasUnuploadTask();
        if(isTasks)
            return false;

        int showTimes = SharedPreferenceProvider.getInstance().getAppSPInt("UploadShareNotifyDialogShowTimes", 0);
        if(showTimes >= 3)
            return false;

        long lastShowDialog = SharedPreferenceProvider.getInstance().getAppSPLong("UploadShareNotifyDialogShowDate", 0);
        if((System.currentTimeMillis() - lastShowDialog) < 20L * 60 * 60 * 1000)
            return false;

        // Queries with a date 7 days past now and the user id to get the newest moments; the work
        // runs on a new thread and the result is handled on the main thread.
        Single.just(babyId)
                .map(aLong->NMomentFactory.getInstance().getNewestMomentsByBabyIdAndDate(aLong, System.currentTimeMillis() + 7 * DateHelper.DAY_TIME, UserProvider.getUserId() + ""))
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NMoment>>(){

                    @Override
                    public void onNext(List<NMoment> nMoments) {
                        if(nMoments != null && !nMoments.isEmpty()) {
                            UploadShareNotifyDialog dlg = new UploadShareNotifyDialog();
                            dlg.setData(babyId, nMoments);
                            dlg.show(fm);
                        }
                    }
                });

        return true;
    }
}
