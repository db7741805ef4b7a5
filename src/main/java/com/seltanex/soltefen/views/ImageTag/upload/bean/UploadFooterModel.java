/*
 * A TYPE_FOOTER item built from a days count and a day's moments. It also holds a tag list and an
 * event_caption string.
 */
package com.seltanex.soltefen.views.ImageTag.upload.bean;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.ArrayList;
import java.util.List;

public class UploadFooterModel extends UploadBaseModel {


    //tag选照片
    public List<TagEntity> needToAddTags;
    public String event_caption ;


    public UploadFooterModel(long days, List<NMoment> momentList){
            this.type=UploadBaseModel.TYPE_FOOTER;
          this.days=days;
           this.dayMoments=momentList;
    }


    public List<TagEntity> getNeedToAddTags() {
        return needToAddTags;
    }

    /**
     * Creates the list on first use, so a footer with no tags added keeps needToAddTags null.
     */
    public void addNeedTag(TagEntity tagEntity) {
        if(this.needToAddTags==null){
            this.needToAddTags =new ArrayList<>();
        }
        needToAddTags.add(tagEntity);
    }

    /**
     * Replaces the contents but keeps the same list instance, so earlier references see the new
     * tags. The argument must not be null, because addAll is called on it.
     */
    public void setNeedAddTags(List<TagEntity> tagEntities) {
        if(this.needToAddTags==null){
            this.needToAddTags =new ArrayList<>();
        }else{
            this.needToAddTags.clear();
        }
        this.needToAddTags.addAll(tagEntities);
    }
}
