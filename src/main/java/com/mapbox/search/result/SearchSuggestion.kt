/*
 * Public contract for a search suggestion: display fields, the result id, its type and the request
 * options that produced it, all nullable and Parcelable. TypeDescription is a closed set of kinds.
 * Four of them are stateless singletons, and UserLayer carries a layer id. Each case has its own
 * CREATOR, and the written data holds no marker of which case it is, so the reader must pick the
 * matching CREATOR.
 */
package com.mapbox.search.result

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.search.RequestOptions

/**
 * Search suggestion.
 */
public interface SearchSuggestion : Parcelable {

    /**
     * Name for main display.
     */
    public val name: String?

    /**
     * Text description for context display.
     */
    public val descriptionText: String?

    /**
     * Text for displaying primary types icon.
     */
    public val makiIcon: String?

    /**
     * Display distance from search origin.
     */
    public val distanceMeters: Double?

    /**
     * Search result ID.
     */
    public val id: String?

    /**
     * Type description.
     */
    public val typeDescription: TypeDescription?

    /**
     * Return original [RequestOptions] object which has produced this suggestion.
     */
    public val requestOptions: RequestOptions?

    /**
     * Type of suggestion.
     */
    public sealed class TypeDescription : Parcelable {

        // Singleton for address results. It writes a marker 1, and its CREATOR turns any nonzero
        // int back into this same instance.
        public object Address : TypeDescription() {

            @JvmField
            public val CREATOR: Parcelable.Creator<Address?> = object : Parcelable.Creator<Address?> {
                override fun createFromParcel(parcel: Parcel): Address? {
                    // Returns the shared object rather than a new one, so identity checks still
                    // hold after a round trip. Reading the 1 written below yields Address, while
                    // reading 0 yields null.
                    return if (parcel.readInt() != 0) Address else null
                }

                override fun newArray(size: Int): Array<Address?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }
        }

        // Point-of-interest kind. It parcels the same way as Address: a marker 1 is read back as
        // the singleton, and 0 is read back as null.
        public object Poi : TypeDescription() {

            @JvmField
            public val CREATOR: Parcelable.Creator<Poi?> = object : Parcelable.Creator<Poi?> {
                override fun createFromParcel(parcel: Parcel): Poi? {
                    return if (parcel.readInt() != 0) Poi else null
                }

                override fun newArray(size: Int): Array<Poi?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }
        }

        // Same marker-int parceling as Address, returning the History singleton.
        public object History : TypeDescription() {

            @JvmField
            public val CREATOR: Parcelable.Creator<History?> = object : Parcelable.Creator<History?> {
                override fun createFromParcel(parcel: Parcel): History? {
                    return if (parcel.readInt() != 0) History else null
                }

                override fun newArray(size: Int): Array<History?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }
        }

        // Same marker-int parceling as Address, returning the Favorite singleton.
        public object Favorite : TypeDescription() {

            @JvmField
            public val CREATOR: Parcelable.Creator<Favorite?> = object : Parcelable.Creator<Favorite?> {
                override fun createFromParcel(parcel: Parcel): Favorite? {
                    return if (parcel.readInt() != 0) Favorite else null
                }

                override fun newArray(size: Int): Array<Favorite?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }
        }

        // The only case with data. It parcels just layerId, and as a data class, two instances
        // with the same layerId are equal.
        public data class UserLayer(val layerId: String) : TypeDescription() {

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(layerId)
            }

            public companion object CREATOR : Parcelable.Creator<UserLayer> {
                override fun createFromParcel(parcel: Parcel): UserLayer {
                    // Reads the single string written above. Unlike the singleton cases, no marker
                    // int precedes it.
                    return UserLayer(parcel.readString())
                }

                override fun newArray(size: Int): Array<UserLayer?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
