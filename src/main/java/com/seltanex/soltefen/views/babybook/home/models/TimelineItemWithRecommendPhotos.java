/*
 * Groups recommended photos for one member at one photo time into a timeline item of content type
 * 12. Up to three covers that exist on disk are kept for display, while every cover passed in also
 * goes into a static list shared by all instances. Time, age and date come from photo_taken_at_gmt
 * and memberId, not from the wrapped event.
 */
package com.seltanex.soltefen.views.babybook.home.models;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;

public class TimelineItemWithRecommendPhotos extends TimelineItemWithEventBase {

    public List<String> recommendCover;
    public String memberId;
    public long photo_taken_at_gmt;
    /**
     * Shared across all instances; recycle sets it to null.
     */
    public static List<String> allRecommendPhotos = new ArrayList<>();

    public TimelineItemWithRecommendPhotos() {
        super();

        // content type of recommended-photos items
        setContentType(12);
    }
    public TimelineItemWithRecommendPhotos(String memberId, long taken_at_gmt, String cover) {
        this();

        this.memberId = memberId;
        photo_taken_at_gmt = taken_at_gmt;
        addCover(cover);
    }

    public static void recycle() {
        allRecommendPhotos = null;
    }

    public void addCover(String cover) {
        // Every cover is recorded here, even a missing file or one past the third.
        allRecommendPhotos.add(cover);
        // Only covers that exist on disk are kept, up to three. Given four existing covers, the
        // first three are shown.
        if(recommendCover == null || recommendCover.size() < 3) {
            if(!FileUtils.isFileExists(cover)) return;

            if(recommendCover == null) {
                recommendCover = new ArrayList<>();
            }
            recommendCover.add(cover);
        }
    }

    @Override
    public long getCreateTime() {
        return photo_taken_at_gmt;
    }

    @Override
    public String getBirthdayAgeStr() {
        // Uses the same caching as the base class, but looks up the birthday through memberId and
        // measures to the photo time.
        if(mBirthdayAge != null)
            return mBirthdayAge;

        IMember memberById = MemberProvider.getInstance().getMemberById(memberId);
        if(memberById != null && memberById.getMBirthday() != null) {
            mBirthdayAge = DateHelper.ymddayFromBirthday(new Date(memberById.getMBirthday()), new Date(photo_taken_at_gmt));
        } else{
            mBirthdayAge = "";
        }

        return mBirthdayAge;
    }

    @Override
    public String getPhotoDateStr() {
        return DateHelper.prettifyDate(new Date(photo_taken_at_gmt));
    }
    @Override
    public int compareTo(TimelineItemWithEventBase another) {
        return getCreateTime() > another.getCreateTime() ? -1 : getCreateTime() < another.getCreateTime() ? 1 : 0;
    }
}
