/*
 * Event that wraps a single ShopBanner reference, stored exactly as passed with no null check.
 */
package com.seltanex.soltefen.views.home.list.beans.eventbus;

import com.seltanex.soltefen.models.ShopBanner;

public class HomeListShopBannerEvent {

    public HomeListShopBannerEvent(ShopBanner banner) {
        this.banner = banner;
    }

    public ShopBanner banner;
}
