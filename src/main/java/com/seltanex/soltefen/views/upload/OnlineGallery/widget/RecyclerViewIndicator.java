/*
 * Implemented by an adapter to give the two date lines for a list position.
 */
package com.seltanex.soltefen.views.upload.OnlineGallery.widget;

public interface RecyclerViewIndicator {
    String[] getDateStrings(int i);
}
