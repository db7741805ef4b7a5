package com.mapbox.search.result

import android.os.Parcel
import android.os.Parcelable

/**
 * A place as the search server described it, before it is offered as a suggestion. The parcel
 * holds id, name, description, icon and distance in this order.
 */
internal data class OriginalSearchResult(
    val id: String,
    val name: String?,
    val descriptionText: String?,
    val makiIcon: String?,
    val distanceMeters: Double?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(descriptionText)
        dest.writeString(makiIcon)
        dest.writeValue(distanceMeters)
    }

    companion object CREATOR : Parcelable.Creator<OriginalSearchResult> {
        override fun createFromParcel(parcel: Parcel): OriginalSearchResult {
            return OriginalSearchResult(
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?
            )
        }

        override fun newArray(size: Int): Array<OriginalSearchResult?> {
            return arrayOfNulls(size)
        }
    }
}
