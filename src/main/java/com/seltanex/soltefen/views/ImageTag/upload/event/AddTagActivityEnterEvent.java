/*
 * Event payload built in one of two forms: moments with babies, or local photos with a tag. The
 * fields of the other form stay null. A member list can be chained on with setMembers.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.util.List;

public class AddTagActivityEnterEvent {

    public TagEntity tagEntity;
    // For Add tag start.
    public List<MediaEntity> localPhotos;

    // For Add moment start.
    public List<IMember> members;

    /**
     * Returns this so the call can follow the constructor in one expression.
     */
    public AddTagActivityEnterEvent setMembers(List<IMember> members){
        this.members=members;
        return this;
    }

    public List<NMoment> nMoments;
    public List<Baby> babies;

    public AddTagActivityEnterEvent(List<NMoment> nMoments, List<Baby> babies){
        this.nMoments=nMoments;
        this.babies=babies;
    }



    public AddTagActivityEnterEvent(List<MediaEntity> localPhotos, TagEntity tagEntity){
        this.localPhotos=localPhotos;
        this.tagEntity=tagEntity;
    }

}
