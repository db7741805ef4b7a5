/*
 * Shows the app's custom-layout toasts from any thread and throttles repeated messages per key.
 * Every public entry ends in the private show, which posts to the UI thread, inflates the toast
 * layout, sets the text and position, and shows it through ToastCompat. toastSingle keeps the last
 * show time per key in a shared map and drops messages repeated within an interval, five seconds
 * by default.
 */
package com.seltanex.soltefen.widgets;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DebugUtils;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.HashMap;
import java.util.Map;

import velvenor.freedom.tools.LogHelper;

public class THToast {

    public static final class THToastBusinessKey{
        public static final String THTOAST_KEY_AVCHAT_NET_BAD = "THTOAST_KEY_AVCHAT_NET_BAD";
    }

    /**
     * Shows only in super admin mode, with a debug prefix added to the text.
     */
    public static void debugShow(CharSequence cs){
        if(DebugUtils.SUPER_ADMIN_MODE()){
            show("[DEBUG可见]-"+cs, null, Toast.LENGTH_SHORT);
        }
    }

    public static void show(int resId) {
        show(Global.getString(resId));
    }

    public static void show(CharSequence cs) {
        show(cs, null, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence cs) {
        show(cs, null,Toast.LENGTH_LONG);
    }

    /**
     * Last show time in milliseconds for each key; entries are only added or overwritten, never
     * removed.
     */
    public static Map<String,Long> toastMap = new HashMap<>();

    public static void toastSingle(String key, int msgResId){
        toastSingle(key, 5*1000, Global.getString(msgResId));
    }
    public static void toastSingle(String key, String msg){
        toastSingle(key, 5*1000, msg);
    }

    public static void toastSingle(String key, long interval, int msgResId){
        toastSingle(key, interval, Global.getString(msgResId));
    }

    public static void toastSingle(String key, long interval, String msg){
        // An empty key or message shows nothing and records nothing.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(msg))
            return;

        Long lastToastTime = toastMap.get(key);
        // A missing or zero time counts as never shown.
        if(lastToastTime == null || lastToastTime == 0){
            show(msg);
            toastMap.put(key, System.currentTimeMillis());
        }else {
            // Suppressed calls do not update the stored time. With an interval of 5000, a show at
            // t=1000, and a call at 5500, the gap is 4500 ms and the call is dropped; a call at
            // 6001 has a gap of 5001 ms and is shown.
            if(System.currentTimeMillis()-lastToastTime > interval){
                show(msg);
                toastMap.put(key, System.currentTimeMillis());
            }
        }
    }

    private static void show(CharSequence cs, Drawable icon, int timeLength) {
        // Views and the toast are built inside the posted UI-thread task; any exception there is
        // only logged.
        ThreadHelper.runOnUIThread(()->{
            try {
                LayoutInflater inflater = LayoutInflater.from(SolteFenApplication.getInstance());
                View layout = inflater.inflate(R.layout.toast_for_soltefen, null);

                TextView text = layout.findViewById(R.id.toast_contentTV);
                text.setText(cs);
                // With an icon, the text gets the icon as its background, a fixed 35dp height and
                // 16dp side padding, and the toast sits 100dp above the bottom instead of 50dp.
                if(icon!=null){
                    text.setBackground(icon);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text.getLayoutParams();
                    params.height = DeviceUtils.dpToPx(35);
                    text.setLayoutParams(params);
                    text.setPadding(DeviceUtils.dpToPx(16),-DeviceUtils.dpToPx(4/2),DeviceUtils.dpToPx(16),0);
                }

                ToastCompat toast = new ToastCompat(SolteFenApplication.getInstance());
                if(icon!=null) {
                    toast.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(200 / 2));
                } else {
                    toast.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(100 / 2));
                }
                toast.setDuration(timeLength);
                toast.setView(layout);
                toast.show();
            } catch (Exception e){
                LogHelper.e("X:"+e.getMessage());
            }
        });
    }


}
