/*
 * Compares the version built into the app, fixed by getAppVersionCode and getAppVersionName, with
 * the newest version from shared preferences or the server. It then shows an update or no-update
 * dialog. Each constructor first loads the stored values through getVersion. The one-argument form
 * asks the server itself, stores the reply with updateNewVersion and shows the update dialog when
 * it is newer. The callback forms hand the reply to the caller, who must call updateNewVersion
 * before setNewVersion for the server data to count.
 */
package com.seltanex.soltefen.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.VersionInfo;
import com.seltanex.soltefen.widgets.DialogNewVersion;
import com.seltanex.soltefen.widgets.UpdateAboutNoNewDialog;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class UpdateChecker extends BaseUIHelper<Context> {

    private int versionCode = 0;
    private String versionName;
    /**
     * The -1 defaults never survive construction: getVersion replaces them with the stored values,
     * 0 when none is stored.
     */
    private int newVersionCode = -1;
    private String newVersionName;
    private int newVersionSize = -1;
    private String newVersionLog;
    private UpdateAboutNoNewDialog updateAboutNoNewDialog;
    public UpdateChecker(Context context) {
        super(context);

        getVersion();

        NormalServerFactory.availableUpdateVersion(new THDataCallback<VersionInfo>() {
            @Override
            public void dataLoadSuccess(int code, VersionInfo data) {
                updateNewVersion(data);
                if(updateVersion())
                    showNoticeDialog();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });

    }
    /*
        *isSetNewVersion为true时才向服务器请求新版本信息
     */
    public UpdateChecker(Context context, THDataCallback<VersionInfo> callBack, boolean isSetNewVersion) {
        super(context);

        getVersion();

        // With isSetNewVersion false no request is made and callBack is never called.
        if(isSetNewVersion) {
            NormalServerFactory.availableUpdateVersion(callBack);
        }
    }
    public UpdateChecker(Context context, THDataCallback<VersionInfo> callBack) {
        this(context, callBack, true);
    }

    /**
     * Does nothing without a UI. When nothing newer is known, type 1 shows the no-update dialog
     * and other types stay silent.
     */
    public void setNewVersion(int type){
        if(getUI() == null)
            return;

        if(updateVersion())
            showNoticeDialog();
        else if(type== 1){
            showNoticeDialogNoNew();
        }
    }

    public boolean updateVersion() {
        // Strictly greater: with the built-in code 13 and nothing stored (0) this is false; a
        // stored or fetched 14 makes it true.
        return newVersionCode>versionCode;
    }

    private boolean getVersion() {
        this.initNewVersionCode();
        this.initNewVersionName();
        this.initNewVersionSize();
        this.initNewVersionLog();

        versionCode = getAppVersionCode();
        versionName = getAppVersionName();

        return true;
    }

    //显示更新对话框
    public void showNoticeDialog(){
        if(getUI() == null)
            return;

        DialogNewVersion dialog = new DialogNewVersion();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateChecker.startToUpdateNewVersion(getUI());
            }
        });
        dialog.setVersion(newVersionName);
        // The size is multiplied by 1024 as a long before formatting, so int overflow cannot
        // occur: 2048 becomes 2,097,152.
        dialog.setSize(StringHelper.formatFileSize(newVersionSize*1024L));
        dialog.setLog(newVersionLog);
        // getUI() must be a FragmentActivity to supply the fragment manager.
        dialog.show(((FragmentActivity) getUI()).getSupportFragmentManager());
    }

    public void showNoticeDialogNoNew(){
        // Created once and reused on later calls.
        if (updateAboutNoNewDialog == null) {
            updateAboutNoNewDialog = new UpdateAboutNoNewDialog(getUI(), R.style.theme_dialog_transparent2);
        }
        updateAboutNoNewDialog.show();
    }

    private void initNewVersionCode(){
        newVersionCode = SharedPreferenceProvider.getInstance().getAppSP().getInt("new_version_code", 0);
    }

    private void initNewVersionSize() {
        newVersionSize = SharedPreferenceProvider.getInstance().getAppSP().getInt("new_version_size", 0);
    }

    private void initNewVersionName(){
        newVersionName = SharedPreferenceProvider.getInstance().getAppSP().getString("new_version_name", null);
    }

    private void initNewVersionLog() {
        newVersionLog = SharedPreferenceProvider.getInstance().getAppSP().getString("new_version_log", null);
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void updateNewVersion(VersionInfo data){
        if(data==null)
            return;

        newVersionName = data.version_name;
        newVersionCode = data.version_code;
        newVersionSize = data.release_size;
        newVersionLog = data.update_log;
    }

    public static void startToUpdateNewVersion(Context context) {
        // Outside the mainland the store intent is tried first, with its browser form used when no
        // app handles it; on the mainland a market details link for this package is opened.
        if (!Global.isMainland()) {
            try {
                context.startActivity(Global.APP_STORE_HOLDER.getAppStoreIntent());
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(Global.APP_STORE_HOLDER.getAppStoreBrowserIntent());
            }
        } else {
            // The empty market package leaves the intent open to any app that handles market
            // links.
            launchAppDetail(context, DeviceUtils.getPackageName(), "");
        }
    }

    private static void launchAppDetail(Context ctx, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;


            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // NEW_TASK lets a context that is not an Activity start the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false), "download")));
            ctx.startActivity(intent);
        }
    }

    public static int getAppVersionCode() {
        return 13;
    }

    public static String getAppVersionName() {
        return "1.0.3.6";
    }

    @Override
    public void destory() {

    }
}
