/*
 * A map marker for a set of recommended photos. setShow feeds the photos to a lazily built view,
 * whose ready listener passes the finished bitmap to the subclass's setMarkerIcon. setContext must
 * come before setShow.
 */
package com.seltanex.soltefen.views.im.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.im.map.widget.symbol.PhotoRecommendView;

import java.util.List;

public abstract class THPhotoRecommend extends THMapSymbol{
    static final String KEY = "photo_recommend";
    protected List<Photo> photos;
    private Context context;

    private PhotoRecommendView prv;

    void init(THLatLng pos, List<Photo> photos) {
        this.center = pos;
        this.photos = photos;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setShow() {
        getPrv().setData(photos);
    }

    /**
     * Built once from the stored context and reused on later setShow calls.
     */
    private PhotoRecommendView getPrv() {
        if (prv == null) {
            prv = new PhotoRecommendView(context);
            prv.setOnReadyListener(this::setMarkerIcon);
        }
        return prv;
    }

    protected abstract void setMarkerIcon(Bitmap bitmap);

}
