/*
 * Finds the dialing code for the device's country: it takes the ISO country code from the SIM,
 * falls back to the configuration locale's country, and looks that up in the CountryCodes string
 * array.
 */
package com.seltanex.soltefen.views.auth.login.area;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.seltanex.soltefen.R;

public class CountryCodeUtil {


    /**
     * 通过 simcard 或者 system 获取 CountryZipCode.
     *
     * @param ctx the ctx
     * @return the country zip code
     */
    public static String GetCountryZipCode( Context ctx ) {
        String CountryID = "";
        String CountryZipCode = "";

        /**
         * 方法1，先跟进simcard获取
         */
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService( Context.TELEPHONY_SERVICE );
        CountryID = manager.getSimCountryIso().toUpperCase();
        if (TextUtils.isEmpty(CountryID)) {
            /**
             * 如果simcard不能获取国家代号则通过system获取
             */
            CountryID = ctx.getResources().getConfiguration().locale.getCountry();
        }
        String[] rl = ctx.getResources().getStringArray( R.array.CountryCodes );
        for( int i = 0; i < rl.length; i++ ) {
            // Each entry is split on commas with the code first and the country ID second; the
            // first entry whose trimmed ID equals ours wins, and "" is returned when none match.
            String[] g = rl[i].split( "," );
            if( g[1].trim().equals( CountryID.trim() ) ) {
                CountryZipCode = g[0];
                break;
            }
        }
        return CountryZipCode;


    }
}
