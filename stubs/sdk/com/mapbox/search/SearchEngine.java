/*
 * Stand-in for the Mapbox Search SDK's SearchEngine (com.mapbox.search, not served by any public
 * registry). It searches places by name through Android's own Geocoder, inside the options'
 * bounding box and up to their limit, off the main thread, and reports the places found to the
 * callback on the main thread as suggestions (each also a SearchResult).
 */
package com.mapbox.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.BoundingBox;
import com.mapbox.search.result.GeocodedSearchResult;
import com.mapbox.search.result.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchEngine {

    private static final int DEFAULT_LIMIT = 10;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SearchEngine(Context context) {
        this.context = context;
    }

    public void search(String query, SearchOptions options, SearchSelectionCallback callback) {
        int limit = options.getLimit() != null ? options.getLimit() : DEFAULT_LIMIT;
        RequestOptions requestOptions = new RequestOptions(query, limit);
        new Thread(() -> {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                BoundingBox box = options.getBoundingBox();
                List<Address> addresses = box == null
                        ? geocoder.getFromLocationName(query, limit)
                        : geocoder.getFromLocationName(query, limit, box.south(), box.west(), box.north(), box.east());
                List<SearchResult> results = new ArrayList<>();
                if (addresses != null) {
                    for (Address address : addresses) {
                        String name = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
                        String id = String.format(Locale.ROOT, "%.6f,%.6f:%s", address.getLatitude(), address.getLongitude(), name);
                        results.add(new GeocodedSearchResult(id, name, address.getAddressLine(0),
                                address.getLatitude(), address.getLongitude(), address.getLocality(), requestOptions));
                    }
                }
                mainHandler.post(() -> callback.onSuggestions(results));
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> callback.onError(e));
            }
        }, "SearchEngine").start();
    }
}
