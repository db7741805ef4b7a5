/*
 * Empty subclass of the NIM mixpush OppoAppPushMessageService; all of its behavior is inherited
 * unchanged.
 */
package com.seltanex.soltefen.views.notification;

import com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService;

public class OppoAppPushService extends OppoAppPushMessageService
{
}
