/*
 * Holds one tag's detail for a baby as an ORMLite row of table tag_detail, and turns that tag's
 * moments into groups for display. The tag and a single moment are stored as JSON strings that
 * init() writes and getTag()/getMoment() read back lazily; init() also builds the row key from
 * baby_id and the tag id. The grouping methods have two modes: the day mode puts moments into
 * SpecialTagEntity groups by day, and the value mode, for height and weight tags, groups them by
 * day plus the measured value. Both modes add to picture_count and video_count and flatten the
 * groups into itemBeans or sortDatas for the views. addMoments and removeMoments keep moments, the
 * counts and itemBeans in step; the getters at the end delegate to the tag with fallbacks.
 */
package com.seltanex.soltefen.views.milestone.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.baby.HeightAndWeight.HeightAndWeightBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "tag_detail")
public class TagDetailEntity extends SortModel {

    /**
     * Primary key, built by generateKeyInDB as baby_id, "_", then getTagId(); baby 12 with tag
     * "abc" gives "12_abc", and a baby_id still at -1 gives "-1_abc".
     */
    @DatabaseField(id = true)
    public String tag_record_id;    //babyId + tagID
    @DatabaseField
    public long baby_id;
    @DatabaseField
    public String tag_id;
    @DatabaseField
    public boolean active;
    /**
     * Read as seconds, since getUpdateFormatTime multiplies it by 1000; createLocal stores -1,
     * which is skipped there because only values above 0 are used.
     */
    @DatabaseField
    public long tag_record_updated_at;
    /**
     * Used by getPictureCount only when the tag has no positive pictures_count; the grouping
     * methods add to it and resetResCount subtracts from it.
     */
    @DatabaseField
    public int picture_count;
    @DatabaseField
    public int video_count;

    /**
     * Day-key map that getSortImages reuses and clears on each run.
     */
    private Map<Long, SpecialTagEntity> datas;
    /**
     * Groups set by sortImages (newest day first) or by initForSpecial (value groups);
     * getEarliest, getLatestDateFormatTime and getLatestData read its first entry.
     */
    public List<SpecialTagEntity> sortDatas;

    /**
     * Filled together with videoTags only by getSortDataForTagShare; both stay null until it runs.
     */
    private List<NMoment> photoTags;
    private List<NMoment> videoTags;
    public List<NMoment> moments;
    public Integer next_page;

    public List<TagEntity.TagAttribute> tag_field_info; // 想要把tag里的tag_field_info数据传出来，便于展示
    @DatabaseField
    public long moment_taken_at_gmt;    //moment的时间，用来更新height&weight时的显示

    /**
     * JSON copy of tag written by init(); getTag() parses it back only while tag is null, so a
     * loaded row gets its tag on first access.
     */
    @DatabaseField
    public String tag_str;
    /**
     * 注意：这个是硬添加上去的临时参数，不是服务器数据
     */
    public TagEntity tag;

    /**
     * Collects the tag_record_id of every moment tag whose id matches this entity's tag id during
     * day grouping.
     */
    public HashSet<String> tagRecordIds;

    /**
     * JSON copy of moment, written by init() and parsed lazily by getMoment().
     */
    @DatabaseField
    public String moment_str;

    public NMoment moment;

    public List<HeightAndWeightBean> heightDatas;

    public TagDetailEntity() {
    }

    public TagDetailEntity(String tagId, long taken_at_gmt, TagEntity tag) {
        // baby_id -1 means unknown; the grouping methods then take it from the first moment that
        // has one.
        this(tagId, taken_at_gmt, -1, tag);
    }

    public TagDetailEntity(String tag_id, long moment_taken_at_gmt, long baby_id, TagEntity tag) {
        this.tag_id = tag_id;
        this.baby_id = baby_id;
        this.tag = tag;
        this.moment_taken_at_gmt = moment_taken_at_gmt;
    }

    /**
     * Keeps tag_id in step with the tag object; tag must not be null.
     */
    public void setTag(TagEntity tag) {
        this.tag_id = tag.tag_id;
        this.tag = tag;
    }

    /**
     * Once parsed, the tag is cached in the field, so later changes to tag_str are not read while
     * tag stays set.
     */
    public TagEntity getTag() {
        if (tag == null && !TextUtils.isEmpty(tag_str)) {
            tag = Global.getGson().fromJson(tag_str, TagEntity.class);
        }

        return tag;
    }

    public NMoment getMoment() {
        if (moment == null && !TextUtils.isEmpty(moment_str)) {
            moment = Global.getGson().fromJson(moment_str, NMoment.class);
        }

        return moment;
    }

    /**
     * Call before saving: tag_id and baby_id are settled first so the key built at the end matches
     * the stored tag and the first moment's baby.
     */
    @Override
    public void init() {
        if (tag != null) {
            tag_id = String.valueOf(tag.tag_id);
            tag_str = Global.getGson().toJson(tag);
        }

        if (moment != null) {
            moment_str = Global.getGson().toJson(moment);
        }

        if (moments != null && moments.size() > 0) {    //有moments才填充baby_id
            // Overwrites any earlier baby_id with the first moment's, so the key follows the
            // moments.
            baby_id = moments.get(0).baby_id;
        }

        generateKeyInDB();
    }

    private void generateKeyInDB() {
        tag_record_id = baby_id + "_" + getTagId();
    }

    public void sortImages() {
        // Parses tag from tag_str first, because getSortImages passes the field tag to each group
        // and getDayDesc reads tag.tag_day_desc directly.
        getTag();
        if (moments != null && moments.size() > 0) {
            sortDatas = getSortImages();
        }
    }

    public void initForSpecial(String valueUnit) {
        getTag();
        if (moments != null && moments.size() > 0) {
            sortDatas = getSortDatasByValue(valueUnit);
        }
    }

    public void initForTagShare() {
        getTag();
        if (moments != null && moments.size() > 0) {
            getSortDataForTagShare();
        }
    }

    public List<NMoment> getVideoTags() {
        return videoTags;
    }

    public List<NMoment> getPhotoTags() {
        return photoTags;
    }

    /**
     * Prefers the tag's own count when positive, otherwise the locally counted value.
     */
    public int getPictureCount() {
        if (getTag() != null && getTag().pictures_count > 0) {
            return getTag().pictures_count;
        }
        return picture_count;
    }

    public int getVideoCount() {
        if (getTag() != null && getTag().videos_count > 0) {
            return getTag().videos_count;
        }
        return video_count;
    }

    /**
     * Groups moments by day, sorts the groups newest first and rewrites moments in that order. For
     * moments taken on two days it returns two groups, the later day first.
     */
    private List<SpecialTagEntity> getSortImages() {
        if (moments == null || moments.size() == 0) {
            return null;
        }

        if (datas == null) {
            datas = new HashMap<>();
        }
        datas.clear();
        SpecialTagEntity tempEntity;
        long key;
        for (NMoment itemData : moments) {
            // Local moments are used as they are; init() runs only on moments from the server.
            if (!itemData.isLocal) {
                itemData.init();    //初始化属性
            }

            key = DateHelper.getYearDayKey(itemData.taken_at_gmt);
            if (itemData.isVideo()) {
                // The counters are added to, not reset, so a caller that wants fresh totals must
                // zero them first, as addMoments and removeMoments do.
                video_count++;
            }
            if (itemData.isPicture()) {
                picture_count++;
            }

            // Takes the baby id from the first moment while it is still unknown; it can stay at -1
            // if no moment carries one.
            if (baby_id <= 0) {
                baby_id = itemData.baby_id;
                /**
                 * 这个baby_id可能还是-1，说明这个tag下没有任何图片
                 */
            }

            // The tags list is iterated without a null check, so each moment must have one here.
            for (TagEntity tagEntity : itemData.tags) {
                setTagRecordIds(tagEntity);
            }

            tempEntity = datas.get(key);
            if (tempEntity == null) {
                List<NMoment> tempList = new ArrayList<>();
                tempList.add(itemData);
                tempEntity = new SpecialTagEntity(tag, baby_id, tempList);
                // Groups keep their time in seconds, while moments keep milliseconds.
                tempEntity.taken_at_gmt = itemData.taken_at_gmt / 1000;
                tempEntity.setCurrentDate(DateHelper.formatYMDDate(new Date(itemData.taken_at_gmt)));
                // The description is looked up in the tag's per-day map under the same formatted
                // day string used as currentDate.
                tempEntity.setDayDesc(getDayDesc(tempEntity.currentDate));
                datas.put(key, tempEntity);
            } else {
                tempEntity.addMoment(itemData);
            }
        }


        ArrayList<SpecialTagEntity> list = new ArrayList<>(datas.values());
        // Orders groups by the time of their first moment, newest first.
        Collections.sort(list, (o1, o2) -> {
            if (o1.moments.get(0).taken_at_gmt >= o2.moments.get(0).taken_at_gmt) {
                return -1;
            } else {
                return 1;
            }
        });

        // Rebuilds moments in group order, so the list ends up grouped by day with the newest day
        // first and each day in input order.
        moments.clear();
        for (int i = 0; i < list.size(); i++) {
            moments.addAll(list.get(i).moments);
        }
        return list;
    }

    /**
     * Groups moments by day and value for height and weight; tagName adds one more tag name whose
     * values count, besides the height and weight tags.
     */
    public List<SpecialTagEntity> getSortDatasByValue(String tagName) {

        if (moments == null || moments.size() == 0) {
            return null;
        }

        if (heightDatas == null) {
            heightDatas = new ArrayList<>();
        }
        heightDatas.clear();

        // Newer days come first. Keys with the same days and value compare equal, so moments of
        // one day with the same value share one group.
        Map<SortKey, SpecialTagEntity> results = new TreeMap<>((o1, o2) -> {
            if (o1.days > o2.days) {
                return -1;
            } else if (o1.days < o2.days) {
                return 1;
            } else if (o1.value == o2.value) {
                return 0;
            } else {
                if (o1.timeStamp > o2.timeStamp) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        HashSet<String> tagRecordIds = new HashSet<>();
        for (NMoment itemData : moments) {
            if (!itemData.isLocal) {
                itemData.init();    //初始化属性
            }

            // Only moments with a type and a positive baby_id add to the counts and may set
            // baby_id.
            if (!TextUtils.isEmpty(itemData.type) && itemData.baby_id > 0) {    //本地图片跳过
                if (itemData.isVideo()) {
                    video_count++;
                }
                if (itemData.isPicture()) {
                    picture_count++;
                }

                if (baby_id <= 0) {
                    baby_id = itemData.baby_id;
                    /**
                     * 这个baby_id可能还是-1，说明这个tag下没有任何图片
                     */
                }
            }

            // Falls back to the current baby when tagged moments still left baby_id unknown.
            if (itemData.tags != null && itemData.tags.size() != 0 && baby_id <= 0) {
                baby_id = BabyProvider.getInstance().getCurrentBabyId();
            }
            if (itemData.tags != null) {
                for (TagEntity tagEntity : itemData.tags) {
                    // Uses the first matching tag only, so a moment joins at most one group.
                    if (TagUtil.isHeightTag(tagEntity.tag_name) || TagUtil.isWeightTag(tagEntity.tag_name) || tagName.equals(tagEntity.tag_name)) {
                        putByValue(results, itemData, tagEntity);
                        break;
                    }
                }
            }
        }
        if (tagRecordIds.size() > 0) {
            for (String tagRecordId : tagRecordIds) {
                ImageTagServiceFactory.deleteTagInMoment(tagRecordId)
                        .subscribeOn(Schedulers.computation())
                        .subscribe(new BaseRxSubscriber());
            }
        }
        // Values come in comparator order: newest day first, and within a day the later timestamp
        // first.
        return new ArrayList<>(results.values());
    }

    public void getSortDataForTagShare() {
        photoTags = new ArrayList<>();
        videoTags = new ArrayList<>();

        // Sorts by the reverse of NMoment's natural ordering before splitting.
        Collections.sort(moments, Collections.reverseOrder());
        for (NMoment itemData : moments) {
            // to skip the header.
            if (TextUtils.isEmpty(itemData.id)) {
                continue;
            }
            if (itemData.isVideo()) {
                videoTags.add(itemData);
            } else if (itemData.isPicture()) {
                photoTags.add(itemData);
            }
        }
    }

    /**
     * Ignores tags of other ids, compared without case; a matching tag also copies its percent
     * onto this entity's tag.
     */
    private void setTagRecordIds(TagEntity tag) {
        if (TextUtils.isEmpty(getTagId()) || !getTagId().equalsIgnoreCase(tag.tag_id)) {
            return;
        }

        if (this.tag != null) {
            this.tag.percent = tag.percent;
        }
        if (tagRecordIds == null) {
            tagRecordIds = new HashSet<>();
        }

        tagRecordIds.add(tag.tag_record_id);
    }

    public List<NMoment> getMoments() {
        if (moments == null) {
            moments = new ArrayList<>();
        }

        return moments;
    }

    public boolean isEmpty() {
        return moments == null || moments.size() == 0;
    }

    /**
     * Removes each deleted moment that is present, found by NMoment equality, and lowers the
     * matching counter; moments not in the list change no count.
     */
    public void resetResCount(List<NMoment> deletedMoments) {
        if (moments != null && moments.size() > 0) {
            if (deletedMoments != null) {
                for (NMoment moment : deletedMoments) {
                    if (moments.contains(moment)) {
                        moments.remove(moment);

                        if (moment.isVideo()) {
                            video_count--;
                        }
                        if (moment.isPicture()) {
                            picture_count--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the taken_at_gmt in milliseconds of the first moment of the first group in
     * sortDatas, or -1 when there are no groups or the first group is empty.
     */
    public long getEarliest() {
        if (sortDatas != null && sortDatas.size() > 0) {
            SpecialTagEntity entity = sortDatas.get(0);
            if (entity != null && entity.moments != null && entity.moments.size() > 0) {
                return entity.moments.get(0).taken_at_gmt;
            }
        }
        return -1;
    }

    /**
     * Returns null when the tag or its day map is missing, or when the day has no entry.
     */
    public String getDayDesc(String date) {
        if (tag != null && tag.tag_day_desc != null) {
            return tag.tag_day_desc.get(date);
        }
        return null;
    }

    /**
     * Edits only the local tag's day map; nothing is sent to the server here.
     */
    public void clearDesc(String date) {
        if (tag != null && tag.tag_day_desc != null && !TextUtils.isEmpty(date)) {
            tag.tag_day_desc.remove(date);
        }
    }

    /**
     * Builds a row for a tag that has no moments yet; returns null for a baby_id of 0 or less or a
     * null tag.
     */
    public static TagDetailEntity createLocal(long baby_id, TagEntity tag) {
        if (baby_id <= 0 || tag == null)
            return null;

        TagDetailEntity entity = new TagDetailEntity();
        entity.baby_id = baby_id;
        entity.active = true;
        // Seconds, matching how moment_taken_at_gmt is read elsewhere.
        entity.moment_taken_at_gmt = System.currentTimeMillis()/1000;    //便于排序用
        entity.tag_record_updated_at = -1;
        entity.setTag(tag);
        entity.init();
        return entity;
    }

    /**
     * Builds the key on demand for rows whose init() has not run.
     */
    public String getKeyInDB() {
        if (TextUtils.isEmpty(tag_record_id))
            generateKeyInDB();
        return tag_record_id;
    }

    /**
     * Key for the value grouping maps; it has no equals or hashCode because the TreeMap
     * comparators alone decide which keys match.
     */
    private class SortKey {
        public long days;
        public float value;
        public long timeStamp;

        public SortKey(long days, float value, long timeStamp) {
            this.days = days;
            this.value = value;
            this.timeStamp = timeStamp;
        }
    }

    public String getTagId() {
        return (getTag() != null ? getTag().tag_id : tag_id);
    }

    @Override
    public int hashCode() {
        // Lower-cases the key with Locale.ROOT so that keys equal under equalsIgnoreCase in equals
        // give the same hash.
        if (getTag() != null && !TextUtils.isEmpty(getKeyInDB())) {
            return getKeyInDB().toLowerCase(Locale.ROOT).hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two entities with a tag are equal when their keys match without case, so "12_ABC" equals
        // "12_abc"; in any other case Object identity decides.
        if (o != null && o instanceof TagDetailEntity) {
            if (getTag() != null && !TextUtils.isEmpty(getKeyInDB())) {
                TagDetailEntity entity = (TagDetailEntity) o;
                if (!TextUtils.isEmpty(entity.getKeyInDB())) {
                    return getKeyInDB().equalsIgnoreCase(entity.getKeyInDB());
                }
            }
        }
        return super.equals(o);
    }

    /**
     * 得到详情页面最近更新的时间
     */
    public String getUpdateFormatTime() {
        // Copies tag_field_info onto a parsed tag that lacks it, so the height/weight date can be
        // read below.
        if (tag_field_info != null && getTag() != null && getTag().tag_field_info == null) {
            getTag().tag_field_info = tag_field_info;
        }
        // First choice is the tag's height/weight date in milliseconds, then the moment time, then
        // the record update time, both in seconds.
        if (getTag() != null && getTag().tag_field_info != null && getTag().getHeightOrWeightDate() > 0) {
            return Global.getString(R.string.tag_update_from,
                    DateHelper.prettifyDate(new Date(getTag().getHeightOrWeightDate())));
        } else if (moment_taken_at_gmt > 0) {
            return Global.getString(R.string.tag_update_from,
                    DateHelper.prettifyDate(new Date(moment_taken_at_gmt * 1000)));
        } else if (tag_record_updated_at > 0) {
            return Global.getString(R.string.tag_update_from,
                    DateHelper.prettifyDate(new Date(tag_record_updated_at * 1000)));
        } else {
            // With no time at all, shows the weight no-data text for a weight tag and the height
            // no-data text otherwise.
            return Global.getString(TagUtil.isWeightTag(getTagId(), getTag() != null ? getTag().tag_name : "") ? R.string.no_weight_tag_data : R.string.no_height_tag_data);
        }
    }

    /**
     * Latest time comes from the first group (seconds), then the first moment (milliseconds), then the
     * tag's height/weight date (milliseconds). A time of 0 gives null.
     */
    public String getLatestDateFormatTime() {
        long time;
        if (sortDatas == null || sortDatas.isEmpty()) {
            if (moments == null || moments.isEmpty()) {
                if (getTag() == null) {
                    return null;
                }
                time = getTag().getHeightOrWeightDate();
            } else {
                time = moments.get(0).taken_at_gmt;
            }
        } else {
            // Turns the group's seconds back into milliseconds; a moment at 12345 ms is stored in
            // its group as 12 and shown as 12000 ms.
            time = sortDatas.get(0).taken_at_gmt * 1000;
        }
        if (time == 0) {
            return null;
        }
        return Global.getString(R.string.tag_update_from,
                DateHelper.prettifyDate(new Date(time)));
    }

    /**
     * 得到详情页面最新的数据
     */
    public String getLatestData() {
        // When groups exist the tag must be present, since its name is read without a null check.
        if (sortDatas != null && !sortDatas.isEmpty()) {
            String unit;
            // Any tag id that is not a height id gets the weight unit.
            if (TagUtil.isHeightTagId(getTagId())) {
                unit = TagUtil.getHeightUnit();
            } else {
                unit = TagUtil.getWeightUnit();
            }

            // The first group's value converted to the user's unit; "10" kg shown in lb becomes
            // "<tag name> 22.05 lb", and an empty result shows the tag name alone.
            return TextUtils.isEmpty(coverToUnitValue(sortDatas.get(0).value, sortDatas.get(0).valueUnit, unit)) ?
                    getTag().tag_name :
                    getTag().tag_name
                            + " " + coverToUnitValue(sortDatas.get(0).value, sortDatas.get(0).valueUnit, unit) + " " + unit;
        } else if (getTag() != null) {
            return getTag().getLatestData();
        }

        return null;
    }


    /**
     * Formats with UK number symbols and at most two decimals, so 1000 becomes "1,000" and 39.3701
     * becomes "39.37"; valueUnit must not be null.
     */
    public String coverToUnitValue(String value, String valueUnit, String targetUnit) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.UK);
        nf.setMaximumFractionDigits(2);

        double valueDouble = 0f;
        if (TextUtils.isEmpty(value)) {
            valueDouble = 0;
        } else {
            valueDouble = StringHelper.valueToFloat(value);
        }

        // Converts only cm to inch and kg to lb; 100 cm to "inch" gives 39.37, while any other
        // unit pair keeps the number unchanged.
        if (!valueUnit.equals(targetUnit)) {
            if ("inch".equals(targetUnit)) {//cm 到 inch
                valueDouble *= 0.3937;

            } else if ("lb".equals(targetUnit)) {// kg到 lb
                valueDouble *= 2.2046;
            }

        }

        int intValue = (int) valueDouble;
        // A missing or zero value yields an empty string, which callers treat as no value.
        if (valueDouble == 0) {
            return "";
        }
        if (intValue == valueDouble) {
            return nf.format(StringHelper.valueToDouble(valueDouble + "")).replace(".0", "");
        }
        return nf.format(StringHelper.valueToDouble(valueDouble + ""));
    }

    @Override
    public void setTimeKey() {
        // timeKey is in milliseconds, while moment_taken_at_gmt is stored in seconds.
        timeKey = moment_taken_at_gmt * 1000;
    }

    /**
     * Without a tag only the id is checked; with one, both id and name are passed.
     */
    public boolean isSpecial() {
        if (getTag() == null) {
            return TagUtil.isHeightTagId(getTagId()) || TagUtil.isWeightTagId(getTagId());
        }
        return TagUtil.isHeightTag(getTagId(), getTag().tag_name) || TagUtil.isWeightTag(getTagId(), getTag().tag_name);
    }

    public void clearListData() {
        picture_count = 0;
        video_count = 0;

        if (itemBeans != null) {
            itemBeans.clear();
        }
    }

    /**
     * Appends the moments; when beans already exist only the new moments are grouped and their
     * beans added after the old ones, otherwise the counts reset and all moments are grouped by
     * day.
     */
    public void addMoments(List<NMoment> moments) {
        if (moments != null && moments.size() > 0) {
            getMoments().addAll(moments);
            if (itemBeans != null && itemBeans.size() > 0) {
                if (isSpecial()) {
                    getSortForListByValue(getTag() != null ? getTag().tag_name : "", moments);
                } else {
                    getSortForList(moments);
                }
            } else {
                // This path uses day grouping even for height and weight tags.
                picture_count = 0;
                video_count = 0;
                getSortForList();
            }
        }
    }

    /**
     * After removal the counts and beans are cleared and everything is rebuilt, by value for
     * height and weight tags and by day for the rest.
     */
    public void removeMoments(List<NMoment> moments) {
        if (moments != null && moments.size() > 0) {
            getMoments().removeAll(moments);

            if (itemBeans != null && itemBeans.size() > 0) {
                if (isSpecial()) {
                    clearListData();
                    getSortForListByValue(getTag() != null ? getTag().tag_name : "");
                } else {
                    clearListData();
                    getSortForList();
                }
            } else {
                picture_count = 0;
                video_count = 0;
                getSortForList();
            }
        }
    }

    /**
     * Flat list of the groups' sub items shown by the list view; the grouping methods append to it
     * and do not replace it.
     */
    private List<TagDetailItemBean> itemBeans;
    public List<TagDetailItemBean> getItemBeans() {
        return itemBeans;
    }

    /**
     * Returns the cached beans when any exist, so a rebuild needs clearListData first.
     */
    public List<TagDetailItemBean> getSortForList() {
        if (itemBeans != null && itemBeans.size() > 0) {
            return itemBeans;
        } else {
            return getSortForList(moments);
        }
    }

    /**
     * Same day grouping as getSortImages but with its own map and without reordering moments; the
     * new groups are sorted among themselves and appended.
     */
    public List<TagDetailItemBean> getSortForList(List<NMoment> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        SpecialTagEntity tempEntity;
        long key;
        Map<Long, SpecialTagEntity> datas = new HashMap<>();
        for (NMoment itemData : list) {
            if (!itemData.isLocal) {
                itemData.init();    //初始化属性
            }

            key = DateHelper.getYearDayKey(itemData.taken_at_gmt);
            if (itemData.isVideo()) {
                video_count++;
            }
            if (itemData.isPicture()) {
                picture_count++;
            }

            if (baby_id <= 0) {
                baby_id = itemData.baby_id;
                /**
                 * 这个baby_id可能还是-1，说明这个tag下没有任何图片
                 */
            }

            for (TagEntity tagEntity : itemData.tags) {
                setTagRecordIds(tagEntity);
            }

            tempEntity = datas.get(key);
            if (tempEntity == null) {
                List<NMoment> tempList = new ArrayList<>();
                tempList.add(itemData);
                tempEntity = new SpecialTagEntity(tag, baby_id, tempList);
                tempEntity.taken_at_gmt = itemData.taken_at_gmt / 1000;
                tempEntity.setCurrentDate(DateHelper.formatYMDDate(new Date(itemData.taken_at_gmt)));
                tempEntity.setDayDesc(getDayDesc(tempEntity.currentDate));
                datas.put(key, tempEntity);
            } else {
                tempEntity.addMoment(itemData);
            }
        }

        ArrayList<SpecialTagEntity> tempList = new ArrayList<>(datas.values());
        Collections.sort(tempList, (o1, o2) -> {
            if (o1.moments.get(0).taken_at_gmt >= o2.moments.get(0).taken_at_gmt) {
                return -1;
            } else {
                return 1;
            }
        });

        if (itemBeans == null) {
            itemBeans = new ArrayList<>();
        }
        for (SpecialTagEntity entity : tempList) {
            itemBeans.addAll(entity.getSubItems());
        }

        return itemBeans;
    }

    public List<TagDetailItemBean> getSortForListByValue(String tagName) {
        return getSortForListByValue(tagName, moments);
    }

    /**
     * Same value grouping as getSortDatasByValue, but it appends the groups' sub items to
     * itemBeans.
     */
    public List<TagDetailItemBean> getSortForListByValue(String tagName, List<NMoment> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        if (heightDatas == null) {
            heightDatas = new ArrayList<>();
        }
        heightDatas.clear();

        Map<SortKey, SpecialTagEntity> results = new TreeMap<>((o1, o2) -> {
            if (o1.days > o2.days) {
                return -1;
            } else if (o1.days < o2.days) {
                return 1;
            } else if (o1.value == o2.value) {
                return 0;
            } else {
                if (o1.timeStamp > o2.timeStamp) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        for (NMoment itemData : list) {
            if (!itemData.isLocal) {
                itemData.init();    //初始化属性
            }

            if (!TextUtils.isEmpty(itemData.type) && itemData.baby_id > 0) {    //本地图片跳过
                if (itemData.isVideo()) {
                    video_count++;
                }
                if (itemData.isPicture()) {
                    picture_count++;
                }

                if (baby_id <= 0) {
                    baby_id = itemData.baby_id;
                    /**
                     * 这个baby_id可能还是-1，说明这个tag下没有任何图片
                     */
                }
            }

            // Unlike the day grouping, moments with no tags are skipped here.
            if (itemData.tags != null && itemData.tags.size() != 0) {
                if (baby_id <= 0) {
                    baby_id = BabyProvider.getInstance().getCurrentBabyId();
                }
                for (TagEntity tagEntity : itemData.tags) {
                    if (TagUtil.isHeightTag(tagEntity.tag_name) || TagUtil.isWeightTag(tagEntity.tag_name) || tagName.equals(tagEntity.tag_name)) {
                        putByValue(results, itemData, tagEntity);
                        break;
                    }
                }
            }
        }

        List<SpecialTagEntity> tempList = new ArrayList<>(results.values());
        if (itemBeans == null) {
            itemBeans = new ArrayList<>();
        }
        for (SpecialTagEntity entity : tempList) {
            itemBeans.addAll(entity.getSubItems());
        }

        return itemBeans;
    }

    /**
     * Adds the moment to the group of its day and of the value its height or weight tag holds,
     * e.g. "75.5" in "cm", starting that group with it when there is none.
     */
    private void putByValue(Map<SortKey, SpecialTagEntity> results, NMoment itemData, TagEntity tagEntity) {
        // The raw string is kept on the group for display, and its float value goes into the key;
        // the key time stays in milliseconds.
        String value = tagEntity.getHeightOrWeightValue(null);
        SortKey key = new SortKey(DateHelper.getYearDayKey(itemData.taken_at_gmt), StringHelper.valueToFloat(value), itemData.taken_at_gmt);
        SpecialTagEntity tempEntity = results.get(key);
        if (tempEntity == null) {
            List<NMoment> tempList = new ArrayList<>();
            tempList.add(itemData);
            tempEntity = new SpecialTagEntity(tag, baby_id, tempList);
            tempEntity.taken_at_gmt = itemData.taken_at_gmt / 1000;
            tempEntity.value = value;
            tempEntity.valueUnit = tagEntity.getHeightOrWeightUnit();
            tempEntity.setCurrentDate(DateHelper.formatYMDDate(new Date(itemData.taken_at_gmt)));
            tempEntity.setDayDesc(getDayDesc(tempEntity.currentDate));
            results.put(key, tempEntity);
        } else {
            tempEntity.addMoment(itemData);
        }
    }

    /**
     * Cuts moments into rows of three; 7 moments give rows of items 0-2 and 3-5, then a last row
     * holding only item 6.
     */
    public List<TagDetailItemBean> getSortForGrid() {
        List<TagDetailItemBean> results = new ArrayList<>();

        if (moments != null && moments.size() > 0) {
            int count = moments.size() / 3;
            // each pass takes the next group of three moments
            for (int i = 0; i < count; ) {
                // The ++i in the end index both ends this row and moves the loop on; rows are
                // subList views backed by moments.
                results.add(new TagDetailItemBean(3, this, new SpecialTagEntity(getTag(), baby_id, moments.subList(i * 3, ++i * 3))));
            }
            if (moments.size() % 3 != 0) {
                // Adds the leftover one or two moments as a shorter last row.
                results.add(new TagDetailItemBean(3, this, new SpecialTagEntity(getTag(), baby_id, moments.subList(moments.size() - moments.size() % 3, moments.size()))));
            }
        }

        return results;
    }

    /**
     * Posts the group's description change to the server through the tag service, with the group's
     * baby id and tag id.
     */
    private void clearDesc(SpecialTagEntity entity, THDataCallback callback) {
        if (entity != null) {
            ImageTagServiceFactory.changeTagDesc(entity.getBabyId(), entity.getTagId(),
                    entity.getPostDescBean(true), callback);
        }
    }

    /**
     * Removes only the first moment whose id matches without case; counts and beans are not
     * touched.
     */
    public void removeMoment(String momentId) {
        if (TextUtils.isEmpty(momentId))
            return;
        NMoment deleteMoment = null;
        for (NMoment moment : moments) {
            if (momentId.equalsIgnoreCase(moment.id)) {
                deleteMoment = moment;
                break;
            }
        }
        if (deleteMoment != null)
            moments.remove(deleteMoment);
    }

    /**
     * position must be a valid index into itemBeans. Every bean of that item's group is removed;
     * the group is either dropped with its description cleared on the server, or shrunk and put
     * back starting at position.
     */
    public void removeMoments(int position, boolean clearDesc, List<NMoment> deletedMoments) {
        TagDetailItemBean itemBean = itemBeans.get(position);
        SpecialTagEntity entity = itemBean.specialTagEntity;

        // This local list shadows the field, so the field is reached through this.itemBeans below.
        List<TagDetailItemBean> itemBeans = entity.getSubItems();
        moments.removeAll(deletedMoments);
        this.itemBeans.removeAll(itemBeans);

        if (clearDesc) {
            // Sends the request with no callback, and the group's beans are not put back.
            clearDesc(entity, null);
        } else {
            entity.removeMoments(deletedMoments);
            this.itemBeans.addAll(position, entity.getSubItems());
        }
    }

    public boolean isLiked() {
        return getTag() != null && getTag().isLike();
    }

    public int getLikesCount() {
        return (getTag() != null ? getTag().getTagLikesCount() : 0);
    }

    public void setIsLike(boolean isLike) {
        if (getTag() != null) {
            getTag().setIsLike(isLike);
        }
    }

    public int getCmtsCount() {
        return (getTag() != null ? getTag().getTagCmtsCount() : 0);
    }

    public void setTagCmtsCount(int tagCmtsCount) {
        if (getTag() != null) {
            getTag().setTagCmtsCount(tagCmtsCount);
        }
    }

    public String getSocialId() {
        return (getTag() != null ? getTag().baby_moment_tag_attr_id : null);
    }

    /**
     * Requires a tag, since percent is read without a null check.
     */
    public String getPercent() {
        return StringHelper.toPercent(getTag().percent);
    }

    /**
     * Returns the end date in milliseconds, or -1 when there is no tag or no end date.
     */
    public long getEndTime() {
        return (getTag() != null && getTag().getEndDate() != null) ? getTag().getEndDate().getTime() : -1;
    }

    public boolean isExpired() {
        return (getTag() != null ? getTag().isExpired() : false);
    }
}
