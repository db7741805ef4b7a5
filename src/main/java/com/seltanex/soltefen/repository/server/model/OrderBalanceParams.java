/*
 * Nests the use_balance flag and balance_baby_id inside a single field named order. The
 * constructor sets the values once, and the nested class is private with no accessors.
 */
package com.seltanex.soltefen.repository.server.model;

public class OrderBalanceParams {

    BalanceSwitch order;

    public OrderBalanceParams(boolean use_balance, long balance_baby_id) {
        order = new BalanceSwitch(use_balance, balance_baby_id);
    }

    private static class BalanceSwitch {
        boolean use_balance;
        long balance_baby_id;

        BalanceSwitch(boolean use_balance, long balance_baby_id) {
            this.use_balance = use_balance;
            this.balance_baby_id = balance_baby_id;
        }
    }
}
