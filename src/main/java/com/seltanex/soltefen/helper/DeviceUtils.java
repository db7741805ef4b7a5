/*
 * Static device helper. A static initializer reads display metrics once, when the class is first
 * used, and stores screen size, density and status bar height in public static fields. The unit
 * conversions, layout-height helpers and screen-shape checks read those fields afterwards.
 * Package, version and channel data load lazily through initPackageInfo and are cached in static
 * fields. Manufacturer and API-level checks feed the navigation bar, performance and permission
 * helpers. Full-screen height, keyboard height and the device id persist across runs in shared
 * preferences or MMKV, and the initializer and many methods need SolteFenApplication.getInstance()
 * to be set before first use.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenAppHelper;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.tencent.mmkv.MMKV;
import com.belvitro.scan.THAI_ScanType;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

public class DeviceUtils {

	/**
	 * Display values are written only by the static initializer. If the application instance was
	 * null at class load, they stay 0 for the life of the process.
	 */
	public static float density;
	public static float scaledDensity;
	public static int screenWPixels;
	public static int screenHPixels;
	public static int THUMB_WIDTH;
	public static int statusBarHeight;

	/**
	 * Cached system objects, filled lazily by initPackageInfo, initTelephonyManager and
	 * getAppChannel. A failed lookup leaves the field null, so the next call tries again.
	 */
	public static PackageManager mPackageManager;
	public static TelephonyManager mTelephonyManager;
	public static PackageInfo mPackageInfo;
	public static ApplicationInfo mApplicationInfo;
	/**
	 * In-memory copy of the device id. Once set, getSoltefenDeviceUUID returns it without touching
	 * storage.
	 */
	private static String deviceUUID;
	/**
	 * Null means the persisted first-install flag has not been read yet in this process.
	 */
	private static Boolean isXiaomiFirstInstall;
	//首页Item高度
	public static int HOMEPAGE_VIEW_HEIGHT;
	/**
	 * Zero means the full-screen height is not yet known in this process, and getFullScreenHeight
	 * then falls back to preferences.
	 */
	private static int gFullScreenHeight = 0;

	public static final int HOMEPAGE_ITEM_COUNT = 3;

	/**
	 *  很多时候，有些对象需要用到Context，而逻辑上又不能直接传Activity进来，而调用如下代码则可以获得App的Context
	 *  SolteFenApplication.getInstance();
	 *  所以，请把所有初始化须要放在这个方法里面
	 **/
	static {
		// Runs once, on first class access. When the instance is null the whole block is skipped
		// and nothing re-runs it later, so the class should not be touched before the application
		// object exists.
		SolteFenApplication instance = SolteFenApplication.getInstance();
		if (instance != null) {
			WindowManager wm = (WindowManager) SolteFenApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			DeviceUtils.density = (float)displayMetrics.widthPixels / displayMetrics.densityDpi;
			DeviceUtils.density = displayMetrics.density;
			DeviceUtils.scaledDensity = displayMetrics.scaledDensity;
			// From API 24 the live display size is used. Below it, values cached in preferences
			// win, and a fresh value is stored only while the display is portrait (x < y). A
			// landscape first run therefore does not persist swapped width and height.
			if (isUpAsN()) {
				DeviceUtils.screenWPixels = size.x;
				DeviceUtils.screenHPixels = size.y;
			} else {
				DeviceUtils.screenWPixels = SharedPreferenceProvider.getInstance().getAppSP().getInt("SCREEN_WIDTH", 0);
				if (DeviceUtils.screenWPixels < 1 && size.x < size.y) {
					DeviceUtils.screenWPixels = size.x;
					SharedPreferenceProvider.getInstance().putAppSPInt("SCREEN_WIDTH", DeviceUtils.screenWPixels);
				}
				DeviceUtils.screenHPixels = SharedPreferenceProvider.getInstance().getAppSP().getInt("SCREEN_HEIGHT", 0);
				if (DeviceUtils.screenHPixels < 1) {
					DeviceUtils.screenHPixels = size.y;
					if (size.x < size.y)
						SharedPreferenceProvider.getInstance().putAppSPInt("SCREEN_HEIGHT", DeviceUtils.screenHPixels);
				}
			}
			// One third of the screen width in pixels, e.g. 1080 / 3 = 360.
			DeviceUtils.THUMB_WIDTH = DeviceUtils.screenWPixels / 3;

			int statusBarId;
			try{
				// getIdentifier returns 0 when the platform has no such dimen.
				statusBarId = SolteFenApplication.getInstance().getResources().getIdentifier(
						"status_bar_height", "dimen", "android");
			}catch (Throwable e){
				statusBarId = getDimension(R.dimen.fit_windows_statusbar_height);
			}
			// A non-positive id leaves statusBarHeight at 0.
			if (statusBarId > 0)
				DeviceUtils.statusBarHeight = SolteFenApplication.getInstance().getResources().getDimensionPixelSize(statusBarId);
		}
	}

	public static int getHeightAvailable(){
		// Screen height minus status bar, e.g. 2340 - 80 = 2260 px. Both values come from the
		// static initializer.
		return screenHPixels - statusBarHeight;
	}

	public static int getDimension(int resId){
		return SolteFenApplication.getInstance().getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Must run before any read of mPackageManager or mPackageInfo. If the lookup throws, the trace
	 * is printed, mPackageInfo stays null, and callers return null or 0.
	 */
	private static void initPackageInfo() {
		if (mPackageManager == null)
			mPackageManager = SolteFenApplication.getInstance().getPackageManager();
		if (mPackageInfo == null) {
			try {
				mPackageInfo = mPackageManager.getPackageInfo(SolteFenApplication.getInstance().getPackageName(), 0);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private static void initTelephonyManager() {
		if (mTelephonyManager == null)
			mTelephonyManager = (TelephonyManager)SolteFenApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static int spToPx(int sp) {
		// Truncates toward zero, e.g. 14 sp at scaledDensity 3.0 gives 42 px.
		return (int) (sp * scaledDensity);
	}

	public static int dpToPx(double dp) {
		// Truncates, e.g. 16 dp at density 2.75 gives 44 px, not 44.0 rounded.
		return (int)(dp*density);
	}
	
	public static int px2Dp(double px){
		// Inverse of dpToPx with truncation, e.g. 100 px at density 3.0 gives 33.
		return (int) ((px / density));
	}

	public static int dpToSp(float dp,Context context){
		// Converts dp to pixels, then divides by the context's scaledDensity. With density 3.0 and
		// font scale 1.0, 16 dp gives 48 / 3.0 = 16. With scaledDensity 3.3 the result is 14.
		float spValue = dpToPx(dp) / context.getResources().getDisplayMetrics().scaledDensity;
		return (int)spValue;
	}

	public static String getModel(){
		return Build.MODEL;
	}
	
	public static String getDeviceName() {
		return Build.DEVICE;
	}
	
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	
	/**
	 * Synchronized so concurrent first calls settle on one id. Lookup order is memory cache,
	 * shared preferences, MMKV, SolteFenAppHelper.OAID, then a random UUID. Only the last two
	 * sources are written back, and only to MMKV.
	 */
	public synchronized static String getSoltefenDeviceUUID() {
		if (DeviceUtils.deviceUUID != null)
			return DeviceUtils.deviceUUID;

		DeviceUtils.deviceUUID = SharedPreferenceProvider.getInstance().getAppSP().getString("deviceUUID", null);
		if(!TextUtils.isEmpty(DeviceUtils.deviceUUID)){
			return DeviceUtils.deviceUUID;
		}

		DeviceUtils.deviceUUID = MMKV.defaultMMKV().getString("deviceUUID", null);
		if(!TextUtils.isEmpty(DeviceUtils.deviceUUID)){
			return DeviceUtils.deviceUUID;
		}

        try{
            // Any Throwable while reading OAID is swallowed and the random UUID is used instead.
            DeviceUtils.deviceUUID = SolteFenAppHelper.OAID;
            if (!TextUtils.isEmpty(DeviceUtils.deviceUUID)) {
                MMKV.defaultMMKV().putString("deviceUUID", DeviceUtils.deviceUUID);
                return DeviceUtils.deviceUUID;
            }
        }catch (Throwable e){}

        // Generated once and persisted in MMKV, so later runs return the same value from the MMKV
        // lookup above.
        DeviceUtils.deviceUUID = UUID.randomUUID().toString();
		MMKV.defaultMMKV().putString("deviceUUID", DeviceUtils.deviceUUID);
		return DeviceUtils.deviceUUID;
	}
	
	public static String getOSName() {
		return Build.VERSION.RELEASE;
	}

	public static int getOSVersionCode(){
		return Build.VERSION.SDK_INT;
	}
	
	public static String getAppVersionName() {
		initPackageInfo();
		// Null when initPackageInfo could not load the package info.
		if (mPackageInfo != null)
			return mPackageInfo.versionName;
		return null;
	}

	public static int getAppVersionCode() {
		initPackageInfo();
		// Falls back to 0 when the package info is unavailable.
		if (mPackageInfo != null)
			return mPackageInfo.versionCode;
		return 0;
	}
	
	/**
	 * Reads the channel string from the application's manifest meta-data, loading ApplicationInfo
	 * with GET_META_DATA on first use. It returns null when the lookup fails or the key is absent.
	 */
	public static String getAppChannel() {
		initPackageInfo();
		if (mApplicationInfo == null) {
			try {
				mApplicationInfo = mPackageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if(mApplicationInfo != null && mApplicationInfo.metaData != null)
			return mApplicationInfo.metaData.getString("UMENG_CHANNEL");
		return null;
	}

	public static String getPackageName() {
		initPackageInfo();
		if (mPackageInfo != null)
			return mPackageInfo.packageName;
		return null;
	}

	public static String getUserAgent() {
		String os = "";
		try{
			// Parentheses are removed from the model so they do not clash with the parentheses of
			// the agent format. Any exception leaves os empty.
			os = DeviceUtils.getOSName() + ", " + DeviceUtils.getModel().replace("(", "").replace(")", "");
		}catch (Exception e){
		}

		// Format is package/versionName (android os) (SOURCE/channel, VERSION_CODE/code), e.g.
		// "pkg/1.2 (android 11, ModelX) (SOURCE/chan, VERSION_CODE/12)". A null part is printed as
		// "null" by string concatenation.
		String agent = DeviceUtils.getPackageName() + "/" + DeviceUtils.getAppVersionName()
				+ " (android " + os + ") (SOURCE/"+DeviceUtils.getAppChannel() + ", VERSION_CODE/"+DeviceUtils.getAppVersionCode()+")";
		return agent;
	}

	/**
	 * Returns megabytes, or 0 when external storage is not mounted. Example: block size 4096 ×
	 * 2,621,440 blocks = 10,737,418,240 bytes, which becomes 10240 MB. The long variants avoid int
	 * overflow on API 18 and above.
	 */
	public static long getSDCardTotalSize(){
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return 0L;
		File path = Environment.getExternalStorageDirectory(); //获取跟目录
		StatFs stat = new StatFs(path.getPath()); //获取SDCard信息
		long blockSize = Build.VERSION.SDK_INT >= 18?stat.getBlockSizeLong():stat.getBlockSize(); //每个存储块的大小，单位为Byte
		long totalBlocks = Build.VERSION.SDK_INT >= 18?stat.getBlockCountLong():stat.getBlockCount(); //全部存储块数量
		return blockSize * totalBlocks / 1024 / 1024;
	}

	/**
	 * Same computation as getSDCardTotalSize, but counts blocks available to the app, so the
	 * result is free space in megabytes.
	 */
	public static long getSDCardFreeSize(){
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return 0L;
		File path = Environment.getExternalStorageDirectory(); //获取跟目录
		StatFs stat = new StatFs(path.getPath()); //获取SDCard信息
		long blockSize = Build.VERSION.SDK_INT >= 18?stat.getBlockSizeLong():stat.getBlockSize(); //每个存储块的大小，单位为Byte
		long availableBlocks = Build.VERSION.SDK_INT >= 18?stat.getAvailableBlocksLong():stat.getAvailableBlocks(); //剩余存储块数量
		return blockSize * availableBlocks / 1024 / 1024;
	}
	
	public static boolean isHuawei() {
		// Manufacturer checks compare Build.MANUFACTURER case-insensitively, so "huawei" and
		// "HUAWEI" both match.
		return getManufacturer().equalsIgnoreCase("HUAWEI");
	}
	
	public static boolean isHTC() {
		return getManufacturer().equalsIgnoreCase("HTC");
	}
	
	public static boolean isOPPO() {
    	return getManufacturer().equalsIgnoreCase("OPPO");
    }
	
	public static boolean isVIVO() {
		return getManufacturer().equalsIgnoreCase("VIVO");
	}
	
	public static boolean isXiaomi() {
		return getManufacturer().equalsIgnoreCase("Xiaomi");
	}

	/**
	 * The first call in a process reads the stored flag, which defaults to true, and immediately
	 * writes false. The whole first process after install therefore sees true, and later processes
	 * see false. Non-matching manufacturers always get false.
	 */
	public static boolean isXiaomiFirstInstall(){
		if(isXiaomi()){
			if(isXiaomiFirstInstall == null) {
				isXiaomiFirstInstall = SharedPreferenceProvider.getInstance().getAppSPBoolean("MIUI_FIRST_INSTALL", true);
				SharedPreferenceProvider.getInstance().putAppSPBoolean("MIUI_FIRST_INSTALL", false);
			}
			return isXiaomiFirstInstall;
		}
		return false;
	}
	
	public static boolean isSmartisan() {
    	return getManufacturer().equalsIgnoreCase("smartisan");
    }
	
	public static boolean isSamsung() {
    	return getManufacturer().equalsIgnoreCase("samsung");
    }

	public static boolean isMeizu(){
		return getManufacturer().equalsIgnoreCase("Meizu");
	}

	public static boolean isSony(){
		return getManufacturer().equalsIgnoreCase("Sony");
	}

	public static boolean isGoogle(){
		return getManufacturer().equalsIgnoreCase("Google");
	}

	public static boolean isPixel(){
		// Exact, case-sensitive match on the whole model string, so models with a suffix after
		// "Pixel" do not match.
		return "Pixel".equals(getModel());
	}

	public static boolean isXiaomiNote() {
		// Matches on the Build.DEVICE codename together with the manufacturer check.
		return isXiaomi() && getDeviceName().equals("virgo");
	}

	public static boolean isXiaomi8() {
		return isXiaomi() && getDeviceName().equals("dipper");
	}

	public static boolean isNexus5() {
		return getModel().equals("Nexus 5");
	}
	
	public static boolean isLGUp8() {
		return getManufacturer().equalsIgnoreCase("LG") && isUpAsO();
	}
	
	public static boolean isChinesePhone() {
		return isXiaomi() || isHuawei() || isOPPO() || isMeizu();
	}
	
	/**
	 * API-level checks are inclusive thresholds, e.g. isUpAsN is true on API 24 and every later
	 * level.
	 */
	public static boolean isUpAs11() {
		return Build.VERSION.SDK_INT >= 30;
	}
	
	public static boolean isUpAsQ() {
		return Build.VERSION.SDK_INT >= 29;
	}
	
	public static boolean isUpAsP() {
		return Build.VERSION.SDK_INT >= 28;
	}
	
	public static boolean isUpAsO() {
        return Build.VERSION.SDK_INT >= 26;
    }
	
	public static boolean isUpAsN() {
		return Build.VERSION.SDK_INT >= 24;
	}
	
	public static boolean isUpAsM() {
		return Build.VERSION.SDK_INT >= 23;
	}
	
    public static boolean isUpAsLollipop(){
		return Build.VERSION.SDK_INT >= 21;
	}
    
    public static boolean isUpAsKitkat(){
		return Build.VERSION.SDK_INT >= 19;
	}

    public static boolean isUpAs17(){
		return Build.VERSION.SDK_INT >= 17;
	}

	public static boolean isFacebookInstalled() {
		return checkApkExist(getFacebookPackageName());
	}

	public static boolean isFacebookMessageInstalled() {
		return checkApkExist(getMessengerPackageName());
	}

	public static boolean isInstagramInstalled() {
		return checkApkExist(getInstagramPackageName());
	}

	public static boolean isWechatInstalled() {
		return checkApkExist("com.tencent.mm");
	}

	public static boolean isTwitterInstalled(){
		return checkApkExist(getTwitterPackageName());
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 */
	public static boolean checkApkExist(String packageName) {
		if(TextUtils.isEmpty(packageName))
			return false;

		try {
			SolteFenApplication.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static void installAPK(File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The URI comes from FileUtils.getFileUri. The MIME type makes the system route the intent
		// to the package installer.
		intent.setDataAndType(FileUtils.getFileUri(file.getPath()), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context, not an Activity; the read grant lets the installer open the content URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		SolteFenApplication.getInstance().startActivity(intent);

	}

	public static void call(String phoneNumber){
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call. NEW_TASK is needed because the application context starts it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SolteFenApplication.getInstance().startActivity(intent);
	}

	/**
	 * Computed once and cached, because zero marks "not yet computed". Example: width 1080 with a
	 * spacing of 12 gives (1080 - 24) / 3 = 352 px.
	 */
	public static int getHomePageItemHeight(){
		if(HOMEPAGE_VIEW_HEIGHT == 0){
			HOMEPAGE_VIEW_HEIGHT = (int)((DeviceUtils.screenWPixels - ResourceUtils.getDimension(R.dimen.homepage_item_space)*2f) / 3f);
		}
		return HOMEPAGE_VIEW_HEIGHT;
	}

	public static int getFullScreenHeight(){
		// Order is in-memory value, then the stored FULL_SCREEN_HEIGHT, then screenHPixels. A
		// stored 0 (from measuring an unlaid-out view) falls through to screenHPixels via the < 1
		// check.
		int screenHeight = gFullScreenHeight>0?gFullScreenHeight:SharedPreferenceProvider.getInstance().getAppSPInt("FULL_SCREEN_HEIGHT", DeviceUtils.screenHPixels);
		if(screenHeight < 1)
			screenHeight = DeviceUtils.screenHPixels;
		gFullScreenHeight = screenHeight;

		return screenHeight;
	}

	public static void initFullScreenHeight(Activity activity){
		// The root view height is only meaningful after layout; called earlier it is 0.
		// getFullScreenHeight then treats that 0 as missing.
		gFullScreenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
		SharedPreferenceProvider.getInstance().putAppSPInt("FULL_SCREEN_HEIGHT", gFullScreenHeight);
	}

	public static int getActionBarHeight() {
		// The 48 dp default is used when the theme lacks actionBarSize or resolution throws, e.g.
		// 144 px at density 3.0.
		int actionBarHeight = dpToPx(48);
		try {
			TypedValue tv = new TypedValue();
			if (SolteFenApplication.getInstance().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, SolteFenApplication.getInstance().getResources().getDisplayMetrics());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return actionBarHeight;
	}

	public static int getKeyboardHeight() {
		// -1 means no height has been recorded yet through setKeyboardHeight.
		return SharedPreferenceProvider.getInstance().getAppSPInt("keyboard_height", -1);
	}

	public static void setKeyboardHeight(int keyBoardHeight) {
		SharedPreferenceProvider.getInstance().putAppSPInt("keyboard_height", keyBoardHeight);
	}

	public static int getNumberOfCPUCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static long getTotalMemory() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) SolteFenApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memory);
		// Total device RAM in bytes, as reported by ActivityManager.
		return memory.totalMem;
	}

	public static boolean isHigePerformanceDevice(){
		// getSDCardSize is in bytes, so three divisions by 1024 give gigabytes. For example, 128
		// GB storage passes the > 100 test.
		int sdSize = (int)(getSDCardSize() / 1024 / 1024 / 1024);
		int cpuCores = getNumberOfCPUCores();
		long ram = getTotalMemory();
		// Core 6; Screen width 1080; RAM 5G; SDCard 100G; Android 9.0
		return cpuCores >= 6 && DeviceUtils.screenWPixels >= 1080 && ram >= getLowPerformanceDeviceMemory() && sdSize > 100 && isUpAsP();
	}

	public static boolean isLowPerformanceDevice(){
		// Users flagged by Global.isInBlackListUser are treated as low-end before any hardware
		// check.
		if(Global.isInBlackListUser()){
			return true;
		}

		int cpuCores = getNumberOfCPUCores();
		long ram = getTotalMemory();
		// Core 4; Screen width 720; RAM 5G; Android 5.0
		boolean isLowPerformanceDevice = cpuCores < 4 || DeviceUtils.screenWPixels < 720 || ram < getLowPerformanceDeviceMemory() || !isUpAsLollipop();
		if(isLowPerformanceDevice) {
			return true;
		}else{
			return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("IS_LOW_DEVICE", false);
		}
	}

	public static long getSDCardSize() {
		File path = Environment.getExternalStorageDirectory();
        // Total bytes of the external storage root. Unlike getSDCardTotalSize it does not check
        // the mount state and it does not convert to megabytes.
        return path.getTotalSpace();
	}

	public static boolean isTranslucentNavigation(){
		// True on API 19+ when the device has no hardware menu key.
		if (Build.VERSION.SDK_INT >= 19 && !hasPermanentMenuKey()) {
			return true;
		}
		return false;
	}

	public static boolean hasPermanentMenuKey() {
		return ViewConfiguration.get(SolteFenApplication.getInstance()).hasPermanentMenuKey();
	}

	/**
	 * 获取虚拟按键的高度
	 */
	public static int getNavigationBarHeight(Context context) {
		// Resources come from the application, and context is only passed on to hasNavBar.
		// Manufacturer branches decide whether the system's navigation_bar_height is returned. A
		// matching manufacturer without a detected bar falls through to the final 0.
		Resources resources = SolteFenApplication.getInstance().getResources();
		int resourceId=resources.getIdentifier("navigation_bar_height","dimen","android");
		//获取NavigationBar的高度
		int height=resources.getDimensionPixelSize(resourceId);

		if (DeviceUtils.isXiaomi()){
			// For this manufacturer, heights below 80 px are returned without checking hasNavBar.
			if (height < 80){
				return height;
			}
			if (hasNavBar(context)){
				return height;
			}
		}else if (DeviceUtils.isSmartisan()){
			return 0;
		}else if (DeviceUtils.isHuawei()){
			if (hasNavBar(context)){
				return height;
			}
		}else if (DeviceUtils.isOPPO() || DeviceUtils.isVIVO()){
			return !hasNavBar(context)?0:height;
		}else if (DeviceUtils.isSamsung()) {
			return height;
		}else if (isUpAsQ()) {
			return height;
		}else if (hasNavBar(context)){
			// For remaining devices, a zero id for config_showNavigationBar yields 0 even when
			// hasNavBar is true.
			if (resources.getIdentifier("config_showNavigationBar", "bool", "android") == 0) {
				return 0;
			}
			return height;
		}
		return 0;
	}

	/**
	 * Reads a height stored under virtualNavigationBarHeight, defaulting to 0. hasNavBar consults
	 * it only when the key exists.
	 */
	private static int getVirtualNavBarHeight(){
		return SharedPreferenceProvider.getInstance().getAppSPInt("virtualNavigationBarHeight", 0);
	}

	/**
	 * Picks a per-manufacturer signal. For two manufacturers it compares screenHPixels with
	 * getFullScreenHeight, e.g. 2340 vs 2200 gives 140 > 95, so true. Other devices use the stored
	 * bar height if present, else the absence of a hardware menu key. Any Throwable gives false.
	 */
	public static boolean hasNavBar(Context context) {
		if (context == null)
			return false;
		try {
			if (isXiaomi()){
				return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
			}else if (isHuawei()){
				return huaweiHasNavBar(context);
			}else if (isOPPO()){
				return Math.abs(DeviceUtils.screenHPixels - getFullScreenHeight()) > 95;
			}else if (isVIVO()){
				return Math.abs(DeviceUtils.screenHPixels - getFullScreenHeight()) > 100;
			}
			if(SharedPreferenceProvider.getInstance().getAppSP().contains("virtualNavigationBarHeight")){
				return getVirtualNavBarHeight() > 0 ;
			}
			else{
				return !ViewConfiguration.get(context).hasPermanentMenuKey();
			}
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * A missing setting reads as 0, which counts as having a bar. API levels below 21 read the
	 * System table; later levels read Global.
	 */
	private static boolean huaweiHasNavBar(Context context){
		if (Build.VERSION.SDK_INT < 21)
			return Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0;
		return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0;
	}

	public static boolean isGooglePlayServiceAvailable(Context context){
		// Only ConnectionResult.SUCCESS counts as available. Both outcomes are logged at error
		// level.
		int playServiceState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		if(playServiceState == ConnectionResult.SUCCESS){
			LogHelper.e("GooglePlayServicesUtil service is available.");
			return true;
		}
		else{
			LogHelper.e("GooglePlayServicesUtil service is NOT available.");
			return false;
		}
	}

	public static boolean isNotificationEnabled(Context context) {
		//android 8.0以上 手机设置关闭app通知时，app收不到，需要从ManagerService判断是否开启
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationManager mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			int importance = mManager.getImportance();
			if(importance == NotificationManager.IMPORTANCE_NONE){
				return false;
			}
		}

		AppOpsManager mAppOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;

		Class appOpsClass = null;
		// checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection. A missing method or
		// field, or a failed invoke, prints the trace and returns false. True comes only from
		// MODE_ALLOWED.
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
			int value = (int)opPostNotificationValue.get(Integer.class);
			return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isLocationEnabled(Context context) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			try {
				// Any mode other than LOCATION_MODE_OFF counts as enabled. A missing setting is
				// treated as disabled.
				return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
		else {
			// Before API 19, a non-empty list of allowed providers means location is on.
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	public static String getAbi(){
    	String abi = null;
		// The first entry of SUPPORTED_ABIS is the device's preferred ABI; older levels use the
		// single CPU_ABI.
		if(Build.VERSION.SDK_INT >= 21)
			abi = Build.SUPPORTED_ABIS[0];
		else
			abi = Build.CPU_ABI;
		return abi;
	}

	public static THAI_ScanType getAIScanType() {
    	// Returns the same scan type on every device.
    	return THAI_ScanType.MNN;
	}

	private static float getLowPerformanceDeviceMemory(){
		// 1024 * 1024 * 1024 = 1,073,741,824 fits in an int. Multiplying by 5f then switches to
		// float, which gives about 5.37e9 bytes without the int overflow that multiplying by 5
		// would hit.
		return 1024 * 1024 * 1024 * 5f;
	}

	/**
	 * 内存查看
	 */
	public static void getMemoryInfo(){
		// Only logs the values, converted to megabytes, and returns nothing.
		ActivityManager am = (ActivityManager)SolteFenApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE );
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		//系统总内存
		LogHelper.e("H3c", "系统总内存:" + memoryInfo.totalMem / (1024 * 1024) + "M");
		//系统剩余内存
		LogHelper.e("H3c", "系统剩余内存:" + (memoryInfo.availMem) / (1024 * 1024) + "M");
		//系统是否处于低内存运行
		LogHelper.e("H3c", "系统是否处于低内存运行：" + memoryInfo.lowMemory);
		//系统剩余内存低于该值时为低内存运行
		LogHelper.e("H3c", "系统剩余内存低于" + (memoryInfo.threshold / (1024 * 1024)) + "M时为低内存运行");
	}

	public static void toSystemPermissionPage(Context context) {
		Intent intent;
		// For the manufacturer matched by isXiaomi, a vendor permission editor is targeted by
		// explicit component. All others get the standard app details screen. No NEW_TASK flag is
		// added, so the context should be an Activity.
		if(isXiaomi()) {
			intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
			intent.putExtra("extra_pkgname", context.getPackageName());
		}
		else{
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		}

		context.startActivity(intent);
	}

	public static boolean isAndroidQStorageMode(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
			// True on API 29+ when the app runs under scoped storage rather than legacy external
			// storage.
			return Environment.isExternalStorageLegacy() == false;
		}
		return false;
	}

	public static boolean isMiniScreen(Context context){
		// Example: 2340 - 130 = 2210, which is not mini; 2160 - 200 = 1960, which is.
		return DeviceUtils.screenHPixels-getNavigationBarHeight(context) < 2000;
	}

	public static boolean isLongScreen(Context context){
		// Example: 2340 / 1080 = 2.17, which is long; 1920 / 1080 = 1.78, which is not. Float math
		// avoids integer division.
		return DeviceUtils.screenHPixels*1f/DeviceUtils.screenWPixels>1.8;
	}

	public static String getFacebookPackageName(){
		return "com.facebook.katana";
	}

	public static String getMessengerPackageName(){
		return "com.facebook.orca";
	}

	public static String getInstagramPackageName(){
		return "com.instagram.android";
	}

	public static String getTwitterPackageName(){return "com.twitter.android";}
}
