/*
 * Connects UploadQueueImageView's annotated view fields to the views in its inflated layout, and
 * disconnects them again. The constructor looks up each id under the source view and assigns the
 * field, and unbind nulls the same fields. The view's init calls ButterKnife.bind with itself and
 * the inflated layout, which ends in the two-argument constructor.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class UploadQueueImageView_ViewBinding implements Unbinder {
    private UploadQueueImageView target;

    public UploadQueueImageView_ViewBinding(UploadQueueImageView target) {
        // Uses the view itself as the place to search for its child views.
        this(target, target);
    }

    public UploadQueueImageView_ViewBinding(UploadQueueImageView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, so a layout
        // mismatch fails at bind time.
        target.ivUploadThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_upload_thumbnail, "field 'ivUploadThumbnail'", ImageView.class);
        target.pbCircle = Utils.findRequiredViewAsType(source, R.id.pb_circle, "field 'pbCircle'", ProgressBar.class);
        target.tvUploadState = Utils.findRequiredViewAsType(source, R.id.tv_upload_state, "field 'tvUploadState'", TextView.class);
        target.imgFailed = Utils.findRequiredViewAsType(source, R.id.imgFailed, "field 'imgFailed'", ImageView.class);
        target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
        target.layoutUploadedFailedContent = Utils.findRequiredViewAsType(source, R.id.layoutUploadedFailedContent, "field 'layoutUploadedFailedContent'", LinearLayout.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        // vMask only has to exist; any View type is accepted.
        target.vMask = Utils.findRequiredView(source, R.id.v_mask, "field 'vMask'");
    }

    @Override
    public void unbind() {
        UploadQueueImageView target = this.target;
        // A second unbind throws. After the first unbind the fields are null, so the view's
        // methods that touch them cannot run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivUploadThumbnail = null;
        target.pbCircle = null;
        target.tvUploadState = null;
        target.imgFailed = null;
        target.imgDelete = null;
        target.layoutUploadedFailedContent = null;
        target.tvDuration = null;
        target.vMask = null;
    }
}
