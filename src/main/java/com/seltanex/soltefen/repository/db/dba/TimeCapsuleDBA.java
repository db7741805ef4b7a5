/*
 * Reads and writes TimeCapsule rows through the ORMLite DAO from OfflineDataCacheHelperOrm, using
 * one shared instance reached by getInstance. Each data method gets a helper, runs one query or
 * update, and closes the helper in finally, so no connection is kept between calls. Rows are
 * either local drafts (isLocal true) or received capsules (isLocal false), and the state "opend"
 * set by markTCRead is kept by addTimeCapsule and left out by getAllUnreadTC. Deleting a capsule
 * can also remove its moments' rows through WhisperDBA. Every exception is printed and turned into
 * false, null or no result; none is rethrown.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.List;

public class TimeCapsuleDBA {

    private TimeCapsuleDBA()
    {

    }

    /**
     * Holds the single instance: the JVM initializes this class, and so builds INSTANCE, only when
     * getInstance first reads it.
     */
    private static final class HolderClass {
        private static final TimeCapsuleDBA INSTANCE = new TimeCapsuleDBA();
    }

    public static TimeCapsuleDBA getInstance() {
        return TimeCapsuleDBA.HolderClass.INSTANCE;
    }

    /**
     * Inserts or updates the capsule by id and returns true, or false if any step throws. The
     * stored row is read first so that a capsule already in state "opend" keeps it. For example,
     * an incoming copy with state "new" for a capsule already marked by markTCRead is saved as
     * "opend"; without this step the read mark would be overwritten.
     */
    public boolean addTimeCapsule(TimeCapsule tc){
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();

            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();

            TimeCapsule old_tc = dao.queryForId(tc.id);
            if(old_tc != null && "opend".equals(old_tc.state)){
                tc.state = old_tc.state;
            }
            dao.createOrUpdate(tc);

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
     * Deletes the capsule row, then the whisper row of each of its moments, matched by moment id.
     * Returns true when no capsule has the id, since nothing needs deleting, and false only when
     * an exception is thrown.
     */
    public boolean deleteTimeCapsule(String id){
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();

            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            // The row is loaded before it is deleted because its moments list is still needed
            // afterwards.
            TimeCapsule tc = dao.queryForId(id);
            if(tc != null) {
                dao.deleteById(id);

                List<RichMetaDataModel> moments = tc.getMoments();
                if(moments != null){
                    RichMetaDataModel moment;
                    for(int i=0; i<moments.size(); i++) {
                        moment = moments.get(i);
                        // Each deleteWhisper call opens and closes its own helper; its boolean
                        // result is not checked and does not change this method's result.
                        WhisperDBA.getInstance().deleteWhisper(moment.id);
                    }
                }
            }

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
     * Works like the one-argument delete, except that moment whisper rows are removed only when
     * isLocalTimecapsule is true; with false only the capsule row is deleted.
     */
    public boolean deleteTimeCapsule(String timecapsuleid,boolean isLocalTimecapsule){
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();

            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            TimeCapsule tc = dao.queryForId(timecapsuleid);
            if(tc != null) {
                dao.deleteById(timecapsuleid);

                if(isLocalTimecapsule){
                    List<RichMetaDataModel> moments = tc.getMoments();
                    if(moments != null){
                        RichMetaDataModel moment;
                        for(int i=0; i<moments.size(); i++) {
                            moment = moments.get(i);
                            WhisperDBA.getInstance().deleteWhisper(moment.id);
                        }
                    }
                }
            }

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
     * Removes every time_capsule row with one raw statement; whisper rows are not touched,
     * WhisperDBA.deleteAllData clears those. Errors are printed and not reported to the caller.
     */
    public void deleteAllData() {
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();

            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();

            dao.executeRaw("Delete from time_capsule");

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
    }

    /**
     * Returns the row with this id, or null both when none exists and when the query throws.
     */
    public TimeCapsule getTimeCapsuleById(String id){
        TimeCapsule tc = null;
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();

            tc = dao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            tc = null;
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return tc;
    }

    /**
     * Lists received, active capsules (isLocal false, active true) for one baby and mail type,
     * newest created_at first, or null on error. When mail_type is "other" in any letter case,
     * rows with a null mail_type also match, so capsules saved without a type fall into that
     * group.
     */
    public List<TimeCapsule> getMainPageListTimeCapsule(long babyId,String mail_type){
        List<TimeCapsule> list = null;
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            QueryBuilder<TimeCapsule, String> queryBuilder = dao.queryBuilder();

            Where<TimeCapsule, String> where = queryBuilder.where();
            if("other".equalsIgnoreCase(mail_type)){
                where.and(where.eq("baby_id", babyId),where.eq("isLocal",false),where.eq("active",true), where.or(where.eq("mail_type",mail_type), where.isNull("mail_type")));
            }else {
                where.and(where.eq("baby_id", babyId),where.eq("isLocal",false),where.eq("active",true), where.eq("mail_type",mail_type));
            }


            queryBuilder.orderBy("created_at",false);
            list = dao.query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Same filter as the two-argument form but with no mail_type condition, so rows of every type,
     * null included, are listed.
     */
    public List<TimeCapsule> getMainPageListTimeCapsule(long babyId){
        List<TimeCapsule> list = null;
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            QueryBuilder<TimeCapsule, String> queryBuilder = dao.queryBuilder();

            Where<TimeCapsule, String> where = queryBuilder.where();
            where.and(where.eq("baby_id", babyId),where.eq("isLocal",false),where.eq("active",true));


            queryBuilder.orderBy("created_at",false);
            list = dao.query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Lists local drafts of one baby and mail type, with the same rule that "other" also takes
     * null mail_type rows. active is not checked and no order is set.
     */
    public List<TimeCapsule> getTCDraftList(long babyId,String mail_type){
        List<TimeCapsule> list = null;
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            QueryBuilder<TimeCapsule, String> queryBuilder = dao.queryBuilder();

            Where<TimeCapsule, String> where = queryBuilder.where();

            if("other".equalsIgnoreCase(mail_type)){
                where.and(where.eq("baby_id", babyId),where.eq("isLocal",true), where.or(where.eq("mail_type",mail_type), where.isNull("mail_type")));
            }else {
                where.and(where.eq("baby_id", babyId),where.eq("isLocal",true), where.eq("mail_type",mail_type));
            }

            list = dao.query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Every local draft for any baby, in no set order; null on error.
     */
    public List<TimeCapsule> getAllTCDraft(){
        List<TimeCapsule> list = null;
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            QueryBuilder<TimeCapsule, String> queryBuilder = dao.queryBuilder();

            Where<TimeCapsule, String> where = queryBuilder.where();

            where.eq("isLocal",true);

            list = dao.query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * The LIKE puts commas around both the stored list and the id. With member id 42, "7,42,9"
     * becomes ",7,42,9," and matches "%,42,%", while "7,142" becomes ",7,142," and does not match.
     * The id is passed as a bound SelectArg and is not spliced into the SQL.
     */
    public List<TimeCapsule> getTCDraftByBabyId(Long babyId){
        List<TimeCapsule> list = null;
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            QueryBuilder<TimeCapsule, String> queryBuilder = dao.queryBuilder();

            Where<TimeCapsule, String> where = queryBuilder.where();

            where.eq("isLocal",true);

            // A null babyId leaves only the isLocal filter, so all drafts are returned. Otherwise
            // the previous clause is ANDed with a match of the whole member id in the
            // comma-separated to_family_user_ids.
            if( babyId != null ){
                where.and(where, where.raw("',' || to_family_user_ids || ',' LIKE ?", new SelectArg(SqlType.STRING, "%,"+ MemberProvider.getInstance().getMemberIdByBabyId(babyId) +",%")));
            }

            list = dao.query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Lists received capsules in state "revealed" or "new", so a capsule marked "opend" by
     * markTCRead drops out. A null baby_id skips the baby filter and returns capsules for all
     * babies. Otherwise where.and(where, ...) ANDs the clause built so far with the baby_id match.
     */
    public List<TimeCapsule> getAllUnreadTC(Long baby_id){
        List<TimeCapsule> list = null;
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            QueryBuilder<TimeCapsule, String> queryBuilder = dao.queryBuilder();

            Where<TimeCapsule, String> where = queryBuilder.where();

            where.and(where.eq("isLocal",false),
                        where.or(where.eq("state","revealed"), where.eq("state", "new")));

            if(baby_id != null){
                where.and(where, where.eq("baby_id", baby_id));
            }

            list = dao.query(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Sets state to "opend" through a raw UPDATE with bound arguments; an unknown id changes no
     * row and raises no error. Errors are printed only.
     */
    public void markTCRead(String timecapsule_id){
        OfflineDataCacheHelperOrm dbHelper = null;
        try {
            dbHelper = OfflineDataCacheHelperOrm.getHelper();
            Dao<TimeCapsule, String> dao = dbHelper.getTimeCapsuleDao();
            String sql = "UPDATE time_capsule SET state = ? WHERE id = ?";
            dao.executeRaw(sql,"opend",timecapsule_id);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(dbHelper != null){
                dbHelper.close();
            }
        }
    }
}
