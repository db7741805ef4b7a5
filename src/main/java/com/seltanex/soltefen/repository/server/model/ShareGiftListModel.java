/*
 * Holds a tip text and the list of gifts offered for sharing.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class ShareGiftListModel {
    public String tips;
    public List<ShareGiftModel> list;
}
