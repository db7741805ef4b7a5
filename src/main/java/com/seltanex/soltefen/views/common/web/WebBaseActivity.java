/*
 * Shows a web page in a WebView and links it to the app through a JavaScript bridge named
 * AndroidDevice. Pages call invoke() with a JSON request, and only requests made while the current
 * URL passes isWhiteUrl are carried out. invoke() sends each named action to a handler, and
 * results go back to the page through callJs. Page events such as ready, back and active go to
 * App.DeviceCallback. Page loads show a progress dialog and start a 20-second timeout that can
 * show a retry view. In PayPal mode the activity watches for the shop's order URLs and returns the
 * token and payer id to its caller.
 */
package com.seltanex.soltefen.views.common.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.WebActivityBase;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.model.CalendarTemplate;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity;
import com.seltanex.soltefen.views.shop.calendar.model.PreviewInfo;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumPDFActivity;
import com.seltanex.soltefen.views.shop.photoalbum.preview.PhotoAlbumPreviewActivity;
import com.seltanex.soltefen.views.shop.photocard.PhotoCardPreviewActivity;
import com.seltanex.soltefen.widgets.CalendarTimeDialog;
import com.seltanex.soltefen.widgets.CalendarTypeDialog;
import com.seltanex.soltefen.widgets.ShopNewWorkDialog;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.SquareShareDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own share-dialog listener, so clicks from the dialog built in shareForBigCircle come
 * back to clickSquareShareDialogItem.
 */
public class WebBaseActivity extends WebActivityBase implements SquareShareDialog.SquareShareDialogItemClickListener {
    //region Private Variables
    private long mLastTouchTime;
    /**
     * Counts quick taps in the top-center hot zone. The touch listener resets it to 1 after a slow
     * tap and to 0 once it reaches ten.
     */
    private int mHitTimes;
    /**
     * When set, the next onPageFinished sends the "active" event to the page and clears the flag.
     * Back navigation and onRestart set it.
     */
    private boolean isRefreshWebPage;
    /**
     * Read and cleared in onResume, where it reports success to the stored WeChat share callback
     * one time.
     */
    private boolean mCreateCouponOnResume;
    /**
     * Debounce for the page's "back" action. Set when the WebView goes back and cleared by
     * MSG_WHAT_BACK_CLICKED 500 ms later, so repeated requests in that window are ignored.
     */
    private boolean isBackClicked;
    /**
     * Holds the "who" extra from the launching intent.
     */
    private String fromWhere;

    /**
     * 记录JS中是否注册了返回按钮
     */
    private boolean isBackRegisteredByJs;

    /**
     * Retry view inflated from a ViewStub on first use, so it stays null until the first error or
     * timeout.
     */
    private View mErrorHint;
    /**
     * Set by a load error or an expired timeout, and cleared when the retry view starts a reload.
     * The retry click does nothing unless it is set.
     */
    private boolean mReceivedError;
    /**
     * Marks that a reload came from the retry view, so onPageFinished hides that view only when
     * the reload ends without a new error.
     */
    private boolean mReloadPressed;

    /**
     * Last share picker built by shareForBigCircle. It is rebuilt on every request.
     */
    private SquareShareDialog shareDialog;
    /**
     * Request id and JS callback name of the last Facebook share, kept so a later step can answer
     * the right page request.
     */
    private String mLastFacebookShareId;
    private String mLastFacebookShareCallback;
    /**
     * Request id and callback used by onResume to answer the page after a WeChat share.
     */
    private String mLastWechatShareId;
    private String mLastWechatShareCallback;
    private String mLastWeiboShareId;
    private String mLastWeiboShareCallback;
    private String mLastWePayId;
    private String mLastWePayCallback;

    /**
     * True when the launching intent set KEY_PAYPAL. shouldOverrideUrlLoading then treats shop
     * order URLs as the end of a PayPal flow.
     */
    private boolean mIsPaypal;

    /*
      Timeout means no response at all from server.
      We need to do something like showing a timeout page
      for user to retry.
     */
    private boolean timeout;
    /**
     * Milliseconds a page may load before mCheckTimeout stops it and shows the retry view.
     */
    private static final int TIME_OUT = 20000;

    /**
     * Message codes handled by mHandler: clear the back debounce, show the progress dialog, hide
     * it.
     */
    private static final int MSG_WHAT_BACK_CLICKED = 10;
    /**
     * Intent extra holding the URL to open. routeTo uses it too when it opens a new instance of
     * this activity.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_PAYPAL = "paypal";
    private static final int MSG_WHAT_SHOW_DIALOG = 11;
    private static final int MSG_WHAT_HIDE_DIALOG = 12;

    /**
     * Error templates filled with String.format and sent to the page through onInvokeError. Only
     * the unknown-name template goes out with error code "404".
     */
    private static final String INVOKE_ERROR_1 = "Invoke name [%s] NOT exists!";
    private static final String INVOKE_ERROR_3 = "Parameter [%s] in [share] NOT exists!";
    private static final String INVOKE_ERROR_2 = "Parameter [%s] in [applyActivity] NOT exists!";
    private static final String INVOKE_ERROR_4 = "Parameter [%s] in [applyPayment] NOT exists";

    /**
     * Script run from the hidden tap gesture. It reads the page's outer HTML and location, fetches
     * the current document again with a synchronous request to get its response headers, and
     * passes the three as JSON to the bridge's logToServer.
     */
    private static final String DEBUG_JS = "javascript:if(document && document.documentElement){var html = document.documentElement.outerHTML;}else{var html = null;} " +
            "if(window.location){var location = window.location.toString()}else{var location = null;} " +
            "var req = new XMLHttpRequest(); " +
            "req.open('GET', document.location, false); " +
            "req.send(null); " +
            "var headers = req.getAllResponseHeaders().toString(); " +
            "AndroidDevice.logToServer(JSON.stringify({html:html,location:location,headers:headers}));";
    //endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the intent extras, sets up the WebView and its clients, then loads the start URL.
        // The clients are attached before loadUrl so the first page already gets the timeout,
        // dialog and URL checks.
        super.onCreate(savedInstanceState);
        setStatucBarColor(R.color.black);
        setContentView(R.layout.web_base);

        // With the "action" extra the action bar stays, titled by "extra" or by the app name when
        // that is empty. Without it the bar is hidden.
        if(getIntent().getBooleanExtra("action", false)) {
            String extraName = getIntent().getStringExtra("extra");
            setTitle(TextUtils.isEmpty(extraName)?Global.getString(R.string.app_name):extraName);
        } else {
            hideActionBar();
        }

        fromWhere = getIntent().getStringExtra("who");
        mIsPaypal = getIntent().getBooleanExtra(KEY_PAYPAL, false);
        mWebView = (WebView) findViewById(R.id.web_view);

        // Remote debugging of the WebView is turned off on API 19 and up, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        // Page scripts need JavaScript and DOM storage. Zoom is off, and the wide viewport with
        // overview mode fits the page to the screen width.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        // Compatibility mode on API 21 and up lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes this activity as window.AndroidDevice, so page scripts can call the
        // @JavascriptInterface methods toast, invoke and logToServer.
        mWebView.addJavascriptInterface(this, "AndroidDevice");

        // Adds the app's user agent to the WebView default, separated by a space.
        String userAgent = mWebView.getSettings().getUserAgentString() + " " + THNetworkHelper.getUserAgent();
        mWebView.getSettings().setUserAgentString(userAgent);

        // Replaces the JavaScript confirm() box with the app's two-button dialog. Returning true
        // tells the WebView that JsResult will be answered here.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                final SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(WebBaseActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                        LogHelper.e("confirm", "confirm");
                    }
                });

                // The cancel button goes through dialog.cancel(), so it reaches the same
                // OnCancelListener as other cancels and every cancel answers result.cancel().
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                        LogHelper.e("confirm", "cancel");
                    }
                });
                dialog.setDefMsgContent(message);
                dialog.show();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A parse error, or a shop callback URL with no query, lands in the catch. The URL
                // is then handled by the default WebViewClient behaviour.
                try {
                    URL url1 = new URL(url);
                    // Links with the soltefen protocol are handed to SwitchToUriHelper, and
                    // returning true keeps them out of the WebView.
                    if ("soltefen".equals(url1.getProtocol())) {
                        SwitchToUriHelper.switchTo(WebBaseActivity.this, Uri.parse(url), null);
                        return true;
                    }

                    // In PayPal mode any URL on the shop host whose path contains "orders" ends
                    // this activity. A path ending in "callback" means success, and any other
                    // orders path means cancel.
                    if (mIsPaypal) {
                        if (new URL(CalendarHelper.getShopHost()).getHost().equals(url1.getHost()) && url1.getPath().contains("orders")) {
                            if (url1.getPath().endsWith("callback")) {
                                String token = null;
                                String payerId = null;
                                // Splits the query on "&" and takes the text after "=". For
                                // example, "token=AB&PayerID=CD" gives token AB and payer_id CD.
                                // Matching uses contains, so any pair whose text includes "token"
                                // fills the token.
                                for (String kv : url1.getQuery().split("&")) {
                                    if (kv.contains("token")) {
                                        String[] val = kv.split("=");
                                        token = val[1];
                                    } else if (kv.contains("PayerID")) {
                                        String[] val = kv.split("=");
                                        payerId = val[1];
                                    }
                                }
                                Intent i = new Intent();
                                i.putExtra("token", token);
                                i.putExtra("payer_id", payerId);
                                setResult(RESULT_OK, i);
                                finish();
                            } else {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the URL being loaded. invoke uses it for the whitelist check, and
                // routeTo and the share methods use it to resolve relative URLs.
                mCurrentUrl = url;
                showDialog();
                // Arms the load timeout. onPageFinished or the page's hideQuitHint clears the flag
                // and removes the callback, and if neither happens mCheckTimeout runs after
                // TIME_OUT.
                timeout = true;
                mHandler.postDelayed(mCheckTimeout, TIME_OUT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideDialog();
                mHandler.removeCallbacks(mCheckTimeout);
                timeout = false;
                // Hides the retry view only after a reload started from it finishes with no new
                // error. Other finished loads leave that view as it is.
                if (!mReceivedError && mReloadPressed) {
                    hideTimeoutView();
                    mReloadPressed = false;
                }
                // Sends "ready" to App.DeviceCallback after every finished load, then "active" if
                // a back navigation or restart asked for it.
                ready();

                if (isRefreshWebPage) {
                    isRefreshWebPage = false;
                    refresh();
                }

                // A finished load whose URL ends in ".apk" is saved under the public Downloads
                // folder with the last path segment as its name, so ".../files/x.apk" becomes
                // Downloads/x.apk. The download runs on the io scheduler and the result toast on
                // the main thread. A null path means the download failed.
                if (url.endsWith(".apk")) {
                    THToast.show(R.string.status_downloading);
                    Single.just(url)
                            .map(new Func1<String, String>() {
                                @Override
                                public String call(String s) {
                                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                            + "/" + new File(Uri.parse(s).getLastPathSegment()).getName();
                                    if (FileUtils.downloadFile(s, filePath)) {
                                        return filePath;
                                    } else {
                                        return null;
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber<String>() {
                                @Override
                                public void onNext(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        THToast.show(Global.getString(R.string.save_msg, 0));
                                    } else {
                                        THToast.show(R.string.download_failed);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error marks the page as failed and shows the retry view. A click on
                // that view then reloads.
                mReceivedError = true;
                showTimeoutView();
            }
        });

        final View activityRootView = findViewById(R.id.activity_root);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Treats the window as showing a soft keyboard when the visible frame is more than
                // 300 px shorter than the root view. For example, a 1920 px root with a 1100 px
                // visible frame gives 820, so the keyboard counts as shown. onBackPressed reads
                // the result.
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                activityRootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 300) { // if more than 300 pixels, its probably a keyboard...
                    isKeyboardShown = true;
                } else {
                    isKeyboardShown = false;
                }
            }
        });

        // Whitelisted start URLs are loaded with the extra request headers from
        // CalendarHelper.getHeader(). Other URLs get no extra headers. Without a URL extra nothing
        // is loaded.
        String url = getIntent().getStringExtra(KEY_URL);
        if (url != null) {
            mCurrentUrl = url;
            if (isWhiteUrl(url)) {
                LogHelper.e("URL", "White list " + url);
                mWebView.loadUrl(url, CalendarHelper.getHeader());
            } else {
                LogHelper.e("URL", "NOT White list " + url);
                mWebView.loadUrl(url);
            }
        }

        /*
         * Tapping the top center of the screen ten times in quick succession
         * makes the page report its html, location and headers.
         */
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Counts only ACTION_DOWN events in the top 100 dp and within 50 dp of the
                // screen's horizontal center. A tap less than 200 ms after the last counted one
                // adds to the count, and a slower one restarts it at 1. Ten quick taps run
                // DEBUG_JS and reset the count to 0. Returning false lets the WebView still handle
                // every touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < DeviceUtils.dpToPx(100.0) && event.getX() > DeviceUtils.screenWPixels / 2 - DeviceUtils.dpToPx(50.0) && event.getX() < DeviceUtils.screenWPixels / 2 + DeviceUtils.dpToPx(50.0)) {
                    long nowTouchTime = System.currentTimeMillis();
                    if (mLastTouchTime == 0 || nowTouchTime - mLastTouchTime < 200) {
                        mHitTimes += 1;
                    } else {
                        mHitTimes = 1;
                    }
                    if (mHitTimes == 10) {
                        mWebView.loadUrl(DEBUG_JS);
                        THToast.show("Log sent with magic!");
                        mHitTimes = 0;
                    }
                    mLastTouchTime = nowTouchTime;
                }
                return false;
            }
        });
    }

    /**
     * The app's own pages: they get the app's header and may use the AndroidDevice bridge.
     */
    private static boolean isWhiteUrl(String url) {
        // The host must equal one of the three listed domains or be a subdomain of one. The URL
        // may also start with one of the four server base URLs from THNetworkHelper. A null URL,
        // or one with no host, is rejected.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (isHostOrSubdomain(host, CalendarHelper.HOST_WHITE_LIST_1) || isHostOrSubdomain(host, CalendarHelper.HOST_WHITE_LIST_2)
                || isHostOrSubdomain(host, CalendarHelper.HOST_WHITE_LIST_3)
                || url.startsWith(THNetworkHelper.getAPIServerUrl(false))
                || url.startsWith(THNetworkHelper.getWebServerUrl(false))
                || url.startsWith(THNetworkHelper.getShopServerUrl(false))
                || url.startsWith(THNetworkHelper.getLogServerUrl(false)));
    }

    /**
     * Prefixing the dot means that with domain d both "d" and "m.d" match, but "xd" does not.
     */
    private static boolean isHostOrSubdomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Inflates the stub on the first call and wires its click to reload. Later calls only make it
     * visible again. The click reloads only while mReceivedError is set, so taps during a reload
     * do nothing.
     */
    private void showTimeoutView() {
        if (mErrorHint == null) {
            ((ViewStub) findViewById(R.id.web_timeoutVS)).inflate();
            mErrorHint = findViewById(R.id.web_timeout);
            mErrorHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    /**
     * Uses INVISIBLE, so the retry view keeps its space in the layout. Safe to call before the
     * view exists.
     */
    private void hideTimeoutView() {
        if (mErrorHint == null) return;
        mErrorHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Checked in order: while the keyboard is shown, the default handling runs. A back button
     * registered by the page gets the "back" event one time, and the registration is then dropped.
     * After that, WebView history is used, and only then the default handling. The two web cases
     * set isRefreshWebPage so the page gets "active" after its next load.
     */
    @Override
    public void onBackPressed() {
        if(isKeyboardShown) {
            super.onBackPressed();
            return;

        } else if(isBackRegisteredByJs) {
            isRefreshWebPage = true;
            back();
            isBackRegisteredByJs = false;
            return;

        } else if(mWebView.canGoBack()) {
            isRefreshWebPage = true;
            mWebView.goBack();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Coming back from the stopped state asks for an "active" event at the end of the next page
     * load.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isRefreshWebPage = true;
    }

    /**
     * Destroys the WebView when the activity's window detaches.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Clears the flag before calling JS, so the WeChat share callback is answered once with data
     * true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", mCreateCouponOnResume + "");
        if (mCreateCouponOnResume) {
            mCreateCouponOnResume = false;
            InvokeResult result = new InvokeResult();
            result.data = true;
            result.id = mLastWechatShareId;
            callJs(mLastWechatShareCallback, mGson.toJson(result));
        }
    }

    /**
     * Called from page scripts on the bridge thread. It shows the message as a short toast.
     */
    @JavascriptInterface
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the WebView's bridge thread, not the UI thread, which is why several handlers use
     * runOnUiThread or post through mHandler. Requests made while the current page is not
     * whitelisted are dropped without a reply. An unknown name is answered through the request's
     * callback with INVOKE_ERROR_1 and code "404".
     */
    @JavascriptInterface
    public void invoke(String args) {
        LogHelper.d("WebBaseActivity invoke", args);
        if (!isWhiteUrl(mCurrentUrl)) {
            return;
        }
        InvokeInfo info = mGson.fromJson(args, InvokeInfo.class);
        switch (info.name) {
            case "share":
                share(info);
                break;
            case "getGeoLocation":
                getGeoLocation(info);
                break;
            case "applyActivity":
                applyActivity(info);
                break;
            case "applyPayment":
                applyPayment(info);
                break;
            case "getCurrentUser":
                getCurrentUser(info);
                break;
            case "getCurrentBaby":
                getCurrentBaby(info);
                break;
            case "getCurrentRelation":
                getCurrentRelation(info);
                break;
            case "routeTo":
                routeTo(info);
                break;
            case "getAppInfo":
                getAppInfo(info);
                break;
            case "getCalendarInfo":
                getCalendarInfo(info);
                break;
            case "getBabiesList":
                getBabiesList(info);
                break;
            case "openWebView":
                openWebView(info);
                break;
            case "addCaInfo":
                addCaInfo(info);
                break;
            // Lets the page end the loading state itself: it hides the dialog and cancels the
            // timeout, the same way a finished load does.
            case "hideQuitHint":
                hideDialog();
                mHandler.removeCallbacks(mCheckTimeout);
                timeout = false;
                break;
            case "registerBackButton":
                registerBackButton();
                break;
            case "unregisterBackButton":
                unregisterBackButton();
                break;
            default:
                String error = String.format(INVOKE_ERROR_1, info.name);
                onInvokeError(info.id, info.callback, error, "404");
        }
    }

    /**
     * Both go through mHandler, so they work from the bridge thread as well as the UI thread.
     */
    protected void showDialog() {
        mHandler.sendEmptyMessage(MSG_WHAT_SHOW_DIALOG);
    }

    protected void hideDialog() {
        mHandler.sendEmptyMessage(MSG_WHAT_HIDE_DIALOG);
    }

    protected void addCaInfo(InvokeInfo info) {
        if(null == info || null == info.params) {
            return;
        }

        String action = (String) info.params[0];
    }

    private void ready() {
        callEvent("ready", null);
    }

    private void back() {
        callEvent("back", null);
    }

    private void refresh() {
        callEvent("active", null);
    }

    /**
     * Every event goes to the page's App.DeviceCallback as JSON with the event name and its data.
     */
    private void callEvent(String event, Object data) {
        EventResult result = new EventResult();
        result.event = event;
        result.data = data;
        callJs("App.DeviceCallback", mGson.toJson(result));
    }

    /**
     * Makes the next hardware back press go to the page as a "back" event. onBackPressed clears
     * this after one use.
     */
    private void registerBackButton() {
        isBackRegisteredByJs = true;
    }

    private void unregisterBackButton() {
        isBackRegisteredByJs = false;
    }

    /**
     * params[0] names the action. For the maker actions and viewPDF, params[1] is a map decoded by
     * Gson. Any other name is answered with INVOKE_ERROR_2 and a null error code.
     */
    private void applyActivity(InvokeInfo info) {
        if ("calendarMaker".equals(info.params[0])) {
            Map<String, String> map = (Map<String, String>) info.params[1];
            calendarMaker(map);

        } else if ("bookMaker".equals(info.params[0])) {
            Map<String, String> map = (Map<String, String>) info.params[1];
            bookMaker(map);

        } else if ("cardMaker".equals(info.params[0])) {
            Map<String, String> map = (Map<String, String>) info.params[1];
            cardMaker(map);

        } else if ("viewPDF".equals(info.params[0])) {
            Map<String, ArrayList<String>> map = (Map<String, ArrayList<String>>) info.params[1];
            ArrayList<String> urls = map.get("data");
            viewPdf(urls);

        } else if ("quit".equals(info.params[0])) {
            finish();

        } else if("back".equals(info.params[0])) {
            // Going back waits for the UI thread. The debounce flag stays set for 500 ms, through
            // MSG_WHAT_BACK_CLICKED, so a burst of back requests moves back one page only. With no
            // history the activity finishes.
            if(!isBackClicked) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView.canGoBack()) {
                            isRefreshWebPage = true;
                            isBackClicked = true;
                            mWebView.goBack();
                            mHandler.sendEmptyMessageDelayed(MSG_WHAT_BACK_CLICKED, 500);
                        } else {
                            finish();
                        }
                    }
                });
            }

        } else if ("main".equals(info.params[0])) {
            // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward and closes the
            // activities above it, instead of opening a second one.
            Intent intent = new Intent(this, Mice2020MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        } else {
            String error = String.format(INVOKE_ERROR_2, info.params[0]);
            onInvokeError(info.id, info.callback, error, null);
        }
    }

    /**
     * A "facebook" request shares right away. Any other value opens the share picker, whose choice
     * reaches clickSquareShareDialogItem.
     */
    private void share(InvokeInfo info) {
        if ("facebook".equals(info.params[0])) {
            mLastFacebookShareId = info.id;
            mLastFacebookShareCallback = info.callback;
            Map<String, String> map = (Map<String, String>) info.params[1];
            final String title = map.get("title");
            final String content = map.get("text");
            String image = map.get("image");
            final String url = map.get("url");
            String imageUrl = url;
            try {
                // Resolves the image path against the current page. If that fails, imageUrl keeps
                // the shared url from the map.
                imageUrl = new URL(new URL(mCurrentUrl), image).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            SNSShareHelper.dealShare(this, null, 0, "facebook",
                    null, title, content, null, imageUrl);

        } else {
            shareForBigCircle(info);
        }
    }

    /**
     * Only "alipay_wap" is accepted, and it produces no callback here. Any other method is
     * answered with INVOKE_ERROR_4.
     */
    private void applyPayment(InvokeInfo info) {
        if (!"alipay_wap".equals(info.params[0])) {
            String error = String.format(INVOKE_ERROR_4, info.params[0]);
            onInvokeError(info.id, info.callback, error, null);
        }
    }

    /**
     * Parses variantId and productId as longs, so a non-numeric value throws. If unfinished local
     * calendar data exists for the baby, the user picks between continuing it, which opens the
     * preview with only baby_id and variant_id, and starting new, which goes through
     * chooseCalendarType.
     */
    private void calendarMaker(final Map<String, String> params) {
        final String babyId = params.get("babyId");
        final long variantId = Long.valueOf(params.get("variantId"));
        final long productId = Long.valueOf(params.get("productId"));
        final Intent intent = new Intent(this, CalendarPreviewActivity.class);
        final Bundle extraBundle = new Bundle();
        intent.putExtra("data", extraBundle);
        extraBundle.putString("baby_id", babyId);
        extraBundle.putLong("variant_id", variantId);
        if (Global.getLocalCalendarInfos(babyId) != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShopNewWorkDialog dialog = new ShopNewWorkDialog(WebBaseActivity.this);
                    dialog.setListener(new ShopNewWorkDialog.OnItemClickListener() {
                        @Override
                        public void newWork() {
                            chooseCalendarType(intent, extraBundle, productId, babyId);
                        }

                        @Override
                        public void continueWork() {
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            chooseCalendarType(intent, extraBundle, productId, babyId);
        }
    }

    /**
     * Shows the progress dialog while templates for the product load. On success the type dialog
     * puts the chosen type and template id into the bundle and moves to newCalendar. On failure
     * only the dialog is hidden.
     */
    private void chooseCalendarType(final Intent intent, final Bundle extraBundle, long productId, final String babyId) {
        showDialog();
        CalendarServerFactory.getCalendarTemplates(productId, new THDataCallback<CalendarTemplate[]>() {
            @Override
            public void dataLoadSuccess(int errorCode, CalendarTemplate[] data) {
                hideDialog();
                CalendarTypeDialog dialog = new CalendarTypeDialog(WebBaseActivity.this, data, new CalendarTypeDialog.OnTypeChooseListener() {
                    @Override
                    public void onChoose(int templateId, String type) {
                        extraBundle.putString("type", type);
                        extraBundle.putInt("work_template_id", templateId);

                        newCalendar(intent, extraBundle, babyId);
                    }
                });
                dialog.show();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                hideDialog();
            }
        });
    }

    /**
     * From February to November the user picks a start date in CalendarTimeDialog. In December or
     * January the start is the first day of January: December moves to the next month, which also
     * moves to the next year. "%tF" formats it as year-month-day. Saved local calendar data for
     * the baby is deleted just before the preview opens.
     */
    private void newCalendar(final Intent intent, final Bundle extraBundle, final String babyId) {
        final Calendar c = Calendar.getInstance();
        final int month = c.get(Calendar.MONTH);
        if (month != Calendar.DECEMBER && month != Calendar.JANUARY) {
            CalendarTimeDialog timeDialog = new CalendarTimeDialog(this);
            timeDialog.setOnSelectCalendarTimeListener(new CalendarTimeDialog.OnSelectCalendarTimeListener() {
                @Override
                public void onSelect(String startTime) {
                    Global.removeLocalCalendarInfos(babyId);
                    extraBundle.putString("from_date", startTime);
                    startActivity(intent);
                }
            });
            timeDialog.show();
        } else {
            Global.removeLocalCalendarInfos(babyId);
            if (month == Calendar.DECEMBER)
                c.add(Calendar.MONTH, 1);
            c.set(Calendar.DAY_OF_MONTH, 1);
            extraBundle.putString("from_date", String.format("%tF", c));
            startActivity(intent);
        }
    }

    /**
     * For action "make", variantId is parsed as the int album type and productId as a long. Saved
     * album data for that baby and type makes the user choose between continuing and starting
     * over, and starting over deletes it. Any other action opens the scrapbook view, with babyId
     * parsed as a long id.
     */
    private void bookMaker(Map<String, String> params) {
        String action = params.get("action");
        if ("make".equals(action)) {
            final String babyId = params.get("babyId");
            final String variantId = params.get("variantId");
            final String productId = params.get("productId");
            final int type = Integer.valueOf(variantId);
            final Intent intent = new Intent(this, PhotoAlbumPreviewActivity.class);
            intent.putExtra("baby_id", babyId);
            intent.putExtra("type", type);
            intent.putExtra("product_id", Long.valueOf(productId));
            if (Global.getLastPhotoAlbumData(babyId, type) != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShopNewWorkDialog dialog = new ShopNewWorkDialog(WebBaseActivity.this);
                        dialog.setListener(new ShopNewWorkDialog.OnItemClickListener() {
                            @Override
                            public void newWork() {
                                Global.removeLastPhotoAlbumData(babyId, type);
                                startActivity(intent);
                            }

                            @Override
                            public void continueWork() {
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                startActivity(intent);
            }

        } else {
            long babyBookId = Long.valueOf(params.get("babyId"));
            Intent intent = new Intent(this, ScrapBookContentActivity.class);
            intent.putExtra("id", babyBookId);
            startActivity(intent);
        }
    }

    /**
     * Works like bookMaker's make branch: saved card data for the baby asks continue or start
     * over, and starting over deletes it. Here variant_id stays a string.
     */
    private void cardMaker(Map<String, String> params) {
        final String babyId = params.get("babyId");
        final String variantId = params.get("variantId");
        final Intent intent = new Intent(this, PhotoCardPreviewActivity.class);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("variant_id", variantId);
        if (Global.getLastCardInfos(babyId) != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShopNewWorkDialog dialog = new ShopNewWorkDialog(WebBaseActivity.this);
                    dialog.setListener(new ShopNewWorkDialog.OnItemClickListener() {
                        @Override
                        public void newWork() {
                            Global.removeLastCardInfos(babyId);
                            startActivity(intent);
                        }

                        @Override
                        public void continueWork() {
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            startActivity(intent);
        }
    }

    /**
     * Resolves params[0] against the current page. For example, "c.html" on a page at /a/b.html
     * becomes /a/c.html. It then opens that URL in a new instance of this activity. If params[1]
     * is true, this instance finishes, so the new page replaces it.
     */
    private void routeTo(InvokeInfo info) {
        String relativeUrl = (String) info.params[0];
        String url = relativeUrl;
        try {
            url = new URL(new URL(mCurrentUrl), relativeUrl).toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        boolean forward = (Boolean) info.params[1];
        Intent intent = new Intent(this, WebBaseActivity.class);
        intent.putExtra(KEY_URL, url);
        startActivity(intent);
        if (forward) {
            finish();
        }
    }

    /**
     * Sends the page the PreviewInfo from the launching intent's "preview_info" extra. It is null
     * when the extra is absent.
     */
    private void getCalendarInfo(InvokeInfo info) {
        PreviewInfo preInfo = (PreviewInfo) getIntent().getParcelableExtra("preview_info");
        InvokeResult result = new InvokeResult();
        result.id = info.id;
        result.data = preInfo;
        callJs(info.callback, mGson.toJson(result));
    }

    private void viewPdf(ArrayList<String> urls) {
        Intent intent = new Intent(this, PhotoAlbumPDFActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        startActivity(intent);
    }

    /**
     * Built on the UI thread because this runs from the bridge thread. The request is stored as
     * the dialog's tag so the click handler can answer it.
     */
    private void shareForBigCircle(final InvokeInfo info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog = new SquareShareDialog(WebBaseActivity.this, new int[]{R.drawable.facebook_icon_big, R.drawable.more_hori_black},
                        new int[]{R.string.trans_share_facebook_visible, R.string.others}, WebBaseActivity.this);
                shareDialog.setTagObject(info);
                shareDialog.show();
            }
        });
    }

    /**
     * Sends the page a JSON error holding the request id, message and error code through the
     * request's own callback.
     */
    private void onInvokeError(String id, String callback, String error, String errorCode) {
        InvokeError web = new InvokeError();
        web.id = id;
        web.error = error;
        web.errorCode = errorCode;
        callJs(callback, mGson.toJson(web));
    }

    //region Share
    @Override
    public void clickSquareShareDialogItem(int textId, Object... tag) {
        // The "others" choice answers the page with data true right after the share call returns.
        // The Facebook choice only stores its id and callback in shareTo.
        if (textId == R.string.trans_share_facebook_visible) {
            shareTo((InvokeInfo) tag[0], "facebook");

        } else if (textId == R.string.others) {
            shareTo((InvokeInfo) tag[0], null);
            InvokeResult result = new InvokeResult();
            result.id = ((InvokeInfo) tag[0]).id;
            result.data = true;
            callJs(((InvokeInfo) tag[0]).callback, mGson.toJson(result));
        }
    }

    private void shareTo(InvokeInfo info, String share2WhereTag) {
        // Reads title, text, image and url from the map in params[0] and resolves image and url
        // against the current page. If resolution fails, the values stay as empty strings.
        Map<String, String> map = (Map<String, String>) info.params[0];
        final String title = map.get("title");
        final String content = map.get("text");
        String image = map.get("image");
        String url = map.get("url");
        String topic = map.get("topic");
        String fromPage = map.get("from");

        if ("facebook".equals(share2WhereTag)) {
            mLastFacebookShareId = info.id;
            mLastFacebookShareCallback = info.callback;
            String imageUrl = "";
            try {
                imageUrl = new URL(new URL(mCurrentUrl), image).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            SNSShareHelper.dealShare(this, null, 0, "facebook",
                    null, title, content, null, imageUrl);

        } else {
            //share 2 big circle
            String imageUrl = "";
            String link = "";
            try {
                imageUrl = new URL(new URL(mCurrentUrl), image).toString();
                link = new URL(new URL(mCurrentUrl), url).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

                // The other-apps share fetches the image as a local file synchronously and passes
                // that path with the resolved link.
                SNSShareHelper.dealShare(this, null, 2, null,
                        null, title, content, ImageLoaderHelper.getInstance().syncGetBmpAsFile(imageUrl).getAbsolutePath(), link);

        }
    }
    //endregion

    @JavascriptInterface
    public void logToServer(String log) {
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. Messages sent from
     * the bridge thread therefore change the UI safely.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_BACK_CLICKED:
                    isBackClicked = false;
                    break;

                case MSG_WHAT_SHOW_DIALOG:
                    showDataLoadProgressDialog();
                    break;

                case MSG_WHAT_HIDE_DIALOG:
                    hideProgressDialog();
                    break;
            }
        }
    };

    /**
     * Runs TIME_OUT after a page starts. If no finish or hideQuitHint has cleared the flag, it
     * marks an error, stops the load and shows the retry view.
     */
    private final Runnable mCheckTimeout = new Runnable() {
        @Override
        public void run() {
            if (timeout) {
                mReceivedError = true;
                if (mWebView != null) {
                    mWebView.stopLoading();
                    showTimeoutView();
                }
            }
        }
    };

    
}
