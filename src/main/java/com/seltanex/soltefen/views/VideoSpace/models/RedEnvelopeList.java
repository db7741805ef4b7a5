/*
 * Holds one page of red envelope entries with the next page number, optional buttons, gift texts
 * and display flags. Buttons and dialogs nest: a button may carry a dialog, which holds its own
 * buttons.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

import java.math.BigDecimal;
import java.util.List;

public class RedEnvelopeList {
    public int next_page;
    public List<RedEnvelopeModel> list;

    public RedEnvelopeButton[] buttons;

    /**
     * Unless a value is given, the button stays hidden and the tips are shown.
     */
    public boolean show_button = false;
    public boolean show_tips = true;

    public static class RedEnvelopeButton {
        public String open_url;
        public String icon;
        public CustomDialog alert_dialog;
        public String button_description;
    }

    public static class CustomDialog {
        public String description;
        public String thumb;
        public RedEnvelopeButton[] buttons;
    }

    public BigDecimal gift_money;
    public String gift_vip_description;
    public String description;
    public boolean share_icon;
}
