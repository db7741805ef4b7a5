/*
 * Holds the all, binded and unbinded relationship lists and implements VipStateBean's position and
 * baby lookups over them. Count methods treat a null list as empty. The lookup methods return null
 * when the list is null or the position is at or past its end. The getters that build baby lists
 * copy each relationship's baby into the inherited cache field on the first call and return that
 * cached list afterwards.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.RelationshipModel;

import java.util.ArrayList;
import java.util.List;

public class OverseaVipStateBean extends VipStateBean{

    public List<RelationshipModel> all;
    public List<RelationshipModel> binded, unbinded;

    public int getAllCount() {return all != null ? all.size() : 0;}
    public int getBindedCount() {return binded != null ? binded.size() : 0;}
    public boolean isUnbindedEmpty() {return unbinded == null || unbinded.isEmpty();}
    public int getUnbindedCount() {return unbinded != null ? unbinded.size() : 0;}

    public boolean isUnbindedNull() {return unbinded == null;}
    public List getBinded() {return binded;}

    @Override
    public boolean positionLessBindedCount(int position) {
        return binded != null && position < binded.size();
    }

    @Override
    public Baby getBindedBabyByPosition(int position) {
        return positionLessBindedCount(position) ? binded.get(position).baby : null;
    }

    @Override
    public Baby getUnbindedBabyByPosition(int position) {
        // Like the binded lookup, this guards against a null list and positions at or past its
        // end, but not against negative positions.
        return unbinded != null && position < unbinded.size() ? unbinded.get(position).baby : null;
    }

    @Override
    public Baby getAllBabyByPosition(int position) {
        return all != null && position < all.size() ? all.get(position).baby : null;
    }

    @Override public List<Baby> getAllBabies(){
        // Built once: replacing or changing all after the first call does not change the returned
        // list. Null babies are copied as they are.
        if (allBabies == null) {
            allBabies = new ArrayList<>();
            if (all != null) {
                for (RelationshipModel rm : all) {
                    allBabies.add(rm.baby);
                }
            }
        }
        return allBabies;
    }
    @Override public List<Baby> getBindedBabies() {
        // Cached in the same way as getAllBabies, so later changes to binded are not reflected.
        if (bindedBabies == null) {
            bindedBabies = new ArrayList<>();
            if (binded != null) {
                for (RelationshipModel rm : binded) {
                    bindedBabies.add(rm.baby);
                }
            }
        }
        return bindedBabies;
    }
    @Override public List<Baby> getUnbindedBabies() {
        // Same caching as the other two getters. A null unbinded list yields an empty, non-null
        // list.
        if (unbindedBabies == null) {
            unbindedBabies = new ArrayList<>();
            if (unbinded != null) {
                for (RelationshipModel rm : unbinded) {
                    unbindedBabies.add(rm.baby);
                }
            }
        }
        return unbindedBabies;
    }
}
