/*
 * Stand-in for me.panpf.sketch.request.CancelCause of Sketch 2.x (not served): why showing a picture
 * was given up.
 */
package me.panpf.sketch.request;

public enum CancelCause {
    /** Another picture was asked for before this one was shown. */
    REPLACED
}
