/*
 * Binds the three views of a member row (avatar, selection mark and name) from a source view onto
 * the public fields of a MemberVH, and clears them again. The constructor looks up each id under
 * the source, and ButterKnife throws if a view is missing or has the wrong type.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MemberSelectAdapter$MemberVH_ViewBinding implements Unbinder {
    private MemberSelectAdapter.MemberVH target;

    @UiThread
    public MemberSelectAdapter$MemberVH_ViewBinding(MemberSelectAdapter.MemberVH target, View source) {
        this.target = target;

        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_member_avatar, "field 'imgAvatar'", ImageView.class);
        target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_member_select, "field 'imgSelect'", ImageView.class);
        target.tvMemberName = Utils.findRequiredViewAsType(source, R.id.tvMemberName, "field 'tvMemberName'", TextView.class);
    }

    @Override
    public void unbind() {
        MemberSelectAdapter.MemberVH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind call hits the check above and throws instead
        // of clearing twice.
        this.target = null;

        target.imgAvatar = null;
        target.imgSelect = null;
        target.tvMemberName = null;
    }
}
