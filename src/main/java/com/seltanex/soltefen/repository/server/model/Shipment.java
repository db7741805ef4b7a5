/*
 * Names one item to ship: the customised item, its variant, the quantity and the destination
 * address id.
 */
package com.seltanex.soltefen.repository.server.model;

public class Shipment {
    public long customizable_id;
    public long variant_id;
    public int quantity;
    public String address_id;
}
