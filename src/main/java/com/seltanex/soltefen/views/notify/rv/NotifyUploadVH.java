/*
 * Binds an upload notification row with up to two feed events, newest first, and a "view details"
 * link. setData hides both event views, sorts the model's feed list in place by capture time
 * descending, and fills one or two views from the head of that list. A tap on the mask layer is
 * routed to the base card click.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.notify.model.NotifyVM;
import com.seltanex.soltefen.views.notify.widget.NotifyEventView;

import java.util.Collections;

class NotifyUploadVH extends NotifyBaseVH {

    @BindView(R.id.vEvent1)
    NotifyEventView vEvent1;
    @BindView(R.id.vEvent2)
    NotifyEventView vEvent2;
    @BindView(R.id.tvViewDetails)
    View tvViewDetails;

    NotifyUploadVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);

        boolean showDate = showDateThanAge();
        // Both are hidden first so a recycled holder does not keep events from a previous item.
        vEvent1.setVisibility(View.GONE);
        vEvent2.setVisibility(View.GONE);
        if(vm.model.user_feeds != null && vm.model.user_feeds.size() > 0) {
            // Newest first
            Collections.sort(vm.model.user_feeds, (bean, bean2) -> {
                if(bean.taken_at_gmt == bean2.taken_at_gmt) {
                    return 0;
                }
                if(bean.taken_at_gmt > bean2.taken_at_gmt) {
                    return -1;
                }
                return 1;
            });
            vEvent1.setVisibility(View.VISIBLE);
            vEvent1.setCollapseSize(3);
            vEvent1.setShowDateThanAge(showDate);
            vEvent1.setData(vm.model.user_feeds.get(0));
            if(vm.model.user_feeds.size() > 1) {
                vEvent2.setVisibility(View.VISIBLE);
                vEvent2.setCollapseSize(3);
                vEvent2.setShowDateThanAge(showDate);
                vEvent2.setData(vm.model.user_feeds.get(1));
            }
        }

        tvViewDetails.setVisibility(View.GONE);
        String url = vm.model.open_url;
        // Example: an open_url of "a,b,c" splits into 3 parts, so the link shows, while "a,b" has
        // only 2 parts and keeps it hidden.
        if(!TextUtils.isEmpty(vm.model.open_url) && url.split(",").length > 2) {
            tvViewDetails.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.layoutMask)
    void onClickMask(View view) {
        onClickCard(view);
    }
}
