/*
 * Stand-in for com.aliyun.editor.TimeEffectType of the Aliyun short-video SDK (not served): the time
 * effects (none, speed change, reverse, repeat).
 */
package com.aliyun.editor;

public enum TimeEffectType {
    TIME_EFFECT_TYPE_NONE, TIME_EFFECT_TYPE_RATE, TIME_EFFECT_TYPE_INVERT, TIME_EFFECT_TYPE_REPEAT
}
