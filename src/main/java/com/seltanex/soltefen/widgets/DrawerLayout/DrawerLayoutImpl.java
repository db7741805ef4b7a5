/*
 * Hands untyped window insets and the status-bar background choice to a layout.
 */
package com.seltanex.soltefen.widgets.DrawerLayout;

public interface DrawerLayoutImpl {
    public void setChildInsets(Object insets, boolean drawStatusBarBackground);
}
