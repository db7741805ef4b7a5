/*
 * Wraps a list of ADBean objects as one event; the constructor stores the passed list reference
 * itself.
 */
package com.seltanex.soltefen.views.home.MainHome.ad.event;

import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

import java.util.List;

public class ADHomeListGetEvent {
    public List<ADBean> ads;

    public ADHomeListGetEvent(List<ADBean> beans) {
        ads = beans;
    }
}
