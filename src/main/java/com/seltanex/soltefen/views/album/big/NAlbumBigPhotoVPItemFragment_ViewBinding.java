/*
 * Binds the views of a fragment's inflated layout into that fragment's fields and wires one
 * debounced click handler, then releases them again. The constructor looks up each required view
 * by id and casts it to the field's type, with the quoted description used in the error when a
 * view is absent or has the wrong type. The processing-tips view is both a field and the click
 * target, so its reference is also kept in this binding. unbind clears every field, detaches that
 * listener, and may run only once.
 */
package com.seltanex.soltefen.views.album.big;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.soltefen.th_video_new.view.SoltefenPrepareView;

public class NAlbumBigPhotoVPItemFragment_ViewBinding implements Unbinder {
    private NAlbumBigPhotoVPItemFragment target;

    /**
     * Keeps the processing-tips view after the fragment field is cleared, so unbind can still
     * detach its click listener.
     */
    private View view7f0a02c6;

    public NAlbumBigPhotoVPItemFragment_ViewBinding(final NAlbumBigPhotoVPItemFragment target, View source) {
        this.target = target;

        View view;
        target.mViewPhotoBackground = Utils.findRequiredView(source, R.id.view_photo_background, "field 'mViewPhotoBackground'");
        target.mVideoRoot = Utils.findRequiredViewAsType(source, R.id.album_big_photo_shower_video_view_root, "field 'mVideoRoot'", ViewGroup.class);
        target.mPrepareView = Utils.findRequiredViewAsType(source, R.id.prepare_view, "field 'mPrepareView'", SoltefenPrepareView.class);
        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_giv, "field 'mPhotoView'", PhotoView.class);
        target.flSketchImage = Utils.findRequiredViewAsType(source, R.id.fl_sketch_image, "field 'flSketchImage'", FrameLayout.class);
        // One lookup serves both the field and the click handler, which is why the description
        // names both.
        view = Utils.findRequiredView(source, R.id.big_shower_processing_tips, "field 'processingTips' and method 'clickStateView'");
        target.processingTips = Utils.castView(view, R.id.big_shower_processing_tips, "field 'processingTips'", ViewGroup.class);
        view7f0a02c6 = view;
        // The debouncing listener ignores a click that arrives while an earlier debounced click is
        // still being handled, so rapid taps reach clickStateView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStateView(p0);
            }
        });
        target.progressingTV = Utils.findRequiredViewAsType(source, R.id.big_shower_processing_tips_tv, "field 'progressingTV'", TextView.class);
        target.progressingIV = Utils.findRequiredViewAsType(source, R.id.big_shower_processing_tips_iv, "field 'progressingIV'", ImageView.class);
        target.mPB = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_pb, "field 'mPB'", AppMainProgressBar.class);
    }

    @Override
    public void unbind() {
        NAlbumBigPhotoVPItemFragment target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPhotoBackground = null;
        target.mVideoRoot = null;
        target.mPrepareView = null;
        target.mPhotoView = null;
        target.flSketchImage = null;
        target.processingTips = null;
        target.progressingTV = null;
        target.progressingIV = null;
        target.mPB = null;

        // Uses the saved reference because target.processingTips was already set to null above.
        view7f0a02c6.setOnClickListener(null);
        view7f0a02c6 = null;
    }
}
