/*
 * A page of baby friends with a next flag, an int next_since and a count.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.BabyFriend;

import java.util.List;

public class BabyFriendsServerBean {
    public List<BabyFriend> list;
    public boolean next;
    public int next_since;
    public int count;
}
