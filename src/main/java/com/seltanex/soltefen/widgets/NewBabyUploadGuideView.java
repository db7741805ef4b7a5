/*
 * Shows groups of photos as a two-frame header, titles each group by date, and cross-fades between
 * groups every five seconds when there is more than one group. showNewBabyUploadGuide splits the
 * event into groups off the main thread, fills the visible frame, preloads the other frame and
 * starts a shared interval timer. Each tick fades mLayout2 in or out over mLayout1. When the fade
 * ends, the roles flip, the stored title of the newly visible group is shown, and the next group
 * is loaded into the frame that is now hidden. setData must be called first for titles to appear,
 * and recycle stops the timer.
 */
package com.seltanex.soltefen.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.event.RecommendUploadEvent;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewBabyUploadGuideView extends FrameLayout {
    /**
     * Title view supplied by setData; while it is null, no title text is written anywhere.
     */
    private TextView mTitleTV;
    /**
     * First frame: the images mIv1 and mIv2, mIv3 inside mIv3Root, and the "+N" counter mTv3. The
     * second frame below mirrors it with mIv4 to mIv6 and mTv6.
     */
    @BindView(R.id.moment_header_newBabyRoot1)
    FrameLayout mLayout1;
    @BindView(R.id.moment_header_newBabyIV1)
    ImageView mIv1;
    @BindView(R.id.moment_header_newBabyIV2)
    ImageView mIv2;
    @BindView(R.id.moment_header_newBabyRoot3)
    FrameLayout mIv3Root;
    @BindView(R.id.moment_header_newBabyIV3)
    ImageView mIv3;
    @BindView(R.id.moment_header_newBabyTV3)
    TextView mTv3;

    @BindView(R.id.moment_header_newBabyRoot2)
    FrameLayout mLayout2;
    @BindView(R.id.moment_header_newBabyIV4)
    ImageView mIv4;
    @BindView(R.id.moment_header_newBabyIV5)
    ImageView mIv5;
    @BindView(R.id.moment_header_newBabyRoot6)
    FrameLayout mIv6Root;
    @BindView(R.id.moment_header_newBabyIV6)
    ImageView mIv6;
    @BindView(R.id.moment_header_newBabyTV6)
    TextView mTv6;

    /**
     * Key for the title's age text; used only when mMemberId is empty.
     */
    private long mBabyId;
    private String mMemberId;
    /**
     * True when mLayout2 is the frame on show (alpha 1), false when mLayout1 shows through it;
     * flipped at the end of each fade.
     */
    private boolean mIsFrontShowIn = false;
    /**
     * Groups being rotated; the timer ticks read this, and it is replaced only when a new event
     * arrives.
     */
    private List<List<Photo>> newBabyData;
    /**
     * Position of the group loaded last; it is advanced before each load and taken modulo the
     * group count.
     */
    private int index = 0;
    /**
     * Cleared when a fade reaches alpha 0; while it is cleared, the next fade-in is cut off once
     * it passes 0.9.
     */
    private boolean showAnim;
    /**
     * Title of the group in the hidden frame, held back until that frame becomes visible.
     */
    private String mHiddenTitle;

    public NewBabyUploadGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so ButterKnife.bind(this) must come after inflation to
        // find the @BindView ids.
        LayoutInflater.from(getContext()).inflate(R.layout.new_baby_upload_guide_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Static, so the whole class has one timer: starting or recycling on any instance cancels a
     * timer started by another instance.
     */
    private static Subscription mSubscription;

    public void showNewBabyUploadGuide(RecommendUploadEvent evt) {
        // Cancels any running rotation before the new data is processed, so ticks never mix old
        // and new groups.
        recycle();
        // getDataByDate runs on the computation scheduler; views are touched only in onNext on the
        // main thread.
        Single.just(evt)
                .map(event -> event.getDataByDate())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<List<Photo>>>() {
            @Override
            public void onNext(List<List<Photo>> lists) {
                newBabyData = lists;
                // An empty result hides the whole view.
                if (lists.size() > 0) {
                    if (lists.size() == 1) {
                        // A single group is drawn into the frame that matches the current fade
                        // state, and no timer is started.
                        showNewBabyUploadGuideByDate(mIsFrontShowIn, lists.get(0), null);
                    } else {
                        index = 0;
                        // Fills the visible frame with group 0, preloads group 1 into the hidden
                        // frame, and leaves index at 1. Example with mIsFrontShowIn false: group 0
                        // goes to mLayout1 and group 1 to mLayout2.
                        showNewBabyUploadGuideByDate(mIsFrontShowIn, lists.get(index), lists.get(++index));
                        // Cancels any timer still registered before the new one replaces it.
                        recycle();
                        // Ticks every five seconds on the main thread; each tick runs one fade
                        // lasting ANIM_DURATION.
                        mSubscription = Observable.interval(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribe(new BaseRxSubscriber<Long>() {
                                    @Override
                                    public void onNext(Long aLong) {
                                        // Keeps the counter small; the modulo below keeps the
                                        // lookup in range either way.
                                        if (index > 100) {
                                            index = 0;
                                        }
                                        if (null != newBabyData && newBabyData.size() > 0) {
                                            ValueAnimator va;
                                            // If mLayout2 is showing, it fades out (1 to 0) to
                                            // reveal mLayout1; otherwise it fades in (0 to 1).
                                            if (mIsFrontShowIn) {
                                                va = ValueAnimator.ofFloat(1, 0).setDuration(ANIM_DURATION);
                                            } else {
                                                va = ValueAnimator.ofFloat(0, 1).setDuration(ANIM_DURATION);
                                            }
                                            va.setInterpolator(new AccelerateInterpolator());
                                            va.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    animation.removeAllListeners();
                                                    // Flips the roles and snaps mLayout2 to its final
                                                    // alpha, which also completes a fade that was cut
                                                    // off at 0.9.
                                                    mIsFrontShowIn = !mIsFrontShowIn;
                                                    mLayout2.setAlpha(mIsFrontShowIn ? 1 : 0);
                                                    // Shows the title of the group that just became visible.
                                                    if (null != mTitleTV && null != mHiddenTitle) {
                                                        mTitleTV.setText(mHiddenTitle);
                                                        mTitleTV.setVisibility(VISIBLE);
                                                    }
                                                    // Loads the next group into the frame that just
                                                    // became hidden; passing null as the second group
                                                    // leaves the visible frame untouched. Example with
                                                    // two groups: the first tick leaves mLayout2 shown
                                                    // and loads index 2 % 2 = 0 into mLayout1, so the
                                                    // next tick fades back to group 0. Any exception
                                                    // here is swallowed.
                                                    try {
                                                        showNewBabyUploadGuideByDate(!mIsFrontShowIn, newBabyData.get(++index % newBabyData.size()), null);
                                                    } catch (Exception e) {
                                                        //ignore
                                                    }
                                                }

                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    super.onAnimationStart(animation);
                                                }
                                            });
                                            // Fades the second frame; the fade-in stops just before full opacity the first time
                                            va.addUpdateListener(animation -> {
                                                Float alpha = (Float) animation.getAnimatedValue();

                                                if (alpha == 0) {
                                                    showAnim = false;
                                                }

                                                // Cancelling still delivers onAnimationEnd, which
                                                // then sets mLayout2 fully opaque and flips the
                                                // roles.
                                                if (alpha > 0.9f && showAnim == false) {
                                                    animation.cancel();
                                                    showAnim = true;
                                                } else {
                                                    mLayout2.setAlpha(alpha);
                                                }
                                            });
                                            // Sets the starting alpha before start so the first
                                            // frame matches the fade direction.
                                            if (mIsFrontShowIn) {
                                                mLayout2.setAlpha(1);
                                            } else {
                                                mLayout2.setAlpha(0);
                                            }
                                            va.start();
                                        }

                                        // The stop check runs after this tick's fade has begun.
                                        // The timer ends when there are no groups, when the
                                        // hosting Activity is destroyed (checked only when
                                        // DeviceUtils.isUpAs17() is true and the context is an
                                        // Activity), or when this view is not VISIBLE.
                                        if (null != mSubscription) {
                                            boolean isActivityDestroy = newBabyData.size() == 0;
                                            if (DeviceUtils.isUpAs17() && getContext() instanceof Activity) {
                                                isActivityDestroy |= ((Activity) getContext()).isDestroyed();
                                            }
                                            isActivityDestroy |= getVisibility() != View.VISIBLE;

                                            if (isActivityDestroy) {
                                                mSubscription.unsubscribe();
                                                mSubscription = null;
                                            }
                                        }
                                    }
                                });
                    }
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Length of each cross-fade in milliseconds, well under the five-second tick.
     */
    private static final long ANIM_DURATION = 1000L;

    /**
     * isShowRight true puts data into mLayout2 and subP into mLayout1; false does the reverse. A
     * null list leaves its frame as it was.
     */
    private void showNewBabyUploadGuideByDate(boolean isShowRight, List<Photo> data, List<Photo> subP) {
        if (isShowRight) {
            showNewBabyUploadGuideByFrame(mLayout2, mIv4, mIv5, mIv6, mTv6, mIv6Root, data);
            showNewBabyUploadGuideByFrame(mLayout1, mIv1, mIv2, mIv3, mTv3, mIv3Root, subP);
        } else {
            showNewBabyUploadGuideByFrame(mLayout1, mIv1, mIv2, mIv3, mTv3, mIv3Root, data);
            showNewBabyUploadGuideByFrame(mLayout2, mIv4, mIv5, mIv6, mTv6, mIv6Root, subP);
        }
    }

    private void showNewBabyUploadGuideByFrame(FrameLayout iv, ImageView iv1, ImageView iv2, ImageView iv3, TextView tv, FrameLayout root, List<Photo> data) {
        if (null == data) {
            return;
        }
        // The first photo's taken_at_gmt dates the group; an empty list or a non-positive time
        // hides the frame.
        long day = 0;
        if (data.size() > 0) {
            day = data.get(0).taken_at_gmt;
        }
        if (day > 0) {
            Date d = new Date(day);
            StringBuilder title = new StringBuilder();
            // The title is the DateHelper.ymddayFromBirthdayForAlbum text for mMemberId when it is
            // set, otherwise for mBabyId, followed by DateHelper.prettifyDate in parentheses.
            if (TextUtils.isEmpty(mMemberId))
                title.append(DateHelper.ymddayFromBirthdayForAlbum(mBabyId, d));
            else
                title.append(DateHelper.ymddayFromBirthdayForAlbum(mMemberId, d));

            title.append("(").append(DateHelper.prettifyDate(d)).append(")");
            // The title is shown only when a TextView was supplied through setData.
            // A frame that is currently hidden keeps its title until it is faded in.
            if (null != mTitleTV) {
                if (iv == (mIsFrontShowIn ? mLayout2 : mLayout1)) {
                    mTitleTV.setText(title.toString());
                    mTitleTV.setVisibility(VISIBLE);
                } else {
                    mHiddenTitle = title.toString();
                }
            }

            // Hides the second image and the third-image container first, so only the cases below
            // that need them show them again.
            iv2.setVisibility(View.GONE);
            root.setVisibility(View.GONE);
            switch (data.size()) {
                case 1: {
                    {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv1.getLayoutParams();
                        // One photo fills the screen width at 260dp high.
                        params.width = DeviceUtils.screenWPixels;
                        params.height = DeviceUtils.dpToPx(260);
                        iv1.setLayoutParams(params);
                        ImageLoaderHelper.getInstance().show(data.get(0).picture, iv1);
                    }
                }
                break;

                case 2: {
                    {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv1.getLayoutParams();
                        // Two photos split the width around a 2dp gap. Example: a 1080px width
                        // with 2dp = 6px gives the left image 537px, and the right image a 543px
                        // left margin and 1080 - 543 = 537px width.
                        params.width = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2)) / 2;
                        params.height = DeviceUtils.dpToPx(260);
                        iv1.setLayoutParams(params);
                        ImageLoaderHelper.getInstance().show(data.get(0).picture, iv1);

                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) iv2.getLayoutParams();
                        params2.leftMargin = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2)) / 2 + DeviceUtils.dpToPx(2);
                        params2.width = DeviceUtils.screenWPixels - params2.leftMargin;
                        params2.height = DeviceUtils.dpToPx(260);
                        iv2.setLayoutParams(params2);
                        iv2.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.getInstance().show(data.get(1).picture, iv2);
                    }


                }
                break;
                // Three or more photos: the left image keeps the full 260dp height, while the
                // right column stacks the second image (127dp) over the third container (top
                // margin 129dp, height 131dp), which leaves a 2dp gap and ends at 260dp.
                default: {
                    {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv1.getLayoutParams();
                        params.width = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2)) / 2;
                        params.height = DeviceUtils.dpToPx(260);
                        iv1.setLayoutParams(params);
                        ImageLoaderHelper.getInstance().show(data.get(0).picture, iv1);

                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) iv2.getLayoutParams();
                        params2.leftMargin = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2)) / 2 + DeviceUtils.dpToPx(2);
                        params2.width = DeviceUtils.screenWPixels - params2.leftMargin;
                        params2.height = DeviceUtils.dpToPx(127);
                        iv2.setLayoutParams(params2);
                        iv2.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.getInstance().show(data.get(1).picture, iv2);


                        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) root.getLayoutParams();
                        params3.leftMargin = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2)) / 2 + DeviceUtils.dpToPx(2);
                        params3.topMargin = DeviceUtils.dpToPx(129);
                        params3.width = DeviceUtils.screenWPixels - params3.leftMargin;
                        params3.height = DeviceUtils.dpToPx(131);
                        root.setLayoutParams(params3);
                        root.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.getInstance().show(data.get(2).picture, iv3);

                        // Photos beyond the third are counted on the third tile; for example, five
                        // photos show "+2".
                        if (data.size() > 3) {
                            tv.setText("+" + (data.size() - 3));
                            tv.setVisibility(View.VISIBLE);
                        } else {
                            tv.setVisibility(View.GONE);
                        }

                    }

                }
            }
            // A frame is made visible only after it has been filled.
            iv.setVisibility(VISIBLE);
        } else {
            iv.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when no timer is running. Because the timer is static, this stops rotation for
     * every instance.
     */
    public void recycle() {
        if (null != mSubscription) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * These three overrides only delegate to the superclass.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Sets the title view and the baby id. A member id set earlier is not cleared and still takes
     * precedence when non-empty. Call this before showNewBabyUploadGuide for titles to appear.
     */
    public void setData(TextView title, long babyId) {
        this.mTitleTV = title;
        this.mBabyId = babyId;
    }

    /**
     * Sets the title view and a member id; a non-empty member id is used for titles instead of the
     * baby id.
     */
    public void setData(TextView title, String memberId) {
        this.mTitleTV = title;
        this.mMemberId = memberId;
    }
}
