package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One album sheet as a grid of triangles over its page rect (view units, y up, so top > bottom).
 * curl wraps the part of the sheet behind the curl line around a cylinder of the given radius and
 * lays what passes the cylinder flat on top, so the sheet's other side shows there. The side that
 * faces the viewer while the sheet lies flat is its front, or its back when isMeshFlipped (a sheet
 * lying on the left page). Changes come from the UI thread and drawing from the GL thread, so the
 * public methods are synchronized.
 */
public class CurlMesh {
    /** Set by AlbumView: the sheet lies on the left, back side up. */
    public boolean isMeshFlipped = false;

    private final int mCells;
    private final CurlPage mPage = new CurlPage();
    private final RectF mRect = new RectF();
    private final float[] mFlat;
    private final FloatBuffer mVertices;
    private final FloatBuffer mTexUp;
    private final FloatBuffer mTexDown;
    private final ShortBuffer mIndices;
    private final int mIndexCount;
    private final int[] mTextureIds = {-1, -1};

    /**
     * @param maxCurlSplits how finely the curl is drawn; the grid has twice as many cells a side
     */
    public CurlMesh(int maxCurlSplits) {
        mCells = Math.max(2, maxCurlSplits * 2);
        int n = mCells + 1;
        mFlat = new float[n * n * 2];
        mVertices = floatBuffer(n * n * 3);
        mTexUp = floatBuffer(n * n * 2);
        mTexDown = floatBuffer(n * n * 2);
        mIndexCount = mCells * mCells * 6;
        mIndices = ByteBuffer.allocateDirect(mIndexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int j = 0; j < mCells; j++) {
            for (int i = 0; i < mCells; i++) {
                short a = (short) (j * n + i);
                short b = (short) (a + 1);
                short c = (short) (a + n);
                short d = (short) (c + 1);
                // Counter-clockwise seen from the viewer while flat.
                mIndices.put(a).put(b).put(c).put(b).put(d).put(c);
            }
        }
        mIndices.position(0);
    }

    private static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public CurlPage getTexturePage() {
        return mPage;
    }

    public synchronized void setRect(RectF rect) {
        mRect.set(rect);
    }

    /** Lays the sheet flat over its rect. */
    public synchronized void reset() {
        int n = mCells + 1;
        mVertices.position(0);
        mTexUp.position(0);
        mTexDown.position(0);
        for (int j = 0; j < n; j++) {
            float fy = (float) j / mCells;
            float y = mRect.bottom + (mRect.top - mRect.bottom) * fy;
            for (int i = 0; i < n; i++) {
                float fx = (float) i / mCells;
                float x = mRect.left + mRect.width() * fx;
                int k = (j * n + i) * 2;
                mFlat[k] = x;
                mFlat[k + 1] = y;
                mVertices.put(x).put(y).put(0f);
                // Bitmap rows run top down, so v is 1 at the bottom edge. The side facing away
                // is mirrored, as it is seen from behind.
                mTexUp.put(fx).put(1 - fy);
                mTexDown.put(1 - fx).put(1 - fy);
            }
        }
        mVertices.position(0);
        mTexUp.position(0);
        mTexDown.position(0);
    }

    /**
     * @param pos a point of the curl line
     * @param dir unit vector across the line, pointing to the part that stays flat
     * @param radius the cylinder's radius; 0 folds the sheet sharply
     */
    public synchronized void curl(PointF pos, PointF dir, double radius) {
        int n = mCells + 1;
        double halfTurn = Math.PI * radius;
        mVertices.position(0);
        for (int v = 0; v < n * n; v++) {
            float x = mFlat[v * 2];
            float y = mFlat[v * 2 + 1];
            double along = (x - pos.x) * dir.x + (y - pos.y) * dir.y;
            double across = -(x - pos.x) * dir.y + (y - pos.y) * dir.x;
            double z = 0;
            if (along < 0) {
                double s = -along;
                if (s < halfTurn) {
                    double angle = s / radius;
                    along = -radius * Math.sin(angle);
                    z = radius * (1 - Math.cos(angle));
                } else {
                    along = s - halfTurn;
                    z = 2 * radius;
                }
            }
            float nx = (float) (pos.x + along * dir.x - across * dir.y);
            float ny = (float) (pos.y + along * dir.y + across * dir.x);
            mVertices.put(nx).put(ny).put((float) z);
        }
        mVertices.position(0);
    }

    /** Forgets the textures, as after a new GL context; they are made again on the next draw. */
    public synchronized void resetTexture() {
        mTextureIds[0] = -1;
        mTextureIds[1] = -1;
        mPage.markChanged();
    }

    public synchronized void onDrawFrame(GL10 gl) {
        if (mPage.takeChanged()) {
            Utils.deleteTexture(gl, mTextureIds[0]);
            Utils.deleteTexture(gl, mTextureIds[1]);
            android.graphics.Bitmap front = mPage.getTexture(CurlPage.SIDE_FRONT);
            android.graphics.Bitmap back = mPage.getTexture(CurlPage.SIDE_BACK);
            mTextureIds[0] = front == null || front.isRecycled() ? -1 : Utils.loadTexture(gl, front);
            mTextureIds[1] = back == null || back.isRecycled() ? -1 : Utils.loadTexture(gl, back);
        }
        int upTexture = isMeshFlipped ? mTextureIds[1] : mTextureIds[0];
        int downTexture = isMeshFlipped ? mTextureIds[0] : mTextureIds[1];

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glFrontFace(GL10.GL_CCW);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
        // The side up while flat first, then the folded-over part above it.
        drawSide(gl, GL10.GL_BACK, upTexture, mTexUp);
        drawSide(gl, GL10.GL_FRONT, downTexture, mTexDown);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glDisable(GL10.GL_BLEND);
    }

    private void drawSide(GL10 gl, int culled, int texture, FloatBuffer texCoords) {
        gl.glCullFace(culled);
        gl.glColor4f(1f, 1f, 1f, 1f);
        if (texture > 0) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        }
        gl.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, mIndices);
        if (texture > 0) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }
}
