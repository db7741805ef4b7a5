/*
 * Stores one upload batch as an uploadMonitor row, with its file count, keyed by creation time in
 * milliseconds.
 */
package com.seltanex.soltefen.monitor.upload.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "uploadMonitor")
public class THMonitorUploadEvent {

    @DatabaseField(id = true, index = true)
    public long time;

    @DatabaseField
    public int file_count;

    /**
     * Leaves time and count at zero; ORMLite needs this constructor when it reads rows.
     */
    public THMonitorUploadEvent(){}

    public THMonitorUploadEvent(int count){
        time = System.currentTimeMillis();
        file_count = count;
    }

}
