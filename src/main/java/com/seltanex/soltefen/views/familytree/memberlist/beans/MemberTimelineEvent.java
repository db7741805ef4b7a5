/*
 * Timeline row for an NEvents record. The constructor maps the record's layout string to
 * TYPE_ALBUM or TYPE_DIARY, and the getters derive display text and counters from the record. The
 * age, date and author strings are computed on first request and cached in fields, so later calls
 * return that first result. setMeLiked changes the wrapped record in place, keeping its like flag
 * and like count in step.
 */
package com.seltanex.soltefen.views.familytree.memberlist.beans;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.util.Date;

public class MemberTimelineEvent extends MemberTimelineBaseModel<NEvents> {
    public boolean isLatestOne;

    private String mBirthdayAge;
    private String photoDateStr;
    private String mAuthor;

    /**
     * True when there is no record, no id, an id of "0", or an id starting with "-", such as
     * "-12".
     */
    public boolean isNoSocialFeedItem() {
        return data == null || data.id == null || "0".equals(data.id) || data.id.startsWith("-");
    }

    public String getBirthdayAgeStr() {
        if(mBirthdayAge != null)
            return mBirthdayAge;

        IMember member = MemberProvider.getInstance().getMemberByBabyId(data.getBabyId());
        if(member != null && member.getMBirthday() != null) {
            mBirthdayAge = DateHelper.ymddayFromBirthday(new Date(member.getMBirthday()), new Date(data.taken_at_gmt));
        }
        // Storing "" when no birthday is found stops later calls from looking the member up again.
        if(mBirthdayAge == null)
            mBirthdayAge = "";

        return mBirthdayAge;
    }

    public String getPhotoDateStr() {
        if(photoDateStr != null)
            return photoDateStr;

        // Only a non-zero time is cached; with 0 this returns null and tries again on the next
        // call.
        if(data != null && data.taken_at_gmt != 0) {
            photoDateStr = DateHelper.prettifyDate(new Date(data.taken_at_gmt));
        }
        return  photoDateStr;
    }

    public MemberTimelineEvent(NEvents data) {
        super();
        setData(data);
        // A layout not listed here leaves contentType at 0.
        switch (data.layout){
            case "collection":
            case "picture":
            case "video":
                setContentType(TYPE_ALBUM);
                break;
            case "rich_text":
            case "text":
                setContentType(TYPE_DIARY);
                break;
        }
    }

    public String getAuthor() {
        if(mAuthor != null)
            return mAuthor;

        if(data != null)
            mAuthor = data.getHomeListRelationShowStr();
        return mAuthor;
    }

    public int getLikeCount() {
        return data.likes_count;
    }

    public int getCmtCount() {
        return data.comments_count;
    }

    public boolean isMeLiked() {
        return data.isLike;
    }

    public void setMeLiked(boolean isLike) {
        data.isLike = isLike;

        if(isLike) {
            data.likes_count += 1;
        }
        else {
            // Unliking clamps at zero: a count of 0 becomes -1 here and is then reset to 0.
            data.likes_count -= 1;
            if(data.likes_count < 0)
                data.likes_count = 0;
        }
    }

    public int getPhotosCount() {
        return data.pictures_count;
    }

    public int getVideosCount() {
        return data.videos_count;
    }
}
