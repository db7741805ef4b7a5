/*
 * Upload time row for a baby and a client, keyed by a string id.
 */
package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "upload_time")
public class UploadTimeDTO implements Comparable<UploadTimeDTO>{
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public long baby_id;
    @DatabaseField
    public long time;
    @DatabaseField
    public String client_id;

    /**
     * Orders by time ascending, and Long.compare avoids subtraction overflow. Times 5 and 9 give a
     * negative result.
     */
    @Override
    public int compareTo(UploadTimeDTO o) {
        return Long.compare(this.time, o.time);
    }
}
