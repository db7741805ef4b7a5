/*
 * Wraps a single public integer code passed to the constructor.
 */
package com.seltanex.soltefen.views.VideoSpace.dataModel;

public class GooglePurchaseStateChange {
    public int code;
    public GooglePurchaseStateChange(int code) {
        this.code = code;
    }
}
