/*
 * Shows a banner asking the user to get a relative, the baby's main uploader, to upload again once
 * a baby has gone a week without new uploads. checkHasNoticeParentUpload runs the checks off the
 * main thread and returns a NoticeParentInfo whose relation is set only when the banner should
 * show; setData then fills the texts from it. Two per-baby shared-preference timestamps, the close
 * time and today's first show time, are read by checkHasNoticeParentUpload and isShowing and
 * written by closeNoticeParentUpload and the check itself. The button sends an upload hint, swaps
 * the tips panel for a result panel, and two seconds later hides the view, records the close and
 * notifies the listener once.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 1.孩子超过一周没有上传时，提醒补传
 * 2.当天显示超过10分钟后不再显示
 * 3.关闭后当天不再显示
 */
public class NoticeParentUploadView extends FrameLayout {
    @BindView(R.id.notice_parent_upload_tips)
    LinearLayout mTips;
    @BindView(R.id.notice_parent_upload_result)
    LinearLayout mResult;
    @BindView(R.id.notice_parent_upload_resultTV)
    TextView mResultTV;
    @BindView(R.id.notice_parent_upload_content)
    TextView contentTV;
    @BindView(R.id.notice_parent_upload_btn)
    TextView doneBtn;

    /**
     * Last info passed to setData; the click handler reads babyId, relation and day from it.
     */
    NoticeParentInfo mInfo;
    String mBabyName;
    /**
     * Fired at most once, because it is set to null after onNoticeParentClose; call setListener
     * again to be told about a later close.
     */
    private NoticeParentUploadViewEvent mListener;

    /**
     * Inflates the layout as children of this frame before binding, so the bound views exist when
     * ButterKnife looks them up.
     */
    public NoticeParentUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.notice_parent_upload, this, true);
        ButterKnife.bind(this);
    }

    public void setListener(NoticeParentUploadViewEvent listener) {
        this.mListener = listener;
    }

    /**
     * info must be non-null, since day and relation are read from it directly; isHer picks the
     * cap_her or cap_his string for the pronoun in the message.
     */
    public void setData(String baby, NoticeParentInfo info, boolean isHer) {
        // Only when a notice for a different baby was already set: the tips panel is brought back
        // in case the result panel was still showing, while the first call leaves visibility as it
        // is.
        if(mInfo != null && info != null && mInfo.babyId != info.babyId) {//已经显示，切换baby时
            mTips.setVisibility(View.VISIBLE);
            mResult.setVisibility(View.GONE);
        }

        mBabyName = baby;
        mInfo = info;

        // The formatted text is parsed with Html.fromHtml, so markup in the string resource shows
        // as styling.
        StringBuilder stringBuilder = new StringBuilder(Global.getString(R.string.notice_parent_upload_content, baby, info.day, isHer ? Global.getString(R.string.cap_her):Global.getString(R.string.cap_his)));
        contentTV.setText(Html.fromHtml(stringBuilder.toString()));

        // The button and the result message both show the relation key turned into display text by
        // StringHelper.getRelationVisibleByKey.
        doneBtn.setText(Global.getString(R.string.notice_parent_upload_button, StringHelper.getRelationVisibleByKey(info.relation)));
        mResultTV.setText(Global.getString(R.string.notice_parent_upload_done, StringHelper.getRelationVisibleByKey(info.relation)));
    }
    @OnClick({R.id.notice_parent_upload_btn, R.id.notice_parent_upload_close})
    void onViewClick(View itemView){
        switch (itemView.getId()) {
            case R.id.notice_parent_upload_btn:
                // The hint is sent only with a non-empty relation, but the slide animation below
                // runs either way; the server result is handed to a plain BaseRxSubscriber.
                if(mInfo!=null&&!TextUtils.isEmpty(mInfo.relation)) {
                    BabyServerFactory.uploadHint(mInfo.babyId, mInfo.relation, mInfo.day)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber());
                }

                // The result panel starts one screen width to the left and slides to 0 while the
                // tips panel slides one width right, both over 500 ms, so the two seem to swap
                // places.
                mResult.setTranslationX(-DeviceUtils.screenWPixels);
                mResult.setVisibility(View.VISIBLE);
                mResult.animate().translationX(0).setDuration(500).start();
                mTips.animate().translationX(DeviceUtils.screenWPixels).setDuration(500).start();
                // After 2 seconds, on the main thread, the view is hidden and the tips panel's
                // translation and visibility are restored, so the next time it shows it starts on
                // the tips panel.
                Observable.just(mInfo)
                        .delay(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<NoticeParentInfo>() {
                            @Override
                            public void onNext(NoticeParentInfo noticeParentInfo) {
                                NoticeParentUploadView.this.setVisibility(GONE);
                                mTips.setTranslationX(0);
                                mTips.setVisibility(View.VISIBLE);
                                mResult.setVisibility(View.GONE);
                                // The close time stored here makes checkHasNoticeParentUpload and
                                // isShowing hold the notice back for the rest of today.
                                NoticeParentUploadView.this.closeNoticeParentUpload(noticeParentInfo.babyId);
                                if(mListener!=null) {
                                    mListener.onNoticeParentClose();
                                    mListener = null;
                                }
                            }
                        });
                break;
            case R.id.notice_parent_upload_close:
                // Closing hides the view at once, with no server call and no animation, but
                // records the close the same way as the button path.
                setVisibility(GONE);
                closeNoticeParentUpload(mInfo.babyId);
                if(mListener!=null) {
                    mListener.onNoticeParentClose();
                    mListener = null;
                }
                break;
        }
    }

    ///////////// 具体实现 ///////////////
    public static class NoticeParentInfo {
        public long babyId;
        /**
         * Key of the baby's main uploader; it stays null whenever a check fails, which callers can
         * read as "don't show".
         */
        public String relation;
        /**
         * Days between the latest upload and now, left at 0 when the notice is not due.
         */
        public int day;

        public NoticeParentInfo(long babyId, String relation, int day) {
            this.babyId = babyId;
            this.relation = relation;
            this.day = day;
        }
    }

    /**
     * Always delivers an info on the main thread, with babyId set; relation and day are filled
     * only if every check passes. The callback may be null.
     */
    public static void checkHasNoticeParentUpload(long babyId, DataCallback<NoticeParentInfo> callback) {
        Observable.just(babyId)
                .map(new Func1<Long, NoticeParentInfo>() {
                    @Override
                    public NoticeParentInfo call(Long aLong) {
                        NoticeParentInfo info = new NoticeParentInfo(aLong, null, 0);
                        // Only babies for which BabyProvider.isMyBaby holds can get the notice.
                        if(!BabyProvider.getInstance().isMyBaby(aLong)) {
                            return info;
                        }

                        long now = System.currentTimeMillis();
                        long lastCloseTime = SharedPreferenceProvider.getInstance().getUserSPLong("NOTICE_PARENT_UPLOAD_CLOSE_TIME_"+aLong, 0);
                        // Example of the 10-minute rule: first shown today at 09:00; a check at
                        // 09:05 gives 300,000 ms and goes on, while one at 09:11 gives 660,000 ms,
                        // more than 600,000, and returns without relation.
                        long lastShowTime = SharedPreferenceProvider.getInstance().getUserSPLong("NOTICE_PARENT_UPLOAD_SHOW_TIME_"+aLong, 0);
                        // 今天已经被关闭了，或者今天已显示超过10分钟
                        if(DateHelper.isToday(lastCloseTime) || (DateHelper.isToday(lastShowTime)&&(now-lastShowTime)>10*60*1000)) {
                            return info;
                        }

                        // 主动上传需不需要显示
                        if(NEventsFactory.getInstance().getAllEventsCount(aLong) < 30L) {//孩子的上传数不到30，不显示
                            return info;
                        }
                        // Despite its name, minTime holds the latest event time from
                        // getLatestEventTakenAtGMT; zero or less means no event, so no notice.
                        long minTime = NEventsFactory.getInstance().getLatestEventTakenAtGMT(aLong);
                        if(minTime <= 0)
                            return info;
                        // 60 × 1000 × 60 × 24 × 7 = 604,800,000 ms, which is seven days.
                        if(System.currentTimeMillis()-minTime < (60L * 1000 * 60 * 24 * 7))//确认超过一周没上传过图片,才显示，其他不显示
                            return info;
                        info.day = DateHelper.getDatesBetween(minTime, System.currentTimeMillis());

                        // If the main uploader matches, ignoring case, the current user's own
                        // relation to the baby, the user is the uploader and gets no prompt.
                        String uploader = NMomentFactory.getInstance().getPrimeUploaderByBabyId(aLong);
                        Baby baby = BabyProvider.getInstance().getBabyById(aLong);
                        // 主创 不能等于当前用户与baby的关系
                        if(baby.relation.equalsIgnoreCase(uploader))
                            return info;

                        // 满足要求了,显示吧,记录上次show的时间
                        info.relation = uploader;
                        // The show time is written only by the first passing check of the day, so
                        // the 10-minute limit counts from the first show today.
                        if(!DateHelper.isToday(lastShowTime)) {
                            SharedPreferenceProvider.getInstance().putUserSPLong("NOTICE_PARENT_UPLOAD_SHOW_TIME_"+aLong, now);
                        }

                        return info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NoticeParentInfo>() {
                    @Override
                    public void onNext(NoticeParentInfo noticeParentInfo) {
                        if(callback != null) {
                            callback.dataLoadSuccess(noticeParentInfo);
                        }
                    }
                });
    }

    /**
     * True when the notice was not closed today and was first shown less than 10 minutes ago.
     * Unlike the check, this does not require the show time to be today, so a show at 23:55 still
     * counts at 00:02 (7 minutes). A stored value of 0 gives a huge gap and false.
     */
    public static boolean isShowing(long babyId) {
        long now = System.currentTimeMillis();
        long lastCloseTime = SharedPreferenceProvider.getInstance().getUserSPLong("NOTICE_PARENT_UPLOAD_CLOSE_TIME_"+babyId, 0);
        long lastShowTime = SharedPreferenceProvider.getInstance().getUserSPLong("NOTICE_PARENT_UPLOAD_SHOW_TIME_"+babyId, 0);
        // 今天没有被关闭，且10分钟内显示过
        return !DateHelper.isToday(lastCloseTime)&&(now - lastShowTime) < 10*60*1000;
    }

    /**
     * Stores the current time as the close time under the per-baby key; no instance state is used.
     */
    public void closeNoticeParentUpload(long babyId) {
        long now = System.currentTimeMillis();
        SharedPreferenceProvider.getInstance().putUserSPLong("NOTICE_PARENT_UPLOAD_CLOSE_TIME_"+babyId, now);
    }

    /**
     * Told once when the notice is dismissed by either the button or the close view.
     */
    public interface NoticeParentUploadViewEvent {
        void onNoticeParentClose();
    }
}
