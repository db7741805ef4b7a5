/*
 * Shows one moment cluster on a Google map as a single marker at the cluster centre. init must run
 * first: it passes the centre and moments to the base class and creates the marker. The marker
 * title, "moments_cover:lat,lng", is what GoogleMemberMapView splits when the marker is tapped.
 */
package com.seltanex.soltefen.views.im.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.views.im.helper.MarkerHelper;

import java.util.List;

public class GoogleMomentCluster extends THMomentCluster {
    private Marker marker;
    void init(GoogleMap map, THLatLng geoPoint, List<MapMoment> moments) {
        init(geoPoint, moments);
        // Starts with MarkerHelper.bitmapZeroAvatar, centred on the point, until setMarkerIcon
        // swaps the icon.
        marker = map.addMarker(new MarkerOptions().position(geoPoint.toGoogle())
                .icon(BitmapDescriptorFactory.fromBitmap(MarkerHelper.bitmapZeroAvatar))
                .anchor(0.5f, 0.5f)
                .zIndex(zIndex)
                .title("moments_cover:" + geoPoint.lat + "," + geoPoint.lng));
    }

    @Override
    protected void setMarkerIcon(Bitmap bitmap) {
        // remove clears marker, so an icon that arrives after removal is dropped.
        if(marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public void remove() {
        // Removal is immediate, with no fade.
        marker.remove();
        marker = null;
    }
}
