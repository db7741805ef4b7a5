/*
 * Connects a FamilyRecommendActivity's view fields and click handlers to views found under a
 * source view, and undoes that wiring later. The one-argument constructor uses the activity
 * window's decor view as the source. The two-argument constructor runs the base binding first,
 * then fills each field and attaches debouncing click listeners that forward to the activity's
 * click methods, keeping each clicked view in a field. unbind clears the fields, detaches those
 * listeners and calls the base unbind last; a binding can be unbound only once.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class FamilyRecommendActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    /**
     * Holds the activity until unbind; null marks a cleared binding, so a second unbind throws.
     */
    private FamilyRecommendActivity target;

    /**
     * These fields keep the views that were given click listeners, so unbind can remove the
     * listeners again.
     */
    private View view2131296805;
    private View view2131297172;
    private View view2131297173;
    private View view2131297155;
    private View view2131297197;

    public FamilyRecommendActivity_ViewBinding(FamilyRecommendActivity target) {
        // The decor view is the root of the whole window, so every id below can be found under it.
        this(target, target.getWindow().getDecorView());
    }

    public FamilyRecommendActivity_ViewBinding(final FamilyRecommendActivity target, View source) {
        // The base binding fills the inherited fields before this class fills its own.
        super(target, source);

        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.family_recommend_title, "field 'tvTitle'", TextView.class);
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error; the view is also cast to ImageView below because it is both a
        // field and a click target.
        view = Utils.findRequiredView(source, R.id.family_recommend_avatar, "field 'mAvatarIV' and method 'clickAvatarView'");
        target.mAvatarIV = Utils.castView(view, R.id.family_recommend_avatar, "field 'mAvatarIV'", ImageView.class);
        view2131296805 = view;
        // A DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick, so
        // the activity method is not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAvatarView(p0);
            }
        });
        target.mNameTV = Utils.findRequiredViewAsType(source, R.id.family_recommend_name, "field 'mNameTV'", TextView.class);
        target.mPhoneTV = Utils.findRequiredViewAsType(source, R.id.family_recommend_phone, "field 'mPhoneTV'", TextView.class);
        target.mDescTV = Utils.findRequiredViewAsType(source, R.id.family_recommend_desc, "field 'mDescTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.family_recommend_permission_tv, "field 'mPermissionTV' and method 'clickPermissionBtn'");
        target.mPermissionTV = Utils.castView(view, R.id.family_recommend_permission_tv, "field 'mPermissionTV'", TextView.class);
        view2131297172 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPermissionBtn(p0);
            }
        });
        target.mRV = Utils.findRequiredViewAsType(source, R.id.family_recommend_rv, "field 'mRV'", RecyclerView.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.family_recommend_tips, "field 'mTips'", TextView.class);
        target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.family_recommend_bottom_menu, "field 'mBottomMenu'", ViewGroup.class);
        // The invite button and btnGaAccept further down both route to clickConfirmBtn, so the
        // activity handles them the same way.
        view = Utils.findRequiredView(source, R.id.family_recommend_invite, "field 'mConfirmBtn' and method 'clickConfirmBtn'");
        target.mConfirmBtn = Utils.castView(view, R.id.family_recommend_invite, "field 'mConfirmBtn'", TextView.class);
        view2131297155 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickConfirmBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.family_recommend_ignore, "field 'mIgnoreBtn' and method 'clickIgnoreBtn'");
        target.mIgnoreBtn = Utils.castView(view, R.id.family_recommend_ignore, "field 'mIgnoreBtn'", TextView.class);
        view2131297173 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickIgnoreBtn(p0);
            }
        });

        // The layout-group fields are bound as plain View, so any view type works for those ids.
        target.loGaInvitation = Utils.findRequiredView(source, R.id.loGaInvitation, "field 'loGaInvitation'");
        target.tvGaName = Utils.findRequiredViewAsType(source, R.id.tvGaName, "field 'tvGaName'", TextView.class);
        target.tvGaCount = Utils.findRequiredViewAsType(source, R.id.tvGaCount, "field 'tvGaCount'", TextView.class);
        target.RVGaMembers = Utils.findRequiredViewAsType(source, R.id.RVGaMembers, "field 'RVGaMembers'", RecyclerView.class);
        target.tvGaMembersCount = Utils.findRequiredViewAsType(source, R.id.tvGaMembersCount, "field 'tvGaMembersCount'", TextView.class);
        target.tvGaPermission = Utils.findRequiredViewAsType(source, R.id.tvGaPermission, "field 'tvGaPermission'", TextView.class);

        target.loLoverLink = Utils.findRequiredView(source, R.id.loLoverLink, "field 'loLoverLink'");
        target.ivLover1 = Utils.findRequiredViewAsType(source, R.id.ivLover1, "field 'ivLover1'", ImageView.class);
        target.ivLover2 = Utils.findRequiredViewAsType(source, R.id.ivLover2, "field 'ivLover2'", ImageView.class);
        target.vBG = Utils.findRequiredView(source, R.id.vBG, "field 'vBG'");

        // btnGaAccept has no field on the activity; only its click listener is bound, and
        // view2131297197 is the one reference kept so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.btnGaAccept, "method 'clickConfirmBtn'");
        view2131297197 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickConfirmBtn(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FamilyRecommendActivity target = this.target;
        // Guards against a second unbind, which would otherwise run into the already-nulled
        // listener fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes the guard above trip on any later call.
        this.target = null;

        target.tvTitle = null;
        target.mAvatarIV = null;
        target.mNameTV = null;
        target.mPhoneTV = null;
        target.mDescTV = null;
        target.mPermissionTV = null;
        target.mRV = null;
        target.mTips = null;
        target.mBottomMenu = null;
        target.mConfirmBtn = null;
        target.mIgnoreBtn = null;

        target.loGaInvitation = null;
        target.tvGaName = null;
        target.tvGaCount = null;
        target.RVGaMembers = null;
        target.tvGaMembersCount = null;
        target.tvGaPermission = null;

        target.loLoverLink = null;
        target.ivLover1 = null;
        target.ivLover2 = null;
        target.vBG = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // capture the activity.
        view2131296805.setOnClickListener(null);
        view2131296805 = null;
        view2131297172.setOnClickListener(null);
        view2131297172 = null;
        view2131297155.setOnClickListener(null);
        view2131297155 = null;
        view2131297173.setOnClickListener(null);
        view2131297173 = null;
        view2131297197.setOnClickListener(null);
        view2131297197 = null;

        // The base unbind runs after this class's own fields are cleared, in the reverse order of
        // construction.
        super.unbind();
    }
}
