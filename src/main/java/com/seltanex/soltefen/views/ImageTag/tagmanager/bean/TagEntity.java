/*
 * Models one tag as a plain public-field object extending BasicModel, with a Builder for code-made
 * instances and one shared "add tag" placeholder from getDefault. Height and weight helpers scan
 * tag_field_info for the first attribute whose name TagUtil recognises, read its value and unit,
 * and convert it for display to inch or lb when asked. setText and getLatestData format that value
 * together with getTagName into a label. Other members parse the insurance end day for expiry
 * checks and keep the like and comment counters. Equality and hashing rest only on tag_id.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.BasicModel;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TagEntity extends BasicModel {
    /**
     * Compared with tag_flag: case-sensitively in getTagName, ignoring case in isHeight and
     * isWeight.
     */
    public static final String TAG_HEIGHT = "height";
    public static final String TAG_WEIGHT = "weight";

    public boolean isDefault;

    public String tag_id;
    public boolean active;
    public int hot;
    public int weight;
    public int tag_type;
    public String tag_name;
    public String tag_icon;
    public String icon_type;
    public String tag_color;
    public String tag_desc;
    public String tag_flag;

    public boolean special_tag;
    public String page_uri;
    public String return_uri;
    /**
     * Attribute rows of the tag; the height/weight helpers use only the first row whose
     * columns_name TagUtil accepts, and the first "datetime" row gives the timestamp.
     */
    public List<TagAttribute> tag_field_info;
    public String tag_record_id;
    public String button_desc;
    public String tag_theme;
    public String big_data;
    public float percent;
    public List<String> values;
    public String user_id;
    public String relation_name;
    /**
     * Filled by putDayDesc and emptied by reset; it is never copied by the Builder.
     */
    public HashMap<String, String> tag_day_desc;

    public boolean l_tag_4_modify;
    public int pictures_count;
    public int videos_count;

    protected TagEntity() {
        super();
    }
    /**
     * Lazily creates a single shared placeholder with a null tag_id and tag_type 2, so every
     * caller gets the same object, and with no id it hashes to Integer.MAX_VALUE and equals only
     * itself.
     */
    public static TagEntity getDefault(){
        if(defaultTag == null) {
            defaultTag = newBuilder().tag_id(null).tag_name(Global.getString(R.string.add_tag)).tag_type(2).build();
        }
        // Reapplied on every call, so a name a caller set on the shared instance is overwritten
        // here.
        defaultTag.tag_name = Global.getString(R.string.add_tag);
        return defaultTag;
    }
    static TagEntity defaultTag;
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Creates the list on first use, so a null values list is never an error here.
     */
    public void addValue(String value){
        if(values == null)
            values = new ArrayList<>();
        values.add(value);
    }
    /**
     * A null list stays null; it is not replaced by an empty one.
     */
    public void clearValues(){
        if(values != null && values.size() > 0)
            values.clear();
    }
    /**
     * Blanks every attribute value but keeps names, types and units, so the same rows can take a
     * new measurement; tag_day_desc is cleared only when there is at least one attribute.
     */
    public void reset(){
        if(tag_field_info != null && tag_field_info.size() != 0){
            for (TagAttribute attribute : tag_field_info) {
                attribute.columns_value = null;
            }
            if(tag_day_desc != null){
                tag_day_desc.clear();
            }
        }
    }
    /**
     * relation_name takes precedence over tag_name whenever it is non-empty.
     */
    public String getName() {
        if(!TextUtils.isEmpty(relation_name))
            return relation_name;
        return tag_name;
    }
    public boolean isThemeTag(){
        return !TextUtils.isEmpty(tag_theme);
    }
    public String getPercent(){
        return StringHelper.toPercent(percent);
    }
    /**
     * True when return_uri contains "family" anywhere or when any relation name is set; for
     * example a return_uri ending in "/family" with no relation name still counts.
     */
    public boolean isFamilyTag()
    {
        return (!TextUtils.isEmpty(return_uri) && return_uri.contains("family")) || !TextUtils.isEmpty(relation_name);
    }

    /**
     * Does nothing for an empty icon or a null view.
     */
    public void setTagIcon(ImageView ImageView) {
        if (!TextUtils.isEmpty(tag_icon) && ImageView != null) {
            ImageLoaderHelper.getInstance().show(tag_icon, ImageView);
        }
    }
    /**
     * Fills a missing name from tag_flag and stores it in tag_name, so later reads of the field
     * see it; any other flag leaves the name empty.
     */
    public String getTagName() {
        if(TextUtils.isEmpty(tag_name)) {
            if(TAG_HEIGHT.equals(tag_flag)) {
                tag_name = Global.getString(R.string.label_height);
            } else if(TAG_WEIGHT.equals(tag_flag)) {
                tag_name = Global.getString(R.string.label_weight);
            }
        }
        return tag_name;
    }
    /**
     * Shows the name alone when there is no non-zero measurement, otherwise "name value unit". Any
     * exception is printed and the view is left as it was.
     */
    public void setText(TextView textView) {
        if(textView != null) {
            try {
                // The stored unit is used only to test for a value: conversion never turns a
                // non-zero value into zero, so this is empty exactly when the raw value is zero,
                // empty or unreadable.
                if(TextUtils.isEmpty(getHeightOrWeightValue(getHeightOrWeightUnit()))) {
                    textView.setText(getTagName());
                } else {
                    String unit;
                    // Every tag that TagUtil does not call a height tag is shown in the weight
                    // unit.
                    if(TagUtil.isHeightTag(tag_id, getTagName())) {
                        unit = TagUtil.getHeightUnit();
                    } else {
                        unit = TagUtil.getWeightUnit();
                    }
                    textView.setText(getTagName() + " " + getHeightOrWeightValue(unit) + " " + unit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads global flags; a null Boolean counts as false.
     */
    public boolean hasNew() {
        return (TagUtil.isHeightTag(tag_name) && GlobalData.hasNewHeightTag != null && GlobalData.hasNewHeightTag)
                ||
                (TagUtil.isWeightTag(tag_name) && GlobalData.hasNewWeightTag != null && GlobalData.hasNewWeightTag);
    }
    /**
     * Defaults return_uri to the normal tag URI and sets user_id from the member lookup before the
     * prefix check, so user_id changes even when no activity is launched.
     */
    public void directTo(Context context, long babyId){
        if(TextUtils.isEmpty(return_uri))
            return_uri = "babybook://tag/normal";
        user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
        if(return_uri.contains("babybook://tag/")) {
            return_uri.replace("babybook://tag/", "").trim();
            NTagDetailActivity.launchActivity(context, new NTagDetailActivity.EnterBean(babyId, this));
        }
    }
    /**
     * Creates the map on first use; a repeated cat replaces the earlier desc.
     */
    public void putDayDesc(String cat, String desc){
        if(tag_day_desc == null)
            tag_day_desc = new HashMap<>();
        tag_day_desc.put(cat, desc);
    }
    /**
     * Any non-empty flag counts, not only height or weight.
     */
    public boolean isUnique() {
        return !TextUtils.isEmpty(tag_flag);
    }
    @Deprecated
    public boolean isHeight() {
        return isUnique() && TAG_HEIGHT.equalsIgnoreCase(tag_flag);
    }
    @Deprecated
    public boolean isWeight() {
        return isUnique() && TAG_WEIGHT.equalsIgnoreCase(tag_flag);
    }
    /**
     * Uses only the first height or weight attribute; an empty value is 0. For example, "100" with
     * unit "inch" gives 39.37 and the result "39.37". "lb" multiplies by 2.2046, and any other
     * unit, null included, leaves the value as stored.
     */
    public String getHeightOrWeightValue(String unit) {
        // UK format gives a dot decimal separator and comma grouping whatever the device locale
        // is, with at most two fraction digits.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.UK);
        format.setMaximumFractionDigits(2);
        double value = 0;
        try {
            if (tag_field_info != null && tag_field_info.size() > 0) {
                for (TagAttribute attribute : tag_field_info) {
                    if(TagUtil.isHeightTag(attribute.columns_name) || TagUtil.isWeightTag(attribute.columns_name)) {
                        if(TextUtils.isEmpty(attribute.columns_value)) {
                            value = 0;
                        } else {
                            value = StringHelper.valueToFloat(attribute.columns_value).floatValue();
                        }
                        break;
                    }
                }
            }
            if("inch".equals(unit)) {
                value = value * 0.3937;
            } else if("lb".equals(unit)) {
                value = value * 2.2046;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero, whether missing or real, gives an empty string, which callers read as "no
        // measurement".
        return (value != 0)? format.format(StringHelper.valueToDouble(""+value)):"";
    }
    /**
     * Returns the data_unit of the same first height/weight attribute that getHeightOrWeightValue
     * reads, or null when there is none.
     */
    public String getHeightOrWeightUnit() {
        String resultUnit = null;
        try {
            if (tag_field_info != null && tag_field_info.size() > 0) {
                for (TagAttribute attribute : tag_field_info) {
                    if (TagUtil.isHeightTag(attribute.columns_name) || TagUtil.isWeightTag(attribute.columns_name)) {
                        resultUnit = attribute.data_unit;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultUnit;
    }

    /**
     * @return 第一个 datetime 字段的毫秒值，否则0
     */
    public long getHeightOrWeightDate() {
        // columns_value is taken as seconds and scaled to milliseconds; a null or non-numeric
        // value throws inside the try and the result stays 0.
        long datetime = 0;
        try {
            if (tag_field_info != null && tag_field_info.size() > 0) {
                for (TagAttribute attribute : tag_field_info) {
                    if ("datetime".equals(attribute.columns_type)) {
                        datetime = Long.valueOf(attribute.columns_value) * 1000;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * Stores a measurement in metric units. When the tag has no attributes, it takes the attribute
     * list of the global height or weight tag by reference, so the writes below also change that
     * global tag.
     */
    public void setHeightOrWeightValue(float value) {
        if(tag_field_info == null){
            if(TagUtil.isHeightTag(tag_id, tag_name) && GlobalData.gHeightTag != null && GlobalData.gHeightTag.getTag() != null){
                tag_field_info = GlobalData.gHeightTag.getTag().tag_field_info;
            }else if(TagUtil.isWeightTag(tag_id, tag_name) && GlobalData.gWeightTag != null && GlobalData.gWeightTag.getTag() != null){
                tag_field_info = GlobalData.gWeightTag.getTag().tag_field_info;
            }
        }
        if (tag_field_info == null)
            return;
        for (int i = 0; i < tag_field_info.size(); i++) {
            TagAttribute attribute = tag_field_info.get(i);
            if(TagUtil.isHeightTag(attribute.columns_name)) {
                // Units are forced to cm and kg because getHeightOrWeightValue converts from these
                // to inch or lb.
                attribute.data_unit = "cm";
            } else if(TagUtil.isWeightTag(attribute.columns_name)){
                attribute.data_unit = "kg";
            }
            // Every non-datetime attribute gets the value, not only the height/weight row; for
            // example, 75.5f is stored as "75.5".
            if (!"datetime".equals(attribute.columns_type)) {
                attribute.columns_value = value + "";
            }
        }
    }

    public static final String TAG_IDCARD = "idcard";
    public static final String TAG_INSURANCE = "insurance";
    public static final String TAG_MEDICAL = "medical";
    public static final String TAG_RECOMMEND = "recommend";
    public String privacy;
    public String visible_for_ids_str;
    public String insurance_type;
    public String insurance_content;
    public String insurance_phone;
    public String insurance_end_day;
    public Boolean insurance;
    public String profile_picture;
    public Date created_at;
    public Date updated_at;
    public String baby_moment_tag_attr_id;
    public Integer baby_moment_tag_attr_comments_count;
    public Integer baby_moment_tag_attr_likes_count;
    public Boolean baby_moment_tag_attr_is_like;

    /**
     * Parses the day with the default time zone and returns midnight at its start. It returns null
     * when the day is empty or cannot be parsed.
     */
    public Date getEndDate() {
        if (!TextUtils.isEmpty(insurance_end_day)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return simpleDateFormat.parse(insurance_end_day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expired only when the end day is strictly before today. For today's date, midnight has
     * already passed, but the string match against today keeps the result false, and an end day of
     * yesterday gives true.
     */
    public boolean isExpired() {
        return getEndDate() != null && getEndDate().getTime() < System.currentTimeMillis() &&
                !insurance_end_day.equalsIgnoreCase(android.text.format.DateFormat.format("yyyy-MM-dd", new Date()).toString());
    }

    /**
     * All tags without an id share one hash value; equals then tells them apart by identity.
     */
    @Override
    public int hashCode() {
        if(TextUtils.isEmpty(tag_id))
            return Integer.MAX_VALUE;
        return tag_id.hashCode();
    }

    /**
     * With an id, any TagEntity whose tag_id matches ignoring case is equal, so "A1" equals "a1";
     * without an id only the same instance is equal.
     */
    @Override
    public boolean equals(Object o) {
        if(TextUtils.isEmpty(tag_id))
            return this == o;
        if(o instanceof TagEntity) {
            TagEntity other = (TagEntity) o;
            if(tag_id.equalsIgnoreCase(other.tag_id)) return true;
        }
        return false;
    }

    /**
     * A null flag counts as not liked.
     */
    public boolean isLike(){
        return (baby_moment_tag_attr_is_like!=null && baby_moment_tag_attr_is_like) ? true : false;
    }

    public int getTagLikesCount(){
        return baby_moment_tag_attr_likes_count!=null ? baby_moment_tag_attr_likes_count : 0;
    }

    /**
     * Each call moves the count by one whether or not the state changed, so two like calls in a
     * row add 2. A null count becomes 1 on like and 0 on unlike.
     */
    public void setIsLike(boolean isLike){
        baby_moment_tag_attr_is_like = isLike;
        if(isLike){
            if(baby_moment_tag_attr_likes_count==null){
                baby_moment_tag_attr_likes_count = 1;
            }else{
                baby_moment_tag_attr_likes_count = baby_moment_tag_attr_likes_count+1;
            }
        }else{
            if(baby_moment_tag_attr_likes_count==null){
                baby_moment_tag_attr_likes_count = 0;
            }else{
                baby_moment_tag_attr_likes_count = baby_moment_tag_attr_likes_count-1;
            }
        }
    }

    public int getTagCmtsCount(){
        return baby_moment_tag_attr_comments_count!=null ? baby_moment_tag_attr_comments_count : 0;
    }

    public void setTagCmtsCount(int count){
        baby_moment_tag_attr_comments_count = count;
    }

    /**
     * Returns null for tags without a flag. The unit is chosen from tag_id alone, and any id that
     * is not a height id gets the weight unit; the output has the same shape as setText.
     */
    public String getLatestData(){
        if(!TextUtils.isEmpty(tag_flag)){
            String unit = "";
            if(TagUtil.isHeightTagId(tag_id)){
                unit = TagUtil.getHeightUnit();
            }else{
                unit = TagUtil.getWeightUnit();
            }

            if(TextUtils.isEmpty(getHeightOrWeightValue(unit))) {
                return getTagName();
            }
            else {
                return getTagName() + " " + getHeightOrWeightValue(unit) + " " + unit;
            }
        }

        return null;
    }

    /**
     * Copies only the fields the Builder has. tag_day_desc, isDefault, the insurance fields and
     * the like/comment counters stay at their defaults. The lists are shared with the builder, not
     * copied.
     */
    private TagEntity(Builder builder) {
        this.tag_id = builder.tag_id;
        this.active = builder.active;
        this.hot = builder.hot;
        this.weight = builder.weight;
        this.tag_type = builder.tag_type;
        this.tag_name = builder.tag_name;
        this.tag_icon = builder.tag_icon;
        this.icon_type = builder.icon_type;
        this.tag_color = builder.tag_color;
        this.tag_desc = builder.tag_desc;
        this.special_tag = builder.special_tag;
        this.page_uri = builder.page_uri;
        this.return_uri = builder.return_uri;
        this.tag_field_info = builder.tag_field_info;
        this.tag_record_id = builder.tag_record_id;
        this.button_desc = builder.button_desc;
        this.tag_theme = builder.tag_theme;
        this.big_data = builder.big_data;
        this.percent = builder.percent;
        this.values = builder.values;
        this.user_id = builder.user_id;
        this.relation_name = builder.relation_name;
        this.tag_flag = builder.tag_flag;
    }

    /**
     * Each setter returns the same builder, and build can run more than once, giving separate
     * entities that share the same list objects.
     */
    public static final class Builder {
        private String tag_id;
        private boolean active;
        private int hot;
        private int weight;
        private int tag_type;
        private String tag_name;
        private String tag_icon;
        private String icon_type;
        private String tag_color;
        private String tag_desc;
        private String tag_flag;

        private boolean special_tag;
        private String page_uri;
        private String return_uri;
        private List<TagAttribute> tag_field_info;
        private String tag_record_id;
        private String button_desc;
        private String tag_theme;
        private String big_data;
        private float percent;
        private List<String> values;
        private String user_id;
        private String relation_name;

        private Builder() {
        }

        public Builder tag_id(String val) {
            tag_id = val;
            return this;
        }

        public Builder active(boolean val) {
            active = val;
            return this;
        }

        public Builder hot(int val) {
            hot = val;
            return this;
        }

        public Builder weight(int val) {
            weight = val;
            return this;
        }

        public Builder tag_type(int val) {
            tag_type = val;
            return this;
        }

        public Builder tag_name(String val) {
            tag_name = val;
            return this;
        }

        public Builder tag_icon(String val) {
            tag_icon = val;
            return this;
        }

        public Builder icon_type(String val) {
            icon_type = val;
            return this;
        }

        public Builder tag_color(String val) {
            tag_color = val;
            return this;
        }

        public Builder tag_desc(String val) {
            tag_desc = val;
            return this;
        }

        public Builder special_tag(boolean val) {
            special_tag = val;
            return this;
        }

        public Builder page_uri(String val) {
            page_uri = val;
            return this;
        }

        public Builder return_uri(String val) {
            return_uri = val;
            return this;
        }

        public Builder tag_field_info(List<TagAttribute> val) {
            tag_field_info = val;
            return this;
        }

        public Builder tag_record_id(String val) {
            tag_record_id = val;
            return this;
        }

        public Builder button_desc(String val) {
            button_desc = val;
            return this;
        }

        public Builder tag_theme(String val) {
            tag_theme = val;
            return this;
        }

        public Builder big_data(String val) {
            big_data = val;
            return this;
        }
        public Builder percent(float val){
            percent = val;
            return this;
        }
        public Builder values(List<String> val){
            values = val;
            return this;
        }
        public Builder user_id(String val){
            user_id = val;
            return this;
        }
        public Builder relation_name(String val){
            relation_name = val;
            return this;
        }
        public Builder tag_flag(String val){
            tag_flag = val;
            return this;
        }
        public TagEntity build() {
            return new TagEntity(this);
        }
    }

    /**
     * One field of a tag: columns_name is matched by TagUtil for height and weight, columns_type
     * "datetime" marks a seconds timestamp, and data_unit gives the unit of columns_value.
     */
    public static class TagAttribute extends BasicModel {
        public String data_type;
        public boolean have_other;
        public String columns_type;
        public String data_unit;
        public String columns_name;
        public String columns_select;
        public String columns_value;
    }
}
