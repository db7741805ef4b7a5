/*
 * Entry screen for users who are not signed in: it plays a looping background video and offers
 * phone sign-in, phone sign-up and WeChat sign-in. On create it logs out, wires the buttons and,
 * when no user data is cached, reports app activation in the background. WeChat sign-in sends an
 * auth request, gets the code back through the handler registered with WXEntryActivity and
 * exchanges it with the server. On success it opens the main screen and closes itself.
 * getLaunchIntent picks this screen for the overseas build and GuidingActivity otherwise.
 */
package com.seltanex.soltefen.views.auth.loading;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.FeatureConfig;
import com.seltanex.soltefen.helper.ImageLoader.THAIService;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.BundleHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.llxj.wxapi.WXEntryActivity;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.auth.guide.GuidingActivity;
import com.seltanex.soltefen.views.auth.login.LoginWithMailActivity;
import com.seltanex.soltefen.views.auth.login.LoginWithPhoneActivity;
import com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingActivity extends SNSBaseActivity implements View.OnClickListener {
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.login_guide_root)
    View root;
    private final int errorTimes = 0;

    @Override
    protected void initActivityBaseView() {
        // Paired with unregister in onDestroy, so a login finished elsewhere closes this screen
        // through onEvent.
        EventBus.getDefault().register(this);
        setNavBarTransparent();
        hideActionBar();
        setStatusBarLightColor();
        THStatisticsUtils.recordEvent("login_launch_page");

        // Lifts the sign-in button by the navigation bar height to match the transparent
        // navigation bar set above.
        ViewHelper.resetLayoutParams(findViewById(R.id.loading_sign_in_btn)).setBottomMargin(DeviceUtils.getNavigationBarHeight(this)).requestLayout();

        ViewTreeObserver observer = root.getViewTreeObserver();
        if(observer.isAlive()){
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before doing the work so the full-screen height is measured once,
                    // after root's first layout.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    DeviceUtils.initFullScreenHeight(LoadingActivity.this);
                }
            });
        }
    }

    @Override
    protected void loadDataOnCreate() {
        Global.logout(this);

        initLoginView();
        registrationActivated();
        THAIService.launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes this screen only when the activity started with request code 100 returns success;
        // other results leave it open.
        if(requestCode == 100 && resultCode == RESULT_OK)
            finish();
    }

    private final String SNSViaType = "wechat";

    private void initLoginView() {
        ((TextView)findViewById(R.id.loading_sign_in_btn)).setText(Html.fromHtml(Global.getString(R.string.new_sign_in)));

        findViewById(R.id.loading_sign_in_btn).setOnClickListener(this);
        findViewById(R.id.loading_sign_up_btn).setOnClickListener(this);

        findViewById(R.id.app_guide_sign_up_wechat).setOnClickListener(this);

        // The video is addressed by its numeric resource id in an android.resource URI built from
        // the package name.
        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/2131820586");

        videoView.setVideoURI(uri);
        // Loop the background video and scale it to fill the view
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.setLooping(true);
                float videoWidth = mp.getVideoWidth();
                float videoHeight = mp.getVideoHeight();
                // Compares aspect ratios and stretches the view along the side where the video is
                // relatively wider or taller. Example: a 1920x1080 video (1.78) in a 1080x1920
                // view (0.5625) gives ratio 3.16, so scaleX becomes 3.16. A 1080x1920 video
                // (0.5625) in a square view (1.0) gives 0.5625, so scaleY becomes 1.78.
                float scale1 = videoWidth / videoHeight;
                float scale2 = (float) videoView.getWidth() / videoView.getHeight();
                float ratio = scale1 / scale2;
                if (ratio >= 1.0f) {
                    videoView.setScaleX(ratio);
                } else {
                    videoView.setScaleY(1/ratio);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume, so the video also plays again after returning from another
        // screen.
        videoView.start();
    }

    private void registrationActivated() {
        // Activation is reported only when neither a current baby nor a cached member is stored
        // for the user.
        String currentBaby = SharedPreferenceProvider.getInstance().getUserSP().getString("current_baby", null);
        String member = SharedPreferenceProvider.getInstance().getUserSP().getString("MEMBER_CACHE", null);

        if(currentBaby == null && TextUtils.isEmpty(member) )
        {
            ThreadHelper.runOnMinorThread(new Runnable() {
                @Override
                public void run() {
                    int index;
                    // Wait for the server URLs to be available, at most three times
                    for(index = 0; index < 3 && THNetworkHelper.mServerUrls == null; ++index) {
                        try{
                            // Each wait is 2 s, so at most about 6 s pass. The code then continues
                            // even if mServerUrls is still null, and an interrupt just ends one
                            // wait early.
                            Thread.sleep(2000);
                        }catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try{
                        // isFirstInstall is read before requestAppActive. Any exception from
                        // either call is discarded, so failures here do not reach the thread.
                        boolean isFirstInstall = StatisticsProcesser.getInstance().isFirstInstall();
                        StatisticsProcesser.getInstance().requestAppActive();
                        if (isFirstInstall) {
                            THStatisticsUtils.recordEvent("app_install");
                        }
                    }catch(Exception e) {

                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginFinishEvent event)
    {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        THStatisticsUtils.recordEventOnlyToFB("login_launch_page_quit");
    }

    @Override
    public void onClick(View v) {
        // Stays "NULL" for any clicked id not handled below, and is still recorded.
        String type = "NULL";
        switch(v.getId())
        {
            case R.id.loading_sign_in_btn://登录
            case R.id.loading_sign_up_btn://注册
                // Both phone buttons open the same screen, and the flag is true only for sign-up;
                // for example, the sign-in button gives type sign_in and isRegi false.
                boolean isRegi = R.id.loading_sign_up_btn == v.getId();
                type = isRegi ? "sign_up" : "sign_in";
                LoginWithPhoneActivity.launchActivity(this, isRegi);
                break;
            case R.id.app_guide_sign_up_wechat:
                THStatisticsUtils.recordEventOnlyToFB("login_launch_signin_wechat");
                authorizeOnWechat();
                type = "wechat";
                break;
        }
        THStatisticsUtils.recordEventOnlyToFB("loading_click_event", "type", type);
    }

    private void authorizeOnWechat() {
        // The handler is registered before the request is sent, so the response routed through
        // WXEntryActivity reaches it.
        WXEntryActivity.registerWXAPIEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {}

            @Override
            public void onResp(BaseResp resp) {
                if(resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendResp = (SendAuth.Resp)resp;
                    // Only a response carrying the state sent in authorizeOnWechat is acted on;
                    // errCode 0 means access was granted, and the code is then exchanged. A
                    // response with another state is recorded as failed when errCode is -1 and as
                    // canceled otherwise.
                    if("bebecam".equals(sendResp.state)) {
                        if(sendResp.errCode == 0) {
                            onSessionStateChangeOnWechat(sendResp.code);
                        } else {
                            LogHelper.e("微信登录失败");
                        }
                    } else if(resp.errCode == -1) {
                        THStatisticsUtils.recordEventOnlyToOurServer("oauth_failed", "wechat", "failed");
                    } else {
                        THStatisticsUtils.recordEventOnlyToOurServer("oauth_failed", "wechat", "canceled");
                    }
                }
            }
        });

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Echoed back in the response and checked in onResp to match it to this request.
        req.state = "bebecam";
        WXEntryActivity.getWXApi().sendReq(req);
    }

    private void onSessionStateChangeOnWechat(String authCode) {
        showDataLoadProgressDialog();
        // The progress dialog shown here is hidden by both branches of regiOrLoginHandler.
        UserServerFactory.loginWithWechatAccountAuth(authCode, regiOrLoginHandler);
    }

    /**
     * Server result of the WeChat code exchange. On success, a new registration sets
     * TMP_IS_REGISTER and starts the background data load before stats are sent; then the main
     * screen opens and this one finishes. On failure only the dialog is hidden, and the error text
     * is recorded, or server_error when no error object came back.
     */
    private final THDataCallback<AuthUserModel> regiOrLoginHandler = new THDataCallback<AuthUserModel>() {
        @Override
        public void dataLoadSuccess(int statusCode, AuthUserModel model) {
            hideProgressDialog();
            PushUtils.initPushService();
            boolean isRegist = model.is_registration;
            if(isRegist) {
                SharedPreferenceProvider.getInstance().putUserSPBoolean("TMP_IS_REGISTER", true);
                ThreadHelper.runOnMinorThread(new LoginWithMailActivity.BackgroundLoadDataRunnable());
            }
            THStatisticsUtils.recordEventOnlyToFB("sign_up_in", new BundleHelper("type", isRegist ? "sign_up" : "sign_in", "method", "wechat").getBundle());
            LoadingActivity.this.postAuthStatistics("oauth_authorized", SNSViaType, isRegist ? "register" : "login", null);
            Global.fastLaunchPigMainActivity(LoadingActivity.this);
            finish();
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            hideProgressDialog();
            THStatisticsUtils.recordEventOnlyToOurServer("oauth_failed", "wechat", error != null ? error.error : "server_error");
        }
    };

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState)
    {
    }

    /**
     * Overseas builds start at this screen; others start at the guide carousel.
     */
    public static Intent getLaunchIntent(Context context) {
        if(FeatureConfig.isOversea()) {
            return new Intent(context, LoadingActivity.class);
        } else {
            return new Intent(context, GuidingActivity.class);
        }
    }

    public static void launchActivity(Context context) {
        Intent intent = getLaunchIntent(context);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.app_guide;
    }

}
