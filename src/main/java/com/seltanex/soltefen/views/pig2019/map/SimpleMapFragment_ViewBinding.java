/*
 * Binds the map fragment's views and click handlers using Butterknife's required-view lookups. The
 * constructor fills the fragment's fields and attaches a debounced listener to three views, each
 * routing to SimpleMapFragment.onClick. unbind reverses this: it clears the fields and listeners,
 * and it may run only once per binding.
 */
package com.seltanex.soltefen.views.pig2019.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.widgets.MapLoadingView;

public class SimpleMapFragment_ViewBinding extends FragmentBase_ViewBinding {
    private SimpleMapFragment target;

    /**
     * Clickable views are kept here so unbind can detach their listeners. btnQuitSingle has no
     * field in the fragment, so this is its only reference.
     */
    private View vMapUploadingClickView;
    private View uploadBtnClickView;
    private View btnQuitSingleClickView;

    @UiThread
    public SimpleMapFragment_ViewBinding(SimpleMapFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws if the layout lacks the id, naming the field in the message.
        target.vMapLoading = Utils.findRequiredViewAsType(source, R.id.pig_2019_map_loading_view, "field 'vMapLoading'", MapLoadingView.class);
        target.photoEmptyView = Utils.findRequiredView(source, R.id.pig_2019_map_empty_view, "field 'photoEmptyView'");
        target.tvMapEmpty = Utils.findRequiredViewAsType(source, R.id.tvMapEmpty, "field 'tvMapEmpty'", TextView.class);
        target.permissionGuide = Utils.findRequiredViewAsType(source, R.id.map_permission_guide, "field 'permissionGuide'", ViewGroup.class);

        View view;
        // vMapUploading is both a bound field and a click source, so one lookup serves both roles.
        view = Utils.findRequiredView(source, R.id.vMapUploading, "field 'vMapUploading' and method 'onClick'");
        target.vMapUploading = Utils.castView(view, R.id.vMapUploading, "field 'vMapUploading'", NotificationHintView.class);
        vMapUploadingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.fabUpload, "field 'uploadBtn' and method 'onClick'");
        target.uploadBtn = view;
        uploadBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Only a listener is attached here, because the fragment keeps no field for this button.
        view = Utils.findRequiredView(source, R.id.btnQuitSingle, "method 'onClick'");
        btnQuitSingleClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        
    }

    @Override
    public void unbind() {
        SimpleMapFragment target = this.target;
        // A second unbind fails fast instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vMapLoading = null;
        target.photoEmptyView = null;
        target.tvMapEmpty = null;
        target.permissionGuide = null;
        target.vMapUploading = null;
        target.uploadBtn = null;

        // Listeners are removed so the detached views no longer call into the fragment.
        vMapUploadingClickView.setOnClickListener(null);
        vMapUploadingClickView = null;
        uploadBtnClickView.setOnClickListener(null);
        uploadBtnClickView = null;
        btnQuitSingleClickView.setOnClickListener(null);
        btnQuitSingleClickView = null;

        super.unbind();
    }
}
