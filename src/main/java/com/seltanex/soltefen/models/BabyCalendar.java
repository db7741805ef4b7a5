/*
 * Stores one picture placed on a calendar page as a row of the ORMLite calendar table and exposes
 * it through UploadFileInterface, so upload code can handle it like other uploadable items. The
 * long constructor builds a new local item: it records page, offsets, size and orientation, gives
 * it a fresh UUID used as both id and client id, and copies the current user id and the baby's
 * birthday and relation. Upload progress lives in the state string, which starts at
 * wait_for_upload and counts as done only once it reads uploaded. The media-type checks report a
 * picture, and the video and audio getters return null or zero.
 */
package com.seltanex.soltefen.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;

import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "calendar")
public class BabyCalendar implements UploadFileInterface {
    /**
     * Primary key of the row; a random UUID string for items made by the long constructor.
     */
    @DatabaseField(id=true)
    public String id;

    @DatabaseField()
    public String client_id;

    /**
     * Upload state; new items start waiting, and isUploadDone compares it with the exact literal
     * uploaded.
     */
    @DatabaseField()
    public String state = "wait_for_upload";

    @DatabaseField()
    public String type = "picture";

    /**
     * Picture reference handed to ImageLoaderHelper together with service; it starts equal to path
     * and can be replaced through setPicture while path keeps the local file.
     */
    @DatabaseField()
    public String picture;

    @DatabaseField()
    public long remote_id;

    @DatabaseField()
    public long user_id;

    @DatabaseField()
    public long baby_id;

    @DatabaseField()
    public long taken_at_gmt;

    @DatabaseField()
    public String path;

    @DatabaseField()
    public String content;

    @DatabaseField()
    public Date created_at;

    @DatabaseField()
    public String service;

    /**
     * Indexed column, set from calId in the long constructor.
     */
    @DatabaseField(index = true)
    public String calendar_id;

    @DatabaseField()
    public int page;

    @DatabaseField()
    public float offset_x;

    @DatabaseField()
    public float offset_y;

    @DatabaseField()
    public int picture_width;

    @DatabaseField()
    public int picture_height;

    @DatabaseField()
    public String birthday;

    @DatabaseField()
    public String relation;

    @DatabaseField()
    public boolean is_local;

    @DatabaseField()
    public int orientation;

    /**
     * No-argument constructor that ORMLite needs to build instances when it reads rows.
     */
    public BabyCalendar() {}

    public BabyCalendar(String calId, long baby_id, String path, int page, float offsetX, float offsetY, int picture_width, int picture_height, long taken_at_gmt, int orientation) {
        this.calendar_id = calId;
        this.path = path;
        picture = path;
        this.page = page;
        offset_x = offsetX;
        offset_y = offsetY;
        this.picture_width = picture_width;
        this.picture_height = picture_height;
        this.taken_at_gmt = taken_at_gmt;
        this.orientation = orientation;
        id = UUID.randomUUID().toString();
        // client_id takes the same UUID as id, so a new local item carries one identifier in both
        // roles.
        client_id = id;
        user_id = UserProvider.getUserId();
        this.baby_id = baby_id;
        // Each of these lines fetches the baby from BabyProvider by baby_id, so baby_id has to be
        // assigned before both lookups.
        birthday = BabyProvider.getInstance().getBabyById(this.baby_id).birthday;
        relation = BabyProvider.getInstance().getBabyById(this.baby_id).relation;
        is_local = true;
    }

    @Override
    public int setOrientation(int orientation) {
        this.orientation = orientation;
        return this.orientation;
    }

    @Override
    public boolean isUploadDone() {
        // Calling equals on the literal keeps a null state from throwing and simply reports not
        // done.
        return "uploaded".equals(state);
    }

    @Override
    public long getDduration() {
        return 0;
    }

    @Override
    public String getVideoPath() {
        return null;
    }

    @Override
    public String getAudioPath() {
        return null;
    }

    @Override
    public boolean isLocal() {
        return is_local;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getClientId() {
        return client_id;
    }

    @Override
    public synchronized void setState(String state) {
        this.state = state;
    }

    @Override
    public String getPicture() {
        // Combines service and picture through ImageLoaderHelper; getRealPicture returns picture
        // without that step.
        return ImageLoaderHelper.getPictureWithService(service, picture);
    }

    @Override
    public String getPicture(int squarePixels) {
        return ImageLoaderHelper.getPictureWithService(service, picture, squarePixels);
    }

    @Override
    public boolean isPicture() {
        return true;
    }

    @Override
    public boolean isText() {
        return false;
    }

    @Override
    public boolean isRichText() {
        return false;
    }

    @Override
    public boolean isBeautyNMoment() {
        return false;
    }

    @Override
    public String getRealPicture() {
        return picture;
    }

    @Override
    public boolean isAudio() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isFailed() {
        return false;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String getLocalResPath() {
        return path;
    }

    @Override
    public void setDduration(long duration) {

    }

    @Override
    public void setVideoPath(String path) {

    }

    @Override
    public void setAudioPath(String path) {

    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public long getBabyId() {
        return baby_id;
    }

    @Override
    public Date getCreated_at() {
        return created_at;
    }

    @Override
    public long getTaken_at_gmt() {
        return 0;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public String getEventId() {
        return null;
    }

    @Override
    public void setPicture(String path) {
        this.picture = path;
    }

    @Override
    public void setService(String service) {

    }

    @Override
    public String getAndroidQPath() {
        return null;
    }

    @Override
    public String getParentMomentId() {
        return null;
    }
}
