/*
 * Shows a set of moments handed over through a sticky EventBus event and lets the user select some
 * and act on them in bulk. launchActivity posts the EnterBean as a sticky event,
 * getIntentDataInActivityBase removes it, and loadDataOnCreate uses its type to pick which bottom
 * controls appear and its moments to fill the adapter. Selection lives in
 * BatchProcessMomentsAdapter, which reports changes back through selectCount and selectAll. The
 * privacy, date and delete actions read the adapter's current selection, send a request on the io
 * scheduler and handle the reply on the main thread, posting BatchUpdateMomentsInTagEvent on
 * success.
 */
package com.seltanex.soltefen.views.album.albumBatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentDownloadActivity;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.album.albumBatch.adapter.BatchProcessMomentsAdapter;
import com.seltanex.soltefen.views.album.albumBatch.entity.EnterBean;
import com.seltanex.soltefen.views.milestone.event.BatchUpdateMomentsInTagEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.photo.DragSelectTouchListener;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.PressImageView;
import com.seltanex.soltefen.widgets.PressTextView;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BatchProcessMomentsActivity extends BaseActivityV2 implements BatchProcessMomentsAdapter.OnBatchProcessMomentListener {

    /**
     * The bean travels as a sticky event posted before the screen starts, so
     * getIntentDataInActivityBase can pick it up; nothing is put into the Intent itself.
     */
    public static void launchActivity(Context activity, EnterBean bean) {
        Intent intent = new Intent(activity, BatchProcessMomentsActivity.class);
        EventBus.getDefault().postSticky(bean);
        activity.startActivity(intent);
    }

    @BindView(R.id.batch_process_moments_top_title_tv)
    TextView                        mTitleTV;
    @BindView(R.id.batch_process_moments_top_select_all_btn)
    TextView                        tvSelectAll;
    @BindView(R.id.batch_process_moments_rv)
    RecyclerView                    mRV;
    @BindView(R.id.batch_process_moments_bottom_root)
    ConstraintLayout                mBottomRoot;
    @BindView(R.id.album_social_multi_bottom_bar_privacy_ps)
    PressTextView                   mBtnSetPrivacy;
    @BindView(R.id.album_social_multi_bottom_bar_date_btn)
    PressImageView                  mBtnDate;
    @BindView(R.id.album_social_multi_bottom_bar_delete_btn)
    PressImageView                  mBtnDelete;
    @BindView(R.id.album_social_multi_bottom_bar_download_lite_btn)
    PressImageView                  mBtnDownload;
    @BindView(R.id.batch_process_moments_bottom_tv)
    TextView                        mBtnOnlyDownload;

    /**
     * Holds the moments and the selection state; every bulk action reads its selection from here.
     */
    BatchProcessMomentsAdapter      mAdapter;
    public EnterBean                mEnterBean;
    /**
     * Kept in a field so the confirm callback built in clickDate can read the chosen date; it is
     * cleared after the dialog is dismissed.
     */
    private DateSelectDialog        mDateDialog;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event, rather than only reading it, consumes the bean so it is not
        // seen again by a later launch; a null result makes loadDataOnCreate finish the screen.
        mEnterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();

        // Starts with a three-column grid; loadDataOnCreate may replace it once the number of
        // moments is known.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRV.setLayoutManager(manager);
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing depends on the column: position % 3 gives 0 for the left column (10dp
                // left inset), 1 for the middle (5dp each side) and 2 for the right (10dp right
                // inset), each with 3dp below. For example position 7 gives 1, the middle column.
                // In the single-column linear layout every item gets 10dp on both sides instead.
                if (mRV.getLayoutManager() instanceof GridLayoutManager) {
                    int index = parent.getChildAdapterPosition(view) % 3;
                    if (index == 0) {
                        outRect.set(DeviceUtils.dpToPx(10), 0, 0, DeviceUtils.dpToPx(3));
                    } else if (index == 1) {
                        outRect.set(DeviceUtils.dpToPx(5), 0, DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(3));
                    } else {
                        outRect.set(0, 0, DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(3));
                    }
                } else {
                    outRect.set(DeviceUtils.dpToPx(10), 0, DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(3));
                }
            }
        };
        mRV.addItemDecoration(decoration);

        // Drag selection across cells: starting a drag goes to the adapter's long-click selection,
        // and each change of the dragged range is applied by refreshRangeSelect with its start,
        // end and whether that range becomes selected.
        DragSelectTouchListener touchListener = new DragSelectTouchListener()
                .withSelectListener(new DragSelectTouchListener.OnAdvancedDragSelectListener() {
                    @Override
                    public Boolean onSelectionStarted(int i) {
                        return mAdapter.longClickSelect(i);
                    }

                    @Override
                    public void onSelectChange(int start, int end, boolean isSelected) {
                        mAdapter.refreshRangeSelect(start, end, isSelected);
                    }

                    @Override
                    public void onSelectionFinished(int i) {
                    }
                })
                .withDebug(false);
        mRV.addOnItemTouchListener(touchListener);

        mAdapter = new BatchProcessMomentsAdapter();
        mAdapter.setOnBatchProcessMomentListener(this);
        mRV.setAdapter(mAdapter);
        // Fills the title's selected-count text before any data arrives.
        selectCount(0);
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a bean there is nothing to show, so the screen closes at once.
        if(mEnterBean == null) {
            finish();
            return;
        }
        // TYPE_DELETE_TAGS shows the bottom bar root, TYPE_ONLY_DOWNLOAD shows only the single
        // download button, and any other type makes neither visible here.
        switch (mEnterBean.type) {
            case EnterBean.TYPE_DELETE_TAGS:
                mBottomRoot.setVisibility(View.VISIBLE);
                break;
            case EnterBean.TYPE_ONLY_DOWNLOAD:
                mBtnOnlyDownload.setVisibility(View.VISIBLE);
                break;
            default:
        }

        mAdapter.setData(mEnterBean.moments);
        // A single moment is shown as a one-column list and anything else as a three-column grid;
        // a null list keeps the grid set in initActivityBaseView.
        if(mEnterBean.moments != null) {
            if(mEnterBean.moments.size() == 1) {
                mRV.setLayoutManager(new LinearLayoutManager(this));
            } else {
                GridLayoutManager manager = new GridLayoutManager(this, 3);
                mRV.setLayoutManager(manager);
            }
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.batch_process_moments_activity;
    }

    @OnClick({R.id.album_social_multi_bottom_bar_privacy_ps, R.id.album_social_multi_bottom_bar_date_btn, R.id.album_social_multi_bottom_bar_delete_btn, R.id.album_social_multi_bottom_bar_download_lite_btn, R.id.batch_process_moments_bottom_tv, R.id.batch_process_moments_top_cancel_btn, R.id.batch_process_moments_top_select_all_btn})
    void clickView(View view) {
        switch (view.getId()) {
            case R.id.batch_process_moments_top_select_all_btn:
                // Select-all toggles: when everything is already selected it clears the selection,
                // otherwise it selects every moment.
                if (mAdapter.isSelectAll()) {
                    mAdapter.deselectAll();
                } else {
                    mAdapter.selectAll();
                }
                break;
            case R.id.batch_process_moments_top_cancel_btn:
                finish();
                break;
            case R.id.album_social_multi_bottom_bar_privacy_ps:
                clickPrivacy();
                break;
            case R.id.album_social_multi_bottom_bar_date_btn:
                clickDate();
                break;
            case R.id.album_social_multi_bottom_bar_delete_btn:
                // Deletion only runs after the user confirms in the two-button dialog.
                SimpleDialogTwoBtn deleteDlg = new SimpleDialogTwoBtn(this, v -> deletePhotos());
                deleteDlg.setTitle(Global.getString(R.string.remove));
                deleteDlg.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_multiMoment));
                deleteDlg.show();
                break;
            case R.id.album_social_multi_bottom_bar_download_lite_btn:
            // Both download buttons share one path and need at least one selected moment.
            case R.id.batch_process_moments_bottom_tv:
                if(mAdapter.getSelectCount() == 0) {
                    THToast.show(R.string.choose_image);
                    return;
                }
                downloadMoments();
                break;
            default:
        }
    }

    private void clickPrivacy() {
        if(mAdapter.getSelectCount() == 0) {
            THToast.show(Global.getString(R.string.choose_image));
            return;
        }

        // While privacy is still empty the current moment's value is taken; once it is set, any
        // moment with a different value clears it and ends the loop. So a, a gives a, while a, a,
        // b gives an empty string.
        String privacy = "";
        ArrayList<NMoment> moments = mAdapter.getSelectList();
        for (NMoment moment : moments) {
            if(TextUtils.isEmpty(privacy)) {
                privacy = moment.getPrivacy();
            } else if(!TextUtils.equals(privacy, moment.getPrivacy())) {
               privacy = "";
               break;
            }
        }

        // The baby id comes from the first selected moment; while it stays -1 no member is looked
        // up and the permission bean gets a null member id.
        long babyId = -1;
        if(moments != null && !moments.isEmpty()) {
            babyId = moments.get(0).baby_id;
        }
        IMember member4Socail = null;
        if(babyId != -1) {
            member4Socail = MemberProvider.getInstance().getMemberByBabyId(babyId);
        }
        PigUploadPermissionActivity.EnterBean enterBean = new PigUploadPermissionActivity.EnterBean(member4Socail != null ? member4Socail.getMId() : null);
        enterBean.setPrivacy(privacy);

        // The flag turns true as soon as any selected moment has a user_id different from the
        // current user's id, and it then sets both myselfDisable and justMyself on the bean.
        boolean isMyMoment = false;

        for (NMoment moment : moments) {
            if(moment.user_id != UserProvider.getUserId()) {
                isMyMoment = true;
                break;
            }
        }
        enterBean.myselfDisable = isMyMoment;
        enterBean.justMyself = isMyMoment;
        PigUploadPermissionActivity.launchActivity(this, enterBean);
    }

    public void clickDate() {
        if(mAdapter.getSelectCount() == 0) {
            THToast.show(R.string.choose_image);
            return;
        }

        // The dialog opens on the time of the last selected moment, and that moment's baby id is
        // used for the whole update.
        NMoment lastMoment = mAdapter.getLastSelect();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(lastMoment.taken_at_gmt));
        mDateDialog = new DateSelectDialog(this, R.style.theme_dialog_transparent2, calendar, v -> {
            Date date = mDateDialog.getDateSelected();
            // The picked date and taken_at_gmt are compared in milliseconds, so nothing is sent
            // when the time is kept; the value sent is divided by 1000, so 1,600,000,000,000
            // becomes 1,600,000,000.
            if(date.getTime() != lastMoment.taken_at_gmt) {
                changeDate(lastMoment.baby_id, date.getTime() / 1000);
            }
            mDateDialog.dismiss();
            mDateDialog = null;
        }, lastMoment.baby_id);
        mDateDialog.show();
    }

    private void changeDate(long babyId, long time) {
        ThreadHelper.runOnPrimeThread(()->{

            showDataLoadProgressDialog();

            // The selection is captured once, so the same list is joined into ids and later
            // removed from the adapter on success. Ids are comma-joined with no trailing comma:
            // ids 4, 8, 15 give "4,8,15".
            ArrayList<NMoment> list = mAdapter.getSelectList();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                final NMoment moment = list.get(i);
                if(i != list.size() - 1) {
                    ids.append(moment.getId()).append(",");
                } else {
                    ids.append(moment.getId());
                }
            }
            NEventsFactory.getInstance().updateMultiDate(babyId, ids.toString(), time)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody response) {
                            // On success the change is broadcast with
                            // BatchUpdateMomentsInTagEvent, the moments are taken out of the
                            // adapter and the screen closes.
                            hideProgressDialog();
                            EventBus.getDefault().post(new BatchUpdateMomentsInTagEvent());
                            mAdapter.removeAnyMoment(list);
                            THToast.show(R.string.update_success);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the selection stays as it was, so the user can try again.
                            hideProgressDialog();
                            THToast.show(R.string.prompt_modify_fail);
                        }
                    });
        });
    }

    private void deletePhotos() {
        if(mAdapter.getSelectCount() == 0) {
            THToast.show(R.string.choose_image);
            return;
        }

        ArrayList<NMoment> list = mAdapter.getSelectList();
        StringBuilder ids = new StringBuilder();
        String tagId = "";
        long babyId = -1;
        // Each moment with tags adds the record id of its first tag plus a comma; tagId ends as
        // the first tag id of the last such moment, and babyId as the baby id of the last moment
        // in the list, tagged or not. Moments without tags are skipped.
        for (int i = 0; i < list.size(); i++) {
            final NMoment moment = list.get(i);
            babyId = moment.baby_id;
            List<TagEntity> tags = moment.tags;
            if(tags == null || tags.isEmpty()) {
                continue;
            }
            tagId = tags.get(0).tag_id;
            ids.append(tags.get(0).tag_record_id).append(",");
        }
        // Nothing is sent when no selected moment had a tag or the list gave no baby id.
        if(babyId == -1 || TextUtils.isEmpty(tagId)) {
            return;
        }
        if(ids.length() <= 0) {
            return;
        }
        // substring drops the trailing comma: record ids 5 and 9 build "5,9," which is sent as
        // "5,9".
        ImageTagServiceFactory.deleteTag(tagId, babyId, ids.substring(0, ids.length() - 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Response<String>>() {
                    @Override
                    public void onNext(Response<String> response) {
                        // A non-successful HTTP response is handled the same way as an error.
                        if (!response.isSuccessful()) {
                            onError(null);
                            return;
                        }
                        hideProgressDialog();
                        EventBus.getDefault().post(new BatchUpdateMomentsInTagEvent());
                        mAdapter.removeAnyMoment(list);
                        THToast.show(R.string.prompt_deleted);
                        // When every moment is gone the screen closes; when one is left the grid
                        // becomes a one-column list, matching the rule in loadDataOnCreate.
                        if(mAdapter.getItemCount() == 0) {
                            finish();
                        } else if(mAdapter.getItemCount() == 1) {
                            mRV.setLayoutManager(new LinearLayoutManager(BatchProcessMomentsActivity.this));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        THToast.show(R.string.prompt_modify_fail);
                    }
                });
    }

    private void downloadMoments() {
        // Opens the download screen with the current selection and records a moment_download
        // statistic.
        NMomentDownloadActivity.launchActivity(this, mAdapter.getSelectList());
        THStatisticsUtils.recordEventOnlyToOurServer("moment_download", "event");
    }

    @Override
    public void selectCount(int count) {
        // The title reads the count from the adapter, not from the argument.
        mTitleTV.setText(Global.getString(R.string.selected_count, mAdapter.getSelectCount()));
    }

    @Override
    public void selectAll(boolean isSelectedAll) {
        // The button's label flips to deselect-all while everything is selected.
        tvSelectAll.setText(isSelectedAll ? R.string.deselectAll : R.string.selectAll);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act: a download result closes this screen, and a privacy result takes
        // the chosen PigUploadPermissionActivity.EnterBean off the sticky bus and sends it on.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == NMomentDownloadActivity.REQUEST_CODE) {
                finish();
            } else if(requestCode == PigUploadPermissionActivity.REQUEST_COED) {
                updatePrivacy(EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class));
            }
        }
    }

    private void updatePrivacy(PigUploadPermissionActivity.EnterBean bean) {
        ArrayList<NMoment> list = mAdapter.getSelectList();
        StringBuilder ids = new StringBuilder();
        long babyId = -1;
        // Moment ids are comma-joined as in changeDate, and babyId is taken from the last selected
        // moment; an empty selection leaves it at -1, which stops the request with an
        // invalid-baby-id toast.
        for (int i = 0; i < list.size(); i++) {
            final NMoment moment = list.get(i);
            if(i == list.size() - 1) {
                babyId = moment.baby_id;
                ids.append(moment.getId());
            } else {
                ids.append(moment.getId()).append(",");
            }
        }
        // Custom member ids are joined the same way, so a, b gives "a,b"; with none chosen the
        // string stays empty.
        StringBuilder selectIds = new StringBuilder();
        if(bean.customSelectedMembersId != null && !bean.customSelectedMembersId.isEmpty()) {
            for (int i = 0; i < bean.customSelectedMembersId.size(); i++) {
                String id = bean.customSelectedMembersId.get(i);
                if(i != bean.customSelectedMembersId.size() - 1) {
                    selectIds.append(id).append(",");
                } else {
                    selectIds.append(id);
                }
            }
        }
        if(babyId == -1) {
            THToast.show(R.string.invalidBabyId);
            return;
        }
        showDataLoadProgressDialog();
        ImageTagServiceFactory.updatePrivacy(babyId, ids.toString(), bean.getPrivacy(), selectIds.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Success broadcasts the update and closes the screen; failure only hides
                        // the progress dialog and shows a toast.
                        hideProgressDialog();
                        EventBus.getDefault().post(new BatchUpdateMomentsInTagEvent());
                        THToast.show(R.string.update_success);
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressDialog();
                        THToast.show(R.string.prompt_modify_fail);
                    }
                });
    }
}
