package com.seltanex.soltefen.models;

/**
 * A baby found by search or recommended, with the reason the server gives for it.
 */
public class BuddySearch extends Baby {
    public String reason;
}
