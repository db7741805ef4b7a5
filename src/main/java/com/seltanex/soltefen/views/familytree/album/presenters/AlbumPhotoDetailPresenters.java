/*
 * Presents the album photo detail screen and registers itself with the view as soon as it is
 * built. setData asks the entry bean to prepare its moments. On success it sets the view's main
 * and sub titles and hides the progress dialog; on failure it calls loadFailed(null). Each
 * callback reads the view through getUI() and does nothing when that returns null, so a load that
 * finishes with no view attached is ignored.
 */
package com.seltanex.soltefen.views.familytree.album.presenters;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.familytree.album.beans.AlbumPhotoDetailEnterBean;
import com.seltanex.soltefen.views.familytree.album.contract.AlbumPhotoDetailContract;

import java.util.List;

public class AlbumPhotoDetailPresenters extends BaseUIHelper<AlbumPhotoDetailContract.View> implements AlbumPhotoDetailContract.Presenter {

    /**
     * Bean from the latest setData call; each call replaces it.
     */
    private AlbumPhotoDetailEnterBean mData;

    public AlbumPhotoDetailPresenters(AlbumPhotoDetailContract.View ui) {
        super(ui);

        // Registering here means the view can call back into the presenter as soon as this
        // constructor returns.
        ui.setPresenter(this);
    }

    @Override
    public void destory() {

    }

    @Override
    public void setData(final AlbumPhotoDetailEnterBean data) {
        mData = data;

        // The success callback ignores the loaded moments list and takes both titles from the bean
        // itself, which is the same object as mData.
        mData.prepareData(new DataCallback<List<NMoment>>() {
            @Override
            public void dataLoadSuccess(List<NMoment> moments, Object... ext) {
                if (getUI() != null) {
                    getUI().setTitle(data.getMainTitle(), data.getSubTitle());
                    getUI().hideProgressDialog();
                }
            }

            @Override
            public void dataLoadFail(Object... ext) {
                if (getUI() != null) {
                    getUI().loadFailed(null);
                }
            }
        });
    }

    @Override
    public void edit(NMoment moment) {

    }

    @Override
    public void editCaption(String caption, NMoment moment) {

    }

    @Override
    public void addTag(NMoment moment) {

    }

    @Override
    public void like(NMoment moment) {

    }

    @Override
    public void comment(NMoment moment) {

    }

    @Override
    public void setCover(NMoment moment) {

    }

    @Override
    public void star(NMoment moment) {

    }

    @Override
    public void share(NMoment moment) {

    }

    @Override
    public void download(NMoment moment) {

    }

    @Override
    public void delete(NMoment moment) {

    }
}
