/*
 * Owns one map Symbol on a SymbolManager and keeps a SymbolOptions copy of every change made to
 * it. Because of that copy, setVisible can delete the symbol and later recreate it with the same
 * position, icon, rotation and data. createMarker must be called first; every other method uses
 * the symbol and options it creates. The marker id serves both as the data value and as the image
 * name in the style.
 */
package com.seltanex.soltefen.views.chat.map.mapbox;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

class MapboxMarkerWrapper {
    private final SymbolManager symbolManager;
    private final Style style;

    private String markerId;
    private Symbol symbol;
    private SymbolOptions symbolOptions;

    MapboxMarkerWrapper(SymbolManager symbolManager, Style style) {
        this.symbolManager = symbolManager;
        this.style = style;
    }

    /**
     * Uses the defaults: icon centered on the point, no offset, no label text or color.
     */
    void createMarker(String markerKey, String markerId, THLatLng latLng, float symbolSortKey) {
        createMarker(markerKey, markerId, latLng, symbolSortKey,"center", new Float[]{0f, 0f}, null, null);
    }

    void createMarker(String markerKey, String markerId, THLatLng latLng, float symbolSortKey, String iconAnchor, Float[] iconOffset, String textField, String textColor) {
        // A null id becomes an empty string, so the data property and the icon image name are
        // never null.
        this.markerId = markerId == null ? "" : markerId;

        JsonObject data = new JsonObject();
        data.addProperty(markerKey, this.markerId);

        // A label sits below the icon: text is anchored at its top and pushed 0.3 em down. The
        // sort key orders overlapping symbols; callers pass 200 for the me marker, 98 for bubbles
        // and zIndex for users.
        symbolOptions = new SymbolOptions()
                .withLatLng(latLng.toMapbox())
                .withIconAnchor(iconAnchor)
                .withIconOffset(iconOffset)
                .withTextField(textField)
                .withTextAnchor("top")
                .withTextOffset(new Float[]{0f, 0.3f})
                .withTextColor(textColor)
                .withTextFont(new String[]{"Open Sans Bold"})
                .withTextSize(12f)
                .withSymbolSortKey(symbolSortKey)
                .withData(data);
        symbol = symbolManager.create(symbolOptions);
    }

    /**
     * Registers the bitmap in the style under markerId, replacing any earlier image with that
     * name. It records the image in the options as well, so a recreated symbol keeps it.
     */
    void setMarkerIcon(Bitmap bitmap) {
        style.addImage(markerId, bitmap);
        symbolOptions.withIconImage(markerId);
        symbol.setIconImage(markerId);
        // Changes to a Symbol are only drawn after update is called on its manager.
        symbolManager.update(symbol);
    }

    void setLatLng(LatLng latLng) {
        symbolOptions.withLatLng(latLng);
        symbol.setLatLng(latLng);
        symbolManager.update(symbol);
    }

    void setRotate(float rotate) {
        symbolOptions.withIconRotate(rotate);
        symbol.setIconRotate(rotate);
        symbolManager.update(symbol);
    }

    /**
     * Showing creates a fresh Symbol from the saved options only when the old one is no longer
     * among the manager's annotations, so repeated calls don't duplicate it. Hiding deletes the
     * symbol.
     */
    void setVisible(boolean visible) {
        if (visible) {
            if (!symbolManager.getAnnotations().containsValue(symbol)) {
                symbol = symbolManager.create(symbolOptions);
            }
        } else {
            remove();
        }
    }

    void remove() {
        symbolManager.delete(symbol);
    }
}
