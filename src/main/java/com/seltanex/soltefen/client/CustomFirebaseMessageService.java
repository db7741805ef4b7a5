/*
 * Firebase messaging service that keeps the push token and hands incoming data messages on. A
 * token is stored with a "google_" prefix both in the static deviceToken and in user preferences
 * under "google_token". It is sent to the server only when it differs from the stored value. Data
 * messages pass their "payload" value to NotificationReceiver.processFCMNotification; notification
 * bodies are only logged. getToken and initToken fill the token from memory, then preferences,
 * then Firebase, the first synchronously and the second through a completion listener.
 */
package com.seltanex.soltefen.client;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.IOException;

public class CustomFirebaseMessageService extends FirebaseMessagingService {

    private static final String TAG = "Firebase";
    @Override
    public void onNewToken(String s) {
        Log.e(TAG, "Refreshed token: " + s);

        sendRegistrationToServer(s);
    }

    public static String deviceToken;
    public void sendRegistrationToServer(String token) {
        // The in-memory token is refreshed even when the stored one already matches.
        deviceToken = "google_" + token;

        String currentToken = SharedPreferenceProvider.getInstance().getUserSP().getString("google_token", "");
        // Comparing against the saved value means a repeated token is not uploaded again; the
        // upload happens before the new value is saved.
        if(!deviceToken.equals(currentToken))
        {
            UserServerFactory.putPushToken(deviceToken);
            SharedPreferenceProvider.getInstance().putUserSPString("google_token", deviceToken);
        }
        subscribe();
    }

    public static void unsubscribe(){
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deleting the instance ID drops its tokens; a following onNewToken would go
                    // through sendRegistrationToServer again. An IOException is only printed.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void subscribe(){
    }

    /**
     * Called when message is received.
     * @param remoteMessage   Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            // Only the "payload" entry is forwarded; if it is absent the value is null and
            // processFCMNotification logs the empty message and returns.
            NotificationReceiver.processFCMNotification(remoteMessage.getData().get("payload"));
        }else{
            Log.e(TAG, "Message data is null");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Lookup order is memory, then preferences, then FirebaseInstanceId.getToken(), which can be
     * null. That last value is cached with the "google_" prefix.
     */
    public static String getToken(){
        if(TextUtils.isEmpty(deviceToken))
            deviceToken = SharedPreferenceProvider.getInstance().getUserSP().getString("google_token", "");
        if(TextUtils.isEmpty(deviceToken)) {
            String token = FirebaseInstanceId.getInstance().getToken();
            // A null token leaves deviceToken null, so the next call repeats the whole lookup.
            deviceToken = token == null ? null : "google_" + token;
            SharedPreferenceProvider.getInstance().putUserSPString("google_token", deviceToken);
        }

        return deviceToken;
    }

    /**
     * Asynchronous variant of getToken. On failure it only logs and deviceToken stays empty. On
     * success the token is cached with the "google_" prefix.
     */
    public static void initToken()
    {
        if(TextUtils.isEmpty(deviceToken))
            deviceToken = SharedPreferenceProvider.getInstance().getUserSP().getString("google_token", "");
        if(TextUtils.isEmpty(deviceToken)) {
            // The result arrives later, so a getToken call before completion still finds no token
            // in memory or preferences.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Firebase Messaging getInstanceId failed", task.getException());
                            return;
                        }

                        deviceToken = "google_" + task.getResult().getToken();
                        Log.e(TAG, "Firebase Messaging getInstanceId succeed : " + deviceToken);

                        // Cache the token
                        SharedPreferenceProvider.getInstance().putUserSPString("google_token", deviceToken);
                    });
        }
    }
}
