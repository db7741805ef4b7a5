/*
 * Shows a baby's album web page in a full-screen WebView and lets the page trigger sharing.
 * onCreate resolves the baby from the intent's id, then initView builds an authenticated album
 * URL, sets up the WebView clients, the two JavaScript bridges and a receiver for the sharebook
 * URI, and loads the page. Navigation to the web server's own host stays in the WebView and
 * updates mUrl, which getShareBookUrl later turns into the shared link. Sharing either goes to the
 * system text share sheet (shareBook) or, with a downloaded image, to SNSShareHelper.
 */
package com.seltanex.soltefen.views.common.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.home.helper.HomeSharePreferenceHelper;
import com.seltanex.soltefen.widgets.THToast;

public class ScrapBookContentActivity extends SNSBaseActivity {

    private static final String PARAM_NORMAL = "&utm_campaign=in_app_share&utm_medium=Android&utm_source=album";
    private static final String PARAM_SHARE_NORMAL = "embed=true&android_version=13";
    /**
     * Used in getShareBookUrl as the marker that is cut out of mUrl, together with one
     * neighbouring separator.
     */
    private static final String PARAM_SHARE_NORMAL_GET_URL = "embed=true";

    private String mUrl;
    private WebView webView;
    private long babyId;
    private Baby mBaby;
    /**
     * Read from the "action" extra, defaulting to 0 when the extra is absent.
     */
    private int directToBabyBookFlag;

    private View imgProgressBar;

    public static final int DIRECT_TO_BABYBOOK = 29;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scrap_book_content);
        hideActionBar();

        directToBabyBookFlag = getIntent().getIntExtra("action", 0);
        HomeSharePreferenceHelper.setBabyNewBookTip(true);
        // The id defaults to -1 when absent; if no baby matches, the activity finishes before
        // initView, so webView stays null and the receiver is never registered, both of which
        // onDestroy copes with.
        babyId = getIntent().getLongExtra("id", -1);
        mBaby = BabyProvider.getInstance().getBabyById(babyId);
        if (mBaby == null) {
            finish();
            return;
        }

        initView();
    }

    @Override
    protected void onResume() {
        // Share flows show a progress dialog and on success never hide it themselves, so returning
        // here dismisses it.
        hideProgressDialog();
        super.onResume();
    }

    private void initView() {
        imgProgressBar = findViewById(R.id.imgProgressBar);

        webView = findViewById(R.id.webView);

        // For baby id 42 the path is the web server URL joined with babies, 42 and album, and the
        // query becomes
        // ?auth_token=<token>&utm_campaign=in_app_share&utm_medium=Android&utm_source=album&embed=true&android_version=13.
        mUrl = StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false), "babies", String.valueOf(mBaby.id), "album");
        mUrl += "?auth_token=" + THNetworkHelper.getAuthToken() + PARAM_NORMAL + "&" + PARAM_SHARE_NORMAL;

        WebSettings settings = webView.getSettings();
        // Without settings nothing below runs: no clients, no bridges, no receiver and no page
        // load.
        if (settings == null) {
            return;
        }
        // Required for the page to run script at all, including calls into the two bridges added
        // below.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);

        // 排版适应屏幕
        settings.setLoadWithOverviewMode(true);

        WebViewClient wvc = new WebViewClient() {
            // Every branch returns true, so the WebView never navigates on its own; web-server
            // links are reloaded explicitly so mUrl always tracks the page that sharing reads.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The query may carry the auth token, so it is left out of the log
                Log.v(" load url", Uri.parse(url).buildUpon().clearQuery().build().toString());
                // mailto links open an email app; a missing handler throws and is ignored.
                if (url.startsWith("mailto:")) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse(url));
                    try {
                        startActivity(emailIntent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (isWebServerUrl(url)) {
                    imgProgressBar.setVisibility(View.VISIBLE);
                    mUrl = url;
                    webView.loadUrl(mUrl);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.v("finish load url", Uri.parse(url).buildUpon().clearQuery().build().toString());
                imgProgressBar.setVisibility(View.GONE);

            }
        };

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Hides the spinner at full progress too, so it disappears even if onPageFinished
                // is not reached.
                if (newProgress == 100) {
                    imgProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // The second argument is the object name page script calls; methods marked
        // @JavascriptInterface run on a WebView background thread, which is why the bridges post
        // UI work with runOnUiThread.
        webView.addJavascriptInterface(
                new ShareBookInterface(this), "ShareBookInterface");
        webView.addJavascriptInterface(
                new ShareBookWithImageInterface(this), "ShareBookWithImageInterface");

        // 这个类中实现了对于一些浏览链接的处理
        webView.setWebViewClient(wvc);

        // 监听timehut://sharebook/
        IntentFilter filter = new IntentFilter();
        // Matches VIEW intents whose data uses SCHEME_SOLTEFEN with host sharebook; mReceiver
        // reacts to them by calling shareBook.
        filter.addAction(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(SwitchToUriHelper.SCHEME_SOLTEFEN);
        filter.addDataAuthority("sharebook", null);
        registerReceiver(mReceiver, filter);

        webView.loadUrl(mUrl);
    }

    /**
     * True only for http or https URLs whose host equals the web server host, ignoring case; the
     * port is not compared, and a URL with no host is false.
     */
    private boolean isWebServerUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String serverHost = Uri.parse(THNetworkHelper.getWebServerUrl(false)).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(serverHost);
    }

    /**
     * Removes embed=true and one separator from mUrl. For example,
     * ...&utm_source=album&embed=true&android_version=13 becomes
     * ...&utm_source=album&android_version=13, and ...?a=1&embed=true becomes ...?a=1. Returns ""
     * when mUrl is empty or has no embed=true after index 0, e.g. after navigating to such a page.
     * The auth_token parameter is also left out of the result.
     */
    private String getShareBookUrl() {
        String shareUrl = "";
        if (!TextUtils.isEmpty(mUrl) && mUrl.indexOf(PARAM_SHARE_NORMAL_GET_URL) > 0) {
            int i = mUrl.indexOf(PARAM_SHARE_NORMAL_GET_URL);
            String param = mUrl.substring(i + PARAM_SHARE_NORMAL_GET_URL.length());
            shareUrl = mUrl.substring(0, i);
            if (!TextUtils.isEmpty(param)) {
                // The remaining text starts with the separator after embed=true, which
                // substring(1) drops; with nothing after it, the separator before embed=true is
                // removed instead.
                shareUrl += param.substring(1);
            } else {
                shareUrl = shareUrl.substring(0, shareUrl.length() - 1);
            }
        }
        // For example ...album?auth_token=T&utm_campaign=x becomes ...album?utm_campaign=x, the
        // trailing & being removed with the value.
        shareUrl = shareUrl.replaceAll("auth_token=[^&]*&?", "");
        return shareUrl;
    }

    /**
     * Bridge for sharing with a picture: the image link from the page is reduced to a base URL,
     * fetched into a file, and handed with title, description and the book URL to SNSShareHelper.
     */
    public class ShareBookWithImageInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        ShareBookWithImageInterface(Context c) {
            mContext = c;
        }

        /**
         * Share book
         *
         * @param shart_type : line/email/facebook
         * @param share_url  : image link for share
         * @param share_title: title for share
         * @param share_desc : desc for share
         */
        @JavascriptInterface
        public void share(final String shart_type, String share_url, final String share_title, final String share_desc) {

            ScrapBookContentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDataLoadProgressDialog();
                }
            });

            String strImg = "";
            try {
                int i = share_url.indexOf("!xlarge");
                strImg = share_url.substring(0, i);
                strImg = strImg + "!" + Global.getString(R.string.share_url_with_image_beh);
                if (!TextUtils.isEmpty(strImg) && !strImg.startsWith("http:") && !strImg.startsWith("https:")) {
                    strImg = "http:" + strImg;
                }
            } catch (Exception e) {
                strImg = "";
            }

            // This fetch is synchronous and runs on the bridge thread, between the two UI posts,
            // so the UI thread is not blocked while the file is produced.
            final String filePath = ImageLoaderHelper.getInstance()
                    .syncGetBmpAsFile(strImg).getAbsolutePath();

            ScrapBookContentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String platform = "";
                    // Any type other than line, facebook or email leaves platform empty.
                    if ("line".equalsIgnoreCase(shart_type)) platform = "LINE";
                    else if ("facebook".equalsIgnoreCase(shart_type)) platform = "facebook";
                    else if ("email".equalsIgnoreCase(shart_type)) platform = "EMAIL";

                    String shareUrl = getShareBookUrl();
                    if (!TextUtils.isEmpty(shareUrl)) {
                        // The derived share URL is passed in two argument positions, both as the
                        // link and as the last parameter.
                        SNSShareHelper.dealShare(ScrapBookContentActivity.this,
                                ScrapBookContentActivity.this, 2, platform,
                                shareUrl, share_title, share_desc, filePath,
                                shareUrl);
                    } else {
                        hideProgressDialog();
                        // With no share URL the dialog shown earlier is hidden here, since
                        // onResume will not run to do it.
                        THToast.show(R.string.prompt_share_failed);
                    }
                }
            });
        }
    }

    public class ShareBookInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        ShareBookInterface(Context c) {
            mContext = c;
        }

        /**
         * Share the link of all book to app weixin/facebook/email and so on
         */
        @JavascriptInterface
        public void share() {
            // Both the dialog and shareBook run on the UI thread, because this method is called on
            // the bridge thread.
            ScrapBookContentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDataLoadProgressDialog();
                    shareBook();
                }
            });

        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 监听timehut://sharebook分享纸书事件。
            Uri uri = intent.getData();
            // An intent without data, or with another scheme or host, is ignored.
            if(uri == null) return;

            String scheme = uri.getScheme();
            String host = uri.getHost();
            if(SwitchToUriHelper.SCHEME_SOLTEFEN.equalsIgnoreCase(scheme)
                    && "sharebook".equalsIgnoreCase(host)){
                // Unlike the JavaScript bridge, this path starts sharing without showing a
                // progress dialog first.
                shareBook();
            }
        }
    };

    private void shareBook() {
        String shareUrl = getShareBookUrl();
        // Only hides the progress dialog when no share URL can be derived.
        if (!TextUtils.isEmpty(shareUrl)) {
            // On success the dialog stays up until onResume hides it after the share sheet closes.
            shareBookUrl(shareUrl);
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // Throws if the receiver was never registered, for example when onCreate finished
            // early or settings were null, so the error is ignored.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }

        if (webView != null) {
            // Loading is stopped before destroy, and both are skipped when initView never ran.
            webView.stopLoading();
            webView.destroy();
        }

        super.onDestroy();
    }

    /**
     * 调用系统分享功能
     */
    private void shareBookUrl(String content) {
        // The text is built from a string resource with the baby's possessive display name and the
        // share URL; if no app can handle the intent, the exception is swallowed.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        try {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    Global.getString(
                            R.string.share_book_content,
                            StringHelper.getSomebodysStr(mBaby.getDisplayName()),
                            content));

            startActivity(shareIntent);
        } catch (Exception e) {
        }
    }
}
