/*
 * Holds one growth event stored in the growth_event table. Server-side lists and objects are kept
 * alongside flat columns that OrmLite can persist. init turns a freshly parsed event into its
 * stored form: it rescales taken_at_gmt, copies the nested counts, serializes the covers and icon
 * to JSON and builds comma-joined id strings, then fills a MainAlbumBean on an io thread. getCover
 * and getIcon go the other way, rebuilding the objects from the stored strings. getSortImages
 * regroups the moments by day key, newest group first.
 */
package com.seltanex.soltefen.views.milestone.bean;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.server.model.NEventsCountModel;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Single;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "growth_event")
public class GrowthEvent extends SortModel implements Comparable<GrowthEvent>
{
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public long taken_at_gmt;
    @DatabaseField
    public String caption;
    @DatabaseField
    public Date created_at;
    @DatabaseField
    public boolean active = true;
    @DatabaseField
    public long baby_id;
    @DatabaseField
    public long user_id;
    /**
     * This is not a column; init copies its counts into the persisted count fields.
     */
    public NEventsCountModel counts;
    @DatabaseField
    public int videos_count;
    @DatabaseField
    public int comments_count;
    @DatabaseField
    public int pictures_count;
    @DatabaseField
    public String covers_ids;
    /**
     * Comma-joined moment ids built by init; this is not a column.
     */
    public String layoutDetailIds;
    /**
     * covers and icon are not columns; they persist through covers_str and icon_str.
     */
    public List<NMoment> covers;
    @DatabaseField
    public String covers_str;
    @DatabaseField
    public String icon_str;
    public MilestoneTypeBean icon;
    @DatabaseField
    public String content;
    public List<NMoment> moments;
    @DatabaseField
    public int total_days;
    @DatabaseField
    public Date updated_at;
    @DatabaseField
    public String privacy;
    @DatabaseField
    public boolean like;
    @DatabaseField
    public boolean red_like;
    @DatabaseField
    public int likes_count;
    @DatabaseField
    public int red_likes_count;
    @DatabaseField
    public String relation;
    private MainAlbumBean mMainAlbumBean;

    @Override
    public void init() {
        init(null);
    }
    public void init(OfflineDataCacheHelperOrm db) {
        // Each call scales by 1000, so 1500000000 becomes 1500000000000, and calling init twice on
        // the same object scales the value twice.
        taken_at_gmt = 1000L * taken_at_gmt;

        // The counts are copied only when the server sent them; otherwise the stored values stay.
        if(counts != null) {
            pictures_count = counts.pictures;
            videos_count = counts.videos;
            comments_count = counts.comments;
            likes_count = counts.likes;
            red_likes_count = counts.red_likes;
        }
        if(covers != null) {
            covers_str = new Gson().toJson(covers);
        }
        if(icon != null) {
            icon_str = new Gson().toJson(icon);
        }
        // Null covers are skipped and each id is followed by a comma, so ids 7 and 9 give "7,9,";
        // no covers give an empty string.
        if(covers != null && covers.size() > 0) {
            StringBuilder covers_ids_sb = new StringBuilder();
            for(NMoment m : covers) {
                if(m != null) {
                    covers_ids_sb.append(m.id);
                    covers_ids_sb.append(",");
                }
            }
            covers_ids = covers_ids_sb.toString();
        }
        else {
            covers_ids = "";
        }
        if(moments != null && moments.size() > 0) {
            StringBuilder layout_detail_ids_sb = new StringBuilder();
            for(NMoment m : moments) {
                if(m != null) {
                    layout_detail_ids_sb.append(m.id);
                    layout_detail_ids_sb.append(",");
                }
            }
            layoutDetailIds = layout_detail_ids_sb.toString();
        }
        else {
            layoutDetailIds = "";
        }

        // The bean is created once per object and kept across later init calls.
        if(mMainAlbumBean == null) {
            mMainAlbumBean = new MainAlbumBean(id);
        }
        // setData runs on an io thread, so getmMainAlbumBean can return the bean before its data
        // is filled.
        Single.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        mMainAlbumBean.setData(moments, layoutDetailIds);
                    }
                });
    }

    public MainAlbumBean getmMainAlbumBean() {
        return mMainAlbumBean;
    }

    /**
     * Builds a fresh bean from the covers. getCover runs first, so covers is reloaded from
     * covers_str; with no covers, the bean comes back empty.
     */
    public MainAlbumBean getNewMainAlbumBean() {
        MainAlbumBean bean = new MainAlbumBean(id);
        if(getCover() != null && getCover().size() > 0) {
            bean.setData(covers, covers_ids);
        }
        return bean;
    }


    /**
     * red_like takes precedence over like. Both liked states show the sum of both counts, so 3
     * likes and 2 red likes give " • 5", while the unliked state shows the like_p text.
     */
    public void setLikeIconByAlbumDetailActivity(TextView tvLike) {
        if (red_like) {
            ViewHelper.setTextViewDrawable(tvLike, R.drawable.icon_redlike, 0, 0, 0);
            tvLike.setText(" • " + (likes_count + red_likes_count));
        } else if (like) {
            ViewHelper.setTextViewDrawable(tvLike, R.drawable.like_icon_selected, 0, 0, 0);
            tvLike.setText(" • " + (likes_count + red_likes_count));
        } else {
            ViewHelper.setTextViewDrawable(tvLike, R.drawable.like_icon, 0, 0, 0);
            tvLike.setText(R.string.like_p);
        }
    }

    public int getStackCount() {
        return videos_count + pictures_count;
    }

    public MilestoneTypeBean getIcon() {
        // When icon_str is set, icon is rebuilt from it on every call, overwriting the field;
        // otherwise the field is returned as it is.
        if (!TextUtils.isEmpty(icon_str)) {
            icon = new Gson().fromJson(icon_str, MilestoneTypeBean.class);
        }
        return icon;
    }

    public List<NMoment> getCover() {
        // As in getIcon, covers is reparsed from covers_str on each call when the string is
        // non-empty.
        if (!TextUtils.isEmpty(covers_str)) {
            covers = new Gson().fromJson(covers_str, new TypeToken<List<NMoment>>() {
            }.getType());
        }
        return covers;
    }

    public List<SpecialTagEntity> getSortImages() {
        // Returns null when there are no moments. Each moment's init runs before its time becomes
        // a day key, and moments sharing a key go into one SpecialTagEntity with no tag.
        if (moments == null || moments.size() == 0) {
            return null;
        }
        Map<Long, SpecialTagEntity> tagMap = new HashMap<>();
        for (NMoment record : moments) {
            record.init();
            long yearDayKey = DateHelper.getYearDayKey(record.taken_at_gmt);
            SpecialTagEntity tagEntity = tagMap.get(yearDayKey);
            if (tagEntity == null) {
                List<NMoment> listRecords = new ArrayList<>();
                listRecords.add(record);
                tagEntity = new SpecialTagEntity(null, record.baby_id, listRecords);
                tagMap.put(yearDayKey, tagEntity);
            } else {
                tagEntity.moments.add(record);
            }
        }
        List<SpecialTagEntity> listEntitys = new ArrayList<>(tagMap.values());
        // Groups are ordered by the time of their first moment, latest first.
        Collections.sort(listEntitys, new Comparator<SpecialTagEntity>() {
            @Override
            public int compare(SpecialTagEntity lhs, SpecialTagEntity rhs) {
                return lhs.moments.get(0).taken_at_gmt >= rhs.moments.get(0).taken_at_gmt ? -1 : 1;
            }
        });
        // moments is rewritten in group order, so after the call it follows the returned grouping.
        moments.clear();
        for (int i = 0; i < listEntitys.size(); i++) {
            moments.addAll(listEntitys.get(i).moments);
        }
        return listEntitys;
    }

    @Override
    public int compareTo(GrowthEvent another) {
        // Orders events by taken_at_gmt, ascending.
        return taken_at_gmt > another.taken_at_gmt ? 1 :
                taken_at_gmt == another.taken_at_gmt ? 0 : -1;
    }

    @Override
    public void setTimeKey() {
        // Uses taken_at_gmt as the SortModel timeKey, so the key carries whatever scaling init
        // applied.
        timeKey = taken_at_gmt;
    }
}
