package com.mapbox.search.result

import com.mapbox.search.RequestOptions

/**
 * A suggestion that stands for one place the server found: it keeps that place and the request
 * that found it.
 */
internal interface SearchResultSuggestion : SearchSuggestion {

    val originalSearchResult: OriginalSearchResult

    override val requestOptions: RequestOptions
}
