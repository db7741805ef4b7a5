/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** Profiles of IM accounts. */
public class UserService {
    /** The cached profile, or null while it is being fetched from the relay. */
    public NimUserInfo getUserInfo(String account) {
        return NimCore.get().userInfo(account);
    }
}
