/*
 * Holds one country's name, dialing code, sort key and photo, plus the code with hyphens and
 * whitespace removed for number search.
 */
package com.seltanex.soltefen.views.auth.login.area;

import android.graphics.drawable.Drawable;

/**
 * 国家model
 */
public class CountryModel {
    public String countryName;
    public String countryNumber;
    public String simpleCountryNumber;
    public String countrySortKey;
    public Drawable contactPhoto;

    public CountryModel(String countryName, String countryCode, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryCode;
        this.countrySortKey = countrySortKey;
        if (countryCode != null) {
            // Example: "+1-684" is stored as "+1684"; a null code leaves this field null.
            this.simpleCountryNumber = countryCode.replaceAll("\\-|\\s", "");
        }
    }
}
