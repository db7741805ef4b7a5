/*
 * Carries a new like and comment state: whether the current user likes the item, plus the like and
 * comment lists. The lists are stored as the same references that were passed in.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.repository.server.model.LikesModel;

import java.util.List;

public class FeedOrTimelineLikeAndCmtRefreshEvent {
    public boolean isMeLike;
    public List<LikesModel> likes;
    public List<CommentModel> cmts;

    public FeedOrTimelineLikeAndCmtRefreshEvent(boolean isMeLike, List<LikesModel> likes, List<CommentModel> cmts) {
        this.isMeLike = isMeLike;
        this.likes = likes;
        this.cmts = cmts;
    }
}
