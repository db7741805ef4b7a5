/*
 * Holds one page of moments with its paging values, a tag flag and an upload action.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.familytree.model.UserEntity;

import java.util.List;

public class NMomentNextpage {
    public List<NMoment> list;
    public int count;
    public int next_page;
    public boolean has_more_tags;
    public UserEntity.FamilyAction upload_action;

    /**
     * Calls init on each moment; a null or empty list is skipped.
     */
    public void init(){
        if(list != null && list.size() > 0){
            for(NMoment moment : list){
                moment.init();
            }
        }
    }
}
