/*
 * Holds a page of deleted moments together with the current and next page numbers.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.NMomentDeleted;

import java.util.List;

public class RecyledBin {

    public int next_page;
    public int current_page;

    public List<NMomentDeleted> moments;

    /**
     * Calls init on each moment in list order. A null list does nothing.
     */
    public void init(){
        if(moments!=null){
            for (int i = 0; i < moments.size(); i++) {
                moments.get(i).init();
            }
        }
    }
}
