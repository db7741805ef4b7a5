/*
 * Pairs the find-children view and presenter. The presenter searches by an entered string and
 * sends invitations. The view shows progress, an empty or error state, the search result and the
 * invite outcome.
 */
package com.seltanex.soltefen.views.familytree.management.contract;

import com.seltanex.soltefen.base.BaseMVPPresenter;
import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.soltefen.views.familytree.management.presenters.FindChildrenPresenter;

public interface FindChildrenContract {
    interface IView extends BaseMVPView<FindChildrenPresenter> {
        void showDataLoadProgressDialog();
        /**
         * code and errorInfo come from the failed server call, and errorInfo may be null.
         */
        void showEmptyView(int code, String errorInfo);
        /**
         * data is null when the search returned no results.
         */
        void onSearchCallback(FindChildrenServerBean data);
        void onSendInviteResult(boolean success);
    }
    interface IPresenter extends BaseMVPPresenter<IView> {
        void search(String data);
        void sendInvite(FindChildrenServerBean itemData, String invitedReason, THDataCallback callback);
    }
}
