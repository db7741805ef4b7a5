/*
 * Generic person row with avatar, name, optional relationship label, detail line and a right-hand
 * status label, filled from several model types through overloads of setSimplePeopleInfo. init
 * caches the child views once after inflating, and every setter only writes text or toggles
 * visibility on those cached views, so a row can be rebound to another person. Views that a given
 * overload does not touch keep whatever an earlier bind left there, e.g. the PeopleSelectModel
 * overload leaves the relationship and status labels unchanged.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.FollowRequestModel;
import com.seltanex.soltefen.models.Invitation;
import com.seltanex.soltefen.models.PeopleSelectModel;
import com.seltanex.soltefen.models.RelationshipModel;
import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;

public class SimplePeopleControl extends LinearLayout {

    protected ImagePlus imgAvatar;
    protected TextView tvName;
    protected TextView tvInfo;
    protected TextView tvRelationship;
    protected ImageView imgIconSmall;
    /**
     * Right-hand label used both for invitation status and for free text through setRightState.
     */
    private TextView tvInvitationStatus;

    public SimplePeopleControl(Context context) {
        // Passing null attributes routes code-created rows through the same inflation as rows
        // built from layout XML.
        this(context, null);
    }

    public SimplePeopleControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.simple_people_info, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        tvRelationship = (TextView)findViewById(R.id.tvRelationship);
        imgAvatar = (ImagePlus)findViewById(R.id.imgAvatar);
        tvName = (TextView)findViewById(com.seltanex.soltefen.llxj.R.id.tvName);
        tvInfo = (TextView)findViewById(R.id.tvInfo);
        imgIconSmall = (ImageView)findViewById(R.id.imgIconSmall);
        tvInvitationStatus = (TextView)findViewById(R.id.invitation_status);
    }

    public void setSimplePeopleInfo(PeopleSelectModel m){
        // A picture URL wins; the model's avatar resource id is used only when the URL is empty.
        if(TextUtils.isEmpty(m.getAvatar()))
            setSimplePeopleAvatar(m.getAvatarId());
        else
            setSimplePeopleAvatar(m.getAvatar());

        // The email becomes the detail line, so an empty email hides that line.
        setSimplePeopleDetailInfo(m.email);
        tvName.setText(m.getName());
    }

    public void setSimplePeopleInfo(RelationshipModel m){
        // Only a null picture counts as missing; family members then get an icon for their
        // relation, everyone else the male placeholder.
        if(m.user.profile_picture == null){
            if(m.family)
                ViewHelper.setRelationIcon(imgAvatar, m.relation, true);
            else
                imgAvatar.setImageResource(R.drawable.avatar_male);
        }else {
            setSimplePeopleAvatar(m.user.profile_picture);
        }

        // With a relation, the label shows it and the name goes in brackets, falling back to the
        // email, e.g. display name D gives "(D)"; with neither name nor email the name line is
        // hidden.
        if(!TextUtils.isEmpty(m.relation)) {
            tvRelationship.setVisibility(VISIBLE);
            setByTv(tvRelationship, m.relation);
            // Must follow setByTv, which sets size 14, so the relationship label here ends up at
            // 16.
            tvRelationship.setTextSize(16);
            if(TextUtils.isEmpty(m.user.display_name)) {
                if(!TextUtils.isEmpty(m.user.email)) {
                    tvName.setVisibility(VISIBLE);
                    tvName.setText("(" + m.user.email + ")");
                }
                else
                    tvName.setVisibility(GONE);
            }else {
                tvName.setVisibility(VISIBLE);
                tvName.setText("(" + m.user.display_name + ")");
            }
        }else{
            tvRelationship.setVisibility(GONE);
            if(TextUtils.isEmpty(m.user.display_name)) {
                if(!TextUtils.isEmpty(m.user.email)) {
                    tvName.setVisibility(VISIBLE);
                    tvName.setText(m.user.email);
                }
                else
                    tvName.setVisibility(GONE);
            }else {
                tvName.setVisibility(VISIBLE);
                tvName.setText(m.user.display_name);
            }
        }

        // For an Invitation the status label reads sent when the status is pending and reject for
        // any other status, including null.
        if(m instanceof Invitation){
            tvInvitationStatus.setVisibility(VISIBLE);
            if("pending".equals(((Invitation)m).status))
                tvInvitationStatus.setText(R.string.sent);
            else
                tvInvitationStatus.setText(R.string.reject);
        }else {
            tvInvitationStatus.setVisibility(GONE);
        }
    }

    public void setRightState(String text){
        // Empty or null text hides the label instead of showing a blank one.
        if(!TextUtils.isEmpty(text)){
            tvInvitationStatus.setText(text);
            tvInvitationStatus.setVisibility(VISIBLE);
        }else {
            tvInvitationStatus.setVisibility(GONE);
        }
    }

    public void setSimplePeopleInfo(RecentVisitBean m){
        setSimplePeopleAvatar(m.visitor_avatar);
        tvName.setText(m.visitor_name);
        // For a recent visit the detail line shows when the visit was last updated.
        setSimplePeopleDetailInfo(DateHelper.prettifyDate(m.updated_at, true));
    }

    public void setSimplePeopleInfo(FollowRequestModel m){
        tvName.setText(m.user.display_name);
        // Follow requests use smaller detail text; family requests also name the requested
        // relation, others only the baby.
        tvInfo.setTextSize(12);
        if(m.family)
            setSimplePeopleDetailInfo(Global.getString(R.string.label_follow_request_content2, StringHelper.getSomebodysStr(m.getBabyName()), StringHelper.getRelationVisibleByKey(m.relation)));
        else
            setSimplePeopleDetailInfo(Global.getString(R.string.label_follow_request_content, StringHelper.getSomebodysStr(m.getBabyName())));
        setSimplePeopleAvatar(m.user.profile_picture);
    }

    private void setSimplePeopleAvatar(String avatar){
        // URL avatars fall back to the male placeholder, and the avatar is made visible in case an
        // earlier bind hid it.
        imgAvatar.setImageDrawableAvatar(avatar, R.drawable.avatar_male);
        imgAvatar.setVisibility(View.VISIBLE);
    }

    public void setSimplePeopleAvatar(long avatarRes){
        imgAvatar.setImageDrawableAvatar(avatarRes);
        imgAvatar.setVisibility(View.VISIBLE);
    }

    public void setSimplePeopleDetailInfo(String text){
        // Empty text hides the detail line and still replaces its text; other text is parsed as
        // HTML so markup in string resources renders.
        if(TextUtils.isEmpty(text)){
            tvInfo.setVisibility(View.GONE);
            tvInfo.setText(text);
        }else {
            tvInfo.setText(Html.fromHtml(text));
            tvInfo.setVisibility(View.VISIBLE);
        }
    }

    public void setByTv(TextView tv, String relation){
        // Resets the size to 14 and shows the display text for the relation key rather than the
        // key itself.
        tv.setTextSize(14);
        tv.setText(StringHelper.getRelationVisibleByKey(relation));
    }
}
