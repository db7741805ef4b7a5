/*
 * Stand-in for com.aliyun.svideo.editor.util.EditorCommon of the Aliyun short-video demo modules (not
 * served): picks the MV variant whose aspect code (1, 34, 43, 169, 916) is nearest the output frame.
 */
package com.aliyun.svideo.editor.util;

import com.aliyun.svideo.base.Form.AspectForm;

import java.util.List;

public class EditorCommon {
    /** The folder of the best variant, or null when the list is empty or the size has no area. */
    public static String getMVPath(List<AspectForm> list, int width, int height) {
        if (list == null || list.isEmpty() || width <= 0 || height <= 0) return null;
        float target = (float) width / height;
        AspectForm best = null;
        float bestDiff = Float.MAX_VALUE;
        for (AspectForm form : list) {
            float diff = Math.abs(ratioOf(form.getAspect()) - target);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = form;
            }
        }
        return best.getPath();
    }

    static float ratioOf(int aspect) {
        switch (aspect) {
            case 34:
                return 3f / 4;
            case 43:
                return 4f / 3;
            case 169:
                return 16f / 9;
            case 916:
                return 9f / 16;
            default:
                return 1f;
        }
    }
}
