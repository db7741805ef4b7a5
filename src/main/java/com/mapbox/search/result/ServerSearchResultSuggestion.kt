/*
 * Marks suggestions backed by a server result, such as SearchResultSuggestionImpl.
 */
package com.mapbox.search.result

internal interface ServerSearchResultSuggestion : SearchResultSuggestion
