/*
 * Holds one find-children search result: a user, that user's babies, and the family flag and
 * selected baby ids that are read when an invitation is sent.
 */
package com.seltanex.soltefen.views.familytree.management.beans;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.familytree.model.UserEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FindChildrenServerBean {
    public UserEntity user;
    public List<UserEntity> babies;
    public boolean l_isFamily;
    public HashSet<String> l_SelectedBabies;
    public IMember getOwner() {
        return user;
    }

    public boolean isBaby() {
        return user.isChild();
    }

    public List<UserEntity> getChildren() {
        // When the user is a child and babies is unset, the user becomes the only baby, and that
        // list is stored, so later calls and canAdd see it.
        if(isBaby() && babies == null) {
            babies = new ArrayList<>();
            babies.add(user);
        }
        return babies;
    }

    public boolean canAdd() {
        // True as soon as any listed baby, or else the user, has no member found by id in
        // MemberProvider.
        if(babies != null && !babies.isEmpty()) {
            for (IMember m : babies) {
                IMember memberById = MemberProvider.getInstance().getMemberById(m.getMId());
                if (memberById == null) {
                    return true;
                }
            }
        }
        return MemberProvider.getInstance().getMemberById(user.getMId()) == null;
    }
}
