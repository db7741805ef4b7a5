package com.soltefen.emojikeyboardlibrary;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int emoji_delete_btn = 2131363142;
        public static final int emoji_keyboard_delete_btn = 2131363143;
        public static final int emoji_keyboard_rv = 2131363144;
        public static final int emoji_keyboard_test_ET = 2131363145;
        public static final int emoji_keyboard_text_btn = 2131363146;
        public static final int emoji_keyboard_tv = 2131363147;
        public static final int emoji_keyboard_view = 2131363148;
        public static final int emoji_keyboard_vp = 2131363149;
        public static final int emoji_send_btn = 2131363150;
        public static final int emoji_vp = 2131363151;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_emoji_keyboard_test = 2131558478;
        public static final int emoji_keyboard_view = 2131558800;
        public static final int emoji_single_recycler_view = 2131558801;
        public static final int emoji_view = 2131558802;
        public static final int framgnet_emoji_keyboard = 2131558855;
        public static final int item_emoji_keyboard = 2131559001;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int keyboard_btn_delete = 2131689610;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886402;
        public static final int send = 2131888032;

        private string() {
        }
    }
}
