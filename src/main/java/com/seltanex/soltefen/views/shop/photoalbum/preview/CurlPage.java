package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.graphics.Bitmap;

/**
 * The two pictures of one album sheet: SIDE_FRONT is seen while the sheet lies on the right,
 * SIDE_BACK once it is turned to the left. A side without a picture is drawn blank. The mesh
 * showing the sheet uploads the pictures again whenever they change.
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;

    private Bitmap mFront;
    private Bitmap mBack;
    private boolean mChanged = true;

    public synchronized void setTexture(Bitmap bitmap, int side) {
        if (side == SIDE_FRONT) {
            mFront = bitmap;
        } else if (side == SIDE_BACK) {
            mBack = bitmap;
        }
        mChanged = true;
    }

    /** Empties both sides. */
    public synchronized void reset() {
        mFront = null;
        mBack = null;
        mChanged = true;
    }

    synchronized Bitmap getTexture(int side) {
        return side == SIDE_FRONT ? mFront : mBack;
    }

    /** Whether the pictures changed since the last call. */
    synchronized boolean takeChanged() {
        boolean changed = mChanged;
        mChanged = false;
        return changed;
    }

    synchronized void markChanged() {
        mChanged = true;
    }
}
