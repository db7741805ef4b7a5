/*
 * Holds per-baby counters; init, when the nested moments object is present, overwrites diaries,
 * photos, videos and audios with its texts, pictures, videos and audios totals, and isHasNew
 * compares the social counters with a fresher copy.
 */
package com.seltanex.soltefen.models;

import com.seltanex.soltefen.repository.server.model.BabyMomentsCount;

public class BabyCount extends Model {
    public long baby_id;
    public long user_id;
    public long family;
    public long baby_friends;
    public long diaries;
    public long photos;
    public long videos;
    public long invitations;
    public long views;
    public long followers;
    public long audios;
    public BabyMomentsCount moments;

    public boolean hasNew;

    public long getParents(){
        return family;
    }
    public long getFollowers() {
        return followers;
    }
    public long getViews() {
        return views;
    }
    public long getFriends() {
        return baby_friends;
    }

    public long getVideos() {
        return videos;
    }

    public long getPhotos() {
        return photos;
    }

    public long getBabyId() {
        return baby_id;
    }

    public void setBabyId(long babyId) {
        this.baby_id = babyId;
    }

    public long getDiaries() {
        return diaries;
    }

    /**
     * False only when diaries and photos both equal Long.MAX_VALUE; any other values, zero
     * included, return true.
     */
    public boolean hasContent(){
        return diaries != Long.MAX_VALUE || photos != Long.MAX_VALUE;
    }

    @Override
    public void init(){
        if(moments != null){
            diaries = moments.texts;
            photos = moments.pictures;
            videos = moments.videos;
            audios = moments.audios;
        }
    }

    /**
     * Compares only baby_friends, family and followers: followers 3 here and 4 in newB returns
     * true, and a null newB returns false.
     */
    public boolean isHasNew(BabyCount newB) {
        if(newB == null)
            return false;
        return newB.baby_friends != baby_friends || newB.family != family || newB.followers != followers;
    }
}
