/*
 * Declares the screen side of the big-photo viewer that its presenter calls: access to the enter
 * bean and the pager index, dialog control, like redraw, and resetting after loading a
 * neighbouring day's event.
 */
package com.seltanex.soltefen.views.album.big.contracts;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoVPItemFragment;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.album.big.presenters.NAlbumBigPhotoPresenter;

public interface NAlbumBigPhotoContract {
    interface View extends BaseMVPView<NAlbumBigPhotoPresenter> {
        NAlbumBigPhotoEnterBean getEnterBean();
        void reloadVP();
        int getCurrentVPIndex();
        void setCurrentVPIndex(int index);

        boolean isOriginalShowing();
        void hideProgressDialog();
        void showWaitingUncancelDialog();
        void refreshLikeState(NMoment moment);

        NAlbumBigPhotoVPItemFragment getCurrentFragment();

        void showSwitchDataByDateLoading();
        /**
         * isFrontData tells which neighbour was loaded, with front meaning the timeline entry
         * before the current one.
         */
        void resetEvent(boolean isFrontData, NEvents events);
        void resetScrollToChangeBarStatus();
    }
}
