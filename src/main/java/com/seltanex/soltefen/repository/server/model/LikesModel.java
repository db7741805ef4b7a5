/*
 * Stores one like as a row of the ORMLite table "likes"; Gson also fills it from server JSON.
 */
package com.seltanex.soltefen.repository.server.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "likes")
public class LikesModel {
    @DatabaseField(id = true)
    public long id;
    @DatabaseField
    public String type;     //"like"/"red"
    @DatabaseField
    public long user_id;
    @DatabaseField
    public String display_name;
    @DatabaseField
    public String collection_id;        //babyId
    /**
     * Gson fills event_id from the JSON key likable_id.
     */
    @DatabaseField
    @SerializedName("likable_id")
    public String event_id;
    @DatabaseField
    public String profile_picture;
    @DatabaseField
    public boolean anonymous;           //匿名赞
    @DatabaseField
    public Date created_at;

    /**
     * This is not a DatabaseField, so it is not stored. It starts as true on every object,
     * including objects loaded from the table.
     */
    public boolean active = true;

    public LikesModel() {
    }

    public boolean isLike(){
        return "like".equals(type);
    }
}
