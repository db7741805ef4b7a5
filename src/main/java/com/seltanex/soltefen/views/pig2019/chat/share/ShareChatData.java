/*
 * Mutable holder for everything the share dialog may need; each caller fills only the fields for
 * one kind of share, and getShareType infers the kind from which fields are set.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.models.NMoment;

import java.util.List;

public class ShareChatData {
    public NMoment moment;
    public ActivityBase activityBase;
    public BaseActivityV2 activityMapMoment;
    public ActivitySolteFenInterface snsBaseActivity;
    public double lat;
    public double lng;
    public List<MapMoment> mapMomentList;
    public String mapTitle;
    public String albumTitle;
    public String cover;
    public String picPath;
    public String momentId;
    public String picTitle;
    public String pictureId;
    /**
     * All four platform flags start as true; callers switch individual ones off, as shareAlbum
     * does with enableQQ.
     */
    public boolean enableWeiXin = true;
    public boolean enableWXFriend = true;
    public boolean enableWeiBo = true;
    public boolean enableQQ = true;
    public int imageCount;

    /**
     * Precedence is fixed: a non-empty mapMomentList gives ALBUM_MAP, else a non-null moment gives
     * PICTURE, else ALBUM, including for a data object with nothing set. shareAlbum sets neither
     * field, so its data reports ALBUM.
     */
    public ShareContentType getShareType() {
        if(mapMomentList != null && !mapMomentList.isEmpty()) {
            return ShareContentType.ALBUM_MAP;
        }
        if (moment != null) {
            return ShareContentType.PICTURE;
        }
        return ShareContentType.ALBUM;
    }
}
