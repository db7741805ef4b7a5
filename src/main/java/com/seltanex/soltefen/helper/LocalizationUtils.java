/*
 * Decides once, when the class loads, whether the app should force a UI language, and applies that
 * language to contexts passed through initLanguage. The choice depends on FeatureConfig.isOversea
 * and on the language in the application's current configuration, which the language checks also
 * read. The remaining methods build relationship titles from string resources and tidy English
 * possessives through maybeDealEnglishSS.
 */
package com.seltanex.soltefen.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.IMember;

import java.util.Locale;

public class LocalizationUtils {
    private static String forceLanguage;
    static {
        // Runs when the class is first used, so a later language change leaves forceLanguage as it
        // was. It stays null when the device already uses the edition's language. With isOversea
        // returning false, a non-Chinese device gets "zh".
        if(FeatureConfig.isOversea()) {
            if(isChinese()) {
                // 海外版，强制英文
                forceLanguage = "en";
            }
        }else {
            if(!isChinese()) {
                // 非海外版，如果用户机器非中文则强制中文
                forceLanguage = "zh";
            }
        }
    }

    public static String getCurrentLanguage() {
        String currentLanguage = "";
        // Android N and later expose a locale list, whose first entry is the primary language.
        // Older versions have only the single locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            currentLanguage = SolteFenApplication.getInstance().getResources().getConfiguration().getLocales().get(0).getLanguage();
        }
        else{
            currentLanguage = SolteFenApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        }
        return currentLanguage;
    }

    public static Context initLanguage(Context context) {
        // When no language is forced, or the current language already matches, the same context is
        // returned unchanged.
        if(forceLanguage == null || forceLanguage.equals(getCurrentLanguage()))
            return context;

        // From N onward, the forced locale goes into a new configuration context that is returned,
        // and it also becomes the default LocaleList. Before N, the shared app resources are
        // updated in place and the original context is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources resources = context.getResources();
            Locale locale = new Locale(forceLanguage);
            //仅设置语言
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context = context.createConfigurationContext(config);
        } else {
            Resources resources = ResourceUtils.getResource();
            Locale locale = new Locale(forceLanguage);
            Locale.setDefault(locale);
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return context;
    }

    public static boolean isEnglish() {
        return getCurrentLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage());
    }

    public static boolean isFrance() {
        return getCurrentLanguage().equalsIgnoreCase(Locale.FRANCE.getLanguage());
    }

    public static boolean isKorea() {
        return getCurrentLanguage().equalsIgnoreCase(Locale.KOREA.getLanguage());
    }

    public static boolean isJapanese() {
        return getCurrentLanguage().equalsIgnoreCase(Locale.JAPANESE.getLanguage());
    }
    public static boolean isGerman() {
        return getCurrentLanguage().equalsIgnoreCase(Locale.GERMAN.getLanguage());
    }

    public static boolean isChinese() {
        return getCurrentLanguage().equalsIgnoreCase(Locale.CHINESE.getLanguage());
    }

    public static boolean isChineseUI() {
        // Returns true regardless of the device language or any forced language.
        return true;
    }

    public static String maybeDealEnglishSS(String text) {
        // In English, the extra s after a plural possessive is dropped: "Chris's" becomes
        // "Chris'". Every "s's" in the text is changed, not only those in names.
        if(text != null && isEnglish()) {
            text = text.replace("s's", "s'");
        }
        return text;
    }

    public static String getSettingRelationTitle(IMember who, IMember me) {
        String title = "";
        // Picks the title from who and me. When both are null, the baby string fills you_are_whos.
        // When who is another member and me is also another member, who_is_whos is used. When who
        // is another member and me is null or myself, who_is_your is used. Otherwise, me's display
        // name fills you_are_whos.
        if(who == null && me == null) {
            title = maybeDealEnglishSS(Global.getString(R.string.you_are_whos, Global.getString(R.string.baby)));
        }else if(who != null && !who.isMyself()){
            if(me != null && !me.isMyself()){
                title = maybeDealEnglishSS(Global.getString(R.string.who_is_whos, who.getMName(), me.getMDisplayName()));
            }else {
                title = maybeDealEnglishSS(Global.getString(R.string.who_is_your, who.getMName()));
            }
        }else {
            title = maybeDealEnglishSS(Global.getString(R.string.you_are_whos, me.getMDisplayName()));
        }

        return maybeDealEnglishSS(title);
    }

    public static String concatSomethingOfSomebody(String sth, String sb) {
        // Formats sth_of_sb with the thing first and the owner second, then applies the English
        // possessive fix.
        return maybeDealEnglishSS(ResourceUtils.getString(R.string.sth_of_sb, sth, sb));
    }

    public static String concatSomethingOfSomebody(int textResId, String sb) {
        return concatSomethingOfSomebody(ResourceUtils.getString(textResId), sb);
    }
}
