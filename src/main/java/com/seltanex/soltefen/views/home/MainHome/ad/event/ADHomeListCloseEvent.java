/*
 * Carries the one ADBean that a close applies to, so subscribers receive that ad itself.
 */
package com.seltanex.soltefen.views.home.MainHome.ad.event;

import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

public class ADHomeListCloseEvent {
    public ADBean ad;

    public ADHomeListCloseEvent(ADBean bean) {
        ad = bean;
    }
}
