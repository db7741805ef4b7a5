/*
 * Row for unrecognised notification types. It binds only what the base holder binds and replaces
 * the card click with a no-op.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

class NotifyUnknownVH extends NotifyBaseVH {

    NotifyUnknownVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);
    }

    // Unknown notifications are not clickable
    @Override
    @OnClick(R.id.layoutCard)
    void onClickCard(View view) {
    }
}
