/*
 * A page of likes with a next flag and a next_since value.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class BabyBookHomeLikeServerModel {
    public List<LikesModel> list;
    public boolean next;
    public long next_since;
}
