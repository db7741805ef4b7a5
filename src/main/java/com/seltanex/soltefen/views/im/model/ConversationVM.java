/*
 * Holds a conversation's counts, content and times, with a sort time that refreshSortTime only
 * ever raises.
 */
package com.seltanex.soltefen.views.im.model;

public class ConversationVM {
    public long sortTime;
    public long time;
    public int count;//消息未读数
    public int count2;//提醒的消息数
    public String content;

    public boolean refreshSortTime(long sortTime) {
        if (sortTime > this.sortTime) {
            this.sortTime = sortTime;
            return true;
        }
        return false;
    }

    /**
     * A count2 from 1 up to count is subtracted (count 5, count2 2 gives 3); otherwise count is
     * returned as is.
     */
    public int getNotifyCount() {
        if (count2 > 0 && count2 <= count) {
            return count - count2;
        }
        return count;
    }
}
