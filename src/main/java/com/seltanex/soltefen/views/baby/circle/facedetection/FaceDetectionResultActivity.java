/*
 * Shows the photos found by face detection in a three-column grid, lets the user toggle each one,
 * and uploads the selected ones as private moments for a baby. The photo list arrives as a sticky
 * EventBus event posted by launchActivity() and is taken in getIntentDataInActivityBase().
 * Selection toggles post FaceDetectionClickEvent, which onEvent() turns into the counter shown
 * above the grid. upload() builds the moments on a computation thread, then sets the result and
 * finishes at once; the background work closes the databases and starts the upload service when it
 * ends.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.dragToOff.DragToOffHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.home.MainHome.event.RemoveRecommendUploadEvent;
import com.seltanex.soltefen.views.mice2020.ai.MiceFaceDetectHelper;
import com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.soltefen.widgets.PressTextView;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FaceDetectionResultActivity extends BaseActivityV2 {
    private static final int GRID_SPAN_COUNT = 3;
    private static final int GRID_SPACING = DeviceUtils.dpToPx(5.0);
    /**
     * Fits three cells and two gaps across the screen. For example, a width of 1080 px with a 10
     * px gap gives (1080 - 20) / 3 = 353 px. This is read once, when the class loads.
     */
    private static final int GRID_WIDTH = (DeviceUtils.screenWPixels - GRID_SPACING * 2) / GRID_SPAN_COUNT;

    /**
     * Request code used when the launcher is an Activity and wants a result back.
     */
    public static final int FACE_DETECTION_RESULT_ACTIVITY = 1002;
    DragToOffHelper mDragToOffHelper;
    @BindView(R.id.face_detection_result_RV)
    RecyclerView mRV;
    @BindView(R.id.face_detection_resultBtn)
    PressTextView btnFaceDetectionResult;
    @BindView(R.id.face_detection_resultTipsTV)
    TextView mResultTipsTV;
    private FaceDetectionResultAdapter mAdapter;
    private NMomentUploadedHelperOrm mMarkDB;
    private OfflineDataCacheHelperOrm mDB;
    private List<FaceDetectionBean> mData;
    private long mBabyId;
    private int mSelectedPhotosCount;
    private boolean mLongPressed;
    private GridLayoutManager mLLM;

    @Override
    public int onCreateBase() {
        return R.layout.face_detection_result_activity;
    }

    /**
     * While true, a second upload is refused, and onDestroy leaves the databases open for the
     * running upload to close.
     */
    private boolean isProcessing = false;

    @Override
    protected void getIntentDataInActivityBase(Bundle extras) {
        // mBabyId is -1 when no id was passed.
        mBabyId = getIntent().getLongExtra("baby_id", -1);

        FaceDetectionResultEvent event = EventBus.getDefault().getStickyEvent(FaceDetectionResultEvent.class);
        if (event != null) {
            mData = event.data;
            // The sticky event is removed after reading, so a later launch cannot pick up this
            // list again.
            EventBus.getDefault().removeStickyEvent(FaceDetectionResultEvent.class);
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.upload);
        if (getIntent().getBooleanExtra("back", true)) {
            showBackBtn();
        } else {
            hideBackBtn();
        }
        // Registration is paired with the unregister call in onDestroy and is needed to receive
        // selection toggles.
        EventBus.getDefault().register(this);

        mLLM = new GridLayoutManager(this, GRID_SPAN_COUNT);
        mRV.setLayoutManager(mLLM);
        mRV.addItemDecoration(new FaceDetectionResultDecoration());
        mAdapter = new FaceDetectionResultAdapter();
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // A null or empty list closes the screen at once.
        if (mData != null && mData.size() >= 1) {
            // The counter starts at the full size because beans are created as selected.
            mSelectedPhotosCount = mData.size();
            mDB = OfflineDataCacheHelperOrm.getHelper();
            mMarkDB = NMomentUploadedHelperOrm.getHelper();
            mAdapter.setData(mData);
            refreshSelectedPhotosCount();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.face_detection_result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_skip_btn) {
            THStatisticsUtils.recordEvent(mBabyId, "ai_skip_upload");
            // Result code 88 tells the caller the upload was skipped. The item still falls through
            // to super.
            setResult(88);
            Global.faceDetachLaunchMain(this, 0);
            FaceDetectionResultActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // If an upload is running, its doOnTerminate step closes the databases instead, so they
        // are not closed under it.
        if (mDB != null && !isProcessing) {
            mDB.close();
        }
        if (mMarkDB!=null && !isProcessing){
            mMarkDB.close();
        }
    }

    /**
     * Runs on the main thread, so the counter and label are changed only there. Each event moves
     * the count by exactly one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FaceDetectionClickEvent event) {
        if (event.isSelected) {
            mSelectedPhotosCount++;
        } else {
            mSelectedPhotosCount--;
        }
        refreshSelectedPhotosCount();
    }

    public void refreshSelectedPhotosCount() {
        // Falls back to a generic child label when the baby id is not found.
        String babyName = Global.getString(R.string.relation_child);
        if (BabyProvider.getInstance().getBabyById(mBabyId) != null) {
            babyName = BabyProvider.getInstance().getBabyById(mBabyId).getDisplayName();
        }
        mResultTipsTV.setText(Global.getString(R.string.faceDetectionResult, String.valueOf(mSelectedPhotosCount), babyName));
    }

    @OnClick(2131363232)
    void upload() {
        // Guards against double taps, because each pass would insert the selected moments again.
        if (isProcessing) {
            THToast.show(R.string.label_upload_queue_state_processing);
            return;
        }
        isProcessing = true;
        showWaitingUncancelDialog();

        Bundle params = new Bundle();
        // The statistics report the total number of items, not the selected count, and -1 when
        // there is no list.
        params.putInt("count", mData != null ? mData.size() : -1);
        THStatisticsUtils.recordEventOnlyToFB("ai_upload", params);
        THStatisticsUtils.recordEventOnlyToOurServer("ai_upload", (mData != null ? mData.size() : -1) + "");

        // Captured once, so every moment in this batch records the same upload time.
        final long uploadTime = System.currentTimeMillis();
        Observable.from(mData)
                .map(new Func1<FaceDetectionBean, Object>() {
                    @Override
                    public Object call(FaceDetectionBean item) {
                        // Unselected items are skipped. The null return value only drives the
                        // stream.
                        if (item.isSelected) {
                            String realPath = item.getFitPath();
                            String relation = BabyProvider.getInstance().getBabyById(mBabyId) != null ? BabyProvider.getInstance().getBabyById(mBabyId).getRelation() : null;
                            Date takenDate = new Date(ViewHelper.getDateTakenFromPath(realPath, item.taken_time));
                            NMoment moment = NMomentFactory.getInstance().createMoment(mBabyId, realPath, item.orientation, takenDate, relation, null, null, null);
                            moment.setPrivacy("private");
                            DeviceUtils.isSamsung();
                            // The orientation is reset to 0 after the moment is created with the
                            // item's orientation, so it is stored as 0.
                            moment.orientation = 0;
                            MomentPostOffice.insertSimpleMoment(mDB, mMarkDB, moment);
                            THUploadTaskManager.getInstance().recordUploadTime(moment, uploadTime);
                        }
                        return null;
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (mDB != null) {
                            mDB.close();
                        }
                        if (mMarkDB != null) {
                            mMarkDB.close();
                        }
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the main thread after all selected moments are inserted. It
                        // starts uploading and tells the home and timeline screens to refresh.
                        THUploadService.start();
                        EventBus.getDefault().post(new RemoveRecommendUploadEvent());
                        EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());
                        Global.saveLastUploadPhotoTime(mBabyId);
                        Pig2019AIHelper.setAIReaded(MemberProvider.getInstance().getMemberIdByBabyId(mBabyId));
                    }
                });

        // Nothing waits for the stream. The dialog is hidden and the screen finishes while the
        // inserts run in the background.
        hideProgressDialog();

        Intent intent = new Intent();
        // Reports the selected count, which can differ from the list size.
        intent.putExtra("check_photo_size", mSelectedPhotosCount);
        setResult(RESULT_OK, intent);
        finish();
        MiceFaceDetectHelper.Companion.setLatestScanDate(System.currentTimeMillis());
        Global.faceDetachLaunchMain(this, 0);
    }

    public static void launchActivity(Context context, long babyId, boolean back, List<FaceDetectionBean> data) {
        Intent intent = new Intent(context, FaceDetectionResultActivity.class);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("back", back);

        // Posted before starting the activity, so the list is waiting when the new screen reads
        // its sticky event.
        EventBus.getDefault().postSticky(new FaceDetectionResultEvent(data));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, FACE_DETECTION_RESULT_ACTIVITY);
        } else {
            // A non-Activity context cannot get a result, so a plain start is used.
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The drag helper gets the first chance to handle Back, for example to close an open
        // full-screen preview.
        if (mDragToOffHelper == null || !mDragToOffHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public static class FaceDetectionResultEvent {
        public FaceDetectionResultEvent(List<FaceDetectionBean> aData) {
            data = aData;
        }

        public List<FaceDetectionBean> data;
    }

    public static class FaceDetectionClickEvent {
        public boolean isSelected;

        public FaceDetectionClickEvent(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    public class FaceDetectionResultAdapter extends BaseRecycleViewAdapter<FaceDetectionBean, FaceDetectionResultVH> {
        @Override
        public int setLayoutContent() {
            return R.layout.face_detection_result_item;
        }

        @Override
        public FaceDetectionResultVH createNewViewHolder(View view) {
            return new FaceDetectionResultVH(view);
        }

        @Override
        public void onBaseBindViewHolder(FaceDetectionResultVH itemHolder, int position) {
            itemHolder.bindData(getDataWithPosition(position));
        }
    }

    public static class FaceDetectionResultDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Makes the position 1-based, so every third cell is the right-hand column. Positions
            // 0, 1 and 2 give 1, 2 and 3: the first two get right spacing and the third gets none.
            // Every cell gets bottom spacing.
            int index = parent.getChildAdapterPosition(view) + 1;
            if (index % GRID_SPAN_COUNT == 0) {
                outRect.set(0, 0, 0, GRID_SPACING);
            } else {
                outRect.set(0, 0, GRID_SPACING, GRID_SPACING);
            }
        }
    }

    public class FaceDetectionResultVH extends BaseViewHolder<FaceDetectionBean> {
        @BindView(R.id.face_detection_result_item_root)
        RelativeLayout mRoot;
        @BindView(R.id.face_detection_result_item_IV)
        ImageView mIV;
        @BindView(R.id.face_detection_result_item_CB)
        ImageView mCB;

        public FaceDetectionResultVH(View itemView) {
            super(itemView);
            // Forces each cell to a GRID_WIDTH square. The cast expects the root's layout params
            // to be the grid's type.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) mRoot.getLayoutParams();
            layoutParams.width = GRID_WIDTH;
            layoutParams.height = GRID_WIDTH;
            mRoot.setLayoutParams(layoutParams);
        }

        @Override
        public void bindData(FaceDetectionBean data) {
            super.bindData(data);
            ImageLoaderHelper.getInstance().show(data.getFitPath(), mIV);
            // The check mark is reset on every bind, so a recycled cell shows its new bean's
            // state.
            mCB.setVisibility(data.isSelected ? View.VISIBLE : View.GONE);
        }

        @OnClick(2131363237)
        void click() {
            // mData here resolves to the holder's bound bean, not the activity's list, because
            // List has no isSelected field.
            mData.isSelected = !mData.isSelected;
            mCB.setVisibility(mData.isSelected ? View.VISIBLE : View.GONE);
            EventBus.getDefault().post(new FaceDetectionClickEvent(mData.isSelected));
        }

        @OnLongClick(2131363237)
        boolean longClick(View v) {
            fullScreen(mIV, mData.getFitPath());
            // Returning true consumes the long press.
            return true;
        }

        private void fullScreen(ImageView iv, String path) {
            // Records the long press in Global while mLongPressed is false.
            if (!mLongPressed) {
                Global.setFaceDetectionResultLongPressed();
            }
            // The helper is created on first use and reused, both for later previews and for Back
            // handling.
            if (mDragToOffHelper == null) {
                mDragToOffHelper = new DragToOffHelper((AppCompatActivity) iv.getContext());
            }
            mDragToOffHelper.showSinglePhoto(iv, path);
        }
    }

}
