package com.seltanex.soltefen.views.upload.LocalGallery.widget.photo;

import androidx.recyclerview.widget.GridLayoutManager;

import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;

/**
 * Day headers and footers take a whole row of the grid; media and padding cells take one column.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SimplePhotoLocalGridAdapter2 adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SimplePhotoLocalGridAdapter2 adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isContentViewPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
