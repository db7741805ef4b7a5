package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A stiff album cover turning about the spine (x = 0). Its bounds are where it lies unturned;
 * it is drawn turned by angleOffset plus its angle, which runs from 0 (the cover lies on the
 * right) to -180 (on the left). The side facing the viewer while unturned shows the "back"
 * picture, the other side the "face" picture. Both pictures are made on the GL thread when first
 * drawn, and again after reset.
 */
public class HardSurface {
    private final RemoteLoadingListener mListener;
    private final RectF mBounds = new RectF();
    private final FloatBuffer mVertices = floatBuffer(12);
    private final FloatBuffer mUvsBack = floatBuffer(8);
    private final FloatBuffer mUvsFace = floatBuffer(8);
    private float mAngleOffset;
    private float mAngle;
    private DeferedBitmap mBackBitmap;
    private DeferedBitmap mFaceBitmap;
    private int mBackTexture = -1;
    private int mFaceTexture = -1;
    private boolean mTexturesValid;

    public HardSurface(RemoteLoadingListener listener) {
        mListener = listener;
    }

    private static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void setAngleOffset(float degrees) {
        mAngleOffset = degrees;
    }

    /** Where the cover lies unturned, in view units (top > bottom). */
    public synchronized void setBounds(RectF bounds) {
        mBounds.set(bounds);
        mVertices.position(0);
        // Bottom-left, bottom-right, top-left, top-right: counter-clockwise as a strip.
        mVertices.put(bounds.left).put(bounds.bottom).put(0f)
                .put(bounds.right).put(bounds.bottom).put(0f)
                .put(bounds.left).put(bounds.top).put(0f)
                .put(bounds.right).put(bounds.top).put(0f);
        mVertices.position(0);
    }

    public RectF getBoundsRect() {
        return mBounds;
    }

    /**
     * Texture coordinates: eight (u, v) pairs each, one per corner in the order bottom-left,
     * bottom-right, top-left, top-right; the first four pairs of uvsBack serve the back picture
     * and the last four of uvsFace, seen from behind, the face picture.
     */
    public synchronized void setUVS(float[] uvsBack, float[] uvsFace) {
        mUvsBack.position(0);
        mUvsBack.put(uvsBack, 0, 8).position(0);
        mUvsFace.position(0);
        mUvsFace.put(uvsFace, 8, 8).position(0);
    }

    public synchronized void setBitmaps(GL10 gl, DeferedBitmap back, DeferedBitmap face) {
        mBackBitmap = back;
        mFaceBitmap = face;
        reset(gl);
    }

    /** Drops both textures; the next draw makes them again from the pictures. */
    public synchronized void reset(GL10 gl) {
        Utils.deleteTexture(gl, mBackTexture);
        Utils.deleteTexture(gl, mFaceTexture);
        mBackTexture = -1;
        mFaceTexture = -1;
        mTexturesValid = false;
    }

    /** Follows the finger: the cover's free edge is kept above pt.x. @return the new angle */
    public synchronized float moveCover(PointF pt) {
        float width = mBounds.width();
        double cos = width == 0 ? 1 : Math.max(-1, Math.min(1, pt.x / width));
        mAngle = (float) -Math.toDegrees(Math.acos(cos));
        return mAngle;
    }

    /**
     * Turns the cover to p degrees counted from its angle offset, whichever way: for the first
     * cover (offset 180) 0 is open on the left, for the second (offset 0) 180 is closed on the left.
     */
    public synchronized void moveCover(float p) {
        mAngle = -Math.abs(p - mAngleOffset);
    }

    public synchronized void draw(GL10 gl) {
        if (!mTexturesValid) {
            mBackTexture = load(gl, mBackBitmap);
            mFaceTexture = load(gl, mFaceBitmap);
            mTexturesValid = true;
        }
        gl.glPushMatrix();
        gl.glRotatef(mAngleOffset + mAngle, 0f, 1f, 0f);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glFrontFace(GL10.GL_CCW);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
        drawSide(gl, GL10.GL_BACK, mBackTexture, mUvsBack);
        drawSide(gl, GL10.GL_FRONT, mFaceTexture, mUvsFace);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glDisable(GL10.GL_BLEND);
        gl.glPopMatrix();
    }

    private int load(GL10 gl, DeferedBitmap deferred) {
        if (deferred == null) {
            return -1;
        }
        Bitmap bitmap = deferred.get(mListener);
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        int id = Utils.loadTexture(gl, bitmap);
        bitmap.recycle();
        return id;
    }

    private void drawSide(GL10 gl, int culled, int texture, FloatBuffer uvs) {
        gl.glCullFace(culled);
        gl.glColor4f(1f, 1f, 1f, 1f);
        if (texture > 0) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        if (texture > 0) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }
}
