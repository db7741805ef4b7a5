/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Entry point: init once per process, then getService for each service. */
public final class NIMClient {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private NIMClient() {
    }

    /** A non-null info signs in at once with that account. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCore.init(context, options);
        if (info != null) {
            NimCore.get().login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) services.computeIfAbsent(clazz, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + c, e);
            }
        });
    }

    /** Turns the status bar notifications of incoming messages on or off. */
    public static void toggleNotification(boolean on) {
        NimCore.get().notificationOn = on;
    }
}
