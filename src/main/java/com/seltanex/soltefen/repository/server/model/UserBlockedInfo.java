/*
 * Plain holder of a telephone string and a reason string.
 */
package com.seltanex.soltefen.repository.server.model;

public class UserBlockedInfo {
    public String telephone;
    public String reason;
}
