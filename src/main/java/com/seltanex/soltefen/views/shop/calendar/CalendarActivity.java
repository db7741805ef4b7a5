/*
 * Runs the calendar editor: the pages (CalendarInfo), their placements and saved gesture matrices
 * arrive in the intent's "data" bundle and a stored draft, and are shown in a ViewPager kept in
 * step with a horizontal strip of zooming thumbnails. The user replaces photos one page at a time
 * through onChangePhoto, or in bulk from a gallery picked via onActivityResult. Local files are
 * queued as upload tasks, and their progress comes back through a main-thread PublishSubject to
 * the thumbnails and an overlay. mCalendarInfos, mPosHolders, mSuppMatrixs and mUploadingPhotos
 * are all keyed by page index. finishEdit stores the draft as JSON through Global and opens
 * CalendarPreviewActivity, either directly or after the last pending upload succeeds.
 */
package com.seltanex.soltefen.views.shop.calendar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.google.gson.Gson;
import com.linearlistview.LinearListView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.repository.server.model.AlbumTemplate;
import com.seltanex.soltefen.repository.server.model.CalendarInfo;
import com.seltanex.soltefen.repository.server.model.LocalCalendarInfo;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.repository.server.model.PlaceHolder;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.uploader.beans.THCalendarUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.soltefen.widgets.ProgressView;
import com.seltanex.soltefen.widgets.ProgressWheel;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import velvenor.freedom.tools.AnimVisibilityController;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Handles its own clicks for back, done and bulk change, and receives upload state callbacks for
 * the tasks started by uploadPhoto.
 */
public class CalendarActivity extends BoundActivity implements View.OnClickListener, ITHUploadTaskListener {
    private boolean mShared;
    private long mVariantId;

    /**
     * These thumbnail sizes are pixel values set in onCreate from 65, 3 and 78 dp. setupAnimation
     * builds its int animators from them, so they must be set before it runs.
     */
    private static int THUMB_SIDE_LENGTH;
    private static int THUMB_PADDING;
    private static int THUMB_ZOOM_IN_SIDE_LENGTH;

    private View mUploadingView;
    private LinearListView mThumbList;
    private CalendarThumbAdapter mThumbAdapter;
    private HorizontalScrollView mScrollView;

    private ValueAnimator mThumbZoomInAnimator;
    private ValueAnimator mThumbZoomOutAnimator;

    private ValueAnimator mEnterFullscreenAnimator;
    private ValueAnimator mExitFullscreenAnimator;

    /**
     * The galleries report their scroll positions back and these fields keep them; the online day
     * is sent to the next online gallery launch as the online_gallery_last_day extra.
     */
    private float mLocalGalleryScrollY;
    private int mOnlineGalleryScrollDay;

    private int mViewPagerHeight;
    private int mViewPagerWidth;

    private TextView mTitle;
    private View mCurrentThumb;
    private View mCancel;
    private View mDone;
    private View mLastThumb;
    private ViewPager mViewPager;

    private static final int REQUEST_CODE_MULTI_SELECT_ONLINE_IMAGE = 11;

    private ImageView mFullscreenAnimeView;
    private GestureImageView mFullscreenPreview;
    private View mFullscreenBg;
    /**
     * Set by startFullscreen and cleared by exitFullscreen; onBackPressed checks it before
     * anything else.
     */
    private boolean isFullScreen;
    /**
     * Target scale and vertical shift for the fullscreen animation. fullscreen() computes them and
     * mFullscreenUpdateListener reads them on every frame.
     */
    private float mScaleXEnd;
    private float mTranslateYEnd;
    private AnimVisibilityController mAlphaAnimController;
    /**
     * A random id made once per activity instance and given to every BabyCalendar this instance
     * uploads.
     */
    private final String CALENDAR_ID = UUID.randomUUID().toString();
    /**
     * Passed as both the minimum and the maximum to the online gallery, so a bulk pick there
     * returns exactly this many photos.
     */
    public static final int PHOTO_COUNT = 13;

    /**
     * One entry per page, with the index matching both the ViewPager position and the thumbnail
     * position. Photos are filled in by the pickers and overwritten with remote id, service and
     * picture when an upload succeeds.
     */
    private CalendarInfo[] mCalendarInfos;
    /**
     * Placement per page index. It is reset to CalendarHelper's default whenever that page's photo
     * changes, and finishEdit saves it.
     */
    private SparseArray<PosHolder> mPosHolders;
    /**先选，后点拖动放大时，记录的Matrix*/
    private SparseArray<Matrix> mSuppMatrixs = new SparseArray<>();

    private String mBabyId, mType, mFromDate;
    private ShopOrderInfo mOrderInfo;
    private AlbumTemplate mTemplate;

    /**
     * Becomes UPLOADING_IMAGE in uploadPhoto and goes back to NORMAL when a success empties
     * mUploadingPhotos.
     */
    private STATE mState = STATE.NORMAL;
    /**
     * refreshCurrentThumb reads the old value to shrink the previous thumbnail, so onPageSelected
     * updates this field only after calling it.
     */
    private int mCurrentIndex = 0;
    /**
     * Keyed by page index. An entry is removed when its upload succeeds or its photo is replaced, so a non-empty map
     * makes "done" wait for uploads.
     */
    private final SparseArray<BabyCalendar> mUploadingPhotos = new SparseArray<>();
    /**
     * Latest percentage (0 to 100) per page, recorded only while mAutoOrder is set, and summed to
     * drive the overlay's progress bar.
     */
    private final SparseIntArray mUploadingProgress = new SparseIntArray();
    private ProgressView mProgressView;

    /**
     * 0 means the last bulk pick came from the online gallery and 1 the local one; the bulk change
     * button reopens the same source.
     */
    public int mSelectFromWhere = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar);
        // Every input comes from this bundle; without it there is nothing to edit, so the activity
        // closes before any view is set up.
        Bundle data = getIntent().getBundleExtra("data");
        if(data == null) {
            finish();
            return;
        }

        mBabyId = data.getString("baby_id");
        mVariantId = data.getLong("variant_id", 0);
        mType = data.getString("type");
        mFromDate = data.getString("from_date");
        mOrderInfo = data.getParcelable("order_info");
        mShared = data.getBoolean("shared");
        mTemplate = data.getParcelable("template");
        mPosHolders  = data.getSparseParcelableArray("pos_holders");

        // The array arrives typed as Parcelable[], so it is copied element by element into a
        // CalendarInfo[].
        Parcelable[] parcelables  = data.getParcelableArray("calendar_infos");
        mCalendarInfos = new CalendarInfo[parcelables.length];
        for(int i=0; i<parcelables.length; i++) {
            mCalendarInfos[i] = (CalendarInfo) parcelables[i];
        }

        // A draft saved earlier by finishEdit for this baby restores only the gesture matrices;
        // photos and placements come from the intent.
        String savedLocalCalendarInfo = Global.getLocalCalendarInfos(mBabyId);
        if(savedLocalCalendarInfo != null) {
            Gson gson = new Gson();
            LocalCalendarInfo localCalendarInfo = gson.fromJson(savedLocalCalendarInfo, LocalCalendarInfo.class);
            mSuppMatrixs = CalendarHelper.matrixArrayToSparseArray(localCalendarInfo.matrixes);
        }
        // Must run before setupAnimation, whose zoom animators capture these values when they are
        // built.
        THUMB_SIDE_LENGTH = DeviceUtils.dpToPx(65);
        THUMB_PADDING = DeviceUtils.dpToPx(3);
        THUMB_ZOOM_IN_SIDE_LENGTH = DeviceUtils.dpToPx(78);

        // init finds the views and setupListener and setupAnimation wire them. configViewPager
        // defers page sizing and adapter creation until the first layout pass, when setThumbFocus
        // can use the already-built animators.
        init();
        setupListener();
        setupAnimation();
        configViewPager();
    }

    private void init() {
        mCancel = findViewById(R.id.calendar_back);
        mDone = findViewById(R.id.calendar_done);
        mTitle = (TextView) findViewById(R.id.calendar_title);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mFullscreenBg = findViewById(R.id.calendar_fullscreen_bg);
        mFullscreenAnimeView = (ImageView) findViewById(R.id.calendar_anime_view);
        mFullscreenPreview = (GestureImageView) findViewById(R.id.calendar_fullscreen_preview);

        mScrollView = (HorizontalScrollView) findViewById(R.id.calendar_thumbs_block);
        mThumbList = (LinearListView) findViewById(R.id.calendar_thumb_list);
        mThumbAdapter = new CalendarThumbAdapter(getLayoutInflater());
        mThumbList.setAdapter(mThumbAdapter);

        mUploadingView = findViewById(R.id.calendar_uploading_view);
        mProgressView = (ProgressView) findViewById(R.id.calendar_uploading_progress);
        mProgressView.hideIfDone(false);
    }

    private void configViewPager() {
        final ViewTreeObserver vto = mViewPager.getViewTreeObserver();
        // Runs once: it removes itself first, so later draw passes don't resize pages or rebuild
        // the adapter.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);

                mViewPagerHeight = mViewPager.getMeasuredHeight();
                // Page width is the measured height times 0.6618134; while that reaches the screen
                // width the height drops by 20 dp. At density 2 on a 720 px screen, height 1200
                // gives 794, then 1160 gives 767, 1120 gives 741, and 1080 gives 714, where the
                // loop stops.
                mViewPagerWidth = (int) (mViewPagerHeight * 0.6618134f);

                int MAX_WIDTH = DeviceUtils.screenWPixels;
                int OFFSET = DeviceUtils.dpToPx(20);
                // Shrink the page until it fits the screen width
                while(mViewPagerWidth >= MAX_WIDTH) {
                    mViewPagerHeight -= OFFSET;
                    mViewPagerWidth = (int) (mViewPagerHeight * 0.6618134f);
                }

                // The animation view gets the page size so the fullscreen zoom starts from exactly
                // one page.
                ViewHelper.resetLayoutParams(mFullscreenAnimeView).setWidth(mViewPagerWidth).setHeight(mViewPagerHeight).requestLayout();

                // The adapter needs the computed page size, so it is built here rather than in
                // onCreate; loadNewPhotos reattaches this same instance.
                mFragmentAdapter = new CalendarFragmentAdapter(getSupportFragmentManager(), mViewPagerWidth, mViewPagerHeight, mCalendarInfos, mBabyId, mTemplate);
                mViewPager.setAdapter(mFragmentAdapter);

                mThumbAdapter.setCalendarInfos(mCalendarInfos);
                mThumbAdapter.notifyDataSetChanged();

                // Zooms the first thumbnail and sets the title to page 1.
                setThumbFocus(0, true);

                for(int i=mCalendarInfos.length-1; i>=0; i--) {
                    CalendarInfo ci = mCalendarInfos[i];
                }

                // The gesture guide appears once per install state, because the shown flag is
                // stored through Global right after.
                if(!Global.isCalendarGestureGuideShowed()) {
                    showGestureGuide();

                    Global.setCalendarGestureGuideShowed();
                }
                // Returning false cancels this draw pass, so the next frame is drawn with the new
                // adapter and sizes.
                return false;
            }
        });
    }

    private void setupListener() {
        mThumbList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Tapping a thumbnail moves to that page. If that page has a tracked upload whose
                // task is in state 400, 500 or 600 to 699, the task is reset.
                mViewPager.setCurrentItem(position, true);

                BabyCalendar calendar = mUploadingPhotos.get(position);
                if(calendar == null) return;

                THUploadTask task = THUploadTaskManager.getInstance().getUploadTaskById(calendar.getClientId());
                if(task == null) return;

                // 发生错误时点击让用户重试
                boolean shouldResume = task.getState() == 400
                        || task.getState() == 500
                        || (task.getState() >= 600 && task.getState() <= 699);
                if(shouldResume) {
                    THUploadTaskManager.getInstance().resetTask(task.id);
                }
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Must come before mCurrentIndex is updated, because it shrinks the thumbnail at
                // the old index.
                refreshCurrentThumb(i);
                scrollThumbList(i);

                mCurrentIndex = i;
            }
        });

        mCancel.setOnClickListener(this);
        mDone.setOnClickListener(this);

        // Only a confirmed single tap acts, leaving the fullscreen preview; the other callbacks do
        // nothing or return false.
        mFullscreenPreview.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(MotionEvent motionEvent) {

            }

            @Override
            public void onUpOrCancel(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                exitFullscreen();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }
        });

        // The uploading overlay consumes every touch, so the screen behind it can't be used while
        // done waits for uploads.
        mUploadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.calendar_multi_change_photos).setOnClickListener(this);
    }

    /**
     * Page 0 scrolls to the very start. Other pages request a rectangle at position × (thumb +
     * padding); at density 2, page 3 gives 3 × (130 + 6) = 408, so the rectangle spans 408 to 564,
     * which fits the zoomed thumbnail.
     */
    private void scrollThumbList(int position) {
        if(position == 0) {
            mScrollView.smoothScrollTo(0, 0);
        }else {
            int offsetX = position * (THUMB_SIDE_LENGTH + THUMB_PADDING);
            Rect rect = new Rect(offsetX, 0, offsetX + THUMB_ZOOM_IN_SIDE_LENGTH, THUMB_ZOOM_IN_SIDE_LENGTH);
            mScrollView.requestChildRectangleOnScreen(mThumbList, rect, false);
        }
    }

    // Animation setup
    private final ValueAnimator.AnimatorUpdateListener mThumbSizeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // One listener serves both animators: zoom-in frames resize mCurrentThumb and zoom-out
            // frames resize mLastThumb. Width and height get the same value, so the thumbnail
            // stays square.
            View view = animation == mThumbZoomInAnimator ? mCurrentThumb : mLastThumb;
            int value = (int) animation.getAnimatedValue();

            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = value;
            params.height = value;
            view.setLayoutParams(params);
        }
    };

    private final ValueAnimator.AnimatorUpdateListener mFullscreenUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The fraction runs 0 to 1 on enter and 1 to 0 on exit. Scale goes from 1 to
            // mScaleXEnd and the shift from 0 to mTranslateYEnd; with mScaleXEnd 2 and fraction
            // 0.5, the scale is 1.5 and the background alpha is 0.5.
            float scaleFraction = (float) animation.getAnimatedValue();
            float scale = scaleFraction * (mScaleXEnd - 1f) + 1f;
            float translationY = scaleFraction * mTranslateYEnd;

            mFullscreenAnimeView.setScaleX(scale);
            mFullscreenAnimeView.setScaleY(scale);
            mFullscreenAnimeView.setTranslationY(translationY);

            mFullscreenBg.setAlpha(scaleFraction);
        }
    };

    private final Animator.AnimatorListener mFullscreenListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // After entering, the static bitmap view is swapped for the gesture preview, which can
            // be panned and zoomed. After exiting, the dark background hides and the bitmap view
            // fades out through mAlphaAnimController.
            if(animation == mEnterFullscreenAnimator) {
                mFullscreenAnimeView.setVisibility(View.INVISIBLE);
                mFullscreenPreview.setVisibility(View.VISIBLE);

            } else if(animation == mExitFullscreenAnimator) {
                mFullscreenBg.setVisibility(View.INVISIBLE);
                mAlphaAnimController.hide();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Animation提供器
     */
    private void setupAnimation() {
        // Turns off over-scroll effects on the thumbnail strip and the pager.
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Fullscreen bitmap view fades over 200 ms. The thumbnails zoom between the two sizes over
        // 200 ms, and the fullscreen animators run 300 ms.
        mAlphaAnimController = createAlphaVisibilityController(mFullscreenAnimeView, 200);
        mThumbZoomInAnimator = ValueAnimator.ofInt(THUMB_SIDE_LENGTH, THUMB_ZOOM_IN_SIDE_LENGTH).setDuration(200);
        mThumbZoomInAnimator.addUpdateListener(mThumbSizeUpdateListener);
        mThumbZoomOutAnimator = ValueAnimator.ofInt(THUMB_ZOOM_IN_SIDE_LENGTH, THUMB_SIDE_LENGTH).setDuration(200);
        mThumbZoomOutAnimator.addUpdateListener(mThumbSizeUpdateListener);

        mEnterFullscreenAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        mEnterFullscreenAnimator.addUpdateListener(mFullscreenUpdateListener);
        mEnterFullscreenAnimator.addListener(mFullscreenListener);

        // Exit reuses the same update listener with a fraction from 1 to 0, replaying the enter
        // frames backward.
        mExitFullscreenAnimator = ValueAnimator.ofFloat(1, 0).setDuration(300);
        mExitFullscreenAnimator.addUpdateListener(mFullscreenUpdateListener);
        mExitFullscreenAnimator.addListener(mFullscreenListener);
    }

    /**
     * Builds a controller that shows the view with a linear fade-in and hides it with a linear
     * fade-out, both lasting animTime.
     */
    public AnimVisibilityController createAlphaVisibilityController(View animeView, long animTime) {
        return new AnimVisibilityController(animeView, getAlphaAnimation(0, 1, animTime), getAlphaAnimation(1, 0, animTime));
    }

    public AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha, long animTime) {
        AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(animTime);
        return anim;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.calendar_back: {
                // Leaving by the back button still saves the draft, then opens the preview.
                finishEdit();
            }
            break;

            case R.id.calendar_done: {
                // Done needs a photo on every page; the first empty page shows a toast and nothing
                // else happens.
                for (CalendarInfo info : mCalendarInfos) {
                    if (info.photo == null) {
                        THToast.show(R.string.calendar_photos_not_enough);
                        return;
                    }
                }

                // With uploads pending, tasks in state 400, 500 or 600 to 699 are reset for
                // another try. mAutoOrder is then set so that the last successful upload calls
                // finishEdit, while the overlay blocks the screen.
                if(mUploadingPhotos.size() > 0) {
                    for (int i = 0; i < mUploadingPhotos.size(); i++) {
                        int key = mUploadingPhotos.keyAt(i);
                        BabyCalendar calendar = mUploadingPhotos.get(key);
                        if (calendar == null) continue;

                        THUploadTask task = THUploadTaskManager.getInstance().getUploadTaskById(calendar.getClientId());
                        if (task == null) continue;

                        // 发生错误时点击让用户重试
                        boolean shouldResume = task.getState() == 400
                                || task.getState() == 500
                                || (task.getState() >= 600 && task.getState() <= 699);
                        if (shouldResume) {
                            THUploadTaskManager.getInstance().resetTask(task.id);
                        }
                    }

                    mAutoOrder = true;
                    mUploadingView.setVisibility(View.VISIBLE);
                }else {
                    finishEdit();
                }
            }
            break;

            case R.id.calendar_multi_change_photos: {
                if (mSelectFromWhere == 0) {
                    selectRemotePhotos();
                }else {
                    selectLocalPhotos();
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Gesture matrices live only in this activity and in any saved draft, so they are dropped
        // here.
        mSuppMatrixs.clear();

        // Completing the subject ends the upload subscriber; it is null if no upload report ever
        // passed refreshUploadState.
        if(refreshUploadPS != null) {
            refreshUploadPS.onCompleted();
        }
    }

    @Override
    public void onBackPressed() {
        // The draft is saved only when the editor is left.
        if(isFullScreen) {
            // Exiting fullscreen comes first, then cancelling the wait for uploads, and only
            // otherwise leaving the editor.
            exitFullscreen();
        }else if(mAutoOrder) {
            // Cancels the automatic finish: the overlay hides and the flag clears, but uploads
            // keep running, and a later final success won't call finishEdit.
            mUploadingView.setVisibility(View.INVISIBLE);
            mAutoOrder = false;
        }else {
            finishEdit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_MULTI_SELECT_ONLINE_IMAGE: {
                // 1 means the user asked for the other photo source.
                if (resultCode == RESULT_OK) {
                    // The online gallery returns Photo parcelables that need no upload.
                    Parcelable[] photos = data.getParcelableArrayExtra("photos");
                    loadNewPhotos(photos, null);
                }else if(resultCode == 1){
                    selectLocalPhotos();
                }

                // The gallery's last scroll day is kept even when the pick was cancelled, so the
                // next launch reopens there.
                if(data != null) {
                    setOnlineGalleryScrollDay(data.getIntExtra("online_gallery_last_day", 0));
                }
            }
            break;

            // The result for request code 9101 carries no photos in the intent; the selection is
            // read from a sticky PhotoLocalGridOutputDataEvent instead.
            case 9101: {
                if (resultCode == RESULT_OK) {
                    PhotoLocalGridOutputDataEvent event = EventBus.getDefault().getStickyEvent(PhotoLocalGridOutputDataEvent.class);
                    loadNewPhotos(null, event);
                }else if(resultCode == 1){
                    selectRemotePhotos();
                }

                if(data != null) {
                    // Stores the local gallery's last vertical scroll position the same way.
                    setLocalGalleryScrollY(data.getFloatExtra("local_gallery_last_y_position", 0));
                }
            }
            break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void selectRemotePhotos() {
        // Remembered so the bulk change button returns to this source.
        mSelectFromWhere = 0;
        Intent intent = new Intent(CalendarActivity.this, OnlineGalleryActivity.class);
        intent.putExtra("baby_id", Long.valueOf(mBabyId));
        intent.putExtra("calendar_multi", true);
        // The gallery opens in multi-select mode with select-all hidden and the page count as both
        // limits.
        intent.putExtra("hide_select_all", true);
        intent.putExtra("min_image_number", PHOTO_COUNT);
        intent.putExtra("max_image_number", PHOTO_COUNT);
        intent.putExtra("online_gallery_last_day", mOnlineGalleryScrollDay);
        startActivityForResult(intent, REQUEST_CODE_MULTI_SELECT_ONLINE_IMAGE);
    }

    private void selectLocalPhotos() {
        mSelectFromWhere = 1;
    }

    private void loadNewPhotos(Parcelable[] photos, PhotoLocalGridOutputDataEvent localPhotos) {
        // With no photos from either source, nothing changes.
        if(photos == null && localPhotos == null) return;

        if(photos == null) {
            TreeSet<MediaEntity> entities = localPhotos.data;
            // The sticky event is removed once read, so a later result can't load the same
            // selection again.
            EventBus.getDefault().removeStickyEvent(PhotoLocalGridOutputDataEvent.class);

            // Pages are filled in the TreeSet's sorted order, with the first entity on page 0.
            List<MediaEntity> entityList = new ArrayList<>(entities);
            for (int i = 0; i < entityList.size(); i++) {
                if (mCalendarInfos[i].photo == null) {
                    mCalendarInfos[i].photo = new Photo();
                }
                MediaEntity media = entityList.get(i);
                // A local path with service null marks the photo as not yet uploaded, the same
                // test onChangePhoto uses. Each page gets an upload, loses its gesture matrix and
                // gets a default placement.
                mCalendarInfos[i].photo.picture = media.getLocalPath();
                mCalendarInfos[i].photo.service = null;
                mCalendarInfos[i].photo.picture_width = media.getWidth();
                mCalendarInfos[i].photo.picture_height = media.getHeight();

                // 上传当前页图片
                uploadPhoto(i);

                // 如果原来在控制手势，则修改后，则需要清空
                mSuppMatrixs.remove(i);

                // 更改为默认值
                mPosHolders.put(i, CalendarHelper.getDefaultPosHolder(mCalendarInfos[i]));
            }
        }else{
            // Online photos are already remote, so no upload starts. Any pending upload for the
            // page is untracked, and its later reports fail the tracked check in the subscriber.
            for(int i=0; i<photos.length; i++) {
                Parcelable parcelable = photos[i];
                if (mCalendarInfos[i].photo == null) {
                    mCalendarInfos[i].photo = new Photo();
                }

                mCalendarInfos[i].photo = (Photo) parcelable;
                mUploadingPhotos.remove(i);

                // 如果原来在控制手势，则修改后，则需要清空
                mSuppMatrixs.remove(i);
                // 更改为默认值
                mPosHolders.put(i, CalendarHelper.getDefaultPosHolder(mCalendarInfos[i]));
            }
        }
        // Resolves display URIs for every page after the bulk change.
        CalendarHelper.setRealUri(mCalendarInfos);

        // Focus returns to the first page because reattaching the adapter resets the pager to item
        // 0.
        mCurrentIndex = 0;

        // 刷新时，ViewPager未导致viewPager的item重新实例化（但是item的index没变，item的内容却变了）
        mViewPager.setAdapter(null);
        mViewPager.setAdapter(mFragmentAdapter);

        // 重置底部的位置信息
        mThumbAdapter.notifyDataSetChanged();
        // Zooms thumbnail 0 and sets the title; the strip's items were already rebuilt by
        // notifyDataSetChanged.
        setThumbFocus(0, true);
    }

    private void finishEdit() {
        // The order's url and share are cleared before saving, since the pages they came from may
        // have changed.
        if(mOrderInfo != null) {
            mOrderInfo.url = null;
            mOrderInfo.share = null;
        }
        // The draft holds everything needed to reopen the editor, including placements and gesture
        // matrices converted from sparse arrays to plain arrays for Gson.
        LocalCalendarInfo localCalendarInfo = new LocalCalendarInfo();
        localCalendarInfo.variantId = mVariantId;
        localCalendarInfo.type = mType;
        localCalendarInfo.fromDate = mFromDate;
        localCalendarInfo.shared = mShared;
        localCalendarInfo.template = mTemplate;
        localCalendarInfo.calendarInfos = mCalendarInfos;
        localCalendarInfo.orderInfo = mOrderInfo;
        localCalendarInfo.holders = CalendarHelper.posHolderSparseArrayToArray(mPosHolders);
        localCalendarInfo.matrixes = CalendarHelper.matrixSparseArrayToArray(mSuppMatrixs);
        localCalendarInfo.template = mTemplate;
        // %tF formats today's date as year-month-day.
        localCalendarInfo.makingDate = String.format("%tF", Calendar.getInstance());

        Gson gson = new Gson();
        // Saved under the baby id, the same key onCreate reads to restore matrices.
        Global.saveLocalCalendarInfos(mBabyId, gson.toJson(localCalendarInfo));

        // Opens the preview and closes this editor in both the back and done paths.
        backToPreviewActivity();
    }

    private void backToPreviewActivity() {
        Intent intent = new Intent(this, CalendarPreviewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("baby_id", mBabyId);
        bundle.putLong("variant_id", mVariantId);
        bundle.putString("type", mType);
        bundle.putString("from_date", mFromDate);
        bundle.putBoolean("shared", mShared);
        // The preview gets identifiers and the template id rather than the pages; it can read the
        // pages from the draft saved just before.
        bundle.putInt("work_template_id", mTemplate.id);
        intent.putExtra("data", bundle);

        startActivity(intent);
        // Finishing keeps this editor out of the back stack behind the preview.
        finish();
    }

    /**
     * Created in the pre-draw pass of configViewPager, so it is null until the first layout.
     */
    private CalendarFragmentAdapter mFragmentAdapter;
    /**
     * Stores a page's placement; finishEdit writes it to the draft.
     */
    public void setPosHolder(int index, PosHolder posHolder) {
        mPosHolders.put(index, posHolder);
    }

    /**
     * Returns null for a page with no recorded gesture, including after its photo was replaced.
     */
    public Matrix getSuppMatrix(int index) {
        return mSuppMatrixs.get(index);
    }
    public void setSuppMatrix(int index, Matrix mMatrix) {
        mSuppMatrixs.put(index, mMatrix);
    }

    public float getLocalGalleryScrollY() {
        return mLocalGalleryScrollY;
    }
    public void setLocalGalleryScrollY(float localGalleryScrollY) {
        mLocalGalleryScrollY = localGalleryScrollY;
    }

    public int getOnlineGalleryScrollDay() {
        return mOnlineGalleryScrollDay;
    }
    public void setOnlineGalleryScrollDay(int onlineGalleryScrollDay) {
        mOnlineGalleryScrollDay = onlineGalleryScrollDay;
    }

    /**
     * Replaces one page's photo and pushes it to the fragment adapter, the thumbnail adapter and
     * the visible thumbnail. It then resets that page's gesture and placement and untracks any
     * earlier upload for it.
     */
    public void onChangePhoto(int index, Photo newPhoto) {
        mCalendarInfos[index].photo = newPhoto;

        mFragmentAdapter.changePhoto(index, newPhoto);
        mThumbAdapter.changePhoto(index, newPhoto);

        changeThumb(index, newPhoto);

        // 如果原来在控制手势，则修改后，则需要清空
        mSuppMatrixs.remove(index);

        // 更改为默认值
        mPosHolders.put(index, CalendarHelper.getDefaultPosHolder(mCalendarInfos[index]));
        mUploadingPhotos.remove(index);

        // 如果图片是本地图片，则上传图片到OSS, 否则直接使用OSS图片
        if(mCalendarInfos[index].photo.service == null
                && !mCalendarInfos[index].photo.picture.startsWith("http://")
                && !mCalendarInfos[index].photo.picture.startsWith("https://")) {
            uploadPhoto(index);
        }
    }

    private void changeThumb(int index, Photo photo) {
        // Assumes the strip's children are in page order, so child index equals page index.
        View itemView = mThumbList.getChildAt(index);
        ImageView thumb = (ImageView) itemView.findViewById(R.id.calendar_thumb);
        ImageLoaderHelper.getInstance().show(CalendarHelper.getPhotoUri(photo), thumb);
    }

    private void refreshCurrentThumb(int index) {
        // Shrinks the thumbnail at the previous index, then zooms the new one.
        setThumbFocus(mCurrentIndex, false);
        setThumbFocus(index, true);
    }

    /**
     * Cancelling before starting restarts an animation already under way from its first size
     * rather than running two at once.
     */
    private void setThumbFocus(int index, boolean focus) {
        if(focus) {
            mCurrentThumb = mThumbList.getChildAt(index);
            mThumbZoomInAnimator.cancel();
            mThumbZoomInAnimator.start();
            // The title shows the page number counting from 1, so index 0 shows 1.
            mTitle.setText(String.format(getText(R.string.make_calendar_with_num).toString(), (index + 1)));

        }else {
            mLastThumb = mThumbList.getChildAt(index);
            mThumbZoomOutAnimator.cancel();
            mThumbZoomOutAnimator.start();
        }
    }

    /**
     * Shows the failed icon on failure, hides both views when done, and otherwise shows the wheel
     * with progress from 0 to 100.
     */
    private void updateProgress(int index, int progress, boolean done, boolean failed) {
        View progressView = mThumbList.getChildAt(index).findViewById(R.id.progress_wheel);
        View failedView = mThumbList.getChildAt(index).findViewById(R.id.icon_calendar_upload_failed);
        if(done) {
            progressView.setVisibility(View.INVISIBLE);
            failedView.setVisibility(View.INVISIBLE);
        }else if(failed){
            progressView.setVisibility(View.INVISIBLE);
            failedView.setVisibility(View.VISIBLE);
        }else{
            progressView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.INVISIBLE);

            ProgressWheel progressWheel = (ProgressWheel) progressView;
            progressWheel.setProgress(progress);
        }
    }

    /**
     * Fullscreen mode
     */
    public void fullscreen(View imageView, Rect drawingRect) {
        // Scale is the screen width over the view width, and the shift centres the view between 56
        // dp and 53 dp bars. At density 3, screen 1080 × 1920 and view 540 × 1000: scale 2 and
        // shift (1920 − 1000 − 168 − 159) / 2 = 296.5.
        mScaleXEnd = DeviceUtils.screenWPixels / (float) imageView.getWidth();
        float topBarH = DeviceUtils.density * 56f;
        float bottomBarH = DeviceUtils.density * 53f;
        mTranslateYEnd = (DeviceUtils.screenHPixels - imageView.getHeight() - topBarH - bottomBarH) / 2f;

        // The two buttons are hidden and the background turned white only while the drawing cache
        // is read, and restored right after, so the captured image shows just the page.
        imageView.findViewById(R.id.btn_calendar_pick_photo).setVisibility(View.INVISIBLE);
        imageView.findViewById(R.id.btn_calendar_fullscreen).setVisibility(View.INVISIBLE);
        imageView.setBackgroundColor(Color.WHITE);

        // Both views show the same snapshot: the plain ImageView animates and the gesture view
        // takes over once the animation ends.
        mFullscreenAnimeView.setImageBitmap(imageView.getDrawingCache());
        mFullscreenPreview.setImageBitmap(imageView.getDrawingCache());

        imageView.findViewById(R.id.btn_calendar_pick_photo).setVisibility(View.VISIBLE);
        imageView.findViewById(R.id.btn_calendar_fullscreen).setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.bg_calendar_with_shadow);

        startFullscreen();
    }

    private void startFullscreen() {
        isFullScreen = true;
        // The animation view and the background must be visible before the animator starts, or the
        // first frames would not show.
        mFullscreenAnimeView.setVisibility(View.VISIBLE);
        mFullscreenBg.setVisibility(View.VISIBLE);
        mEnterFullscreenAnimator.start();
    }

    private void exitFullscreen() {
        isFullScreen = false;
        // The gesture preview hides at once and the animation view runs the zoom back down.
        mFullscreenPreview.setVisibility(View.INVISIBLE);
        mFullscreenAnimeView.setVisibility(View.VISIBLE);
        mExitFullscreenAnimator.start();
    }

    // 上传当前页图片
    private void uploadPhoto(int index) {
        // Builds an upload task for the page's local file from its size, modification time and
        // rotation degrees, and registers this activity for its state changes.
        mState = STATE.UPLOADING_IMAGE;

        // Upload photo
        String imgPath = mCalendarInfos[index].photo.picture;
        int[] imageSize = CalendarHelper.getImageSize(imgPath);
        File photoFile = new File(imgPath);
        long time = photoFile.lastModified();
        int degree = ImageHelper.getImageRotateDegrees(imgPath);

        BabyCalendar baby = new BabyCalendar(CALENDAR_ID, Long.valueOf(mBabyId), imgPath, index, 0, 0, imageSize[0], imageSize[1], time, degree);
        THCalendarUploadTask calendarTask = new THCalendarUploadTask(baby);
        calendarTask.addUploadTaskListener(this);
        THUploadTaskManager.getInstance().addCalendarTask(calendarTask);

        // Putting a new entry replaces any earlier one for the page, so reports from an older task
        // for that page fail the tracked check and are ignored.
        mUploadingPhotos.put(index, baby);
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String clientId, double progress, int state, String errorMsg) {
        // The passed progress and state are ignored; the current values are read from the task
        // itself.
        THUploadTask task = THUploadTaskManager.getInstance().getUploadTaskById(clientId);
        refreshUploadState((THCalendarUploadTask) task);
    }

    /**
     * The last task whose report passed, and the last progress per task id, used to drop small
     * steps.
     */
    private THCalendarUploadTask lastInputTask;
    private HashMap<String, Double> lastProgress;
    private PublishSubject<THCalendarUploadTask> refreshUploadPS;

    /**
     * Drops a progress report from the same task that moved forward by less than 0.25 since the
     * last one, unless it has finished or failed. For example, 0.20 after 0.10 is dropped and 0.40 after 0.10 passes.
     * Only the last task is remembered, so reports alternating between two tasks always pass.
     */
    private void refreshUploadState(THCalendarUploadTask task) {
        // An unknown client id gives a null task, which is ignored.
        if(task == null) return;

        if(lastProgress == null) {
            lastProgress = new HashMap<>();
        }

        // Skip small progress steps of the same task unless it has finished or failed
        if(task == lastInputTask && task.getState() != 201 && task.getState() != 400 && task.getState() != 500
                && !task.isErrorState()) {
            // The entry exists because the same task was stored when its previous report passed.
            double step = task.progress - lastProgress.get(task.id);
            if(step >= 0 && step < 0.25) return;
        }

        lastInputTask = task;
        lastProgress.put(task.id, task.progress);

        // Created on the first report that passes. It buffers reports and handles them in order on
        // the main thread, where views can be touched.
        if(refreshUploadPS == null) {
            refreshUploadPS = PublishSubject.create();
            refreshUploadPS.onBackpressureBuffer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<THCalendarUploadTask>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(THCalendarUploadTask task) {
                            BabyCalendar calendar = task.getData();

                            int status = task.getState();
                            double progress = task.progress;

                            // State 201 counts as success; 400, 500 and 600 to 699 count as
                            // errors, which hide the overlay and scroll to the failing page.
                            boolean success = status == 201;
                            boolean error = status == 400
                                    || status == 500
                                    || (status >= 600 && status <= 699);

                            if(error) {
                                mUploadingView.setVisibility(View.INVISIBLE);
                                scrollThumbList(calendar.page);

                                THToast.show(R.string.shop_upload_photos_failed);
                            }

                            // Progress is a fraction, so 0.437 becomes 43.
                            int progressValue = (int) (progress * 100d);
                            updateProgress(calendar.page, progressValue, success, error);

                            if(mAutoOrder) {
                                mUploadingProgress.put(calendar.page, progressValue);

                                float progressSum = 0;
                                for (int i = 0; i < mUploadingProgress.size(); i++) {
                                    progressSum += mUploadingProgress.valueAt(i);
                                }

                                // Average over pages still tracked, as a fraction, with a floor of
                                // 0.05 so the bar never looks empty. Pages at 30 and 50 with two
                                // tracked give 0.4; a single page at 2 gives 0.02, raised to 0.05.
                                progressSum = progressSum / mUploadingPhotos.size();
                                progressSum /= 100f;
                                if (progressSum < 0.05f) {
                                    progressSum = 0.05f;
                                }

                                mProgressView.setProgress(progressSum);
                            }

                            // The entry is fetched after the progress update, so a replaced page's
                            // thumbnail still shows old progress, but its result is not applied to
                            // the new photo.
                            BabyCalendar tracked = mUploadingPhotos.get(calendar.page);
                            if(tracked != null && tracked != calendar) return;     // the page's photo has been replaced since

                            if(success) {
                                if(tracked == null) return;     // 有可能是重复收到相同的请求

                                // The page now points at the uploaded copy, so service is no
                                // longer null and onChangePhoto's upload test won't send it again.
                                mCalendarInfos[calendar.page].photo.id = calendar.remote_id;
                                mCalendarInfos[calendar.page].photo.service = calendar.service;
                                mCalendarInfos[calendar.page].photo.picture = calendar.picture;

                                CalendarHelper.setRealUri(mCalendarInfos[calendar.page].photo);

                                mUploadingPhotos.remove(calendar.page);

                                // When the last tracked upload succeeds the editor returns to
                                // NORMAL; if done was pressed, the draft is saved and the preview
                                // opens.
                                if(mUploadingPhotos.size() == 0) {
                                    mState = STATE.NORMAL;

                                    if(mAutoOrder) {
                                        finishEdit();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
        refreshUploadPS.onNext(task);
    }

    /**
     * Records whether uploads started by uploadPhoto are pending.
     */
    private enum STATE {
        NORMAL,
        UPLOADING_IMAGE
    }

    private void showGestureGuide() {
        // The guide centres on the first page's placeholder, whose x, y, w and h are fractions of
        // the page size. With page width 600 on a 1080 screen, left is 240, and x 0.1 with w 0.8
        // puts the centre at 0.5 × 600 + 240 = 540.
        int top = mViewPager.getTop() + 0;
        int left = (DeviceUtils.screenWPixels - mViewPagerWidth) / 2;

        PlaceHolder placeHolder = mCalendarInfos[0].placeholder;
        int x = (int) (mViewPagerWidth * (placeHolder.x + placeHolder.w / 2f)) + left;
        int y = (int) (mViewPagerHeight * (placeHolder.y + placeHolder.h / 2f)) + top;
        int textX = left + (int) (mViewPagerWidth * placeHolder.x);
        int textY = top + (int) (mViewPagerHeight * (placeHolder.y + placeHolder.h));

        final View mask = findViewById(R.id.mask_calendar_gesture_guide);
        final View image = findViewById(R.id.calendar_gesture_guide_image);
        final View text = findViewById(R.id.calendar_gesture_guide_text);

        RelativeLayout.LayoutParams imageRlp = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // The 62 dp guide image is centred on that point, and the text sits 10 dp below the
        // placeholder's bottom edge, aligned to its left edge.
        imageRlp.leftMargin = x - DeviceUtils.dpToPx(62) / 2;
        imageRlp.topMargin = y - DeviceUtils.dpToPx(62) / 2;

        RelativeLayout.LayoutParams textRlp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        textRlp.leftMargin = textX;
        textRlp.topMargin = textY + DeviceUtils.dpToPx(10);

        mask.setVisibility(View.VISIBLE);
        // One tap anywhere on the mask fades the guide out; the listener is then removed so
        // further taps do nothing.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGestureGuide();
                mask.setOnClickListener(null);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any RuntimeException thrown while dispatching a touch is printed and swallowed, and the
        // event is reported as consumed.
        try {
            return super.dispatchTouchEvent(ev);
        }catch (RuntimeException re) {
            re.printStackTrace();
        }
        return true;
    }

    private void hideGestureGuide() {
        final View mask = findViewById(R.id.mask_calendar_gesture_guide);
        // The controller has no show animation and fades out with R.anim.fade_out; marking the
        // mask visible first lets hide() run that fade.
        AnimVisibilityController controller = new AnimVisibilityController(mask, 0, R.anim.fade_out);
        controller.setVisible(View.VISIBLE);
        controller.hide();
    }

    /**
     * Set when done is pressed while uploads are pending. It makes the subscriber track overlay
     * progress and call finishEdit after the last success, and back press clears it.
     */
    private boolean mAutoOrder = false;
}
