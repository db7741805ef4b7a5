/*
 * Map symbol for one member. A lazily built UserMarkerView renders the member's data and location
 * info into a bitmap that setMarkerIcon applies. The marker tracks two positions: the real one in
 * center and the drawn one in showAt. updatePosition sets both together, and adjustPosition moves
 * only the drawn one.
 */
package com.seltanex.soltefen.views.chat.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.chat.map.widget.UserMarkerView;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.map.THMapSymbol;
import com.seltanex.soltefen.views.im.model.CustomLocation;

public abstract class THUserMarker extends THMapSymbol {
    public static final String KEY = "user_marker";
    private final Context context;
    protected User user;
    private UserMarkerView umv;
    /**
     * Where the marker is drawn. It equals center after resetPosition but may differ after
     * adjustPosition.
     */
    private THLatLng showAt;

    protected THUserMarker(Context context) {
        this.context = context;
    }

    protected void showData(User user) {
        this.user = user;
        getUmv().showData(user);
    }

    private UserMarkerView getUmv() {
        if (umv == null) {
            umv = new UserMarkerView(context);
            umv.setOnReadyListener((bp) -> {
                setMarkerIcon(bp);
            });
        }
        return umv;
    }

    public THLatLng getShowPosition() {
        return showAt;
    }

    protected void updatePosition(CustomLocation l) {
        getUmv().setInfo(l);
        // A null or invalid location hides the marker and clears center, but showAt keeps its last
        // value.
        if (l != null && l.isLocationValid()) {
            setVisible(true);
            center = new THLatLng(l);
            resetPosition();
        } else {
            setVisible(false);
            center = null;
        }
    }

    protected abstract void setMarkerPosition(THLatLng position);

    public void setFocus(boolean focus) {
        getUmv().setFocus(focus);
    }

    public void adjustPosition(THLatLng gps) {
        this.showAt = gps;
        setMarkerPosition(gps);
    }

    public void resetPosition() {
        this.showAt = center;
        setMarkerPosition(center);
    }

    protected abstract void setMarkerIcon(Bitmap bp);

    protected abstract void updateBearing(float bearing);
}
