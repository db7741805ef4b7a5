package com.seltanex.soltefen.views.notification;

import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.NEventsCount;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecentVisitManager {

    private static final String RECENT_VISIT_SINCE = "RECENT_VISIT_SINCE";
    private static final String RECENT_VISIT_LAST_READED_SINCE = "RECENT_VISIT_LAST_READED_SINCE";
    Integer mUnreadCount;



    private long recentVisitMsgMaxId;

    public static RecentVisitManager getInstance() {
        return RecentVisitManager.HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final RecentVisitManager INSTANCE = new RecentVisitManager();
    }

    /**
     * 获取未读数
     * @param listener
     */
    public void getUnreadCount(RecentVisitManagerListener listener){
        if (mUnreadCount!=null) {
            if (mUnreadCount>0 && listener != null) {
                listener.onRecentVisitUnreadCountGet(mUnreadCount);
            }
            return;
        }
        Observable.just(SharedPreferenceProvider.getInstance().getUserSP()
                .getLong(RECENT_VISIT_SINCE, 0L)
                )
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        NEventsCount data = NormalServerFactory.getRecentVisitUnreadCount(aLong);
                        if (data!=null) {
                            return data.count;
                        }

                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        mUnreadCount = integer;
                        if (listener != null && mUnreadCount!=null && mUnreadCount>0) {
                            listener.onRecentVisitUnreadCountGet(integer);
                        }
                    }
                });

    }

    public void clearData(){
        Long mLastSince = SharedPreferenceProvider.getInstance().getUserSP()
                .getLong(RECENT_VISIT_LAST_READED_SINCE, 0L);
        if(recentVisitMsgMaxId > mLastSince){
            SharedPreferenceProvider.getInstance().putUserSPLong(RECENT_VISIT_LAST_READED_SINCE, recentVisitMsgMaxId);
        }
    }

    public void loadData(int type, RecentVisitManagerListener listener){
        if (!NetworkUtils.isNetAvailable()) return;

        long since = SharedPreferenceProvider.getInstance().getUserSP()
                .getLong(RECENT_VISIT_LAST_READED_SINCE, 0L);
        NormalServerFactory.getRecentVisitData(since, type)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<RecentVisitServerBean>(){

                    @Override
                    public void onError(Throwable e) {
                        LogForServer.e("获取最近来访失败", "错误:" + e);
                    }

                    @Override
                    public void onNext(RecentVisitServerBean recentVisitServerBean) {
                        if(recentVisitServerBean != null
                                && recentVisitServerBean.hasData()
                                && recentVisitServerBean.getMaxId() > recentVisitMsgMaxId) {
                            recentVisitMsgMaxId = recentVisitServerBean.getMaxId();
                            SharedPreferenceProvider.getInstance().putUserSPLong(RECENT_VISIT_SINCE, recentVisitMsgMaxId);
                        }

                        if(listener != null){
                            listener.onRecentVisitLoadDone(recentVisitServerBean);
                        }
                    }
                });
    }

    public void loadBabyRecentData(long bid, int type, RecentVisitManagerListener listener){
        if (!NetworkUtils.isNetAvailable()) return;

        SharedPreferenceProvider.getInstance().getUserSP()
                .getLong(RECENT_VISIT_LAST_READED_SINCE, 0L);
        NormalServerFactory.getBabyRecentVisitData(bid, type)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<RecentVisitServerBean>(){

                    @Override
                    public void onError(Throwable e) {
                        LogForServer.e("获取最近来访失败", "错误:" + e);
                    }

                    @Override
                    public void onNext(RecentVisitServerBean recentVisitServerBean) {
                        if(listener != null){
                            listener.onRecentVisitLoadDone(recentVisitServerBean);
                        }
                    }
                });
    }

    public interface RecentVisitManagerListener{
        void onRecentVisitLoadDone(RecentVisitServerBean model);

        void onRecentVisitUnreadCountGet(int unreadCount);
    }
}
