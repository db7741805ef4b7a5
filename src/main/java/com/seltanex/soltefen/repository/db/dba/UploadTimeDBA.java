/*
 * Gives access to stored UploadTimeDTO rows through one shared instance, supplying BaseDBA with
 * the helper from UploadTimeOrm.getHelper and its DAO through getOrm and getDao. Each read gets a
 * helper, queries it, and closes it in finally.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.seltanex.soltefen.repository.db.UploadTimeOrm;
import com.seltanex.soltefen.repository.db.models.UploadTimeDTO;

import java.util.List;

public class UploadTimeDBA extends BaseDBA<UploadTimeDTO, String, UploadTimeOrm> {

    private UploadTimeDBA()
    {

    }

    private static final class HolderClass {
        private static final UploadTimeDBA INSTANCE = new UploadTimeDBA();
    }

    public static UploadTimeDBA getInstance() {
        return HolderClass.INSTANCE;
    }

    @Override
    public UploadTimeOrm getOrm() {
        return UploadTimeOrm.getHelper();
    }

    @Override
    public Dao<UploadTimeDTO, String> getDao(UploadTimeOrm uploadTimeOrm) throws Exception {
        return uploadTimeOrm.getDao();
    }

    /**
     * Passes a fresh helper from getOrm to the base class's two-argument addData.
     */
    @Override
    public void addData(UploadTimeDTO uploadTimeDTO) {
        super.addData(getOrm(), uploadTimeDTO);
    }

    /**
     * Returns all rows in no set order, or null if the query throws.
     */
    @Override
    public List<UploadTimeDTO> getAllData() {
        List<UploadTimeDTO> uploadTimeDTO = null;
        UploadTimeOrm dbHelper = getOrm();
        try {
            Dao<UploadTimeDTO, String> dao = getDao(dbHelper);
            QueryBuilder<UploadTimeDTO, String> queryBuilder = dao.queryBuilder();
            uploadTimeDTO = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        return uploadTimeDTO;
    }

    /**
     * Returns all rows sorted by the time column, largest value first; null on error.
     */
    public List<UploadTimeDTO> getAllDataDesc() {
        List<UploadTimeDTO> uploadTimeDTO = null;
        // getOrm runs before the try, so an exception it throws reaches the caller instead of
        // being printed.
        UploadTimeOrm dbHelper = getOrm();
        try {
            Dao<UploadTimeDTO, String> dao = getDao(dbHelper);
            QueryBuilder<UploadTimeDTO, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("time", false);
            uploadTimeDTO = queryBuilder.query();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        return uploadTimeDTO;
    }
}
