/*
 * A TYPE_HEADER item that groups one day's moments into rows of three, each wrapped in an
 * UploadAlbumModel that shares the day's list. Unless isExpend is set, only the first two rows are
 * shown. For example, seven moments give rows of 3, 3 and 1: collapsed, getLines returns the first
 * two and getUnExpandLines returns the third.
 */
package com.seltanex.soltefen.views.ImageTag.upload.bean;

import com.seltanex.soltefen.models.NMoment;

import java.util.ArrayList;
import java.util.List;

public class UploadHeaderModel extends UploadBaseModel {

    public List<UploadAlbumModel> lineDatas=new ArrayList<>();
    public boolean isExpend;
    public List<NMoment> tmp=new ArrayList<>();

    public UploadHeaderModel(){
        this.type=UploadBaseModel.TYPE_HEADER;
    }

    /**
     * Closes a row on every third moment. Leftover moments wait in tmp until checkTmp flushes
     * them.
     */
    public void addMoment(NMoment moment){
        if(dayMoments==null)
            dayMoments =new ArrayList<>();
        dayMoments.add(moment);
        tmp.add(moment);
        if(tmp.size()==3){
            lineDatas.add(new UploadAlbumModel(dayMoments,new ArrayList<>(tmp)));
            tmp.clear();
        }
    }

    public void addToDay(NMoment moment){
        // dayMoments must already exist, since it is not created here. All rows are then rebuilt
        // from scratch.
        dayMoments.add(moment);
        resetDatas();
    }

    public void resetDatas(){
        lineDatas.clear();
        tmp.clear();
        for (NMoment nm:dayMoments) {
            tmp.add(nm);
            if(tmp.size()==3){
                lineDatas.add(new UploadAlbumModel(dayMoments,new ArrayList<>(tmp)));
                tmp.clear();
            }
        }
        checkTmp();
    }

    private void checkTmp(){
        if(tmp.size()>0){
            lineDatas.add(new UploadAlbumModel(dayMoments,new ArrayList<>(tmp)));
            tmp.clear();
        }
    }

    public List<UploadAlbumModel> getLines(){
        // Flushes a partial row first. The returned subList is a view backed by lineDatas.
        checkTmp();
        return lineDatas.size()>2 ? (isExpend ? lineDatas : lineDatas.subList(0,2)) : lineDatas;
    }

    public List<UploadAlbumModel> getUnExpandLines(){
        // Null when there are two rows or fewer.
        return lineDatas.size()>2 ? lineDatas.subList(2,lineDatas.size()) : null;
    }

}
