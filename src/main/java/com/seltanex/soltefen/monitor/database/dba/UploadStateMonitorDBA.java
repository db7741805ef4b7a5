/*
 * Tracks upload state per file, keyed by file_url, and derives quality statistics from it. One
 * shared instance, created lazily through a holder class, is reached via getInstance. addData
 * stores a record and prunes entries older than 30 days. setUploadFinish and setUploadError later
 * stamp end_time or state_code on the row with the same file_url from a new thread, and
 * queryRecentlyData reads on a background thread before handing the list to the main thread.
 * getReport runs synchronously, combining the private rate, speed and average helpers into one
 * text.
 */
package com.seltanex.soltefen.monitor.database.dba;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.monitor.database.MonitorORM;
import com.seltanex.soltefen.monitor.upload.beans.UploadStateMonitorBean;
import com.seltanex.soltefen.repository.db.dba.BaseDBA;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.sql.SQLException;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadStateMonitorDBA extends BaseDBA<UploadStateMonitorBean, String, MonitorORM> {

    /**
     * The nested class is initialized only on the first getInstance call, and the JVM runs class
     * initialization once, so all callers share one instance.
     */
    private static final class HolderClass{
        private static final UploadStateMonitorDBA INSTANCE = new UploadStateMonitorDBA();
    }

    public static UploadStateMonitorDBA getInstance(){
        return HolderClass.INSTANCE;
    }

    @Override
    public MonitorORM getOrm() {
        return MonitorORM.getHelper();
    }

    @Override
    public Dao<UploadStateMonitorBean, String> getDao(MonitorORM ormHelper) {
        return MonitorORM.getHelper().getUploadStateMonitorDAO();
    }

    @Override
    public void addData(UploadStateMonitorBean data) {
        try {
            Dao<UploadStateMonitorBean, String> dao = getDao(getOrm());

            // An existing row for the same file_url means this file is being stored again, so the
            // new record is flagged as not a one-step upload; the one-step rate, speed and average
            // figures all exclude such rows.
            UploadStateMonitorBean oldData = dao.queryForId(data.file_url);
            if(oldData != null) {
                data.one_step_upload = false;
            }
            super.addData(data);

            //只存储最近一个月的数据
            DeleteBuilder<UploadStateMonitorBean, String> delBuilder = dao.deleteBuilder();
            // The cutoff is now minus 2,592,000,000 ms (30 days of 86,400,000 ms); rows whose
            // start_time is at or before it are deleted on every add.
            delBuilder.where().le("start_time", System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 30));
            delBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty keys are ignored; otherwise the update runs on a new thread and the caller
     * does not wait for it, so end_time is the time at which the update actually runs.
     */
    public void setUploadFinish(String key) {
        if (TextUtils.isEmpty(key)) return;

        Single.just(key).map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {
                Dao<UploadStateMonitorBean, String> dao = getDao(getOrm());
                try {
                    UpdateBuilder<UploadStateMonitorBean, String> updateBuilder = dao.updateBuilder();
                    // Uses the captured key rather than the mapped value s, which holds the same
                    // string.
                    updateBuilder.where().eq("file_url", key);
                    updateBuilder.updateColumnValue("end_time", System.currentTimeMillis());
                    return updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return 0;
            }
        }).subscribeOn(Schedulers.newThread())
                .subscribe(new BaseRxSubscriber<Integer>());
    }

    /**
     * Follows the same asynchronous flow as setUploadFinish; once a row has a non-null state_code,
     * it drops out of the success counts used by getReport.
     */
    public void setUploadError(String key, String errorCode) {
        if (TextUtils.isEmpty(key)) return;

        Single.just(key).map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {
                Dao<UploadStateMonitorBean, String> dao = getDao(getOrm());
                try {
                    UpdateBuilder<UploadStateMonitorBean, String> updateBuilder = dao.updateBuilder();
                    updateBuilder.where().eq("file_url", key);
                    updateBuilder.updateColumnValue("state_code", errorCode);
                    return updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }).subscribeOn(Schedulers.newThread())
                .subscribe(new BaseRxSubscriber<Integer>());
    }

    /**
     * Fetches the dataCount rows with the latest start_time off the main thread, then calls
     * callback.dataLoadSuccess on the Android main thread; a null callback simply drops the
     * result.
     */
    public void queryRecentlyData(final int dataCount, final DataCallback<List<UploadStateMonitorBean>> callback) {
        Single.just(dataCount).map(new Func1<Integer, List<UploadStateMonitorBean>>() {
            @Override
            public List<UploadStateMonitorBean> call(Integer integer) {
                Dao<UploadStateMonitorBean, String> dao = getDao(getOrm());
                try {
                    return dao.queryBuilder().orderBy("start_time", false).limit(Long.valueOf(dataCount)).query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<UploadStateMonitorBean>>() {
                    @Override
                    public void onNext(List<UploadStateMonitorBean> uploadStateMonitorBeen) {
                        if(callback != null) callback.dataLoadSuccess(uploadStateMonitorBeen);
                    }
                });
    }

    public long getReportCount() {
        try {
            Dao<UploadStateMonitorBean, String> dao = getDao(getOrm());
            return dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Failures in the total count, speed and average queries propagate to the caller, while the
     * rate helpers swallow theirs and yield 0.
     */
    public String getReport() throws Throwable {
        StringBuffer content = new StringBuffer();

        Dao<UploadStateMonitorBean, String> dao = getDao(getOrm());

        content.append("采集数据:" + dao.countOf() + "条 ");

        //一次成功率
        int rate = (int) (getOneStepUploadRate(dao) * 100);
        // Ratios are cut to two decimals by truncation: 0.876 becomes 87 and prints as 0.87. A
        // result of 0, including anything under 0.01 or an empty table, prints the not-enough-data
        // text instead.
        content.append("一次成功率:" + (rate != 0 ? (rate / 100.0) : "数据不足") + " ");

        //上传速度
        long oneDayUploadSpeed = getUploadSpeedByTime(1000 * 60 * 60 * 24, dao);
        content.append("一天内上传速度:" + (oneDayUploadSpeed == 0 ? "数据不足" : StringHelper.formatFileSize(oneDayUploadSpeed)) + "/s ");
        long weekUploadSpeed = getUploadSpeedByTime(1000 * 60 * 60 * 24 * 7, dao);
        content.append("一周内上传速度:" + (weekUploadSpeed == 0 ? "数据不足" : StringHelper.formatFileSize(weekUploadSpeed)) + "/s ");

        //wifi上传率
        rate = (int) (getWifiUsedRate(dao) * 100);
        // The picture and video ratios that follow truncate the same way, but they print even when
        // zero, with no placeholder.
        content.append("\nWIFI上传率:" + (rate != 0 ? (rate / 100.0) : "数据不足") + " ");

        //照片视频率
        content.append("照片/视频率:" + ((int) (getPictureRate(dao) * 100)) / 100.0 + ":" + (int) (getVideoRate(dao) * 100) / 100.0 + " ");

        //平均上传时间和大小
        Long[] avgStat = getAverageUploadTimeAndSize(dao, "image");
        if(avgStat != null) {
            // Averages over 1000 ms print as whole seconds by integer division, so 2500 ms shows
            // as 2s; 1000 ms or less prints in ms.
            content.append("照片Avg上传时间和大小:" + (avgStat[0] > 1000 ? avgStat[0]/1000+"s" : avgStat[0]+"ms") + "/" + StringHelper.formatFileSize(avgStat[1]) + " ");
        }
        avgStat = getAverageUploadTimeAndSize(dao, "video");
        if(avgStat != null) {
            content.append("视频Avg上传时间和大小:" + (avgStat[0] > 1000 ? avgStat[0]/1000+"s" : avgStat[0]+"ms") + "/" + StringHelper.formatFileSize(avgStat[1]) + " ");
        }

        return content.toString();
    }

    /**
     * Divides successful first attempts (one_step_upload true and no state_code) by all rows; 30
     * of 40 gives 0.75, and an empty table or a query error gives 0.
     */
    private float getOneStepUploadRate(Dao<UploadStateMonitorBean, String> dao) {
        long oneStepUploadCount = 0;
        try {
            oneStepUploadCount = dao.queryBuilder().where().eq("one_step_upload", true).and().isNull("state_code").countOf();
            if(dao.countOf() > 0) {
                return (float) oneStepUploadCount / (float) dao.countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private long getUploadSpeedByTime(long time, Dao<UploadStateMonitorBean, String> dao) throws SQLException {
        QueryBuilder<UploadStateMonitorBean, String> builder = dao.queryBuilder();
        // Keeps only rows that started within the window, finished, uploaded in one step, have a
        // size and carry no error code; at most 100 are read, with no ordering set.
        builder.where().ge("start_time", System.currentTimeMillis() - time).and().gt("end_time", 0).and().eq("one_step_upload", true).and().gt("file_size", 0).and().isNull("state_code");
        builder.limit(100l);

        List<UploadStateMonitorBean> list = builder.query();
        if(list != null) {
            long uploadTime = 0;
            long uploadFileSize = 0;
            for(UploadStateMonitorBean bean : list) {
                // Rows must also end after they start and exceed 1024 bytes; sizes are truncated
                // to whole KB before summing.
                if(bean.end_time > 0 && bean.end_time > bean.start_time && bean.file_size > 1024) {
                    uploadTime += bean.end_time - bean.start_time;
                    uploadFileSize += bean.file_size / 1024;
                }
            }

            // Speed is KB per whole second, scaled back to bytes. Uploads of 3000 ms and 2500 ms
            // carrying 2000 KB and 1000 KB total 5500 ms, which becomes 5 s; 3000 / 5 = 600 KB,
            // returned as 614400 bytes/s. A total of 1000 ms or less returns 0, which the report
            // shows as lack of data, and it also keeps the divisor at least 1.
            if(uploadTime > 1000) {
                long speed = (long) (uploadFileSize / (uploadTime / 1000));
                return speed*1024;
            }
        }

        return 0;
    }

    private float getWifiUsedRate(Dao<UploadStateMonitorBean, String> dao) {
        long wifiUsedCount = 0;
        try {
            // Counts rows whose network_type equals WIFI exactly, across all rows regardless of
            // outcome.
            wifiUsedCount = dao.queryBuilder().where().eq("network_type", "WIFI").countOf();

            if(dao.countOf() > 0) {
                return (float) wifiUsedCount / (float) dao.countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private float getPictureRate(Dao<UploadStateMonitorBean, String> dao) {
        try {
            // LIKE with image/% matches any MIME type starting with image/; rows with other or
            // null types fall in neither the picture rate nor the video rate.
            long total = dao.queryBuilder().where().like("file_mime_type", "image/%").countOf();
            if(dao.countOf() > 0) {
                return (float) total / (float) dao.countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private float getVideoRate(Dao<UploadStateMonitorBean, String> dao) {
        try {
            long total = dao.queryBuilder().where().like("file_mime_type", "video/%").countOf();
            if(dao.countOf() > 0) {
                return (float) total / (float) dao.countOf();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * @return 0: 上传时间（ms）； 1: 文件大小（b）
     */
    private Long[] getAverageUploadTimeAndSize(Dao<UploadStateMonitorBean, String> dao, String mimeTypePre) throws SQLException {
        // Uses the same success filter as the speed calculation, but filters by MIME prefix
        // instead of a time window; it is again capped at 100 rows.
        QueryBuilder<UploadStateMonitorBean, String> builder = dao.queryBuilder();
        builder.where().like("file_mime_type", mimeTypePre+"/%").and().gt("end_time", 0).and().eq("one_step_upload", true).and().gt("file_size", 0).and().isNull("state_code");
        builder.limit(100l);

        List<UploadStateMonitorBean> list = builder.query();
        int count = 0;
        if(list != null) {
            long uploadTime = 0;
            long uploadFileSize = 0;
            for(UploadStateMonitorBean bean : list) {
                if(bean.end_time > 0 && bean.end_time > bean.start_time && bean.file_size > 1024) {
                    uploadTime += bean.end_time - bean.start_time;
                    uploadFileSize += bean.file_size / 1024;
                    ++count;
                }
            }

            // uploadTime grows only when count is incremented, so passing this check means count
            // is at least 1. Four images totalling 8000 ms and 4000 KB give 2000 ms and 1,024,000
            // bytes, and the size moves in whole-KB steps.
            if(uploadTime > 1000) {
                Long[] returns = new Long[2];
                returns[0] = uploadTime / count;
                returns[1] = uploadFileSize * 1024 / count;
                return returns;
            }
        }

        return null;
    }
}
