/*
 * Describes one shop banner with its category and product, plus a Config that says whether it can
 * be clicked and where it leads.
 */
package com.seltanex.soltefen.repository.server.model;

public class ShopBanner {
    public String banner;
    public String category;
    public Product product;
    public Config config;

    public static class Config {
        public boolean clickable;
        public String url;
    }
}
