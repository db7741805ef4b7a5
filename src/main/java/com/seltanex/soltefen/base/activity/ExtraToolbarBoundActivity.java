/*
 * Activity base that nests each subclass layout inside a shared layout holding a toolbar, then
 * binds views and initializes the toolbar. Its helpers place content and toolbar relative to the
 * status bar and to each other, make the bar transparent, and tint, restore or hide the up arrow.
 * run delegates to the empty retryLoading hook, so the activity itself can be passed wherever a
 * Runnable retry callback is needed.
 */
package com.seltanex.soltefen.base.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;

public class ExtraToolbarBoundActivity extends AppCompatBaseActivity implements Runnable {
    @BindView(R.id.coordinatorLayout)
    ViewGroup mRoot;
    @BindView(R.id.activityContentLayoutContainer)
    FrameLayout activityContentLayoutContainer;

    /**
     * Set once the up arrow has been tinted; onDestroy checks it to redraw the arrow in black.
     */
    private boolean changedABColor = false;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_with_extra_toolbar_layout);
        // attachToRoot is true, so the subclass layout goes straight into the container; binding
        // follows so fields from both layouts resolve.
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.activityContentLayoutContainer), true);
        ButterKnife.bind(this);
        initToolbar();
    }

    public void setStatusOverlayOverlay(boolean isOverlay){
        if(isOverlay) {
            // Overlay mode lets the root reach the top of the screen and pushes only the toolbar
            // down by the status bar height; otherwise the whole root sits below the status bar.
            ViewHelper.resetLayoutParams(mRoot).setTopMargin(0).requestLayout();
            ViewHelper.resetLayoutParams(mToolBarAsActionBar).setTopMargin(DeviceUtils.statusBarHeight).requestLayout();
        }else{
            ViewHelper.resetLayoutParams(mRoot).setTopMargin(DeviceUtils.statusBarHeight).requestLayout();
        }
    }

    @Override
    public void setStatusBarTransparent(){
        super.setStatusBarTransparent();
        if(DeviceUtils.isUpAsLollipop()){
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges, under the system
            // bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarTransparentWithoutNavBar() {
        Window window = getWindow();

        // The stable fullscreen flags lay content out beneath the status bar,
        // DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor apply, and color 0 is fully
        // transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
    }

    public void setActionBarTransparent() {
        {
            setToolbarOverlay(true);
            getActionbarBase().setBackgroundColor(ResourceUtils.getColorResource(R.color.transparent));
        }
    }

    public void setActionBarBackBtnColor(int colorRes) {
        setActionBarBackBtnReallyColor(ResourceUtils.getColorResource(colorRes));
    }

    /**
     * Despite its name, the argument is a resolved color int, not a resource id; SRC_ATOP tints
     * only the arrow's opaque pixels.
     */
    public void setActionBarBackBtnReallyColor(int colorRes) {
        changedABColor = true;
        Drawable arrowDrawable = ResourceUtils.getDrawable(R.drawable.back_appmain);
        arrowDrawable.setColorFilter(colorRes, PorterDuff.Mode.SRC_ATOP);
        getActionbarBase().setHomeAsUpIndicator(arrowDrawable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changedABColor)
            setActionBarBackBtnReallyColor(Color.BLACK);
    }

    public void hideActionBarBackIcon() {
        getActionbarBase().setHomeAsUpIndicator(null);
        getActionbarBase().setDisplayHomeAsUpEnabled(false);
    }

    public void showActionBarBackIcon() {
        getActionbarBase().setDisplayHomeAsUpEnabled(true);
        setActionBarBackBtnReallyColor(Color.BLACK);
    }

    /**
     * Removing the BELOW rule on action_bar lets the container start at the top, under the
     * toolbar; adding it puts the content beneath the toolbar again.
     */
    public void setToolbarOverlay(boolean overlay) {
        if (overlay)
            ((RelativeLayout.LayoutParams) activityContentLayoutContainer.getLayoutParams()).removeRule(RelativeLayout.BELOW);
        else
            ((RelativeLayout.LayoutParams) activityContentLayoutContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.action_bar);
    }

    public void retryLoading() {
    }

    @Override
    public void run() {
        retryLoading();
    }

}
