/*
 * Base fragment that inflates a layout chosen by the subclass, binds it with ButterKnife and calls
 * the subclass hooks in a fixed order. onCreateView calls getIntentDataInActivityBase and
 * onCreateBase. onViewCreated calls initActivityBaseView and then starts a data load. The load
 * runs at once, or, when lazyLoad is overridden to return true, only once the view exists and the
 * fragment is marked visible, and then at most once per view. Subscriptions registered through
 * addRxTask are held by soft references and unsubscribed in onDestroy. The dialog helpers forward
 * to the hosting activity's interface.
 */
package com.seltanex.soltefen.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.activity.BaseActivityV2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class BaseFragmentV2 extends Fragment {

    /**
     * Layout resource returned by onCreateBase; only values above zero are inflated, any other
     * value falls back to the default Fragment view.
     */
    public int currentLayoutId;

    /**
     * True between onResume and onPause.
     */
    public boolean isResuming = false;
    /**
     * Set true in onDestroy and reset to false again on create or resume.
     */
    public boolean isDestroyed = false;

    /**
     * Assigned in onViewCreated, so it is null before then and the dialog helpers do nothing.
     */
    public ActivitySolteFenInterface mActivity;
    Unbinder mUnbinder;

    //lazyLoad
    private boolean mIsViewInitiated;
    /**
     * Marks that lazy data was loaded for the current view; onDestroyView clears it so a new view
     * loads again.
     */
    private boolean mIsDataInitiated;
    protected boolean mIsVisibleToUser;

    /**
     * Created on the first addRxTask call and dropped in onDestroy. Soft references allow a
     * subscription to be collected, and a collected one is skipped on teardown.
     */
    private List<SoftReference<Subscription>> mRxSubscriptionList;

    //view
    public abstract int onCreateBase();

    //data
    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);
    /**
     * Runs in onViewCreated after the views are bound and before any data load.
     */
    protected abstract void initActivityBaseView();
    protected abstract void loadDataOnCreate();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        isResuming = true;
        isDestroyed = false;
    }

    @Override
    public void onPause(){
        super.onPause();
        isResuming = false;
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
        // Unsubscribes every subscription still reachable, then nulls the list, so a later
        // addRxTask starts a fresh one.
        if(mRxSubscriptionList != null) {
            for (SoftReference<Subscription> mRxSubscriptionSubscription : mRxSubscriptionList) {
                if(mRxSubscriptionSubscription == null)
                    continue;

                Subscription subscription = mRxSubscriptionSubscription.get();
                if(subscription != null)
                    subscription.unsubscribe();
            }
            mRxSubscriptionList.clear();
            mRxSubscriptionList = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        getIntentDataInActivityBase(savedInstanceState);

        currentLayoutId = onCreateBase();
        View v;
        if(currentLayoutId > 0)
            v = inflater.inflate(currentLayoutId, container, false);
        else
            v = super.onCreateView(inflater, container, savedInstanceState);

        // Binds annotated fields before onViewCreated, where initActivityBaseView may use them;
        // the Unbinder is released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity must implement ActivitySolteFenInterface, or this cast throws
        // ClassCastException.
        mActivity = (ActivitySolteFenInterface) getActivity();
        initActivityBaseView();

        // Must be set before loadDataOnVisible, which checks it; with lazy loading off, data loads
        // on every new view.
        mIsViewInitiated = true;
        if(lazyLoad())
            loadDataOnVisible();
        else
            loadDataOnCreate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Resetting both flags means a recreated view, as in a pager, makes a lazy fragment load
        // its data again.
        mIsViewInitiated = false;
        mIsDataInitiated = false;
    }

    public void hideProgressDialog(){
        if (mActivity != null) {
            mActivity.hideProgressDialog();
        }
    }

    public void showDataLoadProgressDialog() {
        if (mActivity != null) {
            mActivity.showDataLoadProgressDialog();
        }
    }

    public void showWaitingUncancelDialog() {
        if (mActivity != null) {
            mActivity.showWaitingUncancelDialog();
        }
    }

    /**
     * 该方法是Fragment的API，不是显示或者还是隐藏会被调用
     * 在onCreateView调用之前调用 所以要注意空指针问题
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The flag is stored even before the view exists; loadDataOnVisible then does nothing, and
        // onViewCreated performs the load later.
        this.mIsVisibleToUser = isVisibleToUser;
        if(lazyLoad()) {
            loadDataOnVisible();
        }
    }

    //复写lazyLoad返回true开启懒加载方式
    protected boolean lazyLoad() {
        return false;
    }

    private void loadDataOnVisible() {
        // Example with lazyLoad true: a true hint before the view exists does nothing;
        // onViewCreated then sets mIsViewInitiated and loads once; a repeated true hint is ignored
        // because mIsDataInitiated is set.
        if (mIsViewInitiated && mIsVisibleToUser && !mIsDataInitiated) {
            loadDataOnCreate();
            mIsDataInitiated = true;
        }
    }

    public boolean isFragmentVisiable() {
        return mIsVisibleToUser;
    }
    public boolean isDataInitiated() { return mIsDataInitiated; }

    public void addRxTask(Subscription rxSubscriptionSubscription) {
        if(mRxSubscriptionList == null) {
            mRxSubscriptionList = new ArrayList<>();
        }
        mRxSubscriptionList.add(new SoftReference<>(rxSubscriptionSubscription));
    }

    /**
     * Does nothing unless the host activity is a BaseActivityV2.
     */
    public void showSoftInput(){
        if (getActivity() instanceof BaseActivityV2) {
            ((BaseActivityV2)getActivity()).showSoftInput();
        }
    }
}
