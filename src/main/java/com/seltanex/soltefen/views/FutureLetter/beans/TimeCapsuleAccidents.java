/*
 * Plain data holder of public fields, filled from outside, for the letter pages. It groups list
 * and empty-page banners, insurance rule amounts and texts, save-page invite texts with a button,
 * and receiver-page tips. It has no logic; FamilyLetterCollectionServerBean reads the banners.
 */
package com.seltanex.soltefen.views.FutureLetter.beans;

public class TimeCapsuleAccidents {
    public Banner list_page;
    public Banner blank_page;
    public InsuranceRule insurance_rule;
    public SavePage save_page;
    public ReceiverPage receiver_page;

    /**
     * Shared by list_page and blank_page. The server bean reads the two description fields only
     * from list_page.
     */
    public static class Banner {
        public int width;
        public int height;
        public String picture;
        public String open_url;
        public String accident_description;
        public String normal_descriptiion;
    }

    public static class InsuranceRule {
        public int total_amount;
        public int person_amount;
        public int pet_amount;
        public int time_range;
        public String description;
        public String detail_content;
        public String invite_tips;
    }

    public static class SavePage{
        public String invite_title;
        public String invite_content;
        public Button more_button;
        public String save_success;
    }

    /**
     * Label and target url for the save page's more_button.
     */
    public static class Button{
        public String name;
        public String open_url;
    }

    public static class ReceiverPage{
        public String tips;
    }
}
