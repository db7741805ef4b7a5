/*
 * Base row holder shared by the notification rows. It binds optional title and time views, stores
 * the current NotifyVM, and offers lookups for the baby, the first moment and the related user
 * that subclasses use in their setData overrides. Subclasses must call super.setData first, since
 * vm is set there and the helpers read it. Tapping the optional card opens the notification's
 * open_url.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

import java.util.Date;

class NotifyBaseVH extends RecyclerView.ViewHolder {
    @Nullable @BindView(R.id.tvTitle) TextView   tvTitle;
    @Nullable @BindView(R.id.tvTime)  TextView   tvTime;
    /**
     * Stays null until the first setData; getBaby, getMoment and getWithUser dereference it.
     */
    protected NotifyVM vm;

    public NotifyBaseVH(View itemView) {
        super(itemView);
        // ButterKnife picks the binding class for the runtime subclass, so subclass fields are
        // bound by this call too.
        ButterKnife.bind(this, itemView);
    }

    void setData(NotifyVM vm) {
        this.vm = vm;
        // Title and time are optional views, so layouts without them skip these steps.
        if (tvTitle != null) {
            tvTitle.setText(vm.model.msg);
        }
        if (tvTime != null) {
            // model.time is in seconds, so 1000 becomes 1000000 ms. The L literal keeps the
            // multiplication in long arithmetic.
            tvTime.setText(
                    DateHelper.prettifyDate(new Date(vm.model.time * 1000L), true)
            );
        }
    }

    /**
     * Looks up the member by the notification's baby_id. The result may be null, and callers check
     * for that.
     */
    protected IMember getBaby() {
        return MemberProvider.getInstance().getMemberByBabyId(vm.model.baby_id);
    }

    /**
     * Returns the first moment after calling its init, or null for a null or empty list. init runs
     * again on each call.
     */
    protected NMoment getMoment() {
        NMoment moment = null;
        if (vm.model.moments != null && !vm.model.moments.isEmpty()) {
            moment = vm.model.moments.get(0);
            moment.init();
        }
        return moment;
    }

    /**
     * True when no baby is found, or the baby is a pet, a group album or the user themself.
     * Callers then show the moment's date instead of an age built from months and days.
     */
    protected boolean showDateThanAge() {
        IMember baby = getBaby();
        if (baby == null || baby.isPet() || baby.isGroupAlbum() || baby.isMyself()) {
            return true;
        }
        return false;
    }

    protected IMember getWithUser() {
        return vm.model.with_user;
    }

    @Optional
    @OnClick(R.id.layoutCard)
    void onClickCard(View v) {
        if (vm != null && vm.model != null && !TextUtils.isEmpty(vm.model.open_url)) {
            SwitchToUriHelper.switchTo(v.getContext(), Uri.parse(vm.model.open_url), "main_webview");
        }
    }
}
