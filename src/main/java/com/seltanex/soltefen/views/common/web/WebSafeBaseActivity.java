/*
 * Shows a web page inside an activity and routes its links and script calls into the rest of the
 * app. onCreate reads the launch intent, configures the WebView with its chrome and page clients,
 * then loads the "url" extra; request headers are added only for allow-listed URLs. Every
 * navigation passes through shouldOverrideUrlLoadingForWebSafe, which hands app-scheme, mail, apk,
 * intent and other non-http links to other activities and leaves http URLs for the WebView. Page
 * script calls back through the "AndroidDevice" bridge, where invoke dispatches a JSON request by
 * name and replies through callJs. Load progress drives the refresh/share menu item and a
 * 30-second timeout check, and file chooser requests are answered in onActivityResult.
 */
package com.seltanex.soltefen.views.common.web;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.google.gson.internal.LinkedTreeMap;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.WebActivityBase;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.SquareShareDialog;
import com.soltefen.thcommon.thread.BaseThreadInnerClass;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.webview.THWebChromeClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import org.json.JSONObject;

public class WebSafeBaseActivity extends WebActivityBase implements SquareShareDialog.SquareShareDialogItemClickListener {
    /**
     * Pending callback from the older openFileChooser overloads, which take a single Uri;
     * onActivityResult answers it and sets it back to null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers this one in preference to
     * uploadMessage when both are set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that ties the picker result in onActivityResult back to the pending chooser
     * callback.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private THWebChromeClient mWebChromeClient;
    protected Menu mOptionsMenu;
    /**
     * Read from the "action", "title" and "back" intent extras in initView; hasActionBar also
     * gates all progress-driven menu updates.
     */
    protected boolean hasActionBar = true;
    protected boolean titleFromWeb = false;
    protected boolean actionIsClose = false;

    /**
     * True from onPageStarted until onPageFinished; CheckTimeoutRunnable reads it to decide
     * whether the page is still loading.
     */
    public boolean timeout;
    /**
     * Latest scheduled timeout check; an older runnable that fires after a newer page start sees
     * it is no longer this value and does nothing.
     */
    private CheckTimeoutRunnable mTimeoutCheck;
    /**
     * Set once a finished page's URL carries th_disable_back=true; it blocks the back key and
     * onBackPressed, and no code here sets it back to false.
     */
    private boolean disableBack = false;

    /**
     * mReceivedError is set by a load error or timeout; mReloadPressed is set when the error view
     * is tapped, so onPageFinished hides the view only after a reload that finished without a new
     * error.
     */
    private boolean mReceivedError;
    private boolean mReloadPressed;

    /**
     * Error view, inflated from its ViewStub on first use by showTimeoutView.
     */
    private View mErrorHint;

    /**
     * Set by the "showShareBtn" script call; shareInfo keeps that call's InvokeInfo so the menu
     * item can open the share dialog with it later.
     */
    private boolean isShowShareBtn;
    private Object shareInfo;

    /**
     * Format strings whose %s receives the unknown invoke name or the unknown applyActivity
     * parameter.
     */
    private static final String INVOKE_ERROR_1 = "Invoke name [%s] NOT exists!";
    private static final String INVOKE_ERROR_2 = "Parameter [%s] in [applyActivity] NOT exists!";

    private SquareShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must configure the
        // WebView before loadDataToView loads anything into it.
        setContentView(R.layout.web_base);
        initView();
        loadDataToView();
    }

    /**
     * Loads the "url" extra; with no such extra nothing is loaded and the page stays blank.
     */
    private void loadDataToView(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        this.mCurrentUrl = url;
        if(url != null) {
            // A launch URL that is handled by another activity (app scheme, mail link and so on)
            // leaves nothing to show here, so the activity closes at once.
            if(shouldOverrideUrlLoadingForWebSafe(mCurrentUrl)) {
                this.finish();
            } else {
                Uri uri = Uri.parse(mCurrentUrl);

                // Only the exact lower-case value "true" hides the bar; any other value, or no
                // parameter, leaves it as set by the "action" extra.
                String value = uri.getQueryParameter("__th_hides_top_bar");
                if ("true".equals(value)) {
                    hideActionBar();
                }
                loadUrlAddHeader(url);
            }
        }
    }

    /**
     * A URL is allowed when its host equals one of two fixed domains or ends with a dot followed
     * by one of them, or when it starts at a path boundary with one of the four configured server
     * base URLs. The leading dot in the suffix test stops a host that only ends with the same
     * letters from matching. A null URL, null host or exception from the network helper gives
     * false.
     */
    private static boolean isWhiteUrl(String mCurrentUrl) {
        boolean isWhite = false;
        if (mCurrentUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(mCurrentUrl);
        String host = uri.getHost();
        if (host != null) {
            try {
                isWhite = host.equals("app-one.example") || host.endsWith(".app-one.example")
                        || host.equals("app-two.example") || host.endsWith(".app-two.example")
                        || hasServerPrefix(mCurrentUrl, THNetworkHelper.getAPIServerUrl(false))
                        || hasServerPrefix(mCurrentUrl, THNetworkHelper.getWebServerUrl(false))
                        || hasServerPrefix(mCurrentUrl, THNetworkHelper.getShopServerUrl(false))
                        || hasServerPrefix(mCurrentUrl, THNetworkHelper.getLogServerUrl(false));
            } catch (Exception e) {

            }
        }
        return isWhite;
    }

    /**
     * Prefix test that respects boundaries: with base "B/" any URL starting with "B/" matches;
     * with base "B", "B", "B/x", "B?q" and "B#f" match but "Bx" does not, since the character
     * after the base must be '/', '?' or '#'.
     */
    private static boolean hasServerPrefix(String url, String base) {
        if (base == null || !url.startsWith(base)) return false;
        if (base.endsWith("/") || url.length() == base.length()) return true;
        char c = url.charAt(base.length());
        return c == '/' || c == '?' || c == '#';
    }

    /**
     * Allow-listed URLs are loaded with the extra headers from CalendarHelper.getHeader(); all
     * others are loaded without them, so those headers reach only allowed hosts.
     */
    private void loadUrlAddHeader(String mCurrentUrl) {
        boolean isWhite = isWhiteUrl(mCurrentUrl);

        if(isWhite) {
            LogHelper.e("URL", "White list");
            this.mWebView.loadUrl(mCurrentUrl, CalendarHelper.getHeader());
        }else{
            LogHelper.e("URL", "NOT White list");
            this.mWebView.loadUrl(mCurrentUrl);
        }
    }

    private void initView() {

        // 隐藏AcitonBar
        Intent intent = getIntent();
        // Defaults when the extras are missing: action bar shown, fixed title, normal back arrow.
        hasActionBar = intent.getBooleanExtra("action", true);
        titleFromWeb = intent.getBooleanExtra("title", false);
        actionIsClose = intent.getBooleanExtra("back", false);
        String title = intent.getStringExtra("extra");
        // A missing or empty "extra" falls back to the app name as the title.
        if(TextUtils.isEmpty(title)) {
            title = Global.getString(R.string.app_name);
        }
        setTitle(title);
        if(!hasActionBar) {
            hideActionBar();
        }
        if(actionIsClose) {
            getSupportActionBar().setHomeAsUpIndicator(ResourceUtils.getDrawable(R.drawable.close_black));
        }

        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        // JavaScript must be on for the page to reach the AndroidDevice bridge registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // load online by default
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an https page load some http subresources instead of
                // blocking all of them.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
        // Appends the app's own agent string to the WebView default, so servers see both the
        // browser identity and the app identity.
        String ua = mWebView.getSettings().getUserAgentString()
                + " " + THNetworkHelper.getUserAgent();
        mWebView.getSettings().setUserAgentString( ua );
        // Exposes this activity's @JavascriptInterface methods, toast and invoke, to page script
        // as window.AndroidDevice.
        mWebView.addJavascriptInterface(this, "AndroidDevice");

        // The three openFileChooser overloads serve older WebView versions and store a single-Uri
        // callback; onShowFileChooser stores the array callback instead. All four open the same
        // image chooser, and onShowFileChooser returns true because this activity now owns the
        // callback and answers it in onActivityResult.
        mWebChromeClient = new THWebChromeClient(this, mWebView) {
            public void openFileChooser(ValueCallback<Uri> uploadMsg)
            {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser( ValueCallback uploadMsg, String acceptType )
            {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams){
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the action bar title only when the "title" extra was
                // true.
                if(titleFromWeb)
                    setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the menu item either turns into a text-only "share" item (share mode) or
                // drops its spinner; below 100% it shows the spinner. Nothing changes when the
                // action bar is disabled.
                if(hasActionBar) {
                    if(newProgress == 100) {
                        if (isShowShareBtn){
                            if (mOptionsMenu == null) return;
                            MenuItem refreshItem = mOptionsMenu.findItem(R.id.btnRefresh);
                            refreshItem.setIcon(null);
                            refreshItem.setTitle(R.string.share);
                            MenuItemCompat.setActionView(refreshItem, null);
                        }else{
                            setRefreshActionButtonState(mOptionsMenu, R.id.btnRefresh, false);
                        }
                    }
                    else{
                        setRefreshActionButtonState(mOptionsMenu, R.id.btnRefresh, true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
                // Replaces the browser confirm() box with a two-button dialog: the confirm button
                // calls result.confirm(), while the cancel button cancels the dialog, which fires
                // the cancel listener that calls result.cancel(). Returning true tells the WebView
                // the app will settle the JsResult.
                final SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(WebSafeBaseActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                        LogHelper.e("confirm", "confirm");
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        result.cancel();
                        LogHelper.e("confirm", "cancel");
                    }
                });
                dialog.setDefMsgContent(message);
                dialog.show();
                return true;
            }
        };
        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true: either another activity took the URL, or loadUrlAddHeader
                // loads it here itself so allow-listed pages get their headers on every
                // navigation, not just the first.
                if(shouldOverrideUrlLoadingForWebSafe(url)) {
                    return true;
                }

                loadUrlAddHeader(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the page, marks it as loading and schedules a new timeout check in
                // 30*1000 ms, 30 seconds. Replacing mTimeoutCheck turns any earlier pending check
                // into a no-op.
                mCurrentUrl = url;

                timeout = true;
                setRefreshActionButtonState(mOptionsMenu, R.id.btnRefresh, true);
                mTimeoutCheck = new CheckTimeoutRunnable(WebSafeBaseActivity.this);
                ThreadHelper.postUIThreadDelayed(mTimeoutCheck, 30*1000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                timeout = false;
                // The error view is hidden only when a user-triggered reload completes with no
                // error; a normal page finish leaves a visible error view in place.
                if (!mReceivedError && mReloadPressed) {
                    hideTimeoutView();
                    mReloadPressed = false;
                }

                // Reads the flag from mCurrentUrl, set at page start, and removes the up arrow
                // together with the back behaviour.
                String disableBack = Uri.parse(mCurrentUrl).getQueryParameter("th_disable_back");
                if("true".equals(disableBack)) {
                    WebSafeBaseActivity.this.disableBack = true;
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mReceivedError = true;
                showTimeoutView();
            }
        });

        // 注册一个监听器
        final View activityRootView = findViewById(R.id.activity_root);
        // Detects the soft keyboard by comparing the root view height with the visible window
        // frame: with a root of 1920 px and a frame from 0 to 1100, the difference is 820, above
        // 300, so the keyboard counts as shown. onBackPressed reads isKeyboardShown.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = activityRootView.getRootView()
                        .getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference > 300) {
                    isKeyboardShown = true;
                }else{
                    isKeyboardShown = false;
                }
            }
        });
    }

    /**
     * The back key first leaves full-screen video, then steps back in page history, then closes
     * the activity unless back is disabled. The key is consumed in every case, so with back
     * disabled and no history it does nothing.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebChromeClient.isVideoFullScreenPlaying()) {
                mWebChromeClient.hideCustomView();
            } else if (mWebView.canGoBack()) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
            } else if(!disableBack) {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showTimeoutView() {
        // The stub is inflated only once; later calls just make the existing view visible again.
        if (mErrorHint == null) {
            ViewStub timeoutStub = (ViewStub) findViewById(R.id.web_timeoutVS);
            timeoutStub.inflate();
            mErrorHint = findViewById(R.id.web_timeout);
            mErrorHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps reload only while an error is recorded. Setting mReloadPressed and
                    // clearing mReceivedError lets onPageFinished hide the view if the reload
                    // succeeds, while a new error sets the flag again.
                    if (mReceivedError) {
                        mReloadPressed = true;
                        mWebView.reload();
                        mReceivedError = false;
                    }
                }
            });
        }
        mErrorHint.setVisibility(View.VISIBLE);
    }

    private void hideTimeoutView() {
        if (mErrorHint == null) {
            return;
        }
        // INVISIBLE keeps the view's layout space, unlike GONE.
        mErrorHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when the URL was handled outside this WebView and false when the WebView should
     * load it, recording it as mCurrentUrl in that case. The checks run in order: app scheme,
     * mailto, .apk, one fixed intent prefix, other intent: URLs, then any URL not starting with
     * "http". url must not be null.
     */
    public boolean shouldOverrideUrlLoadingForWebSafe(String url) {
        LogHelper.v(" load url", url);
        // App-scheme links go to SwitchToUriHelper. Any exception from it is ignored and the link
        // still counts as handled; with back disabled this page closes after routing.
        if (url.startsWith("soltefen")) {
            // App自己的协议
            try {
                SwitchToUriHelper.switchTo(WebSafeBaseActivity.this, Uri.parse(url), null);
                if(disableBack)
                    this.finish();
            } catch (Exception e){

            }
            return true;
        }
        boolean success = false;
        // A mail link counts as handled even when no mail app is installed, since the
        // startActivity failure is swallowed.
        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
            success = true;
        } else if (url.endsWith(".apk")) {
            // An .apk link counts as handled only when an activity accepted it; otherwise it falls
            // through and the WebView loads it like any other http URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
                success = true;
            } catch (Exception e) {
            }
        }else if(url.startsWith("intent://m.jd.com/#Intent")){
            Intent mIntent = new Intent();
            // Reads the ';'-separated parts of this fixed intent URL: a part "scheme=abc" becomes
            // the intent data "abc" and "package=x.y" restricts the target to package x.y, and the
            // result is sent as ACTION_VIEW.
            String[] arrUrl = url.split(";");
            String scheme = null;
            String pkg = null;
            for (String sTmp : arrUrl) {
                if (sTmp.endsWith(";"))
                    sTmp = sTmp.substring(0, sTmp.length() - 1);

                if (sTmp.startsWith("scheme=")) {
                    scheme = sTmp.substring(sTmp.indexOf("=") + 1);
                } else if (sTmp.startsWith("package=")) {
                    pkg = sTmp.substring(sTmp.indexOf("=") + 1);
                } else if(sTmp.startsWith("intent")) {
                    sTmp.substring(6);
                }
            }

            try {
                mIntent.setAction(Intent.ACTION_VIEW);
                if (!TextUtils.isEmpty(pkg)) {
                    mIntent.setPackage(pkg);
                }
                if (!TextUtils.isEmpty(scheme)) {
                    mIntent.setData(Uri.parse(scheme));
                }
                startActivity(mIntent);
                success = true;
            } catch (Exception e) {
                LogHelper.e("devlog", e.getMessage());
            }
        }else if(url.startsWith("intent:")){
            try {
                // Other intent: URLs are parsed with the standard intent-URI format, then limited
                // to browsable activities with the explicit component and selector removed, so the
                // page cannot pick an exact component to start.
                Intent mIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                mIntent.setComponent(null);
                mIntent.setSelector(null);
                startActivity(mIntent);
                success = true;
            } catch (Exception e) {
                LogHelper.e("devlog", e.getMessage());
            }
        }else if(!url.startsWith("http")){
            // Any other non-http scheme is viewed by an app only when one resolves it, which
            // avoids ActivityNotFoundException. It counts as handled either way, so the WebView
            // never tries to load an unknown scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if(intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            success = true;
        }
        if(success){
            return true;
        }

        mCurrentUrl = url;
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The refresh item starts out with a spinner; mOptionsMenu is kept so progress callbacks
        // can change the item later.
        getMenuInflater().inflate(R.menu.url_scan, menu);
        mOptionsMenu = menu;
        setRefreshActionButtonState(mOptionsMenu, R.id.btnRefresh, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the activity outright when the "back" extra asked for a close icon;
            // otherwise it behaves like the back button.
            case android.R.id.home:
                if(actionIsClose) {
                    finish();
                }else{
                    onBackPressed();
                }
                return true;

            case R.id.btnRefresh:
                // In share mode the item opens the share dialog with the stored showShareBtn
                // request. Otherwise it reloads through loadUrlAddHeader rather than
                // WebView.reload() so allow-listed headers are sent again.
                if(isShowShareBtn) {
                    shareWeb();
                } else if (mWebView != null && !TextUtils.isEmpty(mCurrentUrl)) {
                    loadUrlAddHeader(mCurrentUrl);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareWeb() {
        showShareDialog(shareInfo);
    }

    @Override
    public void onBackPressed() {
        // Share mode is reset, so a page reached by going back has to call showShareBtn again.
        // While the keyboard is shown, page history is skipped and the base handling runs.
        if(disableBack) return;

        isShowShareBtn = false;
        if(!isKeyboardShown) {
            try {
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    super.onBackPressed();
                }
            }catch (Exception e){
                super.onBackPressed();
            }
        }else
            super.onBackPressed();
    }

    /**
     * The WebView is destroyed when the window detaches, so no WebView call may follow this.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mWebView != null) {
            mWebView.destroy();
        }
    }

    @JavascriptInterface
    public void toast(final String s) {
        // The page calls this on the web view's bridge thread, which has no looper for a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WebSafeBaseActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called on the WebView's bridge thread, not the UI thread, so handlers that touch views post
     * to the UI thread. args is JSON read into InvokeInfo through its name, id, callback and
     * params fields, for example
     * {"name":"routeTo","id":"1","callback":"cb","params":["next",true]}. An unknown name is
     * reported to the callback with error code "404".
     */
    @JavascriptInterface
    public void invoke(String args) {
        LogHelper.d("WebBaseActivity invoke", args);
        InvokeInfo info = mGson.fromJson(args, InvokeInfo.class);

        switch (info.name) {
            case "applyActivity":
                applyActivity(info);
                break;

            case "routeTo":
                routeTo(info);
                break;
            case "routeToNative":
                routeToNative(info);
                break;

            case "openBrowser":
                openBrowser(info);
                break;

            case "openWebView":
                openWebView(info);
                break;

            case "getCurrentBaby":
                getCurrentBaby(info);
                break;
            case "getCurrentRelation":
                getCurrentRelation(info);
                break;
            case "getCurrentUser":
                getCurrentUser(info);
                break;
            case "getBabiesList":
                getBabiesList(info);
                break;

            case "momentTagShare":
                momentTagShare(info);
                break;

            case "share":
                shareForBigCircle(info);
                break;

            case "getGeoLocation":
                getGeoLocation(info);
                break;
            case "getAppInfo":
                getAppInfo(info);
                break;
            case "showShareBtn":
                // Only stores the request; the menu item turns into a share item at the next 100%
                // progress update.
                isShowShareBtn = true;
                shareInfo = info;
                break;
            default:
                String error = String.format(INVOKE_ERROR_1, info.name);
                onInvokeError(info.id, info.callback, error, "404");
        }
    }

    /**
     * params[0] selects the action: "quit" finishes, "back" runs onBackPressed on the UI thread
     * because it touches the WebView, and "main" opens the main screen with CLEAR_TOP and
     * SINGLE_TOP so an existing instance is reused and the activities above it are closed. Any
     * other value is reported to the callback with a null error code.
     */
    private void applyActivity(InvokeInfo info) {
        if("quit".equals(info.params[0])) {
            finish();
        }else if("back".equals(info.params[0])) {
            ThreadHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }else if("main".equals(info.params[0])) {
            Intent i = new Intent(this, Mice2020MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }else{
            String error = String.format(INVOKE_ERROR_2, info.params[0]);
            onInvokeError(info.id, info.callback, error, null);
        }
    }

    /**
     * Runs only when the current page passes isWhiteUrl and is silently ignored otherwise.
     * params[0] is an activity class name in the application package; the optional params[1] is a
     * JSON object string whose entries become extras. If that JSON fails to parse, the activity
     * still starts without extras.
     */
    private void routeToNative(InvokeInfo info) {
        if (!isWhiteUrl(mCurrentUrl)) {
            return;
        }
        String target = (String) info.params[0];
        String bundle = info.params.length>1 && info.params[1]!=null ? (String) info.params[1] : null;

        Intent intent = new Intent();
        intent.setClassName(SolteFenApplication.getInstance(), target);
        if(!TextUtils.isEmpty(bundle)) {
            try {
                JSONObject jso = new JSONObject(bundle);

                putJsoToIntent(jso, intent);
            }catch (Exception e){}
        }

        startActivity(intent);
    }

    /**
     * Copies only Long, Integer, String and Boolean values: {"id":5,"name":"a"} gives a long extra
     * id=5L and a String extra name="a". Doubles, nested objects, arrays and JSON null are
     * skipped, and an exception stops the copying at that key.
     */
    private static void putJsoToIntent(JSONObject extras, Intent intent) {
        if(extras!=null && intent!=null) {
            if(extras.length() > 0) {
                Iterator<String> i = extras.keys();
                try {
                    while (i.hasNext()) {
                        String key = i.next();
                        Object obj = extras.get(key);
                        if (obj instanceof Long) {
                            intent.putExtra(key, (long) obj);
                        } else if (obj instanceof Integer) {
                            // integers are stored as long extras
                            intent.putExtra(key, (long) (int) obj);
                        } else if (obj instanceof String) {
                            intent.putExtra(key, (String) obj);
                        } else if (obj instanceof Boolean) {
                            intent.putExtra(key, (boolean) obj);
                        }
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * params[0] is resolved against the current page, so "c" under base path /a/b becomes /a/c; if
     * the current URL is malformed the value is used as given. The new page starts in a fresh
     * instance with only the "url" extra, so its bar settings use the defaults. When the boolean
     * params[1] is true, this page closes afterwards.
     */
    private void routeTo(InvokeInfo info) {
        String url = (String) info.params[0];
        try {
            url = new URL(new URL(mCurrentUrl), url).toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        boolean thisPage = (boolean) info.params[1];

        Intent intent = new Intent(WebSafeBaseActivity.this, WebSafeBaseActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);

        if(thisPage) {
            WebSafeBaseActivity.this.finish();
        }
    }

    /**
     * Opens params[0] in whatever app handles ACTION_VIEW for it; an empty value is ignored and a
     * failed start is swallowed.
     */
    private void openBrowser(InvokeInfo info) {
        String url = (String) info.params[0];
        if(!TextUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                startActivity(i);
            }catch (Exception e){}
        }
    }

    private void shareForBigCircle(InvokeInfo info) {
        // When params[1] is "wxMessage" the share goes straight to the "facebook" channel without
        // the dialog; otherwise the dialog opens with this request as its tag.
        if(info.params.length>1 && "wxMessage".equals(info.params[1])) {
            shareTo(info, "facebook");
        }else {
            showShareDialog(info);
        }
    }

    /**
     * The two arrays are index-aligned: each position gives one item's icon and label. The label
     * resource id is also the item id passed back to clickSquareShareDialogItem. The dialog is
     * built on the UI thread because callers may be on the bridge thread.
     */
    private void showShareDialog(final Object tagObject){
        final int[] resources = new int[]{
                R.drawable.facebook_icon_big,
                R.drawable.share_item_messenger,
                R.drawable.more_hori_black
        };
        final int[] resourceNames = new int[]{
                R.string.trans_share_facebook_visible,
                R.string.trans_share_fbmsg_visible,
                R.string.others
        };
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog = new SquareShareDialog(WebSafeBaseActivity.this, resources, resourceNames, WebSafeBaseActivity.this);
                shareDialog.setTagObject(tagObject);
                shareDialog.show();
            }
        });
    }

    /**
     * Sends {id, error, errorCode} as JSON to the page's named callback.
     */
    private void onInvokeError(String id, String callback, String error, String errorCode) {
        InvokeError e = new InvokeError();
        e.id = id;
        e.error = error;
        e.errorCode = errorCode;
        callJs(callback, mGson.toJson(e));
    }

    @Override
    public void clickSquareShareDialogItem(int itemId, Object... tag) {
        // tag[0] is the request given to showShareDialog. Only the "others" item replies to the
        // page, with data true, right after starting the share.
        InvokeInfo info = tag!=null && tag.length>0 ? (InvokeInfo) tag[0] : null;
        switch (itemId) {
            case R.string.others:
                shareTo(info, null);
                InvokeResult result = new InvokeResult();
                result.id = info.id;
                result.data = true;
                callJs(info.callback, mGson.toJson(result));
                break;
            case R.string.trans_share_facebook_visible:
                shareTo(info, "facebook");
                break;
            case R.string.trans_share_fbmsg_visible:
                shareTo(info, "message");
                break;
        }
    }

    private void shareTo(InvokeInfo info, String to) {
        // params[0] arrives as a Gson map with the keys title, text, image and url. Without one,
        // title and text fall back to the current page URL, and image and url to "".
        LinkedTreeMap paramMap = info!=null && info.params.length>0 ? (LinkedTreeMap) info.params[0] : null;
        String title = paramMap!=null ? (String) paramMap.get("title") : mCurrentUrl;
        String desc = paramMap!=null ? (String) paramMap.get("text") : mCurrentUrl;
        String pic = paramMap!=null ? (String) paramMap.get("image") : "";
        String url = paramMap!=null ? (String) paramMap.get("url") : "";
        String topic = paramMap!=null ? (String) paramMap.get("topic") : "";
        String from = paramMap!=null ? (String) paramMap.get("from") : "";

        if("facebook".equals(to)) {
            // The shared link is the current page URL; only when that is empty is the url value
            // used, and when that is empty too, the image value.
            SNSShareHelper.dealShare(WebSafeBaseActivity.this, null, 0,
                    "facebook",
                    null, title, desc, null,
                    TextUtils.isEmpty(mCurrentUrl)? (TextUtils.isEmpty(url) ? pic : url) : mCurrentUrl);
        }else {
            String picUrl = "";
            String shareUrl = "";
            try {
                // Image and link are resolved against the current page. A malformed URL leaves the
                // link empty and, when it fails at the first step, the image as well.
                picUrl = new URL(new URL(mCurrentUrl), pic).toString();
                shareUrl = new URL(new URL(mCurrentUrl), url).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                shareUrl = "";
            }
            final String fPicUrl = picUrl;
            final String fShareUrl = shareUrl;
            ThreadHelper.runOnNewThread(new Runnable() {
                @Override
                public void run() {
                    // The image is downloaded off the UI thread and shared as a local file path
                    // when the download returns one, else as its URL; the share itself is posted
                    // back to the UI thread. dealShare receives 1 when sharePic is empty and 2
                    // otherwise.
                    File downloaded = ImageLoaderHelper.getInstance().syncGetBmpAsFile(fPicUrl);
                    final String sharePic = downloaded != null ? downloaded.getAbsolutePath() : fPicUrl;
                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            SNSShareHelper.dealShare(WebSafeBaseActivity.this, null,
                                    TextUtils.isEmpty(sharePic) ? 1 : 2, null, null,
                                    title, desc, sharePic, fShareUrl);
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs 30 seconds after a page start. It acts only when that page is still loading and this is
     * still the latest check: it then records an error, stops the load and shows the reload view.
     * It does nothing once its reference is gone, and exceptions are ignored.
     */
    private static class CheckTimeoutRunnable extends BaseThreadInnerClass<WebSafeBaseActivity>{

        public CheckTimeoutRunnable(WebSafeBaseActivity reference) {
            super(reference);
        }

        @Override
        public void run() {
            if(getReference()==null) return;
            try {
                if (getReference().timeout && getReference().mTimeoutCheck == this) {
                    getReference().mReceivedError = true;
                    if(getReference().mWebView!=null)
                        getReference().mWebView.stopLoading();
                    getReference().showTimeoutView();
                }
            }catch (Exception e){

            }
        }
    }


    /**
     * Shows or removes the indeterminate progress action view; before onCreateOptionsMenu the menu
     * is null and the call does nothing.
     */
    private void setRefreshActionButtonState(Menu menu, int resId, boolean refreshing) {
        if(menu == null) {
            return;
        }
        MenuItem refreshItem = menu.findItem(resId);
        if (refreshItem != null) {
            if (refreshing) {
                MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
            } else {
                MenuItemCompat.setActionView(refreshItem, null);
            }
        }
    }

    /**
     * The picked or captured image comes back in onActivityResult under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = getPickImageIntent(this);
        startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }

    private File mTmpCameraFile;
    /**
     * Prepares a temp .jpg path named with the current time in milliseconds for the camera to
     * write to. Each gallery and camera app gets its own copy of the intent; the last copy becomes
     * the chooser's main target and the rest go in EXTRA_INITIAL_INTENTS. With two gallery apps
     * and one camera, the camera copy is the main target and the two gallery copies are extras.
     * Returns null when no app handles either intent.
     */
    private Intent getPickImageIntent(Context context) {
        Intent chooserIntent = null;
        mTmpCameraFile = new File(IOHelper.getTmpFilePath(System.currentTimeMillis() + ".jpg"));

        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        takePhotoIntent.putExtra("return-data", true);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(mTmpCameraFile.getPath()));

        intentList = addIntentsToList(context, intentList, pickIntent);
        intentList = addIntentsToList(context, intentList, takePhotoIntent);

        if (intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }

        return chooserIntent;
    }

    /**
     * Adds to and returns the same list, one copy of the intent per resolving activity, pinned to
     * that activity's package.
     */
    private static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetIntent = new Intent(intent);
            targetIntent.setPackage(packageName);
            list.add(targetIntent);
        }
        return list;
    }

    /**
     * The result is the returned data URI, or, when the picker returns no intent, the camera file
     * if it was written. A cancelled pick passes null, which still releases the callback. The
     * request code 20301 with RESULT_OK reports success to tmp4Callback's callback and clears it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = null;
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    result = intent.getData();
                } else if (mTmpCameraFile != null && FileUtils.isFileExists(mTmpCameraFile.getAbsolutePath())) {
                    result = Uri.fromFile(mTmpCameraFile);
                }
            }

            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if(requestCode == 20301 && resultCode == RESULT_OK) {
            InvokeResult result = new InvokeResult();
            result.id = tmp4Callback.id;
            result.data = true;
            callJs(tmp4Callback.callback, mGson.toJson(result));
            tmp4Callback = null;
        }
    }

    /**
     * Multi-select results come from ClipData, but a non-null data string replaces them with that
     * one URI: three clip items plus a data string give a one-element array. With no intent the
     * camera file is used if it exists. The callback is always answered, even with null, and then
     * cleared.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;

        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else if(mTmpCameraFile != null && FileUtils.isFileExists(mTmpCameraFile.getAbsolutePath())) {
                results = new Uri[]{Uri.fromFile(mTmpCameraFile.getAbsoluteFile())};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Opens the batch download guide page with the action bar and a fixed title; the three
     * overloads differ only in the query: none, id=<userId> or user_id=<userId>.
     */
    public static void startMultiDownloadGiudePage(Context context) {
        Intent i = new Intent(context, WebSafeBaseActivity.class);
        i.putExtra("url",THNetworkHelper.getAPIServerUrl(false)+"/babies/batch_guide");
        i.putExtra("action", true);
        i.putExtra("extra", Global.getString(R.string.baby_list_batch_download_title));
        context.startActivity(i);
    }

    public static void startMultiDownloadGiudePage(Context context, long userId) {
        Intent i = new Intent(context, WebSafeBaseActivity.class);
        i.putExtra("url",THNetworkHelper.getAPIServerUrl(false)+"/babies/batch_guide?id=" + userId);
        i.putExtra("action", true);
        i.putExtra("extra", Global.getString(R.string.baby_list_batch_download_title));
        context.startActivity(i);
    }

    public static void startMultiDownloadGiudePage(Context context, String userId) {
        Intent i = new Intent(context, WebSafeBaseActivity.class);
        i.putExtra("url",THNetworkHelper.getAPIServerUrl(false)+"/babies/batch_guide?user_id=" + userId);
        i.putExtra("action", true);
        i.putExtra("extra", Global.getString(R.string.baby_list_batch_download_title));
        context.startActivity(i);

    }
}
