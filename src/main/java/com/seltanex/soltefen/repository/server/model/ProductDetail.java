/*
 * Adds an array of product images to the fields inherited from Product.
 */
package com.seltanex.soltefen.repository.server.model;

public class ProductDetail extends Product {
    public ProductImage[] images;
}
