/*
 * Declares the view that the family member management presenter drives: a full reload, a
 * family-only reload with an optional loading indicator, and a header refresh.
 */
package com.seltanex.soltefen.views.familytree.management.contract;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.views.familytree.management.presenters.FamilyMemberManagementPresenter;

public interface FamilyMemberManagementContract {
    interface View extends BaseMVPView<FamilyMemberManagementPresenter>{
        void loadData();
        void loadFamilyData(boolean includeLoading);
        void refreshHeader();
    }
}
