/*
 * Stores one face-feature record per row of the ORMLite table collection_entity, indexed by
 * user_id. The second constructor fills every column from its arguments and stamps the current
 * time.
 */
package com.belvitro.db.entities

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "collection_entity")
class THAI_CollectionEntity {
    /**
     * generatedId lets the database assign the key when the row is inserted, so the 0 default only
     * marks an entity that has not been saved yet.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    var id:Int = 0
    @DatabaseField(columnName = "user_id", index = true)
    var user_id:String = ""
    @DatabaseField(columnName = "scan_time")
    var scan_time:Long = System.currentTimeMillis()
    @DatabaseField(columnName = "confidence_value")
    var confidence_value:Int? = null
    @DatabaseField(columnName = "face_feature", dataType = DataType.BYTE_ARRAY)
    var face_feature:ByteArray? = null
    @DatabaseField(columnName = "face_age")
    var face_age:Int? = null
    @DatabaseField(columnName = "face_gender")
    var face_gender:String? = null
    @DatabaseField(columnName = "scan_type")
    var scan_type:String? = null

    constructor()


    constructor(
        user_id: String,
        face_feature: ByteArray?,
        face_age: Int?,
        face_gender: String?,
        scan_type: String?,
        confidence_value: Int?
    ):this(){
        this.user_id = user_id
        // scan_time records when the object is built, not when it is saved.
        this.scan_time = System.currentTimeMillis()
        this.confidence_value = confidence_value
        this.face_feature = face_feature
        this.face_age = face_age
        this.face_gender = face_gender
        this.scan_type = scan_type
    }

}
