/*
 * Stand-in for com.aliyun.svideo.editor.effects.control.EffectInfo of the Aliyun short-video demo
 * modules (not served): an effect picked in an editor tab.
 */
package com.aliyun.svideo.editor.effects.control;

import com.aliyun.editor.TimeEffectType;
import com.aliyun.svideo.base.Form.AspectForm;

import java.util.List;

public class EffectInfo {
    public UIEditorPage type;
    public int id;
    public long startTime;
    public TimeEffectType timeEffectType;
    public float timeParam;
    public boolean isMoment;
    public List<AspectForm> list;
    private String path;

    public void setPath(String path) {
        this.path = path;
    }
}
