/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.InvocationFuture;

/** The black list: the relay refuses messages from accounts the receiver has blacklisted (code 7101). */
public class FriendService {
    public boolean isInBlackList(String account) {
        return NimCore.get().blacklist.contains(account);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        return NimCore.get().setBlacklisted(account, true);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        return NimCore.get().setBlacklisted(account, false);
    }
}
