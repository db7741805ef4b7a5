/*
 * Defines the two sides of the home list's MVP pair. View is tied to its Presenter through
 * BaseMVPView and exposes what the screen can show, update or scroll to. Presenter exposes what
 * the screen asks of the logic layer. Neither interface holds state, so threading and call order
 * are left to implementations. Results reach the screen through View methods, except the
 * unuploaded-photo check, which answers through a DataCallback.
 */
package com.seltanex.soltefen.views.home.list.contracts;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyCount;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.ShopBanner;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.models.event.RecommendUploadEvent;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;
import com.seltanex.soltefen.views.home.MainHome.contract.NewMainHomeContract;
import com.seltanex.soltefen.widgets.NoticeParentUploadView;

import java.util.List;

public interface HomeListContract {
    interface View extends BaseMVPView<Presenter> {
        void setLoadingState(boolean showFlag);

        void insertTimecapsule(TimeCapsule timeCapsule);
        void insertAD(List<ADBean> data);
        void onADClosed(ADBean del);

        void onEventChange(NEvents event);
        void onMomentChange(NMoment moment);

        void setFirstItemDataInfo(NEvents event);

        void setBabyInfo(Baby baby);
        void setBabyRelativeInfo(BabyCount count);

        //各项数据都加载完毕，进行界面更新
        void getDataDone();

        void setBaby(Baby baby);
        Baby getBaby();

        void showShopBanner(ShopBanner banner);

        void showOrHideFirstLoadingAnimate(boolean show, long babyId);

        void showNoticeParentUpload(NoticeParentUploadView.NoticeParentInfo info);

        boolean isNullContentShowing();
        void showNullContent();
        void hideNullContent();

        //各种跳转方法
        void scrollToMonthAndDay(int month,  int day);
        void smoothScrollToPosition(int position);
        void scrollToBottom();

        void refreshNotificationHint();
        void setUnReadMsgCount(int count);

        //返回NewMainHome界面，用于调用MainHome相关方法
        NewMainHomeContract.View getView();
    }

    interface Presenter {
        /**
         * Hands out a listener for a RecyclerView, so the presenter can observe scrolling on the
         * view's list.
         */
        RecyclerView.OnScrollListener getOnScrollListener();

        //当前是否处于resume状态
        boolean isViewResume();
        void setViewIsResume(boolean flag);

        /**
         * Takes the wanted visibility as a flag, while the View side splits the same action into
         * separate show and hide methods.
         */
        void showNullContent(boolean show);

        void onPullDownToRefresh();
        void getBabyInfoToRefresh(long babyId);

        void setFirstItemDataInfo(NEvents event);

        /**
         * Delivers its answer through the callback instead of a return value.
         */
        void checkBabyHasUnuploadedPhotos(long babyId, DataCallback<RecommendUploadEvent> callback);

        void destory();
    }
}
