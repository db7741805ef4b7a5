package com.seltanex.soltefen.views.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.client.NotificationReceiver;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.repository.db.NotificationHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NotificationV2DBA;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.repository.server.model.NotificationV2ServerModel;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.notify.event.NotifyBadgeEvent;
import com.seltanex.soltefen.views.notify.event.NotifyLoadFinishEvent;
import com.seltanex.soltefen.views.pig2019.events.NotifyNewUploadsEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotificationManager {

    private HashMap<String, NotificationManagerListener> mListenerCache;
    private NotificationHelperOrm mNotificationV2Orm;
    public int isReallyFirstLoadData;

    private String lastSaveNotificationId;
    public static final String NOTIFICATION_V2_SINCE = "NOTIFICATION_V2_SINCE";
    private int increment = 0;
    private Boolean isFirstLoadData;
    public HashSet<String> notificationIdCache;

    public static NotificationManager getInstance(){return NotificationManager.HolderClass.INSTANCE;}
    private static final class HolderClass{
        private static final NotificationManager INSTANCE = new NotificationManager();
    }

    public void stopPolling(){

    }

    public void loadData(boolean needLoadMore, NotificationManagerListener listener){
        if(UserProvider.getUserId() < 0) {
            stopPolling();
            return;
        }
        if (!NetworkUtils.isNetAvailable()) return;

        addListener(listener);

        Long since = SharedPreferenceProvider.getInstance().getUserSP()
                .getLong(NOTIFICATION_V2_SINCE, 0L);
        if(since == 0 && isReallyFirstLoadData >= 0){
            isReallyFirstLoadData = 1;
        }
        Observable<NotificationV2ServerModel> observable =
                NormalServerFactory.getNotificationV2DataFromServer(needLoadMore, since);
        if(observable == null){
            if(listener != null){
                listener.onNotificationV2LoadDone();
            }
            return;
        }
        observable
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<NotificationV2ServerModel>(){

                    @Override
                    public void onError(Throwable e)
                    {
                    }

                    @Override
                    public void onNext(NotificationV2ServerModel model){
                        processData(model);
                    }
                });
    }

    private void processData(NotificationV2ServerModel model){
        lastSaveNotificationId = null;

        if(model == null){
            return;
        }

        if (model.list != null) {
            increment = 0;
            Observable.from(model.list)
                    .map(new Func1<NotificationV2Model, Object>()
                    {
                        @Override
                        public Object call(NotificationV2Model in)
                        {
                            in.init();
                            if(isFirstLoadData()){
                                in.read = true;
                            }

                            if("buddy".equalsIgnoreCase(in.category) || "baby".equalsIgnoreCase(in.category)){
                                if("accepted".equalsIgnoreCase(in.type) || "became".equalsIgnoreCase(in.type) || "accepted_for_friend".equalsIgnoreCase(in.type)) {
                                    if("became".equalsIgnoreCase(in.type)){
                                        SharedPreferenceProvider.getInstance().putUserSPInt("circle_correlation", 1);
                                    }
                                    NotificationReceiver.refreshBabies();
                                }
                            }else if("family".equalsIgnoreCase(in.category)){
                                if("invitation_create".equalsIgnoreCase(in.type)
                                        || "invitation_accepted".equalsIgnoreCase(in.type)
                                        || "member_create".equalsIgnoreCase(in.type)
                                        || "location_auth".equalsIgnoreCase(in.type)
                                        || "accepted".equalsIgnoreCase(in.type)
                                        || "became".equalsIgnoreCase(in.type)
                                        || "accepted_for_friend".equalsIgnoreCase(in.type)){

                                    EventBus.getDefault().post(new IMNotifyToRefreshInviteStateEvent(1));

                                    if(isReallyFirstLoadData <= 0){
                                        if(GlobalData.gIsMainActivityLaunched && DateHelper.isToday(in.time*1000L)){
                                            if(!TextUtils.isEmpty(in.subject) && !TextUtils.isEmpty(in.msg)){
                                                if(notificationIdCache == null || !notificationIdCache.contains(in.id)) {
                                                    Intent intent = new Intent(SolteFenApplication.getInstance(), FamilyMemberManagementActivity.class);
                                                    if ("location_auth".equalsIgnoreCase(in.type)) {
                                                        intent = new Intent(SolteFenApplication.getInstance(), Mice2020MainActivity.class);
                                                    }
                                                    NotificationHelper.sendSimpleNotification("soltefen_core", in.subject, in.msg, intent);

                                                    if (notificationIdCache == null) {
                                                        notificationIdCache = new HashSet<>();
                                                    }
                                                    notificationIdCache.add(in.id);
                                                }
                                            }
                                        }
                                    }
                                }
                            }else if("update".equalsIgnoreCase(in.category)){
                                EventBus.getDefault().post(new NotifyNewUploadsEvent(in.baby_id));
                            }

                            NotificationV2DBA.getInstance().addData(getNotificationV2Orm(), in);

                            lastSaveNotificationId = in.id;

                            increment += in.isInviteNotification()?0 : 1;

                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            NotificationHelperOrm orm = mNotificationV2Orm;
                            if(orm != null){
                                orm.close();
                                mNotificationV2Orm = null;
                            }

                            if(!TextUtils.isEmpty(lastSaveNotificationId))
                                SharedPreferenceProvider.getInstance().putUserSPString("NOTIFICATION_V2_LAST_NOTIFICATION_ID", lastSaveNotificationId);
                            notificationDone();

                            EventBus.getDefault().post(new NotifyLoadFinishEvent());

                            freshUnReadCount();

                            if(isReallyFirstLoadData > 0){
                                isReallyFirstLoadData++;
                                if(isReallyFirstLoadData == 3){
                                    isReallyFirstLoadData = 0;
                                }
                            }
                        }
                    });
        }

        Long since = SharedPreferenceProvider.getInstance().getUserSP()
                .getLong(NOTIFICATION_V2_SINCE, 0L);
        if(model.next_since > since){
            SharedPreferenceProvider.getInstance().putUserSPLong(NOTIFICATION_V2_SINCE, model.next_since);
            if(model.next){
                loadData(true, null);
            }else {
                isFirstLoadData = new Boolean(false);
                if (isReallyFirstLoadData > 0) {
                    isReallyFirstLoadData++;
                    if (isReallyFirstLoadData == 3) {
                        isReallyFirstLoadData = 0;
                    }
                }
            }
        }

        EventBus.getDefault().post(RedPointHelper.getInstance());
    }

    public boolean hasNewNotification(){
        return getUnReadCount() > 0;
    }

    public void setNotificationRead(String notification_id){
        Single.just(notification_id)
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String msgId)
                    {
                        NotificationV2DBA.getInstance().setNotificationRead(msgId);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<Object>());
    }

    public void getNewMessages(DataCallback<NotificationV2Model> callback){
        Single.just(0)
                .map(new Func1<Integer, NotificationV2Model>() {
                    @Override
                    public NotificationV2Model call(Integer integer)
                    {
                        NotificationV2Model lastMsg = NotificationV2DBA.getInstance().getLastMessage();
                        if(lastMsg != null) {
                            lastMsg.unreadMsgCounts = (int) (NotificationV2DBA.getInstance().getAllMessageCount() - SharedPreferenceProvider.getInstance().getUserSP()
                                    .getLong("NOTIFICATION_V2_LAST_MSG_COUNT", 0L));
                            if(lastMsg.unreadMsgCounts > 0) {
                                return lastMsg;
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NotificationV2Model>() {
                    @Override
                    public void onNext(NotificationV2Model model)
                    {
                        if(isFirstLoadData()){
                            setMessageRead();
                        }else {
                            if(callback != null && model != null) {
                                callback.dataLoadSuccess(model);
                            }
                        }
                    }
                });
    }

    public void setAllNotificationRead(){
        lastSaveNotificationId = null;

        SharedPreferenceProvider.getInstance().removeUserSP("NOTIFICATION_V2_LAST_NOTIFICATION_ID");
        SharedPreferenceProvider.getInstance().removeUserSP("NOTIFICATION_V2_UNREAD_COUNT");

        EventBus.getDefault().post(new NotifyBadgeEvent());
    }

    public int getUnReadCount(){
        return SharedPreferenceProvider.getInstance().getUserSPInt("NOTIFICATION_V2_UNREAD_COUNT", 0);
    }

    public void freshUnReadCount(){
        int unreadCount = getUnReadCount();
        SharedPreferenceProvider.getInstance().putUserSPInt("NOTIFICATION_V2_UNREAD_COUNT", unreadCount + increment);
        increment = 0;

        EventBus.getDefault().post(new NotifyBadgeEvent());
    }

    public void setMessageRead(){
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferenceProvider.getInstance().putUserSPLong("NOTIFICATION_V2_LAST_MSG_COUNT", NotificationV2DBA.getInstance().getAllMessageCount());
            }
        });
    }

    public void getAllNotifications(DataCallback<List<NotificationV2Model>> callback){
        setAllNotificationRead();

        Observable.fromCallable(new Callable<List<NotificationV2Model>>() {
            @Override
            public List<NotificationV2Model> call() throws Exception {
                return NotificationV2DBA.getInstance().getAllNotification();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NotificationV2Model>>() {
                    @Override
                    public void onNext(List<NotificationV2Model> models)
                    {
                        if(callback != null)
                            callback.dataLoadSuccess(models);
                    }
                });
    }

    public List<NotificationV2Model> getUnreadMessageInFriendCircle(){
        return NotificationV2DBA.getInstance().getUnreadMessageInFriendCircle();
    }

    public NotificationV2Model getLastNotification(){
        return NotificationV2DBA.getInstance().getLastNotification();
    }

    public void clearAllData(){
        lastSaveNotificationId = null;
        isFirstLoadData = null;

        SharedPreferences.Editor editor = SharedPreferenceProvider.getInstance().getUserSPEditor();
        editor.remove(NOTIFICATION_V2_SINCE);
        editor.remove("NOTIFICATION_V2_LAST_NOTIFICATION_ID");
        editor.remove("NOTIFICATION_V2_LAST_MSG_COUNT");
        editor.remove("NOTIFICATION_V2_LAST_NOTIFY_COUNT");
        editor.remove("NOTIFICATION_V2_FIRST_LOAD_DATA");
        editor.apply();

        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                NotificationV2DBA.getInstance().deleteAllData("NotificationV2Model");
            }
        });
    }

    private void notificationDone(){
        if(mListenerCache != null){
            try {
                for (NotificationManagerListener listener : mListenerCache.values()) {
                    if (listener != null) {
                        listener.onNotificationV2LoadDone();
                    }
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }

    public boolean isFirstLoadData(){
        if(isFirstLoadData == null){
            isFirstLoadData = SharedPreferenceProvider.getInstance().getUserSP()
                    .getBoolean("NOTIFICATION_V2_FIRST_LOAD_DATA", true);
            if(isFirstLoadData){
                SharedPreferenceProvider.getInstance().putUserSPBoolean("NOTIFICATION_V2_FIRST_LOAD_DATA", false);
            }
        }
        return isFirstLoadData;
    }

    private NotificationHelperOrm getNotificationV2Orm(){
        if(mNotificationV2Orm == null) {
            mNotificationV2Orm = NotificationV2DBA.getInstance().getOrm();
        }
        return mNotificationV2Orm;
    }

    public void addListener(NotificationManagerListener listener){
        if(listener == null){
            return;
        }

        if(mListenerCache == null){
            mListenerCache = new HashMap<>();
        }

        String key = listener.getClass().getName();
        if(key.contains("$")){
            key = key.split("\\$")[0];
        }

        mListenerCache.put(key, listener);
    }

    public void removeListener(NotificationManagerListener listener){
        if(mListenerCache != null && listener != null){
            String key = listener.getClass().getName();
            if(key.contains("$")){
                key = key.split("\\$")[0];
            }

            mListenerCache.remove(key);
        }
    }

    public interface NotificationManagerListener{
        void onNotificationV2LoadDone();
    }
}
