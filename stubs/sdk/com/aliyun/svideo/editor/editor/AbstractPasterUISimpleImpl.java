/*
 * Stand-in for com.aliyun.svideo.editor.editor.AbstractPasterUISimpleImpl of the Aliyun short-video
 * demo modules (not served): ties a paster's frame on screen to its controller. While it is being
 * edited its frame shows its buttons; it shows in the preview within the controller's time span.
 * The frame's tag is this object.
 */
package com.aliyun.svideo.editor.editor;

import android.view.View;
import android.view.ViewGroup;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.svideo.editor.widget.AliyunPasterWithImageView;

public abstract class AbstractPasterUISimpleImpl {
    protected final AliyunPasterWithImageView pasterView;
    public final AliyunPasterController mController;
    protected final AliyunIEditor editor;
    private boolean editCompleted;
    private boolean removed;

    protected AbstractPasterUISimpleImpl(AliyunPasterWithImageView pasterView, AliyunPasterController controller, AliyunIEditor editor) {
        this.pasterView = pasterView;
        this.mController = controller;
        this.editor = editor;
        pasterView.setTag(this);
    }

    public void setRotate(int degrees) {
        pasterView.rotateContent(degrees);
    }

    public boolean isEditCompleted() {
        return editCompleted;
    }

    /** Leaves edit state: the frame's buttons hide. */
    public void editTimeCompleted() {
        editCompleted = true;
        showButtons(false);
    }

    /** Enters edit state: the frame's buttons show. */
    public void editTimeStart() {
        editCompleted = false;
        showButtons(true);
    }

    private void showButtons(boolean show) {
        for (int i = 1; i < pasterView.getChildCount(); i++) {
            pasterView.getChildAt(i).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean contentContains(float x, float y) {
        return pasterView.contentContains(x, y);
    }

    /** Whether the paster shows at the given stream time (microseconds). */
    public boolean isVisibleInTime(long time) {
        long start = mController.getPasterStartTime();
        return time >= start && time <= start + mController.getPasterDuration();
    }

    public void moveContent(float dx, float dy) {
        pasterView.moveContent(dx, dy);
    }

    public void removePaster() {
        removed = true;
        mController.removePaster();
        ViewGroup parent = (ViewGroup) pasterView.getParent();
        if (parent != null) parent.removeView(pasterView);
    }

    public boolean isPasterRemoved() {
        return removed;
    }
}
