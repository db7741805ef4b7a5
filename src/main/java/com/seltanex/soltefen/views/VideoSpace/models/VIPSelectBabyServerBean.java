/*
 * Holds VIP binding counts and the babies split by VIP status; vip_expiration is in seconds and is
 * multiplied by 1000 to give milliseconds before it is formatted or compared with the current
 * time.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;

import java.util.List;

public class VIPSelectBabyServerBean {
    public long vip_expiration;
    public int all_vip_counts;
    public int left_vip_counts;
    public List<Baby> vip_babies;
    public List<Baby> non_vip_babies;

    public String getVIPExpirationFormat() {
        return DateHelper.getYYYYMMDDFormat(vip_expiration * 1000);
    }

    public boolean isVIPExpiration() {
        return System.currentTimeMillis() > vip_expiration * 1000;
    }
}
