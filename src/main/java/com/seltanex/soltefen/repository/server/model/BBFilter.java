/*
 * Filter record with id, name and url, tagged by a catalog id.
 */
package com.seltanex.soltefen.repository.server.model;

public class BBFilter {
    public String catalogId;
    public String id;
    public String name;
    public String url;
}
