/*
 * Stand-in for the Mapbox Search SDK's MapboxSearchSdk (com.mapbox.search, not served by any
 * public registry): it keeps the application the app initialises it with and makes SearchEngines, which
 * search through Android's own Geocoder instead of Mapbox's servers.
 */
package com.mapbox.search;

import android.app.Application;

import com.mapbox.search.location.DefaultLocationProvider;

public final class MapboxSearchSdk {

    private static Application application;

    private MapboxSearchSdk() {
    }

    public static void initialize(Application application, String accessToken, DefaultLocationProvider locationProvider) {
        MapboxSearchSdk.application = application;
    }

    public static SearchEngine createSearchEngine() {
        if (application == null) {
            throw new IllegalStateException("MapboxSearchSdk.initialize() was not called");
        }
        return new SearchEngine(application);
    }
}
