/*
 * Declares what the album social view offers its presenter: showing an event, setting titles from
 * a date, refreshing the list, and reading the pager index and entry data.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.models.NEvents;

public interface AlbumSocialContract {
    interface View extends BaseMVPView<AlbumSocialPresenter> {
        void setEvent(NEvents event);
        void setTitleByDate(String singleTitle, String longTitle);

        void refreshList();

        int getVPIndex();

        AlbumSocialEnterBean getEnterBean();
    }
}
