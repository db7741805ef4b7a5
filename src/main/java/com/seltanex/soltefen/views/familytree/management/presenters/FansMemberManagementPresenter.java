/*
 * Minimal presenter for fans member management: it binds itself to the view on construction, and
 * destory has nothing to release.
 */
package com.seltanex.soltefen.views.familytree.management.presenters;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.views.familytree.management.contract.FansMemberManagementContract;

public class FansMemberManagementPresenter extends BaseUIHelper<FansMemberManagementContract.View> {

    public FansMemberManagementPresenter(FansMemberManagementContract.View uiCallback) {
        super(uiCallback);
        uiCallback.setPresenter(this);
    }

    @Override
    public void destory() {
    }
}
