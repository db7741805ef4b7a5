/*
 * Wraps a list of banners using the ShopBanner from the models package, not the ShopBanner in this
 * package.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class ShopBannerServerBean {
    public List<com.seltanex.soltefen.models.ShopBanner> list;
}
