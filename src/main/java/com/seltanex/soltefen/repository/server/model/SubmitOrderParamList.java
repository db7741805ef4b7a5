/*
 * Bundles the shipments to create with the cart ids they come from. The constructor stores both
 * lists as given, without copying them.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class SubmitOrderParamList {
    public List<CreateOrderParams> shipments;
    public List<Long> shopping_cart_ids;

    public SubmitOrderParamList(List<CreateOrderParams> shipments, List<Long> shopping_cart_ids) {
        this.shipments = shipments;
        this.shopping_cart_ids = shopping_cart_ids;
    }
}
