/*
 * Builds paths under the app's external files directory for video resources, output, music,
 * filters, stickers and a project backup, and manages the files there. copyAll sets the shared
 * static SD_DIR and QU_DIR and copies the asset tree named QU_NAME onto external storage. unZip
 * then extracts each zip in that folder through unZipFolder and, for the paster bundle, registers
 * it in the downloader database. insertPaster reads QU_DIR, so it depends on copyAll having run
 * first. hasUnprocessedVideo reads the backup file as a BBAliConfigJsonBean and reports it only
 * when every clip file it lists still exists.
 */
package com.seltanex.soltefen.views.mice2020.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.common.utils.FileUtils;
import com.aliyun.svideo.downloader.DownloaderManager;
import com.aliyun.svideo.downloader.FileDownloaderModel;
import com.aliyun.svideo.media.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AliRecoderHelper {

    public static final String QU_NAME = "svideoRes";
    // SD卡路径
    private static String SD_DIR;
    // 资源文件路径
    public static String QU_DIR;
    // 贴纸文件夹名字
    private static final String QU_PASTER = "maohuzi";

    /**
     * 获取quDir路径
     * @param context
     * @return  qudir路径
     */
    public static String getSVideoResourceDirPath(Context context) {
        // Example: with external files directory D, the result is D/svideoRes/. The filters,
        // sticker and music paths below are all built on this.
        return AliRecoderHelper.getFilesCacheDirPath(context) + QU_NAME + "/";
    }

    /**
     * 获取本地视频输出路径
     *
     * @param context Context
     * @return
     */
    public static String getSVideoFinalOutputPath(Context context) {
        return AliRecoderHelper.getFilesCacheDirPath(context) + "output/";
    }

    /**
     * Returns null when url is empty or context is null. Otherwise it uses everything after the
     * last slash, so a url ending in /a/song.mp3 maps to the resource dir plus music/song.mp3.
     */
    public static String getSVideoMusicLocalPath(Context context, String url) {
        String musicPath = null;
        if (!TextUtils.isEmpty(url) && context != null) {
            musicPath = getSVideoResourceDirPath(context) + "music/" + url.substring(url.lastIndexOf('/') + 1);
        }
        return musicPath;
    }

    /**
     * get filters resource"s local path
     *
     * @param context context
     * @return
     */
    public static String getFiltersDirPath(Context context) {
        return getSVideoResourceDirPath(context) + "filters";
    }

    /**
     * get sticker resource"s local path
     *
     * @param context context
     * @return
     */
    public static String getStickerDirPath(Context context) {
        return getSVideoResourceDirPath(context) + "sticker";
    }

    /**
     * 获取其他资源的本地URL路径
     */
    public static String getOthersLocalPath(Context context, String remoteUrl) {
        return getSVideoResLocalPath(context, "others", remoteUrl);
    }

    /**
     * 获取资源的本地URL路径
     *
     * @param context   Context
     * @param directory
     * @param remoteUrl remote url
     * @return 如果路径为空跳过该资源
     */
    public static String getSVideoResLocalPath(Context context, String directory, String remoteUrl) {
        String resourcePath = null;
        if (!TextUtils.isEmpty(remoteUrl) && context != null) {
            // Taking getPath of the parsed Uri drops the scheme, host and any query. So a url
            // ending in /s/cat.zip?v=2 with directory sticker maps to the resource dir plus
            // sticker/cat.zip.
            Uri uri = Uri.parse(remoteUrl);
            String url = uri.getPath();
            // An empty directory puts the file directly in the resource dir, with no subfolder.
            if (TextUtils.isEmpty(directory)) {
                resourcePath = getSVideoResourceDirPath(context) + url.substring(url.lastIndexOf('/') + 1);
            } else {
                resourcePath = getSVideoResourceDirPath(context) + directory + "/" + url.substring(url.lastIndexOf('/') + 1);
            }
        }
        return resourcePath;
    }

    /**
     * 获取贴纸资源的本地URL
     *
     * @param context   Context
     * @param remoteUrl remote url
     * @return 如果路径为空跳过该资源
     */
    public static String getSVideoStickerLocalPath(Context context, String remoteUrl) {
        return getSVideoResLocalPath(context, "sticker", remoteUrl);
    }

    /**
     * get absolute cache dir
     *
     * @param context Context
     * @return
     */
    public static String getFilesCacheDirPath(Context context) {
        // The result ends with a separator, so callers append names directly. Every path builder
        // above goes through this method.
        return context.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    public static void unZipFolder(String zipfile, String desDir) throws Exception {
        File file = new File(zipfile);
        // Extraction first goes into a sibling folder named after the zip plus _tmp. That folder
        // is emptied beforehand, so files left by an earlier run do not get mixed into this
        // result.
        File tempFile = new File(file.getParent(), file.getName() + "_tmp");
        FileUtils.deleteDirectory(tempFile);
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipfile));
        String firstDirName = null;
        ZipEntry zipEntry;
        String szName = "";

        try {
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            // Skips macOS archive metadata entries, so they never reach the destination.
            if (szName.contains("__MACOSX") || szName.contains(".DS_Store")) {
                continue;
            }

            // Directory entries end with a slash, which is trimmed before the folder is created.
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(tempFile + File.separator + szName);
                // An entry whose canonical path falls outside tempFile, such as a name containing
                // ../, is skipped instead of being created.
                if (!isInsideDir(tempFile, folder)) {
                    continue;
                }
                folder.mkdirs();
                if (firstDirName == null) {
                    firstDirName = szName;
                }
            } else {
                File file1 = new File(tempFile + File.separator + szName);
                // File entries get the same containment check, and then any missing parent folders
                // are created.
                if (!isInsideDir(tempFile, file1)) {
                    continue;
                }
                if (!file1.getParentFile().exists()) {
                    file1.getParentFile().mkdirs();
                }
                file1.createNewFile();
                if (firstDirName == null) {
                    firstDirName = file1.getParentFile().getName();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file1);
                try {
                // Each read returns bytes of the current entry only, and -1 means this entry has
                // ended, not the whole archive.
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            // Closing in finally releases the archive even when an entry fails to write, and the
            // exception still reaches the caller.
            inZip.close();
        }
        File filed = new File(desDir);
        //将文件夹剪切到对应位置
        File[] ff = tempFile.listFiles();
        for (File f : ff != null ? ff : new File[0]) {
            // If the archive unpacked to exactly one top-level folder, that folder itself is
            // renamed to desDir. Otherwise each top-level item is moved into desDir, which is
            // created if needed. Example: a zip holding only cat/ and cat/a.png leaves
            // desDir/a.png.
            if (f.isDirectory() && tempFile.listFiles().length == 1) {
                f.renameTo(filed);
            } else {
                if (!filed.exists()) {
                    filed.mkdirs();
                }
                // The destination is found by replacing the temp folder's name with desDir's last
                // name component inside f's absolute path. So f lands in desDir only when desDir
                // sits beside the zip, as unZip arranges.
                f.renameTo(new File(f.getAbsolutePath().replace(tempFile.getName(), filed.getName())));
            }
        }
        // Deletes the temp folder along with anything not moved. Then an empty desDir is removed,
        // so an empty result does not count as already unpacked.
        FileUtils.deleteDirectory(tempFile);
        if (filed.listFiles() == null || filed.listFiles().length < 1) {
            filed.delete();
        }
    }

    private static boolean isInsideDir(File dir, File f) throws IOException {
        // Canonical paths resolve .. segments and links. Appending the separator stops a sibling
        // such as base2 from passing as inside base.
        String base = dir.getCanonicalPath();
        String path = f.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * 格式化时间至s单位
     *
     * @param duration 时长 单位ms
     * @return
     */
    public static String formatToSecond(long duration) {
        // Integer division by 100 drops digits below a tenth before scaling. Example: 12345 ms
        // gives 123, then 12.3, so the result is 12.3s. For 3000 ms the value is 3.0s, and
        // removing .0 leaves 3s.
        double temp = duration / 100 / 10.0;
        String str = temp + "s";
        str = str.replace(".0", "");
        return str;
    }

    /**
     * Calls callback.handleMessage synchronously on the calling thread, with message.obj set to
     * the backup path. Nothing is called when the file is missing, unreadable or unparsable, or
     * when it lists no clip whose file still exists.
     */
    public static void hasUnprocessedVideo(Context context, Handler.Callback callback) {
        String backupPath = getBackupFilePath(context);
        if (callback == null || TextUtils.isEmpty(backupPath)) {
            return;
        }
        File backupFile = new File(backupPath);
        if (backupFile.exists()) {
            String result = null;
            try {
                result = com.aliyun.common.utils.FileUtils.readFileToString(backupFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(result)) {
                BBAliConfigJsonBean projectJsonBean = null;
                try {
                    projectJsonBean = new Gson().fromJson(result, BBAliConfigJsonBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (projectJsonBean != null
                        && projectJsonBean.getVideosPath().size() > 0 && callback != null) {
                    Message message = Message.obtain();
                    message.obj = backupPath;
                    callback.handleMessage(message);
                }
            }
        }
    }

    public static String getBackupFilePath(Context context) {
        // The name is fixed, so at most one backup exists at a time; removeBackupFile and
        // hasUnprocessedVideo use this same path.
        return getFilesCacheDirPath(context) + "/" + "bk.bb";
    }

    /**
     * Clears the backup file and the project_json folder under the external files directory.
     */
    public static void h3cClearAllCacheData(Context context) {
        removeBackupFile(context);
        File path = new File(getFilesCacheDirPath(context) + "project_json");
        FileUtils.deleteDirectory(path);
    }

    public static void removeBackupFile(Context context) {
        File backupFile = new File(getBackupFilePath(context));
        if (backupFile.exists()) {
            backupFile.delete();
        }
    }

    public static String getProjectJsonPath(Context context, AliyunVideoParam mVideoParam, List<MediaInfo> mMediaInfoList) {
        // Feeds the media to a new import instance. A video item becomes a clip from startTime to
        // startTime + duration, and an image item becomes a still clip lasting duration. Items
        // whose mime type is neither are ignored. The instance writes the project configuration
        // and is released only after its path has been read.
        AliyunIImport mImport = AliyunImportCreator.getImportInstance(context);
        mImport.setVideoParam(mVideoParam);

        for (int i = 0; i < mMediaInfoList.size(); i++) {
            MediaInfo info = mMediaInfoList.get(i);
            if (info.mimeType.startsWith("video")) {
                AliyunVideoClip clip = new AliyunVideoClip.Builder()
                        .source(info.filePath).startTime(info.startTime).endTime(info.startTime + info.duration)
                        .build();
                mImport.addMediaClip(clip);
            } else if (info.mimeType.startsWith("image")) {
                AliyunImageClip clip = new AliyunImageClip.Builder()
                        .source(info.filePath).duration(info.duration)
                        .build();
                mImport.addMediaClip(clip);
            }
        }

        String path = mImport.generateProjectConfigure();
        mImport.release();
        return path;
    }

    public static long getVideoDurationInUS(Context mContext, String url) {
        long duration = 0;
        try {
            // Any exception is logged, and the method then returns 0.
            duration = AliyunCropCreator.createCropInstance(mContext).getVideoDuration(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static void copyAll(Context context) {
        // These statics are read by copySelf and insertPaster, so they must be set before either
        // runs.
        SD_DIR = getExtFileDir(context);
        QU_DIR = SD_DIR + QU_NAME + File.separator;
        File file_resource = new File(QU_DIR);
        // Assets are copied first. mkdirs then makes sure QU_DIR exists even when nothing was
        // copied, before unZip scans it for zips.
        copySelf(context, QU_NAME);
        file_resource.mkdirs();
        unZip(SD_DIR + QU_NAME);
    }

    private static void copySelf(Context context, String path) {
        try {
            // AssetManager.list gives the child names. A nonempty result is treated as a directory
            // and recursed into, and an empty one as a file to copy.
            String files[] = context.getAssets().list(path);
            if (files.length > 0) {//如果是目录
                File file = new File(SD_DIR + path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : files) {
                    // A child that already exists on external storage is skipped, so repeat runs
                    // copy only missing entries.
                    if (!new File(SD_DIR + path + File.separator + fileName).exists()) {
                        copySelf(context, path + "/" + fileName);
                    }
                }
            } else {//如果是文件
                Log.d("TAG", "copy...." + SD_DIR + path);
                try (OutputStream myOutput = new FileOutputStream(SD_DIR + path);
                     InputStream myInput = context.getAssets().open(path)) {
                    byte[] buffer = new byte[1024 * 8];
                    // Copying stops at the first read that returns 0 or -1.
                    int length = myInput.read(buffer);
                    while (length > 0) {
                        myOutput.write(buffer, 0, length);
                        length = myInput.read(buffer);
                    }

                    myOutput.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void unZip(String quPath) {
        // Only direct children whose names end in .zip are considered. listFiles returns null when
        // quPath is not a readable directory, and in that case nothing happens.
        File[] files = new File(quPath).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name != null && name.endsWith(".zip");
            }
        });
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getAbsolutePath().substring(0, f.getAbsolutePath().length() - 4);
            // A folder named like the zip without .zip marks it as already unpacked. For example,
            // sticker.zip is skipped when a sticker folder exists.
            if (new File(name).exists()) {
                continue;
            }
            try {
                // The target folder uses the zip name up to its first dot, so sticker.zip goes to
                // quPath/sticker. A failure on one zip is logged and the loop moves on to the
                // next.
                unZipFolder(f.getAbsolutePath(), quPath + "/" + f.getName().substring(0, f.getName().indexOf(".")));
                insertDB(f.getAbsolutePath().substring(0, f.getAbsolutePath().length() - 4));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void insertDB(String absolutePath) {
        // Only a path ending in QU_PASTER leads to a database insert; other archives are only
        // unpacked.
        if (absolutePath.endsWith(QU_PASTER)) {
            insertPaster();
        }
    }

    private static void insertPaster() {
        // The entry is written only when the unpacked folder exists. It gets a fixed id and effect
        // type, icon.png inside the folder as its icon, and a task id derived from the id and the
        // folder path.
        File paster = new File(QU_DIR, QU_PASTER);
        if (!paster.exists() || !paster.isDirectory()) {
            return;
        }
        FileDownloaderModel pasterModel = new FileDownloaderModel();
        pasterModel.setId(150);
        pasterModel.setPath(QU_DIR + QU_PASTER);
        pasterModel.setIcon(pasterModel.getPath() + "/icon.png");
        pasterModel.setName(QU_PASTER);
        pasterModel.setIsunzip(0);
        pasterModel.setEffectType(7);
        pasterModel.setTaskId(FileDownloadUtils.generateId(String.valueOf(pasterModel.getId()), pasterModel.getPath()));
        HashMap<String, String> dbMap = new HashMap<>();
        dbMap.put("subid", String.valueOf(pasterModel.getId()));
        dbMap.put("task_id", String.valueOf(pasterModel.getTaskId()));
        DownloaderManager.getInstance().getDbController().insertDb(pasterModel, dbMap);
    }

    private static String getExtFileDir(Context context) {
        // Ends with File.separator, so asset names can be appended directly to form target paths.
        return context.getExternalFilesDir("") + File.separator;
    }
}
