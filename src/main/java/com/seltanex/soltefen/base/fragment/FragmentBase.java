/*
 * Base fragment with the same lifecycle and lazy-loading scheme as BaseFragmentV2, plus a toolbar
 * wrapper and typed view lookups. onCreateView calls getIntentDataInActivityBase, inflates the
 * layout from onCreateBase and binds it, including an optional toolbar with id action_bar.
 * onViewCreated then calls initActivityBaseView and starts the data load, either at once or on
 * first visibility. Last, it installs the toolbar as the activity's action bar when
 * customActionBar is true. Subscriptions passed to addRxTask are unsubscribed in onDestroy, and
 * the find helpers search the root view returned by getView.
 */
package com.seltanex.soltefen.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.widgets.ImagePlus;
import com.seltanex.soltefen.widgets.bar.ActionbarBase;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class FragmentBase extends Fragment implements FindViewHelperInterface {
    /**
     * Layout resource from onCreateBase; values above zero are inflated, any other value falls
     * back to the default Fragment view.
     */
    public int currentLayoutId;
    public boolean isResuming = false;
    public boolean isDestroyed = false;

    /**
     * Assigned in onViewCreated by casting the host activity; the cast throws ClassCastException
     * if the host does not implement ActivitySolteFenInterface.
     */
    public ActivitySolteFenInterface mActivity;
    Unbinder mUnbinder;

    //lazyLoad
    private boolean mIsViewInitiated;
    /**
     * Marks that lazy data was loaded for the current view; onDestroyView clears it.
     */
    private boolean mIsDataInitiated;
    protected boolean mIsVisibleToUser;

    private List<SoftReference<Subscription>> mRxSubscriptionList;

    /**
     * Fetched from the activity on the first hideKeyboard call and reused after that.
     */
    private InputMethodManager imm;

    //view
    public abstract int onCreateBase();

    //data
    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);
    protected abstract void initActivityBaseView();
    protected abstract void loadDataOnCreate();

    /**
     * Optional binding: it stays null when the layout has no action_bar view, and initToolbar then
     * returns early.
     */
    @Nullable
    @BindView(R.id.action_bar)
    Toolbar mToolBarAsActionBar;
    /**
     * Created in onCreate and released in onDestroy; getActionbarBase also creates it if it is
     * requested before onCreate.
     */
    private ActionbarBase mActionbarBase;
    /**
     * When true, onViewCreated calls initToolbar; setting it false skips the toolbar setup.
     */
    public boolean customActionBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionbarBase = new ActionbarBase();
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
        // Releases the toolbar wrapper before the base Fragment teardown.
        mActionbarBase.onDestroy();
        super.onDestroy();
        // Each subscription still reachable through its soft reference is unsubscribed; null or
        // collected entries are skipped. The list is then dropped, so addRxTask would start a new
        // one.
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

        // The default Fragment view can be null when no layout id is given; binding is then
        // skipped and mUnbinder is left unchanged.
        if(v != null)
            mUnbinder = ButterKnife.bind(this, v);
        return v;
    }

    protected void initToolbar() {
        if(mToolBarAsActionBar == null) {
            return;
        }

        // Only an AppCompatActivity can adopt the toolbar as its action bar; with any other host
        // the toolbar stays a plain view.
        if(getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity)getActivity()).setSupportActionBar(mToolBarAsActionBar);
            mActionbarBase.setToolbarCustom(mToolBarAsActionBar);
            mActionbarBase.setActionBar(((AppCompatActivity)getActivity()).getSupportActionBar());
            mActionbarBase.setDisplayHomeAsUpEnabled(true);
            // The back arrow is the back drawable tinted with the primary color.
            mActionbarBase.setHomeAsUpIndicator(ResourceUtils.getDrawableWithColorRes(R.drawable.btn_header_back_normal, R.color.colorPrimary));
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Elevation exists from Lollipop on; a toolbar with any positive elevation is set
                // to 2 pixels, and a flat one stays flat.
                if (mToolBarAsActionBar.getElevation() > 0)
                    mToolBarAsActionBar.setElevation(2);
            }
        }
    }

    public ActionbarBase getActionbarBase() {
        // Covers calls made before onCreate has created the wrapper.
        if (mActionbarBase == null) {
            mActionbarBase = new ActionbarBase();
        }
        return mActionbarBase;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (ActivitySolteFenInterface) getActivity();
        initActivityBaseView();

        // Set before loadDataOnVisible so that its check can pass; the toolbar is set up only
        // after the data load has been started.
        mIsViewInitiated = true;
        if(lazyLoad())
            loadDataOnVisible();
        else
            loadDataOnCreate();

        if (customActionBar) {
            initToolbar();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mUnbinder != null) {
            mUnbinder.unbind();
        }

        // Both flags are reset, so a recreated view, for example in a pager, triggers a lazy load
        // again.
        mIsViewInitiated = false;
        mIsDataInitiated = false;
    }

    public void hideKeyboard(){
        // Without an activity or a view there is no window token to hide the keyboard from.
        if(getActivity() == null || getView() == null)
            return;

        if(imm == null){
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Flags of 0 hide the keyboard even if it was shown explicitly, unlike HIDE_IMPLICIT_ONLY.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public void hideProgressDialog(){
        // The three dialog helpers forward to the host and do nothing until onViewCreated has set
        // mActivity.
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

    @Override
    public TextView findTextViewById(int id) {
        // Each one-argument lookup passes a null listener, so no handler is attached.
        return findTextViewById(id, null);
    }

    @Override
    public EditText findEditTextById(int id) {
        return findEditTextById(id, null);
    }

    @Override
    public ImageView findImageViewById(int id) {
        return findImageViewById(id, null);
    }

    @Override
    public LinearLayout findLinearLayoutById(int id) {
        return findLinearLayoutById(id, null);
    }

    @Override
    public RelativeLayout findRelativeLayoutById(int id) {
        return findRelativeLayoutById(id, null);
    }

    @Override
    public TextView findTextViewById(int id, View.OnClickListener listener) {
        // Returns null before onCreateView or after the view is destroyed. The result of
        // findViewById is cast to the declared type, so the id must name a view of that type.
        if(getView() == null)
            return null;

        TextView view = getView().findViewById(id);
        // A null listener leaves any listener already on the view in place.
        if(listener != null){
            view.setOnClickListener(listener);
        }
        return view;
    }

    @Override
    public EditText findEditTextById(int id, View.OnClickListener listener) {
        if(getView() == null)
            return null;

        EditText view = getView().findViewById(id);
        if(listener != null){
            view.setOnClickListener(listener);
        }
        return view;
    }

    @Override
    public ImageView findImageViewById(int id, View.OnClickListener listener) {
        if(getView() == null)
            return null;

        ImageView view = getView().findViewById(id);
        if(listener != null){
            view.setOnClickListener(listener);
        }
        return view;
    }

    @Override
    public LinearLayout findLinearLayoutById(int id, View.OnClickListener listener) {
        if(getView() == null)
            return null;

        LinearLayout view = getView().findViewById(id);
        if(listener != null){
            view.setOnClickListener(listener);
        }
        return view;
    }

    @Override
    public RelativeLayout findRelativeLayoutById(int id, View.OnClickListener listener) {
        if(getView() == null)
            return null;

        RelativeLayout view = getView().findViewById(id);
        if(listener != null){
            view.setOnClickListener(listener);
        }
        return view;
    }


    @Override
    public ImageButton findImageButtonById(int id) {
        return findImageButtonById(id, null);
    }

    @Override
    public ImageButton findImageButtonById(int id, View.OnClickListener listener) {
        if(getView() == null)
            return null;

        ImageButton view = getView().findViewById(id);
        if(listener != null){
            view.setOnClickListener(listener);
        }
        return view;
    }


    @Override
    public ImagePlus findImagePlusById(int id) {
        return findImagePlusById(id, null);
    }

    @Override
    public ImagePlus findImagePlusById(int id, View.OnClickListener listener) {
        if(getView() == null)
            return null;

        ImagePlus view = getView().findViewById(id);
        if(listener != null){
            view.setOnClickListener(listener);
        }
        return view;
    }


    @Override
    public ListView findListViewById(int id) {
        return findListViewById(id, null);
    }

    @Override
    public ListView findListViewById(int id, AdapterView.OnItemClickListener listener) {
        if(getView() == null)
            return null;

        ListView view = getView().findViewById(id);
        if(listener != null){
            // A ListView gets an item click listener rather than a click listener.
            view.setOnItemClickListener(listener);
        }
        return view;
    }

    /**
     * 该方法是Fragment的API，不是显示或者还是隐藏会被调用
     * 在onCreateView调用之前调用 所以要注意空指针问题
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The flag is stored even when the view is not ready; onViewCreated picks it up later
        // through loadDataOnVisible.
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
        // Example with lazyLoad true: setUserVisibleHint(true) before the view exists does
        // nothing; onViewCreated then loads once; a further true hint is ignored until
        // onDestroyView clears both flags.
        if (mIsViewInitiated && mIsVisibleToUser && !mIsDataInitiated) {
            loadDataOnCreate();
            mIsDataInitiated = true;
        }
    }

    public boolean isFragmentVisiable() {
        return mIsVisibleToUser;
    }

    /**
     * Only a soft reference is kept, so a subscription with no other strong reference may be
     * collected before onDestroy and is then skipped there.
     */
    public void addRxTask(Subscription rxSubscriptionSubscription) {
        if(mRxSubscriptionList == null) {
            mRxSubscriptionList = new ArrayList<>();
        }
        mRxSubscriptionList.add(new SoftReference<>(rxSubscriptionSubscription));
    }
}
