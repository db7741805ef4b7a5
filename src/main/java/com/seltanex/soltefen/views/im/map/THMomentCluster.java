/*
 * A map marker for one cluster of moments that draws its icon in one of two styles. setShowCover
 * hands the moments to a lazily built album or footprint view, whose ready listener is
 * setMarkerIcon, which subclasses apply to the real marker. init and setContext must come before
 * the first setShowCover, since the views are built from the stored context.
 */
package com.seltanex.soltefen.views.im.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.views.im.map.widget.symbol.CoverClusterView;
import com.seltanex.soltefen.views.im.map.widget.symbol.FootprintClusterView;

import java.util.List;

public abstract class THMomentCluster extends THMapSymbol{
    static final String KEY = "moments_cover";
    protected List<MapMoment> moments;
    private Context context;

    public enum CoverStyle {
        ALBUM, FOOTPRINT;
        /**
         * Enum fields are shared by all clusters; footprint rendering reads the values last set.
         */
        float zoom, maxZoom;

        public float getMaxZoom() {
            return maxZoom;
        }

        public void setMaxZoom(float maxZoom) {
            this.maxZoom = maxZoom;
        }

        public float getZoom() {
            return zoom;
        }

        public void setZoom(float zoom) {
            this.zoom = zoom;
        }
    }

    private CoverStyle showCover = CoverStyle.FOOTPRINT;

    private CoverClusterView ccv;
    private FootprintClusterView fcv;

    void init(THLatLng pos, List<MapMoment> moments) {
        this.center = pos;
        this.moments = moments;
    }

    void setContext(Context context) {
        this.context = context;
    }

    CoverStyle getShowCover() {
        return showCover;
    }

    /**
     * The chosen view is filled before showCover changes. Both views are kept, so switching back
     * reuses the existing one.
     */
    void setShowCover(CoverStyle showCover) {
        switch (showCover) {
            case ALBUM:
                getCcv().setData(moments);
                break;
            case FOOTPRINT:
                getFcv().setData(moments, showCover.getZoom(), showCover.getMaxZoom());
                break;
        }
        this.showCover = showCover;
    }

    private CoverClusterView getCcv() {
        if (ccv == null) {
            ccv = new CoverClusterView(context);
            ccv.setOnReadyListener(this::setMarkerIcon);
        }
        return ccv;
    }

    private FootprintClusterView getFcv() {
        if (fcv == null) {
            fcv = new FootprintClusterView(context);
            fcv.setOnReadyListener(this::setMarkerIcon);
        }
        return fcv;
    }

    protected abstract void setMarkerIcon(Bitmap bitmap);

}
