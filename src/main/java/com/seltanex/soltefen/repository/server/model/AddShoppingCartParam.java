/*
 * Nests variant, customizable item and quantity under one shopping_cart field, so a field-by-field
 * JSON serialization gives the shape in the comment below.
 */
package com.seltanex.soltefen.repository.server.model;

public class AddShoppingCartParam {
    //{"shopping_cart":{"variant_id":4871131,"customizable_id":80235560,"quantity":1}}
    public Param shopping_cart;

    public AddShoppingCartParam(long variant_id, long customizable_id, int quantity) {
        shopping_cart = new Param(variant_id, customizable_id, quantity);
    }

    /**
     * Private, so outside code cannot name this type; the outer constructor is its only creator.
     */
    private static class Param {
        public long variant_id;
        public long customizable_id;
        public int quantity;

        public Param(long variant_id, long customizable_id, int quantity) {
            this.variant_id = variant_id;
            this.customizable_id = customizable_id;
            this.quantity = quantity;
        }
    }
}
