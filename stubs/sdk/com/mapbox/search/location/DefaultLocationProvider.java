/*
 * Stand-in for the Mapbox Search SDK's DefaultLocationProvider (com.mapbox.search.location, not
 * served by any public registry): it only keeps the application it is made for.
 */
package com.mapbox.search.location;

import android.app.Application;

public class DefaultLocationProvider {

    private final Application application;

    public DefaultLocationProvider(Application application) {
        this.application = application;
    }
}
