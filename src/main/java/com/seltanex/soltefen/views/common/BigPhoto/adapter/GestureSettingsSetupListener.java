/*
 * Callback through which a caller configures the GestureView it is handed.
 */
package com.seltanex.soltefen.views.common.BigPhoto.adapter;

import com.alexvasilkov.gestures.views.interfaces.GestureView;

public interface GestureSettingsSetupListener {
    void onSetupGestureView(final GestureView gestureView);
}
