/*
 * Maps album permission role strings and privacy scope strings to localized titles and
 * descriptions. The boolean role checks ignore case, but the switch-based lookups need the exact
 * lowercase constant. Every lookup falls back to a default text when the value is unknown.
 */
package com.seltanex.soltefen.models.base;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.LocalizationUtils;

public class Role {

    public static final String ROLE_MANAGER         = "can_manage";
    public static final String ROLE_UPLOADER        = "can_upload";
    public static final String ROLE_VIEWER          = "can_view";
    public static final String ROLE_VIEWER_LATEST   = "can_view_latest";
    public static final String ROLE_NOT_VIEWER      = "cannot_view";

    public static boolean isManager(String role){
        return ROLE_MANAGER.equalsIgnoreCase(role);
    }

    public static boolean isUploader(String role){
        return ROLE_UPLOADER.equalsIgnoreCase(role);
    }

    /**
     * Matches only "can_view"; "can_view_latest" gives false.
     */
    public static boolean isReader(String role){
        return ROLE_VIEWER.equalsIgnoreCase(role);
    }

    /**
     * A null role gives "". A role that matches no case, including one with different letter case,
     * keeps the uploader title chosen before the switch.
     */
    public static String getRole(String role){
        if(role == null)
            return "";
        String result = Global.getString(R.string.setting_permission_album_sub_title_1);
        switch (role){
            case Role.ROLE_MANAGER:
                result = Global.getString(R.string.admin);
                break;
            case Role.ROLE_UPLOADER:
                result = Global.getString(R.string.setting_permission_album_sub_title_1);
                break;
            case Role.ROLE_NOT_VIEWER:
                result = Global.getString(R.string.role_reader_str_no_permission);
                break;
            case Role.ROLE_VIEWER_LATEST:
                result = Global.getString(R.string.setting_permission_album_sub_title_3);
                break;
            case Role.ROLE_VIEWER:
                result = Global.getString(R.string.setting_permission_album_sub_title_2);
                break;
        }

        return result;
    }

    /**
     * Same shape as getRole: null gives "" and an unmatched role falls back to the
     * can_upload_album text. The uploader and viewer texts embed babyName through
     * LocalizationUtils.
     */
    public static String getPermissionDescWithRole(String role, String babyName){
        if(role == null)
            return "";

        String result = Global.getString(R.string.can_upload_album);

        switch (role){
            case Role.ROLE_MANAGER:
                result = Global.getString(R.string.setting_permission_admin_desc);
                break;
            case Role.ROLE_UPLOADER:
                result = Global.getString(R.string.setting_permission_album_sub_desc_1, LocalizationUtils.concatSomethingOfSomebody(R.string.photos, babyName));
                break;
            case Role.ROLE_NOT_VIEWER:
                result = Global.getString(R.string.can_not_album);
                break;
            case Role.ROLE_VIEWER_LATEST:
                result = Global.getString(R.string.setting_permission_album_sub_desc_3, LocalizationUtils.concatSomethingOfSomebody(R.string.photos, babyName));
                break;
            case Role.ROLE_VIEWER:
                result = Global.getString(R.string.setting_permission_album_sub_desc_2, LocalizationUtils.concatSomethingOfSomebody(R.string.photos, babyName));
                break;
        }

        return result;
    }

    /**
     * An empty or null scope is treated as "private". Any scope other than "private" or "myself"
     * gets the shared texts in the default branch. The two-element array always has the title at
     * index 0 and the description at index 1.
     */
    public static String[] getPrivacyScope(String privacyScope){//return 0:title; 1:desc;
        if(TextUtils.isEmpty(privacyScope))
            privacyScope = "private";

        switch (privacyScope){
            case "private":
                return new String[]{Global.getString(R.string.rdo_visibility_private), Global.getString(R.string.chat_msg_group_select_all)};
            case "myself":
                return new String[]{Global.getString(R.string.rdo_visibility_myself), Global.getString(R.string.visible_to_me)};
            default:
                return new String[]{Global.getString(R.string.me_and_others_can_see2), Global.getString(R.string.family_part_can_see_tips)};
        }
    }

}
