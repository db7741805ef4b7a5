package com.soltefen.th_video_new.controller;

import android.content.Context;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.soltefen.th_video_new.view.BigPhotoVodControlView;
import com.soltefen.th_video_new.view.SoltefenErrorView;
import com.soltefen.th_video_new.view.SoltefenPrepareView;

/**
 * The controller of the full-screen video pages; its components are added by the screen, or the
 * default set by addDefaultControlComponent.
 */
public class SolteFenVideoController extends BaseVideoController {
    public SolteFenVideoController(Context context) {
        super(context);
    }

    /**
     * Adds the thumbnail with its start button, the error message and the play bar at the bottom,
     * and returns the thumbnail for the caller to load a preview into.
     */
    public ImageView addDefaultControlComponent() {
        SoltefenPrepareView prepareView = new SoltefenPrepareView(getContext());
        addControlComponent(prepareView, new SoltefenErrorView(getContext()), new BigPhotoVodControlView(getContext(), null));
        return prepareView.getThumb();
    }
}
