/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.InvocationFuture;

/** Signs the IM account in and out. */
public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return NimCore.get().login(info);
    }

    public void logout() {
        NimCore.get().logout();
    }
}
