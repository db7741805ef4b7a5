/*
 * Stand-in for the Mapbox Search SDK's SearchResult (com.mapbox.search.result, not served by any
 * public registry): a found place; each is also the suggestion it was offered as.
 */
package com.mapbox.search.result;

import com.mapbox.geojson.Point;

public interface SearchResult extends SearchSuggestion {

    Point getCoordinate();

    SearchAddress getAddress();
}
