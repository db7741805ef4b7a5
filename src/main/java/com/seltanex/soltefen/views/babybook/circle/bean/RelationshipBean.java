/*
 * Builds the relationship choices shown when editing a member: one entry per string-array item,
 * plus a final fans entry with no key. Display names, keys and icons come from three parallel
 * arrays, read by the same index.
 */
package com.seltanex.soltefen.views.babybook.circle.bean;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class RelationshipBean {
    private final List<Item> relations = new ArrayList<>();
    private String[] relativeArray;
    private String []relativeArrayKeys;
    private int []iconIds;

    /**
     * Each call clears and refills the same list and returns it, so a list kept from an earlier
     * call changes too. The keys and icon arrays must be at least as long as the names array. The
     * entry whose key StringHelper.isOther accepts gets a new label and is marked custom.
     */
    public List<Item> getRelation(){
        relations.clear();
        relativeArray = Global.getStringArray(R.array.relationships4Edit);
        relativeArrayKeys = Global.getStringArray(R.array.relationships_keys);
        int count = relativeArray.length;
        for (int i=0; i<count; i++) {
            Item item = new Item(relativeArray[i], relativeArrayKeys[i], iconIds[i]);
            if(StringHelper.isOther(relativeArrayKeys[i])){
                item.relation = ResourceUtils.getString(R.string.other_family_members);
                item.isCustom = true;
            }
            relations.add(item);
        }
        relations.add(getFansDefault());
        return relations;
    }

    private Item getFansDefault(){
       return new Item(ResourceUtils.getString(R.string.label_invitation_yes_fans),null,R.drawable.bb_icon_family);
    }

    public static class Item{
        public Item(String relation, String relation_key, int icon) {
            this.relation = relation;
            this.relation_key = relation_key;
            this.icon = icon;
            this.role = "can_upload";
        }
        public String relation;
        public boolean isGroup;
        public boolean isCustom;
        public String relation_key;
        public String role;
        public int icon;

        public boolean isFans() {
            return TextUtils.isEmpty(this.relation_key);
        }
    }
}
