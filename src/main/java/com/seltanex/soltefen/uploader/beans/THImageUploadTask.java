/*
 * Uploads one picture for a moment, then asks the server to create the moment from the uploaded
 * file. createTask returns a Runnable that checks the network, login, member permission and upload
 * token. For a beauty moment it uploads the original and then the beautified photo. For any other
 * picture it reuses a server URI or a database-cached URL where it can, otherwise compresses or
 * rotates the file and uploads it. After the upload, uploadedToNotifyServer or
 * createMoment4NewBBMemo calls createMomentToServer, which turns HTTP errors and exception
 * messages into task error states. The steps share filePath, processedFilePath, orientation,
 * width, height, serverPath and the task state.
 */
package com.seltanex.soltefen.uploader.beans;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.chat.provider.LocalUploadMsgProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import retrofit2.Response;

public class THImageUploadTask extends THUploadTask {
    /**
     * Set from getRealPicture() in the constructor; when it is already a server URI, run() marks
     * the task done with it and uploads nothing.
     */
    public String tmpServerPath;
    /**
     * Reset to false by createTask and set to true only when checkHasDBCache reuses a stored URL;
     * createMomentToServer copies it into model.isSharedMoment.
     */
    public boolean isShareUrl;
    /**
     * Written by compressImage for each call: 80 by default, 90 above 3 MiB and 95 at or below 3
     * MiB, then passed to saveBmpToFile.
     */
    public int compressQuality;
    /**
     * A field initializer, so it runs after the super constructor returns and sees whatever
     * filePath that constructor left.
     */
    public String mime_type = FileUtils.getMimeType(filePath);
    /**
     * True only after compressImage decoded a bitmap, so width and height then describe the
     * rotated pixels; run() clears it again for each non-beauty attempt.
     */
    private boolean confirmPhotoOritation;
    public float latitude;
    public float longitude;
    /**
     * Copied into model.parentId just before the create request in createMomentToServer.
     */
    public String parentMomentId;
    /**
     * Path of the file actually sent: either the original filePath or a compressed copy in the
     * temp upload folder. clearCache deletes it only when it differs from filePath.
     */
    public String processedFilePath;
    /**
     * Reset to 0 at the start of each createMomentToServer call and filled from the server's error
     * code, so the logs show the code of the latest attempt.
     */
    public int serverErrorCode;
    /**
     * Working rotation for this attempt; run() zeroes it once a processed file exists, and
     * checkHasDBCache and compressImage only skip rotation work when it is a multiple of 360.
     */
    public int orientation;
    /**
     * Keeps the rotation from the source so each run() starts from it again, even after a previous
     * attempt set orientation to 0.
     */
    private int sourceOrientation;
    public long size;
    public int width;
    public int height;

    /**
     * Takes orientation, server path, file size and pixel size from the source object. Size stays
     * 0 when the local file is missing.
     */
    public THImageUploadTask(UploadFileInterface filePath) {
        super(filePath);

        orientation = filePath.getOrientation();
        sourceOrientation = orientation;
        tmpServerPath = filePath.getRealPicture();
        if (FileUtils.isFileExists(this.filePath)) {
            File f = new File(this.filePath);
            size = f.length();
        }

        // Moments carry their own stored dimensions, which are used before the file header is
        // read.
        if (filePath instanceof NMoment) {
            width = ((NMoment) filePath).picture_width;
            height = ((NMoment) filePath).picture_height;
        }

        // inJustDecodeBounds reads only the image header into options, without allocating pixels.
        // When decoding fails, outWidth and outHeight come back as -1, so width and height can end
        // up negative.
        if ((width == 0 || height == 0) && filePath.isPicture()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.filePath, options);
            width = options.outWidth;
            height = options.outHeight;
        }

        type4Statistics = "picture";
    }

    /**
     * Clears isShareUrl before the superclass sets up the task, so a retry cannot carry over a
     * shared-URL flag from an earlier cache hit.
     */
    @Override
    public Runnable createTask(ITHUploadTaskListener listener) {
        isShareUrl = false;
        super.createTask(listener);
        final Runnable taskWork = new Runnable() {

            // Checks run in a fixed order: wait state, network, auth token, member permission,
            // upload token. The first one that fails sets its own error state and ends the run
            // before any file work.
            @Override
            public void run() {
                // A task in the wait state is left untouched; the Runnable returns without
                // changing its state.
                if(getState() == UPLOAD_TASK_STATE_WAIT) {
                    return;
                }

                LogHelper.e("THUPLOADER_TAG", "上传图片:" + filePath);

                // Clears any earlier error state so that the checks below and isErrorState() only
                // reflect this attempt.
                setState(UPLOAD_TASK_STATE_DEFAULT);

                // skipNetworkCheck bypasses only this connectivity test; the token checks below
                // still apply.
                if (!skipNetworkCheck && !THUploadTask.isNetworkForUploadAvailable()) {
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
                    return;
                }

                if (TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                    setState(UPLOAD_TASK_ERROR_USER_LOGOUT);
                    return;
                }

                // A member whose baby reports isNeedMoney() is blocked here; a null member or baby
                // lets the upload go on.
                IMember baby = MemberProvider.getInstance().getMemberByBabyId(babyId);
                if (baby != null && baby.getBaby() != null && baby.getBaby().isNeedMoney()) {
                    setState(UPLOAD_TASK_ERROR_SOLTEFEN_NOT_ALLOW);
                    return;
                }

                // The token is stored on the task because getUploadServerKey and
                // createMomentToServer read uploadToken later.
                uploadToken = UploaderTokenManager.getUploaderToken();
                if(uploadToken == null) {
                    setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                    return;
                }

                // For a beauty moment both the original and the beautified photo are uploaded in
                // turn, each followed by holdTask and an error check, with serverPath read as the
                // result.
                if(moment.isBeautyNMoment()) {

                    //上传原图
                    String originalPath = ((NMoment)moment).getOriginalPhotoOnline();
                    // The original is uploaded only when it has no online path yet, so a retry
                    // after the original succeeded goes straight to the beautified photo.
                    String originalLocalPath = ((NMoment)moment).getOriginalPhotoLocal();
                    if(TextUtils.isEmpty(originalPath)) {
                        if(!FileUtils.isFileExists(originalLocalPath)) {
                            setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND, originalLocalPath);
                            return;
                        }

                        uploadToServer(originalLocalPath, getUploadServerKey(originalLocalPath));

                        holdTask();
                        if(isErrorState()) {
                            return;
                        }

                        // Saves the original's server path both on the moment and in the factory
                        // before the second upload, so a later failure does not repeat this step.
                        moment.setPicture(serverPath);
                        NMomentFactory.getInstance().updateOriginalPath(moment.getId(), serverPath);
                    }
                    // This state also changes setProgress: once the original has an online path,
                    // progress is reported in the upper half.
                    setState(UPLOAD_TASK_STATE_BEAUTY_UPLOADING);

                    //上传美化后的图
                    String beautyPath = ((NMoment)moment).getBeautyPhotoOnline();
                    // Hidden moments skip the beautified upload entirely; createMoment4NewBBMemo
                    // then syncs them into their parent moment.
                    String beautyLocalPath = ((NMoment)moment).getBeautyPhotoLocal();
                    if(TextUtils.isEmpty(beautyPath)) {
                        if (!moment.isHidden()) {
                            if(!FileUtils.isFileExists(beautyLocalPath)) {
                                setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND, filePath);
                                return;
                            }

                            uploadToServer(beautyLocalPath, getUploadServerKey(beautyLocalPath));

                            holdTask();
                            if(isErrorState()) {
                                return;
                            }

                            ((NMoment)moment).beauty_picture = serverPath;
                            // The beautified server path is kept on the in-memory moment and
                            // stored through the factory, so createMoment4NewBBMemo and
                            // uploadedToNotifyServer can read beauty_picture.
                            NMomentFactory.getInstance().updateBeautyPath(moment.getId(), serverPath);
                        }
                    }
                    // Marking the task done goes through the setState override, which also calls
                    // clearCache, before the moment is created.
                    setState(UPLOAD_TASK_STATE_DONE);

                    createMoment4NewBBMemo();
                } else {
                    // Resets the per-attempt flags, so that compression results from an earlier
                    // run do not decide the dimensions used in uploadedToNotifyServer.
                    confirmPhotoOritation = false;
                    orientation = sourceOrientation;

                    // The picture already lives on the server. serverPath is replaced only when it
                    // is null or still looks like a local DCIM path, and the task finishes without
                    // uploading.
                    if(isTHServerUri(tmpServerPath)) {
                        if (serverPath == null || serverPath.contains("DCIM")) {
                            serverPath = tmpServerPath;
                        }
                        if (serverPath == null || serverPath.contains("DCIM")) {
                            LogForServer.e("上传逻辑存在缺陷4X", serverPath);
                        }
                        setState(UPLOAD_TASK_STATE_DONE, tmpServerPath);
                        if (TextUtils.isEmpty(tmpServerPath)) {
                            LogForServer.e("上传逻辑错误Flag", "1:");
                        }
                        return;
                    }

                    // This first lookup uses the original path. It can only hit when orientation
                    // is a multiple of 360, because checkHasDBCache refuses rotated images.
                    if(checkHasDBCache(filePath)) {
                        return;
                    }

                    StringBuffer sb = new StringBuffer();
                    // When DeviceUtils.isUpAsQ() is true, filePath is replaced by the file from
                    // getBBMediaFileByOriginalFilePath if that file exists. Any Throwable leaves
                    // the path as it was.
                    if(DeviceUtils.isUpAsQ()) {//移动端适配：文件全路径不可用
                        try{
                            File originalFile = FileUtils.getBBMediaFileByOriginalFilePath(filePath);
                            boolean exist = originalFile != null && originalFile.exists();
                            if (exist) {
                                filePath = originalFile.getAbsolutePath();
                            }
                        } catch (Throwable e) {}
                    }

                    // The first matching rule wins: a fresh compressed cache, then an unrotated
                    // file under 3 MiB (3,145,728 bytes) sent as is, then a user or task that
                    // skips compression, and otherwise compressImage. For example, a 2 MB photo
                    // with orientation 90 fails the second test and is compressed and rotated.
                    if (hasCache(filePath, orientation)) {
                        processedFilePath = getCompressFilePath(filePath, orientation);
                    } else if(orientation == 0 && new File(filePath).length() < 3 * 1024 * 1024) {
                        //无需压缩
                        processedFilePath = filePath;
                    } else if(skipCompress || Global.isNotCompressUser()) {
                        // Skipping compression sends the file unrotated even when orientation is
                        // non-zero.
                        processedFilePath = filePath;
                    } else {
                        // compressImage returns null on failure; the existence check below then
                        // decides between falling back to the original and failing.
                        processedFilePath = compressImage(filePath, getCompressFilePath(filePath, orientation));
                    }
                    // A missing result can only be replaced by the original when no rotation is
                    // needed, because otherwise the picture would be uploaded turned the wrong
                    // way.
                    if(!FileUtils.isFileExists(processedFilePath)) {
                        if(orientation == 0) {//压缩异常可以用原图上传
                            processedFilePath = filePath;
                        } else {//如果有旋转信息，不允许使用原图上传
                            setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR, filePath + "= orientation:" + orientation + "= pfp:" + processedFilePath + "= sb:" + sb.toString() + "= SDCardFreeSpace:" + DeviceUtils.getSDCardFreeSize() + "= SDCardTotalSize:" + DeviceUtils.getSDCardTotalSize());
                            return;
                        }
                    } else {
                        // Any existing processed file, including the original chosen above, zeroes
                        // the orientation, which lets the second cache lookup below check the
                        // processed path.
                        orientation = 0;//处理过就可以不再处理了
                    }

                    if(checkHasDBCache(processedFilePath)) {
                        return;
                    }

                    // PREPARE, progress 0 and UPLOADING are published in this order before the
                    // upload starts, so listeners see the reset progress before the uploading
                    // state.
                    setState(UPLOAD_TASK_STATE_PREPARE);

                    setProgress(0D);

                    setState(UPLOAD_TASK_STATE_UPLOADING);

                    // The server key comes from getUploadServerKey, which reuses a key already
                    // stored for this path and token, so a retry of the same file keeps the same
                    // server name.
                    uploadToServer(processedFilePath, getUploadServerKey(processedFilePath));
                }

                // Reached after the non-beauty upload and also after the beauty branch, which
                // already called createMoment4NewBBMemo.
                holdTask();
            }
        };
        return taskWork;
    }

    /**
     * For beauty moments each of the two uploads fills half of the bar. While the original has no
     * online path, raw progress p is shown as p/2; afterwards it is shown as 0.5 + p/2. For
     * example, 0.4 during the beautified upload is shown as 0.7.
     */
    @Override
    public void setProgress(double progress) {
        // Casts moment to NMoment without a check, so this override expects the task's moment to
        // be an NMoment.
        if(((NMoment)moment).isBeautyNMoment()) {
            String originalPath = ((NMoment)moment).getOriginalPhotoOnline();
            String beautyPath = ((NMoment)moment).getBeautyPhotoLocal();

            progress = progress / 2.0D;
            TextUtils.isEmpty(beautyPath);
            if (TextUtils.isEmpty(originalPath)) {
                super.setProgress(progress);
            } else {
                super.setProgress(progress + 0.5D);
            }
        } else {
            super.setProgress(progress);
        }
    }

    /**
     * 是否从数据库获取到缓存的访问地址
     *
     * @return bool
     */
    private boolean checkHasDBCache(String filePath) {
        //如果图片有旋转，就不从缓存读取
        if (orientation % 360 != 0) {
            // Rotated images never reuse a stored URL, because the stored file may not carry this
            // rotation.
            return false;
        }

        //确保有些用户不支持快速上传
        //做适配到一部分用户
        if (Global.isInBlackListUser()) {
            return false;
        }

        // The lookup is keyed by the exact local path, which is why run() asks once for the
        // original path and once for the processed one.
        String url = MultiUploadProcessDBA.getInstance().getUploadedUrlByLocalPath(filePath);
        LogHelper.e("H6c", "数据库缓存：" + url);

        //如果有值
        if (isTHServerUri(url)) {
            // A reused URL marks the moment as shared and completes the task at once with that
            // URL; the caller then returns without uploading.
            isShareUrl = true;
            setState(UPLOAD_TASK_STATE_DONE, url);
            return true;
        }

        return false;
    }

    /**
     * 按文件大小压缩图片（有旋转信息时同时旋转），并保存到缓存文件
     *
     * @param filePath 原图路径
     * @param cacheCompressFile 压缩结果的保存路径
     * @return 用于上传的文件路径，失败返回null
     */
    public String compressImage(String filePath, String cacheCompressFile) {
        // Returns null both for an empty or missing input and for every failure below; failures
        // also set an error state, while a missing input does not.
        if (TextUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
            return null;
        }

        Bitmap bitmap = null;
        long fileSize = 0;
        File f = null;
        FileInputStream imgStream = null;
        String compressString = null;

        f = new File(filePath);
        fileSize = f.length();

        int bmpSampleSize = 1;
        compressQuality = 80;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Tiers by raw file size: above 100 MiB the image is decoded at a quarter of its size per
        // side, above 40 MiB at half, and above 13 MiB in RGB_565 at quality 80. Above 3 MiB it is
        // decoded in full at quality 90, and at or below 3 MiB at quality 95.
        if (fileSize > 100 * 1024 * 1024) {
            bmpSampleSize = 4;
            compressString = "compress_log_size_4";
        } else if (fileSize > 40 * 1024 * 1024) {
            bmpSampleSize = 2;
            compressString = "compress_log_size_2";
        } else if (fileSize > 13 * 1024 * 1024) {
            compressString = "compress_config_to_565";
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        } else if (fileSize > 3 * 1024 * 1024) {
            compressQuality = 90;
            compressString = "compress_quality_90";
        }else{
            compressQuality = 95;
            compressString = "compress_quality_95";
        }

        // Only the 95 tier passes the quality test, so an unrotated non-HEIF file of 3 MiB or less
        // is returned as is. A 5 MiB unrotated JPEG lands in the 90 tier and is decoded and
        // re-encoded.
        if(compressQuality > 90 && this.orientation % 360 == 0 && !FileUtils.isHEIFFile(filePath)) {
            THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress","compress_none");
            return filePath;
        } else {
            THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress",compressString);
        }

        options.inSampleSize = bmpSampleSize;
        try {
            // HEIF files are decoded with ImageDecoder when DeviceUtils.isUpAsQ() is true. That
            // path ignores the sample size and colour config in options and decodes at full size.
            if (FileUtils.isHEIFFile(filePath) && DeviceUtils.isUpAsQ()) {
                bitmap = ((BitmapDrawable) ImageDecoder.decodeDrawable(ImageDecoder.createSource(f))).getBitmap();
            } else {
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
            // The fallback decodes the stream without options, that is at full size, so a large
            // image that failed to decode above can raise OutOfMemoryError here.
            if (bitmap == null) {
                //如果压缩解析不出来，再用未压缩的原图
                imgStream = new FileInputStream(filePath);
                bitmap = BitmapFactory.decodeStream(imgStream);
            }
            // rotateBitmap may return the same instance; the old bitmap is recycled only when a
            // new one was produced, so the bitmap in use is not recycled.
            if (orientation % 360 != 0) {
                Bitmap tmpBitmap = ImageHelper.rotateBitmap(orientation, bitmap);
                if (tmpBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = tmpBitmap;
                }
            }

            if (null == bitmap) {
                bitmap = ImageLoaderHelper.getInstance().syncGetBmp(filePath);
            }

            if (bitmap != null) {
                // Dimensions are read after rotation, so a 4000x3000 photo rotated by 90 is stored
                // as 3000x4000 and later trusted by uploadedToNotifyServer.
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                confirmPhotoOritation = true;
            } else {
                setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR, "图片是否存在：" + FileUtils.isFileExists(filePath)
                        + "===" + new File(filePath).length());
                return null;
            }
        } catch (OutOfMemoryError omm) {
            setState(UPLOAD_TASK_ERROR_OUT_OF_MEMORY, omm.getMessage()
                    + "= fileSize:" + fileSize
                    + "= orientation:" + orientation);
            return null;
        } catch (Exception ioe) {
            // A general exception is reported as a lack of space only when the source file is
            // larger than the free SD card space; otherwise it is reported as unknown.
            if(fileSize > DeviceUtils.getSDCardFreeSize()) {
                setState(UPLOAD_TASK_ERROR_SPACE_OVERFLOW, ioe.getMessage()
                        + "= fileSize:" + fileSize
                        + "= orientation:" + orientation);
            } else {
                setState(UPLOAD_TASK_ERROR_UNKNOW, ioe.getMessage()
                        + "= fileSize:" + fileSize
                        + "= orientation:" + orientation);
            }
            return null;
        } finally {
            // imgStream is opened only by the fallback decode; closing it in finally also covers
            // the error returns above.
            if (null != imgStream) {
                try {
                    imgStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(bitmap == null) {
            if(FileUtils.isHEIFFile(filePath)) {
                setState(UPLOAD_TASK_ERROR_FILE_FORMAT_HEIF_ERROR, "path:" + filePath);
                return null;
            }
        }
        // The compressed copy is written to the cache path from getCompressFilePath, so hasCache
        // can find it on a later run.
        return saveBmpToFile(bitmap, cacheCompressFile, compressQuality);
    }

    /**
     * Returns saveFilePath on success and null on failure, which run() detects through its
     * file-existence check.
     */
    public String saveBmpToFile(Bitmap bitmap, String saveFilePath, int compressQuality) {
        if(bitmap == null || bitmap.isRecycled()) {
            setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR, "图片被回收：" + bitmap + "=" + saveFilePath + "=" + compressQuality);
            return null;
        }

        // An existing target is reused as is. Otherwise the bitmap is first written to a name made
        // unique by thread name and time, so two tasks for the same photo do not write to one
        // file.
        if (!FileUtils.isFileExists(saveFilePath)) {
            String destFile2 = saveFilePath + "." + Thread.currentThread().getName() + "_" + System.currentTimeMillis();
            destFile2 = ImageHelper.saveBitmapToFile(bitmap, destFile2, compressQuality, false);

            // When another task created the target in the meantime, that file is returned and this
            // task's temporary copy stays where it is.
            if (FileUtils.isFileExists(saveFilePath)) {
                return saveFilePath;
            } else if (FileUtils.isFileExists(destFile2)) {
                try {
                    File f = new File(destFile2);
                    f.renameTo(new File(saveFilePath));
                    return saveFilePath;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } else {
            return saveFilePath;
        }
        return null;
    }

    /**
     * 一个图片是否有缓存
     *
     * @param localFilePath
     * @param orientation
     * @return
     */
    public boolean hasCache(String localFilePath, int orientation) {
        // A compressed copy counts as cached only while DateHelper.getDatesBetween(last, now) is
        // below 3. Older copies are treated as missing and the image is compressed again.
        String compressFilePath = getCompressFilePath(localFilePath, orientation);
        boolean isExist = FileUtils.isFileExists(compressFilePath);
        if (isExist) {
            File f = new File(compressFilePath);
            long last = f.lastModified();
            long now = System.currentTimeMillis();
            long sub = DateHelper.getDatesBetween(last, now);
            if (sub < 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cache name is the MD5 of the path followed by the orientation, so the same photo at 0
     * and at 90 degrees gets separate files, for example MD5 of "/a.jpg90".
     */
    public String getCompressFilePath(String localFilePath, int orientation) {
        return IOHelper.getTmpUploadFilePath(StringHelper.MD5(localFilePath + orientation));
    }


    /**
     * Only states passed through this single-argument override delete the processed temporary
     * file; done, delete and compress error are the ones that trigger it.
     */
    @Override
    public void setState(int state) {
        super.setState(state);
        if(state == UPLOAD_TASK_STATE_DONE || state == UPLOAD_TASK_STATE_DELETE || state == UPLOAD_TASK_ERROR_COMPRESS_ERROR) {
            clearCache();
        }
    }

    /**
     * 删除处理过的临时文件（不删除原图）
     */
    public void clearCache() {
        // Deletes processedFilePath only when it is set, differs from filePath and lies under a
        // path containing the app's package name, so an original photo chosen as the upload file
        // is kept.
        if (!TextUtils.isEmpty(processedFilePath)
                && !TextUtils.isEmpty(filePath)
                && !processedFilePath.equals(filePath)
                && processedFilePath.contains(DeviceUtils.getPackageName())) {
            File fi = new File(processedFilePath);
            if (fi.exists()) {
                fi.delete();
            }
        }

    }

    /**
     * Runs after the file upload. It requires the DONE state, reloads the stored moment by this
     * task's id and fills in its dimensions and server paths. It then creates it on the server and
     * ends in TH_DONE or an error state.
     */
    @Override
    public void uploadedToNotifyServer(String originalPicturePath) {
        int oldErrorState = getState();
        if (getState() != UPLOAD_TASK_STATE_DONE) {
            if(getState() == UPLOAD_TASK_STATE_DONE) {
                LogForServer.e("错误状态还想上传A", "O:" + oldErrorState + " S:" + getState() + "=P:" + originalPicturePath);
            } else if(isErrorState()) {
                LogForServer.e("错误状态还想上传B", "O:" + oldErrorState + " S:" + getState() + "=P:" + originalPicturePath);
            } else {
                LogForServer.e("错误状态还想上传C", "O:" + oldErrorState + " S:" + getState() + "=P:" + originalPicturePath);
            }

            // A call outside DONE that is not in an error state hands the task back to
            // THUploadTaskManager.resetTask. An error state is left as it is.
            if(!isErrorState()) {
                THUploadTaskManager.getInstance().resetTask(id);
            }
            return;
        }

        // This local moment, looked up by the task id, hides the field of the same name; the field
        // is still used below for the beauty paths.
        NMoment moment = NMomentFactory.getInstance().getDataByClientId(this.id, false);
        if(moment != null) {
            // A non-beauty moment needs a real server URI before creation; beauty moments take
            // their paths from the field moment instead.
            if (!isTHServerUri(serverPath) && !moment.isBeautyNMoment()) {
                setState(UPLOAD_TASK_ERROR_PHOTO_PATH, serverPath);
                return;
            }

            // Starts from the header size of the original local photo and keeps the stored size
            // wherever the header gives no positive value.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(moment.getOriginalPhotoLocal(), options);
            if (options.outWidth > 0) {
                moment.picture_width = options.outWidth;
            }
            if (options.outHeight > 0) {
                moment.picture_height = options.outHeight;
            }

            // Sizes measured after compression already include rotation. Otherwise width and
            // height are swapped for odd quarter turns: a 4000x3000 header with orientation 90
            // becomes 3000x4000.
            if (confirmPhotoOritation && width != 0 && height != 0) {
                moment.picture_width = width;
                moment.picture_height = height;
            } else {//按方向手动交换宽高
                if((moment.orientation % 180) != 0) {
                    int ww = moment.picture_width;
                    moment.picture_width = moment.picture_height;
                    moment.picture_height = ww;
                }
            }

            if (moment.isBeautyNMoment()) {
                moment.setPicture(((NMoment) this.moment).getOriginalPhotoOnlineServerKey());
                moment.beauty_picture = ((NMoment) this.moment).beauty_picture;
            } else {
                moment.setPicture(serverPath);
            }

            // createMomentToServer returns null on every failure and sets the error state itself;
            // the branches below depend on that.
            NMoment newMoment = createMomentToServer(moment);
            if (newMoment != null) {
                // For moments marked uploaded in tag, the server copy takes over the client id and
                // the local record is deleted, so only one copy remains.
                if (moment.isUploadedInTag()) {
                    newMoment.client_id = moment.client_id;
                    NMomentFactory.getInstance().deleteDataById(moment.id);
                }
                // The local picture path is pointed at the processed file for images only; the
                // THVideoUploadTask subclass skips this step.
                if(!(this instanceof THVideoUploadTask)) {
                    NMomentFactory.getInstance().replacePicturePath(moment.id, processedFilePath);
                }
                NMomentFactory.getInstance().updateMomentFromServer(newMoment);
                NMomentFactory.getInstance().getMomentIdByClientId(moment.client_id);
                NMomentUploadedDaoOfflineDBA.getInstance().addData(moment.id, newMoment);

                setState(UPLOAD_TASK_STATE_TH_DONE);
            } else {
                // On failure the moment is still saved locally without notification, so it stays
                // available for a retry.
                NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);
                if (!NetworkUtils.isNetAvailable()) {
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);

                } else if (!isErrorState() || getState() == UPLOAD_TASK_STATE_ERROR || getState() == UPLOAD_TASK_ERROR_UNKNOW) {
                    // Only a missing or generic error state is replaced by the server-create
                    // error; specific states set by createMomentToServer, such as file too small
                    // or repeat, are kept.
                    int stateForLog = getState();
                    setState(UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_CREATE_ERROR, moment.isVideo() + "=" + moment.getPicture() + "=" + originalPicturePath + "=" + serverPath + "=" + moment.getLocalResPath()
                            + "=" + FileUtils.isFileExists(moment.getLocalResPath()) + "=ErrorCode:" + serverErrorCode + "=State4Log:" + stateForLog);

                }

                LogHelper.e("THUPLOADER_TAG", "创建Moment失败");
            }
        }
    }

    /**
     * The superclass clears its own URL cache; the processed file's key is removed as well,
     * because run() also looks that path up.
     */
    @Override
    public void clearDBUrlCache() {
        super.clearDBUrlCache();

        //同时清空处理过的文件的缓存记录
        MultiUploadProcessDBA.getInstance().deleteByKey(processedFilePath);
    }

    /**
     * 记录上传的MomentId
     *
     * @param model
     */
    private void recordMomentIdToServer(NMoment model) {
        // Only real server ids are recorded: null models, empty ids, UUID-style client ids and
        // local moments are skipped.
        if (model == null || TextUtils.isEmpty(model.getId()) || StringHelper.isUUID(model.getId()) || model.isLocal) {
            return;
        }

        // START_UPLOAD_MID is written only when it is still empty, while END_UPLOAD_MID is
        // overwritten on every call, so together they hold the first and the latest recorded
        // moment ids.
        SharedPreferences.Editor sp = SharedPreferenceProvider.getInstance().getUserSPEditor();
        String noValue = SharedPreferenceProvider.getInstance().getUserSPString("START_UPLOAD_MID", null);
        if (TextUtils.isEmpty(noValue)) {
            sp.putString("START_UPLOAD_MID", model.getId());
        }
        sp.putString("END_UPLOAD_MID", model.getId());
        sp.apply();
    }


    /**
     * 上传结束后通知服务端创建moment
     *
     * @param model
     */
    public NMoment createMomentToServer(NMoment model) {
        // Creation requires the DONE state; any other state returns null, and an error state is
        // left unchanged.
        if (getState() != UPLOAD_TASK_STATE_DONE) {
            if(!isErrorState()) {
                LogForServer.e("错误状态还想上传D", "S:" + getState() + "=P:" + model.getPicture() + "=VP:" + model.getVideoPath() + "=V:" + model.isVideo());
            }
            return null;
        }
        serverErrorCode = 0;

        //监控任务执行状态以便于查错
        StringBuffer monitorSB = new StringBuffer();

        // monitorSB collects step markers such as "0.x3|" and "3.|", so a later log shows how far
        // the request got before it failed.
        try {
            monitorSB.append("0.| ");

            // A client id listed in GlobalData.forceRepeatMomentClientIds asks the server to
            // create the moment even if it could count as a repeat.
            if (GlobalData.forceRepeatMomentClientIds.contains(model.client_id)) {
                model.isForceCreate = true;
            }
            // 设置是否为分享过来的moment
            model.isSharedMoment = isShareUrl;
            model.service = uploadToken != null ? uploadToken.service : null;

            monitorSB.append("0.x1| ");

            // Location is filled from the task's filePath only when the moment has none, and only
            // when a location is found there.
            if (model.getLatlng() == null) {
                Lnglat lnglat = ViewHelper.getGPSInfoByFilePath(this.filePath);
                if (lnglat != null) {
                    model.latitude = lnglat.lat;
                    model.longitude = lnglat.lng;
                }
            }

            monitorSB.append("0.x2| ");

            // The five-second sleep runs on the upload thread; an InterruptedException from it
            // ends up in the catch below.
            if (isNeedDelayToCreateMoment) {
                Thread.sleep(1000 * 5);
            }

            monitorSB.append("0.x3| ");// 表示createMoment之前线程上传任务的执行状态

            if (FileUtils.isFileExists(model.getLocalResPath()) && model.isPicture()) {
                File f = new File(model.getLocalResPath());
                int originalMb, processedMb = -1;
                long originalSize = f.length();
                long processedSize = -1;
                // Sizes are bucketed for statistics. 2,621,440 bytes gives "2M". 524,288 bytes
                // gives 524288/100/1024 = 5, shown as "500KB". With no processed file processedSize
                // stays -1 and the label is "000KB".
                originalMb = (int) (originalSize / (1024 * 1024));
                // Statistics are recorded only for pictures whose local resource still exists;
                // processedMb stays -1 when there is no processed file.
                if (FileUtils.isFileExists(processedFilePath)) {
                    f = new File(processedFilePath);
                    processedSize = f.length();
                    processedMb = (int) (processedSize / (1024 * 1024));
                }

                THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress_final_file_size", originalMb >= 1 ? originalMb + "M" : (int)(originalSize/100/1024) + "00KB", processedMb >= 1 ? processedMb + "M" : (int)(processedSize/100/1024) + "00KB");
            }

            model.parentId = parentMomentId;

            Response<NMoment> httpResponse = NMomentFactory.getInstance().createMomentResponseToServer(model);

            monitorSB.append("1.|" + httpResponse);
            if (httpResponse != null && httpResponse.isSuccessful()) {
                monitorSB.append(" 2.|" + httpResponse);

                // The server copy takes over the local-only fields: client id, local resource path
                // and local beauty paths.
                NMoment serverModel = httpResponse.body();
                serverModel.client_id = model.client_id;
                serverModel.local_res_path = model.local_res_path;
                serverModel.l_beauty_picture = model.l_beauty_picture;
                serverModel.l_beauty_video = model.l_beauty_video;
                // When the moment used a temporary UUID event id, the mapping to the server's
                // event id is stored and applied to local events.
                if (StringHelper.isUUID(model.event_id)) {
                    EventUUIDMappingHelper.getInstance().addEventUUIDMapping(model.event_id, serverModel.event_id);
                    NEventsFactory.getInstance().convertUUIDToServerId(model.event_id, serverModel.event_id);
                }

                recordMomentIdToServer(serverModel);

                serverModel.setState("uploaded");

                // The offline store is keyed by the new server id but stores the local model as it
                // was sent.
                NMomentUploadedDaoOfflineDBA.getInstance().addData(serverModel.id, model);
                GlobalData.forceRepeatMomentClientIds.remove(id);

                ImageLoaderHelper.getInstance().preLoad(serverModel.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE));

                monitorSB.append(" 6.|" + httpResponse);

                return serverModel;
            } else {
                boolean needLog = true;
                monitorSB.append(" 3.|" + httpResponse);

                ServerError serverError = THNetworkHelper.getServerError(httpResponse);
                monitorSB.append(" 4.|" + httpResponse);
                // Text moments and responses without a parseable ServerError skip the code mapping
                // and fall to the generic unknown state below.
                if (serverError != null && !model.isText()) {
                    serverErrorCode = serverError.code;
                    switch (serverError.code) {
                        case 1000://图片太小
                        {
                            // Reports the byte sizes of the sent picture path and of the original,
                            // with -1 for either file that does not exist.
                            File f = new File(model.getPicture());
                            long uploadfile = -1;
                            if (f.exists()) {
                                uploadfile = f.length();
                            }
                            f = new File(this.filePath);
                            long orifile = -1;
                            if (f.exists()) {
                                orifile = f.length();
                            }

                            setState(UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_FILE_TOO_SMALL, "SIZE:" + uploadfile + "=O:" + orifile + "=P:" + model.getPicture());
                            LogHelper.e("判定图片太小");
                            needLog = false;
                        }
                        break;
                        case 1020:
                            {
                            setState(UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_EXISTS, "=P:" + model.getPicture() + "=V:" + model.getVideoPath() + "=ISV:" + model.isVideo() + "=L:" + model.getLocalResPath());

                            //清除数据库中的上传缓存，以便重新上传
                            model.setPicture("");
                            // After this the picture and video paths are empty and both cache keys
                            // are deleted, so the next run cannot reuse a stored URL and uploads
                            // again.
                            model.setVideoPath(null);
                            MultiUploadProcessDBA.getInstance().deleteByKey(filePath);
                            MultiUploadProcessDBA.getInstance().deleteByKey(processedFilePath);
                            needLog = false;
                        }
                        break;
                        case 1030:
                            // Codes 1030, 1043, 1024, 1025 and 1026 each map to a single error
                            // state and are not logged to the server.
                            setState(UPLOAD_TASK_ERROR_NEED_FAMILY);
                            needLog = false;
                            break;
                        case 1043:
                            setState(UPLOAD_TASK_ERROR_PRIVACY_PARAM_ERROR);
                            needLog = false;
                            break;
                        case 1024:
                            setState(UPLOAD_TASK_ERROR_BABY_DELETED);
                            needLog = false;
                            break;
                        case 1025:
                            setState(UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_REPEAT);
                            LogHelper.e("判定为重复上传");
                            needLog = false;
                            break;
                        case 1026:
                            setState(UPLOAD_TASK_ERROR_SOLTEFEN_NOT_ALLOW);
                            needLog = false;
                            break;
                        default:
                            // Unknown codes are split by HTTP status: status 500 gets its own
                            // state without logging, and anything else is logged as unknown.
                            if (httpResponse == null) {
                                setState(UPLOAD_TASK_ERROR_UNKNOW, "Log699-3:" + serverErrorCode);
                            } else if (httpResponse.code() == 500) {
                                setState(UPLOAD_TASK_ERROR_SOLTEFEN_500);
                                needLog = false;
                            } else {
                                setState(UPLOAD_TASK_ERROR_UNKNOW, "Log699-1:" + serverErrorCode);
                            }
                            break;
                    }
                    monitorSB.append(" 5.|" + httpResponse);

                } else {
                    //没有可识别的服务器错误，记录日志
                    setState(UPLOAD_TASK_ERROR_UNKNOW, "Log699-4:" + serverErrorCode + "丨=丨" + monitorSB);
                    monitorSB.append(" 5.|" + httpResponse);
                }

                // Only unmapped failures reach this server log; each mapped code above set needLog
                // to false.
                if (needLog) {

                    //把未处理的错误上报服务器
                    LogForServer.e("监控上传错误是否会被Cache2", "="
                            + (serverError != null ? serverError.code : "NULL") + "=" + model.getClientId() + "=" + serverPath + "=" + model.isVideo() + "=" + model.getPicture() + "=" + model.getRealPicture() + "=" + model.getVideoPath() + "=TOBaby:" + model.getBabyId() + "===RETRY:" + retryTimes
                            + "---LOG:" + monitorSB + "==RES:" + (httpResponse != null ? (httpResponse.code() + "=" + httpResponse.message()) : "N"));
                }
            }

        } catch (Exception e) {

            // Exceptions are classified by message text: a substring for 502 and the cert path
            // error, exact matches for timeouts, connection reset and "Handshake failed", and
            // prefixes for the others. An exception with a null or empty message leaves the state
            // unchanged and the method returns null.
            String sError = e.getMessage();
            if (!TextUtils.isEmpty(sError)) {
                boolean hasNoException = true;
                if (sError.contains("502")) {
                    hasNoException = false;
                    setState(UPLOAD_TASK_ERROR_SOLTEFEN_502);
                } else if ("timeout".equals(sError)) {
                    hasNoException = false;
                    setState(UPLOAD_TASK_ERROR_TIMEOUT);
                } else if ("Read timed out".equalsIgnoreCase(sError)) {
                    hasNoException = false;
                    setState(UPLOAD_TASK_ERROR_ALI_READ_TIME_OUT);
                } else if ("connect timed out".equalsIgnoreCase(sError)) {
                    hasNoException = false;
                    setState(UPLOAD_TASK_ERROR_ALI_CONNECT_TIMED_OUT);
                }

                //Connection reset
                else if ("Connection reset".equals(sError)) {
                    hasNoException = false;
                    setState(UPLOAD_TASK_ERROR_ALI_CONNECT_RESET);
                } else if (sError.startsWith("SSL handshake timed out") || "Handshake failed".equals(sError)) {
                    setState(UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT, "阿里云4:" + sError);
                    hasNoException = false;
                } else if (sError.startsWith("Unable to resolve host")) {
                    setState(UPLOAD_TASK_ERROR_TH_SERVER_CANT_CONNECT, "阿里云5:" + sError);
                    hasNoException = false;
                } else if (sError.contains("CertPathValidatorException")) {
                    setState(UPLOAD_TASK_ERROR_CERT_PATH_VALIDATOR_EXCEPTION, sError);
                    hasNoException = false;
                } else if (sError.startsWith("stream was reset:")) {
                    setState(UPLOAD_TASK_ERROR_STREAM_WAS_RESET, sError);
                    hasNoException = false;
                } else if (sError.startsWith("failed to connect to") || sError.startsWith("Failed to connect to")) {
                    setState(UPLOAD_TASK_ERROR_TH_SERVER_CANT_CONNECT, sError);
                    hasNoException = false;
                } else if (sError.startsWith("Connection closed by peer")) {
                    setState(UPLOAD_TASK_ERROR_CONNECTION_CLOSE_BY_PEER, sError);
                    hasNoException = false;
                } else if (sError.startsWith("SSL handshake aborted")) {
                    setState(UPLOAD_TASK_ERROR_NETWORK_SSL_HANDSHAKE_ABORTED, sError);
                    hasNoException = false;
                } else if (sError.startsWith("recvfrom failed")) {
                    setState(UPLOAD_TASK_ERROR_RECVFROM_FAILED, sError);
                    hasNoException = false;
                } else if (sError.startsWith("unexpected end of stream on Connection")) {
                    setState(UPLOAD_TASK_ERROR_UNEXPECTED_END, sError);
                    hasNoException = false;
                }

                // Messages that match none of the patterns above are recorded as unknown together
                // with the monitor trail.
                if (hasNoException) {
                    setState(UPLOAD_TASK_ERROR_UNKNOW, "Log699-2:" + e.getMessage() + "===" + e.getLocalizedMessage() + "===" + e.getCause() + "===" + e + "===" + monitorSB.toString());
                    LogForServer.e("监控上传错误是否会被Cache2", e.getMessage() + "=NULL=" + model.getClientId() + "=" + serverPath + "=" + model.isVideo() + "=" + model.getPicture() + "=" + model.getRealPicture() + "=" + model.getVideoPath() + "=TOBABY:" + model.getBabyId() + "===RETRY:" + retryTimes);
                }
            }
        }

        return null;
    }

    /**
     * Builds a temporary moment for localResPath and runs a full upload for it synchronously on
     * the calling thread, with no listener. The existence check is on this task's filePath.
     * Returns the server moment only when its id is not a UUID, and null otherwise.
     */
    public NMoment uploadParent(String localResPath, UploadFileInterface from) {
        if (FileUtils.isFileExists(filePath)) {
            NMoment tmpMoment = NMomentFactory.getInstance().createMoment(from.getBabyId(), localResPath, 0, new Date(from.getTaken_at_gmt()), null, null, null, null);
            THImageUploadTask imageUploadTask = new THImageUploadTask(tmpMoment);
            Runnable task = imageUploadTask.createTask(null);
            task.run();

            if (imageUploadTask.getState() == UPLOAD_TASK_STATE_DONE) {
                tmpMoment.setPicture(imageUploadTask.serverPath);
                tmpMoment.service = imageUploadTask.uploadToken.service;
                tmpMoment = imageUploadTask.createMomentToServer(tmpMoment);
                if (tmpMoment != null && !StringHelper.isUUID(tmpMoment.id)) {
                    return tmpMoment;
                }
            }
        }
        return null;
    }

    /**
     * Reuses the server key stored for this local path and token, or makes a new picture file name
     * when none is stored.
     */
    public String getUploadServerKey(String localPath) {
        String serverPath = MultiUploadProcessDBA.getInstance().getKeyByLocalPath(localPath, uploadToken, "picture");
        if (serverPath == null) {
            serverPath = createUploadServerFileName("picture", localPath);
        }
        return serverPath;
    }

    /**
     * 美化图上传成功后，创建对应的Moment
     */
    public void createMoment4NewBBMemo() {
        // Both local paths are marked uploaded before the moment is created, whether the sync
        // below succeeds or not.
        MultiUploadProcessDBA.getInstance().setTaskToUploaded(((NMoment) moment).getBeautyPhotoLocal());
        MultiUploadProcessDBA.getInstance().setTaskToUploaded(((NMoment) moment).getOriginalPhotoLocal());

        if(moment.isHidden()) {
            // Hidden beauty moments are not created on their own: their beauty data is synced onto
            // the parent moment, found by client id, and the local hidden moment is deleted on
            // success.
            boolean success = NMomentFactory.getInstance().syncBeautyPath(NMomentFactory.getInstance().getMomentIdByClientId(moment.getParentMomentId()), LocalUploadMsgProvider.getInstance().getMap(moment), width, height, moment.getRealPicture(), null, moment.getLocalResPath(), null, moment instanceof NMoment ? ((NMoment) moment).getEdits() : null);
            if (success) {
                NMomentFactory.getInstance().deleteMoment(moment.getId());
                setState(UPLOAD_TASK_STATE_TH_DONE);
            } else {
                setState(UPLOAD_TASK_ERROR_BEAUTY_UNKNOW);
            }
        } else {
            // A visible beauty moment goes through the normal creation path, which takes the
            // original server key and beauty_picture from the task's moment.
            uploadedToNotifyServer(serverPath);
        }
    }
}
