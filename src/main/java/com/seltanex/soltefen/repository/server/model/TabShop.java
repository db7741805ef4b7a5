/*
 * Lists products, which Gson reads from the field named optimization.
 */
package com.seltanex.soltefen.repository.server.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabShop {
    @SerializedName("optimization")
    public List<Product> choices;
}
