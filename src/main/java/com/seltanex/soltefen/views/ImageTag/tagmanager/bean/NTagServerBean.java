/*
 * Holds one tag as the server returns it: counts, covers, the latest moment's location and the
 * tag's own tagging record. tag_flag picks what the getLatestData methods report. Height and
 * weight tags read from the record, footprint_map tags use moments_count and created_at, and other
 * flags report nothing.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import java.util.Date;

public class NTagServerBean {
    public int moments_count;
    public Date created_at;
    public String id;
    public int pictures_count;
    public String tag_name;

    public String tag_flag;

    public String[] covers;
    public int videos_count;
    public int day_count;
    public boolean active = true;
    public int records_count;
    public TagEntity tagging_record;

    public MapMomentInfo latest_moment;
    /**
     * Set locally by NAllTagServerBean.process.
     */
    public long l_babyId;

    public static class MapMomentInfo {
        public float lat;
        public float lng;
        public int pictures_count;
        public String picture_url;
    }

    /**
     * Height or weight values come from the record in its own unit. footprint_map gives
     * moments_count as text, for example 12 gives "12". Any other flag, or a missing record, gives
     * null.
     */
    public String getLatestDataValue() {
        String value = null;
        if ("height".equals(tag_flag) || "weight".equals(tag_flag)) {
            if (tagging_record != null) {
                value = tagging_record.getHeightOrWeightValue(tagging_record.getHeightOrWeightUnit());
            }
        } else if ("footprint_map".equals(tag_flag)) {
            value = moments_count + "";
        }
        return value;
    }

    public String getLatestDataUnit() {
        String unit = null;
        if ("height".equals(tag_flag) || "weight".equals(tag_flag)) {
            if (tagging_record != null) {
                unit = tagging_record.getHeightOrWeightUnit();
            }
        }
        return unit;
    }

    /**
     * Returns 0 when no case applies, for example an unknown flag, a missing record or a null
     * created_at. footprint_map uses created_at in epoch milliseconds.
     */
    public long getLatestDataTime() {
        long time = 0;
        if ("height".equals(tag_flag) || "weight".equals(tag_flag)) {
            if (tagging_record != null) {
                time = tagging_record.getHeightOrWeightDate();
            }
        } else if ("footprint_map".equals(tag_flag)) {
            if (created_at != null) {
                time = created_at.getTime();
            }
        }
        return time;
    }

    public TagEntity getTag() {
        return tagging_record;
    }

    public boolean isFootprintMap() {
        return "footprint_map".equals(tag_flag);
    }

    public boolean isRecommendTag() {
        return "recommend".equals(tag_flag);
    }
}
