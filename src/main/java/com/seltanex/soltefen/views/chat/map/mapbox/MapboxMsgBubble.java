package com.seltanex.soltefen.views.chat.map.mapbox;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.chat.map.THMsgBubble;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.CustomLocation;

/**
 * Shows a message bubble as a symbol with sort key 98 at the message's location. The base class's
 * showData produces the image, which reaches the symbol through setMarkerIcon.
 */
class MapboxMsgBubble extends THMsgBubble {
    private final MapboxMarkerWrapper markerWrapper;

    MapboxMsgBubble(Context context, MapboxMarkerWrapper markerWrapper) {
        super(context);
        this.markerWrapper = markerWrapper;
    }

    void setData(User user, CustomLocation location) {
        center = new THLatLng(location);
        // The symbol must exist before showData runs, because setMarkerIcon updates it.
        markerWrapper.createMarker("msg_bubble", "", center, 98f);
        showData(user, location);
    }

    @Override
    protected void setMarkerIcon(Bitmap bitmap) {
        markerWrapper.setMarkerIcon(bitmap);
    }

    @Override
    public void setVisible(boolean visible) {
        // The wrapper is only called when visibility changes, so the symbol is not deleted or
        // recreated twice.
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
