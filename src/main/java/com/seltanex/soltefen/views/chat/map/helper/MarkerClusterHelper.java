/*
 * Spreads overlapping user markers apart. Each marker joins the first cluster whose centroid lies
 * under 0.1 away by LocationHelper.getDistance, or starts a new one; the search is a linear scan
 * in creation order. Every cluster with two or more members then places each member at the
 * centroid plus one slot from a fixed offset table, scaled by 0.00035 degrees per unit. A single
 * marker is reset to its own position instead.
 */
package com.seltanex.soltefen.views.chat.map.helper;

import com.seltanex.soltefen.views.chat.map.THUserMarker;
import com.seltanex.soltefen.views.im.helper.LocationHelper;
import com.seltanex.soltefen.views.im.map.THLatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MarkerClusterHelper {

    /**
     * Used as a radius at 30° steps and as a y coordinate, so that neighbouring slots sit one unit
     * apart.
     */
    private static final double SQRT3 = Math.pow(3, 0.5);
    private static final List<Offset> offsets = new ArrayList<>();

    static {
        // The table holds 29 slots: the centre, a ring of six at radius 1, a ring of twelve at
        // radius 2 or √3, then five more to the left and five to the right on the same triangular
        // grid. For example, slot (60, 1) lies at x 0.5, y ≈0.866, one unit from (0, 1) at x 1, y
        // 0.
        offsets.add(new Offset(0, 0));

        offsets.add(new Offset(0, 1));
        offsets.add(new Offset(60, 1));
        offsets.add(new Offset(300, 1));
        offsets.add(new Offset(120, 1));
        offsets.add(new Offset(240, 1));
        offsets.add(new Offset(180, 1));

        offsets.add(new Offset(0, 2));
        offsets.add(new Offset(30, SQRT3));
        offsets.add(new Offset(330, SQRT3));
        offsets.add(new Offset(60, 2));
        offsets.add(new Offset(90, SQRT3));
        offsets.add(new Offset(300, 2));
        offsets.add(new Offset(270, SQRT3));
        offsets.add(new Offset(150, SQRT3));
        offsets.add(new Offset(120, 2));
        offsets.add(new Offset(180, 2));
        offsets.add(new Offset(210, SQRT3));
        offsets.add(new Offset(240, 2));

        offsets.add(new Offset(-2.0, SQRT3));
        offsets.add(new Offset(-2.5, SQRT3 / 2));
        offsets.add(new Offset(-3.0, 0));
        offsets.add(new Offset(-2.5, -SQRT3 / 2));
        offsets.add(new Offset(-2.0, -SQRT3));

        offsets.add(new Offset(2.0, SQRT3));
        offsets.add(new Offset(2.5, SQRT3 / 2));
        offsets.add(new Offset(3.0, 0));
        offsets.add(new Offset(2.5, -SQRT3 / 2));
        offsets.add(new Offset(2.0, -SQRT3));
    }

    static class Offset {
        double x, y;

        /**
         * Polar form: the angle is in degrees and r in grid units. new Offset(0, 0) picks this
         * overload because of its int first argument, and still gives (0, 0).
         */
        Offset(int degree, double r) {
            double rad = Math.toRadians(degree);
            x = Math.cos(rad) * r;
            y = Math.sin(rad) * r;
        }

        Offset(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    static class Cluster {
        double latitude;
        double longitude;
        List<THUserMarker> list = new ArrayList<>();

        /**
         * The centroid is recomputed from all members each time, so it moves as members join, and
         * later markers are compared with the moved centre. For example, latitudes 10.0 and 10.2
         * give 10.1.
         */
        void append(THUserMarker marker) {
            list.add(marker);
            double totalLat = 0, totalLng = 0;
            double size = 0;
            for (THUserMarker m : list) {
                totalLat += m.getPosition().lat;
                totalLng += m.getPosition().lng;
                size++;
            }
            latitude = totalLat / size;
            longitude = totalLng / size;
        }
    }

    private static Cluster getCluster(THLatLng position, List<Cluster> clusters) {
        for (Cluster cluster : clusters) {
            double distance = LocationHelper.getDistance(cluster.latitude, cluster.longitude, position.lat, position.lng);
            if (distance < 0.1) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * Null markers and markers without a position are skipped and never adjusted.
     */
    public static void cluster(Collection<THUserMarker> markers) {
        List<Cluster> clusterList = new ArrayList<>();
        for (THUserMarker marker : markers) {
            if (marker == null) {
                continue;
            }
            THLatLng position = marker.getPosition();
            if (position == null) {
                continue;
            }
            Cluster cluster = getCluster(position, clusterList);
            if (cluster == null) {
                cluster = new Cluster();
                clusterList.add(cluster);
            }
            cluster.append(marker);
        }

        for (Cluster cluster : clusterList) {
            int markerSize = cluster.list.size();
            if (markerSize > 1) {
                double offsetX = 0;
                if (markerSize < 5) {
                    // Small clusters shift left by half a unit to sit centred. Two markers at
                    // centroid longitude 120 use slots x 0 and 1, which become −0.5 and 0.5,
                    // giving longitudes 119.999825 and 120.000175.
                    offsetX = -0.5;
                }
                int k = 0;
                for (THUserMarker marker : cluster.list) {
                    Offset offset;
                    // Members past the 29th slot all fall back to slot 0 and land on the centroid.
                    if (k < offsets.size()) {
                        offset = offsets.get(k);
                    } else {
                        offset = offsets.get(0);
                    }
                    // Offset y is applied to latitude and offset x to longitude.
                    marker.adjustPosition(new THLatLng(
                            cluster.latitude + offset.y * 0.00035,
                            cluster.longitude + (offset.x + offsetX) * 0.00035
                    ));
                    k++;
                }
            } else {
                // A lone marker is reset rather than adjusted, so any earlier spread is undone.
                cluster.list.get(0).resetPosition();
            }
        }

    }

}
