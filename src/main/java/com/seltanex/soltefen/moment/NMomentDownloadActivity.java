/*
 * Downloads a comma-separated list of moments one at a time into device storage and shows
 * progress, success or failure for the current item. The launchers put the IDs in the intent and
 * may post a sticky EnterBean with the moment objects; getIntentDataInActivityBase reads both, and
 * loadDataOnCreate starts the loop by sending TAG_START_DOWNLOAD. Every step runs through
 * mHandler: each start message advances index and calls downloadFile, which resolves the moment,
 * picks a URL and save path, and either hands them to SimpleDownloadUtils or treats a local file
 * as already done. The download callbacks post messages back to the handler, and onDownloadSuccess
 * queues the next item until index passes the end, which shows the success view.
 */
package com.seltanex.soltefen.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.widgets.THToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

import org.greenrobot.eventbus.EventBus;

public class NMomentDownloadActivity extends ActivityBase implements SimpleDownloadUtils.OnDownloadListener {

    /**
     * Moment IDs parsed from the "moment_ids" extra; stays null when the extra is missing or
     * empty.
     */
    private List<String> mIDList;
    public static final int REQUEST_CODE = 131;
    private SimpleDownloadUtils downloadUtils;
    /**
     * lastModify and savePath describe the current item; downloadFile sets them and
     * onDownloadSuccess reads them, so they only fit one download in flight at a time.
     */
    private long lastModify;
    private String savePath;

    // 开始下载下一个资源的tag
    public static final int TAG_START_DOWNLOAD = 0;
    // 显示下载成功视图的tag
    public static final int TAG_SUCCESS = 1;
    // 显示下载失败视图的tag
    public static final int TAG_FAILED = 2;
    // 更新进度条进度的tag
    public static final int TAG_DOWNING = 3;
    // 重新下载的tag
    public static final int TAG_RETRY = 4;

    @BindView(R.id.tv_cancel)
    public TextView mCancelTv;
    @BindView(R.id.tv_cancel_2)
    public TextView mCancel2Tv;
    @BindView(R.id.tv_save_msg)
    public TextView mSaveMsgTv;
    @BindView(R.id.tv_download_msg)
    public TextView mDownMsgTv;
    @BindView(R.id.download_progress)
    public ProgressBar mProgress;
    @BindView(R.id.iv_status)
    public ImageView mStatusIv;

    /**
     * Starts at -1 so the first TAG_START_DOWNLOAD increments it to 0; with IDs "a,b" it goes 0
     * (a), then 1 (b), then 2, which is past the end and ends in TAG_SUCCESS.
     */
    private int index = -1;// 记录当前下载第几个资源

    private EnterBean mEnterBean;


    private enum Status{
        SUCCESSED,
        FAILED,
        DOWNLOADING
    }

    /**
     * Decides what the tv_cancel button and the back key do; after its initial value it is written
     * only inside the handler.
     */
    private Status currentStatus = Status.DOWNLOADING;

    /**
     * Created on the activity's thread with the no-argument constructor, so it uses that thread's
     * Looper; the download callbacks reach the views only by posting messages here.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Clears the status text first; the TAG_FAILED branch then replaces freshView's
            // generic failure text with the message passed from the downloader.
            mDownMsgTv.setText(null);
            switch (msg.what){
                case TAG_START_DOWNLOAD:
                    currentStatus = Status.DOWNLOADING;
                    index ++;
                    downloadFile();
                    break;
                case TAG_DOWNING:
                    mProgress.setProgress((Integer) msg.obj);
                    mDownMsgTv.setText(Global.getString(R.string.download_msg, msg.obj) + "%");
                    break;
                case TAG_SUCCESS:
                    currentStatus = Status.SUCCESSED;
                    freshView(Status.SUCCESSED);
                    break;
                case TAG_FAILED:
                    currentStatus = Status.FAILED;
                    freshView(Status.FAILED);
                    mDownMsgTv.setText((String) msg.obj);
                    break;
                case TAG_RETRY:
                    // 重新下载当前资源
                    currentStatus = Status.DOWNLOADING;
                    // Unlike TAG_START_DOWNLOAD this leaves index unchanged, so the same moment is
                    // fetched again.
                    freshView(Status.DOWNLOADING);
                    downloadFile();
                    break;
            }
        }
    };

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        if(getIntent() != null){
            String momentIds = getIntent().getStringExtra("moment_ids");
            if(!TextUtils.isEmpty(momentIds)){
                mIDList = new ArrayList<>();
                mIDList.addAll(Arrays.asList(momentIds.split(",")));
            }
        }

        // Read as a sticky event because the launchers post it before this activity exists; it is
        // null when no EnterBean has been posted.
        mEnterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_moment_download;
    }

    @Override
    protected void initActivityBaseView() {
        setScreenPortrait();
        clearStatusBarLightTheme();
        setPrimaryDarkColor(0xFF000000);
        hideToolbar();

        mDownMsgTv.setText(Global.getString(R.string.download_msg, "0%"));
    }

    @Override
    protected void loadDataOnCreate() {
        if(mIDList == null || mIDList.size() ==0){
            finish();
        }

        downloadUtils = SimpleDownloadUtils.get();
        mHandler.sendEmptyMessage(TAG_START_DOWNLOAD);
    }

    private void updateProgress(int progress){
        mProgress.setProgress(progress);
    }

    /**
     * Switches the status area between progress bar and result icon and relabels tv_cancel as
     * cancel, done or retry to match what onClick does in each state; tv_cancel_2 is shown only on
     * failure, as a plain close button.
     */
    private void freshView(final Status status){
        switch (status){
            case DOWNLOADING:
                mProgress.setVisibility(View.VISIBLE);
                mStatusIv.setVisibility(View.INVISIBLE);
                mSaveMsgTv.setVisibility(View.VISIBLE);

                mDownMsgTv.setText(Global.getString(R.string.download_msg, "0%"));
                mCancelTv.setText(Global.getString(R.string.cancel));
                mCancel2Tv.setVisibility(View.INVISIBLE);
                break;
            case SUCCESSED:
                mProgress.setVisibility(View.INVISIBLE);
                mStatusIv.setVisibility(View.VISIBLE);
                mStatusIv.setImageResource(R.drawable.icon_moment_download_done);

                mDownMsgTv.setText(Global.getString(R.string.download_success));
                mCancelTv.setText(Global.getString(R.string.done));
                break;
            case FAILED:
                mProgress.setVisibility(View.INVISIBLE);
                mStatusIv.setVisibility(View.VISIBLE);
                mStatusIv.setImageResource(R.drawable.icon_moment_download_failed);

                mDownMsgTv.setText(Global.getString(R.string.download_failed));
                mSaveMsgTv.setVisibility(View.INVISIBLE);
                mCancelTv.setText(Global.getString(R.string.retry));
                mCancel2Tv.setVisibility(View.VISIBLE);
                break;
        }
    }


    @OnClick({R.id.tv_cancel, R.id.tv_cancel_2})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_cancel:
                // The same button cancels the transfer and exits while downloading, retries the
                // current item after a failure, and returns RESULT_OK to the caller once all items
                // are done.
                switch (currentStatus){
                    case DOWNLOADING:
                        downloadUtils.cancel();
                        finish();
                        break;
                    case FAILED:
                        mHandler.sendEmptyMessage(TAG_RETRY);
                        break;
                    case SUCCESSED:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
            case R.id.tv_cancel_2:
                finish();
                break;
        }
    }

    private long backToQuit;
    @Override
    public void onBackPressed() {
        if(currentStatus == Status.DOWNLOADING){
            // Two presses within 1500 ms are needed to abort a running download; the first only
            // records the time and shows a hint. backToQuit starts at 0, so the first press always
            // takes this branch.
            if(System.currentTimeMillis() - backToQuit > 1500){
                backToQuit = System.currentTimeMillis();
                THToast.show(R.string.prompt_back_to_cancel_download);
            }else {
                downloadUtils.cancel();
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    private void downloadFile(){
        // Running past the last ID is how the whole batch finishes.
        if(mIDList == null || index >= mIDList.size()){
            mHandler.sendEmptyMessage(TAG_SUCCESS);
            return;
        }

        String momentId = mIDList.get(index);
        NMoment moment = NMomentFactory.getInstance().getMomentById(momentId);

        // 找不到时从启动时传入的moments中查找
        if(moment == null&&mEnterBean!=null&&mEnterBean.moments!=null&&!mEnterBean.moments.isEmpty()){
            for (NMoment nMoment : mEnterBean.moments) {
                if(nMoment.id.equals(momentId)){
                    moment = nMoment;
                    break;
                }
            }
        }
        // A moment found in neither place is skipped by moving straight to the next index.
        if(moment == null){
            mHandler.sendEmptyMessage(TAG_START_DOWNLOAD);
            return;
        }

        String url;
        // Videos prefer original_video_path, then video_path, then local_res_path; pictures use
        // getPicture.
        if(moment.isVideo()){
            if(TextUtils.isEmpty(moment.original_video_path)){
                if(TextUtils.isEmpty(moment.video_path)){
                    url = moment.local_res_path;
                }else{
                    url = moment.video_path;
                }
            }else{
                url = moment.original_video_path;
            }
        }else{
            url = moment.getPicture();
        }

        // Local moments are not downloaded: their existing file becomes the save path and goes
        // straight through the success steps, which also advance to the next item.
        if (moment.isLocal()) {
            savePath = moment.getLocalResPath();
            lastModify = moment.taken_at_gmt;
            mSaveMsgTv.setText(Global.getString(R.string.save_msg, savePath));
            onDownloadSuccess();
        } else if (!TextUtils.isEmpty(url)) {
            savePath = getSavePath(moment);
            lastModify = moment.taken_at_gmt;
            downloadUtils.download(url, savePath, this);
            mSaveMsgTv.setText(Global.getString(R.string.save_msg, savePath));
        }
    }

    /**
     * Builds the target file path without touching the network. For an http video such as
     * ".../clip.mp4?x=1" the query is cut and "clip.mp4" becomes the file name, placed in the
     * media folder on Android Q and above or in DCIM below it; a non-http video path is returned
     * unchanged. The video URL is chosen in the order video_path, original_video_path,
     * local_res_path.
     */
    public String getSavePath(NMoment moment){
        String savePath;
        String url;
        boolean isGif;
        String timeStamp;

        if(moment.isVideo()){
            if(TextUtils.isEmpty(moment.video_path)){
                if(TextUtils.isEmpty(moment.original_video_path)){
                    url = moment.local_res_path;
                }else{
                    url = moment.original_video_path;
                }
            }else{
                url = moment.video_path;
            }

            if(!TextUtils.isEmpty(url) && url.startsWith("http")){
                if (url.contains("?")) {
                    url = url.split("\\?")[0];
                }
                if (DeviceUtils.isUpAsQ()) {
                    savePath = IOHelper.getBBMediaFolder() + "/" + url.substring(url.lastIndexOf("/") + 1);
                } else {
                    savePath = IOHelper.getDCIMPath(url.substring(url.lastIndexOf("/") + 1), false);
                }
            }else{
                savePath = url;
            }
        }else{
            url = moment.getPicture();
            // Below Q, pictures get a millisecond timestamp as the name and an extension from the
            // MIME type: "image/png" gives "12345.png" via substring(6), which drops "image/"; a
            // type ending in gif gives ".gif", and anything else gets ".jpg".
            String fileType = FileUtils.getMimeType(url);
            isGif = fileType != null && fileType.endsWith("gif");
            timeStamp = (System.currentTimeMillis() + "").replace(" ", "");
            if (DeviceUtils.isUpAsQ()) {
                // On Q and above the picture keeps the last path segment of its URL as its name,
                // which Uri parsing returns without the query string.
                savePath = IOHelper.getBBMediaFolder() + "/" +Uri.parse(url).getLastPathSegment();
            } else {
                if (isGif) {
                    // gif图片使用.gif扩展名
                    savePath = IOHelper.getDCIMPath(String.format("%s.gif", timeStamp), false);
                } else if (fileType != null && fileType.startsWith("image")) {
                    // 扩展名取mimetype中"image/"之后的部分，例如：jpeg，png等
                    savePath = IOHelper.getDCIMPath((String.format("%s.", timeStamp) + fileType.substring(6)), false);
                } else {
                    // 默认为jpg
                    savePath = IOHelper.getDCIMPath(String.format("%s.jpg", timeStamp), false);
                }
            }
        }

        return savePath;
    }

    @Override
    public void onDownloadSuccess() {
        // Stamps the file with the moment's taken_at_gmt value through setLastModified, which
        // takes milliseconds since the epoch, then asks the media database to index the path.
        File file = new File(savePath);
        file.setLastModified(lastModify);

        notyfyMediaAdd(savePath);
        if (DeviceUtils.isUpAsQ()) {
            // On Q and above the file is also passed to FileUtils.copyMediaFileInQ, flagged as
            // video when its path ends in ".mp4".
            FileUtils.copyMediaFileInQ(file,file.getAbsolutePath().endsWith(".mp4"));
        }

        // Queues the next item; this is what chains the batch together.
        mHandler.sendEmptyMessage(TAG_START_DOWNLOAD);
    }

    @Override
    public void onDownloading(int percent) {
        // Progress and failure are posted as message objects so the handler updates the views;
        // TAG_DOWNING casts the boxed percent back to Integer.
        mHandler.sendMessage(Message.obtain(mHandler, TAG_DOWNING, percent));
    }

    @Override
    public void onDownloadFailed(String msg) {
        mHandler.sendMessage(Message.obtain(mHandler, TAG_FAILED, msg));
    }

    private void notyfyMediaAdd(String path) {
        ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(path);
    }

    /**
     * Joins IDs with a trailing comma, e.g. {a, b} becomes "a,b,"; String.split in
     * getIntentDataInActivityBase drops the trailing empty piece. This launcher posts no
     * EnterBean, so downloadFile looks moments up through NMomentFactory and uses any EnterBean
     * still held as a sticky event.
     */
    public static void startMomentDownloadActivity(Context context, HashSet<String> ids){
        Intent intent = new Intent(context, NMomentDownloadActivity.class);
        StringBuilder sb = new StringBuilder();
        if(ids != null){
            for (String item : ids){
                sb.append(item + ",");
            }
        }
        intent.putExtra("moment_ids", sb.toString());
        // Started for a result only from an Activity, so that caller can receive RESULT_OK with
        // REQUEST_CODE after the user taps done.
        if(context instanceof Activity){
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        }else{
            ActivityCompat.startActivity(context, intent, null);
        }
    }

    public static void launchActivity(Context context, HashSet<String> ids, List<NMoment> momentList){
        Intent intent = new Intent(context, NMomentDownloadActivity.class);
        intent.putExtra("moment_ids", StringHelper.getStringFromSet(ids));
        // Posted sticky so getIntentDataInActivityBase can still read it after the activity is
        // created.
        EventBus.getDefault().postSticky(new EnterBean(momentList));
        if(context instanceof Activity){
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        }else{
            ActivityCompat.startActivity(context, intent, null);
        }
    }

    /**
     * Skips moments with empty IDs and removes the last comma, so moments a and b give "a,b"; the
     * same list is posted as the EnterBean fallback.
     */
    public static void launchActivity(Context context,  ArrayList<NMoment> ids)
    {
        Intent intent = new Intent(context, NMomentDownloadActivity.class);
        StringBuilder sb = new StringBuilder();
        for (NMoment item : ids) {
            if (!TextUtils.isEmpty(item.getId())) {
                sb.append(item.getId() + ",");
            }
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        intent.putExtra("moment_ids", sb.toString());
        EventBus.getDefault().postSticky(new EnterBean(ids));
        if(context instanceof Activity){
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        }else{
            ActivityCompat.startActivity(context, intent, null);
        }
    }

    /**
     * Carries moment objects to the activity through EventBus for IDs that NMomentFactory cannot
     * resolve.
     */
    public static class EnterBean {
        public List<NMoment> moments;
        public EnterBean(List<NMoment> moments) {
            this.moments = moments;
        }
    }

}
