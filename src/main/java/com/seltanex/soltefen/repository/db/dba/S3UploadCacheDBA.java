/*
 * Keeps a table of upload cache rows, each built from a task id and a server path and looked up by
 * server_path. Adding a row first deletes any rows with the same path. The lookup and delete
 * methods each take the helper, run one query or delete on server_path, print and swallow errors,
 * and close the helper in finally.
 */
package com.seltanex.soltefen.repository.db.dba;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.soltefen.repository.db.S3UploadCacheOrm;
import com.seltanex.soltefen.repository.db.models.S3UploadCacheDTO;

import java.util.List;

public class S3UploadCacheDBA extends BaseDBA<S3UploadCacheDTO, Integer, S3UploadCacheOrm>{

    private S3UploadCacheDBA(){}

    private static final class HolderClass{
        private static final S3UploadCacheDBA INSTANCE = new S3UploadCacheDBA();
    }

    public static S3UploadCacheDBA getInstance(){
        return S3UploadCacheDBA.HolderClass.INSTANCE;
    }

    @Override
    public S3UploadCacheOrm getOrm() {
        return S3UploadCacheOrm.getHelper();
    }

    @Override
    public Dao<S3UploadCacheDTO, Integer> getDao(S3UploadCacheOrm orm) throws Exception {
        return orm.getDao();
    }

    @Override
    public void addData(S3UploadCacheDTO data) {
        // Rows whose server path is null or empty are dropped silently. Deleting first keeps at
        // most one row per path among the rows added here.
        if (data != null && !TextUtils.isEmpty(data.server_path)) {
            delete(data.server_path); // 添加前先移除老数据，
            super.addData(getOrm(), data);
        }
    }

    public void addData(Integer taskID, String serverPath) {
        addData(new S3UploadCacheDTO(taskID, serverPath));
    }

    /**
     * Returns the id of the first row whose server_path matches, or null when none matches or the
     * query fails.
     */
    public Integer getTaskId(String serverPath) {
        S3UploadCacheOrm orm = getOrm();
        try {
            Where<S3UploadCacheDTO, Integer> where = getDao(orm).queryBuilder().where();
            where.eq("server_path", serverPath);
            List<S3UploadCacheDTO> dataList = where.query();
            if (dataList != null && !dataList.isEmpty()) {
                return dataList.get(0).id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // close runs whether the lookup returns a match, finds nothing or throws.
            orm.close();
        }
        return null;
    }

    /**
     * Removes every row with this server path; failures are printed and otherwise ignored.
     */
    public void delete(String serverPath) {
        S3UploadCacheOrm orm = getOrm();
        try {
            DeleteBuilder<S3UploadCacheDTO, Integer> deleteBuilder = getDao(orm).deleteBuilder();
            Where<S3UploadCacheDTO, Integer> where = deleteBuilder.where();
            where.eq("server_path", serverPath);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            orm.close();
        }
    }

}
