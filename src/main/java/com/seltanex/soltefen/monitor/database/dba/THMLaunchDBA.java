/*
 * Stores one row per app launch through the monitor ORM helper and answers count and report
 * queries over those rows. record inserts a new launch event, then trims the table so only the
 * newest 10000 by time remain. The read methods filter on the time column, counting or listing
 * rows strictly newer than an instant the caller supplies.
 */
package com.seltanex.soltefen.monitor.database.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.seltanex.soltefen.monitor.database.MonitorORM;
import com.seltanex.soltefen.monitor.event.beabs.THMonitorLaunchEvent;
import com.seltanex.soltefen.repository.db.dba.BaseDBA;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class THMLaunchDBA extends BaseDBA<THMonitorLaunchEvent, Long, MonitorORM> {

    @Override
    public MonitorORM getOrm() {
        return MonitorORM.getHelper();
    }

    @Override
    public Dao<THMonitorLaunchEvent, Long> getDao(MonitorORM ormHelper) throws Exception {
        return MonitorORM.getHelper().getLaunchEventDao();
    }

    /**
     * Inserts and then trims; any failure in either step is swallowed, so callers get no signal
     * that a launch went unrecorded.
     */
    public void record() {
        try {
            addData(new THMonitorLaunchEvent());
            deleteMoreData();
        }catch (Throwable t) {
        }
    }

    private void deleteMoreData() throws Throwable{
        // Sorting newest-first with offset 10000 returns the 10001st newest row; if it exists,
        // every row with time at or before it is deleted, including others sharing that exact
        // time, leaving at most 10000.
        List<THMonitorLaunchEvent> deleteFromEvent = getDao(getOrm()).queryBuilder().orderBy("time", false).offset(10000l).limit(1l).query();
        if(deleteFromEvent != null && !deleteFromEvent.isEmpty()) {
            DeleteBuilder<THMonitorLaunchEvent, Long> deleteBuilder = getDao(getOrm()).deleteBuilder();
            deleteBuilder.where().le("time", deleteFromEvent.get(0).time);
            deleteBuilder.delete();
        }
    }

    public long getLatestLaunchDate() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long toDayStart = calendar.getTimeInMillis();
        // Takes the newest launch at or before today's midnight, taken from local time with hour,
        // minute, second and millisecond zeroed. Launches made today are skipped, and 0 means no
        // earlier launch exists.
        THMonitorLaunchEvent event = getDao(getOrm()).queryBuilder().orderBy("time", false).where().le("time", toDayStart).queryForFirst();
        if(event != null)
            return event.time;
        else
            return 0;
    }

    public long getTotalLaunchTimes() throws Exception {
        return getDao(getOrm()).countOf();
    }

    /**
     * Counts rows with time strictly after timeFrom; the long count is narrowed to int.
     */
    public int getLaunchTimes(long timeFrom) throws Exception {
        return (int) getDao(getOrm()).queryBuilder().where().gt("time", timeFrom).countOf();
    }

    /**
     * Returns null when no launch is newer than timeFrom or when a query fails.
     */
    public String getReportByDay(long timeFrom) {
        try {
            List<THMonitorLaunchEvent> events = getDao(getOrm()).queryBuilder().where().gt("time", timeFrom).query();
            int launchTimes = 0;
            int launchNetTypeWifi = 0;
            int launchNetTypeMobile = 0;
            if (events != null && !events.isEmpty()) {
                launchTimes=events.size();
                Iterator<THMonitorLaunchEvent> it = events.iterator();
                while (it.hasNext()) {
                    THMonitorLaunchEvent l = it.next();

                    // Launches whose network_type is neither WIFI nor MOBILE add to the total
                    // only; for example 5 launches with 3 WIFI, 1 MOBILE and 1 other give counts
                    // of 5, 3 and 1.
                    if("WIFI".equals(l.network_type)) {
                        ++launchNetTypeWifi;
                    }else if("MOBILE".equals(l.network_type)) {
                        ++launchNetTypeMobile;
                    }
                }

                return "启动" + launchTimes + "次，使用WIFI:" + launchNetTypeWifi + "次，4G:" + launchNetTypeMobile+ "次";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
