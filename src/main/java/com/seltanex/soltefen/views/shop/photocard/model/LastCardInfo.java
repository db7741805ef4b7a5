/*
 * Keeps, as public fields, per-slot arrays for photos, filters, positions, matrices and texts,
 * plus a making date and order info; init must run before any array is used.
 */
package com.seltanex.soltefen.views.shop.photocard.model;

import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;

/**
 * 记录上次制作的实体对象
 */
public class LastCardInfo {

    public Photo[] photos;
    public String[] filters;
    public PosHolder[] posHolders;
    public float[][] matrixes;
    public String[] texts;

    public String makingDate;
    public ShopOrderInfo orderInfo;

    public void init(int length) {
        photos = new Photo[length];
        filters = new String[length];
        posHolders = new PosHolder[length];
        // Only the outer array is created, so each slot's float[] stays null until something
        // assigns it.
        matrixes = new float[length][];
        texts = new String[length];
    }

}
