/*
 * Plain data holder pairing a display name with a numeric id.
 */
package com.seltanex.soltefen.repository.server.model;

public class AddRelationshipByModel {
    public String display_name;
    public long id;
}
