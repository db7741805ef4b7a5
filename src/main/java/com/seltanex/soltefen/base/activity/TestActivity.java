/*
 * Test screen that counts faces across the device's JPEG photos and times the run. btn1, btn2 and
 * btn5 each query MediaStore on an IO thread, pass every file path to THAI face counting with a
 * given scan type, and post found/processed/total with elapsed time to the matching progress bar
 * and label about once a second at most; the final count is shown on the main thread. Per-run
 * state lives in arrays indexed by button position, while totalCount is one field shared by all
 * runs. Each grid recycler view gets its own photo adapter and list during view setup.
 */
package com.seltanex.soltefen.base.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.belvitro.THAI;
import com.belvitro.scan.THAI_ScanType;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TestActivity extends ActivityBase {

    /**
     * Arrays follow the id order, so index 0 pairs btn1 with pb1 and tv1, and index 4 pairs btn5
     * with pb5 and tv5.
     */
    @BindViews({R.id.pb1, R.id.pb2, R.id.pb3, R.id.pb4, R.id.pb5})
    ProgressBar[] pbs;
    @BindViews({R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5})
    TextView[] tvs;
    @BindViews({R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5})
    Button[] btns;
    @BindViews({R.id.rv1, R.id.rv2, R.id.rv3, R.id.rv4})
    RecyclerView[] rvs;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.arcsoft_test_layout;
    }

    @Override
    protected void initActivityBaseView() {
        int i = 0;
        for(RecyclerView rv : rvs) {
            // Six columns per row; adapters and list are filled at the same index i as their
            // recycler view.
            rv.setLayoutManager(new GridLayoutManager(this, 6));
            adapters[i] = new PhotoAdapter();
            rv.setAdapter(adapters[i]);
            list[i] = new ArrayList<>();
            i++;
        }
    }

    /**
     * Sized 4 to match the four bound recycler views; a longer rvs array would overflow these in
     * initActivityBaseView.
     */
    PhotoAdapter[] adapters = new PhotoAdapter[4];
    ArrayList<String>[] list = new ArrayList[4];
    /**
     * Indexed by button position like pbs and tvs; findCount is raised on the IO thread and read
     * by the progress updates posted to the UI thread.
     */
    long[] startTime = new long[5];
    /**
     * Each run sets this from its cursor; the progress updates and final text of every run read
     * this one field.
     */
    int totalCount;
    int[] findCount = new int[]{0,0,0,0,0};
    @OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5})
    void clickBtn(View v){
        switch (v.getId()){
            case R.id.btn1:
            {
                tvs[0].setText("0/0/0 00:00");
                startTime[0] = System.currentTimeMillis();
                findCount[0] = 0;
                // Single.just(0) only triggers the chain; the mapping runs on an IO thread because
                // of subscribeOn, and the result is delivered on the main thread.
                Single.just(0).map(integer -> {
                    Cursor cursor = getAllPhotos();
                    try {
                        // A null cursor counts as zero photos and skips the loop.
                        totalCount = cursor == null ? 0 : cursor.getCount();
                        // The body runs only when the cursor has at least one row.
                        long lastTime = 0L;
                        int count = 0;
                        int t = 0;
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                // Column 1 is DATA in the getAllPhotos projection, the file path;
                                // this run uses the GOOGLE scan type.
                                String filePath = cursor.getString(1);
                                int faceCount = THAI.Companion.getFaceCount(filePath, THAI_ScanType.GOOGLE, null);
                                if (faceCount > 0) {
                                    count++;
                                    // count is the returned total; findCount[0] mirrors it so
                                    // posted progress updates can read the running value.
                                    findCount[0]++;
                                }
                                ++t;
                                // refresh progress at most once per second
                                if(System.currentTimeMillis() - lastTime > 1000){
                                    // lastTime starts at 0, so the first photo always posts an
                                    // update; after that, at most one per elapsed second.
                                    lastTime = System.currentTimeMillis();
                                    // A fresh final copy is needed because the lambda captures it
                                    // while t keeps changing.
                                    final int tt = t;
                                    ThreadHelper.runOnUIThread(()->{
                                        // Integer percent: after 37 of 150 photos, 3700 / 150
                                        // gives 24.
                                        int p = tt * 100 / totalCount;
                                        pbs[0].setProgress(p);
                                        // Label reads found/processed/total then mm:ss, with the
                                        // elapsed milliseconds formatted as a clock time by
                                        // DateFormat; for example 75000 ms gives 01:15 in a
                                        // whole-hour time zone.
                                        tvs[0].setText(findCount[0] + "/" + tt + "/" + totalCount + " " + DateFormat.format("mm:ss", System.currentTimeMillis() - startTime[0]).toString());
                                    });
                                }
                            } while (cursor.moveToNext());
                        }
                        return count;
                    } finally {
                        // The cursor is closed even if face counting throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<Integer>() {
                            @Override
                            public void onNext(Integer t) {
                                // Final label drops the processed count: found/total elapsed.
                                tvs[0].setText(t + "/" + totalCount + " " + DateFormat.format("mm:ss", System.currentTimeMillis() - startTime[0]).toString());
                            }
                        });
            }
            break;
            // Same pipeline as btn1 but writing to index 4 and using the MNN scan type.
            case R.id.btn5:
            {
                tvs[4].setText("0/0/0 00:00");
                // index is a local that is never reassigned, so the lambdas below can capture it.
                int index = 4;
                startTime[index] = System.currentTimeMillis();
                findCount[index] = 0;
                Single.just(0).map(integer -> {
                    Cursor cursor = getAllPhotos();
                    try {
                        totalCount = cursor == null ? 0 : cursor.getCount();
                        int count = 0;
                        long lastTime = 0L;
                        int t = 0;
                        // Braceless if: the do-while runs only when the cursor is non-null and has
                        // a first row.
                        if (cursor != null && cursor.moveToFirst()) do {
                            String filePath = cursor.getString(1);
                            int faceCount = THAI.Companion.getFaceCount(filePath, THAI_ScanType.MNN, null);
                            if (faceCount > 0) {
                                count++;
                                findCount[index]++;
                            }
                            ++t;
                            if(System.currentTimeMillis() - lastTime > 1000){
                                lastTime = System.currentTimeMillis();
                                final int tt = t;
                                ThreadHelper.runOnUIThread(()->{
                                    int p = tt * 100 / totalCount;
                                    pbs[index].setProgress(p);
                                    tvs[index].setText(findCount[index] + "/" + tt + "/" + totalCount + " " + DateFormat.format("mm:ss", System.currentTimeMillis() - startTime[index]).toString());
                                });
                            }
                        } while (cursor.moveToNext());
                        return count;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<Integer>() {
                            @Override
                            public void onNext(Integer t) {
                                tvs[index].setText(t + "/" + totalCount + " " + DateFormat.format("mm:ss", System.currentTimeMillis() - startTime[index]).toString());
                            }
                        });
            }
            break;
            // Same as btn5 except it writes to index 1 and resets the label in a different format.
            case R.id.btn2:
            {
                tvs[1].setText("0/0/0 0:0:0");
                int index = 1;
                startTime[index] = System.currentTimeMillis();
                findCount[index] = 0;
                Single.just(0).map(integer -> {
                    Cursor cursor = getAllPhotos();
                    try {
                        totalCount = cursor == null ? 0 : cursor.getCount();
                        int count = 0;
                        long lastTime = 0L;
                        int t = 0;
                        if (cursor != null && cursor.moveToFirst()) do {
                            String filePath = cursor.getString(1);
                            int faceCount = THAI.Companion.getFaceCount(filePath, THAI_ScanType.MNN, null);
                            if (faceCount > 0) {
                                count++;
                                findCount[index]++;
                            }
                            ++t;
                            if(System.currentTimeMillis() - lastTime > 1000){
                                lastTime = System.currentTimeMillis();
                                final int tt = t;
                                ThreadHelper.runOnUIThread(()->{
                                    int p = tt * 100 / totalCount;
                                    pbs[index].setProgress(p);
                                    tvs[index].setText(findCount[index] + "/" + tt + "/" + totalCount + " " + DateFormat.format("mm:ss", System.currentTimeMillis() - startTime[index]).toString());
                                });
                            }
                        } while (cursor.moveToNext());
                        return count;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<Integer>() {
                            @Override
                            public void onNext(Integer t) {
                                tvs[index].setText(t + "/" + totalCount + " " + DateFormat.format("mm:ss", System.currentTimeMillis() - startTime[index]).toString());
                            }
                        });
            }
                break;
            // btn3 and btn4 are routed here too and take no action.
            default:
            break;
        }
    }

    /**
     * Returns JPEGs whose width and height both exceed 200 or whose size is unknown, with title,
     * path and date-added columns in that order; the query may return null, which the callers
     * treat as no photos.
     */
    Cursor getAllPhotos(){
        ContentResolver contentResolver = SolteFenApplication.getInstance().getContentResolver();
        // newest added first
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        return contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.TITLE,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED}, "((" + MediaStore.Images.Media.WIDTH + " > 200 AND " + MediaStore.Images.Media.HEIGHT + " > 200)" + " OR (" + MediaStore.Images.Media.WIDTH + " is null OR " + MediaStore.Images.Media.HEIGHT + " is null))" + " AND " + MediaStore.Images.Media.MIME_TYPE + "='image/jpeg'",
                null,
                sortOrder);
    }

    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * True for a null or empty list; otherwise &= checks every permission and stays true only if
     * all are granted, so one denied out of three gives false.
     */
    private boolean checkPermissions(String[] neededPermissions) {
        if (neededPermissions == null || neededPermissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String neededPermission : neededPermissions) {
            allGranted &= ContextCompat.checkSelfPermission(this, neededPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    /**
     * Holder for one photo path; bindData passes the path and the image view to ImageLoaderHelper.
     */
    static class PhotoVH extends BaseViewHolder<String>{

        @BindView(R.id.iv_test)
        ImageView iv;

        public PhotoVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(String data) {
            super.bindData(data);
            ImageLoaderHelper.getInstance().show(data, iv);
        }
    }

    /**
     * Adapter of photo paths: each item uses layout iv_test, gets a new PhotoVH, and binds the
     * path at its position.
     */
    static class PhotoAdapter extends BaseRecycleViewAdapter<String, PhotoVH>{

        @Override
        public PhotoVH createNewViewHolder(View itemView) {
            return new PhotoVH(itemView);
        }

        @Override
        public void onBaseBindViewHolder(PhotoVH holder, int position) {
            holder.bindData(getDataWithPosition(position));
        }

        @Override
        public int setLayoutContent() {
            return R.layout.iv_test;
        }
    }

}
