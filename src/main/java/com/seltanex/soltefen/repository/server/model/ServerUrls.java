/*
 * Holds server addresses and feature settings for one area, with a separate cursor into each of
 * the api, token and log address lists. Each getServer...Url() returns the entry at its cursor,
 * and each getNext...() first moves that cursor on by one. Once a cursor passes the end of its
 * list, the built-in default comes back from then on, because nothing in this class moves a cursor
 * back. init() hands the object to the network helper and to global state.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ServerUrls {
    private int mServerAPIUrlIndex = 0;
    private int mServerTokenUrlIndex = 0;
    private int mServerLogUrlIndex = 0;

    public String area;
    public String one_step_sdk;
    public String push_service;//推送服务。
    public String[] api;
    public String[] shop;
    public String[] token;
    public String[] log;
    public String[] stats;//数据化平台地址。
    public String[] web;
    public String account_region;//手机注册登录账户所在地。

    public S3ViewCookie cloudfront_cookies;
    public HashMap<String, String> accelerate_domains;
    public ArrayList<String> domain_list;
    public int bind_phone_dialog_notify_days;
    public boolean tag_switch;
    public boolean shop_entry;
    public boolean tag_share;
    public List<String> topics;

    public Date vip_start_time;

    public CDNUrls cdns;

    public void init() {

        // When nothing has been saved, the stored area falls back to the area string from
        // resources, so a fresh install compares against that value.
        String UPDATE_AREA_HELLOAREA = SharedPreferenceProvider.getInstance().getBoostSP().getString("UPDATE_AREA_HELLOarea", StringHelper.getString4Res(R.string.url_area));
        // These settings become the helper's active URLs only when their area matches the stored
        // one or no area came with them. The current time is passed to setUpdateAreaWithHello() in
        // either case.
        if(UPDATE_AREA_HELLOAREA.equals(area) || area == null)
        {
            THNetworkHelper.setServerUrls(this);
        }
        THNetworkHelper.setUpdateAreaWithHello(System.currentTimeMillis());

        // A null vip_start_time leaves the global value as it was.
        if(vip_start_time != null) {
            Global.setVipStartTime(vip_start_time);
        }

        // The map is shared by reference, and a null map is stored as is.
        GlobalData.gViewAccMap = accelerate_domains;
    }

    public String getServerAPIUrl() {
        if(api == null || mServerAPIUrlIndex >= api.length) {
            return THNetworkHelper.DEFAULT_API_URL;
        }

        return api[mServerAPIUrlIndex];
    }

    public String getNextServerAPIUrl() {
        mServerAPIUrlIndex += 1;
        return getServerAPIUrl();
    }

    public String getServerTokenUrl() {
        if(token == null || mServerTokenUrlIndex >= token.length) {
            return THNetworkHelper.DEFAULT_TOKEN_URL;
        }

        return token[mServerTokenUrlIndex];
    }

    public String getNextServerTokenUrl() {
        mServerTokenUrlIndex += 1;
        return getServerTokenUrl();
    }

    public String getServerLogUrl() {
        if(log == null || mServerLogUrlIndex >= log.length)
        {
            return StringHelper.getString4Res(R.string.url_log);
        }

        return log[mServerLogUrlIndex];
    }

    public String getNextServerLogUrl() {
        mServerLogUrlIndex += 1;
        return getServerLogUrl();
    }

    public String[] getServerStatsUrls() {
        // An empty array counts as missing, so callers always get at least one stats address.
        if (stats == null || stats.length < 1) {
            return new String[]{StringHelper.getString4Res(R.string.url_statistics)};
        }
        return stats;
    }

    public String getArea()
    {
        return area;
    }

    public void saveTagConfig() {
        SharedPreferenceProvider.getInstance().putAppSPBoolean("tag_switch", tag_switch);
    }
}
