/*
 * Event object carrying only the id of an order whose state has changed.
 */
package com.seltanex.soltefen.views.shop.order.manage.event;

public class OrderStateChangedEvent {

    public long orderId;

    public OrderStateChangedEvent(long orderId) {
        this.orderId = orderId;
    }
}
