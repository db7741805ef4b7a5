/*
 * Picks up to three moments for an album card and classifies their layout into a TYPE_OLD_* code,
 * setting oldStyleViewWidth and oldStyleViewHeight to match. setData lets a comma-separated id
 * list override the given moments, then fills data and type. getType, getData and getDataCount
 * expose the result. Layout depends on each moment's fitted width and height, which are swapped
 * when the orientation is 90 or 270 degrees.
 */
package com.seltanex.soltefen.views.home.list.beans;

import android.text.TextUtils;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;

import java.util.ArrayList;
import java.util.List;

public class MainAlbumBean {
    public static final int TYPE_OLD_1 = 501;
    public static final int TYPE_OLD_2_VV = 502;
    public static final int TYPE_OLD_2_VS = 503;
    public static final int TYPE_OLD_2_HH = 504;
    public static final int TYPE_OLD_3_VSS = 505;
    public static final int TYPE_OLD_3_VVS = 506;
    public static final int TYPE_OLD_3_HSH = 507;
    public static final int TYPE_OLD_3_HHS = 508;

    private ArrayList<NMoment> data;
    /**
     * data stays null until setData runs with at least one moment, so getData can return null
     * while getDataCount returns 0.
     */
    private int type=TYPE_OLD_1;

    public String albumKey;
    /* 老相册使用 */
    public Integer oldStyleViewWidth;
    public Integer oldStyleViewHeight;

    public String eventId;
    public MainAlbumBean(String eventId) {
        this.eventId=eventId;
    }
    public void setData(List<NMoment> moments, String selectedMoments) {
        setData(moments, selectedMoments,true);
    }

    public void setData(List<NMoment> moments, String selectedMoments,boolean oldNum) {
        // type resets before the early return below, so empty input leaves type at TYPE_OLD_1 but
        // keeps the previous data and view sizes.
        this.type=TYPE_OLD_1;

        if (! TextUtils.isEmpty(selectedMoments)) {
            String[] ids = selectedMoments.split(",");
            if (ids != null && ids.length > 0) {
                List<NMoment> list = new ArrayList<>();
                for (String id : ids) {
                    NMoment m = NMomentFactory.getInstance().getMomentById(id);
                    // Unknown or inactive ids are dropped; if none survive, the moments passed in
                    // are used instead.
                    if (m != null && m.active) {
                        list.add(m);
                    }
                }
                if (list.size() > 0) {
                    moments = list;
                }
            }
        }

        if(moments==null|| moments.size()<1){
            return;
        }

        if(oldNum){
            // Keeps at most the first three: 5 moments give subList(0,3), 2 give subList(0,2).
            moments = moments.subList(0, moments.size() > 2 ? 3 : moments.size());
        }

        // The same list is reused and cleared on later calls.
        if(data==null){
            data=new ArrayList<>();
        }else{
            data.clear();
        }

        switch (moments.size()){
            case 1:{
                NMoment nm = moments.get(0);
                data.add(nm);

                this.type=TYPE_OLD_1;

                int width = nm.getFitWidth();
                int height = nm.getFitHeight();
                // Orientations 90, 270 and -90 all give 90 here, swapping width and height.
                int rotation = Math.abs(nm.getOrientation()) % 180;
                if (rotation == 90) {
                    width = nm.getFitHeight();
                    height = nm.getFitWidth();
                }


                oldStyleViewWidth = width;
                float rate = height / (float) width;
                // Caps the ratio at 4:3. Width 300 and height 600 give rate 2.0, which is capped,
                // so the height becomes 400. 1.3333334f yields exactly 400, where 1.3333333f would
                // truncate to 399.
                rate = rate > 1.3333333f ? 1.3333334f : rate;
                oldStyleViewHeight = (int) (width * rate);

                // A zero fitted width gives an infinite or NaN rate and a height of 0, so both
                // sizes are clamped to at least 1.
                if (oldStyleViewWidth < 1)
                    oldStyleViewWidth = 1;
                if (oldStyleViewHeight < 1)
                    oldStyleViewHeight = 1;
                break;
            }

            case 2:
                for(int i=0;i<moments.size();i++) {
                    NMoment nm = moments.get(i);
                    int width = nm.getFitWidth();
                    int height = nm.getFitHeight();
                    int rotation = Math.abs(nm.getOrientation()) % 180;
                    if (rotation == 90) {
                        width = nm.getFitHeight();
                        height = nm.getFitWidth();
                    }

                    // The first moment decides the layout: portrait gives VV at 335x240, while
                    // landscape or square gives HH at 340x455.
                    if(i==0){
                        if(width<height){
                            this.type=TYPE_OLD_2_VV;
                            oldStyleViewWidth=335;
                            oldStyleViewHeight=240;
                        }else{
                            this.type=TYPE_OLD_2_HH;
                            oldStyleViewWidth=340;
                            oldStyleViewHeight=455;
                        }
                    }else if(i==1&&this.type==TYPE_OLD_2_VV&&width>=height){
                        this.type=TYPE_OLD_2_VS;
                        oldStyleViewWidth=335;
                        oldStyleViewHeight=200;
                    }

                    data.add(nm);
                }
                break;
            case 3:
            default:
                // With oldNum false, every moment is added, but only the first two decide the
                // type.
                for(int i=0;i<moments.size();i++){
                    if(i>2&&oldNum){
                        break;
                    }
                    NMoment nm = moments.get(i);
                    int width = nm.getFitWidth();
                    int height = nm.getFitHeight();
                    int rotation = Math.abs(nm.getOrientation()) % 180;
                    if (rotation == 90) {
                        width = nm.getFitHeight();
                        height = nm.getFitWidth();
                    }

                    if(i==0){
                        if(width<height){
                            this.type=TYPE_OLD_3_VSS;
                            oldStyleViewWidth=340;
                            oldStyleViewHeight=285;
                        }else{
                            this.type=TYPE_OLD_3_HHS;
                            oldStyleViewWidth=340;
                            oldStyleViewHeight=395;
                        }
                    }else if(i==1&&width<height){
                        if(this.type==TYPE_OLD_3_VSS){
                            this.type=TYPE_OLD_3_VVS;
                            oldStyleViewWidth=340;
                            oldStyleViewHeight=285;
                        }else{
                            this.type=TYPE_OLD_3_HSH;
                            oldStyleViewWidth=340;
                            oldStyleViewHeight=440;
                        }
                    }

                    data.add(nm);
                }
                break;
        }

    }

    public int getType(){
        return type;
    }

    public ArrayList<NMoment> getData(){return data;}

    /**
     * Returns 0 instead of throwing when setData has not filled data yet.
     */
    public int getDataCount(){return data!=null?data.size():0;}
}
