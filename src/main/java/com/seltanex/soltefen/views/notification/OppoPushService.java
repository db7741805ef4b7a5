/*
 * Empty subclass of the NIM mixpush OppoPushMessageService, adding nothing and inheriting all of
 * its behavior.
 */
package com.seltanex.soltefen.views.notification;

import com.netease.nimlib.sdk.mixpush.OppoPushMessageService;

public class OppoPushService extends OppoPushMessageService
{
}
