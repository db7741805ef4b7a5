/*
 * Application subclass that runs the startup sequence after base setup and gives static access to
 * its instance.
 */
package com.seltanex.soltefen.app;

import com.soltefen.thcommon.app.BaseApplication;

public class SolteFenApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        SolteFenAppHelper.initApplication();
    }

    //提供给其他类获取application的引用
    public static SolteFenApplication getInstance() {
        return (SolteFenApplication)instance;
    }
}
