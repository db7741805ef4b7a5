/*
 * Keeps the local events table in step with the app through ORMLite. It creates, updates and
 * deletes NEvents rows, and runs filtered queries by baby, calendar day, stored months and days,
 * or layout, plus counts and month lists for timelines. Each method either takes a database helper
 * from the caller or opens one with OfflineDataCacheHelperOrm.getHelper(), and closes only a
 * helper it opened itself, so a caller that passes a helper keeps it open across nested calls such
 * as getEventsById. Many writes announce their outcome on the default EventBus as an EventDBEvent
 * carrying a numeric code and the event. Exceptions are caught and printed, and the method then
 * returns false, zero, null or a partly built list instead of throwing.
 */
package com.seltanex.soltefen.moment;

import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.event.EventDBEvent;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.BabyProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

final class NEventDaoOfflineDBA implements IEventDBAPI
{
    /**
     * Returns the caller's helper when one is given, otherwise a new one; each caller decides
     * whether to close it by checking whether its own argument was null.
     */
    private OfflineDataCacheHelperOrm getDB(OfflineDataCacheHelperOrm helperOrm){
        return helperOrm == null ? OfflineDataCacheHelperOrm.getHelper() : helperOrm;
    }

    protected NEventDaoOfflineDBA()
    {
    }

    /**
     * Upserts an event that is active or local, and sends any other event to deleteEventById,
     * which also removes its moments. Returns true only when ORMLite reports the row as created or
     * updated; an exception yields false.
     */
    @Override
    public boolean addOrUpdateEvent(OfflineDataCacheHelperOrm existingHelper, NEvents event, boolean boardcast)
    {
        if(event.active || event.isLocal)
        {
            OfflineDataCacheHelperOrm helper = null;
            try
            {
                helper = getDB(existingHelper);
                Dao eventDao = helper.getNEventsDao();
                // Reads the stored row through the same helper, so this nested lookup does not
                // close it.
                NEvents oldEvent = getEventsById(helper, event.id);
                // An incoming event with empty layoutDetailIds inherits the stored value, so a
                // partial update keeps the ids already saved for that event.
                if(oldEvent != null && TextUtils.isEmpty(event.layoutDetailIds)){
                    event.layoutDetailIds = oldEvent.layoutDetailIds;
                }
                // createOrUpdate decides by the id: an existing id is updated, a new one inserted.
                Dao.CreateOrUpdateStatus result = eventDao.createOrUpdate(event);
                if(event.isLocal){
                    // Saving a local event removes every text-layout event of the same baby whose
                    // relations equal the soltefen_team string resource.
                    eventDao.executeRawNoArgs("DELETE FROM events WHERE baby_id=" + event.baby_id + " AND layout='text' AND relations='" + Global.getString(R.string.soltefen_team) + "';");
                }
                if(!event.isMilestone()) {
                    if (result.isUpdated()) {
                        LogHelper.e("EVENT DB UPE:" + event.id + "=");
                    } else {
                        LogHelper.e("EVENT DB ADD:" + event.id + "=");
                    }
                }
                // With broadcasting on, code 2 is posted for an update and code 0 for a creation.
                if(result != null && boardcast) {
                    if(result.isUpdated()){
                        EventBus.getDefault().post(new EventDBEvent(2, event));
                    }else if(result.isCreated()){
                        EventBus.getDefault().post(new EventDBEvent(0, event));
                    }
                }
                if(result != null && (result.isUpdated() || result.isCreated()))
                    return true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally {
                // Closes only a helper this call opened; a helper passed in stays open for the
                // caller.
                if(existingHelper == null && helper != null)
                    helper.close();
            }
            return false;
        }
        else
        {
            return deleteEventById(existingHelper, event.id, boardcast);
        }
    }

    @Override
    public boolean deleteEventById(OfflineDataCacheHelperOrm existingHelper, String eventId, boolean boardcast){
        // Moments of the event are removed first, then the event row itself.
        NMomentFactory.getInstance().deleteAllMomentByEventId(existingHelper, eventId);
        return deleteEventByIdDirect(existingHelper, eventId, boardcast);
    }

    /**
     * Deletes only the event row and leaves its moments in place. Returns true when at least one
     * row was removed.
     */
    public boolean deleteEventByIdDirect(OfflineDataCacheHelperOrm existingHelper, String eventId, boolean boardcast){
        OfflineDataCacheHelperOrm  helper = null;
        int result = 0;
        NEvents event = null;
        try
        {
            helper = getDB(existingHelper);
            Dao dao = helper.getNEventsDao();
            // The row is read before deletion so the broadcast can carry its data; when no helper
            // was passed, this lookup opens and closes its own.
            event = getEventsById(existingHelper, eventId);
            result = dao.deleteById(eventId);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(existingHelper == null && helper != null)
                helper.close();
        }
        // Code 1 is posted whenever broadcasting is requested, even if the delete removed nothing
        // or threw, in which case the event sent may be null.
        if(boardcast)
            EventBus.getDefault().post(new EventDBEvent(1, event));
        if(result > 0)
            return true;
        return false;
    }

    /**
     * Loads every row of the baby, whatever its active flag or layout, and passes that list to
     * delete; true when any row was removed.
     */
    @Override
    public boolean deleteAllEventsByBabyId(long babyId){
        OfflineDataCacheHelperOrm  helper = null;
        boolean result = false;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            QueryBuilder queryBuilder = eventDao.queryBuilder();
            queryBuilder.where().eq("baby_id", babyId);
            // i is the number of rows deleted from the queried list, so a baby with no events
            // gives false.
            int i = eventDao.delete(eventDao.query(queryBuilder.prepare()));
            if(i > 0)
                result = true;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return result;
    }

    /**
     * Clears the whole events table with a raw statement; true only when it reports a positive
     * count, so an already empty table gives false.
     */
    @Override
    public boolean deleteAllData(){
        OfflineDataCacheHelperOrm  helper = null;
        boolean result = false;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            int i = eventDao.executeRawNoArgs("DELETE FROM events;");
            if(i > 0)
                result = true;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return result;
    }

    /**
     * Removes every row flagged isLocal, across all babies, and reports nothing back to the
     * caller.
     */
    public void deleteAllUnuploadedData(){
        OfflineDataCacheHelperOrm helper = null;
        try
        {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            DeleteBuilder deleteBuilder = eventDao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq("isLocal", true);
            deleteBuilder.delete();
        }catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(null != helper)
                helper.close();
        }
    }

    /**
     * Rewrites a row's primary key from the uuid value to event_id, then reads the row under its
     * new id and posts code 2 with it. Returns true only when a row matched the uuid.
     */
    public boolean convertUUIDToServerId(String uuid, String event_id){
        boolean result = false;
        OfflineDataCacheHelperOrm helper = null;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            int reuslt = eventDao.updateRaw("UPDATE events SET id = ? WHERE id = ?", event_id, uuid);
            if(reuslt > 0) {
                NEvents events = getEventsById(helper, event_id);
                EventBus.getDefault().post(new EventDBEvent(2, events));
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return result;
    }

    /**
     * Sets the caption, then re-reads the row and posts code 2 before checking the count, so the
     * post also happens when no row matched and the event is null.
     */
    @Override
    public boolean updateEventCaption(String eventId, String caption){
        OfflineDataCacheHelperOrm helper = null;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            int result = eventDao.updateRaw("UPDATE events SET caption = ? WHERE id = ?", caption, eventId);
            NEvents events = getEventsById(helper, eventId);
            EventBus.getDefault().post(new EventDBEvent(2, events));
            if(result > 0)
                return true;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return false;
    }

    /**
     * Writes the given ids into layoutDetailIds, the column addOrUpdateEvent carries over from the
     * stored row; posts code 2 whether or not a row changed.
     */
    @Override
    public boolean updateEventCover(String eventId, String cover_ids){
        OfflineDataCacheHelperOrm helper = null;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            int result = eventDao.updateRaw("UPDATE events SET layoutDetailIds = ? WHERE id = ?", cover_ids, eventId);
            NEvents events = getEventsById(helper, eventId);
            EventBus.getDefault().post(new EventDBEvent(2, events));
            if(result > 0)
                return true;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return false;
    }

    /**
     * Sets only likes_count, binding the number as a string parameter, e.g. 7 becomes "7"; this
     * overload posts no event.
     */
    public boolean updateEventLikesCount(String event_id, int count){
        OfflineDataCacheHelperOrm helper = null;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            int result = eventDao.updateRaw("UPDATE events SET likes_count = ? WHERE id = ?", count + "", event_id);
            if(result > 0)
                return true;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return false;
    }

    /**
     * Same as the four-argument form with broadcasting on.
     */
    public boolean updateEventLikesCount(String event_id, int count, boolean isLike){
        return updateEventLikesCount(event_id, count, isLike, true);
    }

    public boolean updateEventLikesCount(String event_id, int count, boolean isLike, boolean boardcast) {
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            // isLike is bound as "1" or "0", the integer form the raw queries here also use for
            // booleans, as in active = 1.
            int result = eventDao.updateRaw("UPDATE events SET likes_count = ?, isLike = ? WHERE id = ?", count + "", isLike? "1": "0", event_id);
            if(boardcast)
                EventBus.getDefault().post(new EventDBEvent(2, getEventsById(helper, event_id)));
            if (result > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != helper)
                helper.close();
        }
        return false;
    }

    /**
     * Sets comments_count and always posts code 2 with the re-read row.
     */
    public boolean updateEventCmtsCount(String event_id, int count){
        OfflineDataCacheHelperOrm helper = null;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            int result = eventDao.updateRaw("UPDATE events SET comments_count = ? WHERE id = ?", count + "", event_id);
            EventBus.getDefault().post(new EventDBEvent(2, getEventsById(helper, event_id)));
            if(result > 0)
                return true;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return false;
    }

    /**
     * An empty or null id returns null without opening the database; a missing row also gives
     * null.
     */
    @Override
    public NEvents getEventsById(OfflineDataCacheHelperOrm existingHelper, String eventId)
    {
        if(TextUtils.isEmpty(eventId))
            return null;
        OfflineDataCacheHelperOrm helper = null;
        NEvents result = null;
        try
        {
            helper = getDB(existingHelper);
            Dao objectDao = helper.getNEventsDao();
            result = (NEvents)objectDao.queryForId(eventId);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(existingHelper == null && helper != null)
                helper.close();
        }
        return result;
    }

    /**
     * Finds the first active collection, picture or video event of the baby whose taken_at_gmt
     * falls on the local calendar day of timetick.
     */
    public NEvents getEventsAtOneDay(OfflineDataCacheHelperOrm existingHelper, long timetick, long babyId){
        OfflineDataCacheHelperOrm helper = null;
        NEvents result = null;
        try
        {
            helper = getDB(existingHelper);
            Dao<NEvents, String> objectDao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> b = objectDao.queryBuilder();
            Where where = b.where();
            where.eq("layout", "collection").or().eq("layout", "picture").or().eq("layout", "video");
            // Truncates timetick to local midnight; a timetick at 15:30 gives a range from 00:00
            // that day to 86,400,000 ms later, 00:00 the next day.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timetick);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            where.between("taken_at_gmt", cal.getTimeInMillis(), cal.getTimeInMillis() + 24*60*60*1000).and().eq("baby_id", babyId).and().eq("active", true);
            where.and(where, where);
            PreparedQuery<NEvents> query = b.prepare();
            result = objectDao.queryForFirst(query);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(existingHelper == null && helper != null)
                helper.close();
        }
        return result;
    }

    /**
     * Returns the first row from getEventByMD, or null when that finds none.
     */
    @Override
    public NEvents getEventsAtOneDay(OfflineDataCacheHelperOrm existingHelper, int months, int days, long babyId)
    {
        List<NEvents> ret = getEventByMD(existingHelper, months, days, babyId);
        if(ret == null || ret.size() <= 0)
            return null;
        return ret.get(0);
    }

    /**
     * Matches active collection, picture or video events of the baby whose stored months and days
     * equal the arguments. Returns null, not an empty list, when nothing matches or the query
     * throws.
     */
    @Override
    public List<NEvents> getEventByMD(OfflineDataCacheHelperOrm existingHelper, int months, int days, long babyId){
        OfflineDataCacheHelperOrm helper = null;
        List<NEvents> result = null;
        try
        {
            helper = getDB(existingHelper);
            Dao objectDao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> b = objectDao.queryBuilder();
            Where where = b.where();
            where.eq("layout", "collection").or().eq("layout", "picture").or().eq("layout", "video");
            where.eq("days", days).and().eq("months", months).and().eq("baby_id", babyId).and().eq("active", true);
            where.and(where, where);
            PreparedQuery<NEvents> query = b.prepare();
            List<NEvents> events = objectDao.query(query);
            if(events != null && events.size() > 0)
            {
                return events;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(existingHelper == null && helper != null)
                helper.close();
        }
        return result;
    }

    /**
     * Like getEventByMD, but selects by the created_at date instead of the stored months and days.
     */
    public List<NEvents> getEventByDate(OfflineDataCacheHelperOrm existingHelper, long dateMill, long babyId){
        int[] ymd = DateHelper.getDateByYMDHMS(dateMill);
        Calendar cal = Calendar.getInstance();
        // ymd[1] is reduced by one because Calendar months start at zero; the range runs from that
        // local midnight up to, but not including, 24 hours later.
        cal.set(ymd[0], ymd[1] - 1, ymd[2], 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);

        OfflineDataCacheHelperOrm helper = null;
        List<NEvents> result = null;
        try
        {
            helper = getDB(existingHelper);
            Dao objectDao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> b = objectDao.queryBuilder();
            Where where = b.where();
            where.eq("layout", "collection").or().eq("layout", "picture").or().eq("layout", "video");
            where.eq("baby_id", babyId)
                    .and().ge("created_at", cal.getTime()).and().lt("created_at", new Date(cal.getTimeInMillis() + 24*60*60*1000)).and().eq("active", true);
            where.and(where, where);
            PreparedQuery<NEvents> query = b.prepare();
            List<NEvents> events = objectDao.query(query);
            if(events != null && events.size() > 0)
            {
                return events;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(existingHelper == null && helper != null)
                helper.close();
        }
        return result;
    }

    /**
     * Counts active events of the baby of every layout, milestones included; returns 0 on failure.
     */
    @Override
    public long getAllEventsCount(long babyId){
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao objectDao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> b = objectDao.queryBuilder();
            Where where = b.where();
            where.eq("baby_id", babyId).and().eq("active", true);
            return b.countOf();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if(helper != null)
                helper.close();
        }
    }

    /**
     * Returns taken_at_gmt of the newest active event that is neither a milestone nor of the
     * soltefen_team relation, or 0 when none exists. A null babyId or -1 searches all babies.
     */
    @Override
    public long getLatestEventTakenAtGMT(Long babyId)
    {
        long takenAtGmt = 0;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventsDao = helper.getNEventsDao();
            QueryBuilder eventsBuilder = eventsDao.queryBuilder();
            Where eventsWhere = eventsBuilder.where();
            eventsWhere.ne("layout", "milestone").and().ne("relations", Global.getString(R.string.soltefen_team)).and().eq("active", true);
            if(babyId != null && babyId != -1L)
            {
                eventsWhere.and().eq("baby_id", babyId);
            }
            // Descending order with limit 1 leaves only the newest row.
            eventsBuilder.orderBy("taken_at_gmt", false).limit(1L);
            List<NEvents> ret = eventsDao.query(eventsBuilder.prepare());
            if(ret.size() > 0)
            {
                takenAtGmt = ret.get(0).taken_at_gmt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(helper != null)
                helper.close();
        }

        return takenAtGmt;
    }

    /**
     * Builds the list of timeline sections for the baby. Each non-zero stored months value of a
     * non-milestone event is kept as it is when negative and raised by 12 otherwise, so 3 gives 15
     * and -2 stays -2; rows with months 0 then add 0 when their days value is 0 and 12 when it is
     * positive.
     */
    @Override
    public List<Integer> getAllEventsMonths(long babyId){
        List<Integer> lstMonths = new ArrayList<Integer>();
        OfflineDataCacheHelperOrm helper = null;
        try{
            Baby baby = BabyProvider.getInstance().getBabyById(babyId);
            // ONLY THOSE AFTER [currentTimeline].
            long currentTimeline = baby.deleted_before * 1000L;

            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            String sql2 = "select DISTINCT months from events where baby_id = ? and active = 1 and months != 0 and layout != 'milestone' and taken_at_gmt > ? order by months desc";
            String[] args2 = {babyId + "", currentTimeline + ""};
            GenericRawResults<String[]> result2 = eventDao.queryRaw(sql2, args2);
            List<String[]> months = result2.getResults();
            for(String[] ret: months)
            {
                // Raw results come back as strings, so each column is parsed; the query's
                // descending order is kept within this first group.
                int month = Integer.valueOf(ret[0]);
                if(month < 0)
                    lstMonths.add(month);
                else
                    lstMonths.add(month + 12);
            }
            String sql1 = "select DISTINCT days from events where baby_id = ? and active = 1 and months = 0 and taken_at_gmt > ? order by months desc";
            String[] args1 = {babyId + "", currentTimeline + ""};
            GenericRawResults<String[]> result1 = eventDao.queryRaw(sql1, args1);
            List<String[]> days = result1.getResults();
            for(String[] ret: days)
            {
                // Negative days values add nothing, and 0 and 12 are each added at most once,
                // after all month entries.
                int day = Integer.valueOf(ret[0]);
                if(day < 0)
                    continue;
                else if(day == 0)
                {
                    if(!lstMonths.contains(0))
                        lstMonths.add(0);
                }
                else if(day > 0)
                {
                    if(!lstMonths.contains(12))
                        lstMonths.add(12);          //You don't know the original one is 1-11 or 12,13,14..
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return lstMonths;
    }

    /**
     * Lists active non-milestone events of the baby, newest first, hiding some by the baby's
     * account state. Returns null on failure.
     */
    @Override
    public List<NEvents> getAllEventsByBabyId(long babyId){
        OfflineDataCacheHelperOrm helper = null;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao dao = helper.getNEventsDao();
            QueryBuilder<NEvents,String> b = dao.queryBuilder();
            Where<NEvents, String> where = b.where();
            where.and(where.eq("baby_id", babyId), where.eq("active", true));
            where.and().notIn("layout", "milestone");

            Baby baby = BabyProvider.getInstance().getBabyById(babyId);
            if(baby != null)
            {
                // A non-VIP baby with a deleted_before cut-off sees only events taken at or after
                // that moment in milliseconds; otherwise, when Global.isNoView holds and both VIP
                // dates are set, only events taken after vip_end_at or before vip_start_at remain.
                if(!baby.isVipAccount() && baby.deleted_before > 0)
                {
                    where.and().ge("taken_at_gmt", baby.deleted_before * 1000L);
                }
                else if(Global.isNoView(babyId) && baby.vip_start_at != null && baby.vip_end_at != null)
                {
                    where.and(where, where.or(where.gt("taken_at_gmt", baby.vip_end_at.getTime()), where.lt("taken_at_gmt", baby.vip_start_at.getTime())));
                }
            }

            b.orderBy("taken_at_gmt", false);

            return dao.query(b.prepare());
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return null;
    }

    /**
     * Same filters and ordering as getAllEventsByBabyId, capped at limit rows counted after
     * sorting newest first.
     */
    public List<NEvents> getTopEventsByBabyId(long babyId, int limit){
        OfflineDataCacheHelperOrm helper = null;
        try{
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao dao = helper.getNEventsDao();
            QueryBuilder<NEvents,String> b = dao.queryBuilder();
            Where<NEvents, String> where = b.where();
            where.and(where.eq("baby_id", babyId), where.eq("active", true));
            where.and().notIn("layout", "milestone");

            Baby baby = BabyProvider.getInstance().getBabyById(babyId);
            if(baby != null)
            {
                if(!baby.isVipAccount() && baby.deleted_before > 0)
                {
                    where.and().ge("taken_at_gmt", baby.deleted_before * 1000L);
                }
                else if(Global.isNoView(babyId) && baby.vip_start_at != null && baby.vip_end_at != null)
                {
                    where.and(where, where.or(where.gt("taken_at_gmt", baby.vip_end_at.getTime()), where.lt("taken_at_gmt", baby.vip_start_at.getTime())));
                }
            }

            b.limit((long) limit);
            b.orderBy("taken_at_gmt", false);

            return dao.query(b.prepare());
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != helper)
                helper.close();
        }
        return null;
    }

    /**
     * Cuts a list down to its first visibleCount distinct days, using timeline_visibility for a
     * buddy and friend_visibility otherwise; a negative count returns the input list itself.
     */
    private List<NEvents> filterBuddyContent(Baby baby, List<NEvents> original) {
        int visibleCount = baby.isBuddy() ? baby.timeline_visibility : baby.friend_visibility;
        if(visibleCount < 0) return original;

        // Group events by day, keeping at most visibleCount days
        SparseArray<List<NEvents>> arrays = new SparseArray<>();
        for(NEvents event: original)
        {
            int key = DateHelper.getYearDayKey(event.taken_at_gmt);
            List<NEvents> sub = arrays.get(key);
            if(sub != null)
                sub.add(event);
            else {
                // Meeting an unseen day once the limit is full ends the scan, so later events are
                // dropped even if they fall on a day already kept; a count of 0 therefore gives an
                // empty list.
                if(arrays.size() == visibleCount)
                    break;
                List<NEvents> eventsList = new ArrayList<>();
                eventsList.add(event);
                arrays.put(key, eventsList);
            }
        }

        List<NEvents> result = new ArrayList<>();
        // SparseArray walks its keys in ascending order, so the result is grouped by day key, not
        // in the input order.
        for(int i=0;i<arrays.size();i++)
        {
            result.addAll(arrays.valueAt(i));
        }
        return result;
    }

    /**
     * Returns every active collection, picture or video event of the baby in no set order, or null
     * on failure.
     */
    @Override
    public List<NEvents> getAllMediaEvents(long babyId)
    {
        OfflineDataCacheHelperOrm helper = null;
        try
        {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao dao = helper.getNEventsDao();
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq("baby_id", babyId).and().eq("active", true).and()
                    .in("layout", "collection"
                                ,"picture"
                                ,"video");
            return dao.query(qb.prepare());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(null != helper)
                helper.close();
        }
        return null;
    }

    /**
     * Adds pictures_count and videos_count of the active row with this id, e.g. 4 pictures and 2
     * videos give 6; a missing or inactive row gives 0.
     */
    public int getEventsIncludeMomentCount(String eventId)
    {
        OfflineDataCacheHelperOrm helper = null;
        int result = 0;
        try
        {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao eventDao = helper.getNEventsDao();
            String sql = "select pictures_count, videos_count from events where id = ? and active = 1";
            String[] args = {eventId};
            GenericRawResults rawResults = eventDao.queryRaw(sql, args);
            for (Iterator<String[]> iterator = rawResults.getResults().iterator(); iterator.hasNext();) {
                String[] line = iterator.next();

                // A null or non-numeric column throws inside the loop, which is caught, and the
                // sum reached so far is returned.
                result += Integer.valueOf(line[0]);
                result += Integer.valueOf(line[1]);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(null != helper)
                helper.close();
        }
        return result;
    }

}
