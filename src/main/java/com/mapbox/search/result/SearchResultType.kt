/*
 * Kind of server result, mapped to TypeDescription by the suggestion.
 */
package com.mapbox.search.result

internal enum class SearchResultType { ADDRESS, POI }
