/*
 * Defines the view and presenter pair for the main home screen in an MVP split. The View extends
 * BaseMVPView typed on this Presenter and also LoadDataUIController, so a home view answers
 * loading, navigation rebuild and baby id calls alongside its own screen, drawer, tips and bottom
 * UI methods. The Presenter exposes the current Baby and operations keyed by baby id, such as
 * loading, switching, notices and storage checks.
 */
package com.seltanex.soltefen.views.home.MainHome.contract;

import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;

public interface NewMainHomeContract {
    /**
     * An implementation must also supply LoadDataUIController's three methods, so it can be passed
     * wherever only a loading controller is expected.
     */
    interface View extends BaseMVPView<Presenter>, LoadDataUIController {
        boolean isAppHomepage();
        FragmentManager getFragmentManager();
        RecyclerView getRV();
        android.view.View getConentView();
        void showSearchBtn(boolean show);
        void setActionBarColor(float alpha);
        void setActionBarDateInfo(NEvents e);
        void setNavState(int state);
        void showKeyboard(EditText editText);
        void setRightDrawerEnable(boolean enable);
        void closeDrawer();
        void loadInitData();
        void setBabybookTips(BabyBookHomeTipsBean t);
        void refreshBottomTabTheme(long babyId);
        int getHomeActivityTabPosition();
        void showAddBabyTip(boolean show);
        void showNotificationTips(NotificationV2Model tips);
        @Deprecated
        void showRetryPage(boolean show);
        void showFAB(boolean show);
        void showServerTips(boolean show, String content, android.view.View.OnClickListener listener);
        void hideServerTips();
        void removeRecommendUpload();
        void refreshTabRedPointState();
        void showBottomUI(boolean show);
        void resetBottomUI();
    }

    interface Presenter {
        Baby getBaby();
        void setBaby(Baby b);
        void refreshBaby();
        long getBabyId();
        boolean isAppHomepage();
        /**
         * The target id goes to preSwitchBaby while switchToBaby takes no argument, so switching
         * is a two-step call in that order.
         */
        void preSwitchBaby(long babyId);
        void switchToBaby();
        void loadData(long babyId);
        void showVipExpireDialog(long babyId);
        void removeRecommendUpload();
        void checkShouldShowNotice(long babyId);
        void closeDrawer();
        void checkHasSpaceCanBeFree(long babyId);
        void checkBabyCreateTips();
        void showAddBabyTips();
        void checkBabyMissByOOM();
        /**
         * The method is declared as destory, so implementations must use exactly that spelling to
         * override it.
         */
        void destory();
        void toUploadBirthdayPhotos();

    }
}
