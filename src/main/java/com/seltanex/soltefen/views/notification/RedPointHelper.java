/*
 * Keeps one shared instance that decides whether the tab red dots show, by comparing the latest
 * server red-point IDs with a snapshot saved in user preferences. reuqestRedPoint fetches the
 * server bean on the computation scheduler and stores it. Once a saved snapshot exists, it posts
 * this helper and a FamilyRedPointRefreshEvent on EventBus so listeners can call the
 * tabXHasRedPoint queries again. The same call checks for a newer app version at most once every
 * three hours. The read-marking methods change the flags or the saved snapshot and post this
 * helper again, and clearState drops both in-memory beans.
 */
package com.seltanex.soltefen.views.notification;

import com.google.gson.Gson;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.ServerRedPointsBean;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.VersionInfo;
import com.seltanex.soltefen.views.babybook.home.event.FamilyRedPointRefreshEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class RedPointHelper {
    private final Gson gson = new Gson();

    /**
     * Snapshot of what the user has already seen; loaded lazily by getLocalCache, and
     * saveLocalCache writes preferences without assigning this field.
     */
    private ServerRedPointsBean localCache;
    /**
     * 最新的接口数据
     */
    private ServerRedPointsBean serverBean;
    /**
     * Static and created on the first request; it is true while a red-point request is in flight,
     * so repeated calls return early.
     */
    private static AtomicBoolean isRedPointDataLoading;
    public boolean hasNewVersion;
    /**
     * Set by setTab4Read to hide the tab-4 dot; each new server response clears it and turns the
     * dot back on.
     */
    private boolean tab4Read = false;

    private RedPointHelper(){
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates INSTANCE
     * lazily and only once.
     */
    private static final class HolderClass{
        private static final RedPointHelper INSTANCE = new RedPointHelper();
    }

    public static RedPointHelper getInstance(){
        return HolderClass.INSTANCE;
    }

    public void reuqestRedPoint(){
        if(isRedPointDataLoading != null && isRedPointDataLoading.get()){
            return;
        }

        if(isRedPointDataLoading == null){
            isRedPointDataLoading = new AtomicBoolean(true);
        }else{
            isRedPointDataLoading.set(true);
        }
        NormalServerFactory.getSystemRedPoint()
                .subscribeOn(Schedulers.computation())
                .subscribe(new BaseRxSubscriber<ServerRedPointsBean>() {
                    @Override
                    public void onNext(ServerRedPointsBean serverRedPointsBean) {
                        // Fresh server data clears the tab-4 read state, so the dot can show again
                        // for this response.
                        tab4Read = false;
                        RedPointHelper.this.serverBean = serverRedPointsBean;
                        if (getLocalCache() == null){
                            // The saved server data becomes the baseline, so every ID comparison
                            // is equal and no dot lights until a later response has larger IDs; no
                            // event is posted here.
                            RedPointHelper.this.saveLocalCache(serverRedPointsBean);
                        }else{
                            //第一次加载不需要更新红点，本地没有缓存时，无论服务器返回红点为多少，都不显示
                            EventBus.getDefault().post(RedPointHelper.this);
                            EventBus.getDefault().post(new FamilyRedPointRefreshEvent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag is cleared on both error and completion so the next call can
                        // request again.
                        isRedPointDataLoading.set(false);
                    }

                    @Override
                    public void onCompleted() {
                        isRedPointDataLoading.set(false);
                    }
                });

        /*
            版本更新检查：距上次检查超过3小时才重新请求
         */
        long curTime = System.currentTimeMillis();
        // The window is 3 * 60 * 60 * 1000 = 10,800,000 ms. The timestamp is stored before the
        // request, so a failed request still waits the full window before retrying.
        if(curTime - SharedPreferenceProvider.getInstance().getAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", 0) > 3 * 60 * 60 * 1000){
            SharedPreferenceProvider.getInstance().putAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", curTime);
            NormalServerFactory.availableUpdateVersion()
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new BaseRxSubscriber<VersionInfo>(){
                        @Override
                        public void onNext(VersionInfo versionInfo) {
                            // Only a strictly larger server version_code sets the flag; nothing
                            // here clears it again.
                            if(versionInfo.version_code > DeviceUtils.getAppVersionCode()){
                                hasNewVersion = true;
                                EventBus.getDefault().post(RedPointHelper.this);
                            }
                        }
                    });
        }
    }

    /**
     * Parses the stored JSON on first use. A missing key gives a null string, and Gson returns
     * null for it; parse errors are swallowed. A null result is read again from preferences on the
     * next call.
     */
    private ServerRedPointsBean getLocalCache(){
        if(localCache != null){
            return localCache;
        }

        try {
            String local = SharedPreferenceProvider.getInstance()
                    .getUserSPString("localRedPointCache", null);
            localCache = gson.fromJson(local, ServerRedPointsBean.class);
        }catch (Exception ignore){}
        return localCache;
    }

    private ServerRedPointsBean getServerBean(){
        return serverBean;
    }

    public boolean tab2HasRedPoint(){
        if(getLocalCache() == null){
            return false;
        }
        if(getServerBean() == null){
            return false;
        }
        // For example, a server value of 12 against a local value of 10 shows the tab-2 dot; any
        // equal or smaller value hides it.
        return getServerBean().max_follow_request_id
                > getLocalCache().max_follow_request_id;
    }

    public boolean tab3HasRedPoint(){
        return NotificationManager.getInstance().hasNewNotification();
    }

    public int getTab3UnReadCount(){
        return NotificationManager.getInstance().getUnReadCount();
    }

    public boolean tab4HasRedPoint(){
        // The dot shows when there is unread feedback or a new version, unless setTab4Read has
        // hidden it since the last server response.
        return !tab4Read && (hasUnreadFeedback() || hasNewVersion());
    }

    public boolean hasUnreadFeedback(){
        if(getLocalCache() == null){
            return false;
        }
        if(getServerBean() == null){
            return false;
        }

        return getServerBean().max_feedback_id
                > getLocalCache().max_feedback_id;
    }

    //tab4
    public boolean hasNewVersion(){
        return hasNewVersion;
    }

    public void setTab4Read(){
        // Posts only when the dot was showing, so repeated calls send no extra events.
        if(this.tab4HasRedPoint()){
            tab4Read = true;
            EventBus.getDefault().post(RedPointHelper.this);
        }
    }

    public void setFeedbackRead(){
        if(hasUnreadFeedback() && this.getServerBean() != null){
            ServerRedPointsBean tmp;
            if(getLocalCache() == null){
                tmp = new ServerRedPointsBean();
            }else{
                tmp = getLocalCache();
            }
            // Copies the server's newest feedback ID into the snapshot and persists it, so
            // hasUnreadFeedback becomes false.
            tmp.max_feedback_id = getServerBean().max_feedback_id;
            saveLocalCache(tmp);

            // While a new version is pending, the tab-4 dot stays on anyway, so no event is
            // posted.
            if(!hasNewVersion){
                EventBus.getDefault().post(RedPointHelper.this);
            }
        }
    }

    public void setHasNewVersionRead(){
        if(hasNewVersion()){
            hasNewVersion = false;
            EventBus.getDefault().post(RedPointHelper.this);
        }
    }

    public void saveLocalCache(ServerRedPointsBean bean){
        // A null bean is ignored and the earlier stored JSON is kept.
        if(bean != null) {
            SharedPreferenceProvider.getInstance()
                    .putUserSPString("localRedPointCache", gson.toJson(bean));
        }
    }

    /**
     * The next getLocalCache call re-reads preferences; hasNewVersion, tab4Read and the loading
     * flag are not reset.
     */
    public void clearState(){
        localCache = null;
        serverBean = null;
    }
}
