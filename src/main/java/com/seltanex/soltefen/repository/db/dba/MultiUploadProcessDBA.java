/*
 * Keeps a table of upload records that link a local file, and optionally a processed copy of it,
 * to a server key and an uploaded flag, so that a file already sent can be recognised and its key
 * reused. Lookups through GetMultiUploadInfoByLocalPathDecorator match a path against either the
 * original or the processed column, and the stored size must equal the file's current size on
 * disk. addData merges a new path pair into any matching record, deletes every row that names
 * either path, and writes the merged record back. setTaskToUploaded then sets the uploaded flag,
 * and only after that does getUploadedUrlByLocalPath return the key.
 */
package com.seltanex.soltefen.repository.db.dba;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.repository.db.MultiUploadProcessHelperOrm;
import com.seltanex.soltefen.repository.db.models.MultiUploadProcessBean;

import java.io.File;
import java.util.Date;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

public class MultiUploadProcessDBA extends BaseDBA<MultiUploadProcessBean, Long, MultiUploadProcessHelperOrm> {
    public static MultiUploadProcessDBA getInstance(){
        return HolderClass.INSTANCE;
    }

    @Override
    public MultiUploadProcessHelperOrm getOrm() {
        return MultiUploadProcessHelperOrm.getHelper();
    }

    @Override
    public Dao<MultiUploadProcessBean, Long> getDao(MultiUploadProcessHelperOrm orm) throws Exception {
        return orm.getDAO();
    }

    /**
     * Looks for an existing record by the original path first and then by the processed path, and
     * fills in whichever path that record lacks along with that file's current length. With no
     * match, a new record is built from all three arguments. On an existing record the stored
     * server key stays as it is. Any exception is printed and reported as false.
     */
    public boolean addData(String aLocalPath, String processFilePath, String aServerKey){
        try {
            MultiUploadProcessBean data = GetMultiUploadInfoByLocalPathDecorator(aLocalPath);
            if(null!=data){
                if(!TextUtils.isEmpty(processFilePath)) {
                    data.local_process_file_path = processFilePath;
                    data.local_process_file_size = new File(processFilePath).length();
                }
            }
            else {
                data = GetMultiUploadInfoByLocalPathDecorator(processFilePath);
                if(null!=data){
                    if(!TextUtils.isEmpty(aLocalPath)) {
                        data.local_file_path = aLocalPath;
                        data.local_file_size = new File(aLocalPath).length();
                    }
                }else
                    data = new MultiUploadProcessBean(aServerKey, aLocalPath, processFilePath);
            }
            // The timestamp is refreshed on every call, which moves this record later in the
            // ascending upload_date order the lookups use.
            data.upload_date = new Date();

            // Removes older rows for either path, including the matched record itself, before the
            // merged record is written back; deleteByKey skips empty paths.
            deleteByKey(aLocalPath);
            deleteByKey(processFilePath);

            Dao<MultiUploadProcessBean, Long> dao = getDao(getOrm());
            dao.createOrUpdate(data);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Keeps the stored key only if it starts with the upload-token prefix for the given type. For
     * example, with type "picture" the key survives only when it begins with
     * uploadTokenFile.pictures, and otherwise null is returned. An unrecognised type or a null
     * uploadTokenFile leaves the key unchecked.
     */
    public String getKeyByLocalPath(String aLocalPath, UploadTokenFile uploadTokenFile, String type){
        MultiUploadProcessBean bean = GetMultiUploadInfoByLocalPathDecorator(aLocalPath);
        String key = null;
        if(bean!=null)
            key = bean.server_file_key;
        if(!TextUtils.isEmpty(key) && null!=uploadTokenFile){
            if("picture".equals(type)){
                if(!key.startsWith(uploadTokenFile.pictures))
                    key = null;
            }
            else if("audio".equals(type)){
                if(!key.startsWith(uploadTokenFile.audios))
                    key = null;
            }
            else if("video".equals(type)){
                if(!key.startsWith(uploadTokenFile.videos))
                    key = null;
            }

        }
        return key;
    }

    /**
     * Gives the key only for a record whose uploaded flag is set; a pending record, a missing file
     * or a file whose size has changed all yield null.
     */
    public String getUploadedUrlByLocalPath(String aLocalPath){
        MultiUploadProcessBean data = GetMultiUploadInfoByLocalPathDecorator(aLocalPath);
        if(null!=data){
            if(data.is_uploaded) {
                LogHelper.e("查找到地址:" + data.server_file_key);
                return data.server_file_key;
            }
        }
        return null;
    }

    /**
     * Returns null without querying when FileUtils.isFileExists reports the path missing, and also
     * on any query error. Each path column is paired with its own size column, so a file whose
     * length has changed no longer matches.
     */
    private MultiUploadProcessBean GetMultiUploadInfoByLocalPathDecorator(String aLocalPath){
        if(FileUtils.isFileExists(aLocalPath)) {
            File file = new File(aLocalPath);
            long fileSize = file.length();

            try {
                Dao<MultiUploadProcessBean, Long> dao = getDao(getOrm());
                QueryBuilder<MultiUploadProcessBean, Long> queryBuilder = dao.queryBuilder();
                Where<MultiUploadProcessBean, Long> where = queryBuilder.where();
                where.or(where.eq("local_file_path", aLocalPath).and().eq("local_file_size", fileSize),
                        where.eq("local_process_file_path", aLocalPath).and().eq("local_process_file_size", fileSize));
                // Ascending upload_date makes queryForFirst return the oldest matching record when
                // several exist.
                queryBuilder.orderBy("upload_date", true);
                return dao.queryForFirst(queryBuilder.prepare());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty path counts as success with no database work. Otherwise the path is matched against
     * either column with no size check, and the result is true only when at least one row changed.
     */
    public boolean setTaskToUploaded(String aLocalPath){
        if(TextUtils.isEmpty(aLocalPath))
            return true;

        try {
            Dao<MultiUploadProcessBean, Long> dao = getDao(getOrm());
            int ret = dao.executeRaw("UPDATE MultiUploadInfo SET is_uploaded = ? WHERE local_file_path = ? Or local_process_file_path = ? ", "1", aLocalPath, aLocalPath);
            return ret > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the decorator lookup, this matches only the original-path column, needs no file on
     * disk and checks no size, and returns the key of the oldest uploaded record.
     */
    public String getServerPathByLocalPath(String aLocalPath) {
        try {
            Dao<MultiUploadProcessBean, Long> dao = getDao(getOrm());
            QueryBuilder<MultiUploadProcessBean, Long> queryBuilder = dao.queryBuilder();
            Where<MultiUploadProcessBean, Long> where = queryBuilder.where();
            where.eq("local_file_path", aLocalPath).and().eq("is_uploaded", true);
            queryBuilder.orderBy("upload_date", true);
            MultiUploadProcessBean bean = dao.queryForFirst(queryBuilder.prepare());
            // When nothing matches, queryForFirst yields null; the exception raised here is caught
            // below, so the method returns null.
            return bean.server_file_key;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any rows for this path with one record that is already marked uploaded, uses the
     * url as its server key and has no processed path; failures are only printed.
     */
    public void simpleInsertAUploadedUrl(String aLocalPath, String url){
        deleteByKey(aLocalPath);
        try {
            MultiUploadProcessBean data = new MultiUploadProcessBean(url, aLocalPath, null);
            data.upload_date = new Date();
            data.is_uploaded = true;
            Dao<MultiUploadProcessBean, Long> dao = getDao(getOrm());
            dao.createOrUpdate(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row that names the path in either column, whatever the size. An empty path
     * returns true; otherwise true means at least one row was removed.
     */
    public boolean deleteByKey(String aLocalFilePath) {
        if(TextUtils.isEmpty(aLocalFilePath))
            return true;

        try {
            Dao<MultiUploadProcessBean, Long> dao = getDao(getOrm());
            int ret = dao.executeRaw("DELETE FROM MultiUploadInfo WHERE local_file_path = ? Or local_process_file_path = ? ", aLocalFilePath, aLocalFilePath);
            return ret > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void deleteAllData() {
        super.deleteAllData("MultiUploadInfo");
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation ensures it is constructed once.
     */
    private static final class HolderClass {
        private static final MultiUploadProcessDBA INSTANCE = new MultiUploadProcessDBA();
    }
}
