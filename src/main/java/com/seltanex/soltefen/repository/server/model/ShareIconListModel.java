/*
 * Holds a list of share icon entries with the time of its last update. Each getter reads only the
 * first entry and returns null when the list is null or empty.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class ShareIconListModel {
    public List<ShareIconModel> list;
    public long lastUpdateTime;

    public boolean isSpecial(String specialContent, boolean createNew){
        return false;
    }

    public boolean canUpdate(){
        // Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000. An update is allowed only
        // once more than that has passed since lastUpdateTime.
        if(System.currentTimeMillis() - lastUpdateTime > 6 * 60 * 60 * 1000){
            return true;
        }
        return false;
    }

    public String getTitle(){
        if(list != null && list.size() > 0) {
            return list.get(0).title;
        }
        return null;
    }

    public String getContent(){
        if(list != null && list.size() > 0) {
            return list.get(0).description;
        }
        return null;
    }

    public String getSmallCircleTheme(){
        if(list != null && list.size() > 0) {
            return list.get(0).small_circle_theme;
        }
        return null;
    }
}
