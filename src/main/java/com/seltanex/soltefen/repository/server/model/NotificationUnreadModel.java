/*
 * Applies an unread-state response to local state. It saves the unpaid shop count and hands the
 * system hints and the no_view flag to the prime thread of ThreadHelper. It also posts an EventBus
 * event when the delete dialog is requested.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.db.models.SystemNotificationDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.home.MainHome.event.ShowDeleteDialogEvent;
import com.seltanex.soltefen.views.home.helper.HomeSharePreferenceHelper;
import com.seltanex.soltefen.views.home.list.presenters.HomeNotificationHintPresenter;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationUnreadModel {
    public long babyId;
    public VipSwitch vip_switch;
    public SystemNotificationDTO alert;
    public THSystemDialogBean dialog;
    public ShopUnpaidCount shop;
    public int mistake_moments;
    public List<NotificationHintDTO> hints;

    public void saveToLocal(){
        // The current baby id is read once here and captured by the Runnable. A baby switch before
        // the Runnable runs does not change which baby it targets.
        final long babyID = BabyProvider.getInstance().getCurrentBabyId();

        if (shop != null) {
            HomeSharePreferenceHelper.setShopCalendarUnPaid(shop.unpaid_count);
        }
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                HomeNotificationHintPresenter.getInstance().addSystemHints(hints);
                Global.setNoView(babyID, vip_switch != null && vip_switch.no_view);
            }
        });

        // This event is posted on the caller's thread and can arrive before the Runnable above has
        // run.
        if (vip_switch != null && vip_switch.delete_dialog) {
            EventBus.getDefault().post(new ShowDeleteDialogEvent(babyID));
        }
    }
}
