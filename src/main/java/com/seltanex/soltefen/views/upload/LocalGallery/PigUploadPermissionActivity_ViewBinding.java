/*
 * Connects PigUploadPermissionActivity to its layout. It assigns the root and RecyclerView fields
 * from the view tree, and routes clicks on the root and cancel views to clickBackBtn and clicks on
 * the save view to clickSaveBtn. unbind undoes all of this once.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class PigUploadPermissionActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    private PigUploadPermissionActivity target;

    private View rootView;
    private View cancelView;
    private View saveView;

    public PigUploadPermissionActivity_ViewBinding(PigUploadPermissionActivity target) {
        // With no source given, views are looked up under the window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public PigUploadPermissionActivity_ViewBinding(final PigUploadPermissionActivity target, View source) {
        super(target, source);

        this.target = target;

        // The required lookups throw if a view id is missing from the layout or has the wrong
        // type.
        target.root = Utils.findRequiredViewAsType(source, R.id.upload_permission_card_root, "field 'root'", ViewGroup.class);
        target.mRV = Utils.findRequiredViewAsType(source, R.id.upload_permission_rv, "field 'mRV'", RecyclerView.class);

        View view = Utils.findRequiredView(source, R.id.pig_upload_permission_root, "method 'clickBackBtn'");
        rootView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive before the first one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackBtn(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.pig_upload_permission_cancel, "method 'clickBackBtn'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackBtn(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.pig_upload_permission_save, "method 'clickSaveBtn'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSaveBtn(v);
            }
        });
    }

    @Override
    public void unbind() {
        PigUploadPermissionActivity target = this.target;
        // A second unbind throws. Clearing the fields and listeners stops the views and the
        // activity from holding each other after unbinding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.mRV = null;

        rootView.setOnClickListener(null);
        rootView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        saveView.setOnClickListener(null);
        saveView = null;

        super.unbind();
    }
}
