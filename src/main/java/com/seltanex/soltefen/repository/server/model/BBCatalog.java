/*
 * Catalog record with a String id and a display name.
 */
package com.seltanex.soltefen.repository.server.model;

public class BBCatalog {
    public String id;
    public String name;
}
