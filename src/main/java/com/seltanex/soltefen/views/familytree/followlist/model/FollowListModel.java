/*
 * Wraps one row of the follow list. The int type picks the row's layout, and data holds the row's
 * payload. For title and empty rows, isDirect tells which section the row belongs to. compareTo
 * orders rows by the follow's created_at, newest first.
 */
package com.seltanex.soltefen.views.familytree.followlist.model;

public class FollowListModel<T> implements Comparable{

    /**
     * These values also serve as the RecyclerView view types in FollowListAdapter.
     */
    public static final int TYPE_FAMILY_MEMBER = 0; // 家族成员
    public static final int TYPE_FAMILY_NEW = 1; // 可能家人
    public static final int TYPE_FAMILY_EMPTY = 2; // 空状态
    public static final int TYPE_FAMILY_TITLE = 3; // 标题
    public static final int TYPE_FAMILY_PENDING = 4; // 等待中

    public int type;
    // 是否是我们家族
    public boolean isDirect;

    public T data;

    /**
     * Content rows use this constructor, so isDirect stays false.
     */
    public FollowListModel(int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Rows that need only the section flag use this constructor, so data stays null.
     */
    public FollowListModel(int type, boolean isDirect) {
        this.type = type;
        this.isDirect = isDirect;
    }

    /**
     * Returns the followed user's id as a string, or null when data is not a UserFollow or has no
     * follow user. FollowListAdapter uses it to find the row to update.
     */
    public String getFollowMemberId() {
        String memberId = null;
        if (data != null && data instanceof UserFollow &&
                ((UserFollow) data).follow != null) {
            memberId = ((UserFollow) data).follow.id + "";
        }
        return memberId;
    }

    @Override
    public int compareTo(Object o) {
        // Rows whose payloads are not both UserFollow compare as equal (0). Example: created_at
        // 10:00 against 09:00 gives -1, so the newer row sorts first.
        int result = 0;
        if (data instanceof UserFollow &&
                o instanceof FollowListModel &&
                ((FollowListModel) o).data instanceof UserFollow) {
            if (((UserFollow) data).created_at.getTime() > ((UserFollow) ((FollowListModel) o).data).created_at.getTime()) {
                // 日期倒叙
                result = -1;
            } else if (((UserFollow) data).created_at.getTime() < ((UserFollow) ((FollowListModel) o).data).created_at.getTime()) {
                result = 1;
            }
        }
        return result;
    }
}
