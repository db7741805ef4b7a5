package com.seltanex.soltefen.repository.server.model;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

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

    public String getNameAndPrice() {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // The symbol follows the device locale, not any field here. "#.##" gives 12.5 for 12.50
        // and 10 for 10.0.
        return String.format("%1$s %2$s%3$s", name, Currency.getInstance(Locale.getDefault()).getSymbol(), decimalFormat.format(price));
    }
}
