/*
 * Static lifecycle hooks and start/finish wrappers that branch at API level 22. onCreate marks the
 * intent's notification as read, onStop hides the keyboard, onDestroy removes dialogs tied to the
 * activity, and onPause and onResume do nothing.
 */
package com.seltanex.soltefen.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seltanex.soltefen.client.Notifier;

import velvenor.freedom.os.helper.ActivityDialogHelper;

public class ActivityBaseHelper {

	public static void onCreate(Activity activity, Bundle savedInstanceState){
	    // getStringExtra returns null when the intent has no notification_id extra; that value is
	    // passed to Notifier with a fixed key string.
	    Notifier.targetRead(activity, activity.getIntent().getStringExtra("notification_id"),
	            "NOTIFICATION_ID_FROM_SERVER16842960");
	}
	
	public static void onPause(Context context){}
	
	public static void onResume(Context context){}
	
	public static void onStop(Activity context){
		// A null activity is ignored. Otherwise the currently focused view, which may be null,
		// supplies the window token.
		if(context == null)
			return;
		
		hideSoftInput(context, context.getCurrentFocus());
	}
	
	public static void onDestroy(Activity context)
	{
		ActivityDialogHelper.removeDialog(context);
	}
	
	public static void startActivity(Context context, Intent intent, Bundle options)
	{
		// From API 22 the options bundle is passed. Below that the options are dropped and the
		// activity starts without them.
		if(Build.VERSION.SDK_INT >= 22)
			context.startActivity(intent, options);
		else
			context.startActivity(intent);
	}
	
	public static void startActivityForResult(Activity context, Intent intent, int requestCode, Bundle options)
	{
		// Same API split as startActivity; below level 22 the request code is kept but the options
		// are lost.
		if(Build.VERSION.SDK_INT >= 22)
			context.startActivityForResult(intent, requestCode, options);
		else
			context.startActivityForResult(intent, requestCode);
	}
	
	public static void finishActivity(Activity context)
	{
		// From API 22 finishAfterTransition lets exit transitions play; older versions fall back
		// to a plain finish.
		if(Build.VERSION.SDK_INT >= 22)
			context.finishAfterTransition();
		else
			context.finish();
	}
	
	public static void showInput(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public static void hideSoftInput(Context context, View token) {
        // Any exception, such as a NullPointerException from a null focused view, is swallowed so
        // hiding the keyboard cannot crash the caller.
        try{
        	InputMethodManager manager = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
	        manager.hideSoftInputFromWindow(token.getWindowToken(), 0);
        }catch(Exception e){}
	}
	
}
