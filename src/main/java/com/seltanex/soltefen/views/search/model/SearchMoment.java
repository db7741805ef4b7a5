/*
 * An NMoment with one extra public, mutable summary string field.
 */
package com.seltanex.soltefen.views.search.model;

import com.seltanex.soltefen.models.NMoment;

public class SearchMoment extends NMoment {
    public String summary;
}
