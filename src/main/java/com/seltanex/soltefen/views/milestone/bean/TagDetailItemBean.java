package com.seltanex.soltefen.views.milestone.bean;

/**
 * One row of a tag's day list: type 2 is a day header, 3 a row of up to three moments and 5 a day
 * with a single moment; specialTagEntity holds that day's (or row's) moments.
 */
public class TagDetailItemBean {
    public int type;
    public TagDetailEntity tagDetailEntity;
    public SpecialTagEntity specialTagEntity;

    public TagDetailItemBean(int type, TagDetailEntity tagDetailEntity, SpecialTagEntity specialTagEntity) {
        this.type = type;
        this.tagDetailEntity = tagDetailEntity;
        this.specialTagEntity = specialTagEntity;
    }
}
