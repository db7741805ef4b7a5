/*
 * Builds and launches Android share intents for text, images and links. Each target is a specific
 * app, SMS, e-mail or the system chooser. shareEvent is the main path: it checks the network and
 * asks NEventsFactory for an event's share URL. It then fetches a small local thumbnail on a
 * computation thread and passes URL, title, description and image path to dealShare on the main
 * thread. dealShare tries the requested target first and falls back to the system chooser whenever
 * that target did not start; getShareUrl only fetches URLs and leaves sharing to its callback.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.SystemShareBroadcastReceiver;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.pig2019.chat.share.bean.ShareInfoBean;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SNSShareHelper {
    /**
     * Request code that dealShare passes to startActivityForResult for each share it launches.
     */
    public static final int SHARE_VIA_EVERY = 24;

    /**
     * Sends one text extra made of title, content and url joined with no separator, each skipped
     * when empty: title "T", empty content and url "u" give "Tu". Any failure to start the intent
     * is swallowed, so the caller gets no signal.
     */
    public static void sendWebToFBMessenger(Activity activity, String url, String title, String content, String imgPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.orca");
        String text = (TextUtils.isEmpty(title) ? "" : title) + (TextUtils.isEmpty(content) ? "" : content) + (TextUtils.isEmpty(url) ? "" : url);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        }catch (Throwable e){}
    }
    /**
     * Returns true only if at least one activity resolves for this exact component with a text
     * send; an empty query result gives false.
     */
    public static boolean haveline(Context context) {

        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("text/plain");
        mIntent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name));
        mIntent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(mIntent,PackageManager.MATCH_DEFAULT_ONLY);
        return resInfo.size() > 0;
    }

    /**
     * getApplicationInfo throws when the package is absent, so reaching the assignment proves it
     * is installed; any exception leaves the result false and only prints its trace.
     */
    public static boolean isInstagramInstalled(){
        boolean installed = false;
        try {
            PackageManager packageManager = SolteFenApplication.getInstance().getPackageManager();
            packageManager.getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Returns false without trying when activity or image is null; true only means startActivity
     * did not throw, not that anything was posted.
     */
    public static boolean shareImageInstagram(Activity activity, Uri image, String content){
        if(activity==null || image==null)
            return false;
        boolean isShare = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.setPackage("com.instagram.android");
        try{
            activity.startActivity(intent);
            isShare = true;
        }catch (Throwable e){
        }
        // After the launch the stream extra is removed and stopService is called with the same
        // intent; a failure in either step is only printed and does not change the result.
        try{
            intent.removeExtra(Intent.EXTRA_STREAM);
        }catch (Throwable e){
            e.printStackTrace();
        }
        try{
            activity.stopService(intent);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return isShare;
    }
    public static void getShareUrl(String fbid,String fromType,THDataCallback<NEventsShareUrl> mCallback,String... fbIds) {
         getShareUrl(mCallback,false,fbid,fromType,false,fbIds);
    }
    /**
     * Returns without calling the callback when it is null or no id is given. One id goes to
     * NMomentFactory with every option. With several, the first is the main event and the rest go
     * to NEventsFactory as a set, so duplicates collapse and cutSize, setPrivate and fromType are
     * not passed: ids {"a","b","b"} send "a" with {"b"}.
     */
    public static void getShareUrl( THDataCallback<NEventsShareUrl> mCallback,boolean cutSize,String fbid,String fromType, boolean setPrivate,String... fbIds) {
        if (mCallback == null || fbIds == null || fbIds.length < 1) {
            return;
        }
        if (fbIds.length == 1) {
            NMomentFactory.getInstance().getShareUrl(fbIds[0],cutSize, setPrivate, fbid,fromType, mCallback);
        } else {
            String poseEventId = fbIds[0];
            HashSet<String> set = new HashSet<String>();
            for (int m = 1; m < fbIds.length; m++) {
                set.add(fbIds[m]);
            }
            NEventsFactory.getInstance().getNEventsShareUrl(poseEventId, set,fbid,mCallback);
        }
    }
    /**
     * @param number 电话号码
     * @param message 短信正文
     */
    public static void shareTextToSMS(Context context, String number, String message) {
        // A null number gives a bare "smsto:" URI, leaving the recipient empty.
        Uri uri = Uri.parse("smsto:" + (number == null ? "" : number));
        final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        // From an Activity the SMS screen is started for a result under request code 5338; any
        // other context starts it without a result.
        if (context instanceof Activity){
            ((Activity) context).startActivityForResult(intent,5338);
        }else{
            context.startActivity(intent);
        }
    }
    //系统分享
    public static void shareTextToSystem(Context context, String str) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, str);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name));
        // The chooser reports the picked target through this broadcast to
        // SystemShareBroadcastReceiver. FLAG_UPDATE_CURRENT with its fixed request code reuses one
        // PendingIntent across calls.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                SystemShareBroadcastReceiver.SYSTEM_SHARE_RESULT, new Intent(context, SystemShareBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        context.startActivity(Intent.createChooser(shareIntent, Global.getString(R.string.label_share), pendingIntent.getIntentSender()));
    }
    public static void shareToOtherApp(final ActivitySolteFenInterface ui, String imageUrl) {
        ui.showDataLoadProgressDialog();
        Single.just(imageUrl).map(new Func1<String, String>() {
            @Override
            public String call(String path) {
                String filePath = IOHelper.getCacheFolder() + "/SHARE_" + System.currentTimeMillis() + ".jpg";

                FileUtils.downloadFileFromUrl(path, filePath);
                return filePath;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // If the download left no file nothing is shared, but the progress dialog
                        // shown at the start is still hidden below.
                        if (FileUtils.isFileExists(s)) {
                            File f = new File(s);
                            // A FileProvider content URI lets the receiving app read a file in
                            // this app's cache.
                            Uri uri = FileProvider.getUriForFile(SolteFenApplication.getInstance(), "com.seltanex.soltefen.llxj.provider", f);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            ((AppCompatActivity) ui).startActivity(intent);
                        }
                        ui.hideProgressDialog();
                    }
                });
    }

    /**
     * Returns false with no request when offline (after a toast) or when poseEventId is empty;
     * true only means the URL request was started. A non-null ui must also be an Activity, since
     * it is cast to one before dealShare.
     */
    public static boolean shareEvent(final String poseEventId, final String shareToPlatform,
                                  final ActivitySolteFenInterface ui){
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.offline_edit_tip);
            return false;
        }

        if (TextUtils.isEmpty(poseEventId))
            return false;

        if(ui!=null)
            ui.showDataLoadProgressDialog();
        NEventsFactory.getInstance().getNEventsShareUrl(poseEventId, null, shareToPlatform,
                new THDataCallback<NEventsShareUrl>() {
            @Override
            public void dataLoadSuccess(int code, NEventsShareUrl data) {
                // The thumbnail lookup and file fetch block, so they run on the computation
                // scheduler and the result is observed on the main thread.
                Single.just(data).map(new Func1<NEventsShareUrl, NEventsShareUrl>() {
                    @Override
                    public NEventsShareUrl call(NEventsShareUrl shareInfo) {

                        // topic is reused to carry a local image path: the small picture of the
                        // first sub-moment if it was fetched as an existing file, otherwise null.
                        List<NMoment> subMoments= NMomentFactory.getInstance().getSubMomentByEventId(poseEventId,true);
                        if(subMoments!=null&&subMoments.size()>0){
                            File smallFile=ImageLoaderHelper.getInstance().syncGetBmpAsFile(subMoments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL));
                            if(smallFile!=null&&smallFile.exists()){
                                shareInfo.topic=smallFile.getPath();
                            }else{
                                shareInfo.topic=null;
                            }
                        }else{
                            shareInfo.topic=null;
                        }
                        return shareInfo;
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new BaseRxSubscriber<NEventsShareUrl>() {
                    @Override
                    public void onNext(NEventsShareUrl shareInfo) {
                        if(ui!=null)
                            ui.hideProgressDialog();
                        String imgPath = shareInfo.topic;//本地的data.topic指的是图片地址
                        String sharePageUrl = shareInfo.url;
                        String shareTitle = shareInfo.app_message_title;
                        String shareDesc = shareInfo.app_message_description;
                        // Share type 2 is not 0, so dealShare takes its text branches, and the
                        // page URL serves both as full link and as the link appended to the text.
                        // An empty URL ends in a failure toast instead.
                        if(!TextUtils.isEmpty(sharePageUrl))
                            dealShare((Activity) ui, ui, 2, shareToPlatform, sharePageUrl, shareTitle,  shareDesc, imgPath, sharePageUrl);
                        else
                            THToast.show(R.string.prompt_share_failed);
                    }
                    @Override
                    public void onError(Throwable e) {
                        if(ui!=null)
                            ui.hideProgressDialog();
                    }
                });

            }
            @Override
            public void dataLoadFail(int code, ServerError error) {
                THToast.show(R.string.prompt_share_failed);
                if(ui!=null)
                    ui.hideProgressDialog();
            }
        });
        return true;
    }

    /**
     * shareType 0 shares the file at imgPath; any other value shares txt plus shereLink as text.
     * The named target (SHARE_INSTAGRAM, LINE or EMAIL, case-insensitive) is tried first, and
     * isShare records whether its intent started. If it stays false, including for any other
     * shareTo, the chooser below runs.
     */
    public static void dealShare(Activity activity, ActivitySolteFenInterface ui, int shareType, String shareTo, String
            fullLink, String txt, String imgDes, String imgPath, String shereLink) {
        THToast.show(R.string.status_waiting);
        boolean isShare = false;
        // Only the Instagram branch uses this, preferring imgDes and falling back to txt when it
        // is empty.
        String content = TextUtils.isEmpty(imgDes) ? txt : imgDes;
        if ("SHARE_INSTAGRAM".equalsIgnoreCase(shareTo)) {
            // A text share to Instagram leaves isShare false and so reaches the chooser.
            if(shareType == 0){
                // A missing app ends the call here with a toast and no chooser fallback.
                if(!DeviceUtils.isInstagramInstalled()){
                    THToast.show(R.string.prompt_exception_Instagram);
                    return;
                }
                // A path that does not exist skips Instagram; the chooser then toasts and stops
                // only if the path is empty.
                if(isInstagramInstalled() && FileUtils.isFileExists(imgPath)){
                    Uri uri = Uri.fromFile(new File(imgPath));
                    isShare = shareImageInstagram(activity, uri, content+shereLink);
                }
            }
        }else if("LINE".equalsIgnoreCase(shareTo)){
            // When the LINE activity does not resolve, nothing is tried here and the chooser
            // fallback runs.
            if(haveline(activity)){
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name));
                if(shareType == 0){
                    String mime = FileUtils.getMimeType(imgPath);
                    intent.setType(TextUtils.isEmpty(mime)?"image/*":mime);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
                }
                else
                    intent.setType("text/plain");
                // Text and link are joined with no space here, unlike the e-mail and chooser
                // branches.
                intent.putExtra(Intent.EXTRA_TEXT, txt+shereLink);
                intent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
                try {
                    activity.startActivityForResult(intent, SHARE_VIA_EVERY);
                    isShare = true;
                }catch (Exception e){
                    LogHelper.e("EXCEPTION SHARE SHARE_LINE", e.getMessage());
                }
            }
        }else if("EMAIL".equalsIgnoreCase(shareTo)){
            // ACTION_SENDTO with a mailto: URI limits the handlers to e-mail apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name));
                if(!TextUtils.isEmpty(imgPath))
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
                    intent.putExtra(Intent.EXTRA_TEXT, txt + " "+shereLink);
            // For an image share an empty path stops the whole call with a loading toast, so the
            // chooser is not tried either.
            if(shareType == 0) {
                if(TextUtils.isEmpty(imgPath)){
                    THToast.show(R.string.status_loading);
                    return;
                }
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
            }
            try{
                activity.startActivityForResult(intent, SHARE_VIA_EVERY);
                isShare = true;
            }catch (Exception e){
                LogHelper.e("EXCEPTION SHARE EMAIL", e.getMessage());
            }
        }
        if(!isShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if(shareType == 0) {
                if(TextUtils.isEmpty(imgPath)){
                    THToast.show(R.string.status_loading);
                    return;
                }
                String mime = FileUtils.getMimeType(imgPath);
                intent.setType(TextUtils.isEmpty(mime)?"image/*":mime);
                // The fallback wraps the file in a FileProvider content URI through the same
                // authority as shareToOtherApp.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.seltanex.soltefen.llxj.provider", new File(imgPath)));
            }else {
                String text = txt;
                // The link is appended after a space only when present: txt "Hi" with link "u"
                // gives "Hi u", with an empty link just "Hi".
                if(!TextUtils.isEmpty(shereLink))
                    text += " "+shereLink;
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            try {
                intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name));
                // A failure to start the chooser is ignored, so the call ends silently.
                activity.startActivityForResult(Intent.createChooser(intent, Global.getString(R.string.label_share)), SHARE_VIA_EVERY);
            } catch (Exception e) {
            }
        }
    }
    public static void shareTodo_AlbumMap(Activity ui, ShareInfoBean shareInfo, String shereLink, String filePath) {
    }
}
