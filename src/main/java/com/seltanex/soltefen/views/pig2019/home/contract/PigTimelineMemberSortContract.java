/*
 * Defines the view side of the member-sorting screen: the presenter hands it the member list to
 * show through refreshData.
 */
package com.seltanex.soltefen.views.pig2019.home.contract;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.pig2019.home.presenters.PigTimelineMemberSortPresenter;

import java.util.List;

public interface PigTimelineMemberSortContract {
    interface View extends BaseMVPView<PigTimelineMemberSortPresenter> {
        void refreshData(List<IMember> list);
    }
}
