/*
 * Holds the moments of one tag on one day and splits them into display rows of up to three for a
 * tag detail list. addMoment appends a moment and, each time the count reaches a multiple of
 * three, records a row of the last three. getSubItems returns a header item, those full rows and a
 * row for any remainder. removeMoments rebuilds the rows by replaying addMoment over what is left,
 * and the class also supplies the day description and its JSON form.
 */
package com.seltanex.soltefen.views.milestone.bean;

import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SpecialTagEntity {
    public TagEntity tag;
    public TagDetailEntity tagDetailEntity;

    public String currentDate;
    public long baby_id;
    public List<NMoment> moments;

    public String dayDesc;//时光点描述
    public HashSet<String> tagRecordIds;// 单个Tag包含的Recoder Id

    public List<TagDetailItemBean> itemBeans;

    public long taken_at_gmt;
    /**
     * 只供身高体重的时候用，这个是体重或者身高的值
     */
    public String value; // 身高 体重的数值
    public String valueUnit; // 身高 体重的单位

    public SpecialTagEntity(TagEntity _tag,long babyId, List<NMoment> _moments) {
        tag = _tag;
        baby_id = babyId;
        moments = _moments;
    }

    public void setCurrentDate(String date){
        currentDate = date;
    }

    public void setDayDesc(String desc) {
        dayDesc = desc;
    }

    public String getTagId() {
        return tag != null ? tag.tag_id : null;
    }

    public long getBabyId() {
        // Fills baby_id lazily from the first moment when it is unset; a null first moment gives
        // -1.
        if (baby_id <= 0 && moments != null && moments.size() > 0) {
            baby_id = moments.get(0) != null ? moments.get(0).baby_id : -1;
        }
        return baby_id;
    }

    public String getDayDesc() {
        // 没有描述时，身高 体重标签展示为 "标签名 数值 单位"
        if (TextUtils.isEmpty(dayDesc) && tag != null
                && !TextUtils.isEmpty(value)
                && !"0.0".equalsIgnoreCase(value)
                && (TagUtil.isHeightTag(tag.tag_id, tag.tag_name) || TagUtil.isWeightTag(tag.tag_id, tag.tag_name))) {
            // For example, a weight tag with value 12 and unit kg and no description shows the tag
            // name, 12 and kg joined by spaces.
            return String.format("%s %s %s", tag.tag_name, value, valueUnit);
        }
        //只有时光点描述
        return dayDesc;
    }

    public void addTagRecordId(String tagRecordId){
        if (tagRecordIds == null) {
            tagRecordIds = new HashSet<>();
        }
        tagRecordIds.add(tagRecordId);
    }

    /**
     * 获取时光点描述
     * JSON：{天：时光点描述}
     */
    public String getPostDescBean() {
        return getPostDescBean(false);
    }

    /**
     * 获取时光点描述
     * JSON：{天：时光点描述}
     * @param justTags true 时时光点描述置空
     */
    public String getPostDescBean(boolean justTags) {
        HashMap<String, String> map = new HashMap<>();
        // The map has one entry keyed by currentDate, so the JSON is a single-key object; with
        // justTags, the value sent is an empty string.
        map.put(currentDate, justTags ? "" : dayDesc);
        return Global.getGson().toJson(map);
    }

    public void addMoment(NMoment moment) {
        if (moments == null) {
            moments = new ArrayList<>();
        }
        moments.add(moment);
        // 每满3张生成一行
        if (moments.size() > 0 && moments.size() % 3 == 0) {
            SpecialTagEntity tagEntity = new SpecialTagEntity(tag, baby_id, new ArrayList<>(moments.subList(moments.size() - 3, moments.size())));
            tagEntity.setCurrentDate(currentDate);
            getItemBeans().add(new TagDetailItemBean(3, tagDetailEntity, tagEntity));
        }
    }

    private List<TagDetailItemBean> getItemBeans() {
        if (itemBeans == null) {
            itemBeans = new ArrayList<>();
        }
        return itemBeans;
    }

    public List<TagDetailItemBean> getSubItems() {
        List<TagDetailItemBean> list = new ArrayList<>();
        //头部
        list.add(new TagDetailItemBean(2, tagDetailEntity, this));
        if (getItemBeans().size() > 0) {
            //已满3张的行
            list.addAll(itemBeans);
        }
        //不足3张的剩余部分
        if (moments != null && moments.size() % 3 != 0) {
            // With 7 moments the remainder is subList(6, 7). Its row type is 5 only when the whole
            // list holds one moment, and 3 otherwise.
            SpecialTagEntity tagEntityLast = new SpecialTagEntity(tag,
                    baby_id, new ArrayList<>(moments.subList(moments.size() - moments.size() % 3, moments.size())));
            tagEntityLast.setCurrentDate(currentDate);
            list.add(new TagDetailItemBean(moments.size() == 1 ? 5 : 3, tagDetailEntity, tagEntityLast));
        }
        return list;
    }

    public void removeMoments(List<NMoment> removedMoments) {
        if (moments != null && moments.size() != 0) {
            // removeAll matches by equals. The remaining moments are then re-added one by one, so
            // the full rows are regrouped in threes from the start.
            moments.removeAll(removedMoments);
            getItemBeans().clear();
            List<NMoment> momentsOld = new ArrayList<>(moments);
            moments.clear();
            for (NMoment tagRecord : momentsOld) {
                addMoment(tagRecord);
            }
        }
    }
}
