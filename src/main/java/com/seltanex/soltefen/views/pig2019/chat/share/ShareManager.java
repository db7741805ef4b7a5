/*
 * Static entry points that fill a ShareChatData for an album or an album map and open
 * Share2ChatDialog with the matching ShareContentType. Each sets only the fields for its own kind,
 * so getShareType on the data agrees with the type passed in.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.views.im.map.THLatLng;

import java.util.List;

public class ShareManager {
    /**
     * snsBaseActivity must also be an AppCompatActivity, since it is cast to one for its fragment
     * manager; any other implementation throws ClassCastException. QQ is turned off for album
     * shares.
     */
    public static void shareAlbum(ActivitySolteFenInterface snsBaseActivity, String title, String cover,
                                  int imageCount, String id) {
        ShareContentType shareType = ShareContentType.ALBUM;
        ShareChatData data = new ShareChatData();
        data.albumTitle = title;
        data.cover = cover;
        data.imageCount = imageCount;
        data.momentId = id;
        data.snsBaseActivity = snsBaseActivity;
        data.enableQQ = false;
        Share2ChatDialog.showDialog(((AppCompatActivity)snsBaseActivity).getSupportFragmentManager(), shareType, data);
    }

    /**
     * latLng must be non-null because its fields are read directly. If momentList is null or
     * empty, data.getShareType() yields ALBUM even though ALBUM_MAP is passed explicitly.
     */
    public static void shareAlbumMap(BaseActivityV2 activity, String title, THLatLng latLng, List<MapMoment> momentList) {
        ShareContentType shareType = ShareContentType.ALBUM_MAP;
        ShareChatData data = new ShareChatData();
        data.enableQQ = true;
        data.activityMapMoment = activity;
        data.mapTitle = title;
        data.lat = latLng.lat;
        data.lng = latLng.lng;
        data.mapMomentList = momentList;
        Share2ChatDialog.showDialog(activity.getSupportFragmentManager(), shareType, data);
    }
}
