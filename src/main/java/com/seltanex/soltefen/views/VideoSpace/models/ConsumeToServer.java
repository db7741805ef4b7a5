/*
 * Holds one purchase record: a baby id, the bought product, any upgraded product ids, the
 * transaction id and the receipt text. The constructor copies each argument into its matching
 * public field.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

import java.util.List;

public class ConsumeToServer {
    public long baby_id;
    public String product_id;
    public List<String> upgrade_product_ids;
    public String transaction_id;
    public String receipt;

    public ConsumeToServer(long baby_id, String productId, List<String> upgradedProductIds, String transactionId, String receipt) {
        this.baby_id = baby_id;
        this.product_id = productId;
        this.upgrade_product_ids = upgradedProductIds;
        this.transaction_id = transactionId;
        this.receipt = receipt;
    }
}
