/*
 * Stand-in for me.panpf.sketch.request.ErrorCause of Sketch 2.x (not served): why a picture could
 * not be shown.
 */
package me.panpf.sketch.request;

public enum ErrorCause {
    /** The picture could not be fetched or decoded. */
    LOAD_FAILED
}
