/*
 * Saves a moment's video or photo to shared device storage and reports the outcome with toasts,
 * notifications and a MomentDownloadEvent. Videos go through the system DownloadManager: the
 * returned download id is stored with its moment in downloadTable, and the receiver that init
 * registers looks each completed id up there, reports success or the failure reason, then calls
 * onDestroy, which unregisters it. Photos that already exist locally are either scanned into the
 * gallery in place or first copied out of the app's private directory on a background thread.
 * Photos that don't exist locally are downloaded by an Rx Single on a new thread, re-encoded as
 * quality-100 JPEG, and the larger of the two files is kept. A DownloadManager file error stores a
 * preference flag that makes later video downloads open the link through ACTION_VIEW instead.
 */
package com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.BaseActivityHelper;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.album.event.MomentDownloadEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.os.io.StreamHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileDownloadHelper extends BaseActivityHelper<ActivitySolteFenInterface> {
    public FileDownloadHelper(ActivitySolteFenInterface activitySolteFenInterface) {
        super(activitySolteFenInterface);
    }
    /**
     * Maps each DownloadManager id to the moment it was enqueued for. The receiver only acts on
     * ids found here, so completion broadcasts for any other download are ignored.
     */
    private HashMap<Long, NMoment>  downloadTable;
    private BroadcastReceiver receiver;
    /**
     * Created lazily so that the receiver and downloadVideo share one map.
     */
    public HashMap<Long, NMoment> getDownloadTable() {
        if(downloadTable==null)
            downloadTable = new HashMap<>();
        return downloadTable;
    }

    /**
     * Must run before a download finishes, or its completion goes unreported. Nothing is
     * registered when mActivity is null. The receiver then stays registered until onDestroy.
     */
    public void init() {
        if(mActivity==null)
            return;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields -1, which is never a key in the table, so such an intent
                // returns at once.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if(!getDownloadTable().containsKey(id))
                    return;
                NMoment moment = getDownloadTable().get(id);
                if(moment==null) {
                    // A key mapped to null unregisters the receiver without reporting anything.
                    onDestroy();
                    return;
                }

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                if(getActivity()==null)
                    return;
                DownloadManager manager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(query);
                // The query is filtered to this one id. If no row comes back, nothing is shown,
                // but the cursor is still closed and the receiver still unregistered.
                if(cursor.moveToFirst())
                {
                    int idxStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int idxFileName = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    int idxFileUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    int idxReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int status = cursor.getInt(idxStatus);
                    // Any status other than success takes the failure branch, where reason is read
                    // as the error code. An unlisted code, such as an HTTP status of 404, is shown
                    // as "404-UNKNOWN".
                    int reason = cursor.getInt(idxReason);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        EventBus.getDefault().post(new MomentDownloadEvent(moment.id));
                        THToast.show(R.string.prompt_download_finish_video);
                    } else {
                        String reasonText;
                        switch (reason) {

                            case DownloadManager.ERROR_CANNOT_RESUME:
                                reasonText = Global.getString(R.string.system_download_error_cannot_resume);
                                break;
                            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                reasonText = Global.getString(R.string.system_download_error_device_not_found);
                                break;
                            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                reasonText = Global.getString(R.string.system_download_error_file_already_exists);
                                break;
                            case DownloadManager.ERROR_FILE_ERROR:
                                reasonText = Global.getString(R.string.system_download_error_file_error);
                                // downloadVideo(String, String, String) reads this flag, and the
                                // shown code never clears it. From then on, every video link is
                                // opened with ACTION_VIEW instead of being enqueued.
                                SharedPreferenceProvider.getInstance().putAppSPBoolean("ERROR_FILE_ERROR", true);
                                break;
                            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                reasonText = Global.getString(R.string.system_download_error_http_data_error);
                                break;
                            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                reasonText = Global.getString(R.string.system_download_error_insufficient_space);
                                break;
                            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                reasonText = Global.getString(R.string.system_download_error_too_many_redirects);
                                break;
                            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                reasonText = Global.getString(R.string.system_download_error_unhandled_http_code);
                                break;
                            default:
                                reasonText = reason + "-" + "UNKNOWN";
                                break;
                        }
                        THToast.show(Global.getString(R.string.download_failed) + " : " + reasonText);
                    }
                }
                cursor.close();
                // The receiver is unregistered after the first tracked completion. A download
                // started later is therefore only reported if init is called again.
                onDestroy();
            }
        };
        if(getActivity()==null)
            return;
        // A failed registration is printed and swallowed, leaving completions unreported.
        try {
            getActivity().registerReceiver(receiver, filter);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Nothing happens when the activity holder or the moment is null; otherwise isVideo chooses
     * the video or the picture path.
     */
    public void startDownload(NMoment moment, boolean isOriginal) {
        if(mActivity==null || moment==null)
            return;
        if(moment.isVideo())
            downloadVideo(moment, isOriginal);
        else
            downloadPicture(moment, isOriginal);
    }

    public void downloadVideo(NMoment moment, boolean isOriginal) {
        if(getActivity()==null)
            return;
        // isOriginal selects the original pair of local and online locations, otherwise the beauty
        // pair.
        String local = (isOriginal ? moment.getOriginalVideoLocal() : moment.getBeautyVideoLocal());
        String link =  (isOriginal ? moment.getOriginalVideoOnline() : moment.getBeautyVideoOnline());
        // An existing local file counts as already downloaded: the event and the finish toast are
        // sent with no network use.
        if(FileUtils.isFileExists(local))
        {
            EventBus.getDefault().post(new MomentDownloadEvent(moment.id));
            THToast.show(R.string.prompt_download_finish_video);
        }
        else if(TextUtils.isEmpty(link))
        {
            THToast.show(R.string.download_failed);
        }
        else if(NetworkUtils.isNetAvailable())
        {
            // The name comes from the MD5 of the moment id, so the same moment always maps to the
            // same path, for example "<camera dir>/TH_<md5>.mp4".
            String _path = FileUtils.getSystemCameraTakePhotoFilePath() + "/TH_" + StringHelper.MD5(moment.getId()) + ".mp4";
            Baby baby = BabyProvider.getInstance().getBabyById(moment.baby_id);
            // The title is the baby's display name, or an empty string if no baby is found,
            // followed by the date built from months and days.
            String title = (baby!=null?baby.getDisplayName():"") + DateHelper.ymddayFromMD(moment.months, moment.days);
            Long downloadId = downloadVideo(link, _path, title);
            // A null id, from the browser fallback or a failed enqueue, leaves nothing for the
            // receiver to match.
            if(downloadId!=null)
                getDownloadTable().put(downloadId, moment);
        }
        else
        {
            THToast.show(R.string.network_error);
        }
    }
    /**
     * Enqueues a download of video to path. It returns the DownloadManager id, or null when the
     * link was handed to ACTION_VIEW or when an exception was caught.
     */
    public Long downloadVideo(String video,String path,String title)
    {
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // Request对象
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(video));
        // 允许移动网络和wifi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 设置通知标题和描述
        request.setTitle(Global.getString(R.string.app_name));
        // The notification shows the app name as its title and the caller's title as its
        // description.
        request.setDescription(title);
        request.setVisibleInDownloadsUi(true);
        // 设置通知在正在下载和下载完成时候显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 允许MediaScanner扫描到
        request.allowScanningByMediaScanner();

        try {
            // 之前出现过文件错误时改用浏览器打开下载链接
            boolean show_video_error = SharedPreferenceProvider.getInstance().getAppSP().getBoolean("ERROR_FILE_ERROR", false);
            if(show_video_error)
            {
                // Before falling back, the link and the SD card's free and total sizes are logged.
                LogForServer.e("下载视频出错","link:"+video+"  _size:"+DeviceUtils.getSDCardFreeSize()+"="+DeviceUtils.getSDCardTotalSize());
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(video));
                if(getActivity()==null)
                    return null;
                getActivity().startActivity(intent);
                return null;
            }
            else
            {
                // DownloadManager takes a path relative to the public DCIM directory, so the DCIM
                // absolute prefix is stripped. For example, if DCIM is /storage/emulated/0/DCIM,
                // the path /storage/emulated/0/DCIM/Camera/TH_x.mp4 becomes /Camera/TH_x.mp4.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, path.replace(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),""));
                // 添加一个下载任务
                long id = downloadManager.enqueue(request);
                THToast.show(R.string.prompt_download_start_video);
                return id;
            }
        }
        catch (Exception e) {
            // Any exception from the intent launch or the enqueue, including
            // ActivityNotFoundException, shows the I/O toast and falls through to return null.
            THToast.show(R.string.io_exception);
        }
        return null;
    }

    /**
     * Picture counterpart of downloadVideo: an existing local file is published, a missing one is
     * downloaded, and an empty link or no network only shows a toast.
     */
    public void downloadPicture(NMoment moment, boolean isOriginal) {
        if(getActivity()==null)
            return;
        String local = (isOriginal ? moment.getOriginalPhotoLocal() : moment.getBeautyPhotoLocal());
        String link =  (isOriginal ? moment.getOriginalPhotoOnline() : moment.getBeautyPhotoOnline());
        if(FileUtils.isFileExists(local))
        {
            // The original local path is added to the gallery whether or not a copy was made; a
            // failed copy reports the failure instead.
            Runnable finish = () -> {
                ImageHelper.updateGallery(local);
                EventBus.getDefault().post(new MomentDownloadEvent(moment.id));
                THToast.show(R.string.prompt_download_finish_video);
            };
            // 应用私有目录中的文件需复制到公共目录
            if(local.contains(SolteFenApplication.getInstance().getPackageName())) {
                // The copy runs off the UI thread. If it fails, the method returns before finish,
                // so no event is posted.
                ThreadHelper.runOnPrimeThread(()-> {
                    // The copy is named by the current millisecond with a .jpg extension, so
                    // repeated saves never overwrite each other.
                    File file = new File(moment.getDownloadFilePath(System.currentTimeMillis() + ".jpg"));
                    try {
                        FileUtils.copyFile(new File(local), file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        THToast.show(R.string.download_failed);
                        return;
                    }
                    // On Android Q and above the copy is published with copyMediaFileInQ; below
                    // that it is scanned into the gallery by path.
                    if (DeviceUtils.isUpAsQ()) FileUtils.copyMediaFileInQ(file, false); else ImageHelper.updateGallery(file.getAbsolutePath());
                    // finish touches the UI, so it is posted back to the UI thread.
                    ThreadHelper.runOnUIThread(finish);
                });
            } else {
                finish.run();
            }
        }
        else
        if(TextUtils.isEmpty(link))
        {
            THToast.show(R.string.download_failed);
        }
        else if(NetworkUtils.isNetAvailable())
        {
            THToast.show(R.string.status_downloading);
            // The target path uses the same millisecond-based name as the local-copy branch.
            downloadPicture(link, moment.getDownloadFilePath(System.currentTimeMillis() + ".jpg"));
        }
        else
        {
            THToast.show(R.string.network_error);
        }
    }
    /**
     * Downloads url to localPath on a new thread, re-encodes it, and delivers the kept file to
     * onNext on the main thread.
     */
    public void downloadPicture(String url, String localPath) {
        Single.just(url).map(new Func1<String, File>() {
            @Override
            public File call(String online) {
                File file = FileUtils.downloadFileV2(online, localPath);
                // A null download is passed on as null, which onNext reports as the plain failure.
                if (file == null)
                    return null;
                long file_size = file != null ? file.length() : 0;
                String filePath = file.getAbsolutePath();
                File addFatFile;
                if (filePath.contains(".")) {
                    // The "_fit" suffix goes before the last dot, so "/a/img.jpg" becomes
                    // "/a/img_fit.jpg". A path with no dot gets "_fit.jpg" appended instead.
                    addFatFile = new File(filePath.substring(0, filePath.lastIndexOf(".")) + "_fit" + filePath.substring(filePath.lastIndexOf(".")));
                } else {
                    addFatFile = new File(filePath + "_fit.jpg");
                }
                // If the file can't be decoded, nothing is written, the "_fit" file's length reads
                // as 0, and the downloaded file is kept.
                photoAutoAddFattening(file, addFatFile);
                // 保留较大的那个文件
                if (addFatFile.length() > file_size) {
                    file.delete();
                    file = addFatFile;
                } else {
                    addFatFile.delete();
                }
                return file;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        // A missing file, including the null returned above, is sent to
                        // onError(null).
                        if (FileUtils.isFileExists(file)) {
                            Intent goGalleryIntent = new Intent();
                            goGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            goGalleryIntent.setType("image/*");
                            if (DeviceUtils.isUpAsKitkat()) {
                                goGalleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            } else {
                                goGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            }
                            if (DeviceUtils.isUpAsQ()) FileUtils.copyMediaFileInQ(file, false); else ImageHelper.updateGallery(file.getPath());
                            final String notifyMsg = Global.getString(R.string.save_msg, file.getAbsolutePath());
                            NotificationHelper.sendSimpleNotification(Global.getString(R.string.prompt_download_finish_video), notifyMsg, goGalleryIntent);
                            THToast.show(Global.getString(R.string.save_msg, file.getAbsolutePath()));
                        } else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // null marks the missing-file case. A real throwable gets its message
                        // appended to the failure text.
                        if (e == null) {
                            THToast.show(Global.getString(R.string.download_failed));
                            return;
                        }
                        THToast.show(Global.getString(R.string.download_failed) + " : " + e.getMessage());
                    }
                });
    }

    /**
     * Fetches the big-width picture through the image loader as a file and returns its absolute
     * path, or null if no file exists.
     */
    public String getPath(NMoment moment) {
        File file = ImageLoaderHelper.getInstance().syncGetBmpAsFile(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
        if(FileUtils.isFileExists(file))
            return file.getAbsolutePath();
        return null;
    }

    /**
     * Copies localSrc into DCIM under a millisecond-based name and does all file work on the
     * calling thread. Only the final feedback goes to the UI thread.
     */
    private void downLoadSavePicture(NMoment moment, String localSrc) {
        String type = FileUtils.getMimeType(moment.getPicture());
        // The extension comes from the MIME type of the moment's picture. For example, "image/png"
        // gives ".png" because substring(6) drops "image/"; a gif type gives ".gif", and anything
        // else gives ".jpg".
        boolean isGif = type!=null && type.endsWith("gif");
        String picName = ("" + System.currentTimeMillis()).replace(" ", "");
        if (TextUtils.isEmpty(localSrc))
            return;
        String savePath;
        if (isGif) {
            savePath = IOHelper.getDCIMPath(String.format("%s.gif", picName), false);
        } else {
            if (type != null && type.startsWith("image")) {
                savePath = IOHelper.getDCIMPath(String.format("%s.", picName) + type.substring(6), false);
            } else {
                savePath = IOHelper.getDCIMPath(String.format("%s.jpg", picName), false);
            }
        }

        boolean isSuccess = StreamHelper.copyFile(localSrc, savePath);
        if(isSuccess) {
            File saveFile = new File(savePath);
            // The saved file is re-encoded in place as JPEG whatever its extension, and its
            // modification time is set to taken_at_gmt, read as epoch milliseconds.
            photoAutoAddFattening(saveFile);
            saveFile.setLastModified(moment.taken_at_gmt);
            ImageHelper.updateGallery(savePath);
        }

        // With no activity, the copy still happens but no feedback is shown.
        if(getActivity()==null)
            return;
        String finalSavePath = savePath;
        getActivity().runOnUiThread(()-> {
            if (isSuccess) {
                Intent goGalleryIntent = new Intent();
                goGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                goGalleryIntent.setType("image/*");
                if (DeviceUtils.isUpAsKitkat()) {
                    goGalleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    goGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                }
                final String notifyMsg = Global.getString(R.string.save_msg, finalSavePath);
                NotificationHelper.sendSimpleNotification(Global.getString(R.string.prompt_download_finish_video), notifyMsg, goGalleryIntent);
                THToast.show(Global.getString(R.string.save_msg, finalSavePath));
            } else {
                THToast.show(R.string.download_failed);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering only runs when init created a receiver. The receiver itself calls this
        // method, so a later call would unregister twice; the resulting exception is swallowed.
        if(mActivity!=null && mActivity.get()!=null && receiver !=null)
        {
            try {
                ((AppCompatActivity) mActivity.get()).unregisterReceiver(receiver);
            } catch (Exception ignore) {
            }
        }
        super.onDestroy();
    }

    /**
     * Re-encodes f in place by using it as both source and destination.
     */
    public static void photoAutoAddFattening(File f) {
        photoAutoAddFattening(f, f);
    }

    /**
     * 将源文件重新编码为质量100的JPEG写入目标文件
     * @param fileSrc 源文件
     * @param fileDst 存入文件
     */
    public static void photoAutoAddFattening(File fileSrc, File fileDst) {
        // decodeFile gives null for unreadable or non-image files, and then no output is written.
        Bitmap bitmap = BitmapFactory.decodeFile(fileSrc.getAbsolutePath());
        if(bitmap==null || bitmap.isRecycled())
            return;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileDst);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            bitmap.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        finally {
            // The stream is closed in finally, so it is released whether or not compress
            // succeeded.
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
