/*
 * Stand-in for com.aliyun.svideo.editor.effects.filter.AnimationFilterController of the Aliyun
 * short-video demo modules (not served): ties the animation-filter panel to an editor. The app only
 * creates it.
 */
package com.aliyun.svideo.editor.effects.filter;

import android.content.Context;

import com.aliyun.qupai.editor.AliyunIEditor;

public class AnimationFilterController {
    private final Context context;
    private final AliyunIEditor editor;

    public AnimationFilterController(Context context, AliyunIEditor editor) {
        this.context = context;
        this.editor = editor;
    }
}
