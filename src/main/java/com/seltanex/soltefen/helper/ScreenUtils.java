/*
 * Detects whether the window shows a navigation bar by looking for its background view among the
 * decor view's direct children, caching the answer in a static flag.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Reset only when navigation is not translucent; a translucent window gets the last stored
     * answer, false before any check.
     */
    public static boolean hasNavigationBar = false;

    public static boolean isNavigationBarExist(Activity activity) {
        if (!isTranslucentNavigation(activity)) {
            ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
            hasNavigationBar = false;
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Views with id -1 are skipped before the resource name lookup.
                if (vp.getChildAt(i).getId() != -1 && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    hasNavigationBar = true;
                    break;
                }
            }
        }
        return hasNavigationBar;
    }

    public static boolean isTranslucentNavigation(Activity activity){
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        return  (layoutParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }
}
