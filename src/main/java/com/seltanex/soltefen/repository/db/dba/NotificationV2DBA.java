/*
 * Reads and prunes the locally stored notification rows, grouped by the show and circle flags:
 * shown rows with circle false form the notification or message list, and shown rows with circle
 * true form the friend-circle list. Most public methods put their query in an inner decorator,
 * whose run receives the helper, and pass that decorator to operationDB. The two friend-circle
 * queries instead call getOrm and getDao directly and catch their own errors. Every list query
 * sorts by time, newest first. getAllNotification also prunes as it reads, and
 * deleteAllNotification relies on that by deleting whatever it returns.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.soltefen.repository.db.NotificationHelperOrm;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;

import java.util.List;
import java.util.Objects;

public class NotificationV2DBA extends BaseDBA<NotificationV2Model, String, NotificationHelperOrm> {

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * guarantees that INSTANCE is created once, even across threads.
     */
    private static final class HolderClass{
        private static final NotificationV2DBA INSTANCE = new NotificationV2DBA();
    }

    public static NotificationV2DBA getInstance(){
        return HolderClass.INSTANCE;
    }

    @Override
    public NotificationHelperOrm getOrm() {
        return NotificationHelperOrm.getHelper();
    }

    @Override
    public Dao<NotificationV2Model, String> getDao(NotificationHelperOrm orm) {
        return orm.getNotificationDAO();
    }

    /**
     * Returns every shown row, newest first; unlike the other list queries it does not filter on
     * circle, so friend-circle rows are included.
     */
    @Override
    public List<NotificationV2Model> getAllData() {
        return operationDB(null, new GetAllDataDecorator());
    }

    class GetAllDataDecorator extends BaseDBADecorator<Objects, NotificationHelperOrm, List<NotificationV2Model>>{
        @Override
        public List<NotificationV2Model> run(NotificationHelperOrm orm) throws Exception {
            QueryBuilder<NotificationV2Model,String> dataQueryBuilder = NotificationV2DBA.this.getDao(orm).queryBuilder()
                    .orderBy("time", false);
            dataQueryBuilder.where().eq("show", true);
            return NotificationV2DBA.this.getDao(orm).query(dataQueryBuilder.prepare());
        }
    }

    /**
     * This is not a plain read: before returning it may delete rows, so callers get the list as it
     * stands after pruning.
     */
    public List<NotificationV2Model> getAllNotification() {
        return operationDB(null, new GetAllNotificationDecorator());
    }

    class GetAllNotificationDecorator extends BaseDBADecorator<Objects, NotificationHelperOrm, List<NotificationV2Model>>{
        @Override
        public List<NotificationV2Model> run(NotificationHelperOrm orm) throws Exception {
            QueryBuilder<NotificationV2Model,String> dataQueryBuilder = NotificationV2DBA.this.getDao(orm).queryBuilder()
                    .orderBy("time", false);
            Where<NotificationV2Model, String> where = dataQueryBuilder.where();
            where.and(where.eq("show", true), where.eq("circle", false));
            // 300 is the number of shown non-circle rows kept by the count-based delete below.
            int limit = 300;
            // seven days ago, in seconds
            long expireTime = (System.currentTimeMillis()-604800000L)/1000;
            // The threshold and the raw delete below both consider only shown, non-circle rows,
            // so only those past the 300 newest are removed.
            if (dataQueryBuilder.countOf() > limit) {
                // SQLite accepts OFFSET only together with LIMIT, so the limit is the table's
                // whole row count, meaning every matching row after the first 300. With 350
                // matching rows, the 50 oldest by time are deleted.
                NotificationV2DBA.this.getDao(orm).executeRawNoArgs("delete from NotificationV2Model where id in (select id from NotificationV2Model where show=1 and circle=0 order by time desc limit (select count(id) from NotificationV2Model) offset "+limit+")");
            }
            // Age pruning ignores show and circle. The cutoff is in seconds: 604800000 ms is
            // seven days, so a clock of 1,700,000,000,000 ms gives 1,699,395,200, and rows must
            // store time in seconds to compare correctly.
            NotificationV2DBA.this.getDao(orm).executeRawNoArgs("delete from NotificationV2Model where time<"+expireTime);
            // The query runs again after both deletes, so the returned list leaves out the pruned
            // rows.
            return NotificationV2DBA.this.getDao(orm).query(dataQueryBuilder.prepare());
        }
    }

    /**
     * Uses the same filter and order as getAllNotification but does no pruning.
     */
    public List<NotificationV2Model> getAllMessage(){
        return operationDB(null, new GetAllMessageDecorator());
    }

    /**
     * Returns shown circle rows that are not yet read, newest first; on any exception the stack
     * trace is printed and null is returned instead of a list.
     */
    public List<NotificationV2Model> getUnreadMessageInFriendCircle() {
        List<NotificationV2Model> list = null;
        try{
            NotificationHelperOrm orm = getOrm();
            QueryBuilder<NotificationV2Model, String> dataQueryBuilder = getDao(orm).queryBuilder()
                    .orderBy("time", false);
            Where<NotificationV2Model, String> where = dataQueryBuilder.where();
            where.and(where.eq("show", true), where.eq("circle", true), where.eq("read", false));
            list = getDao(orm).query(dataQueryBuilder.prepare());
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as getUnreadMessageInFriendCircle without the read filter, and it also returns null on
     * failure.
     */
    public List<NotificationV2Model> getAllFriendCircleMessage() {
        List<NotificationV2Model> list = null;
        try{
            NotificationHelperOrm orm = getOrm();
            QueryBuilder<NotificationV2Model, String> dataQueryBuilder = getDao(orm).queryBuilder()
                    .orderBy("time", false);
            Where<NotificationV2Model, String> where = dataQueryBuilder.where();
            where.and(where.eq("show", true), where.eq("circle", true));
            list = getDao(orm).query(dataQueryBuilder.prepare());
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    class GetAllMessageDecorator extends BaseDBADecorator<Object, NotificationHelperOrm, List<NotificationV2Model>>{
        @Override
        public List<NotificationV2Model> run(NotificationHelperOrm orm) throws Exception {
            QueryBuilder<NotificationV2Model,String> dataQueryBuilder = NotificationV2DBA.this.getDao(orm).queryBuilder()
                    .orderBy("time", false);
            Where<NotificationV2Model, String> where = dataQueryBuilder.where();
            where.and(where.eq("show", true), where.eq("circle", false));
            return NotificationV2DBA.this.getDao(orm).query(dataQueryBuilder.prepare());
        }
    }

    /**
     * Returns the newest shown non-circle row, or null when none matches; limit(1) makes the
     * database return at most one row.
     */
    public NotificationV2Model getLastNotification(){
        return operationDB(null, new GetLastNotificationDecorator());
    }

    class GetLastNotificationDecorator extends BaseDBADecorator<Object, NotificationHelperOrm, NotificationV2Model>{
        @Override
        public NotificationV2Model run(NotificationHelperOrm orm) throws Exception {
            QueryBuilder<NotificationV2Model,String> dataQueryBuilder = NotificationV2DBA.this.getDao(orm).queryBuilder()
                    .orderBy("time", false)
                    .limit(1L);
            Where<NotificationV2Model, String> where = dataQueryBuilder.where();
            where.and(where.eq("show", true), where.eq("circle", false));
            List<NotificationV2Model> list = NotificationV2DBA.this.getDao(orm).query(dataQueryBuilder.prepare());
            return list!=null && list.size()>0?list.get(0):null;
        }
    }

    /**
     * Runs the same query as getLastNotification, with the same null result when no row matches.
     */
    public NotificationV2Model getLastMessage(){
        return operationDB(null, new GetLastMessageDecorator());
    }

    class GetLastMessageDecorator extends BaseDBADecorator<Object, NotificationHelperOrm, NotificationV2Model>{
        @Override
        public NotificationV2Model run(NotificationHelperOrm orm) throws Exception {
            QueryBuilder<NotificationV2Model,String> dataQueryBuilder = NotificationV2DBA.this.getDao(orm).queryBuilder()
                    .orderBy("time", false)
                    .limit(1L);
            Where<NotificationV2Model, String> where = dataQueryBuilder.where();
            where.and(where.eq("show", true), where.eq("circle", false));
            List<NotificationV2Model> list = NotificationV2DBA.this.getDao(orm).query(dataQueryBuilder.prepare());
            return list!=null && list.size()>0?list.get(0):null;
        }
    }

    /**
     * A null from operationDB is turned into 0, so the returned Long is never null.
     */
    public Long getAllNotificationCount(){
        Long data = operationDB(null, new GetAllNotificationCountDecorator());
        return data==null?0L:data;
    }

    class GetAllNotificationCountDecorator extends BaseDBADecorator<Object, NotificationHelperOrm, Long>{
        @Override
        public Long run(NotificationHelperOrm orm) throws Exception {
            QueryBuilder<NotificationV2Model,String> dataQueryBuilder = NotificationV2DBA.this.getDao(orm).queryBuilder();
            Where<NotificationV2Model, String> where = dataQueryBuilder.where();
            where.and(where.eq("show", true), where.eq("circle", false));
            // countOf counts only the rows that match the where clause, without loading them.
            return dataQueryBuilder.countOf();
        }
    }

    /**
     * Counts with the same filter as getAllNotificationCount.
     */
    public Long getAllMessageCount(){
        Long data = operationDB(null, new GetAllMessageCountDecorator());
        return data==null?0L:data;
    }

    class GetAllMessageCountDecorator extends BaseDBADecorator<Object, NotificationHelperOrm, Long>{
        @Override
        public Long run(NotificationHelperOrm orm) throws Exception {
            QueryBuilder<NotificationV2Model,String> dataQueryBuilder = NotificationV2DBA.this.getDao(orm).queryBuilder();
            Where<NotificationV2Model, String> where = dataQueryBuilder.where();
            where.and(where.eq("show", true), where.eq("circle", false));
            return dataQueryBuilder.countOf();
        }
    }

    /**
     * Deletes through getAllNotification, so its age and 300-row pruning run first. The remaining
     * shown non-circle rows are then deleted. Rows older than seven days are removed too, whatever
     * their flags.
     */
    public void deleteAllNotification(){
        operationDB(null, new DeleteAllNotificationDecorator());
    }

    class DeleteAllNotificationDecorator extends BaseDBADecorator<Object, NotificationHelperOrm, Object>{
        @Override
        public Object run(NotificationHelperOrm orm) throws Exception {
            // getAllNotification makes its own operationDB call while this decorator is still
            // running.
            NotificationV2DBA.this.getDao(orm).delete(NotificationV2DBA.this.getAllNotification());
            return null;
        }
    }

    /**
     * Removes shown non-circle rows without the pruning step; circle rows and hidden rows stay.
     */
    public void deleteAllMessage(){
        operationDB(null, new DeleteAllMessageDecorator());
    }

    class DeleteAllMessageDecorator extends BaseDBADecorator<Object, NotificationHelperOrm, Object>{
        @Override
        public Object run(NotificationHelperOrm orm) throws Exception {
            NotificationV2DBA.this.getDao(orm).delete(NotificationV2DBA.this.getAllMessage());
            return null;
        }
    }

    /**
     * Marks the row with this id as read; an id with no row leaves the table unchanged.
     */
    public void setNotificationRead(String id){
        operationDB(null, new NotificationReadDecorator(id));
    }

    class NotificationReadDecorator extends BaseDBADecorator<String, NotificationHelperOrm, Object> {

        public NotificationReadDecorator(String data) {
            super(data);
        }

        @Override
        public Object run(NotificationHelperOrm orm) throws Exception {
            // mData holds the id passed to the constructor. The row is fetched through the
            // inherited getData and written back with update, which matches it by its id.
            NotificationV2Model model = NotificationV2DBA.this.getData(mData);
            if (model != null) {
                model.read = true;
                NotificationV2DBA.this.getDao(orm).update(model);
            }
            return null;
        }
    }
}
