/*
 * Collects purchase records in insertion order, starting from an empty list; addItem builds one
 * record from its arguments and appends it, keeping duplicates.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

import java.util.ArrayList;
import java.util.List;

public class ConsumeToServerList {
    public List<ConsumeToServer> receipts = new ArrayList<>();

    public void addItem(final long baby_id, final String productId, final List<String> upgradedProductIds, final String transactionId, final String receipt) {
        receipts.add(new ConsumeToServer(baby_id, productId, upgradedProductIds, transactionId, receipt));
    }
}
