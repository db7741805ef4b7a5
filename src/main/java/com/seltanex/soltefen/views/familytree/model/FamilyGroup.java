/*
 * Plain data holder pairing a family group id with imGroupId and a hideLocation flag.
 */
package com.seltanex.soltefen.views.familytree.model;

public class FamilyGroup {
    public String id;
    public String imGroupId;
    public boolean hideLocation;
}
