/*
 * Adds to CountryModel the section letter that the adapter and comparator use, and a spelling
 * token that search matches; the token starts empty.
 */
package com.seltanex.soltefen.views.auth.login.area;

/**
 * 国家排序model
 */
public class CountrySortModel extends CountryModel {
    public String sortLetters;
    public CountrySortToken sortToken = new CountrySortToken();

    public CountrySortModel(String countryName, String countryNumber, String countrySortKey) {
        super(countryName, countryNumber, countrySortKey);
    }
}
