/*
 * A plain holder for an id, a url and a catalog id, with no behaviour.
 */
package com.seltanex.soltefen.repository.server.model;

public class Props {

    public String id;
    public String url;
    public String catalogId;
}
