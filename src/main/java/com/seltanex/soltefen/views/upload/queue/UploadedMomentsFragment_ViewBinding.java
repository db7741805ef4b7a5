/*
 * ButterKnife binding that fills the fragment's three view fields from its layout and clears them
 * on unbind. The constructor fails if any of those views is missing from source, or if the
 * progress bar or the list has the wrong type.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.widgets.AppMainProgressBar;

public class UploadedMomentsFragment_ViewBinding extends FragmentBase_ViewBinding {
    private UploadedMomentsFragment target;

    public UploadedMomentsFragment_ViewBinding(UploadedMomentsFragment target, View source) {
        super(target, source);

        this.target = target;

        target.loadingPB = Utils.findRequiredViewAsType(source, R.id.uploading_loading_PB, "field 'loadingPB'", AppMainProgressBar.class);
        target.uploadedListView = Utils.findRequiredViewAsType(source, R.id.uploadedListView, "field 'uploadedListView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'emptyLayout'");
    }

    @Override
    public void unbind() {
        UploadedMomentsFragment target = this.target;
        // unbind can run only once; a second call throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingPB = null;
        target.uploadedListView = null;
        target.emptyLayout = null;

        // The fragment's fields are nulled before the base binding releases its own.
        super.unbind();
    }
}
