/*
 * Derives single-letter section keys and filters country and contact lists by a query.
 * getSortLetter uses the first character of a name's full spelling from ChinesePinYinMap, and
 * getSortLetterBySortKey uses the first character of a sort key; both give "#" when that character
 * is not A to Z. search and searchContact build a new list in the input's order, leave the input
 * untouched and add each matching object once.
 */
package com.seltanex.soltefen.views.auth.login.area;

import android.text.TextUtils;

import com.seltanex.soltefen.models.PeopleSelectModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import velvenor.freedom.tools.ChinesePinYinMap;

/**
 * 获取国家名称排序
 * <p>
 * - 快速定位
 * - 搜索
 */
public class GetCountryNameSort {

    public String getSortLetter(String country) {
        if (country == null) {
            return "#";
        }

        // 取第一个首字符
        String letter = "#";
        // Only the first character of the full spelling counts: if it upper-cases to a letter A to
        // Z it becomes the key, and anything else, such as a digit, keeps "#".
        String c = ChinesePinYinMap.getFullPinyin(country).substring(0, 1).toUpperCase(Locale.CHINESE);
        if (!c.matches("[A-Z]")) {
        } else {
            letter = c.toUpperCase(Locale.CHINESE);
        }

        return letter;
    }

    public String getSortLetterBySortKey(String sortKey) {
        // Unlike getSortLetter, a null or blank key returns null rather than "#".
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }

        // 取第一个首字符
        String letter = "#";
        // The key is trimmed first, so " usa" gives "U", while "1usa" keeps "#".
        String c = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是不是A-Z
        if (!c.matches("[A-Z]")) {
            // nothing to do
        } else {
            letter = c.toUpperCase(Locale.CHINESE);
        }

        return letter;
    }

    public List<CountrySortModel> search(String query, List<CountrySortModel> allCountry) {
        List<CountrySortModel> mSortList = new ArrayList<>();

        // Queries starting with a digit, "+" or "/" are treated as dialing codes: hyphens and
        // spaces are stripped so "+1 684" matches a stored "+1-684", and the unchanged query is
        // also tried as a substring of the name.
        if (query.matches("^([0-9]|[/+]).*")) {
            String number = query.replaceAll("\\-|\\s", "");
            for (CountrySortModel model : allCountry) {
                if (model.simpleCountryNumber != null && model.countryName != null) {
                    boolean numberFound = model.simpleCountryNumber.contains(number);
                    boolean alreadyInList;
                    if (!numberFound) {
                        numberFound = model.countryName.contains(query);
                    }

                    if (numberFound) {
                        // contains relies on equals, which neither CountryModel nor
                        // CountrySortModel overrides, so only the same object appearing twice in
                        // allCountry is dropped.
                        alreadyInList = mSortList.contains(model);
                        if (!alreadyInList) {
                            mSortList.add(model);
                        }
                    }
                }
            }
        } else {

            // Other queries are compared case-insensitively with the name, then the sort key with
            // spaces removed, then the short and whole spellings, stopping at the first hit;
            // entries with a null number or name are skipped.
            for (CountrySortModel item : allCountry) {
                if (item.countryNumber != null && item.countryName != null) {
                    boolean nameFound = item.countryName.toLowerCase(Locale.CHINESE).contains(query.toLowerCase(Locale.CHINESE));
                    boolean alreadyInList;
                    if (!nameFound) {
                        nameFound = item.countrySortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(query.toLowerCase(Locale.CHINESE));
                    }
                    if (!nameFound) {
                        nameFound = item.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(query.toLowerCase(Locale.CHINESE));
                    }
                    if (!nameFound) {
                        nameFound = item.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(query.toLowerCase(Locale.CHINESE));
                    }
                    if (nameFound) {
                        alreadyInList = mSortList.contains(item);
                        if (!alreadyInList) {
                            mSortList.add(item);
                        }
                    }
                }
            }
        }

        return mSortList;
    }


    public List<PeopleSelectModel> searchContact(String query, List<PeopleSelectModel> allContacts) {
        List<PeopleSelectModel> mSortList = new ArrayList<>();

        // A query starting with a digit matches contacts whose email contains it; any other query
        // matches the name or the letter field.
        if (query.matches("^([0-9]).*")) {
            for (PeopleSelectModel model : allContacts) {
                if (!TextUtils.isEmpty(model.getEmail())) {
                    boolean numberFound = model.getEmail().contains(query);

                    if (numberFound) {
                        boolean alreadyInList = mSortList.contains(model);
                        if (!alreadyInList) {
                            mSortList.add(model);
                        }
                    }
                }
            }
        } else {

            for (PeopleSelectModel item : allContacts) {
                if (!TextUtils.isEmpty(item.getName())) {
                    boolean nameFound = item.getName().toLowerCase(Locale.CHINESE).contains(query.toLowerCase(Locale.CHINESE));
                    if (!nameFound) {
                        // Because spaces are removed and case is ignored, a one-letter query such
                        // as "a" also returns each contact whose letter is "A".
                        nameFound = item.letter.toLowerCase(Locale.CHINESE).replace(" ", "").contains(query.toLowerCase(Locale.CHINESE));
                    }
                    boolean alreadyInList;
                    if (nameFound) {
                        alreadyInList = mSortList.contains(item);
                        if (!alreadyInList) {
                            mSortList.add(item);
                        }
                    }
                }
            }
        }

        return mSortList;
    }
}
