/*
 * A page of comments with a next flag and a long next_since value.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.CommentModel;

import java.util.List;

public class BabyBookHomeCmtServerModel {
    public List<CommentModel> list;
    public boolean next;
    public long next_since;
}
