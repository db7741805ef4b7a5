/*
 * Converts the NIM SDK's user record for an account into the app's User model, copying the display
 * name, account and avatar. It returns null when the SDK's getUserInfo yields nothing for that
 * account.
 */
package com.seltanex.soltefen.views.im;

import com.seltanex.soltefen.models.User;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class THNimHelper {

    private static final String TAG = "THNimHelper";

    public static User getNimUserInfo(String im_username){
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(im_username);
        if(userInfo != null){
            User user = new User();
            // Only these three fields are filled; every other User field keeps whatever new User()
            // gives it.
            user.name = userInfo.getName();
            user.im_username = userInfo.getAccount();
            user.profile_picture = userInfo.getAvatar();

            return user;
        }
        return null;
    }
}
