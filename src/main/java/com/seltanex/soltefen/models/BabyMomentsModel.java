/*
 * Holds a baby's moments with per-type counts; hasData needs a picture or a video, or more than
 * one text.
 */
package com.seltanex.soltefen.models;

import java.util.List;

public class BabyMomentsModel {
    public int pictures_count;
    public int texts_count;
    public int videos_count;

    public List<NMoment> list;

    public boolean hasData(){
        return pictures_count != 0 || videos_count != 0 || texts_count > 1;
    }
}
