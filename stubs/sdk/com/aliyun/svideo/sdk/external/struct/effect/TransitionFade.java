/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.effect.TransitionFade of the Aliyun short-video
 * SDK (not served): the built-in cross fade.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

public class TransitionFade extends TransitionBase {
}
