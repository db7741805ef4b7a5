/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk;

/** Connection state of the IM account. */
public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, NET_BROKEN, PWD_ERROR, KICKOUT
}
