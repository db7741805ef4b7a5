/*
 * Renders a photo-album preview with OpenGL ES 1.x. It draws two rigid covers (HardSurface) and a
 * list of curl meshes for the inner pages, and each frame picks the draw order from the album's
 * flip flags. Depth testing is off, so draw order alone decides which layer shows on top.
 * onSurfaceCreated resets state; onSurfaceChanged sets the projection and, once per surface, lays
 * out page and cover rectangles and loads their bitmaps; onDrawFrame then draws. Observer
 * callbacks pass through EventQueue, so the observer runs on that Handler's thread, not the GL
 * thread.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;

import com.seltanex.soltefen.R;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>
 * Renderer class that takes care of OpenGL scene rendering.
 * </p>
 */
public class CurlRenderer implements GLSurfaceView.Renderer {

    /**
     * Observer for the curl renderer.
     */
    public static interface Observer {
        /**
         * Called when the onSurfaceCreated is called. Used to inform the app that
         * the GL surface has been created.
         */
        void onSurfaceCreated();

        /**
         * Called when view is changed.
         *
         * @param w New view width.
         * @param h New view height.
         */
        void onPageSizeChanged(int w, int h);

        /**
         * Called when drawing a frame is begun.
         */
        void onDrawFrame();

        /**
         * Called after onDrawFrame has drawn all covers and meshes of a frame, delivered through
         * the EventQueue like the other callbacks.
         */
        void onDrawFrameFinished();
    }

    /**
     * Curl state. Either the left page, the right page or no page.
     */
    public enum CurlState {
        /**
         * NONE makes getPageRect return null.
         */
        NONE, LEFT, RIGHT
    }

    /**
     * Selects which HardSurface getCoverRect and moveCover act on; FIRST is the cover given a 180
     * degree angle offset in the constructor.
     */
    public enum Cover {
        FIRST, SECOND
    }

    /**
     * Context used to decode the bundled cover and page images built in updatePageRects.
     */
    public Context mContext;
    /**
     * Observer.
     */
    private final Observer mObserver;

    /**
     * Background color.
     */
    private int mBackgroundColor;

    /**
     * Curl meshes used for static and dynamic curl states.
     */
    private final Vector<CurlMesh> mCurlMeshes;

    /**
     * Left curl page bounds.
     */
    private final RectF mPageRectLeft;
    /**
     * Right curl page bounds.
     */
    private final RectF mPageRectRight;
    /**
     * Both covers.
     */
    private final HardSurface mFirstCover;
    /**
     * Unrotated cover; updatePageRects gives it bounds from x 0 to one page width, on the opposite
     * side of the origin from mFirstCover.
     */
    private final HardSurface mSecondCover;
    /**
     * Album view whose cover-flip flags choose the draw order, and which supplies the front cover
     * bitmap and the album type.
     */
    private final AlbumView mAlbum;
    /**
     * Current view mMargins.
     */
    private final RectF mMargins = new RectF();
    /**
     * View rectangle in GL units: y runs from 1 at the top to -1 at the bottom and x from -ratio
     * to ratio, so its height() is -2.
     */
    private final RectF mViewRect = new RectF();
    /**
     * Surface size in pixels, saved by onSurfaceChanged for translate and for the pixel page size.
     */
    private int mViewportWidth, mViewportHeight;
    /**
     * Set by refreshCover; onDrawFrame clears it and resets both covers there, because reset needs
     * the GL object.
     */
    private boolean mShouldRefreshCover;
    /**
     * True once updatePageRects has built the layout for the current surface; onSurfaceCreated
     * clears it.
     */
    private boolean mInitialized = false;

    /**
     * Horizontal shift applied to each cover while drawing, set by moveCover.
     */
    private float txFromFirstCover = 0.0F;
    private float txFromSecondCover = 0.0F;

    /**
     * The observer is wrapped in an EventQueue, a Handler created here, so this constructor must
     * run on a thread with a Looper; callbacks are delivered on that thread.
     */
    public CurlRenderer(AlbumView album, Observer observer, Context context, RemoteLoadingListener listener) {
        mObserver = new EventQueue(observer);

        mCurlMeshes = new Vector<CurlMesh>();

        mPageRectLeft = new RectF();
        mPageRectRight = new RectF();

        mContext = context;
        mAlbum = album;
        mFirstCover = new HardSurface(listener);
        // The first cover starts with a 180 degree angle offset.
        mFirstCover.setAngleOffset(180);
        mSecondCover = new HardSurface(listener);
    }

    public void refreshCover() {
        mShouldRefreshCover = true;
    }

    /**
     * Removing first keeps each mesh in the list at most once; the lock shared with onDrawFrame
     * keeps the list from changing mid-frame.
     */
    public synchronized void addCurlMesh(CurlMesh mesh) {
        removeCurlMesh(mesh);
        mCurlMeshes.add(mesh);
    }

    /**
     * Returns the bounds each cover received in updatePageRects.
     */
    public RectF getCoverRect(Cover cover) {
        switch (cover) {
            case FIRST:
                return mFirstCover.getBoundsRect();
            case SECOND:
                return mSecondCover.getBoundsRect();
        }
        return null;
    }

    /**
     * Returns the renderer's own RectF, which updatePageRects changes in place.
     */
    public RectF getPageRect(CurlRenderer.CurlState curlState) {
        if (curlState == CurlState.LEFT) {
            return mPageRectLeft;
        } else if (curlState == CurlState.RIGHT) {
            return mPageRectRight;
        } else {
            return null;
        }
    }

    /**
     * The shift is applied inside push/pop so it does not carry into the layers drawn after.
     */
    private void drawFirstCover(GL10 gl10) {
        gl10.glPushMatrix();
        gl10.glTranslatef(txFromFirstCover, 0.0f, 0.0f);
        mFirstCover.draw(gl10);
        gl10.glPopMatrix();
    }

    private void drawPhotos(GL10 gl10) {
        gl10.glPushMatrix();
        // Pages are drawn 0.03 units to the right of the covers' frame.
        gl10.glTranslatef(0.03f, 0.0f, 0.0f);
        // Called only from onDrawFrame, which holds the lock that guards mCurlMeshes.
        int count = mCurlMeshes.size();
        int index = 0;
        while (index < count) {
            mCurlMeshes.get(index).onDrawFrame(gl10);
            index++;
        }
        gl10.glPopMatrix();
    }

    private void drawSecondCover(GL10 gl10) {
        gl10.glPushMatrix();
        gl10.glTranslatef(txFromSecondCover, 0.0f, 0.0f);
        mSecondCover.draw(gl10);
        gl10.glPopMatrix();
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        mObserver.onDrawFrame();

        if (mShouldRefreshCover) {
            mShouldRefreshCover = false;
            mFirstCover.reset(gl);
            mSecondCover.reset(gl);
        }

        // Splits the colour int into 0..1 channels; for example 0xFF808080 gives 128/255 ≈ 0.502
        // for each of red, green and blue and 1 for alpha.
        gl.glClearColor(Color.red(mBackgroundColor) / 255f, Color.green(mBackgroundColor) / 255f,
                Color.blue(mBackgroundColor) / 255f, Color.alpha(mBackgroundColor) / 255f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Model-view reset each frame so the translations below don't accumulate.
        gl.glLoadIdentity();

        // Moves the scene 0.08 up (getOffset) and 6.2 units away from the camera set up by the 20
        // degree perspective in onSurfaceChanged.
        gl.glTranslatef(0, getOffset(), -6.2f);

        // With the depth test off, the last layer drawn ends on top; while the first cover is
        // closed or turning it is drawn last, over the pages and the other cover.
        if (mAlbum.isFirstCoverFlipping || !mAlbum.isFirstCoverFlipped) {
            drawSecondCover(gl);

            drawPhotos(gl);

            drawFirstCover(gl);
        } else {
            // First cover fully open: it goes at the bottom.
            drawFirstCover(gl);
            // Second cover turning or marked flipped: it is drawn after the pages so it lies over
            // them; otherwise the pages lie over it.
            if (mAlbum.isSecondCoverFlipped || mAlbum.isSecondCoverFlipping) {
                drawPhotos(gl);
                drawSecondCover(gl);
            } else {
                drawSecondCover(gl);
                drawPhotos(gl);
            }
        }

        mObserver.onDrawFrameFinished();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);

        // Save the current viewport
        mViewportWidth = width;
        mViewportHeight = height;

        // Setup viewport width and height. NOTE: mViewRect dimensions are in
        // viewport coordinates, variable mViewport dimensions come directly from
        // Android framework (pixels).
        float ratio = (float) width / height;
        // Example: 1080x1920 gives ratio 0.5625, so x spans -0.5625..0.5625 while y spans 1..-1.
        mViewRect.top = 1.0f;
        mViewRect.bottom = -1.0f;
        mViewRect.left = -ratio;
        mViewRect.right = ratio;

        // Needs mViewRect set just above; it returns at once if the rect is empty or the layout is
        // already built.
        updatePageRects(gl);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // Create new projection matrix. This must match the screen aspect ratio
        // and viewport size.
        GLU.gluPerspective(gl, 20f, ratio, 0.1f, 100f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Cleared so the next onSurfaceChanged rebuilds layout and cover bitmaps for the new GL
        // context.
        mInitialized = false;
        mPageRectLeft.setEmpty();
        mPageRectRight.setEmpty();
        mViewRect.setEmpty();
        // Covers are reset with the new GL object, since textures from an earlier context don't
        // carry over.
        mFirstCover.reset(gl);
        mSecondCover.reset(gl);

        // Setup rendering state.
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // With depth testing off, the order of draws in onDrawFrame alone decides overlap.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glShadeModel(GL10.GL_SMOOTH);

        // Set hinting to nicest quality.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);

        mObserver.onSurfaceCreated();
    }

    public synchronized void removeCurlMesh(CurlMesh mesh) {
        // Vector.remove drops one occurrence per call and returns false once none is left, so the
        // loop removes every copy.
        while (mCurlMeshes.remove(mesh))
            ;
    }

    /**
     * Sets background color.
     *
     * @param color Color int.
     */
    public void setBackgroundColor(int color) {
        // Picked up by the next onDrawFrame.
        mBackgroundColor = color;
    }

    public synchronized void setMargins(float left, float top, float right, float bottom) {
        mMargins.left = left;
        mMargins.top = top;
        mMargins.right = right;
        mMargins.bottom = bottom;
    }

    /**
     * Translates screen coordinates into view coordinates.
     */
    public void translate(PointF pt) {
        // Maps pixel x linearly onto mViewRect: with 1080 px and ratio 0.5625, x 540 gives -0.5625
        // + 1.125 * 540 / 1080 = 0.
        pt.x = mViewRect.left + mViewRect.width() * pt.x / mViewportWidth;
        // Subtracting a negated height adds height(), which is -2, so pixel y 0 maps to 1 and
        // pixel y equal to the viewport height maps to -1, turning the screen's downward y into
        // GL's upward y.
        pt.y = mViewRect.top - -mViewRect.height() * pt.y / mViewportHeight;
    }

    private void updatePageRects(GL10 gl) {
        // Runs once per surface: skipped while mViewRect is empty and after mInitialized is set.
        if (mViewRect.width() == 0 || mViewRect.height() == 0 || mInitialized)
            return;

        RectF rect = new RectF(mViewRect);
        // Page width is the view width over 3.1, and the page is square, with top and bottom at
        // plus and minus half of that; for 1080x1920 the width is 1.125, pageWidth ≈ 0.363, top ≈
        // 0.181, bottom ≈ -0.181.
        float pageWidth = rect.width() / 3.1f;
        rect.top = pageWidth / 2;
        rect.bottom = -rect.top;

        // This page spans x 0..pageWidth; top is above bottom, so its height() is negative.
        RectF pageLeft = new RectF(0, rect.top, pageWidth, rect.bottom);
        RectF pageRight = new RectF(pageLeft);
        // Shifted by a full width to span -pageWidth..0.
        pageRight.offset(-pageLeft.width(), 0);

        // The first cover takes the negative-x page and the second cover the positive-x page.
        mFirstCover.setBounds(pageRight);
        mSecondCover.setBounds(pageLeft);

        mPageRectRight.set(pageLeft);
        // height() is negative here, so adding 4.6% of it lowers top and subtracting it raises
        // bottom, trimming 4.6% at each edge: 0.181 becomes about 0.165.
        mPageRectRight.top += mPageRectRight.height() * 0.046f; // 4.6%
        mPageRectRight.bottom -= mPageRectRight.height() * 0.046f;
        // Width is positive, so right moves in by 7.8%: 0.363 becomes about 0.335.
        mPageRectRight.right -= mPageRectRight.width() * 0.078f; // 7.8%
        mPageRectLeft.set(mPageRectRight);
        // The left page sits just left of the right one, meeting it at x 0: -0.335..0 against
        // 0..0.335.
        mPageRectLeft.offset(-mPageRectRight.width(), 0);

        // Converts GL units to pixels: 0.335 * 1080 / 1.125 ≈ 321 px; for h both the page height
        // and the view height are negative, so the result comes out positive, about 316 px.
        int w = (int) (mPageRectRight.width() * (mViewportWidth / mViewRect.width()));
        int h = (int) (mPageRectRight.height() * (mViewportHeight / mViewRect.height()));
        mObserver.onPageSizeChanged(w, h);

        float tx, ty;
        tx = 0.0f;
        ty = 1.0f;

        // UV pairs: the first four cover the corners of the unit square, the last four repeat them
        // mirrored left to right.
        float[] vertices = {
                tx, ty,
                1.0f, ty,
                tx, 1 - ty,
                1.0f, 1 - ty,
                1.0f, ty,
                tx, ty,
                1.0f, 1 - ty,
                tx, 1 - ty
        };

        // A separate copy, so each cover gets two distinct arrays.
        float[] vertices2 = Arrays.copyOf(vertices, vertices.length);

        mFirstCover.setUVS(vertices, vertices2);
        // The first cover's face is the album's own cover bitmap; its back is the left page image
        // with the left-side shadow.
        DeferedBitmap faceBit = mAlbum.getCoverBitmap();
        int frontResID;
        int backResID;
        int shadowResID;

        // Standard albums use the standard image set, others the plain set; DeferedLocalBitmap may
        // swap each for a template image.
        if (mAlbum.isStandard()) {
            frontResID = R.drawable.image_album_standard_preview_left;
            shadowResID = R.drawable.image_album_standard_preview_right;
            backResID = R.drawable.image_album_standard_preview_back;
        } else {
            frontResID = R.drawable.image_album_preview_left;
            shadowResID = R.drawable.image_album_preview_right;
            backResID = R.drawable.image_album_preview_back;
        }

        DeferedLocalBitmap backBitmap = new DeferedLocalBitmap(mContext, frontResID, DeferedLocalBitmap.SHADOW_LEFT);

        mFirstCover.setBitmaps(gl, backBitmap, faceBit);

        mSecondCover.setUVS(vertices, vertices2);

        // Second cover: its face is the back image with full shadow, its back is the right page
        // image with the right-side shadow.
        faceBit = new DeferedLocalBitmap(mContext, backResID, DeferedLocalBitmap.SHADOW_FULL);
        backBitmap = new DeferedLocalBitmap(mContext, shadowResID, DeferedLocalBitmap.SHADOW_RIGHT);

        mSecondCover.setBitmaps(gl, backBitmap, faceBit);

        mInitialized = true;
    }

    public float getOffset() {
        // Fixed vertical shift of the whole scene, used in onDrawFrame.
        return .08f;
    }

    public float getViewPosOffset(float viewX) {
        // Fraction of the view width measured from the right edge: viewX at the left edge gives 1,
        // at the centre 0.5, at the right edge 0.
        return 1 - (viewX - mViewRect.left) / mViewRect.width();
    }

    /**
     * The HardSurface turns the cover toward the point and returns its angle; the cover shift
     * becomes -0.07 * angle / 180, so angle 90 gives -0.035. Both branches clear the album's
     * isSecondCoverFlipped flag.
     */
    public float moveCover(PointF pt, Cover cover) {
        float angle = 0.0F;

        switch (cover) {
            case FIRST:
                this.mAlbum.isSecondCoverFlipped = false;
                angle = mFirstCover.moveCover(pt);
                txFromFirstCover = 0.07f * (angle * -1.0f) / 180.0f;
                break;
            case SECOND:
                this.mAlbum.isSecondCoverFlipped = false;
                angle = mSecondCover.moveCover(pt);
                txFromSecondCover = 0.07f * (angle * -1.0f) / 180.0f;
                break;
        }

        return angle;
    }

    /**
     * Sets the cover to angle p directly: the first cover shifts 0.07 * (1 - p/180), 0.07 at 0 and
     * 0 at 180; the second shifts 0.07 * p/180, 0 at 0 and 0.07 at 180.
     */
    public void moveCover(float p, Cover cover) {
        switch (cover) {
            case FIRST:
                this.mAlbum.isSecondCoverFlipped = false;
                mFirstCover.moveCover(p);
                txFromFirstCover = 0.07f * (1.0f - (p / 180.0f));
                break;
            case SECOND:
                this.mAlbum.isSecondCoverFlipped = false;
                mSecondCover.moveCover(p);
                txFromSecondCover = 0.07f * (p / 180.0f);
                break;
        }
    }

    /**
     * Event queue for curl renderer.
     */
    public static class EventQueue extends Handler implements Observer {
        /**
         * Codes put in msg.what, one per Observer callback; they must stay distinct.
         */
        private static final int FRAME = 0;
        private static final int SIZE = 1;
        private static final int CREATE = 2;
        private static final int FRAME_FINISHED = 3;

        private final Observer mObserver;

        /**
         * Constructor.
         *
         * @param observer Observer to be mapped for events.
         */
        public EventQueue(Observer observer) {
            mObserver = observer;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the Handler's Looper thread and replays each posted callback on the wrapped
            // observer.
            switch (msg.what) {
                case FRAME:
                    mObserver.onDrawFrame();
                    break;
                case FRAME_FINISHED:
                    mObserver.onDrawFrameFinished();
                    break;

                case SIZE:
                    mObserver.onPageSizeChanged(msg.arg1, msg.arg2);
                    break;

                case CREATE:
                    mObserver.onSurfaceCreated();
                    break;

                default:
                    // Unknown codes fall to Handler's default handling.
                    super.handleMessage(msg);
            }
        }

        @Override
        public void onPageSizeChanged(int w, int h) {
            // Width and height travel in arg1 and arg2, read back in handleMessage.
            sendMessage(obtainMessage(SIZE, w, h));
        }

        @Override
        public void onSurfaceCreated() {
            sendMessage(obtainMessage(CREATE));
        }

        @Override
        public void onDrawFrame() {
            sendMessage(obtainMessage(FRAME));
        }

        @Override
        public void onDrawFrameFinished() {
            sendMessage(obtainMessage(FRAME_FINISHED));
        }
    }
}
