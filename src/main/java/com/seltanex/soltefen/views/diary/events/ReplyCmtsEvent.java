/*
 * Wraps one comment, read by receivers through the public cmt field.
 */
package com.seltanex.soltefen.views.diary.events;

import com.seltanex.soltefen.models.CommentModel;

public class ReplyCmtsEvent {
    public CommentModel cmt;
    public ReplyCmtsEvent(CommentModel motifyReplyToCmt) {
        cmt = motifyReplyToCmt;
    }
}
