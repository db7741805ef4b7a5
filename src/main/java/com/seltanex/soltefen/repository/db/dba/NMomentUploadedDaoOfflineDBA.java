/*
 * Records which moment media files have been uploaded, as rows matched on baby, path, user and
 * file size. Rows whose id passes StringHelper.isUUID are handled as local marks and the others as
 * marks with a server id. Adding a mark with an origin id deletes the UUID rows that queryMarks
 * finds for the new bean, and the count, timestamp and disk-space queries skip UUID rows. Most
 * queries run as small decorator classes handed to operationDB, several of which read the current
 * user id from UserProvider.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentUploaded;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.MyInfo.clear.model.DiskClearBean;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;

public class NMomentUploadedDaoOfflineDBA extends BaseDBA<NMomentUploaded, String, NMomentUploadedHelperOrm> {
    private NMomentUploadedDaoOfflineDBA() {
    }

    public static NMomentUploadedDaoOfflineDBA getInstance() {
        return HolderClass.INSTANCE;
    }

    @Override
    public NMomentUploadedHelperOrm getOrm() {
        return NMomentUploadedHelperOrm.getHelper();
    }

    @Override
    public Dao<NMomentUploaded, String> getDao(NMomentUploadedHelperOrm orm) throws Exception {
        return orm.getNMomentUploadedDao();
    }

    /**
     * Stores the mark through the base class only; unlike addData(NMoment), it writes no tracking
     * log.
     */
    @Override
    public void addData(NMomentUploaded data) {
        super.addData(data);
    }

    public boolean addData(NMomentUploadedHelperOrm orm, NMoment moment) {
        addData(orm, new NMomentUploaded(moment));
        return true;
    }

    /**
     * Always returns true, since the base addData returns nothing. When the user preference
     * TRACKING_UPLOADED_MARK is on, the moment id and local resource path are sent to the server
     * log with tag 1.
     */
    public boolean addData(NMoment moment) {
        addData(new NMomentUploaded(moment));

        if (SharedPreferenceProvider.getInstance().getUserSP().getBoolean("TRACKING_UPLOADED_MARK", false)) {
            LogForServer.e("跟踪标记已上传", "1:" + moment.id + "=" + moment.getLocalResPath());
        }
        return true;
    }

    /**
     * Adds a mark keyed by originId and then deletes the UUID-id marks found for that new bean.
     * The tracking log uses tag 2 and also carries originId.
     */
    public boolean addData(String originId, NMoment moment) {
        NMomentUploaded addBean = new NMomentUploaded(originId, moment);
        addData(addBean);
        removeLocalMark(addBean);

        if (SharedPreferenceProvider.getInstance().getUserSP().getBoolean("TRACKING_UPLOADED_MARK", false)) {
            LogForServer.e("跟踪标记已上传", "2:" + moment.id + "=" + originId + "=" + moment.getLocalResPath());
        }
        return true;
    }

    @Override
    synchronized public void deleteData(String id) {
        super.deleteData(id);
    }

    // for checkings
    public NMomentUploaded getUploadedBean(NMomentUploaded checkBean) {
        // Among marks for the same baby, path and user, only rows with a positive size equal to
        // checkBean.size qualify. The first qualifying row is taken, and any later row with a
        // non-UUID id replaces it, so a server-id mark wins over a local one. Example: rows A
        // (UUID, 10), B (server id, 10) and C (server id, 5) with checkBean.size 10 give B. A
        // check size of 0 never matches.
        List<NMomentUploaded> list = queryMarks(checkBean);
        NMomentUploaded foundReturnBean = null;
        if (list != null) {
            for (NMomentUploaded item : list) {
                if (item.size > 0) {
                    if (item.size == checkBean.size) {
                        if (null == foundReturnBean || !StringHelper.isUUID(item.id)) {
                            foundReturnBean = item;
                        }
                    }
                }
            }
        }
        return foundReturnBean;
    }

    /**
     * True for either kind of mark, local or server-id.
     */
    public boolean isUploadedForThisMediaFile(NMomentUploaded checkBean) {
        return null != getUploadedBean(checkBean);
    }

    /**
     * True only when the chosen mark carries a non-UUID id.
     */
    public boolean isUploadedMark(NMomentUploaded checkBean) {
        NMomentUploaded found = getUploadedBean(checkBean);
        return found != null && !StringHelper.isUUID(found.id);
    }

    /**
     * Deletes only the UUID-id rows among the matches and reuses one helper, which is closed in
     * finally. Any exception ends the loop and is ignored.
     */
    private void removeLocalMark(NMomentUploaded checkBean) {
        List<NMomentUploaded> list = queryMarks(checkBean);
        if (list != null) {
            NMomentUploadedHelperOrm orm = null;
            try {
                orm = getOrm();
                for (NMomentUploaded item : list) {
                    if (StringHelper.isUUID(item.id)) {
                        deleteData(orm, item.id);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (orm != null) orm.close();
            }
        }
    }

    /**
     * Finds the row whose id equals the given value and returns its stored path, or null when
     * there is none.
     */
    public String getLocalPathForServerId(String id) {
        return (String) operationDB(null, new GetLocalPathForServerIdDecorator(id));
    }

    /**
     * Queries directly rather than through operationDB. The helper is closed in finally even when
     * the query throws, and the exception reaches the caller. The result keeps only non-UUID marks
     * whose file still exists, and this method fills neither space nor babyId.
     */
    public DiskClearBean getAllUploadedMarksWithUser(String userId) throws Exception {
        DiskClearBean rtn = new DiskClearBean();
        NMomentUploadedHelperOrm orm = getOrm();
        List<NMomentUploaded> list;
        try {
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("user_id", userId);
            list = queryBuilder.query();
        } finally {
            orm.close();
        }

        rtn.data = new ArrayList<>();
        if (list != null) {
            for (NMomentUploaded item : list) {
                if (!StringHelper.isUUID(item.id)) {
                    if (FileUtils.isFileExists(item.path)) {
                        rtn.data.add(item);
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * A negative baby id returns null without querying.
     */
    public DiskClearBean getAllUploadedMarks(long babyId) {
        if (babyId < 0) {
            return null;
        }
        return (DiskClearBean) operationDB(null, new GetAllUploadedMarksDecorator(babyId));
    }

    /**
     * A null, zero or negative limit fetches every matching row; the query filters by neither user
     * nor baby.
     */
    public List<NMomentUploaded> getAllUnSyncMarks(Long limitCount) {
        return (List<NMomentUploaded>) operationDB(null, new GetAllUnSyncMarksDecorator(limitCount));
    }

    /**
     * The size is set on the probe bean, but the decorator filters only on user_id and path, so
     * any row for that path counts.
     */
    public boolean hasUploadedFlagOnlyByPathAndSize(long myId, String path, long size) {
        NMomentUploaded checkBean = new NMomentUploaded();
        checkBean.user_id = myId;
        checkBean.path = path;
        checkBean.size = size;

        List<NMomentUploaded> list = (List<NMomentUploaded>) operationDB(null, new QueryMarksByUserAndPathDecorator(checkBean));
        return null != list && list.size() > 0;
    }

    public List<NMomentUploaded> queryMarks(NMomentUploaded checkBean) {
        return (List<NMomentUploaded>) operationDB(null, new QueryMarksDecorator(checkBean));
    }

    /**
     * Returns -1 for a negative baby id. Otherwise it counts every mark of the current user for
     * that baby, UUID rows included.
     */
    public Long getBabyUploadMarkCount(long babyId){
        if (babyId < 0) {
            return -1L;
        }
        return (Long) operationDB(null, new getBabyUploadMarkCountDecorator(babyId));
    }

    /**
     * Same contract as getBabyUploadMarkCount, but only non-UUID marks are counted.
     */
    public Long getBabyRealUploadMarkCount(long babyId){
        if (babyId < 0) {
            return -1L;
        }
        return (Long) operationDB(null, new getBabyRealUploadMarkCountDecorator(babyId));
    }

    /**
     * A null from operationDB becomes 0, the same value the decorator returns when no server-id
     * mark exists.
     */
    public Long getLastRealUploadMarkTime(Long babyId) {
        Object okObj = operationDB(null, new getLastRealUploadMarkTimeDecorator(babyId));
        return okObj!=null?(Long)okObj:0L;
    }

    class getLastRealUploadMarkTimeDecorator extends BaseDBADecorator<Long, NMomentUploadedHelperOrm, Long> {
        public getLastRealUploadMarkTimeDecorator(Long data) {
            super(data);
        }

        @Override
        public Long run(NMomentUploadedHelperOrm orm) throws Exception {
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            Where<NMomentUploaded, String> where = queryBuilder.where();
            // Descending order puts the newest row first, so the loop takes the first non-UUID
            // row.
            queryBuilder.orderBy("lastModified", false);
            // A null baby id widens the search to all of the current user's marks.
            if(mData!=null){
                //Baby Id
                where.eq("baby_id", mData).and().eq("user_id", UserProvider.getUserId());
            }else{
                where.eq("user_id", UserProvider.getUserId());
            }
            long result = 0;
            List<NMomentUploaded> list = getDao(orm).query(queryBuilder.prepare());
            if(list!=null){
                for (NMomentUploaded item : list) {
                    if (!StringHelper.isUUID(item.id)) {
                        result = item.lastModified;
                        break;
                    }
                }
            }
            return result;
        }
    }

    class getBabyUploadMarkCountDecorator extends BaseDBADecorator<Long, NMomentUploadedHelperOrm, Long> {
        public getBabyUploadMarkCountDecorator(Long data) {
            super(data);
        }

        @Override
        public Long run(NMomentUploadedHelperOrm orm) throws Exception {
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            Where<NMomentUploaded, String> where = queryBuilder.where();
            where.eq("baby_id", mData).and().eq("user_id", UserProvider.getUserId());

            // countOf runs a COUNT over the filtered rows without loading them.
            return where.countOf();
        }
    }

    class getBabyRealUploadMarkCountDecorator extends BaseDBADecorator<Long, NMomentUploadedHelperOrm, Long> {
        public getBabyRealUploadMarkCountDecorator(Long data) {
            super(data);
        }

        @Override
        public Long run(NMomentUploadedHelperOrm orm) throws Exception {
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            Where<NMomentUploaded, String> where = queryBuilder.where();
            where.eq("baby_id", mData).and().eq("user_id", UserProvider.getUserId());
            // The counting happens in memory because UUID ids are recognised by StringHelper, not
            // by the SQL filter.
            long result = 0;
            List<NMomentUploaded> list = getDao(orm).query(queryBuilder.prepare());
            if(list!=null){
                for (NMomentUploaded item : list) {
                    if (!StringHelper.isUUID(item.id)) {
                        result++;
                    }
                }
            }
            return result;
        }
    }

    class QueryMarksDecorator extends BaseDBADecorator<NMomentUploaded, NMomentUploadedHelperOrm, List<NMomentUploaded>> {
        public QueryMarksDecorator(NMomentUploaded data) {
            super(data);
        }

        @Override
        public List<NMomentUploaded> run(NMomentUploadedHelperOrm orm) throws Exception {
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            Where<NMomentUploaded, String> where = queryBuilder.where();
            where.eq("baby_id", mData.baby_id).and().eq("path", mData.path).and().eq("user_id", mData.user_id);
            return getDao(orm).query(queryBuilder.prepare());
        }
    }

    class QueryMarksByUserAndPathDecorator extends BaseDBADecorator<NMomentUploaded, NMomentUploadedHelperOrm, List<NMomentUploaded>> {
        public QueryMarksByUserAndPathDecorator(NMomentUploaded data) {
            super(data);
        }

        @Override
        public List<NMomentUploaded> run(NMomentUploadedHelperOrm orm) throws Exception {
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            Where<NMomentUploaded, String> where = queryBuilder.where();
            where.eq("user_id", mData.user_id).and().eq("path", mData.path);
            return getDao(orm).query(queryBuilder.prepare());
        }
    }

    class GetLocalPathForServerIdDecorator extends BaseDBADecorator<String, NMomentUploadedHelperOrm, String> {
        public GetLocalPathForServerIdDecorator(String data) {
            super(data);
        }

        @Override
        public String run(NMomentUploadedHelperOrm orm) throws Exception {
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("id", mData);
            List<NMomentUploaded> list = getDao(orm).query(queryBuilder.prepare());
            // When several rows share the id, the first one's path is returned.
            if (list != null && list.size() > 0) {
                return list.get(0).path;
            }
            return null;
        }
    }

    class GetAllUploadedMarksDecorator extends BaseDBADecorator<Long, NMomentUploadedHelperOrm, DiskClearBean> {
        public GetAllUploadedMarksDecorator(Long data) {
            super(data);
        }

        @Override
        public DiskClearBean run(NMomentUploadedHelperOrm orm) throws Exception {
            DiskClearBean rtn = new DiskClearBean();
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            Where<NMomentUploaded, String> where = queryBuilder.where();
            where.eq("baby_id", mData).and().eq("user_id", UserProvider.getUserId());
            List<NMomentUploaded> list = getDao(orm).query(queryBuilder.prepare());

            rtn.data = new ArrayList<>();
            if (list != null) {
                for (NMomentUploaded item : list) {
                    if (!StringHelper.isUUID(item.id)) {
                        File file = new File(item.path);
                        // Keeps existing, non-empty files that are neither video by MIME type nor
                        // named .mp4, so only non-video media add to the reported space.
                        if (file.exists() && file.length() > 0 && !FileUtils.getMimeType(file.getAbsolutePath()).contains("video")
                                && !file.getAbsolutePath().endsWith(".mp4")) {
                            // Lengths are summed in megabytes; for example, a 2,621,440-byte file
                            // adds 2.5.
                            rtn.space += (file.length() / 1024f / 1024f);
                            rtn.data.add(item);
                        }
                    }
                }
            }

            // Truncates rather than rounds to two decimals: 3.14159 becomes 314 and then 3.14.
            rtn.space = ((int) (rtn.space * 100)) / 100D;
            rtn.babyId = (Long) mData;
            return rtn;
        }
    }

    class GetAllUnSyncMarksDecorator extends BaseDBADecorator<Long, NMomentUploadedHelperOrm, List<NMomentUploaded>> {
        public GetAllUnSyncMarksDecorator(Long data) {
            super(data);
        }

        @Override
        public List<NMomentUploaded> run(NMomentUploadedHelperOrm orm) throws Exception {
            Dao<NMomentUploaded, String> dao = getDao(orm);
            QueryBuilder<NMomentUploaded, String> queryBuilder = dao.queryBuilder();
            Where<NMomentUploaded, String> where = queryBuilder.where();
            where.eq("is_sync", false).or().isNull("is_sync");
            // Only a positive limit is applied.
            if (mData != null && mData > 0) {
                queryBuilder.limit(mData);
            }

            return getDao(orm).query(queryBuilder.prepare());
        }
    }

    /**
     * With the private constructor, this holder's INSTANCE is the only instance, created on the
     * first getInstance call.
     */
    private static final class HolderClass {
        private static final NMomentUploadedDaoOfflineDBA INSTANCE = new NMomentUploadedDaoOfflineDBA();
    }
}
