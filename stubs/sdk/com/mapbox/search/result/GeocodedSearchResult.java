/*
 * Part of the Mapbox Search SDK stand-in (com.mapbox.search.result): a place found by the
 * stand-in SearchEngine through Android's Geocoder, both suggestion and result.
 */
package com.mapbox.search.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapbox.geojson.Point;
import com.mapbox.search.RequestOptions;

public final class GeocodedSearchResult implements SearchResult {

    private final String id;
    private final String name;
    private final String description;
    private final double latitude;
    private final double longitude;
    private final String locality;
    private final RequestOptions requestOptions;

    public GeocodedSearchResult(String id, String name, String description, double latitude, double longitude,
                                String locality, RequestOptions requestOptions) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locality = locality;
        this.requestOptions = requestOptions;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescriptionText() {
        return description;
    }

    @Override
    public String getMakiIcon() {
        // Always null here, as is getDistanceMeters below, where the Mapbox SDK's SearchResult
        // gives a Maki icon name and a distance when it has them.
        return null;
    }

    @Override
    public Double getDistanceMeters() {
        return null;
    }

    @Override
    public SearchSuggestion.TypeDescription getTypeDescription() {
        return SearchSuggestion.TypeDescription.Poi.INSTANCE;
    }

    @Override
    public RequestOptions getRequestOptions() {
        return requestOptions;
    }

    @Override
    public Point getCoordinate() {
        return Point.fromLngLat(longitude, latitude);
    }

    @Override
    public SearchAddress getAddress() {
        // Only the locality is kept, and a result without one gets no address; the Mapbox SDK's
        // SearchAddress also carries parts such as street, house number, postcode, region and
        // country.
        return locality == null ? null : new SearchAddress(locality);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(locality);
        requestOptions.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<GeocodedSearchResult> CREATOR = new Parcelable.Creator<GeocodedSearchResult>() {
        @Override
        public GeocodedSearchResult createFromParcel(Parcel in) {
            return new GeocodedSearchResult(in.readString(), in.readString(), in.readString(), in.readDouble(),
                    in.readDouble(), in.readString(), RequestOptions.CREATOR.createFromParcel(in));
        }

        @Override
        public GeocodedSearchResult[] newArray(int size) {
            return new GeocodedSearchResult[size];
        }
    };

    @Override
    public String toString() {
        return "SearchResult(id=" + id + ", name=" + name + ", " + latitude + "," + longitude + ")";
    }
}
