/*
 * Holds the number of shop orders still unpaid.
 */
package com.seltanex.soltefen.repository.server.model;

public class ShopUnpaidCount {
    public int unpaid_count;
}
