/*
 * Pairs a list of goods groups with a list of order addresses.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class OrderWithAddresses {
    public List<OrderGoodsGroup> creator;
    public List<OrderAddress> addresses;
}
