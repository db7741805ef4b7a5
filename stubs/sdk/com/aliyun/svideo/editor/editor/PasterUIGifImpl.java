/*
 * Stand-in for com.aliyun.svideo.editor.editor.PasterUIGifImpl of the Aliyun short-video demo
 * modules (not served): an animated (frame sequence) paster. Its frame player tracks the span it
 * plays in; drawing the frames is the SDK renderer's part and is not rebuilt.
 */
package com.aliyun.svideo.editor.editor;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.svideo.editor.widget.AliyunPasterWithImageView;

public class PasterUIGifImpl extends AbstractPasterUISimpleImpl {
    private final AnimPlayerView animPlayerView = new AnimPlayerView();

    /** timelineBar is the demo's thumbnail bar, which the app does not use (null). */
    public PasterUIGifImpl(AliyunPasterWithImageView pasterView, AliyunPasterController controller, Object timelineBar,
                           AliyunIEditor editor) {
        super(pasterView, controller, editor);
    }

    public AnimPlayerView getAnimPlayerView() {
        return animPlayerView;
    }

    public static class AnimPlayerView {
        private long startTime;
        private long endTime;

        /** The span (microseconds) the frames play over. */
        public void setPlayTime(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
