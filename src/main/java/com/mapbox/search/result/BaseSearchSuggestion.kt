package com.mapbox.search.result

/**
 * Base of the suggestions made from a server result: their display values are those of the
 * original result.
 */
internal abstract class BaseSearchSuggestion : SearchSuggestion {

    abstract val originalSearchResult: OriginalSearchResult

    override val name: String?
        get() = originalSearchResult.name

    override val descriptionText: String?
        get() = originalSearchResult.descriptionText

    override val makiIcon: String?
        get() = originalSearchResult.makiIcon

    override val distanceMeters: Double?
        get() = originalSearchResult.distanceMeters

    override fun toString(): String =
        "${javaClass.simpleName}(id=$id, name=$name, typeDescription=$typeDescription, requestOptions=$requestOptions)"
}
