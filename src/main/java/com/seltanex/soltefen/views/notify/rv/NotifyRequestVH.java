/*
 * Request notification row that adds nothing to the base holder; setData only delegates to super.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;

import com.seltanex.soltefen.views.notify.model.NotifyVM;

class NotifyRequestVH extends NotifyBaseVH {

    NotifyRequestVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);
    }
}
