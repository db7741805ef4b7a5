/*
 * Describes one gift by id, name, price with its currency, and image.
 */
package com.seltanex.soltefen.repository.server.model;

public class ShareGiftModel {
    public long id;
    public String name;
    public int price;
    public String currency;
    public String image;
}
