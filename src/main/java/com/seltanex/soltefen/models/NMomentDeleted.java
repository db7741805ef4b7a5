/*
 * Extends NMoment with the deletion time, the deleting user and a selection flag.
 */
package com.seltanex.soltefen.models;

import java.util.Date;

/**
 * 已删除的moment
 */

public class NMomentDeleted extends NMoment {
    public Date deleted_at;
    public String deleted_by;
    //指示用户是否选择
    public boolean isChecked;
}
