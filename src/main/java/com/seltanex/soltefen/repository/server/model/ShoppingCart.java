/*
 * Holds the cart's goods groups and whether they span more than one supplier.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class ShoppingCart {
    public List<OrderGoodsGroup> list;
    public boolean multi_supplier;
}
