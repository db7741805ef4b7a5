/*
 * Wraps a single OrderAddress in an object whose only field is named address.
 */
package com.seltanex.soltefen.repository.server.model;

public class OrderAddressParam {
    public OrderAddress address;
    public OrderAddressParam(OrderAddress address){
        this.address = address;
    }
}
