/*
 * Holds the timing, network, endpoint, MIME type, size and outcome of one file upload as an
 * uploadStateMonitor row.
 */
package com.seltanex.soltefen.monitor.upload.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.repository.server.model.BasicModel;
import com.soltefen.thcommon.util.NetworkUtils;

//上传 的 状态和时长 统计
@DatabaseTable(tableName = "uploadStateMonitor")
public class UploadStateMonitorBean extends BasicModel {

    @DatabaseField
    public long start_time;

    @DatabaseField
    public long end_time;

    @DatabaseField
    public String network_type;//WIFI 或 MOBILE

    @DatabaseField
    public String endpoint;// 文件上传至服务器的端点

    @DatabaseField
    public String file_mime_type;//文件类型

    @DatabaseField
    public long file_size;//文件大小

    /**
     * Primary key, so every record for the same file URL has the same key.
     */
    @DatabaseField(id = true, index = true)
    public String file_url;

    /**
     * Starts as true and is stored as true unless it is changed before saving.
     */
    @DatabaseField
    public boolean one_step_upload = true;//是否一步上传成功

    //上传结果，也可能是错误信息
    @DatabaseField
    public String state_code;

    public UploadStateMonitorBean(){}

    /**
     * Records start_time as now. end_time stays 0 and state_code stays null until they are
     * assigned.
     */
    public UploadStateMonitorBean(String end_point, String mime_type, long size, String pathUrl){
        start_time = System.currentTimeMillis();
        // Unlike the launch event, no network at all is recorded here as MOBILE, not null.
        network_type = NetworkUtils.isWifiAvailable() ? "WIFI" : "MOBILE";
        endpoint = end_point;
        file_mime_type = mime_type;
        file_size = size;
        file_url = pathUrl;
    }
}
