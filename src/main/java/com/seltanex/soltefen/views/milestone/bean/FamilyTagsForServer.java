/*
 * Carries a server response's family_tags list, where each FamilyTag holds string ids, names, a
 * picture and a relation.
 */
package com.seltanex.soltefen.views.milestone.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

import java.util.List;

public class FamilyTagsForServer extends BasicModel {

    public List<FamilyTag> family_tags;

    public static class FamilyTag {
        public String tag_id;
        public String tag_name;
        public String user_id;
        public String profile_picture;
        public String relation_name;
    }

    public static FamilyTag createFamilyTag() {
        return new FamilyTag();
    }

}
