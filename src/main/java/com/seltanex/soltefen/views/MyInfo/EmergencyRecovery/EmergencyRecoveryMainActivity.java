/*
 * Runs an app data reset through EmergencyRecoveryCore and shows its progress on the OK button.
 * The Intent extras read in getIntentDataInActivityBase pick the entry path. In loadDataOnCreate
 * that path decides whether a server page, a text description or the fix icon is shown, and
 * whether leaving needs a confirmation. OK calls startToRecovery, which runs the core's start on
 * ThreadHelper's prime thread. The core reports back through onProgressChange, which posts label
 * updates to the UI thread and sets isDone at 100%, so a later OK press finishes the screen or
 * ends the process. onDestroy detaches the listener and any open dialog.
 */
package com.seltanex.soltefen.views.MyInfo.EmergencyRecovery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.widgets.DialogForSolteFen;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.SingleBtnDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.List;

public class EmergencyRecoveryMainActivity extends BaseActivityV2 implements EmergencyRecoveryCore.EmergencyRecoveryProgressListener {

    @BindView(R.id.emergency_recovery_main_fixIcon)
    public ImageView fixIcon;
    @BindView(R.id.emergency_recovery_main_describe)
    public TextView describeTV;
    @BindView(R.id.emergency_recovery_main_webView)
    public WebView webView;
    @BindView(R.id.emergency_recovery_main_downloadApp)
    public TextView downloadTV;
    @BindView(R.id.emergency_recovery_main_cancelBtn)
    public TextView cancelBtn;
    @BindView(R.id.emergency_recovery_main_OKBtn)
    public TextView okBtn;

    public static final int ENTER_FROM_LOADING = 1201; //main loading
    public static final int ENTER_FROM_RECOVERYGUIDE = 1202;
    public static final int ENTER_FROM_SYSTEMNOTIFYCATION = 1203; //系统通知
    public static final int ENTER_FROM_HEIGHT_AND_WEIGHT = 1205;

    /**
     * Replaced by the "who" extra in getIntentDataInActivityBase, with the same default when the
     * extra is absent.
     */
    private int enterType = ENTER_FROM_RECOVERYGUIDE;
    /**
     * Stays true for every entry path except the recovery guide. Passive screens ignore back, ask
     * before leaving, and start recovery without the update and pending-upload checks.
     */
    private boolean isPassiveRecovery=true;
    private long systemNotifyId;
    private String recoveryUrl;
    private int recoveryType;
    /**
     * Holds only the most recently created dialog, so onDestroy can dismiss it.
     */
    private DialogForSolteFen confirmDialog;
    private EmergencyRecoveryCore mEmergencyRecoveryCore;
    /**
     * isRecovering blocks both buttons while the core runs, and isDone turns the next OK press
     * into an exit.
     */
    private boolean isDone = false;
    private boolean isRecovering = false;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // Defaults apply when extras are missing: id 0, index 997, who is the recovery guide.
        // launchActivity only sets "who", so screens it opens get recoveryType 997 and a null URL.
        systemNotifyId = getIntent().getLongExtra("id", 0);
        recoveryUrl = getIntent().getStringExtra("url");
        recoveryType = getIntent().getIntExtra("index", 997);
        enterType = getIntent().getIntExtra("who", ENTER_FROM_RECOVERYGUIDE);

        if(enterType==ENTER_FROM_RECOVERYGUIDE){
            isPassiveRecovery = false;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.emergency_recovery_main;
    }

    @Override
    protected void initActivityBaseView() {
        // The string resource holds HTML markup and is rendered through Html.fromHtml.
        downloadTV.setText(Html.fromHtml(Global.getString(R.string.downloadStableVersion)));

        setTitle(R.string.resetApp);
        okBtn.setText(R.string.resetApp);
        okBtn.setBackgroundResource(R.drawable.round_red_normal);
        okBtn.setTextColor(0xFFFFFFFF);
    }

    @Override
    protected void loadDataOnCreate() {
        mEmergencyRecoveryCore = new EmergencyRecoveryCore();

        // Notification entries hide the icon and show either the server page or text chosen by
        // recoveryType. Every other entry shows the icon and hides both the web view and the
        // download link.
        switch (enterType){
            case ENTER_FROM_SYSTEMNOTIFYCATION:
                describeTV.setText(R.string.emergencyRecoveryByServer);
                fixIcon.setVisibility(View.GONE);
                if(TextUtils.isEmpty(recoveryUrl)) {
                    showDescribeByRecoveryType();
                } else {
                    webView.setVisibility(View.VISIBLE);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // Every link the page navigates to is loaded in this same WebView instead of
                    // being handed to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    webView.loadUrl(recoveryUrl);
                }
                break;
            default:
                // Only loading entries keep the cancel button. Height-and-weight entries are
                // passive, so back is ignored as well, and OK is their only way out.
                if(enterType == ENTER_FROM_LOADING){
                    describeTV.setText(R.string.emergencyRecoveryByApp);
                } else {
                    describeTV.setText(R.string.emergencyRecoveryLv3Tips);
                    cancelBtn.setVisibility(View.GONE);
                }
                fixIcon.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                downloadTV.setVisibility(View.GONE);

                // Type 999 replaces whichever text was set just above.
                if(recoveryType == 999)
                {
                    describeTV.setText(R.string.emergencyRecoveryLvReinstallTips);
                }
                break;
        }
        // The listener is registered only after the core exists; onDestroy clears it again.
        mEmergencyRecoveryCore.setRecoveryProgressListener(this);
    }

    /**
     * Reached only for notification entries with an empty URL. 998 shows HTML text, 999 shows the
     * download text, and anything else, including the default 997, shows the generic text.
     */
    private void showDescribeByRecoveryType(){
        switch (recoveryType){
            case 998:
                describeTV.setText(Html.fromHtml(Global.getString(R.string.emergencyRecoveryLvRecoveryTips)));
                break;
            case 999:
                describeTV.setText(R.string.downloadStableVersion);
                break;
            default:
                describeTV.setText(R.string.emergencyRecoveryByApp);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back does nothing on passive screens. Active screens route it through the cancel branch,
        // so the isRecovering check still applies.
        if(!isPassiveRecovery)
            cancelBtn.performClick();
    }

    @OnClick({R.id.emergency_recovery_main_downloadApp, R.id.emergency_recovery_main_cancelBtn, R.id.emergency_recovery_main_OKBtn})
    public void clickView(View view){
        switch (view.getId()){
            case R.id.emergency_recovery_main_cancelBtn:
                // Leaving is refused while the reset runs.
                if(isRecovering){
                    THToast.show(R.string.resetting);
                    return;
                }

                if(isPassiveRecovery){
                    confirmDialog = new SimpleDialogTwoBtn(EmergencyRecoveryMainActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Loading entries open the home screen before finishing.
                            if(enterType == ENTER_FROM_LOADING) {
                                Global.startHome(EmergencyRecoveryMainActivity.this);
                            }

                            markSystemNotifyToRead();
                            finish();
                        }
                    });
                    confirmDialog.setTitle(Global.getString(R.string.attention));
                    ((SimpleDialogTwoBtn)confirmDialog).setDefMsgContent(Global.getString(R.string.emergencyRecoveryQuitInfo));
                    confirmDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.emergency_recovery_main_downloadApp:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false), "download")));
                startActivity(intent);
                break;
            case R.id.emergency_recovery_main_OKBtn:
                // Taps during a run are ignored.
                if(isRecovering)
                    return;
                if(isDone){
                    markSystemNotifyToRead();
                    // With type 997 the process is killed after a completed reset; other types
                    // just close the screen.
                    if(recoveryType == 997) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else {
                        finish();
                    }
                    return;
                }

                if(isPassiveRecovery){
                    startToRecovery();
                } else {
                    // Only active entries are checked here. While GlobalData.isUpdateingData is
                    // set, recovery is refused. If moments are still waiting to upload, the user
                    // must confirm, and confirming starts recovery anyway.
                    if(GlobalData.isUpdateingData) {
                        confirmDialog = new SingleBtnDialog(EmergencyRecoveryMainActivity.this);
                        confirmDialog.setTitle(Global.getString(R.string.attention));
                        ((SingleBtnDialog)confirmDialog).setContentTV(Global.getString(R.string.recoveryErrorByHasUpdateing));
                        confirmDialog.show();
                        return;
                    }

                    List<NMoment> list = NMomentFactory.getInstance().getWaitToUploadMoments();
                    if(list!=null&&list.size()>0) {
                        confirmDialog = new SimpleDialogTwoBtn(EmergencyRecoveryMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startToRecovery();
                            }
                        });
                        confirmDialog.setTitle(Global.getString(R.string.attention));
                        confirmDialog.setConfirmContent(Global.getString(R.string.forceRecovery));
                        ((SimpleDialogTwoBtn) confirmDialog).setDefMsgContent(Global.getString(R.string.recoveryErrorByHasUploading));
                        confirmDialog.show();
                    } else {
                        startToRecovery();
                    }
                }
                break;
        }
    }

    /**
     * The flags are set before the core starts, so any button tap during the run is rejected. The
     * cancel button is hidden and the label starts at 0%.
     */
    private void startToRecovery(){
        isDone = false;
        isRecovering = true;

        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                mEmergencyRecoveryCore.start();
            }
        });
        cancelBtn.setVisibility(View.GONE);
        okBtn.setText(Global.getString(R.string.resetting)+"0%");
    }

    @Override
    public void onProgressChange(String stageName, final int progress) {
        if(okBtn!=null) {
            okBtn.post(new Runnable() {
                @Override
                public void run() {
                    okBtn.setText(Global.getString(R.string.resetting) + progress + "%");
                    if (progress >= 100) {
                        isDone = true;
                        isRecovering = false;
                        if(enterType == ENTER_FROM_LOADING) {
                            okBtn.setText(R.string.restartApp);
                        } else {
                            okBtn.setText(R.string.done);
                        }
                    }
                    // This only ever enables the button when the core's canInterruptFlag is set.
                    if (mEmergencyRecoveryCore.canInterruptFlag) {
                        okBtn.setEnabled(true);
                    }
                }
            });
        }
    }

    private void markSystemNotifyToRead(){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The last dialog is dismissed so it does not outlive the activity's window.
        if(confirmDialog != null)
            confirmDialog.dismiss();

        // Detached so that later progress callbacks from the core no longer reach this activity.
        mEmergencyRecoveryCore.setRecoveryProgressListener(null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers holding a non-Activity context start the screen.
     */
    public static void launchActivity(Context context, int who){
        Intent intent = new Intent(context, EmergencyRecoveryMainActivity.class);
        intent.putExtra("who", who);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
