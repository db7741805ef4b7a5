/*
 * Holds one page of tag results: normal tags, recommended tags, city tags and a next-page marker.
 * Call process first: it stamps the baby id on every bean and fills each normal tag's record from
 * the tag. getRecommendTags removes from recommend_tags any name already used by a normal tag and
 * caches the result. getAllTags and the count methods build on that cache.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import java.util.ArrayList;
import java.util.List;

public class NAllTagServerBean {
    public List<NTagServerBean> recommend_tags;
    public String next_page;
    public List<NTagServerBean> tags;
    public List<NTagServerBean> city_tags;

    private List<NTagServerBean> recommendTagsCache;

    public long localBabyId = -1;
    /**
     * Null entries are skipped only in tags. The id, name and flag are copied into tagging_record,
     * so later code can read them from the record alone.
     */
    public void process(long babyId) {
        localBabyId = babyId;
        if(tags != null) {
            for (NTagServerBean bean : tags) {
                if (bean != null) {
                    bean.l_babyId = babyId;
                    if (bean.tagging_record != null) {
                        bean.tagging_record.tag_id = bean.id;
                        bean.tagging_record.tag_name = bean.tag_name;
                        bean.tagging_record.tag_flag = bean.tag_flag;
                    }
                }
            }
        }

        if(recommend_tags != null) {
            for (NTagServerBean bean : recommend_tags) {
                bean.l_babyId = babyId;
            }
        }

        if(city_tags != null) {
            for(NTagServerBean bean : city_tags) {
                bean.l_babyId = babyId;
            }
        }
    }

    /**
     * 正常的标签
     * @return
     */
    public List<NTagServerBean> getNormalTags() {
        return tags;
    }

    /**
     * 去除正常标签，剩余的推荐标签
     * @return
     */
    public List<NTagServerBean> getRecommendTags() {
        // The cache is never reset, so tags appended later by addNextPageData do not change the
        // recommended list. A null cache from a null recommend_tags is recomputed on each call.
        if (this.recommendTagsCache != null) {
            return this.recommendTagsCache;
        }
        if (this.tags == null || this.tags.isEmpty()) {
            this.recommendTagsCache = this.recommend_tags;
            return this.recommendTagsCache;
        }

        // Example: normal tag names [A], recommend_tags [A, B] gives the cache [B]. recommend_tags
        // itself is also left as [B], because matches are removed from it in place.
        this.recommendTagsCache = new ArrayList<>();
        if (recommend_tags == null) {
            return this.recommendTagsCache;
        }

        for (NTagServerBean normalTag : tags) {
            if (normalTag.getTag() != null
                    && normalTag.getTag().getTagName() != null) {
                for (NTagServerBean recommendTag : recommend_tags) {
                    if (normalTag.getTag().getTagName().equals(recommendTag.tag_name)) {
                        // Only the first matching recommendation is removed for each normal tag.
                        // The break right after remove keeps the for-each off the changed list.
                        recommend_tags.remove(recommendTag);
                        break;
                    }
                    if (recommend_tags.isEmpty()) {
                        break;
                    }
                }
            }
        }

        if (!recommend_tags.isEmpty()) {
            this.recommendTagsCache.addAll(recommend_tags);
        }
        return this.recommendTagsCache;
    }

    /**
     * 所有标签
     * @return
     */
    public List<NTagServerBean> getAllTags() {
        List<NTagServerBean> data = new ArrayList<>();
        if (tags != null) {
            data.addAll(tags);
        }
        List<NTagServerBean> recommendTags = getRecommendTags();
        if (recommendTags != null) {
            data.addAll(recommendTags);
        }
        return data;
    }

    public void addNextPageData(List<NTagServerBean> list, boolean dropRepeat) {
        if (list == null || list.isEmpty()) {
            return;
        }

        if (tags == null) {
            tags = new ArrayList<>();
        }
        // getNormalTags returns the tags list itself, so this appends to it directly.
        getNormalTags().addAll(list);
    }

    public int getNormalTagsCount() {
        return tags != null ? tags.size() : 0;
    }

    public int getRecommendTagsCount() {
        List<NTagServerBean> recommendTags = getRecommendTags();
        return recommendTags != null ? recommendTags.size() : 0;
    }

    /**
     * Returns the first tag's l_babyId, which process sets. With no tags it uses localBabyId,
     * which stays -1 until process runs.
     */
    public long getBabyId() {
        if (tags != null && tags.size() > 0) {
            return tags.get(0).l_babyId;
        }
        return this.localBabyId;
    }
}
