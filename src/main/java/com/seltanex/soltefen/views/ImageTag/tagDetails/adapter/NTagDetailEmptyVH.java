/*
 * Shows the placeholder for a tag that has no moments, and posts an event asking to add some.
 * bindData chooses the picture and tip. For a unique tag flagged medical, idcard or insurance with
 * no empty title, it shows a dedicated image and tip and returns early. Otherwise it picks an
 * image by the member's age and hides toView. The stored tagId and babyId are what the add-photo
 * tap sends on the event bus.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.ImageTag.tagDetails.events.TagDetailInsertTagsEvent;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;

import org.greenrobot.eventbus.EventBus;

public class NTagDetailEmptyVH extends BaseHolder {
    @BindView(R.id.n_tag_detail_empty_iv)
    ImageView iv;
    @BindView(R.id.n_tag_detail_empty_tv)
    TextView tipsTv;
    @BindView(R.id.tag_detail_empty_to)
    ViewGroup toView;
    @BindView(R.id.tag_detail_empty_sub_title_tv)
    TextView mSubTitle;

    private String tagId;
    private long babyId;

    public TagDetailEntity tagDetailEntity;

    public NTagDetailEmptyVH(View itemView) {
        super(itemView);
    }

    public void bindData(String tagId, long babyId, String empty_title, TagDetailEntity entity) {
        this.tagId = tagId;
        this.babyId = babyId;
        this.tagDetailEntity = entity;
        // The subtitle is cleared on every bind, so a recycled holder keeps no earlier text.
        mSubTitle.setText(null);

        // A non-empty empty_title skips the dedicated pictures. A flag outside the three cases
        // falls through to the generic branch below.
        if (TextUtils.isEmpty(empty_title) && tagDetailEntity != null && tagDetailEntity.getTag() != null && tagDetailEntity.getTag().isUnique()) {
            switch (tagDetailEntity.getTag().tag_flag) {
                case "medical":
                    tipsTv.setText(R.string.tag_medical_tips);
                    // Padding is zeroed so the dedicated image fills the view. These early returns
                    // leave toView's visibility as it was.
                    iv.setPadding(0, 0, 0, 0);
                    iv.setImageResource(R.drawable.image_medical_empty);
                    return;
                case "idcard":
                    tipsTv.setText(R.string.tag_idcard_tips);
                    iv.setPadding(0, 0, 0, 0);
                    iv.setImageResource(R.drawable.image_idcard_empty);
                    return;
                case "insurance":
                    tipsTv.setText(R.string.tag_insurance_tips);
                    iv.setPadding(0, 0, 0, 0);
                    iv.setImageResource(R.drawable.image_insurance_empty);
                    return;
            }
        }
        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        // Members whose getMAge is below 14 get the young-style picture. A missing member or a
        // missing age uses the default picture.
        if (member != null && member.getMAge() != null && member.getMAge() < 14) {
            iv.setImageResource(R.drawable.image_tag_empty_young);
        } else {
            iv.setImageResource(R.drawable.image_tag_empty);
        }
        toView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_add_photo)
    void clickAddTagsBtn(View v) {
        EventBus.getDefault().post(new TagDetailInsertTagsEvent(tagId, babyId));
    }
}
