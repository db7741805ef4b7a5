/*
 * Turns a URI into navigation inside the app. switchTo reads the scheme and picks a route: the
 * app's own scheme goes through getSoltefenSchemeIntent, the "-external" variant opens a browser
 * tab, "-shop" tries native shop screens first, "-web" and plain http(s) open an in-app web view,
 * and "setting" opens the app's settings page. getSoltefenSchemeIntent maps the host and path to
 * an Intent and leaves starting it to the caller. It returns null when nothing matches, or when
 * the branch has already navigated by itself. Several branches write shared state in GlobalData or
 * BabyProvider before returning. The Intents built here get FLAG_ACTIVITY_NEW_TASK whenever the
 * Context is not an Activity.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.MomentsShareServerBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterReadActivity;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.soltefen.views.MyInfo.NewRateActivity;
import com.seltanex.soltefen.views.MyInfo.clear.ClearActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity;
import com.seltanex.soltefen.views.chat.GroupChatActivity;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.views.common.THVideoPlayActivity;
import com.seltanex.soltefen.views.common.web.WebBaseActivity;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.soltefen.views.familytree.memberlist.MemberListActivity;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.groupAlbum.detail.GroupAlbumDetailActivity;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.notification.NMomentTransferActivity;
import com.seltanex.soltefen.views.notification.view.ChatRecentlyViewActivity;
import com.seltanex.soltefen.views.notify.NotifyListActivity;
import com.seltanex.soltefen.views.pig2019.chat.share.ShareMomentsCollectionActivity;
import com.seltanex.soltefen.views.pig2019.map.THSimpleMapActivity;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.views.shop.CouponsActivity;
import com.seltanex.soltefen.views.shop.ShopActivity;
import com.seltanex.soltefen.views.shop.order.detail.OrderDetailsActivity;
import com.seltanex.soltefen.views.shop.order.manage.ManageOrderActivity;
import com.seltanex.soltefen.views.shop.product.ProductDetailActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members, so no instance is ever created. The constants are the host names and
 * path segments that getSoltefenSchemeIntent and openShopNativeView compare against.
 */
public class SwitchToUriHelper {

    /**
     * Compared with Uri.getHost(). Matching is case-sensitive unless the branch that uses the
     * constant calls equalsIgnoreCase.
     */
    private static final String HOST_HOME = "home";
    private static final String HOST_TAB = "tabs";
    private static final String HOST_TH_BABIES = "babies";
    private static final String HOST_ME = "me";
    private static final String HOST_TIMECAPSULE = "time_capsules";
    private static final String HOST_GROWTH_EVENTS = "growth_events";
    private static final String HOST_TAGGING_RECORD = "tagging_records";
    private static final String HOST_PRODUCTS = "products";
    private static final String HOST_SHOP = "shop";
    private static final String HOST_APP_INVITATIONS = "invitations";
    private static final String HOST_MOMENTS = "moments";
    private static final String HOST_FAMILY_RELATIONS = "family_relations";
    private static final String HOST_THINGS = "things";
    private static final String HOST_ACTIVITIES = "activities";
    private static final String HOST_BUYING = "buying";
    private static final String HOST_VIP = "vip";
    private static final String HOST_FEEDBACK = "feedbacks";
    private static final String HOST_USERS = "users";
    private static final String HOST_BABY_FOOTS = "baby_foots";
    private static final String HOST_CHATS = "chats";
    private static final String HOST_CAMERA = "camera";
    private static final String HOST_GROUP_CHATS = "group_chats";
    private static final String HOST_TH_BABY_PHOTO_FROM_WEIXIN = "new_photo";
    /**
     * These path segments are found with indexOf in the babies branch. Each one therefore matches
     * anywhere in the path, not only as a whole segment.
     */
    private static final String PATH_TH_LIKES = "likes";
    private static final String PATH_TH_RED_LIKES = "red_likes";
    private static final String PATH_TH_COMMENTS = "comments";
    private static final String PATH_TH_GROWTHS = "growth_events";
    private static final String PATH_TH_EVENTS = "events";
    private static final String PATH_RELATIONSHIPS = "relationships";
    private static final String PATH_VIPS = "vips";
    /**
     * Web schemes. For these, the openIn argument of switchTo decides between a browser tab, the
     * shop web view and the safe web view.
     */
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_HTTP = "http";
    private static final String PATH_MESSAGE = "message";
    private static final String HOST_USER = "user";
    private static final String HOST_MEDIA = "media";
    private static final String PATH_MISTAKES = "mistakes";
    private static final String PATH_BABY_FRIENDS = "baby_friends";
    /**
     * Unlike the host constants above, this one is searched for as a section inside a babies path.
     */
    public static final String PATH_TH_TAG = "tags";//标签详情页
    /**
     * Although named as a path, getSoltefenSchemeIntent compares this value against the URI host.
     */
    public static final String PATH_UPLOADING = "uploading";//上传队列
    public static final String PATH_MEDICAL = "medical";
    private static final String PATH_SHARES = "shares";//照片分享链接
    private static final String HOST_FAMILY_INVITATIONS = "family_invitations";
    public static final String PATH_ACCOUNT_TRANSFER = "account_transfer";//账号转移手机号码入口
    public static final String HOST_BIND_PHONE = "bind_phone";//绑定手机号码
    /**
     * Compared against the host, and the baby id is then taken from the path.
     */
    public static final String HOST_DISK_CLEAR = "host_clear";
    public static final String HOST_COUPONS = "coupons";
    public static final String HOST_ORDERS = "orders";
    public static final String HOST_USER_FEED = "user_feeds";
    public static final String SETTING_NOTIFICATION = "setting_notification";

    /**
     * Read from the app_scheme string resource once, when the class is initialized. The three
     * variants below are built by adding a suffix to this value, and switchTo routes on each of
     * them.
     */
    public static final String SCHEME_SOLTEFEN = ResourceUtils.getString(R.string.app_scheme);
    public static final String SCHEME_SOLTEFEN_EXTERNAL = SCHEME_SOLTEFEN + "-external";
    public static final String SCHEME_SOLTEFEN_SHOP = SCHEME_SOLTEFEN + "-shop";
    public static final String SCHEME_SOLTEFEN_WEB = SCHEME_SOLTEFEN + "-web";
    /**
     * Values for the openIn argument of switchTo. Only browser and shop_webview are checked there,
     * so main_webview, null or any other value ends in the safe web view.
     */
    public static final String IN_MAIN_WEB = "main_webview";
    public static final String IN_SHOP_WEB = "shop_webview";
    public static final String IN_BROWSER = "browser";
    /**
     * Scheme whose host names a settings action, such as setting_notification.
     */
    public static final String SCHEME_SETTING = "setting";

    /**
     * Convenience overload that parses the text and forwards it to the Uri version with the same
     * openIn.
     */
    public static void switchTo(Context context, String uri, String openIn) {
        switchTo(context, Uri.parse(uri), openIn);
    }

    /**
     * Entry point for every link the app opens. A URI without a scheme or host is ignored without
     * any message. For example, "mailto:a@b" has no host and so does nothing.
     */
    public static void switchTo(Context context, Uri uri, String openIn) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host))
            return;
        if(SCHEME_SOLTEFEN.equals(scheme)) {
            // A null result means either that no host matched, or that the branch already started
            // a screen itself, for example through Global.startHome.
            Intent intent = getSoltefenSchemeIntent(context, uri);
            if(intent != null) {
                // Starting an activity from a non-Activity Context, such as an Application or a
                // Service, needs a new task.
                if(!(context instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        else if(SCHEME_SOLTEFEN_EXTERNAL.equals(scheme)) {
            //使用系统浏览器打开外链
            try {
                // getQueryParameter returns the url value already decoded. If it is missing,
                // parsing or launching fails; the catch below logs the whole URI instead of
                // crashing.
                openBrowser(context, Uri.parse(uri.getQueryParameter("url")));
            }
            catch (Exception e) {
                LogForServer.e("打开链接错误", uri.toString());
            }
        }
        else if(SCHEME_SOLTEFEN_SHOP.equals(scheme)) {//使用timehutshop://打开商城页面
            try {
                if(!openShopNativeView(context, uri))
                    switchTo(context, uri.toString().replace(SCHEME_SOLTEFEN_SHOP, SCHEME_SOLTEFEN), openIn);
            }
            catch (Throwable e) {
                e.printStackTrace();
                LogForServer.e("商城url跳转错误", "e:" + e.getMessage());
            }
        }
        else if(SCHEME_SOLTEFEN_WEB.equals(scheme)) {//自定义webview
            try {
                // The url value is decoded a second time after getQueryParameter's own decoding,
                // so a value encoded twice arrives as plain text. A missing parameter makes
                // URLDecoder.decode throw a NullPointerException, which the RuntimeException catch
                // absorbs.
                openSafeWebView(context, Uri.parse(URLDecoder.decode(uri.getQueryParameter("url"), "utf-8")));
            } catch (UnsupportedEncodingException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        else if(SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme)) {
            // Plain web links default to the safe web view. Only an explicit browser or
            // shop_webview request changes the target.
            if(IN_BROWSER.equals(openIn))
                openBrowser(context, uri);
            else if(IN_SHOP_WEB.equals(openIn))
                openShopWebView(context, uri);
            else
                openSafeWebView(context, uri);
        }
        else if (SCHEME_SETTING.equals(scheme)) {
            // Acts only when the Context is a BaseActivityV2, because openAppSettings lives on
            // that class. From any other Context this scheme does nothing.
            if (SETTING_NOTIFICATION.equals(host) && context instanceof BaseActivityV2) {
                BaseActivityV2 activity = (BaseActivityV2) context;
                if (activity != null) {
                    // The statistics event is recorded before the settings screen opens.
                    THStatisticsUtils.recordEvent("user_notis_authorized");
                    activity.openAppSettings();
                }
            }
        }
    }

    /**
     * Maps an app-scheme URI to an Intent by host, then by path and query parameters. Some
     * branches start a screen themselves or fire an async request and return null. A branch that
     * matches but finds no usable data falls through to the final null.
     */
    public static Intent getSoltefenSchemeIntent(Context context, Uri uri) {
        Intent intent = null;
        String host = uri.getHost();
        String path = uri.getPath();
        // "by" holds the user_id query parameter and is read later by the family_relations branch.
        // Each getQueryParameter call is wrapped because it throws on URIs it cannot split into
        // parameters.
        String by = null;
        try {
            by = uri.getQueryParameter("user_id");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String type = null;
        try {
            type = uri.getQueryParameter("type");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Strips one leading slash so that later string slicing can assume the path starts with
        // its first segment. For example, "/123/moments/9" becomes "123/moments/9". An empty path
        // stays empty.
        if(!TextUtils.isEmpty(path) && '/' == path.charAt(0)) {
            path = path.substring(1);
        }

        // Switches the current baby only if baby_id parses and names a known baby. A non-numeric
        // id throws inside the try and leaves the current baby unchanged. Either way home is
        // started here and the method returns null at the end.
        if(HOST_HOME.equals(host)) {
            String babyIDstr = uri.getQueryParameter("baby_id");
            if(!TextUtils.isEmpty(babyIDstr)) {
                try {
                    Baby baby = BabyProvider.getInstance().getBabyById(Long.valueOf(babyIDstr));
                    if(baby != null) BabyProvider.getInstance().setCurrentBabyId(baby.id);
                }
                catch (Exception e) {/*NO-OP*/}
            }
            Global.log4Timeout("TI4OUT-X2:" + context);
            Global.startHome(context);
        }
        else if(HOST_ME.equals(host)) {
            Global.startHome(context);
        }
        else if(HOST_TAB.equals(host)) {
            // Only the path "family" gets its own screen. Any other path, including an empty one,
            // lands on the main activity.
            if(path != null) {
                switch (path) {
                    case "family":
                        return FamilyMemberManagementActivity.getIntent(context, true);
                    default:
                        break;
                }
            }
            intent = new Intent(context, Mice2020MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK.
            // With both, the existing task is cleared and the main activity becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        else if(HOST_GROWTH_EVENTS.equals(host)) {
            Global.startHome(context);
        }
        else if(HOST_TIMECAPSULE.equals(host)) {
            // The path "new" creates a fresh time capsule and opens its settings screen. Any other
            // non-empty path is passed as the capsule id string. An empty path matches nothing and
            // returns null.
            if(!TextUtils.isEmpty(path)) {
                if ("new".equals(path)) {
                    return LetterTimeSettingActivity.getIntent(context, TimeCapsuleFactory.createNewTimeCapsule(), true);
                } else {
                    intent = new Intent(context, FutureLetterReadActivity.class);
                    intent.putExtra("id", path);
                    return intent;
                }
            }
        }
        else if(HOST_VIP.equals(host)) {
            // The baby comes from the baby_id parameter if it parses and exists, and otherwise
            // from the current baby. With neither, the branch falls through to null. source
            // defaults to "default" when absent.
            if(HOST_BUYING.equalsIgnoreCase(path)) {
                String baby_id_str = uri.getQueryParameter("baby_id");
                Baby baby = null;
                if(!TextUtils.isEmpty(baby_id_str)) {
                    try {
                        baby = BabyProvider.getInstance().getBabyById(Long.valueOf(baby_id_str));
                    }
                    catch (Exception e) {/*NO-OP*/}
                }
                if(baby == null)
                    baby = BabyProvider.getInstance().getCurrentBaby();
                if(baby != null) {
                    String source = uri.getQueryParameter("source");
                    if(TextUtils.isEmpty(source))
                        source = "default";

                    intent = new Intent(context, VIPDetail_PolicyV2_Activity.class);
                    intent.putExtra("id", baby.id);
                    intent.putExtra("action_from", source);
                    // The lambda below needs effectively final captures, and both baby and source
                    // are reassigned above, so copies are taken here.
                    final long id = baby.id;
                    final String s = source;
                    // The payment-show statistic, with the baby's VIP state, is posted through
                    // ThreadHelper.runOnPrimeThread. Building and returning the intent does not
                    // wait for it.
                    ThreadHelper.runOnPrimeThread(() -> StatisticsProcesser.getInstance().postPaymentShowStatistics(s, id, BabyProvider.getVIPState(id)));
                    return intent;
                }
            }
        }
        else if(HOST_APP_INVITATIONS.equals(host)) {
            long babyId = 0;
            String invitePhoneNumber = uri.getQueryParameter("by");
            String baby_id = uri.getQueryParameter("baby_id");
            if(StringHelper.isAllNumber(baby_id)) {
                babyId = Long.valueOf(baby_id);
            }
            else {
                babyId = BabyProvider.getInstance().getCurrentBabyId();
            }
        }
        else if(HOST_TH_BABY_PHOTO_FROM_WEIXIN.equals(host)) {
            // Records the uploader member for this baby in the shared GlobalData field, then opens
            // the local photo grid for all media types. A missing or non-numeric baby_id throws at
            // Long.valueOf; the catch turns that into a null result.
            try {
                String babyIdStr = uri.getQueryParameter("baby_id");
                GlobalData.gDefaultToUploaderMemberId = MemberProvider.getInstance().getMemberIdByBabyId(Long.valueOf(babyIdStr));
                return SimplePhotoLocalGridActivity.getLaunchActivityIntent(context, false, MimeType.ofAll(), 100, null, "switch_uri");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(HOST_THINGS.equals(host)) {
            // Builds the web page address by joining the web server URL, the url_add string
            // resource and "/things/{id}". A non-numeric path gives id 0, for example "/things/0".
            if(!TextUtils.isEmpty(path)) {
                long id = getIdFromPath(path);
                Uri uriTmp = Uri.parse(StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false), Global.getString(R.string.url_add)), "/things/" + id));
                return getOpenSafeWebViewIntent(context, uriTmp);
            }
        }
        else if(HOST_ACTIVITIES.equals(host)) {
            // Same construction as the things branch, with "/activities/{id}".
            // getOpenSafeWebViewIntent then appends the locale parameter.
            if(!TextUtils.isEmpty(path)) {
                long id = getIdFromPath(path);
                Uri uriTmp = Uri.parse(StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false), Global.getString(R.string.url_add)), "/activities/" + id));
                return getOpenSafeWebViewIntent(context, uriTmp);
            }
        }
        else if(HOST_PRODUCTS.equals(host) || HOST_SHOP.equals(host)) {
            // An empty path opens the shop home. Otherwise the whole path is parsed as the product
            // id. For example, "12" gives 12, while "12/x" or "abc" gives 0 through getIdFromPath.
            if(TextUtils.isEmpty(path)) {
                intent = new Intent(context, ShopActivity.class);
                return intent;
            }
            else {
                long pid = getIdFromPath(path);
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", pid);
                intent.putExtra("from", uri.getQueryParameter("from"));
                String babyId = uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(babyId)) {
                    try {
                        // A non-numeric baby_id is skipped, and the intent is still returned
                        // without that extra.
                        intent.putExtra("baby_id", Long.valueOf(babyId));
                    }
                    catch (Exception e) {/*NO-OP*/}
                }
                return intent;
            }
        }
        else if(HOST_MEDIA.equals(host)) {
            // An empty path yields no navigation. Any other media path starts home and returns
            // null at the end.
            if(TextUtils.isEmpty(path))
                return null;
            Global.startHome(context);
        }
        else if(HOST_TH_BABIES.equals(host)) {
            // The baby id is the first path segment. For "123/moments/456/comments", babyIdStr is
            // "123". A missing or non-numeric first segment gives 0, and then null is returned.
            String babyIdStr = path == null ? null : path.indexOf("/") >= 0 ? path.substring(0, path.indexOf("/")) : path;
            long baby_id = 0;
            if(!TextUtils.isEmpty(babyIdStr))
                baby_id = getIdFromPath(babyIdStr);
            if(baby_id == 0)
                return null;

            intent = new Intent();
            intent.putExtra("id", baby_id);

            boolean timeCapsule = false;
            // Section detection is by substring. The checks below set flags, and the memo id is
            // then sliced out according to which flags are set.
            if(path.indexOf(HOST_TIMECAPSULE) >= 0) {
                timeCapsule = true;
            }
            boolean timer = false;
            boolean event = false;
            // "growth_events" contains "events", so growth is tested first. The !timer guard below
            // keeps growth paths from also counting as events.
            if(path.indexOf(PATH_TH_GROWTHS) >= 0) {
                timer = true;
            }
            if(!timer && path.indexOf(PATH_TH_EVENTS) >= 0) {
                event = true;
            }

            boolean tagDetail = false;
            if(path.indexOf(PATH_TH_TAG) >= 0) {
                tagDetail = true;
            }

            boolean comments = false;
            if(path.indexOf(PATH_TH_COMMENTS) >= 0)
                comments = true;
            boolean red_likes = false;
            // "likes" is a substring of "red_likes", so a red_likes path also sets likes. The
            // slicing below therefore tests red_likes before likes.
            if(path.indexOf(PATH_TH_RED_LIKES) >= 0) {
                red_likes = true;
            }
            boolean likes = false;
            if(path.indexOf(PATH_TH_LIKES) >= 0) {
                likes = true;
            }

            // The capsule id is everything after "/time_capsules/". For "5/time_capsules/abc", the
            // index is 1 and the start is 1 + 13 + 2 = 16, which gives "abc". Without that segment
            // the id extra is null.
            if(timeCapsule) {
                String capsule_id = null;
                int index = path.indexOf("/" + HOST_TIMECAPSULE + "/");
                if (index >= 0) {
                    capsule_id = path.substring(index + HOST_TIMECAPSULE.length() + 2);
                }
                intent.setClass(context, FutureLetterReadActivity.class);
                intent.putExtra("id", capsule_id);
                return intent;
            }

            // Path layout: {baby_id}/{section}/{id}[/comments|/red_likes|/likes]
            String memo_id = null;
            if(event) {
                if(comments) {
                    // The start offset is the baby id length plus the section name plus two
                    // slashes. For "123/events/456/comments", the start is 3 + 6 + 2 = 11 and the
                    // end is indexOf("/comments") = 14, so memo_id is "456".
                    memo_id = path.substring(babyIdStr.length() + PATH_TH_EVENTS.length() + 2, path.indexOf("/" + PATH_TH_COMMENTS));
                }
                else if(red_likes) {
                    memo_id = path.substring(babyIdStr.length() + PATH_TH_EVENTS.length() + 2, path.indexOf("/" + PATH_TH_RED_LIKES));
                }
                else if(likes) {
                    memo_id = path.substring(babyIdStr.length() + PATH_TH_EVENTS.length() + 2, path.indexOf("/" + PATH_TH_LIKES));
                }
                else {
                    // With no trailing suffix, the id is everything after "/events/". For
                    // "123/events/456", the index is 3, so the id starts at 11 and is "456".
                    int index = path.indexOf("/" + PATH_TH_EVENTS + "/");
                    if(index >= 0) {
                        memo_id = path.substring(index + PATH_TH_EVENTS.length() + 2);
                    }
                }
            }
            else if(!timer) {
                if(tagDetail) {
                    if(comments) {
                        // Same slicing with "tags" (4 characters). For "123/tags/77/likes", the
                        // start is 9 and the result is "77".
                        memo_id = path.substring(babyIdStr.length() + PATH_TH_TAG.length() + 2, path.indexOf("/" + PATH_TH_COMMENTS));
                    } else if(red_likes) {
                        memo_id = path.substring(babyIdStr.length() + PATH_TH_TAG.length() + 2, path.indexOf("/" + PATH_TH_RED_LIKES));
                    } else if(likes) {
                        memo_id = path.substring(babyIdStr.length() + PATH_TH_TAG.length() + 2, path.indexOf("/" + PATH_TH_LIKES));
                    } else {
                        memo_id = path.substring(babyIdStr.length() + PATH_TH_TAG.length() + 2);
                    }
                    // The tag detail screen opens only when both ids are present. A type of
                    // medical, in any case, hides both the option menu and the social bar. With an
                    // empty memo id the code continues to the generic moment intent at the end.
                    if(!TextUtils.isEmpty(babyIdStr) && !TextUtils.isEmpty(memo_id)) {
                        return NTagDetailActivity.getLaunchIntent(context, new NTagDetailActivity.EnterBean(memo_id, baby_id)
                                .setShowOptionMenu(!PATH_MEDICAL.equalsIgnoreCase(type))
                                .setShowSocialBar(!PATH_MEDICAL.equalsIgnoreCase(type)));
                    }
                }
                else if(comments) {
                    // Every path that is not an event, growth or tag path lands here. The offset
                    // assumes the section segment is the 7-character "moments". For
                    // "123/moments/456/likes", the start is 12 and the id is "456".
                    memo_id = path.substring(babyIdStr.length() + HOST_MOMENTS.length() + 2, path.indexOf("/" + PATH_TH_COMMENTS));
                }
                else if(red_likes) {
                    memo_id = path.substring(babyIdStr.length() + HOST_MOMENTS.length() + 2, path.indexOf("/" + PATH_TH_RED_LIKES));
                }
                else if(likes) {
                    memo_id = path.substring(babyIdStr.length() + HOST_MOMENTS.length() + 2, path.indexOf("/" + PATH_TH_LIKES));
                }
                else {
                    int index = path.indexOf("/" + HOST_MOMENTS + "/");
                    if(index >= 0) {
                        memo_id = path.substring(index + HOST_MOMENTS.length() + 2);
                    }
                }
            }
            else {
                if(comments) {
                    // Same slicing with "growth_events" (13 characters). The id found here is used
                    // only by the ignore_permission step below, because the growth branch then
                    // goes home.
                    memo_id = path.substring(babyIdStr.length() + PATH_TH_GROWTHS.length() + 2, path.indexOf("/" + PATH_TH_COMMENTS));
                }
                else if(red_likes) {
                    memo_id = path.substring(babyIdStr.length() + PATH_TH_GROWTHS.length() + 2, path.indexOf("/" + PATH_TH_RED_LIKES));
                }
                else if(likes) {
                    memo_id = path.substring(babyIdStr.length() + PATH_TH_GROWTHS.length() + 2, path.indexOf("/" + PATH_TH_LIKES));
                }
                else {
                    int index = path.indexOf("/" + PATH_TH_GROWTHS + "/");
                    if(index >= 0) {
                        memo_id = path.substring(index + PATH_TH_GROWTHS.length() + 2);
                    }
                }
            }

            // When ignore_permission is exactly "true", the memo id is stored in the shared
            // GlobalData field before any screen opens.
            String ignore_permission = uri.getQueryParameter("ignore_permission");
            if("true".equals(ignore_permission)) {
                GlobalData.gIgnorePermissionDataId = memo_id;
            }

            String edit_version = uri.getQueryParameter("version");

            // Also true for red_likes paths, because they set likes. Comment and like links open
            // with the comment section on and the keyboard hidden. Event links additionally carry
            // event_id and is_user_feed false.
            if(comments || likes) {
                intent = new Intent(context, NMomentTransferActivity.class);
                intent.putExtra("tag", memo_id);
                intent.putExtra("res_id", memo_id);
                intent.putExtra("id", memo_id);
                intent.putExtra("has_comment", true);
                intent.putExtra("keyboard_visible", false);
                intent.putExtra("action", true);
                intent.putExtra("edit_version", edit_version);
                if(event && !TextUtils.isEmpty(memo_id)) {
                    intent.putExtra("event_id", memo_id);
                    intent.putExtra("is_user_feed", false);
                }
                return intent;
            }
            else if(event) {
                // This branch runs only when neither comments nor likes is set, so has_comment
                // here always receives false.
                if(!TextUtils.isEmpty(memo_id)) {
                    intent = new Intent(context, NMomentTransferActivity.class);
                    intent.putExtra("tag", memo_id);
                    intent.putExtra("res_id", memo_id);
                    intent.putExtra("id", memo_id);
                    intent.putExtra("has_comment", likes);
                    intent.putExtra("keyboard_visible", false);
                    intent.putExtra("ignore_permission", ignore_permission);
                    intent.putExtra("action", true);
                    if(event && !TextUtils.isEmpty(memo_id)) {
                        intent.putExtra("event_id", memo_id);
                        intent.putExtra("is_user_feed", false);
                    }
                    return intent;
                }
                // An event path without an id opens the main activity for any baby found in
                // BabyProvider. An unknown baby starts home instead and returns null.
                intent.setClass(context, Mice2020MainActivity.class);
                Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
                if(baby != null && !baby.isFamily() && !baby.isBuddy() && (TextUtils.isEmpty(baby.relation_type) || !"family".equals(baby.relation_type))) {
                    return intent;
                }
                else if(baby != null) {
                    return intent;
                }
                Global.startHome(context);
                return null;
            }
            else if(timer) {
                // Growth paths do not open a specific screen and always go home.
                Global.startHome(context);
                return null;
            }
            else {
                // Covers plain moment paths and tag paths without an id. memo_id may be null when
                // the expected section segment was absent.
                intent = new Intent(context, NMomentTransferActivity.class);
                intent.putExtra("action", true);
                intent.putExtra("tag", memo_id);
                intent.putExtra("res_id", memo_id);
                intent.putExtra("id", memo_id);
                intent.putExtra("edit_version", edit_version);
                intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                return intent;
            }
        }
        else if(HOST_DISK_CLEAR.equals(host)) {
            // The whole path is taken as the baby id, and a missing or non-numeric one becomes 0.
            long baby_id = getIdFromPath(path);
            intent = new Intent(context, ClearActivity.class);
            intent.putExtra("baby_id", baby_id);
            return intent;
        }
        else if(HOST_MOMENTS.equals(host)) {
            // "mistakes" opens the upload queue. An all-digit path is treated as a moment id. Any
            // other path falls through to null.
            if(PATH_MISTAKES.equals(path)) {
                return new Intent(context, NewUploadQueueActivity.class);
            }

            if(!TextUtils.isEmpty(path) && StringHelper.isAllNumber(path)) {
                intent = new Intent();
                intent.setClass(context, NMomentTransferActivity.class);
                intent.putExtra("action", true);
                intent.putExtra("tag", path);
                intent.putExtra("res_id", path);
                intent.putExtra("id", path);
                intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                return intent;
            }
        }
        else if(HOST_FEEDBACK.equals(host)) {
            // "new" opens the feedback form, with the tag parameter as its category when present.
            // Every other path, empty included, opens the feedback history.
            if("new".equals(path)) {
                intent = new Intent(context, FeedbackActivity.class);
                String tag = uri.getQueryParameter("tag");
                if (!TextUtils.isEmpty(tag)) {
                    intent.putExtra("category", tag);
                }
                return intent;
            }
            else {
                return new Intent(context, FeedbackHistoryActivity.class);
            }
        }
        else if(HOST_USER.equals(host)) {
            if(HOST_BIND_PHONE.equals(path)) {
                intent = new Intent(context, BindAccountActivity.class);
                // Only the path bind_phone under host user is handled. It opens the bind screen
                // with bind 0 and the unbind option hidden.
                intent.putExtra("bind", 0);
                intent.putExtra("unbindShow", false);
                return intent;
            }
        }
        else if(PATH_UPLOADING.equals(host)) {
            return new Intent(context, NewUploadQueueActivity.class);
        }
        else if(PATH_VIPS.equalsIgnoreCase(host)) {
            if("manage".equalsIgnoreCase(path)) {
                return new Intent(context, VIPSelectBabyActivity.class);
            }
        }
        else if(HOST_BIND_PHONE.equals(host)) {
            // The standalone bind_phone host opens the same screen with register-flow extras: back
            // allowed and skip hidden.
            intent = new Intent(context, BindAccountActivity.class);
            intent.putExtra("bind", 0);
            intent.putExtra("canBack", true);
            intent.putExtra("showSkip", false);
            intent.putExtra("fromRegister", true);
            intent.putExtra("fromWhere", "dialog");
            return intent;
        }
        else if(PATH_TH_EVENTS.equals(host) || HOST_USER_FEED.equalsIgnoreCase(host)) {
            // For events or user_feeds, the path "moments" opens the map with the ids parameter.
            // Any other path is a single event id, and the tag extra is added for rich_text. With
            // no path, the ids parameter is used, along with optional message and index.
            String ids = uri.getQueryParameter("ids");
            String feedType = uri.getQueryParameter("type");
            if(!TextUtils.isEmpty(path)) {
                if(HOST_MOMENTS.equals(path)) {
                    intent = THSimpleMapActivity.getLaunchActivity(context, ids);
                }
                else {
                    intent = new Intent(context, NMomentTransferActivity.class);
                    intent.putExtra("event_id", path);
                    if("rich_text".equals(feedType)) {
                        intent.putExtra("tag", path);
                    }
                    intent.putExtra("is_user_feed", HOST_USER_FEED.equalsIgnoreCase(host));
                    intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                }
            }
            else if(!TextUtils.isEmpty(ids)) {
                intent = new Intent(context, NMomentTransferActivity.class);
                intent.putExtra("event_id", ids);
                intent.putExtra("is_user_feed", HOST_USER_FEED.equalsIgnoreCase(host));
                intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                String message = uri.getQueryParameter("message");
                if(!TextUtils.isEmpty(message)) {
                    intent.putExtra("title", message);
                }
                String index = uri.getQueryParameter("index");
                if(!TextUtils.isEmpty(index)) {
                    intent.putExtra("index", index);
                }
            }
            // has_comment is set only when no type parameter is given. It is true for user_feeds
            // and false for events. For example, "<scheme>://user_feeds/9" gives event_id "9" with
            // both is_user_feed and has_comment true.
            if(intent != null && TextUtils.isEmpty(feedType)) {
                intent.putExtra("has_comment", HOST_USER_FEED.equalsIgnoreCase(host));
            }
            return intent;
        }
        else if(HOST_TAGGING_RECORD.equals(host)) {
            try {
                long baby_id;
                // A missing baby_id becomes -1. A non-numeric one throws NumberFormatException,
                // which the outer catch turns into null.
                if(TextUtils.isEmpty(uri.getQueryParameter("baby_id"))) {
                    baby_id = -1;
                }
                else {
                    baby_id = Long.valueOf(uri.getQueryParameter("baby_id"));
                }
                String tag_id = uri.getQueryParameter("tag_id");
                if(TextUtils.isEmpty(tag_id)) {
                    boolean canOpen = false;
                    // Without tag_id, the main activity opens on index 2 only if the baby belongs
                    // to a member in the server timeline sort list. Otherwise, including when that
                    // list is null, the result is null.
                    List<String> list = MemberProvider.getInstance().getServerTimelineSort();
                    if(list != null) {
                        for (String mid : list) {
                            long bid = MemberProvider.getInstance().getBabyIdByMemberId(mid);
                            if(bid == baby_id) {
                                canOpen = true;
                                break;
                            }
                        }
                    }

                    if(canOpen) {
                        intent = new Intent(context, Mice2020MainActivity.class);
                        intent.putExtra("index", 2);
                        intent.putExtra("baby_id", baby_id);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    }
                    return null;
                }
                else {
                    return NTagDetailActivity.getLaunchIntent(context, new NTagDetailActivity.EnterBean(tag_id, baby_id));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(HOST_USERS.equalsIgnoreCase(host)) {
            // The member id is the first path segment. A path containing "timeline" anywhere takes
            // the timeline route and returns null. Any other path opens the member detail screen.
            // An empty member id returns null.
            String member_id = path.indexOf("/") >= 0 ? path.substring(0, path.indexOf("/")) : path;
            boolean otPage = path.indexOf("timeline") >= 0;
            if(!TextUtils.isEmpty(member_id)) {
                if(otPage) {
                    MemberProvider.getInstance().getMemberById(member_id);
                    String eventId = uri.getQueryParameter("event_id");

                    if(!TextUtils.isEmpty(eventId)) {
                        // The scroll event is posted on the UI thread three seconds later through
                        // EventBus. Only subscribers registered at that moment receive it.
                        ThreadHelper.postUIThreadDelayed(()-> EventBus.getDefault().post(new ToBabyScrollToEvent(eventId)),3, TimeUnit.SECONDS);
                    }
                    return null;
                }
                else {
                    intent = new Intent(context, MemberDetailActivity.class);
                    intent.putExtra("id", member_id);
                }
            }
            return intent;
        }
        else if(HOST_FAMILY_INVITATIONS.equalsIgnoreCase(host)) {
            // Both handled paths start their screen directly and return null. Any other path falls
            // through to the final null.
            if("list".equals(path)) {
                FamilyMemberManagementActivity.launchActivity(context,true,"hint");
                return null;
            }else if("new".equals(path)){
                String user_id = uri.getQueryParameter("user_id");
                // A known user_id sends an invitation for that one member through
                // Pig2019InviteMsgHelper, from the current user with source "open_url". An unknown
                // or missing user_id opens the add family or friends screen instead.
                if (!TextUtils.isEmpty(user_id) && MemberProvider.getInstance().getMemberById(user_id) != null){
                    List<InviteBabyPermissionBean> servers = new ArrayList<>();
                    InviteBabyPermissionBean babyPermissionBean = new InviteBabyPermissionBean(MemberProvider.getInstance().getMemberById(user_id));
                    servers.add(babyPermissionBean);
                    InviteBabyPermissionBean inviteBabyPermissionBeanStr = new InviteBabyPermissionBean(servers);
                    Pig2019InviteMsgHelper.getInstance().inviteBySource(context, UserProvider.getUserId()+"","other",true,inviteBabyPermissionBeanStr, "open_url");
                }else{
                    AddFamilyOrFriendsActivity.launchActivity(context,false, "hint");
                }
                return null;
            }
        }else if(PATH_SHARES.equalsIgnoreCase(host)) {
            try {
                // With moments_count "1" and a network connection, the share is fetched
                // asynchronously and this method returns null. Any other case returns the
                // collection screen intent for the share id taken from the path.
                if ("1".equalsIgnoreCase(uri.getQueryParameter("moments_count"))
                        && NetworkUtils.isNetAvailable()) {
                    String shareId = path;
                    UserServerFactory.getMomentsShares(shareId, new THDataCallback<MomentsShareServerBean>() {
                        @Override
                        public void dataLoadSuccess(int code, MomentsShareServerBean serverBean) {
                            // The UI is chosen from the server response, not from the
                            // moments_count parameter. One moment opens the single viewer, several
                            // open the collection, and none or a failed request show the
                            // deleted-content toast.
                            if (serverBean.moments != null && !serverBean.moments.isEmpty()) {
                                if (serverBean.moments.size() == 1) {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Global.getString(R.string.map_moment_format_time));
                                    List<IBigPhotoShower> list = new ArrayList<>();
                                    MapMoment mapMoment = serverBean.moments.get(0);
                                    // taken_at_gmt is multiplied by 1000 because Date expects
                                    // milliseconds. The moment counts as a video when its type is
                                    // "video". The share title becomes the viewer title, and the
                                    // formatted time becomes its description.
                                    list.add(new ImageSource(mapMoment.id, "", null, mapMoment.getRealPicture(), mapMoment.getVideo_path(), mapMoment.getOriginal_video_path(), "video".equals(mapMoment.type)).setTitle(serverBean.title).setDesc(simpleDateFormat.format(new Date(mapMoment.taken_at_gmt * 1000L))));
                                    // The viewer starts at entry 0 of the one-item list, with the
                                    // top bar and the single download button shown.
                                    BigPhotoShowerActivity.launchActivity(context, new BigPhotoShowerActivity.EnterBean(0, list).setShowTopBar(true).setShowDownloadSingleBtn(true), null);
                                } else {
                                    ShareMomentsCollectionActivity.launchActivity(context, shareId);
                                }
                            } else {
                                THToast.show(R.string.prompt_deleted_content2);
                            }
                        }

                        @Override
                        public void dataLoadFail(int errorCode, ServerError errorBean) {
                            THToast.show(R.string.prompt_deleted_content2);
                        }
                    });
                } else {
                    return ShareMomentsCollectionActivity.getIntent(context, path);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        else if(HOST_FAMILY_RELATIONS.equals(host)) {
            if("list".equals(path)) {
                // With a user_id, the member list opens only if that member is known. Otherwise it
                // falls through to null. Without one, the list opens for the current user's own
                // member entry.
                if(StringUtils.isNotEmpty(by)){
                    IMember memberById = MemberProvider.getInstance().getMemberById(by);
                    if(memberById != null){
                        return MemberListActivity.geLaunchIntent(context, memberById);
                    }
                }else{
                    return MemberListActivity.geLaunchIntent(context, MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+""));
                }


            }else if("setting".equals(path)){
                // A group-album member opens the group album detail. Any other id, including an
                // unknown one, opens the family detail screen along with the with_user_id
                // parameter.
                IMember memberById = MemberProvider.getInstance().getMemberById(by);
                if(memberById != null && memberById.isGroupAlbum()){
                    return GroupAlbumDetailActivity.getLaunchActivityIntent(context, by);
                }else{
                    return FamilyDetailActivity.getLaunchActivityIntent(context, by,uri.getQueryParameter("with_user_id"));
                }
            }else{
                return null;
            }

        }
        else if(HOST_BABY_FOOTS.equals(host)) {
            return new Intent(context,ChatRecentlyViewActivity.class);
        }
        else if("give_a_mark".equals(host)){
            return NewRateActivity.Companion.getIntent(context, "timeline_hint");
        }
        else if(HOST_CHATS.equals(host)) {
            // Only the path "message" is handled here. It opens the notification list.
            if(PATH_MESSAGE.equals(path)){
                return new Intent(context,NotifyListActivity.class);
            }
            else {
                return null;
            }

        }
        else if(HOST_CAMERA.equals(host)) {
            // Opens the main activity on index 1, clearing the existing task as in the tabs
            // branch.
            intent = new Intent(context, Mice2020MainActivity.class);
            intent.putExtra("index", 1);
            boolean beta = false;
            try {
                // Boolean.valueOf(String) gives true only for "true" in any case, so a missing or
                // other value leaves beta false.
                beta = Boolean.valueOf(uri.getQueryParameter("beta"));
            }
            catch (Throwable e) {/*NO-OP*/}
            // For a stickers path, the last segment becomes the category. For example,
            // "stickers/42" gives "42".
            if(path != null && path.contains("stickers")) {
                String[] strs = path.split("/");
                intent.putExtra("category", strs[strs.length - 1]);
            }
            else {
                // When the path has a first segment, the value of the recommendation_id query
                // parameter, not the segment itself, is forwarded.
                String recommendation_id = path == null ? null : path.indexOf("/") >= 0 ? path.substring(0, path.indexOf("/")) : path;
                if(!TextUtils.isEmpty(recommendation_id)) {
                    String v = uri.getQueryParameter("recommendation_id");
                    if(!TextUtils.isEmpty(v))
                        intent.putExtra("recommendation_id", v);
                }
            }
            intent.putExtra("beta", beta);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        else if(HOST_GROUP_CHATS.equals(host)) {
            intent = new Intent(context,GroupChatActivity.class);
            // The path after the leading slash is the group chat id. An empty path passes an empty
            // string.
            intent.putExtra("id",path);
            return intent;
        }
        return null;
    }

    /**
     * Appends a locale parameter set to the url_add string resource, then builds a Chrome Custom
     * Tab with slide animations and the page title shown.
     */
    public static void openBrowser(Context context, Uri uri) {
        uri = uri.buildUpon().appendQueryParameter("locale", Global.getString(R.string.url_add)).build();
        CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
        customTabsIntentBuilder.setStartAnimations(context, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        customTabsIntentBuilder.setExitAnimations(context, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        customTabsIntentBuilder.setShowTitle(true);

        CustomTabsIntent customTabsIntent = customTabsIntentBuilder.build();
        if(context instanceof Activity) {
            customTabsIntent.launchUrl(context, uri);
        }
        else {
            // From a non-Activity Context, the builder's intent is started directly so that
            // FLAG_ACTIVITY_NEW_TASK can be added.
            Intent intent = customTabsIntent.intent;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            // startActivity with an options Bundle exists only from API 16. Below that, the tab
            // opens without the custom animations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intent, customTabsIntent.startAnimationBundle);
            } else {
                context.startActivity(intent);
            }
        }
    }

    public static void openSafeWebView(Context context, Uri uri) {
        // On devices where DeviceUtils.isUpAsLollipop() is false, links ending in .m3u8 go to the
        // native video player instead of the web view.
        if (!DeviceUtils.isUpAsLollipop() && isM3U8(uri.toString())) {
            playHlsVideo(context, uri);
        }
        else {
            Intent intent = getOpenSafeWebViewIntent(context, uri);
            if(!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Appends the locale parameter and sets the action, title and back extras to true for the safe
     * web view.
     */
    private static Intent getOpenSafeWebViewIntent(Context context, Uri uri) {
        uri = uri.buildUpon().appendQueryParameter("locale", Global.getString(R.string.url_add)).build();
        Intent intent = new Intent();
        intent.setClass(context, WebSafeBaseActivity.class);
        intent.putExtra("url", uri.toString());
        intent.putExtra("action", true);
        intent.putExtra("title", true);
        intent.putExtra("back", true);
        if(!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean isM3U8(String uri) {
        // Only the plain endings ".m3u8" and ".M3U8" match. "x.M3u8" or "x.m3u8?t=1" return false.
        if (!TextUtils.isEmpty(uri) && (uri.endsWith(".m3u8") || uri.endsWith(".M3U8"))) {
            return true;
        }
        return false;
    }

    private static void playHlsVideo(Context context, Uri uri) {
        THVideoPlayActivity.play(context, uri.toString(), null);
        Global.toMonitorPlayException("C");
    }

    /**
     * Unlike the safe web view, the URL is passed unchanged, with no locale parameter.
     */
    private static void openShopWebView(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setClass(context, WebBaseActivity.class);
        intent.putExtra("url", uri.toString());
        if(!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts a native shop screen and returns true, or returns false so that switchTo falls back
     * to the base scheme. The path here still has its leading slash, hence the substring(1) calls.
     * For example, "/123" becomes "123".
     */
    private static boolean openShopNativeView(Context context, Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath();
        if(TextUtils.isEmpty(host))
            return false;
        Intent intent = null;
        if(HOST_COUPONS.equalsIgnoreCase(host)) {
            intent = new Intent(context, CouponsActivity.class);
        }
        else if(HOST_ORDERS.equalsIgnoreCase(host)) {
            if(TextUtils.isEmpty(path)) {
                intent = new Intent(context, ManageOrderActivity.class);
            }
            else {
                String orderId = path.substring(1);
                intent = new Intent(context, OrderDetailsActivity.class);
                // A non-numeric order id throws here, and the exception reaches switchTo's catch
                // without starting anything.
                intent.putExtra("order_id", Long.valueOf(orderId));
            }
        }
        else if(HOST_PRODUCTS.equals(host) || HOST_SHOP.equals(host)) {
            if(TextUtils.isEmpty(path)) {
                intent = new Intent(context, ShopActivity.class);
            }
            else {
                // A non-numeric product path gives id 0 instead of failing. For example, "/abc"
                // gives 0.
                long pid = getIdFromPath(path.substring(1));
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", pid);
                String babyId = uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(babyId)) {
                    try {
                        intent.putExtra("baby_id", Long.valueOf(babyId));
                    }
                    catch (Exception e) {/*NO-OP*/}
                }
            }
        }

        if(intent != null) {
            if(!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Parses the whole string as a long and returns 0 for null, empty, non-numeric or overflowing
     * input. For example, "12" gives 12, while "12a" gives 0.
     */
    private static long getIdFromPath(String path) {
        long pid = 0;
        try {
            pid = Long.valueOf(path);
        }
        catch (Exception e) {/*NO-OP*/}
        return pid;
    }
}
