package com.seltanex.soltefen.views.notification.contracts;

import com.seltanex.soltefen.base.BaseMVPPresenter;
import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;

/**
 * Recent visitors of a baby's album, one page at a time.
 */
public interface RecentVisitContract {
    interface View extends BaseMVPView<Presenter> {
        /**
         * visitBean is null when the page could not be loaded.
         */
        void refreshData(RecentVisitServerBean visitBean);
        void showProgressDialog();
        void dismissProgressDialog();
    }

    interface Presenter extends BaseMVPPresenter<View> {
        /**
         * page 0 is the first page; the server's nextPage names the one after.
         */
        void loadData(int page);
    }
}
