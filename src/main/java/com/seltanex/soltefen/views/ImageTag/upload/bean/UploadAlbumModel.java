/*
 * A TYPE_ALBUM list item holding one row's moments in lineMoments and the whole day's list in
 * dayMoments.
 */
package com.seltanex.soltefen.views.ImageTag.upload.bean;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

public class UploadAlbumModel extends UploadBaseModel {

    public List<NMoment> lineMoments;
    public UploadAlbumModel(List<NMoment> moments,List<NMoment> lineMoments){
        this.lineMoments=lineMoments;
        this.dayMoments=moments;
        type=TYPE_ALBUM;
    }

}
