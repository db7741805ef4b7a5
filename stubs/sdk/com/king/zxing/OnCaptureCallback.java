/*
 * Stand-in for com.king.zxing.OnCaptureCallback of the zxing-lite 1.x library (not served): the
 * callback that CaptureHelper calls with the text of each code it decodes.
 */
package com.king.zxing;

public interface OnCaptureCallback {
    /**
     * Returns true when the callee has handled the result; otherwise CaptureHelper ends the activity
     * with the result in the "SCAN_RESULT" extra.
     */
    boolean onResultCallback(String result);
}
