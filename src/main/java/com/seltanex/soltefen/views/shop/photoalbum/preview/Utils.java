package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Helpers shared by the album's page meshes and covers.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * Told while a cover turns; degrees runs from 0 (the cover on the right) to 180 (on the left).
     */
    public interface OnCoverMovedListener {
        void onCoverMoved(CurlRenderer.Cover cover, float degrees);
    }

    /**
     * Makes a texture from bitmap, scaled to power-of-two sides as OpenGL ES 1.x asks.
     *
     * @return the texture id
     */
    static int loadTexture(GL10 gl, Bitmap bitmap) {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        int w = powerOfTwo(bitmap.getWidth());
        int h = powerOfTwo(bitmap.getHeight());
        Bitmap pot = (w == bitmap.getWidth() && h == bitmap.getHeight())
                ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pot, 0);
        if (pot != bitmap) {
            pot.recycle();
        }
        return ids[0];
    }

    static void deleteTexture(GL10 gl, int id) {
        if (id > 0) {
            gl.glDeleteTextures(1, new int[]{id}, 0);
        }
    }

    /** The smallest power of two not below n, e.g. 300 gives 512. */
    static int powerOfTwo(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }
}
