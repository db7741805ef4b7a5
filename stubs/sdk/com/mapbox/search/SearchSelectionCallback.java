/*
 * Stand-in for the Mapbox Search SDK's SearchSelectionCallback (com.mapbox.search, not served by
 * any public registry).
 */
package com.mapbox.search;

import com.mapbox.search.result.SearchResult;
import com.mapbox.search.result.SearchSuggestion;

import java.util.List;

public interface SearchSelectionCallback {

    void onSuggestions(List<? extends SearchSuggestion> suggestions);

    void onResult(SearchResult result);

    void onError(Exception e);
}
