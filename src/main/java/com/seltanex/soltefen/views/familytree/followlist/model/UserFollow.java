/*
 * Holds one follow record and derives display values from it. The relation chain is built from
 * translated_relation. The new tag shows only when the record is under 24 hours old and has not
 * been clicked. Click state is kept in FollowStatusHelper, keyed by this record's id, and
 * showNewTag and setClick both go through it.
 */
package com.seltanex.soltefen.views.familytree.followlist.model;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.familytree.followlist.FollowStatusHelper;

import java.util.Date;

public class UserFollow {
    public static final String OP_FOLLOW = "followed";
    public static final String OP_UNFOLLOW = "unfollowed";

    public String id;
    public String relation;
    public Date created_at;
    public User follow;
    public String translated_relation;
    public String status;

    /**
     * Splits translated_relation on "->" and rebuilds it as mine, then each link except the last
     * in possessive form through other_has, then the last link as is. Example: "A->B" gives mine,
     * blank, other_has(possessive of A), blank, B. Text without "->", including null or empty, is
     * returned unchanged.
     */
    public String getRelationChain() {
        String relationTmp = translated_relation;
        if (!TextUtils.isEmpty(translated_relation)
                && translated_relation.contains("->")) {

            String[] relationArray = translated_relation.split("->");

            StringBuilder relationChain = new StringBuilder();
            relationChain.append(Global.getString(R.string.mine) + Global.getString(R.string.blank));
            for (int i = 0; i < relationArray.length; i++) {
                if (i < relationArray.length - 1) {
                    // 非最后一位用所有格
                    relationChain.append(Global.getString(R.string.other_has,
                            StringHelper.getSomebodysStr(relationArray[i])));
                    relationChain.append(Global.getString(R.string.blank));
                } else {
                    relationChain.append(relationArray[i]);
                }
            }

            relationTmp = relationChain.toString();
        }
        return relationTmp;
    }

    public boolean showNewTag() {
        return hasCreatedLessThan24Hours() && !FollowStatusHelper.getInstance().hasClick(id);
    }

    /**
     * Records the click under this id, and showNewTag reads it back through hasClick.
     */
    public void setClick() {
        FollowStatusHelper.getInstance().setClick(id);
    }

    public boolean hasCreatedLessThan24Hours() {
        // Without a creation date the record never counts as new.
        if (this.created_at == null) {
            return false;
        } else {
            long currentTime = System.currentTimeMillis();
            long createTime = this.created_at.getTime();
            // 24*60*60*1000 = 86,400,000 ms. A created_at in the future gives a negative
            // difference and still counts as new.
            return (currentTime - createTime < 24 * 60 * 60 * 1000L);
        }
    }
}
