/*
 * Wraps a list of order parameters, keeping the given list reference.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class CreateOrderParamList {
    public List<CreateOrderParams> list;

    public CreateOrderParamList(List<CreateOrderParams> l) {
        list = l;
    }
}
