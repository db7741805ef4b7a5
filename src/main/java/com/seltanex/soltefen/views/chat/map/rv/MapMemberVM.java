/*
 * Holds one member and their stealth flag, ordered for sorting. Members with stealth false come
 * first, stealth true next, and null stealth last; two equal flags compare as 0.
 */
package com.seltanex.soltefen.views.chat.map.rv;

import com.seltanex.soltefen.models.User;

public class MapMemberVM implements Comparable<MapMemberVM> {

    public User user;
    public Boolean stealth;

    @Override
    public int compareTo(MapMemberVM mapMemberVM) {
        if(stealth == null && mapMemberVM.stealth == null){
            return 0;
        }
        if(stealth == null){
            return 1;
        }
        if(mapMemberVM.stealth == null){
            return -1;
        }
        if(stealth && mapMemberVM.stealth){
            return 0;
        }
        if(mapMemberVM.stealth){
            return -1;
        }
        if(stealth){
            return 1;
        }
        return 0;
    }
}
