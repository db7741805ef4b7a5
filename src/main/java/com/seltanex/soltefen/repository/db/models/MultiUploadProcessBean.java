/*
 * ORMLite record of a multipart upload to S3. It links a source file, and the intermediate file
 * made from it, to the server key they are uploaded to. The constructor records both file sizes
 * and the current time as they were when the record was made.
 */
package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.Date;

import velvenor.freedom.os.io.FileUtils;

/**
 * s3分段上传记录
 */
@DatabaseTable(tableName = "MultiUploadInfo")
public class MultiUploadProcessBean {
    /**
     * Assigned by ORMLite on insert, so a new bean holds 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    public long id;//主键id

    @DatabaseField
    public boolean is_uploaded;//是否上传完成

    @DatabaseField
    public String server_file_key;//上传到服务器的路径key

    @DatabaseField
    public String local_file_path;//原文件路径

    @DatabaseField
    public String local_process_file_path;//创建的中间文件

    @DatabaseField
    public long local_file_size;//原文件的长度

    @DatabaseField
    public long local_process_file_size;//临时处理文件的长度

    @DatabaseField
    @Deprecated
    public int task_id;//上传分块所处的taskid

    @DatabaseField
    public java.util.Date upload_date;

    public MultiUploadProcessBean() {
    }

    /**
     * Each size is read only if its file exists and is 0 otherwise. upload_date is set to now.
     */
    public MultiUploadProcessBean(String server_file_key, String local_file_path, String local_process_file_path) {
        this.server_file_key = server_file_key;
        this.local_file_path = local_file_path;
        this.local_process_file_path = local_process_file_path;
        if(FileUtils.isFileExists(local_file_path)) {
            this.local_file_size = new File(local_file_path).length();
        }else{
            this.local_file_size = 0;

        }
        if(FileUtils.isFileExists(local_process_file_path)) {
            this.local_process_file_size = new File(local_process_file_path).length();
        }else{
            this.local_process_file_size = 0;
        }
        this.upload_date = new Date();
    }

}
