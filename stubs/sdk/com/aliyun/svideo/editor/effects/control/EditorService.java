/*
 * Stand-in for com.aliyun.svideo.editor.effects.control.EditorService of the Aliyun short-video demo
 * modules (not served): remembers the effect last applied in each editor tab and the doodle paint.
 */
package com.aliyun.svideo.editor.effects.control;

import android.graphics.Paint;

import java.util.EnumMap;
import java.util.Map;

public class EditorService {
    private final Map<UIEditorPage, Integer> tabEffects = new EnumMap<>(UIEditorPage.class);
    private Paint paint;

    public void addTabEffect(UIEditorPage page, int id) {
        tabEffects.put(page, id);
    }

    public int getEffectIndex(UIEditorPage page) {
        Integer id = tabEffects.get(page);
        return id == null ? 0 : id;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint() {
        return paint;
    }
}
