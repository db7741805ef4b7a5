/*
 * Shows how much space the local photo files listed in an uploaded-moment record take up, and lets
 * the user delete them. The record is read once from the offline database for a baby id taken from
 * the intent, or for the current baby when the intent has none. Its space figure and photo list
 * then feed the summary texts, a one-, two-, three-photo or grid preview, a full grid that is
 * inflated only when first needed, and the confirmation dialog. Confirming deletes each file in
 * the background, shows the done panel and posts a DiskClearEvent over EventBus. Skipping turns
 * the prompt off and posts the same event, and the options menu opens the cleanup settings screen.
 */
package com.seltanex.soltefen.views.MyInfo.clear;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.NMomentUploaded;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.MyInfo.clear.model.DiskClearBean;
import com.seltanex.soltefen.views.MyInfo.clear.model.DiskClearEvent;
import com.seltanex.soltefen.views.home.list.presenters.HomeNotificationHintPresenter;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * 清理空间界面
 */
public class ClearActivity extends ActivityBase {
    @BindView(R.id.clear_activity_clearTV)
    TextView clearTV;
    @BindView(R.id.clear_activity_clearTipsTV)
    TextView clearTipsTV;
    @BindView(R.id.clear_activity_detailVS)
    ViewStub clearDetailVS; //点击see all 显示的内容
    @BindView(R.id.clear_activity_doneLL)
    LinearLayout doneLL;
    /**
     * 清理后情况下显示清理成果
     */
    @BindView(R.id.clear_done_clearTV)
    TextView doneTV;

    /**
     * Loaded once in getIntentDataInActivityBase. Every later method reads its space figure and
     * photo list, so it must be non-null by the time loadDataOnCreate runs.
     */
    private DiskClearBean mData;

    /**
     * 每行显示3个cell的宽度,下面设置cell的bottomMargin为4dp,leftMargin为0,1.5,3dp
     */
    private final int viewWidth = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(8.0)) / 3;
    /**
     * Null until the detail stub is inflated for the first time. showDetail and onBackPressed
     * check it to learn whether the grid exists yet.
     */
    LinearLayout mDetailRoot;
    RecyclerView mDetailRV;
    /**
     * Set in onCreateOptionsMenu, so it can still be null when the detail grid is toggled, and
     * both toggles check for that.
     */
    private MenuItem mMenu;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Falls back to the current baby's id when the caller passes no baby_id extra.
        long babyId = getIntent().getLongExtra("baby_id", BabyProvider.getInstance().getCurrentBabyId());
        mData = NMomentUploadedDaoOfflineDBA.getInstance().getAllUploadedMarks(babyId);
        // With no record there is nothing to show, so the activity closes itself.
        if(mData == null)
            finish();
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.clear_main_title);
    }

    @Override
    protected void loadDataOnCreate() {
        // Both texts show the record's space value followed by the localized MB unit string, and
        // the second embeds it in the clear_tips format.
        clearTV.setText(mData.space + ResourceUtils.getString(R.string.unit_MB));
        clearTipsTV.setText(Global.getString(R.string.clear_tips, mData.space + ResourceUtils.getString(R.string.unit_MB)));
        showPhotos(mData.data);
    }

    @OnClick(R.id.clear_activity_multiPhotosView)
    void showDetail() {
        // A ViewStub can be inflated only once, so the first tap inflates it and wires up the grid
        // and its clear button. Later taps just make the existing root visible again.
        if(mDetailRoot == null) {
            clearDetailVS.inflate();
            mDetailRoot = (LinearLayout) findViewById(R.id.clear_detail_root);
            findViewById(R.id.clear_detail_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button inside the grid runs the same confirm-and-delete flow as the main
                    // clear button.
                    onClickClear();
                }
            });
            mDetailRV = (RecyclerView) findViewById(R.id.clear_detail_rv);
            // Three columns, matching the one-third viewWidth that each cell is sized to.
            mDetailRV.setLayoutManager(new GridLayoutManager(this, 3));
            mDetailRV.setAdapter(new ClearDetailAdapter(mData.data));
        } else {
            mDetailRoot.setVisibility(View.VISIBLE);
        }
        // The settings menu item stays hidden while the grid is open, and onBackPressed restores
        // it.
        if(mMenu != null)
            mMenu.setVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail grid and brings the menu item back. It leaves the
        // activity only when the grid is hidden or was never inflated.
        if(mDetailRoot != null && mDetailRoot.getVisibility() == View.VISIBLE) {
            mDetailRoot.setVisibility(View.GONE);
            if(mMenu != null)
                mMenu.setVisible(true);
            return;
        }
        super.onBackPressed();
    }

    @OnClick(R.id.clear_done_btn)
    void onDoneClick() {
        finish();
    }

    @OnClick(R.id.clear_activity_btn)
    void onClickClear() {
        ClearDetailDialog dialog = new ClearDetailDialog();
        dialog.setData(mData);
        dialog.setListener(new ClearDetailDialog.ClearDetailDialogListener() {
            @Override
            public void onClearConfirm() {
                // Iterates over a copy of the list taken at confirm time, and each file delete
                // plus its media refresh runs on the io scheduler.
                Observable.from(new ArrayList<>(mData.data)).observeOn(Schedulers.io()).subscribe(new Observer<NMomentUploaded>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(NMomentUploaded momentUploaded) {
                        File f = new File(momentUploaded.path);
                        f.delete();
                        // Passes the deleted path to the helper that broadcasts a refresh of the
                        // system media database.
                        ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(momentUploaded.path);
                    }
                });

                // Called as soon as subscribe returns on the calling thread, so deletions queued
                // on the io scheduler may still be running at this point.
                clearDone();
            }
        });
        // The dialog reads mData while building its view, so setData and setListener are called
        // before show.
        dialog.show(getSupportFragmentManager());
    }

    /**
     多图布局的几种情况:
     1、2、3张图分别使用单图、双图、三图的布局
     其他数量时以2行3列的网格最多显示6张图，超过6张时在第6格显示图片总数
     */
    private void showPhotos(List<NMomentUploaded> data) {
        // A null list leaves every preview layout in its initial state.
        if(data != null) {
            switch (data.size()) {
                // For one photo, only the single image view is loaded and made visible.
                case 1:
                    ImageLoaderHelper.getInstance().show(data.get(0).path, (ImageView) findViewById(R.id.clear_activity_singleIV1));
                    findViewById(R.id.clear_activity_singleIV1).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    findViewById(R.id.clear_activity_doubleFL).setVisibility(View.VISIBLE);
                    ImageLoaderHelper.getInstance().show(data.get(0).path, (ImageView) findViewById(R.id.clear_activity_doubleIV1));
                    ImageLoaderHelper.getInstance().show(data.get(1).path, (ImageView) findViewById(R.id.clear_activity_doubleIV2));
                    break;
                case 3:
                    findViewById(R.id.clear_activity_tripleFL).setVisibility(View.VISIBLE);
                    ImageLoaderHelper.getInstance().show(data.get(0).path, (ImageView) findViewById(R.id.clear_activity_tripleIV1));
                    ImageLoaderHelper.getInstance().show(data.get(1).path, (ImageView) findViewById(R.id.clear_activity_tripleIV2));
                    ImageLoaderHelper.getInstance().show(data.get(2).path, (ImageView) findViewById(R.id.clear_activity_tripleIV3));
                    break;
                // Four or more photos, and also an empty list, end up here. All six cells are
                // first sized square, then only as many cells as there are photos are filled and
                // shown.
                default: {
                        FrameLayout[] fls = new FrameLayout[]{
                                (FrameLayout) findViewById(R.id.clear_activity_multiPhotosView_FL1),
                                (FrameLayout) findViewById(R.id.clear_activity_multiPhotosView_FL2),
                                (FrameLayout) findViewById(R.id.clear_activity_multiPhotosView_FL3),
                                (FrameLayout) findViewById(R.id.clear_activity_multiPhotosView_FL4),
                                (FrameLayout) findViewById(R.id.clear_activity_multiPhotosView_FL5),
                                (FrameLayout) findViewById(R.id.clear_activity_multiPhotosView_FL6)};
                        for (int i = 0; i < 6; i++) {
                            setViewSize(fls[i]);
                        }
                        ImageView[] ivs = new ImageView[]{
                                (ImageView) findViewById(R.id.clear_activity_multiPhotosView_IV1),
                                (ImageView) findViewById(R.id.clear_activity_multiPhotosView_IV2),
                                (ImageView) findViewById(R.id.clear_activity_multiPhotosView_IV3),
                                (ImageView) findViewById(R.id.clear_activity_multiPhotosView_IV4),
                                (ImageView) findViewById(R.id.clear_activity_multiPhotosView_IV5),
                                (ImageView) findViewById(R.id.clear_activity_multiPhotosView_IV6)};

                        // The loop stops at six, so with 9 photos, cells 1 to 6 show the first six
                        // and the rest appear only in the detail grid.
                        for (int i = 0; i < data.size() && i < 6; i++) {
                            if (i < data.size()) {
                                ImageLoaderHelper.getInstance().show(data.get(i).path, ivs[i]);
                                fls[i].setVisibility(View.VISIBLE);
                            }
                        }
                        // Above six photos, the sixth cell gets an overlay text built from the
                        // total count; for example, 9 photos fills the seeAllPhotos format with 9.
                        if (data.size() > 6) {
                            findViewById(R.id.clear_activity_multiPhotosView_TV6).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.clear_activity_multiPhotosView_TV6)).setText(Global.getString(R.string.seeAllPhotos, data.size()));
                        }
                        // This container is also the view whose click opens the detail grid.
                        findViewById(R.id.clear_activity_multiPhotosView).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
    /**
     * The cell must sit in a LinearLayout, since its params are cast to LinearLayout.LayoutParams.
     * The width is viewWidth, one third of the screen width less 8dp; for example, (1080 - 24) / 3
     * = 352 pixels when 8dp is 24 pixels. The height copies the width to make a square.
     */
    private void setViewSize(ViewGroup view) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = viewWidth;
        lp.height = lp.width;
        view.setLayoutParams(lp);
    }

    private void clearDone() {
        // Shows the same space figure as the summary, as the amount freed.
        doneTV.setText(mData.space + ResourceUtils.getString(R.string.unit_MB));
        doneLL.setVisibility(View.VISIBLE);
        // Removes the sticky DiskClearBean event so that subscribers registering later no longer
        // receive it, then notifies current subscribers with DiskClearEvent.
        EventBus.getDefault().removeStickyEvent(DiskClearBean.class);
        EventBus.getDefault().post(new DiskClearEvent());
    }

    @OnClick(R.id.clear_activity_skipBtn)
    void clickSkip() {
        // Stores false under showClearActivity in app preferences. Skipping also clears the
        // presenter's disk-clear state and sends the same events as a finished cleanup.
        SharedPreferenceProvider.getInstance().putAppSPBoolean("showClearActivity", false);
        finish();
        HomeNotificationHintPresenter.getInstance().setDiskClear(null);
        EventBus.getDefault().removeStickyEvent(DiskClearBean.class);
        EventBus.getDefault().post(new DiskClearEvent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear_setting_menu, menu);
        // Kept so that showDetail and onBackPressed can hide and show this item.
        mMenu = menu.findItem(R.id.clear_setting_menuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_setting_menuItem) {
            Intent intent = new Intent(this, ClearSettingActivity.class);
            startActivity(intent);
        }
        // The base handling still runs for every item, including after the settings screen is
        // started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int onCreateBase() {
        return R.layout.clear_activity;
    }

    /**
     * Holds one square cell of the detail grid. It reuses the local photo grid item layout, hides
     * its checkbox and location views, and shows its mark.
     */
    private class ClearDetailVH extends RecyclerView.ViewHolder {
        private final ImageView mIV;
        private NMomentUploaded data;
        private final ViewGroup mRoot;

        public ClearDetailVH(View itemView) {
            super(itemView);
            //SetMainLayout
            mRoot = (ViewGroup) itemView.findViewById(R.id.photo_local_grid_iv_root);
            // The item root must be the view attached to the RecyclerView, since its params are
            // cast to RecyclerView.LayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
            lp.width = viewWidth;
            lp.height = lp.width;
            lp.rightMargin = 0;
            // Every cell gets a right margin of zero and a bottom margin of 4dp. The left margin
            // depends on the column and is set on each bind.
            lp.bottomMargin = DeviceUtils.dpToPx(4.0);
            mRoot.setLayoutParams(lp);
            mIV = (ImageView) itemView.findViewById(R.id.photo_local_grid_iv);
            itemView.findViewById(R.id.photo_local_grid_iv_cb).setVisibility(View.GONE);
            itemView.findViewById(R.id.photo_local_grid_iv_mark).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.layoutHasLocation).setVisibility(View.GONE);
        }
        public void setData(int position, NMomentUploaded data) {
            this.data = data;
            ImageLoaderHelper.getInstance().show(this.data.path, mIV);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
            // The column comes from the adapter position; for example, position 4 gives 4 % 3 = 1,
            // the middle column, with a 1.5dp left margin. This is set on every bind because a
            // recycled holder can move to another column.
            int posIn = position % 3;
            if(posIn == 0)	//第一个
                lp.leftMargin = 0;
            else if(posIn == 1)	//中间的
                lp.leftMargin = DeviceUtils.dpToPx(1.5);
            else	//最后一个
                lp.leftMargin = DeviceUtils.dpToPx(3.0);
            mRoot.setLayoutParams(lp);
        }
    }
    /**
     * Adapter over the same list the activity holds, and a null list yields no items.
     */
    private class ClearDetailAdapter extends RecyclerView.Adapter<ClearDetailVH> {
        List<NMomentUploaded> data;

        public ClearDetailAdapter(List<NMomentUploaded> data) {
            this.data = data;
        }

        @Override
        public ClearDetailVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_local_grid_iv, parent, false);
            return new ClearDetailVH(view);
        }

        @Override
        public void onBindViewHolder(ClearDetailVH holder, int position) {
            holder.setData(position, data.get(position));
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }
}
