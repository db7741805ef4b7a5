/*
 * Shows a bottom sheet of menu entries as its own activity. show() posts the items and listener as
 * a sticky EventBus event and starts the activity, which takes and removes that event, lays the
 * items out in a grid of up to four columns and plays an enter animation on the root. Tapping an
 * entry starts the exit animation and passes the entry to the listener. Cancel, the blank space
 * and the back key run the same exit, and the activity finishes only when that animation ends. The
 * adapter and the view holders share the BottomBean and a reference to the dialog.
 */
package com.seltanex.soltefen.views.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.activity.ActivityBaseBoundActivity;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuItem;
import com.seltanex.soltefen.widgets.PressLinearLayout;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BottomMenuDialog extends ActivityBaseBoundActivity {
    @BindView(R.id.bottom_menu_root)        LinearLayout root;
    @BindView(R.id.bottom_menu_rv)          RecyclerView mRV;

    BottomMenuAdapter mAdapter;
    GridLayoutManager llm;

    BottomBean mBean;
    /**
     * Set by the first onBackPressed call, so further back presses or taps during the exit
     * animation neither restart it nor finish the activity twice.
     */
    private boolean isBacking = false;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Reads the bean posted by show() and removes it at once, so a later launch without a
        // fresh post finds null instead of this menu's items.
        mBean = EventBus.getDefault().getStickyEvent(BottomBean.class);
        EventBus.getDefault().removeStickyEvent(BottomBean.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.bottom_menu_dialog;
    }

    @Override
    protected void initActivityBaseView() {
        setScreenPortrait();
        setStatusBarTransparent();
        clearStatusBarLightTheme();
        View view = findViewById(R.id.bottom_menu_nav_bar);
        ViewHelper.resetLayoutParams(view)
                .setHeight(DeviceUtils.getNavigationBarHeight(this))
                .requestLayout();

        // Hidden until the enter animation starts, so the sheet does not flash in its final
        // position before sliding in; onAnimationStart sets it back to 1.
        root.setAlpha(0);

        llm = new GridLayoutManager(this, 4);
        mRV.setLayoutManager(llm);
        mAdapter = new BottomMenuAdapter(this);
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a bean, for example when the activity starts without a prior show() post, there
        // is nothing to list, so the dialog closes at once.
        if(mBean == null) {
            onBackPressed();
            return;
        }

        // Fewer than four items get one column each, so they spread over the full width: with 2
        // items the span count becomes 2 and each item takes half. Null, empty or longer lists
        // keep the 4 columns set in initActivityBaseView.
        if(mBean.items!=null && !mBean.items.isEmpty() && mBean.items.size() < 4) {
            GridLayoutManager gm = (GridLayoutManager) mRV.getLayoutManager();
            gm.setSpanCount(mBean.items.size());
        }
        mAdapter.setData(mBean);
        showLaunchAnim();
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @OnClick({R.id.bottom_menu_cancelBtn, R.id.bottom_menu_space})
    void close() {
        onBackPressed();
    }

    private void showLaunchAnim() {
        Animation animation = AnimationUtils.loadAnimation(BottomMenuDialog.this, R.anim.at_comment_dialog_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                root.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                root.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        root.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        if(isBacking)
            return;
        isBacking = true;

        Animation animation = AnimationUtils.loadAnimation(BottomMenuDialog.this, R.anim.at_comment_dialog_exit);
        // Keeps the exit animation's end state after it ends, so the sheet stays hidden until the
        // activity finishes instead of snapping back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real back handling, which finishes the activity, runs only after the exit
                // animation ends; anything it throws is printed, not propagated out of the
                // animation callback.
                try {
                    BottomMenuDialog.super.onBackPressed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        root.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdapter!=null) mAdapter.destroy();
    }

    /**
     * The sticky post must come before startActivity so the new activity finds the bean; a new
     * post replaces any earlier sticky BottomBean.
     */
    public static void show(Context context, List<MenuItem> items, BottomMenuListener listener) {
        Intent intent = new Intent(context, BottomMenuDialog.class);
        EventBus.getDefault().postSticky(new BottomBean(items, listener));
        context.startActivity(intent);
    }

    /**
     * Carries the items and the click listener from show() to the activity, and is shared by the
     * adapter and every view holder.
     */
    static class BottomBean {
        List<MenuItem>      items;
        BottomMenuListener  bottomMenuListener;

        public BottomBean(List<MenuItem> items, BottomMenuListener bottomMenuListener) {
            this.items = items;
            this.bottomMenuListener = bottomMenuListener;
        }
    }

    static class BottomMenuAdapter extends BaseRecycleViewAdapter<MenuItem, BottomMenuViewHolder> {

        BottomMenuDialog mDialog;
        BottomBean mBean;

        public BottomMenuAdapter(BottomMenuDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public BottomMenuViewHolder createNewViewHolder(View v) {
            return new BottomMenuViewHolder(v);
        }

        @Override
        public void onBaseBindViewHolder(BottomMenuViewHolder holder, int position) {
            holder.setData(mDialog, mBean, getDataWithPosition(position));
        }

        @Override
        public int setLayoutContent() {
            return R.layout.bottom_menu_item;
        }

        /**
         * Keeps the whole bean so each bound holder can reach the listener, then hands only the
         * items to the base adapter.
         */
        public void setData(BottomBean bean) {
            mBean = bean;
            setData(bean.items);
        }

        /**
         * Called from the activity's onDestroy, so the adapter no longer holds the destroyed
         * activity.
         */
        public void destroy() {
            mDialog=null;
        }
    }

    static class BottomMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final PressLinearLayout mRoot;
        private final ImageView mIV;
        private final TextView mTV;
        private MenuItem mData;
        /**
         * Held softly, so the holder alone does not keep the activity reachable; onClick checks
         * for a cleared reference.
         */
        private SoftReference<BottomMenuDialog> mDialog;
        private BottomBean mBean;

        public BottomMenuViewHolder(View itemView) {
            super(itemView);

            mRoot = (PressLinearLayout) itemView.findViewById(R.id.bottom_menu_item_Root);
            mRoot.setOnClickListener(this);
            mIV = (ImageView) itemView.findViewById(R.id.bottom_menu_item_IV);
            mTV = (TextView) itemView.findViewById(R.id.bottom_menu_item_TV);
        }

        public void setData(BottomMenuDialog dialog, BottomBean bean, MenuItem item) {
            mDialog = new SoftReference<>(dialog);
            mBean = bean;
            mData = item;
            // A non-empty iconUrl is loaded through the image loader; otherwise the local drawable
            // resId is shown.
            if(!TextUtils.isEmpty(item.iconUrl))
                ImageLoaderHelper.getInstance().show(item.iconUrl, mIV);
            else
                mIV.setImageResource(item.resId);
            mTV.setText(item.item);
        }

        @Override
        public void onClick(View v) {
            // Starts the exit animation first and then calls the listener at once, so the listener
            // runs while the sheet is still animating out, not after the activity has finished.
            if(mDialog!=null && mDialog.get()!=null)
                mDialog.get().onBackPressed();
            if(mBean!=null && mBean.bottomMenuListener!=null)
                mBean.bottomMenuListener.onBottomMenuClick(mData);
        }
    }
    
    public interface BottomMenuListener {
        void onBottomMenuClick(MenuItem item);
    }
}
