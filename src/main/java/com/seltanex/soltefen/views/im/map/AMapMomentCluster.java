/*
 * Shows one moment cluster on an AMap map as a single marker at the cluster centre, which fades in
 * when added and fades out before removal. init must run first: it hands the centre and moments to
 * the base class and creates the marker that the other methods change. The title
 * "moments_cover:lat,lng" is what AMapMemberMapView's marker click handler splits to find the
 * tapped cluster.
 */
package com.seltanex.soltefen.views.im.map;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.views.im.helper.MarkerHelper;

import java.util.List;

class AMapMomentCluster extends THMomentCluster {
    private Marker marker;

    void init(AMap aMap, THLatLng geoPoint, List<MapMoment> moments) {
        init(geoPoint, moments);
        // The marker starts with the shared MarkerHelper.bitmapZeroAvatar icon until setMarkerIcon
        // replaces it. The 0.5, 0.5 anchor centres the icon on the point.
        marker = aMap.addMarker(new MarkerOptions().position(geoPoint.toAMap())
                .icon(BitmapDescriptorFactory.fromBitmap(MarkerHelper.bitmapZeroAvatar))
                .anchor(0.5f, 0.5f)
                .zIndex(zIndex)
                .title("moments_cover:" + geoPoint.lat + "," + geoPoint.lng));
        marker.setAnimation(new AlphaAnimation(0, 1));
        marker.startAnimation();
    }

    @Override
    protected void setMarkerIcon(Bitmap bitmap) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public void remove() {
        // The marker stays on the map while it fades and is removed only in onAnimationEnd.
        marker.setAnimation(new AlphaAnimation(1f, 0f));
        marker.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                marker.remove();
            }
        });
        marker.startAnimation();
    }
}
