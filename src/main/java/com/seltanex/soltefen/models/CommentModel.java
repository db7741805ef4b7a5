/*
 * Represents one comment or like, stored as a row of the ORMLite comments table, passed between
 * Android components as a Parcelable and sortable by creation time. The type string tells comment,
 * like and red_like apart, and the target is read from either the likable or the commentable id
 * and type pair. create fills the model from a NotificationV2Model, and createLike copies shared
 * fields into a LikesModel. equals looks only at id while compareTo looks only at created_at, so
 * two entries can be unequal yet compare as 0.
 */
package com.seltanex.soltefen.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;

import java.util.ArrayList;
import java.util.Date;

@DatabaseTable(tableName = "comments")
public class CommentModel implements Parcelable, Comparable<CommentModel> {
    public static final String TYPE_COMMENT     = "comment";
    public static final String TYPE_LIKE        = "like";
    public static final String TYPE_RED_LIKE    = "red_like";

    @DatabaseField()
    public long user_id;

    @DatabaseField()
    public String profile_picture;

    @DatabaseField()
    public Date created_at;

    @DatabaseField()
    public boolean anonymous;

    @DatabaseField(id = true)
    public long id;

    /**
     * Not a database column, so rows read back start at true; createLike copies it into the like
     * model.
     */
    public boolean active = true;
    @DatabaseField()
    public String collection_id;
    @DatabaseField
    public String commentable_type;
    @DatabaseField
    public String likable_type;
    @DatabaseField
    public String commentable_id;
    @DatabaseField
    public String likable_id;

    @DatabaseField()
    public String display_name;

    /**
     * Private and read through getType; the isType checks compare it with the TYPE constants
     * ignoring case.
     */
    @DatabaseField()
    private String type;

    @DatabaseField()
    public String content;

    @DatabaseField()
    public String reply_name;

    @DatabaseField()
    public String notify_to;

    @DatabaseField
    public String atsJson;
    /**
     * Neither a database column nor parcelled, unlike atsJson, which is stored.
     */
    public ArrayList<ATSCommentModel> ats;

    public CommentModel(){}

    public CommentModel(long userId, String displayName){
        user_id = userId;
        display_name = displayName;
    }

    /**
     * Reads the twelve parcelled fields in exactly the order writeToParcel writes them; a change
     * on one side must be mirrored on the other or every later field is misread. created_at,
     * collection_id, notify_to, atsJson and ats are not carried and come back null, while active
     * keeps its initial true.
     */
    protected CommentModel(Parcel in) {
        id = in.readLong();
        user_id = in.readLong();
        type = in.readString();
        anonymous = in.readByte() != 0;
        reply_name = in.readString();
        content = in.readString();
        display_name = in.readString();
        profile_picture = in.readString();
        commentable_type = in.readString();
        likable_type = in.readString();
        commentable_id = in.readString();
        likable_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(user_id);
        dest.writeString(type);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeString(reply_name);
        dest.writeString(content);
        dest.writeString(display_name);
        dest.writeString(profile_picture);
        dest.writeString(commentable_type);
        dest.writeString(likable_type);
        dest.writeString(commentable_id);
        dest.writeString(likable_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

    public String getReply() {
        return reply_name;
    }

    /**
     * True when the author differs from the user id UserProvider reports, so the signed-in user's
     * own comments are not repliable.
     */
    public boolean getRepliable(){
        return UserProvider.getUserId() != getUserId();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDateTime() {
        return created_at;
    }

    public String getRelationship() {
        return display_name;
    }

    public long getUserId() { return user_id;}

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public void setRelationship(String displayName) {
        this.display_name = displayName;
    }

    public boolean isTypeLike(){
        return TYPE_LIKE.equalsIgnoreCase(getType());
    }

    public boolean isTypeRedLike(){
        return TYPE_RED_LIKE.equalsIgnoreCase(getType());
    }

    public boolean isTypeComment(){
        return TYPE_COMMENT.equalsIgnoreCase(getType());
    }

    /**
     * True when either commentable_type or likable_type equals Event in any letter case.
     */
    public boolean isEventComment(){
        return "Event".equalsIgnoreCase(commentable_type) || "Event".equalsIgnoreCase(likable_type);
    }

    /**
     * Gives null for event targets; otherwise the same id as getDataId.
     */
    public String getDataIdForReply() {
        if(isEventComment())
            return null;
        else
            return getDataId();
    }

    /**
     * Prefers likable_id and falls back to commentable_id; TextUtils.isEmpty treats null and empty
     * alike, so an empty likable_id with commentable_id 42 yields 42, and both empty yields null.
     */
    public String getDataId() {
        if(!TextUtils.isEmpty(likable_id))
            return likable_id;
        else if(!TextUtils.isEmpty(commentable_id))
            return commentable_id;
        else
            return null;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(!(obj instanceof CommentModel))
            return false;
        return this.id == ((CommentModel) obj).id;
    }

    /**
     * Equal times return 0. created_at must be non-null on both objects.
     */
    @Override
    public int compareTo(CommentModel model) {
        if(this.created_at.getTime() > model.getDateTime().getTime())
            return 1;
        else if(this.created_at.getTime() < model.getDateTime().getTime())
            return -1;
        else
            return 0;
    }

    public void create(NotificationV2Model model) {
        this.id = model.comment_id;
        // User id, relation and profile picture are copied only when from_user is present.
        if(model.from_user != null){
            this.user_id = Long.valueOf(model.from_user_id);
            this.display_name = model.from_relation;
            this.profile_picture = model.from_profile_picture;
        }
        this.display_name = model.who;

        // reply_name is written only for replies; otherwise any earlier value stays.
        if(model.reply)
            this.reply_name = model.reply_name;

        // time is in seconds: 90 becomes 90000 milliseconds, and the 1000L factor keeps the
        // product in long arithmetic.
        this.created_at = new Date(model.time*1000L);

        this.content = model.content;

        type = model.type;
    }

    /**
     * Builds a like from this entry: event_id comes from commentable_id and type is always like,
     * even when this entry is a red_like.
     */
    public LikesModel createLike() {
        LikesModel model = new LikesModel();
        model.active = active;
        model.anonymous = anonymous;
        model.created_at = created_at;
        model.display_name = display_name;
        model.collection_id = collection_id;
        model.event_id = commentable_id;
        model.profile_picture = profile_picture;
        model.type = TYPE_LIKE;
        model.user_id = user_id;
        return model;
    }
}
