/*
 * Base for upload list items. The type field takes one of the three constants, and the class also
 * holds a day's moments and a days count.
 */
package com.seltanex.soltefen.views.ImageTag.upload.bean;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

public class UploadBaseModel {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_ALBUM  = 2;
    public List<NMoment> dayMoments;

    public int type;

    public long days;

}
