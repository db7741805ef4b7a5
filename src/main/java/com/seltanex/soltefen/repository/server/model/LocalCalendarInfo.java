/*
 * Groups local calendar state: type and date strings, position holders, variant id, calendar
 * infos, template, shared flag, float matrices and order info.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;

public class LocalCalendarInfo {

    public String type;
    public String makingDate;
    public String fromDate;
    public PosHolder[] holders;
    public long variantId;
    public CalendarInfo[] calendarInfos;
    public AlbumTemplate template;
    public boolean shared;
    public float[][] matrixes;
    public ShopOrderInfo orderInfo;
}
