/*
 * Displays one family member or follower: avatar, name, and either a pending-invitation notice or
 * a details panel with relation, permission, one or two contact rows and visit counts.
 * setSimpleParentInfo records the model and the manager flag, and setRelationClickListener uses
 * both to decide which rows become clickable. Because the listener is stored and reapplied at the
 * end of each non-pending update, it may be set before or after the data. Email is shown whenever
 * present, while phone and nickname each appear only if no earlier detail row was shown.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.RelationshipModel;
import com.seltanex.soltefen.models.base.Role;

import java.util.Date;

public class SimpleParentInfoWithAvatar extends LinearLayout {
    @BindView(R.id.imgAvatar)
    ImagePlus imgAvatar;
    @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.layoutNickName)
    RelativeLayout layoutNickName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.layoutPhone)
    RelativeLayout layoutPhone;
    @BindView(com.seltanex.soltefen.llxj.R.id.tvEmail)
    TextView tvEmail;
    @BindView(R.id.layoutEmail)
    RelativeLayout layoutEmail;
    @BindView(R.id.tv_recent_visit)
    TextView tvRecentVisit;
    @BindView(R.id.tv_total_visit)
    TextView tvTotalVisit;
    @BindView(R.id.tvRelation)
    TextView tvRelation;
    @BindView(R.id.layoutRelation)
    RelativeLayout layoutRelation;
    @BindView(R.id.tv_pending_tips)
    TextView tvPending;
    @BindView(R.id.layout_info)
    LinearLayout layoutInfo;
    @BindView(R.id.dvdLast)
    View dvdLast;
    @BindView(R.id.dvdMiddle)
    View dvdMiddle;
    @BindView(R.id.tvPermission)
    TextView tvPermission;
    @BindView(R.id.layoutPermission)
    RelativeLayout layoutPermission;

    private RelationshipModel relationshipModel;
    /**
     * When false, the nickname row is never shown even if no other detail row is.
     */
    public boolean showName = true;
    private boolean isManager;
    /**
     * Kept so that each later setSimpleParentInfo call can attach it to the rows the new model
     * allows.
     */
    View.OnClickListener onClickListener;

    public SimpleParentInfoWithAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.simple_parent_info_with_avatar_in_edit, this, true);
        // Must follow inflate, since binding looks up the annotated views among the children that
        // inflate just added.
        ButterKnife.bind(this);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setSimpleParentInfo(String activityName, boolean isPending, RelationshipModel user, boolean manager){
        relationshipModel = user;
        isManager = manager;
        setPicture(activityName, user);
        // Pending members show only their name and the pending notice; the early return leaves the
        // permission row, the listeners and every detail row as an earlier call left them, relying
        // on the hidden info panel to cover them.
        if(isPending){
            tvName.setText(user.getDisplayName());
            tvPending.setText(Global.getString(R.string.invitation_pending, StringHelper.getSomebodysStr(user.getDisplayName())));
            tvName.setVisibility(View.VISIBLE);
            tvPending.setVisibility(View.VISIBLE);
            tvRecentVisit.setVisibility(View.GONE);
            tvTotalVisit.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.GONE);
            dvdLast.setVisibility(View.GONE);
            dvdMiddle.setVisibility(View.GONE);
            return;
        }

        // An empty display name leaves tvName with whatever text and visibility it had before.
        if(!TextUtils.isEmpty(user.getDisplayName())) {
            tvName.setText(user.getDisplayName());
            tvName.setVisibility(View.VISIBLE);
        }
        tvPending.setVisibility(View.GONE);
        tvRecentVisit.setVisibility(View.VISIBLE);
        tvTotalVisit.setVisibility(View.VISIBLE);
        layoutInfo.setVisibility(View.VISIBLE);
        dvdLast.setVisibility(View.VISIBLE);
        dvdMiddle.setVisibility(View.VISIBLE);
        // Records whether any detail row has been shown so far; the phone and nickname rows check
        // it, and at the end it decides whether the last divider is visible.
        boolean hasInfo = false;

        if (!TextUtils.isEmpty(user.getRelation())) {
            tvRelation.setText(user.getRelation());
            layoutRelation.setVisibility(View.VISIBLE);
            hasInfo = true;
        }else {
            layoutRelation.setVisibility(View.GONE);
        }

        // Managers get an arrow beside the relation, matching the click listener that
        // setRelationClickListener attaches only for managers.
        if(isManager){
            ViewHelper.setTextViewDrawable(tvRelation, 0, 0, R.drawable.mice_right_arrow_gray, 0);
            tvRelation.setCompoundDrawablePadding(DeviceUtils.dpToPx(10));
            user.user.isCurrentUser();
        }else {
            ViewHelper.setTextViewDrawable(tvRelation, 0, 0, 0, 0);
        }

        // The permission arrow appears only when a manager views another user who is family, the
        // same condition under which the permission row gets a click listener.
        if(!isManager || user.user.isCurrentUser() || !user.family){
            ViewHelper.setTextViewDrawable(tvPermission, 0, 0, 0, 0);
        }else {
            ViewHelper.setTextViewDrawable(tvPermission, 0, 0, R.drawable.mice_right_arrow_gray, 0);
            tvPermission.setCompoundDrawablePadding(DeviceUtils.dpToPx(10));
        }

        if(!TextUtils.isEmpty(user.user.email)){
            tvEmail.setText(user.user.email);
            layoutEmail.setVisibility(View.VISIBLE);
            hasInfo = true;
        }else {
            layoutEmail.setVisibility(View.GONE);
        }

        // Shown only when neither a relation nor an email row was shown, e.g. relation set, email
        // empty and phone set leaves the phone hidden because hasInfo is already true.
        if(!TextUtils.isEmpty(user.user.phone) && !hasInfo){
            tvPhone.setText(user.user.phone);
            layoutPhone.setVisibility(View.VISIBLE);
            hasInfo = true;
        }else {
            layoutPhone.setVisibility(View.GONE);
        }

        // Last fallback: the account's display name appears only if relation, email and phone rows
        // are all hidden and showName is true.
        if(!TextUtils.isEmpty(user.user.display_name) && showName && !hasInfo){
            tvNickName.setText(user.user.display_name);
            layoutNickName.setVisibility(View.VISIBLE);
            hasInfo = true;
        }else {
            layoutNickName.setVisibility(View.GONE);
        }

        if(hasInfo){
            dvdLast.setVisibility(View.VISIBLE);
        }else {
            dvdLast.setVisibility(View.GONE);
        }

        tvTotalVisit.setText(Global.getString(R.string.total_visit, user.views_count));

        // last_access_at is in seconds; multiplying by the long 1000L gives milliseconds for Date
        // in long arithmetic, and zero or below hides the line.
        if(user.last_access_at > 0){
            tvRecentVisit.setVisibility(View.VISIBLE);
            tvRecentVisit.setText(Global.getString(R.string.recent_visit, DateHelper.prettifyDate(new Date(user.last_access_at*1000L), true)));
        }else {
            tvRecentVisit.setVisibility(View.GONE);
        }

        layoutPermission.setVisibility(isManager ? VISIBLE : GONE);
        // Non-family members always show the can_view role whatever permission the model holds.
        tvPermission.setText(Role.getRole(user.family ? user.permission : "can_view"));

        // Reapplies a previously set listener so it follows the current model and manager flag.
        if(onClickListener != null)
            setRelationClickListener(onClickListener);
    }

    /**
     * Falls back to the model's default resource when there is no user or no profile picture.
     */
    public void setPicture(String activityName, RelationshipModel user){
        if(user.user != null && !TextUtils.isEmpty(user.user.profile_picture))
            imgAvatar.setImageDrawableAvatar(activityName, user.user.profile_picture, user.defaultRes);
        else
            imgAvatar.setImageResource(user.defaultRes);
    }

    /**
     * The listener is stored even when nothing can be attached yet, and non-managers get no
     * clickable rows.
     */
    public void setRelationClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
        if(relationshipModel != null && isManager) {
            layoutRelation.setOnClickListener(onClickListener);
            // Permission is clickable only for family members other than the current user.
            if(relationshipModel.user != null && !relationshipModel.user.isCurrentUser() && relationshipModel.family)
                layoutPermission.setOnClickListener(onClickListener);
        }
    }

    public void freshRelationShip(String relation){
        // The argument is a relation key that is translated for display, while freshPermission
        // shows its argument unchanged.
        tvRelation.setText(StringHelper.getRelationVisibleByKey(relation));
    }

    public void freshPermission(String role){
        tvPermission.setText(role);
    }

    public ImageView getImageView(){
        return imgAvatar;
    }
}
