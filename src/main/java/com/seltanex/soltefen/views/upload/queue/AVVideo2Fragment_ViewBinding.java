/*
 * Binds and unbinds AVVideo2Fragment's camera view. The constructor looks up av_video_cameraView
 * and fails if it is missing or is not a CameraGLView; unbind clears it.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.view.View;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.views.diary.video.CameraGLView;

public class AVVideo2Fragment_ViewBinding extends FragmentBase_ViewBinding {
    private AVVideo2Fragment target;

    public AVVideo2Fragment_ViewBinding(AVVideo2Fragment target, View source) {
        super(target, source);

        this.target = target;

        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.av_video_cameraView, "field 'mCameraView'", CameraGLView.class);
    }

    @Override
    public void unbind() {
        AVVideo2Fragment target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCameraView = null;

        super.unbind();
    }
}
