/*
 * Stores read markers for notification hints in the hint table of OfflineDataCacheHelperOrm; the
 * two writing methods each open a helper and close it in finally. A hint counts as read as soon as
 * a row with its id exists.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;

import java.sql.SQLException;

public class NotificationHintDBA {
    private NotificationHintDBA() {

    }

    public static NotificationHintDBA getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Sets is_read on the caller's object before saving, so the caller sees the change even if the
     * save fails; SQL errors are only printed.
     */
    public void setHintReaded(NotificationHintDTO hintDTO) {
        hintDTO.is_read = true;
        OfflineDataCacheHelperOrm orm = null;
        try {
            orm = OfflineDataCacheHelperOrm.getHelper();
            orm.getHintDao().createOrUpdate(hintDTO);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (orm != null) {
                orm.close();
            }
        }
    }

    /**
     * Uses the caller's dao and leaves it open; neither babyId nor the stored is_read value is
     * consulted.
     */
    public boolean isReaded(Dao<NotificationHintDTO, String> dao, String hintId, long babyId) throws SQLException {
        NotificationHintDTO data = dao.queryBuilder().where().eq("id", hintId).queryForFirst();
        return data != null;
    }

    /**
     * Removes every row of notification_hint with raw SQL; errors are printed and otherwise
     * ignored.
     */
    public void deleteAllData() {
        OfflineDataCacheHelperOrm orm = null;
        try {
            orm = OfflineDataCacheHelperOrm.getHelper();
            orm.getHintDao().executeRawNoArgs("DELETE FROM notification_hint;");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (orm != null) {
                orm.close();
            }
        }
    }

    private static final class HolderClass {
        private static final NotificationHintDBA INSTANCE = new NotificationHintDBA();
    }
}
