/*
 * Wraps a list of shop banners under one list field.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class BirthdayCollectionBannerBean {
    public List<com.seltanex.soltefen.models.ShopBanner> list;
}
