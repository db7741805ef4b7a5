/*
 * Holds one page of RecentVisitBean entries with a next page number that may be null.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;

import java.util.List;

public class RecentVisitServerBean {

    public Integer nextPage;
    public List<RecentVisitBean> list;

    public boolean hasData(){
        return list != null && list.size()>0;
    }

    /**
     * Takes the id of the first entry, or 0 when the list is null or empty.
     */
    public long getMaxId(){
        if(hasData()){
            return list.get(0).id;
        }
        return 0;
    }
}
