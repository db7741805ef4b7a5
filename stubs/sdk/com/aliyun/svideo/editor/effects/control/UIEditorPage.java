/*
 * Stand-in for com.aliyun.svideo.editor.effects.control.UIEditorPage of the Aliyun short-video demo
 * modules (not served): the editor tabs an effect belongs to.
 */
package com.aliyun.svideo.editor.effects.control;

public enum UIEditorPage {
    MV, FILTER_EFFECT, AUDIO_MIX, TIME
}
