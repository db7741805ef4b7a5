/*
 * Answers the VipStateBean queries from three lists of UserRelation entries (all, binded and
 * unbinded), any of which may be null. Counts and lookups treat a null list as empty. Position
 * lookups return null when the index is past the end. The getAllBabies, getBindedBabies and
 * getUnbindedBabies methods map each relation to its Baby once and keep the result in inherited
 * cache fields.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.model.UserRelation;

import java.util.ArrayList;
import java.util.List;

public class PigVipStateBean extends VipStateBean {

    public List<UserRelation> all;
    public List<UserRelation> binded;
    public List<UserRelation> unbinded;

    @Override
    public int getAllCount() {
        return (all == null) ? 0 : all.size();
    }

    @Override
    public int getBindedCount() {
        return (binded == null) ? 0 : binded.size();
    }

    @Override
    public int getUnbindedCount() {
        return (unbinded == null) ? 0 : unbinded.size();
    }

    @Override
    public boolean isUnbindedEmpty() {
        return unbinded == null || unbinded.isEmpty();
    }

    @Override
    public boolean isUnbindedNull() {
        return unbinded == null;
    }

    @Override
    public List getBinded() {
        // Returns the raw list, which may be null, unlike the babies getters below, which never
        // return null.
        return binded;
    }

    @Override
    public boolean positionLessBindedCount(int position) {
        return binded != null && position < binded.size();
    }

    @Override
    public Baby getBindedBabyByPosition(int position) {
        // The bound check is delegated to positionLessBindedCount, so this lookup and that test
        // always agree. An index equal to the size, for example 3 of 3, yields null.
        if (positionLessBindedCount(position))
            return binded.get(position).getBaby();
        return null;
    }

    @Override
    public Baby getUnbindedBabyByPosition(int position) {
        return (unbinded != null && position < unbinded.size()) ? unbinded.get(position).getBaby() : null;
    }

    @Override
    public Baby getAllBabyByPosition(int position) {
        return (all != null && position < all.size()) ? all.get(position).getBaby() : null;
    }

    @Override
    public List<Baby> getAllBabies() {
        // The list is built on the first call only, so if all is reassigned later this still
        // returns the earlier result. A null all gives an empty list, never null.
        if (allBabies == null) {
            allBabies = new ArrayList<>();
            if (all != null) {
                for (IMember member : all) {
                    allBabies.add(member.getBaby());
                }
            }
        }
        return allBabies;
    }

    @Override
    public List<Baby> getBindedBabies() {
        if (bindedBabies == null) {
            bindedBabies = new ArrayList<>();
            if (binded != null) {
                for (IMember member : binded)
                    bindedBabies.add(member.getBaby());
            }
        }
        return bindedBabies;
    }

    @Override
    public List<Baby> getUnbindedBabies() {
        if (unbindedBabies == null) {
            unbindedBabies = new ArrayList<>();
            if (unbinded != null) {
                for (IMember member : unbinded)
                    unbindedBabies.add(member.getBaby());
            }
        }
        return unbindedBabies;
    }
}
