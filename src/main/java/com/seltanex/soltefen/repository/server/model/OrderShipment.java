/*
 * Holds an array of Shipment entries for an order.
 */
package com.seltanex.soltefen.repository.server.model;

public class OrderShipment {
    public Shipment[] shipments;
}
