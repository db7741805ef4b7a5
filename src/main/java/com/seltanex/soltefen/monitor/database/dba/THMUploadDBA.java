/*
 * Keeps one row per upload batch, holding its file count, and sums or counts those rows for
 * reports. record inserts a row and then trims the table to the newest 10000 by time, the same way
 * the launch table is trimmed. The query methods select rows whose time is strictly after
 * timeFrame.
 */
package com.seltanex.soltefen.monitor.database.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.seltanex.soltefen.monitor.database.MonitorORM;
import com.seltanex.soltefen.monitor.upload.beans.THMonitorUploadEvent;
import com.seltanex.soltefen.repository.db.dba.BaseDBA;

import java.util.List;

public class THMUploadDBA extends BaseDBA<THMonitorUploadEvent, Long, MonitorORM> {

    @Override
    public MonitorORM getOrm() {
        return MonitorORM.getHelper();
    }

    @Override
    public Dao<THMonitorUploadEvent, Long> getDao(MonitorORM ormHelper) throws Exception {
        return MonitorORM.getHelper().getUploadEventDao();
    }

    /**
     * Failures in the insert or the trim are swallowed.
     */
    public void record(int fileCount) {
        try {
            addData(new THMonitorUploadEvent(fileCount));
            deleteMoreData();
        }catch (Throwable t) {
        }
    }

    private void deleteMoreData() throws Throwable{
        // The 10001st newest row marks the cutoff; it and all rows with time at or before it are
        // removed.
        List<THMonitorUploadEvent> deleteFromEvent = getDao(getOrm()).queryBuilder().orderBy("time", false).offset(10000l).limit(1l).query();
        if(deleteFromEvent != null && !deleteFromEvent.isEmpty()) {
            DeleteBuilder<THMonitorUploadEvent, Long> deleteBuilder = getDao(getOrm()).deleteBuilder();
            deleteBuilder.where().le("time", deleteFromEvent.get(0).time);
            deleteBuilder.delete();
        }
    }

    /**
     * Any stored row counts as an upload having happened; a query failure yields false.
     */
    public boolean hasUploaded() {
        boolean b = false;
        try {
            b = getDao(getOrm()).countOf() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    public int getUploadTimes(long timeFrame) throws Exception {
        return (int) getDao(getOrm()).queryBuilder().where().gt("time", timeFrame).countOf();
    }

    /**
     * Adds file_count over each matching row, so 3 uploads of 2, 5 and 1 files give 8; no rows
     * give 0.
     */
    public int getTotalUploadFileCounts(long timeFrame) throws Exception {
        List<THMonitorUploadEvent> events = getDao(getOrm()).queryBuilder().where().gt("time", timeFrame).query();
        int count = 0;
        if(events != null) {
            for(THMonitorUploadEvent e : events) {
                count += e.file_count;
            }
        }

        return count;
    }

    /**
     * Unlike the launch report, this returns text with zero counts when nothing matches; null
     * comes back only after a thrown error.
     */
    public String getReport(long timeFrame) {
        try {
            List<THMonitorUploadEvent> events = getDao(getOrm()).queryBuilder().where().gt("time", timeFrame).query();
            int uploadFileCount = 0;
            if(events != null) {
                for(THMonitorUploadEvent e : events) {
                    uploadFileCount += e.file_count;
                }
            }

            return "上传:" + (events != null ? events.size() : 0) + "次，上传文件:" + uploadFileCount + "个";
        } catch (Throwable e) {
        }
        return null;
    }
}
