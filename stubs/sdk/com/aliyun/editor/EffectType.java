/*
 * Stand-in for com.aliyun.editor.EffectType of the Aliyun short-video SDK (not served): the kinds of
 * effect AliyunIEditor.resetEffect clears.
 */
package com.aliyun.editor;

public enum EffectType {
    EFFECT_TYPE_MIX, EFFECT_TYPE_MV_AUDIO, EFFECT_TYPE_MV, EFFECT_TYPE_TIME
}
