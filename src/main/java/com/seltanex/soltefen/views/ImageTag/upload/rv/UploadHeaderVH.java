/*
 * Shows the header of one day's group: the prettified date of the first moment, plus an expand or
 * collapse control when the day has more than six moments. A tap flips the state, updates the
 * arrow and label, posts ListExpandEvent or ListCollapsEvent with the row position on the default
 * EventBus, and saves the state in model.isExpend so a rebind can restore it. bindData must
 * receive a non-empty dayMoments before initView runs.
 */
package com.seltanex.soltefen.views.ImageTag.upload.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadBaseModel;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadHeaderModel;
import com.seltanex.soltefen.views.ImageTag.upload.event.ListCollapsEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ListExpandEvent;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadHeaderVH extends BaseHolder {
    @BindView(R.id.iv_arrow_expand)
    ImageView arrowIv;
    @BindView(R.id.tv_date)
    TextView mDateTv;
    @BindView(R.id.tv_date_age)
    TextView mAgeTv;
    @BindView(R.id.tv_upload_expand)
    TextView mExpandTv;
    @BindView(R.id.expand_layout)
    LinearLayout expandLayout;

    UploadHeaderModel model;
    List<NMoment> moments;
    private int position;
    /**
     * The state passed to bindData; each tap toggles it.
     */
    private boolean isExpand = false;

    public UploadHeaderVH(View itemView) {
        super(itemView);
    }

    private void initView() {
        // The control appears only above six moments; e.g. seven moments show expand_all formatted
        // with 7, and six hide it.
        if (moments.size() > 6){
            mExpandTv.setVisibility(View.VISIBLE);
            arrowIv.setVisibility(View.VISIBLE);
            mExpandTv.setText(Global.getString(R.string.expand_all, moments.size()));
        } else{
            mExpandTv.setVisibility(View.GONE);
            arrowIv.setVisibility(View.GONE);
        }

        NMoment moment = moments.get(0);
        // taken_at_gmt is used as milliseconds for Date. A value of zero or less leaves both date
        // texts unchanged.
        if (moment != null && moment.taken_at_gmt > 0){
            Date date = new Date(moment.taken_at_gmt);
            mAgeTv.setText(DateHelper.prettifyDate(date));
            mDateTv.setText(null);
        }
            // The listener is set on every bind. Passing false to expandOrCollapse makes it post
            // the event that tells listeners to expand or collapse this group.
            expandLayout.setOnClickListener(view -> {
                isExpand = !isExpand;
                expandOrCollapse(false);
                model.isExpend = isExpand;
            });

        // Passing true only updates the arrow and label, so a bind posts no event.
        expandOrCollapse(true);
    }

    public void bindData(int position, UploadBaseModel model, boolean isExpand) {
        // Returning early here protects the get(0) call in initView from an empty list.
        if (model == null || model.dayMoments == null || model.dayMoments.size() == 0){
            return;
        }
        this.isExpand = isExpand;
        this.position = position;
        this.model = (UploadHeaderModel) model;
        this.moments = model.dayMoments;

        initView();
    }

    public void expandOrCollapse(boolean isInit) {
        if (isExpand) {
            // Turning the arrow 180 degrees marks the expanded state; 0 marks the collapsed state.
            arrowIv.setRotation(180);
            mExpandTv.setText(R.string.online_gallery_collapse);
            if (!isInit)
                EventBus.getDefault().post(new ListExpandEvent(position));
        } else {
            arrowIv.setRotation(0);
            mExpandTv.setText(Global.getString(R.string.expand_all, moments.size()));
            if (!isInit)
                EventBus.getDefault().post(new ListCollapsEvent(position));
        }
    }
}
