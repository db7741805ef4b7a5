/*
 * Holds one scanned photo's row data and its face detection result. The constructor reads the
 * photo's metadata from a cursor row. process() then tags the bean with the baby, decides whether
 * the photo predates the given time, and fills in the face count. It uses a stored scan record
 * when one exists and runs detection otherwise. getFitPath() returns the content URI found by
 * process() when there is one, and the plain file path otherwise.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection;

import android.database.Cursor;
import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.tencent.mmkv.MMKV;
import com.belvitro.THAI;
import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_ScanFile;

public class FaceDetectionBean {
    public String path;
    public int index;
    public int totalCount;
    public int width;
    public int height;
    public int orientation;
    public long babyId;
    public long taken_time;
    //人脸结果数量
    public int faceInIt;
    //判断是否使用自己的AI库判断时间
    public boolean isUseOurselvesAI;
    /**
     * Every bean starts out selected, so the result screen counts all photos as chosen until the
     * user deselects them.
     */
    public boolean isSelected = true;

    private Uri qUri;

    public FaceDetectionBean(Cursor cursor) {
        //注意顺序
        this.index = cursor.getPosition();
        this.totalCount = cursor.getCount();
        this.path = cursor.getString(1);
        this.width = cursor.getInt(2);
        this.height = cursor.getInt(3);
        this.orientation = cursor.getInt(4);
        // Converts seconds to milliseconds, so 12 becomes 12000.
        this.taken_time = cursor.getLong(5) * 1000;
    }

    public FaceDetectionBean process(long babyId, Long after_taken_at, Dao<THAI_ScanFile, Integer> mScanImageHelper) {
        this.babyId = babyId;
        // This is true only when a threshold is given and the photo was taken before it. For
        // example, a threshold of 5000 and a taken time of 4000 gives true, while a null threshold
        // always gives false.
        this.isUseOurselvesAI = after_taken_at != null && taken_time < after_taken_at;

        // Photos outside the scan core directory skip detection and keep a face count of 0.
        if (!THAI.Companion.isScanCoreDir(path))
            return this;

        String target = path;
        // When DeviceUtils.isUpAsQ() holds, the lookup key becomes the content URI string if the
        // path resolves to one. If it does not resolve, the file path is used.
        if (DeviceUtils.isUpAsQ()) {
            Uri uriByFilePath = ImageHelper.getUriByFilePath(path);
            qUri = uriByFilePath;
            if (uriByFilePath!=null)
                target = qUri.toString();
        }

        // A stored scan record takes priority, so detection runs only for photos with no saved
        // face count.
        THAI_ScanFile tar = THAI_DBHelper.Companion.getInstance().getPersonByPath(target);
        if (tar != null) {
            this.faceInIt = tar.getFace_count();
        } else {
            try {
                this.faceInIt = THAI.Companion.getFaceCount(target, DeviceUtils.getAIScanType(), orientation);
            } catch (Throwable ex) {
                // If detection fails, this flag is turned off in the TH_AI store and faceInIt
                // keeps its prior value. The failure is not rethrown.
                MMKV.mmkvWithID("TH_AI").putBoolean("SEETA_ENABLE", false);
            }
        }

        return this;
    }

    /**
     * 获取比较合适的，完整的地址
     */
    public String getFitPath(){
        // Before process() runs, or when no URI was resolved, this is the raw path.
        if (qUri!=null)
            return qUri.toString();
        return path;
    }

}
