/*
 * Base for screens that host a WebView and answer named requests from its page. Each handler takes
 * an InvokeInfo and either gathers data (app version, user, current baby, babies, location) or
 * starts another activity. Data is wrapped in an InvokeResult carrying the request id, serialized
 * with Gson and passed to callJs, which calls the page function named by the request's callback.
 * Subclasses own mWebView; until it is set, callJs drops the call. Location answers arrive
 * asynchronously, and momentTagShare answers nothing itself but parks the request in tmp4Callback.
 */
package com.seltanex.soltefen.base.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.helper.LocationHelper;
import com.seltanex.soltefen.helper.UpdateChecker;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;
import com.seltanex.soltefen.views.milestone.view.NewPhotoSelectActivity;
import com.soltefen.thcommon.thread.ThreadHelper;

import velvenor.freedom.tools.LogHelper;

public abstract class WebActivityBase extends SNSBaseActivity {
    public static class EventResult {
        public String event;
        public Object data;
    }

    /**
     * One request: id is echoed back so the page can match answers, and callback names the page
     * function to call. params are positional and cast by each handler, so their order is part of
     * each handler's contract.
     */
    public static class InvokeInfo {
        public String id;
        public String name;
        public Object[] params;
        public String callback;
    }

    /**
     * Gson writes fields by name, so the page receives an object with id and data; with default
     * Gson settings a null data is left out of the JSON.
     */
    public static class InvokeResult {
        public String id;
        public Object data;

        public InvokeResult() {
        }

        public InvokeResult(String id, Object data) {
            this.id = id;
            this.data = data;
        }
    }

    public static class InvokeError {
        public String id;
        public String error;
        public String errorCode;
    }

    public static class PaymentResult {
        public String status;
    }

    public static class GeoLocation {
        public String province;
        public String city;
        public String district;
        public String detail;
        public String lat;
        public String lng;
    }

    public static class Relation {
        public String relation;

        public Relation(String relation) {
            this.relation = relation;
        }
    }

    public static class AppInfo {
        public String os;
        public String version;
    }

    protected WebView mWebView;
    protected String mCurrentUrl;
    protected boolean isKeyboardShown;
    protected Gson mGson = new Gson();
    /**
     * Holds only the latest request passed to momentTagShare; a newer call overwrites an earlier
     * one.
     */
    public InvokeInfo tmp4Callback;

    protected void openWebView(InvokeInfo invoke) {
        // params[0] must be a String; a missing or non-string first param throws out of this
        // method.
        String url = (String) invoke.params[0];
        String extra = null;
        // The second param is optional: an array shorter than two or a non-string value lands in
        // the catch and leaves extra null.
        try {
            extra = (String) invoke.params[1];
        } catch (Exception ex) {

        }
        Intent intent = new Intent();
        intent.setClass(WebActivityBase.this, WebSafeBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("extra", extra);
        intent.putExtra("action", false);
        startActivity(intent);
    }

    protected void getAppInfo(InvokeInfo invoke) {
        InvokeResult result = new InvokeResult();
        result.id = invoke.id;
        // If the version lookup throws, data stays null but the callback still fires with the
        // request id, so the page still gets an answer.
        try {
            AppInfo info = new AppInfo();
            info.os = "android";
            info.version = UpdateChecker.getAppVersionName();
            result.data = info;
        } catch (Exception ex) {

        }
        callJs(invoke.callback, mGson.toJson(result));
    }

    protected void getCurrentUser(InvokeInfo invoke) {
        InvokeResult result = new InvokeResult(invoke.id, UserProvider.getUser());
        callJs(invoke.callback, mGson.toJson(result));
    }

    protected void getCurrentBaby(InvokeInfo invoke) {
        InvokeResult result = new InvokeResult(invoke.id, BabyProvider.getInstance().getCurrentBaby());
        callJs(invoke.callback, mGson.toJson(result));
    }

    protected void getCurrentRelation(InvokeInfo invoke) {
        // Reads relation off the current baby, so a current baby must be present or the
        // dereference throws.
        Relation relation = new Relation(BabyProvider.getInstance().getCurrentBaby().relation);
        InvokeResult result = new InvokeResult(invoke.id, relation);
        callJs(invoke.callback, mGson.toJson(result));
    }

    protected void getBabiesList(InvokeInfo invoke) {
        InvokeResult result = new InvokeResult(invoke.id, BabyProvider.getInstance().getBabies());
        callJs(invoke.callback, mGson.toJson(result));
    }

    protected void getGeoLocation(final InvokeInfo invoke) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                LocationHelper.getCurrentLocationStr(WebActivityBase.this, new LocationHelper.LocationListener() {
                    @Override
                    public void getLocationCaptionAndCityComplete(String country, String caption, String city, String district, String street, String lat, String lng) {
                        GeoLocation geoLocation = new GeoLocation();
                        // For Taiwan, given by name in either character set or as TAIWAN, the
                        // country fills the province slot and caption moves to city. For example,
                        // country TAIWAN, caption X and city Y give province TAIWAN and city X,
                        // with Y unused. Elsewhere caption is the province and city the city.
                        if (country != null && (country.startsWith("台湾") || country.startsWith("台灣") || country.equalsIgnoreCase("TAIWAN"))) {
                            geoLocation.province = country;
                            geoLocation.city = caption;
                        } else {
                            geoLocation.province = caption;
                            geoLocation.city = city;
                        }
                        geoLocation.district = district;
                        geoLocation.detail = street;
                        geoLocation.lat = lat;
                        geoLocation.lng = lng;
                        InvokeResult result = new InvokeResult();
                        result.id = invoke.id;
                        result.data = geoLocation;
                        // callJs switches to the UI thread itself, so this callback may run on
                        // whatever thread the location helper uses.
                        WebActivityBase.this.callJs(invoke.callback, mGson.toJson(result));
                    }
                });
            }
        });
    }

    protected void momentTagShare(InvokeInfo invoke) {
        tmp4Callback = invoke;
        // params[0] is a numeric string parsed to Long, and Long.valueOf throws
        // NumberFormatException otherwise; params[1] is passed on as a String.
        NewPhotoSelectActivity.launchActivity(WebActivityBase.this,(String) invoke.params[1], Long.valueOf((String)invoke.params[0]));
    }

    protected void callJs(final String function, final String param) {
        // WebView methods must be called on the UI thread; runOnUiThread runs at once when already
        // there and posts otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a javascript: URL, so function cb and param {"id":"7"} give
                // javascript:cb({"id":"7"}); param is inserted raw, so it must already be valid
                // script such as Gson output.
                final String call = String.format("javascript:%s(%s);", function, param);
                LogHelper.d("Call javascript", call);
                if (mWebView != null)
                    mWebView.loadUrl(call);
            }
        });
    }
}
