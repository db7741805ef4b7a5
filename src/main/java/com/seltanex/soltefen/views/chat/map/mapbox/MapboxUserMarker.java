package com.seltanex.soltefen.views.chat.map.mapbox;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.chat.map.THUserMarker;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.mapbox.mapboxsdk.utils.BitmapUtils;

/**
 * Draws another user's avatar marker and, for the current user only, a separate arrow symbol that
 * turns with the bearing. Both symbols share the zIndex sort key and are moved, shown and removed
 * together; arrow is null for everyone else, and every use checks for that.
 */
class MapboxUserMarker extends THUserMarker {
    private final MapboxMarkerWrapper markerWrapper;
    private final MapboxMarkerWrapper arrow;

    MapboxUserMarker(Context context, MapboxMarkerWrapper markerWrapper, MapboxMarkerWrapper arrow) {
        super(context);
        this.markerWrapper = markerWrapper;
        this.arrow = arrow;
    }

    void setData(User user, int zIndex) {
        // The user_marker key with im_username as value is what the map's click handler reads to
        // report which user was tapped. The marker starts at 0,0 until setMarkerPosition moves it.
        markerWrapper.createMarker("user_marker", user.im_username, new THLatLng(0.0, 0.0), zIndex);
        if (arrow != null) {
            // The arrow gets its own image name, "_arrow" plus the username, and is shifted 12 dp
            // (converted to pixels) upward from the user's point.
            arrow.createMarker("user_arrow", "_arrow" + user.im_username, new THLatLng(0.0, 0.0), zIndex, "center",
                    new Float[]{0f, -(float) DeviceUtils.dpToPx(12.0)}, null, null);
            arrow.setMarkerIcon(BitmapUtils.getBitmapFromDrawable(ResourceUtils.getDrawable(R.drawable.ic_map_member_me_arrow)));
        }
        showData(user);
    }

    @Override
    protected void updateBearing(float bearing) {
        // Only the arrow rotates; the avatar keeps its orientation, and hidden markers ignore
        // bearing.
        if (arrow != null && visible) {
            arrow.setRotate(bearing);
        }
    }

    @Override
    protected void setMarkerPosition(THLatLng latLng) {
        markerWrapper.setLatLng(latLng.toMapbox());
        if (arrow != null) {
            arrow.setLatLng(latLng.toMapbox());
        }
    }

    @Override
    protected void setMarkerIcon(Bitmap bitmap) {
        markerWrapper.setMarkerIcon(bitmap);
    }

    @Override
    public void setVisible(boolean visible) {
        // The flag is updated after both symbols change, and a repeated value is a no-op for both.
        if (visible != this.visible) {
            markerWrapper.setVisible(visible);
            if (arrow != null) {
                arrow.setVisible(visible);
            }
            this.visible = visible;
        }
    }

    @Override
    public void remove() {
        markerWrapper.remove();
        if (arrow != null) {
            arrow.remove();
        }
    }
}
