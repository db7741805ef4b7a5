/*
 * Declares the MVP pairing for the policy-v2 VIP detail screen. The View renders VIP state, the
 * bottom purchase area, image sections and loading or failure states, and it forwards activity
 * results. The Presenter holds the current baby, loads VIP state from the server, tracks which
 * price product is selected and starts a purchase or a banner action.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import android.content.Intent;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.server.model.ServerImage;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;
import com.seltanex.soltefen.repository.server.model.VipStateBean;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;

import java.util.List;

public interface VIP_PolicyV2_DetailContract {

    interface View extends BaseMVPView<Presenter> {

        /**
         * Gives the presenter a host activity for work that needs one, such as launching other
         * screens.
         */
        BaseActivityV2 getActivity();

        void showVIPState(VipStateBean bean);

        /**
         * Receives both the baby and the full product state so the bottom area can be drawn from a
         * single call.
         */
        void showBottomInfo(Baby mBaby, VipDetailStateBean mVipState);

        void setAdapterData(List<ServerImage> mSectionData);

        void hideProgressDialog();

        void setBottomStateViewVisible(boolean isVisible);

        void showLoading();

        void showLoadFail();

        /**
         * Lets the presenter's flows receive results from screens started for a result, such as
         * VIPUpgradeToYearPackageActivity returning RESULT_OK.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface Presenter {

        void setBaby(Baby baby);

        Baby getBaby();

        void refreshPigVIPState();

        void getVipStateFromServer();

        void loadData();

        void destory();

        /**
         * Selection pair: buyNow and the View work with whatever product was last set here.
         */
        void setCurrentProduct(VideoPriceModel priceModel);

        VideoPriceModel getCurrentProduct();

        VideoPriceModel getAnnualProduct();

        void buyNow();

        VipDetailStateBean getAllProduct();

        /**
         * Lets the View adjust its layout when there is only one product to choose.
         */
        boolean isOnlyOneProduct();

        VideoPriceModel getBoughtProduct();

        void clickBanner();
    }
}
