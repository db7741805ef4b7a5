/*
 * Stores, reads and deletes whisper rows (RichMetaDataModel objects keyed by string id) in the
 * whisper table of OfflineDataCacheHelperOrm, using one shared instance. Each method opens its own
 * helper and closes it in finally, and TimeCapsuleDBA calls deleteWhisper for each moment of a
 * deleted capsule.
 */
package com.seltanex.soltefen.repository.db.dba;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

public class WhisperDBA {
    private WhisperDBA()
    {

    }

    private static final class HolderClass {
        private static final WhisperDBA INSTANCE = new WhisperDBA();
    }

    public static WhisperDBA getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Saves only models whose user_id equals UserProvider.getUserId() and returns false for any
     * other without touching the database. Otherwise it inserts or updates by id and returns true,
     * or false if any step throws.
     */
    public boolean addWhisper(RichMetaDataModel whisper){
        if(UserProvider.getUserId() != whisper.user_id)
            return false;

        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();

            Dao<RichMetaDataModel, String> dao = dbHelper.getWhisperDao();

            // A stored non-empty local_res_path is copied onto an incoming model whose path is
            // null or empty, so a record refreshed without the path keeps the one it had. A
            // non-empty incoming path replaces the stored one.
            RichMetaDataModel tmp = getWhisperById(whisper.id);
            if(tmp != null && !TextUtils.isEmpty(tmp.local_res_path) && TextUtils.isEmpty(whisper.local_res_path))
                whisper.local_res_path = tmp.local_res_path;

            dao.createOrUpdate(whisper);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return true;
    }

    /**
     * Returns true even when no row has the id; false only when an exception is thrown.
     */
    public boolean deleteWhisper(String id){
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();

            Dao<RichMetaDataModel, String> dao = dbHelper.getWhisperDao();
            dao.deleteById(id);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return true;
    }

    /**
     * Null both for an id with no row and for a failed query.
     */
    public RichMetaDataModel getWhisperById(String id){
        RichMetaDataModel whisper = null;
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<RichMetaDataModel, String> dao = dbHelper.getWhisperDao();

            whisper = dao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            whisper = null;
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return whisper;
    }

    /**
     * Clears the whole whisper table with one raw statement; errors are printed and not reported
     * to the caller.
     */
    public void deleteAllData(){
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();

            Dao<RichMetaDataModel, String> dao = dbHelper.getWhisperDao();

            dao.executeRaw("DELETE FROM whisper");

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
    }


}
