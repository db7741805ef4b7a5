/*
 * Sorts moments newest first by their taken_at_gmt value, using one shared comparator instance
 * that is created on first use.
 */
package com.seltanex.soltefen.views.home.list.utils;

import com.seltanex.soltefen.models.NMoment;

import java.util.Comparator;

public class MainAlbumCoverComparator implements Comparator<NMoment> {
    private static MainAlbumCoverComparator instance;
    private MainAlbumCoverComparator(){}
    public static MainAlbumCoverComparator getInstance(){
        if (instance==null){
            instance=new MainAlbumCoverComparator();
        }
        return instance;
    }

    @Override
    public int compare(NMoment m1, NMoment m2) {
        // Subtracting m1 from m2 puts the larger timestamp first, and the sign is reduced to -1, 0
        // or 1. For example, m1=100 and m2=200 gives 100, which returns 1 and places m2 before m1.
        long i=  m2.taken_at_gmt-m1.taken_at_gmt;
        if(i>0)
            return 1;
        else if(i<0)
            return -1;
        else
            return 0;
    }
}
