/*
 * Title and open_url pair for a highlighted feedback issue.
 */
package com.seltanex.soltefen.repository.server.model;

public class FeedBackHotItem {
    public String title;
    public String open_url;
}
