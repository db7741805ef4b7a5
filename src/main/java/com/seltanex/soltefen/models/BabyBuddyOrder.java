package com.seltanex.soltefen.models;

import java.util.ArrayList;

/**
 * The user's chosen order of own babies and of buddies, as ids; stored as JSON in preferences.
 */
public class BabyBuddyOrder {
    public ArrayList<Long> babyOrder;
    public ArrayList<Long> buddyOrder;
}
