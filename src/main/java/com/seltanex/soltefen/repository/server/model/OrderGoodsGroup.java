/*
 * Groups order items with their shipping methods and a supplier name.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class OrderGoodsGroup {
    public List<OrderGoods> items;
    public List<ShippingMethod> shipping_methods;
    public String supplier_name;
}
