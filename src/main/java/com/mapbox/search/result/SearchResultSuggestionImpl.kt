/*
 * Wraps one server search result as a suggestion. The id comes from the wrapped
 * OriginalSearchResult, and the internal SearchResultType is mapped to a public TypeDescription.
 * Parceling writes the type name, then the result, then the request options. CREATOR reads them
 * back in that same order, so the two must change together.
 */
package com.mapbox.search.result

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.search.RequestOptions
import com.mapbox.search.result.SearchSuggestion.TypeDescription

internal data class SearchResultSuggestionImpl(
    internal val type: SearchResultType,
    override val originalSearchResult: OriginalSearchResult,
    override val requestOptions: RequestOptions
) : BaseSearchSuggestion(), ServerSearchResultSuggestion {

    override val id: String
        get() = originalSearchResult.id

    override val typeDescription: TypeDescription
        get() {
            // This when covers every SearchResultType constant, so adding a new constant fails to
            // compile until it gets a branch here.
            return when (type) {
                SearchResultType.ADDRESS -> TypeDescription.Address
                SearchResultType.POI -> TypeDescription.Poi
            }
        }

    /**
     * Uses BaseSearchSuggestion's toString in place of the one a data class would generate.
     */
    override fun toString(): String = super.toString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        originalSearchResult.writeToParcel(dest, 0)
        requestOptions.writeToParcel(dest, 0)
    }

    companion object CREATOR : Parcelable.Creator<SearchResultSuggestionImpl> {
        override fun createFromParcel(parcel: Parcel): SearchResultSuggestionImpl {
            return SearchResultSuggestionImpl(
                SearchResultType.valueOf(parcel.readString()),
                OriginalSearchResult.CREATOR.createFromParcel(parcel),
                RequestOptions.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SearchResultSuggestionImpl?> {
            return arrayOfNulls(size)
        }
    }
}
