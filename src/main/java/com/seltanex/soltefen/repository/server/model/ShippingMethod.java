package com.seltanex.soltefen.repository.server.model;

import com.google.gson.annotations.SerializedName;
import com.seltanex.soltefen.helper.StringHelper;

public class ShippingMethod {
    public int id;
    public String code;
    public String company_code;
    public String name;
    /**
     * The JSON key "default" is a Java keyword, so it is mapped to primary.
     */
    @SerializedName("default")
    public boolean primary;
    public float price;

    public String getNameAndPrice(String currency) {
        // In the order's currency, as its goods are written: 12.5 for 12.50 and 10 for 10.0.
        return String.format("%1$s %2$s", name, StringHelper.formatCurrency(currency, price));
    }
}
