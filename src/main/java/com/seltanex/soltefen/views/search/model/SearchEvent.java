/*
 * An NEvents with one extra public, mutable summary string field.
 */
package com.seltanex.soltefen.views.search.model;

import com.seltanex.soltefen.models.NEvents;

public class SearchEvent extends NEvents {
    public String summary;
}
