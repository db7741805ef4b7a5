/*
 * Wraps one discount offer object; its only logic is the isOversea check.
 */
package com.seltanex.soltefen.repository.server.model;

import android.text.TextUtils;

public class VIPDiscountServerBean {
    public VIPDiscountBean discount;

    public static class VIPDiscountBean {
        public long baby_id;
        public String discount_product_id;
        public String normal_product_id;
        public String open_url;
        public String normal_price;
        public String description;
        public String discount_price;

        /**
         * True only when a discount product id exists and both price strings are empty or null;
         * e.g. a product id with normal_price "9.99" gives false.
         */
        public boolean isOversea(){
            return !TextUtils.isEmpty(discount_product_id)
                    && TextUtils.isEmpty(normal_price)
                    && TextUtils.isEmpty(discount_price);
        }
    }
}
