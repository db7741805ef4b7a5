/*
 * Shows the about screen: the app version, an update check, links to the privacy and terms pages,
 * and an on-demand channel label. Views are looked up in initActivityBaseView, which ends by
 * calling setVersionDialog; that call creates the shared UpdateChecker that later steps read.
 * Tapping the update button starts a server query, and its callback stores the returned version in
 * the checker. The callback then repaints the version line and the button label through
 * setVersionDialog. Tapping the icon reads the channel from the manifest meta-data and shows it.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.UpdateChecker;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.VersionInfo;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;

public class AboutFragment extends FragmentBase implements View.OnClickListener {
    /**
     * Position codes for UpdateChecker.setNewVersion; this screen only passes the about value.
     */
    public static final int UPDATE_POSITION_HOME = 0;
    public static final int UPDATE_POSITION_ABOUT = 1;

    private View logoIV;
    private TextView versionTV;
    private TextView newVersionTV;
    private TextView checkVersionBtn;
    private TextView cannelTV;
    private TextView privacyPolicyTV;
    private TextView usePolicyTV;

    private UpdateChecker updateChecker;

    @Override
    protected void initActivityBaseView() {
        cannelTV = findTextViewById(R.id.about_cannel);
        versionTV = findTextViewById(R.id.tvVersion);

        newVersionTV = findTextViewById(R.id.tvNewVersion);
        // The new-version line is always visible; setVersionDialog fills it only when the checker
        // reports an update, so otherwise it keeps its layout text.
        newVersionTV.setVisibility(View.VISIBLE);

        privacyPolicyTV = findTextViewById(R.id.tvPrivacyPolicy);
        privacyPolicyTV.setText(R.string.privacy_policy);
        // The resource string is set first and read back so the 《 and 》 marks can be stripped,
        // giving for example 《Privacy》 → Privacy.
        privacyPolicyTV.setText(privacyPolicyTV.getText().toString().replaceAll("《","").replaceAll("》",""));

        privacyPolicyTV.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyTV.setOnClickListener(this);

        usePolicyTV = findTextViewById(R.id.tvUsePolicy);
        // Unlike the privacy text, this one keeps the layout's own text and only has the 《 and 》
        // marks removed.
        usePolicyTV.setText(usePolicyTV.getText().toString().replaceAll("《","").replaceAll("》",""));
        usePolicyTV.setMovementMethod(LinkMovementMethod.getInstance());
        usePolicyTV.setOnClickListener(this);

        checkVersionBtn = findTextViewById(R.id.btnUpdate, this);
        findImageViewById(R.id.imgIcon, this);
        logoIV = findTextViewById(R.id.imgLogo, this);

        // This first call creates updateChecker, which loadDataOnCreate needs for the version
        // name, so it must run before the data load.
        setVersionDialog();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    private boolean openLinkPage(View v) {
        Intent intent = new Intent(getActivity(), WebSafeBaseActivity.class);
        intent.putExtra("url", "http://www.w3school.com.cn/tiy/t.asp?f=html_links");
        intent.putExtra("action", true);
        intent.putExtra("title", true);
        startActivity(intent);
        return false;
    }

    @Override
    protected void loadDataOnCreate() {
        // Depends on updateChecker having been created by setVersionDialog during view setup; if
        // it is null, this line throws.
        versionTV.setText(Global.getString(R.string.label_aboutus_version, updateChecker.getVersionName()));
    }

    @Override
    public int onCreateBase() {
        return R.layout.about;
    }

    /**
     * Shared by the UpdateChecker and the update-button request, so results from either path
     * refresh the same views.
     */
    private final THDataCallback<VersionInfo> handler = new THDataCallback<VersionInfo>() {
        @Override
        public void dataLoadSuccess(int from, VersionInfo data) {
            updateChecker.updateNewVersion(data);
            updateChecker.setNewVersion(UPDATE_POSITION_ABOUT);
            // The views are only repainted while the fragment is attached to an activity, but the
            // waiting dialog is hidden either way.
            if (getActivity() != null) {
                setVersionDialog();
            }
            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(int from, ServerError error) {
            hideProgressDialog();
        }
    };

    /**
     * Reads the channel value from the application meta-data. The label stays hidden when that
     * value is empty or still the unreplaced placeholder. Otherwise it shows the value followed by
     * "acc" or "unacc", depending on whether an STS upload token exists. Any lookup exception is
     * printed and swallowed.
     */
    private void loadCannel() {
        try {
            ApplicationInfo appInfo = SolteFenApplication.getInstance().getPackageManager()
                    .getApplicationInfo(SolteFenApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);

            if(appInfo != null && appInfo.metaData != null) {
                String msg = appInfo.metaData.getString("UMENG_CHANNEL");
                if(!TextUtils.isEmpty(msg) && !"UMENG_CHANNEL_VALUE".equals(msg)) {
                    cannelTV.setText(msg + " " + (UploadTokenFile.hasSTSToken() ? "acc" : "unacc"));
                    cannelTV.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                // The dialog cannot be cancelled, so it stays up until the handler's success or
                // failure branch hides it.
                mActivity.showWaitingUncancelDialog();
                NormalServerFactory.availableUpdateVersion(handler);
                break;
            case R.id.imgIcon:
                loadCannel();
                break;
            case R.id.tvPrivacyPolicy:
                // Builds the page address from the web server base URL, the url_add resource
                // segment and "/privacy", then opens it in the main webview route.
                SwitchToUriHelper.switchTo(v.getContext(), THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/privacy", "main_webview");
                break;
            case R.id.tvUsePolicy:
                SwitchToUriHelper.switchTo(v.getContext(), THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/terms", "main_webview");
                break;
        }
    }

    /**
     * Lazily creates the checker on first call, then chooses the labels. With an available update,
     * the version line names the new version and the button reads update. Otherwise the button
     * reads check-for-update.
     */
    private void setVersionDialog() {
        if(updateChecker == null) {
            updateChecker = new UpdateChecker(getActivity(), handler, false);
        }
        if(updateChecker.updateVersion()) {
            newVersionTV.setText(Global.getString(R.string.label_aboutus_new, updateChecker.getNewVersionName()));
            checkVersionBtn.setText(Global.getString(R.string.btn_update));
        } else {
            checkVersionBtn.setText(Global.getString(R.string.btn_check_update));
        }
    }
}
