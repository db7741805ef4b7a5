/*
 * UI helper that loads data of type S off the main thread and hands it back on the main thread. It
 * registers itself with the default EventBus on construction and unregisters in destory.
 * startBackgroundGetData runs backgroundGetData on the io scheduler and delivers its result to
 * onBackgroundGetDataDone or, on error, to onBackgroundGetDataException.
 */
package com.seltanex.soltefen.base;

import com.soltefen.thcommon.thread.BaseRxSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <S> 后台获取到的数据类型
*/
public abstract class BaseRxUIHelper<T,S> extends BaseUIHelper<T> {

    public BaseRxUIHelper(T fragment){
        super(fragment);
        EventBus.getDefault().register(this);
    }

    @Override
    public void destory() {
        EventBus.getDefault().unregister(this);

        if(null != mBGGetDataSubscriber)
            mBGGetDataSubscriber.unsubscribe();
    }

    public void startBackgroundGetData(){
        // Emits the single result, then completes.
        Observable.create(subscriber -> {
                    subscriber.onNext(backgroundGetData());
                    subscriber.onCompleted();
            }
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(getIOSubscriber());
    }

    public abstract S backgroundGetData();

    private BaseRxSubscriber mBGGetDataSubscriber;

    /**
     * Unsubscribes any earlier subscriber first, so only the latest load's result reaches the
     * callbacks; destory cancels the current one.
     */
    private BaseRxSubscriber getIOSubscriber(){
        if(this.mBGGetDataSubscriber!=null){
            mBGGetDataSubscriber.unsubscribe();
        }

        mBGGetDataSubscriber = new BaseRxSubscriber<S>(){
            @Override
            public void onNext(S s) {
                super.onNext(s);
                onBackgroundGetDataDone(s);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onBackgroundGetDataException(e.toString());
            }
        };

        return mBGGetDataSubscriber;
    }

    public abstract void onBackgroundGetDataDone(S result);

    public void onBackgroundGetDataException(String e){

    }

}
