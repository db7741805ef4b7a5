/*
 * Describes one scanned image as a row of the ORMLite table scanfile, keyed by its path rather
 * than by id. The path-based constructor fills path, scan_type, size and modification time only
 * when the path is a content URI or names an existing file. Otherwise those fields stay null.
 */
package com.belvitro.db.entities

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.File

@DatabaseTable(tableName = "scanfile")
class THAI_ScanFile{
    @DatabaseField(columnName = "id")
    var id:Int = 0
    /**
     * With id = true the path is the primary key, so saving the same path again targets the same
     * row.
     */
    @DatabaseField(columnName = "path", index = true,id = true)
    var path:String? = null
    @DatabaseField
    var size:Long? = null
    @DatabaseField(columnName = "scan_time")
    var scan_time:Long = 0
    @DatabaseField(columnName = "face_count")
    var face_count:Int = 0
    @DatabaseField(columnName = "face_age")
    var face_age:Int? = null
    @DatabaseField(columnName = "face_gender")
    var face_gender:String? = null
    @DatabaseField(columnName = "face_feature", dataType = DataType.BYTE_ARRAY)
    var face_feature:ByteArray? = null
    @DatabaseField(columnName = "face_position")
    var face_position:String? = null
    @DatabaseField(columnName = "scan_type")
    var scan_type:String? = null
    @DatabaseField(columnName = "file_create_time")
    var file_create_time:Long? = null

    constructor(){
        // The no-argument constructor replaces the 0 default with the creation time, and the other
        // constructor inherits this.
        this.scan_time = System.currentTimeMillis()
    }

    constructor(path:String, scan_type:String):this(){
        // A content URI cannot be checked through File, so it is accepted with size and
        // file_create_time left null.
        if(path.startsWith("content://")){
            this.path = path
            this.scan_type = scan_type
        }else{
            val file = File(path)
            // For a file that does not exist, path stays null, which leaves the object without a
            // key.
            if(file.exists()){
                this.path = path
                this.scan_type = scan_type
                this.size = file.length()
                this.file_create_time = file.lastModified()
            }
        }
    }

}
