/*
 * Table row linking an integer primary key to a path on the server, so saving the same id again
 * refers to the same row.
 */
package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cache_info")
public class S3UploadCacheDTO {
    @DatabaseField(id = true)
    public Integer id;
    @DatabaseField
    public String server_path;

    public S3UploadCacheDTO() {}

    public S3UploadCacheDTO(Integer id, String serverPath) {
        this.id = id;
        this.server_path = serverPath;
    }
}
