/*
 * Stores a located moment as a row of the map_moments table and prepares it for map display.
 * initFromServer copies the unpersisted lnglat and pictureUrl into the stored latitude, longitude
 * and picture, and joins visible_for_ids into visible_for_ids_str. initFromDB splits that string
 * back into the list for objects read from the table. checkPrivacy reads the list, so for custom
 * privacy it returns false until one of these has filled it. getLocationDesc looks up a place name
 * and hands it to a callback on the Android main thread.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.LocationHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

@DatabaseTable(tableName = "map_moments")
public class MapMoment implements Comparable<MapMoment> {
    @DatabaseField(id=true)
    public String id;
    @DatabaseField(index = true)
    public String baby_id;
    @DatabaseField
    public String user_id;
    @DatabaseField
    public int likes_count;
    @DatabaseField
    public int comments_count;
    @DatabaseField
    public Date created_at;
    @DatabaseField
    public Date updated_at;
    @DatabaseField
    public String type = "picture";
    @DatabaseField
    public long taken_at_gmt;
    @DatabaseField
    public String relation;
    @DatabaseField
    public Boolean isLike;
    @DatabaseField
    public boolean active = true;
    @DatabaseField
    public String content;
    @DatabaseField
    public String event_id;
    @DatabaseField
    public String audio_path;
    @DatabaseField
    public String video_path;
    /**
     * Not a table column, so it is lost on a round trip through the table; getVideoPath falls back
     * to it only when video_path is empty.
     */
    public String original_video_path;
    @DatabaseField
    public String picture;
    /**
     * Not persisted; initFromServer copies it into picture and overwrites picture even when this
     * is null.
     */
    private String pictureUrl;
    /**
     * Read by checkPrivacy: empty means visible to all, "myself" and "custom" restrict, and any
     * other value is visible.
     */
    @DatabaseField
    private String privacy;
    @DatabaseField
    public double latitude;
    @DatabaseField
    public double longitude;
    @DatabaseField
    public long duration;
    @DatabaseField
    public String etag;

    /**
     * Stored comma-joined form of visible_for_ids; for example, ids 7 and 9 are kept as "7,9".
     */
    @DatabaseField
    public String visible_for_ids_str;
    /**
     * Not persisted; initFromDB rebuilds it from visible_for_ids_str, and checkPrivacy consults it
     * for custom privacy.
     */
    public List<String> visible_for_ids;

    /**
     * Not persisted; initFromServer takes the converted coordinates from it, and getLocationDesc
     * uses it as the lookup point and needs it non-null.
     */
    private THLatLng lnglat;

    public MapMoment() {}

    /**
     * Copies the fields a map marker needs; baby_id stays null, so the myself branch of
     * checkPrivacy can only match the author, and user_id becomes the number's decimal text.
     */
    public MapMoment(NMoment m) {
        this.id = m.id;
        this.user_id = String.valueOf(m.user_id);
        this.latitude = m.latitude;
        this.longitude = m.longitude;
        this.type = m.type;
        this.taken_at_gmt = m.taken_at_gmt;
        this.privacy = m.getPrivacy();
        this.active = m.active;
        this.picture = m.getPicture();
    }

    /**
     * When lnglat is present, it is passed through THLatLng.convertWGS2GCJ into latitude and
     * longitude; otherwise the existing coordinates are kept.
     */
    public void initFromServer() {
        if(lnglat != null) {
            double[] vs = THLatLng.convertWGS2GCJ(lnglat.lat, lnglat.lng);
            latitude = vs[0];
            longitude = vs[1];
        }

        picture = pictureUrl;
        // Appends a comma after each id and then cuts the last character, so ["7","9"] becomes
        // "7,9"; an empty list leaves visible_for_ids_str unchanged.
        if (visible_for_ids != null) {
            StringBuffer idStr = new StringBuffer();
            for (String id:visible_for_ids) {
                idStr.append(id);
                idStr.append(",");
            }
            if(idStr.length() > 0) {
                visible_for_ids_str = idStr.substring(0, idStr.length() - 1);
            }
        }
    }
    /**
     * Every call passes the current latitude and longitude through convertWGS2GCJ again, including
     * values that were already converted.
     */
    public void initFromDB() {
        // A null or empty string leaves visible_for_ids as it was.
        if (!TextUtils.isEmpty(visible_for_ids_str)) {
            visible_for_ids = new ArrayList<>();
            visible_for_ids.addAll(Arrays.asList(visible_for_ids_str.split(",")));
        }

        double[] vs = THLatLng.convertWGS2GCJ(latitude, longitude);
        latitude = vs[0];
        longitude = vs[1];
    }

    /**
     * Decides whether the current user may see this moment; the user id is compared as text, so
     * both sides must use the same decimal form.
     */
    public boolean checkPrivacy() {
        String cUserId = UserProvider.getUserId() + "";
        if (TextUtils.isEmpty(privacy)) {
            return true;
        }
        switch (privacy) {
            case "myself":
                if (cUserId.equals(user_id)) {
                    return true;
                } else {
                    //判断当前用户是否是本moment的宝宝主人。
                    IMember member = MemberProvider.getInstance().getMemberById(cUserId);
                    // A missing member denies access; a found member passes only when the text of
                    // its baby id equals baby_id.
                    if (member != null) {
                        return ((member.getBabyId()  + "").equals(baby_id));
                    } else {
                        return false;
                    }
                }
            case "custom":
                // A null or empty list denies everyone, including the author.
                if (visible_for_ids != null && !visible_for_ids.isEmpty()) {
                    for (String id : visible_for_ids) {
                        if (cUserId.equals(id)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            // Unknown privacy values, such as "public", are treated as visible.
            default:
                return true;
        }
    }

    /**
     * Runs the place lookup through ThreadHelper.runOnPrimeThread, then posts the text back on the
     * Android main thread.
     */
    public void getLocationDesc(DataCallback<String> callback) {
        ThreadHelper.runOnPrimeThread(() -> {
            String[] result = LocationHelper.getPlaceByXYAMap(lnglat.lat, lnglat.lng);
            // Joins result[3], result[2] and result[1] in that order with hyphens, skipping empty
            // parts; "A", "" and "C" give "A-C", and three empty parts give an empty string.
            StringBuffer location_title_sb = new StringBuffer();
            if (!TextUtils.isEmpty(result[3])) {
                location_title_sb.append(result[3]);
                location_title_sb.append("-");
            }
            if (!TextUtils.isEmpty(result[2])) {
                location_title_sb.append(result[2]);
                location_title_sb.append("-");
            }
            if (!TextUtils.isEmpty(result[1])) {
                location_title_sb.append(result[1]);
                location_title_sb.append("-");
            }
            // Removes the trailing hyphen left after the last appended part.
            if (location_title_sb.length() > 0) {
                location_title_sb.deleteCharAt(location_title_sb.length() - 1);
            }
            Single.just(location_title_sb.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // With a null callback the lookup still runs and the text is dropped.
                            if(callback != null) {
                                callback.dataLoadSuccess(s);
                            }
                        }
                    });
        });
    }
    public String getVideo_path() {
        return video_path;
    }
    public String getOriginal_video_path() {
        return original_video_path;
    }
    /**
     * Prefers video_path, falls back to original_video_path only when video_path is empty, and
     * passes the choice through Global.getTHResourceUrl.
     */
    public String getVideoPath() {
        String url = video_path;
        if(TextUtils.isEmpty(url) && !TextUtils.isEmpty(original_video_path)) {
            url = original_video_path;
        }
        return Global.getTHResourceUrl(url);
    }
    /**
     * thumbSize goes to ImageLoaderHelper with a null service argument; getRealPicture returns the
     * stored value unchanged.
     */
    public String getPicture(int thumbSize) {
        return ImageLoaderHelper.getPictureWithService(null, picture, thumbSize);
    }
    public String getRealPicture() {
        return picture;
    }


    /**
     * Ascending by taken_at_gmt. Ties compare as 0.
     */
    @Override
    public int compareTo(MapMoment mapMoment) {
        return taken_at_gmt < mapMoment.taken_at_gmt ? -1 : (taken_at_gmt == mapMoment.taken_at_gmt ? 0 : 1);
    }
}
