/*
 * Reply to a follow request: an accepted flag that defaults to false, a relationship id and
 * recommended babies.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.Baby;

import java.util.List;

public class DealFollowRequestsModel {
    public boolean accepted = false;
    public long relationship_id;
    public List<Baby> recommend;
}
