/*
 * A single banner in the chat screen that shows one of four warnings: missing location permission,
 * location service off, missing notification permission, or an IM error. Each show method first
 * records its own flag. It then returns early while the IM error is up, so that error wins;
 * otherwise it sets the texts and click action, or hides the banner. When the IM error clears,
 * showIMExceptionTip restores a remaining warning in the order location permission, location
 * service, notification. setVisibility is overridden to report each visibility change to
 * ShowingStateListener.
 */
package com.seltanex.soltefen.views.im.widget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;

public class ChatWarningTipView extends FrameLayout {
    @BindView(R.id.layoutRoot)
    View layoutRoot;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.tvOp)
    TextView tvOp;

    /**
     * May be null; setVisibility checks before calling it, so changes made before a listener is
     * set are not reported.
     */
    private ShowingStateListener listener;

    /**
     * These flags keep each warning's last requested state even while the IM error hides it, so
     * showIMExceptionTip(false, ...) can bring the right one back.
     */
    private boolean showNotificationPermissionTip;
    private boolean showIMExceptionTip;
    private boolean showLocationPermissionTip;
    /**
     * 是否不再询问位置权限
     */
    private boolean neverAskLocationPermission;
    private boolean showLocationServiceTip;

    /**
     * The click actions call into this activity, so it must be set before the banner can be
     * tapped.
     */
    private AppCompatBaseActivity appCompatBaseActivity;

    public ChatWarningTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_warning_tip, this, true);
        ButterKnife.bind(this);
        // The banner starts hidden; this goes through the override, but no listener is set yet, so
        // nothing is reported.
        setVisibility(GONE);
    }

    public void setAppCompatBaseActivity(AppCompatBaseActivity appCompatBaseActivity) {
        this.appCompatBaseActivity = appCompatBaseActivity;
    }

    /**
     * 显示缺失位置权限提示
     *
     * @param isOpen 是否开启定位权限 true 已经开启权限
     */
    public void showLocationPermissionTip(boolean isOpen, boolean neverAskLocationPermission) {
        // The argument is inverted: isOpen true means permission is granted, so the flag becomes
        // false and the banner hides.
        this.showLocationPermissionTip = !isOpen;
        // Stored only so the restore path in showIMExceptionTip can pass the same value back.
        this.neverAskLocationPermission = neverAskLocationPermission;

        // The flag is recorded before this check, so the warning can be restored once the IM error
        // clears.
        if (showIMExceptionTip) {
            return;
        }

        if (showLocationPermissionTip) {
            setVisibility(VISIBLE);
            tvTip.setText(R.string.chat_msg_location_permission_tip);
            tvOp.setText(R.string.chat_msg_location_permission_op);
            layoutRoot.setOnClickListener(view -> {
                appCompatBaseActivity.openAppSettings();
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 显示缺失定位服务提示
     *
     * @param isOpen 是否开启定位服务
     */
    public void showLocationServiceTip(boolean isOpen) {
        // Inverted like the permission method: isOpen true clears the flag.
        this.showLocationServiceTip = !isOpen;

        if (showIMExceptionTip) {
            return;
        }

        if (showLocationServiceTip) {
            setVisibility(VISIBLE);
            tvTip.setText(R.string.chat_msg_location_service_tip);
            tvOp.setText(R.string.chat_msg_location_service_op);
            layoutRoot.setOnClickListener(view -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                appCompatBaseActivity.startActivityForResult(intent, 0);
                // After launching the system location settings, the banner clears itself at once
                // without waiting for the result: passing true sets the flag to false and takes
                // the GONE branch.
                showLocationServiceTip(true);
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 显示缺失通知权限提示
     *
     * @param show 是否显示提示 true 显示
     */
    public void showNotificationPermissionTip(boolean show) {
        // Not inverted, unlike the location methods: show true means display the tip.
        this.showNotificationPermissionTip = show;

        if (showIMExceptionTip) {
            return;
        }

        if (showNotificationPermissionTip) {
            setVisibility(VISIBLE);
            tvTip.setText(R.string.chat_msg_notification_permission_tip);
            tvOp.setText(R.string.chat_msg_notification_permission_op);
            layoutRoot.setOnClickListener(view -> {
                // A statistics event is recorded before opening the app settings.
                THStatisticsUtils.recordEvent("user_notis_authorized");
                appCompatBaseActivity.openAppSettings();
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 显示 IM 异常提示，隐藏时恢复之前的权限提示
     */
    public void showIMExceptionTip(boolean show, String tip) {
        this.showIMExceptionTip = show;

        if (showIMExceptionTip) {
            setVisibility(VISIBLE);
            tvTip.setText(tip);
            // Clearing the action text and the click listener leaves the error banner with nothing
            // to tap.
            tvOp.setText(null);
            layoutRoot.setOnClickListener(null);
        } else {
            // Each restore call passes the value that makes that method show. For example,
            // showLocationPermissionTip(false, ...) sets the flag to !false = true and displays
            // the permission tip.
            if (showLocationPermissionTip) {
                showLocationPermissionTip(false, neverAskLocationPermission);
            } else if (showLocationServiceTip) {
                showLocationServiceTip(false);
            } else if (showNotificationPermissionTip) {
                showNotificationPermissionTip(true);
            } else {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE are both reported as not showing; other values are passed to super
        // and not reported.
        switch (visibility) {
            case INVISIBLE:
            case GONE:
                if (listener != null) {
                    listener.onWaringViewShowing(false);
                }
                break;
            case VISIBLE:
                if (listener != null) {
                    listener.onWaringViewShowing(true);
                }
                break;
        }
    }

    public void setShowingStateListener(ShowingStateListener listener) {
        this.listener = listener;
    }

    public interface ShowingStateListener {
        void onWaringViewShowing(boolean isShowing);
    }
}
