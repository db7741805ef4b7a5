/*
 * Shows the online audio library page in a WebView and lets that page hand a chosen track back to
 * the app. The page calls applyAudio or setNavigationTitle through the AndroidDevice JavaScript
 * bridge. Both methods act only while serverPage is set, which is recomputed on every page start
 * from the page's scheme and host. A chosen track is posted on the default EventBus and the
 * activity closes. The back key either asks the page to go back or closes the screen, depending on
 * what the page last reported.
 */
package com.seltanex.soltefen.views.mice2020.beautify.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicTitleServerBean;
import com.soltefen.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

public class MusicServerActivity extends BaseActivityV2 {

    @BindView(R.id.music_server_wv)
    WebView webView;

    private static final String URL = THNetworkHelper.getWebServerUrl(false) + "/materials/audio_library?auth_token=" + THNetworkHelper.getAuthToken();
    private boolean canBack;
    /**
     * Volatile because the WebViewClient writes it on the UI thread, while the WebView calls the
     * bridge methods that read it on its own background thread.
     */
    private volatile boolean serverPage;

    /**
     * True only when both URLs share scheme and host, compared case-insensitively. A null URL, or
     * a server URL without a host or scheme, gives false. For example, an http page on the
     * server's host does not match an https server.
     */
    private static boolean isServerUrl(String url) {
        if (url == null) return false;
        Uri server = Uri.parse(THNetworkHelper.getWebServerUrl(false));
        Uri target = Uri.parse(url);
        return server.getHost() != null && server.getHost().equalsIgnoreCase(target.getHost())
                && server.getScheme() != null && server.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    protected void initActivityBaseView() {
        setStatucBarColor(R.color.black);
        setStatusBarLightColor();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColorResource(R.color.black)));
        setTitle(R.string.music);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.music_server_activity;
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimSlidingUp;
    }

    @Override
    protected void loadDataOnCreate() {
        // Registers this activity as the page's bridge object; script can reach only the methods
        // marked with the JavascriptInterface annotation.
        webView.addJavascriptInterface(this, "AndroidDevice");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 点击任何页面依旧在应用内显示
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed for each navigation, so bridge calls from a page off the server host
                // are ignored from the moment it starts loading.
                serverPage = isServerUrl(url);
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.loadUrl(THNetworkHelper.getWebServerUrl(false) + "/materials/audio_library?auth_token=" + THNetworkHelper.getAuthToken());
    }

    /**
     * Parses the page's JSON into a track description, marks it to play at once, hands it to
     * EventBus subscribers and closes the screen.
     */
    @JavascriptInterface
    public void applyAudio(String json) {
        if (!serverPage) return;
        BBMusicServerBean bean = Global.getGson().fromJson(json, BBMusicServerBean.class);
        bean.set_auto_play(true);
        EventBus.getDefault().post(bean);
        finish();
    }

    /**
     * The title and the back-button flag are applied on the UI thread because bridge calls arrive
     * on a background thread; JSON that parses to null is ignored.
     */
    @JavascriptInterface
    public void setNavigationTitle(String json) {
        if (!serverPage) return;
        BBMusicTitleServerBean bean = Global.getGson().fromJson(json, BBMusicTitleServerBean.class);
        if (bean != null) {
            ThreadHelper.runOnUIThread(() -> {
                setTitle(bean.getTitle());
                canBack = bean.getShow_back_button();
            }
            );
        }
    }

    /**
     * When the server page has asked for a back button, the key goes to the page's own back
     * handler and the activity stays open. Otherwise the WebView is destroyed before leaving. An
     * exception along either path still lets the activity close.
     */
    @Override
    public void onBackPressed() {
        try {
            if (canBack && serverPage) {
                webView.loadUrl("javascript:window.$bridge.didTouchBack()");
            } else {
                webView.destroy();
                super.onBackPressed();
            }
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, MusicServerActivity.class));
    }
}
