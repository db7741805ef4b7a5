/*
 * Wires the upload queue activity to its layout. The constructor looks up each view by id and
 * stores it in an activity field. It then gives six views a debounced click listener that forwards
 * to the activity's onClick. Those views are kept in an array so unbind can detach exactly the
 * listeners it added. Unbind clears the fields, removes the listeners and lastly lets the base
 * binding release its own part. The one-argument constructor binds against the window's decor
 * view, so the activity's content must already be set.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.AppMainProgressBar;

/**
 * Binds NewUploadQueueActivity's views and its onClick handler (the four buttons, and the bottom
 * bar and top tip, which take clicks so they don't reach the grid below); unbind() releases them.
 */
public class NewUploadQueueActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    /**
     * Null once unbind has run; unbind relies on this to detect a second call.
     */
    private NewUploadQueueActivity target;

    /**
     * The views that got click listeners, kept so unbind can detach them without looking them up
     * again.
     */
    private View[] clickViews;

    public NewUploadQueueActivity_ViewBinding(NewUploadQueueActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewUploadQueueActivity_ViewBinding(final NewUploadQueueActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws, naming the field, when the id is missing from the layout or the view
        // has another type. A layout change therefore fails at bind time, not later as a null.
        target.vsUploadEmpty = Utils.findRequiredViewAsType(source, R.id.vs_upload_empty, "field 'vsUploadEmpty'", ViewStub.class);
        target.rvUploading = Utils.findRequiredViewAsType(source, R.id.rv_uploading, "field 'rvUploading'", RecyclerView.class);
        target.pbUploadingCircle = Utils.findRequiredViewAsType(source, R.id.pb_uploading_circle, "field 'pbUploadingCircle'", AppMainProgressBar.class);
        target.rlUploadingBottom = Utils.findRequiredViewAsType(source, R.id.rl_uploading_bottom, "field 'rlUploadingBottom'", ViewGroup.class);
        target.pbUploadingHorizontal = Utils.findRequiredViewAsType(source, R.id.pb_uploading_horizontal, "field 'pbUploadingHorizontal'", ProgressBar.class);
        target.tvUploadPauseAll = Utils.findRequiredViewAsType(source, R.id.tv_upload_pause_all, "field 'tvUploadPauseAll'", TextView.class);
        target.tvUploadStartAll = Utils.findRequiredViewAsType(source, R.id.tv_upload_start_all, "field 'tvUploadStartAll'", TextView.class);
        target.tvUploadCancelAll = Utils.findRequiredViewAsType(source, R.id.tv_upload_cancel_all, "field 'tvUploadCancelAll'", TextView.class);
        target.tvUploadingHint = Utils.findRequiredViewAsType(source, R.id.tv_uploading_hint, "field 'tvUploadingHint'", TextView.class);
        target.tvUploadingFail = Utils.findRequiredViewAsType(source, R.id.tv_uploading_fail, "field 'tvUploadingFail'", TextView.class);
        target.ivErrorImg = Utils.findRequiredViewAsType(source, R.id.iv_error_img, "field 'ivErrorImg'", ImageView.class);
        target.tvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'tvErrorTip'", TextView.class);
        target.tvErrorBtn = Utils.findRequiredViewAsType(source, R.id.tv_error_btn, "field 'tvErrorBtn'", TextView.class);
        target.llUploadTopTip = Utils.findRequiredViewAsType(source, R.id.ll_upload_top_tip, "field 'llUploadTopTip'", LinearLayout.class);
        target.connectionTV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_net_speed_tv, "field 'connectionTV'", TextView.class);

        // The same ids as the @OnClick list, in its order; a fast double tap fires once.
        int[] ids = {R.id.tv_error_btn, R.id.tv_upload_start_all, R.id.tv_upload_pause_all, R.id.tv_upload_cancel_all,
                R.id.rl_uploading_bottom, R.id.ll_upload_top_tip};
        clickViews = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // These views are looked up as plain Views because onClick takes a View. The activity
            // receives the tapped view and tells the six apart by id.
            View view = Utils.findRequiredView(source, ids[i], "method 'onClick'");
            clickViews[i] = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        NewUploadQueueActivity target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vsUploadEmpty = null;
        target.rvUploading = null;
        target.pbUploadingCircle = null;
        target.rlUploadingBottom = null;
        target.pbUploadingHorizontal = null;
        target.tvUploadPauseAll = null;
        target.tvUploadStartAll = null;
        target.tvUploadCancelAll = null;
        target.tvUploadingHint = null;
        target.tvUploadingFail = null;
        target.ivErrorImg = null;
        target.tvErrorTip = null;
        target.tvErrorBtn = null;
        target.llUploadTopTip = null;
        target.connectionTV = null;

        // Removing the listeners stops the views from holding on to this binding and, through it,
        // the activity.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;

        super.unbind();
    }
}
