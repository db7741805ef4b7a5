/*
 * Stand-in for the Mapbox Search SDK's SearchAddress (com.mapbox.search.result, not served by
 * any public registry): the address parts of a search result.
 */
package com.mapbox.search.result;

public final class SearchAddress {

    private final String locality;

    public SearchAddress(String locality) {
        this.locality = locality;
    }

    /** The city or town. */
    public String getLocality() {
        return locality;
    }
}
