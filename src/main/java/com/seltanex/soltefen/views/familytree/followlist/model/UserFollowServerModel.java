/*
 * Holds one page of follow records, with a nullable next page number and a count.
 */
package com.seltanex.soltefen.views.familytree.followlist.model;

import java.util.List;

public class UserFollowServerModel {
    public List<UserFollow> user_follows;
    // 下一页
    public Integer next_page;
    public int count;
}
