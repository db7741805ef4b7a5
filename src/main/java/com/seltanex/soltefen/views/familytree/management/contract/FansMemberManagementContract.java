/*
 * Declares the view for fans member management, which is bound to its presenter and offers a
 * single data reload call.
 */
package com.seltanex.soltefen.views.familytree.management.contract;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.views.familytree.management.presenters.FansMemberManagementPresenter;

public interface FansMemberManagementContract {
    interface View extends BaseMVPView<FansMemberManagementPresenter>{
        void loadData();
    }
}
