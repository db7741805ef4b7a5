/*
 * A serializable record of a prop type, its hit count and a group id; the account and session
 * fields are transient.
 */
package com.seltanex.soltefen.views.chat.attack.model;

import java.io.Serializable;

public class THBiu implements Serializable {
    /**
     * AnimType compares against this to use a local drawable.
     */
    public static final String TYPE_SAY_HI = "_locaL_say_hi";
    public transient String fromAccount;
    public transient String sessionId;
    public String type;
    public int count;
    public String im_group_id;

    public String getStr() {
        return "[Hit] x " + count;
    }
}
