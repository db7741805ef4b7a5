/*
 * Draws the device owner's own location as a fixed-icon symbol with sort key 200, and moves or
 * hides it as location updates arrive. The visible flag guards the wrapper, so the symbol is
 * created or deleted only when visibility actually changes.
 */
package com.seltanex.soltefen.views.chat.map.mapbox;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.chat.map.THMeMarker;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.CustomLocation;

class MapboxMeMarker extends THMeMarker {
    private final MapboxMarkerWrapper markerWrapper;

    MapboxMeMarker(Context context, MapboxMarkerWrapper markerWrapper) {
        this.markerWrapper = markerWrapper;
        // Starts at 0,0 under the me_marker data key, which the map's click handler ignores; the
        // factory moves it to the current location right after construction.
        markerWrapper.createMarker("me_marker", "", new THLatLng(0d, 0d), 200f);
        markerWrapper.setMarkerIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_me_marker));
    }

    @Override
    protected void updatePosition(CustomLocation location) {
        // A null or invalid fix hides the marker and clears center; a valid fix shows it and moves
        // it to the new position.
        if (location == null || !location.isLocationValid()) {
            setVisible(false);
            center = null;
        } else {
            setVisible(true);
            center = new THLatLng(location);
            markerWrapper.setLatLng(center.toMapbox());
        }
    }

    @Override
    protected void updateBearing(float bearing) {
        // Bearing updates are ignored while hidden, since the symbol is deleted then.
        if (visible) {
            markerWrapper.setRotate(bearing);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            markerWrapper.setVisible(visible);
            this.visible = visible;
        }
    }

    @Override
    public void remove() {
        markerWrapper.remove();
    }
}
