package com.seltanex.soltefen.views.notification.view;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;

/**
 * Builds the hints the app raises itself (not read from the server) for THHintManager's local
 * list: notifications switched off, which opens the app's system settings, and a chat connection
 * problem, which only tells the given text.
 */
public class LocalNotiHintFactory {
    public static final int HINT_NOTIFICATION_PERMISSION = 2003;
    public static final int HINT_IM_EXCEPTION = 2004;

    private final int mType;
    private final String mDesc;

    public LocalNotiHintFactory(int type) {
        this(type, null);
    }

    public LocalNotiHintFactory(int type, String desc) {
        mType = type;
        mDesc = desc;
    }

    /**
     * @return the hint, or null for an unknown type
     */
    public NotificationHintDTO createHint() {
        NotificationHintDTO dto = new NotificationHintDTO();
        dto.id = String.valueOf(mType);
        dto.is_local = true;
        dto.persistent = true;
        switch (mType) {
            case HINT_NOTIFICATION_PERMISSION:
                dto.message = Global.getString(R.string.chat_msg_notification_permission_tip);
                dto.button_name = Global.getString(R.string.chat_msg_notification_permission_op);
                dto.iconResID = R.drawable.notification_icon;
                dto.path = SwitchToUriHelper.SCHEME_SETTING + "://" + SwitchToUriHelper.SETTING_NOTIFICATION;
                return dto;
            case HINT_IM_EXCEPTION:
                dto.message = mDesc;
                dto.iconResID = R.drawable.icon_notification_bar_upload_failed;
                dto.hideArrow = true;
                return dto;
            default:
                return null;
        }
    }
}
