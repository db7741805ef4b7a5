/*
 * Defines the two sides of the photo detail screen: the presenter takes the enter bean and the
 * per-moment actions, and the view exposes title, menu, dialog and failure callbacks.
 */
package com.seltanex.soltefen.views.familytree.album.contract;

import com.seltanex.soltefen.base.BaseMVPPresenter;
import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.familytree.album.beans.AlbumPhotoDetailEnterBean;
import com.seltanex.soltefen.views.familytree.album.presenters.AlbumPhotoDetailPresenters;

public interface AlbumPhotoDetailContract {
    interface Presenter extends BaseMVPPresenter {
        /**
         * The activity calls this once, right after it creates the presenter.
         */
        void setData(AlbumPhotoDetailEnterBean bean);
        void setCover(NMoment moment);
        void share(NMoment moment);
        void addTag(NMoment moment);
        void like(NMoment moment);
        void comment(NMoment moment);
        void edit(NMoment moment);
        void editCaption(String newCaption, NMoment moment);
        void delete(NMoment moment);
        void download(NMoment moment);
        void star(NMoment moment);
    }

    /**
     * Bound to the concrete presenter class, so setPresenter receives AlbumPhotoDetailPresenters
     * rather than this Presenter interface.
     */
    interface View extends BaseMVPView<AlbumPhotoDetailPresenters> {
        void setTitle(String mainTitle, String subTitle);
        void showMoreMenu();
        void showEditCaptionDialog(String defaultCaption);
        void showDeleteConfirmDialog();
        void showAllComments();
        void hideProgressDialog();
        /**
         * The activity shows non-empty tips as a toast and then finishes.
         */
        void loadFailed(String tips);
    }
}
