/*
 * Groups VIP plans by tier under detail; each plan has display texts and a list of VideoPriceModel
 * prices.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class VIPPackage {
    public VIPPackageDetail detail;

    public static class VIPPackagePlan{
        public String title;
        public String content;
        public String description;
        public String button;
        public List<VideoPriceModel> plan;
    }

    /**
     * Any tier field left unset stays null.
     */
    public static class VIPPackageDetail{
        public VIPPackagePlan standard;
        public VIPPackagePlan premium;
        public VIPPackagePlan luxurious;

        public VIPPackagePlan vip_subscription;
        public VIPPackagePlan vip_consumable;
    }
}
