/*
 * Shows a page's full-screen custom view, such as an HTML5 video, in a black holder laid over the
 * activity's decor view, and removes it again on hide. The WebView calls onShowCustomView and
 * onHideCustomView. Each of those calls hides or restores the status bar and flips the screen
 * orientation. The fields customView, fullscreenContainer and customViewCallback are set together
 * on show and cleared together on hide. customView being non-null is the single test of whether a
 * custom view is on screen.
 */
package com.soltefen.thcommon.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class THWebChromeClient extends WebChromeClient {

    private WebView mWebView;
    private FrameLayout fullscreenContainer;
    private Activity mActivity;

    public THWebChromeClient(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Non-null only between a successful show and the next hide; hideCustomView and
     * isVideoFullScreenPlaying both rely on it.
     */
    private View customView;
    private CustomViewCallback customViewCallback;

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        hideCustomView();
    }

    private void showCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Reporting the new view as hidden right away keeps only one custom view on screen and
            // tells the WebView this one was refused.
            callback.onCustomViewHidden();
            return;
        }

        // Flips the current orientation rather than forcing one: portrait becomes landscape, and
        // landscape becomes portrait.
        fullScreen();
        // The cast assumes the window's decor view is a FrameLayout.
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(mActivity);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        // Adding to the decor view lays the holder over the whole activity content, filling it
        // with COVER_SCREEN_PARAMS.
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        // Hide the custom view.
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The fields are already cleared here, so isVideoFullScreenPlaying reports false by the
        // time the WebView learns the view is gone.
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        mWebView.setVisibility(View.VISIBLE);
        // toggle the orientation back
        fullScreen();
    }

    /**
     * Black backdrop for the custom view; onTouchEvent returns true so touches that its children
     * don't handle are consumed and never reach the views underneath.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    public boolean isVideoFullScreenPlaying() {
        return customView != null;
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so only that flag changes: a value of 0 clears it to show
        // the status bar, and the flag itself sets it to hide the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void fullScreen() {
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //if it is landscape then be portrait
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
