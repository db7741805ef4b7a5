/*
 * Stand-in for com.aliyun.svideo.editor.effects.control.EditorService of the Aliyun short-video demo
 * modules (not served): keeps the doodle paint.
 */
package com.aliyun.svideo.editor.effects.control;

import android.graphics.Paint;

public class EditorService {
    private Paint paint;

    /** The stand-in's editor restores no tab, so it keeps no record of their effects. */
    public void addTabEffect(UIEditorPage page, int id) {
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
