/*
 * Holds a list of cart item ids that starts empty, so callers can add to it without a null check.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartItemIds {
    public List<Long> ids = new ArrayList<>();
}
