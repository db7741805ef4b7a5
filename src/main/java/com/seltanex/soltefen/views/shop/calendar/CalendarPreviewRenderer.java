/*
 * Draws a 3D flip-calendar preview with Rajawali: a background quad, a fixed image plane and two
 * page objects that take turns. mPages holds the two pages, mTextures their front textures, and
 * mIndexOfPages the calendar index each slot shows; mCurrentItem is the calendar index in view and
 * mRealItem the slot on top. nextPage and previousPage spin a page about X and call switchPage
 * halfway to reorder the slots and load the next bitmap from the image cache. Other threads queue
 * texture reloads through shouldChangeTexture, and onRender applies them under mLock.
 * setTextureUris must be called before any texture change or flip.
 */
package com.seltanex.soltefen.views.shop.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

import java.util.HashSet;
import java.util.Set;

import org.rajawali3d.Object3D;
import org.rajawali3d.animation.Animation;
import org.rajawali3d.animation.Animation3D;
import org.rajawali3d.animation.AnimationQueue;
import org.rajawali3d.animation.IAnimationListener;
import org.rajawali3d.animation.RotateOnAxisAnimation;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.primitives.ScreenQuad;
import org.rajawali3d.renderer.Renderer;

public class CalendarPreviewRenderer extends Renderer {
    private final Object3D[] mPages = new Object3D[2];
    private final Texture[] mTextures = new Texture[2];
    /**
     * Slot i shows calendar index mIndexOfPages[i]; the slots start on indexes 0 and 1.
     */
    private final int[] mIndexOfPages = new int[]{0, 1};
    private int mCurrentItem = 0;
    private int mRealItem = 0; //mPages的index
    private String[] mTextureUris;
    private String mLoadingTextureUri;
    /**
     * Read once without the lock as a quick check in onRender, then read again inside it.
     */
    private boolean mShouldChangeTexture;
    private final Set<Integer> mShouldChangeIndexes = new HashSet<>();
    private final Object mLock = new Object();

    private enum STATE {
        Normal, Loading, AnimNext, AnimPrevious
    }

    /**
     * Starts as Loading, so flips are ignored until the end of prepare's animation sets Normal.
     */
    private STATE mState = STATE.Loading;

    public CalendarPreviewRenderer(Context context) {
        super(context);
    }

    @Override
    protected void initScene() {
        try {
            Object3D background = new ScreenQuad();
            background.setDepthMaskEnabled(false);
            Material material = new Material();
            material.setColorInfluence(0);
            material.addTexture(new Texture("bg", R.drawable.bg_calendar_preview));
            background.setMaterial(material);
            getCurrentScene().addChild(background);

            final float x_diff = 0.005f;
            final float y_diff = 0.52312499f;

            Plane image = new Plane(1.05f, 1.6333333f, 1, 1);
            image.setTransparent(true);
            image.setDoubleSided(true);

            material = new Material();
            material.setColorInfluence(0);
            material.addTexture(new Texture("image", R.drawable.image_calendar_preview));
            image.setMaterial(material);
            getCurrentScene().addChild(image);

            for (int i = mPages.length - 1; i >= 0; i--) {
                Object3D page = new Object3D();
                // Each page object sits at the hinge height y_diff, and its planes are moved down
                // by half their height (1.00625 / 2 = 0.503125), so turning the page about X
                // swings it around its top edge.
                page.setPosition(-x_diff, y_diff, 0);

                Plane backImage = new Plane(0.67375f, 1.00625f, 1, 1);
                backImage.setPosition(0, -0.503125011920929, 0);
                backImage.setTransparent(true);
                // The back plane is turned 180 degrees about Y, so the back texture faces the
                // other way and shows once the page is turned over.
                backImage.setRotY(180);
                backImage.setDoubleSided(true);

                material = new Material();
                material.setColorInfluence(0);
                material.addTexture(new Texture("back", R.drawable.image_calendar_preview_page));
                backImage.setMaterial(material);
                page.addChild(backImage);

                Plane frontImage = new Plane(0.67375f, 1.00625f, 1, 1);
                frontImage.setPosition(0, -0.503125011920929, 0);
                frontImage.setTransparent(true);
                frontImage.setDoubleSided(true);

                material = new Material();
                material.setColorInfluence(0);
                // Only the front textures are kept, because those are the ones reloaded per
                // calendar index.
                mTextures[i] = new Texture("front", R.drawable.image_calendar_preview_page);
                material.addTexture(mTextures[i]);
                frontImage.setMaterial(material);
                page.addChild(frontImage);

                mPages[i] = page;
                getCurrentScene().addChild(mPages[i]);
            }
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        // The camera is moved back to z 2 so that the planes around the origin are in view.
        getCurrentCamera().setZ(2);
    }

    @Override
    public void onRender(long ellapsedRealtime, double deltaTime) {
        super.onRender(ellapsedRealtime, deltaTime);

        // Only slots whose current calendar index was requested are reloaded, with the loading
        // texture when the uri is null. Requested indexes that sit on no slot stay in the set and
        // are applied on a later pass, once a new request sets the flag again.
        if (mShouldChangeTexture) {
            synchronized (mLock) {
                if (mShouldChangeTexture) {
                    for (int i = 0; i < mTextures.length; i++) {
                        int index = mIndexOfPages[i];
                        if (mShouldChangeIndexes.contains(index)) {
                            mShouldChangeIndexes.remove(index);
                            String textureUri = mTextureUris[index];
                            if (textureUri == null)
                                textureUri = mLoadingTextureUri;

                            Bitmap bmp = ImageLoaderHelper.getInstance().getBmpFromCustomCache(textureUri);
                            Texture texture = mTextures[i];
                            texture.setBitmap(bmp);
                            mTextureManager.replaceTexture(texture);
                        }
                    }

                    mShouldChangeTexture = false;
                }
            }
        }
    }

    /**
     * Runs halfway through a flip. For a forward flip the top slot stays first; otherwise the
     * other slot does. The two pages are removed and added again in that order.
     */
    private void switchPage() {
        int realItem = mRealItem;
        if (mState != STATE.AnimNext) {
            realItem = switchInt(mRealItem);
        }

        getCurrentScene().removeChild(mPages[0]);
        getCurrentScene().removeChild(mPages[1]);
        getCurrentScene().addChild(mPages[realItem]);
        getCurrentScene().addChild(mPages[switchInt(realItem)]);

        //add new bitmap
        int currentIndex = mCurrentItem;
        // A forward flip preloads the page after the one being revealed: while showing 0 from slot
        // 0, index 2 goes into slot 0's texture. Indexes past the end of the uri array leave the
        // texture unchanged.
        if (mState == STATE.AnimNext) {
            currentIndex = mCurrentItem + 2;
        }

        if (currentIndex < mTextureUris.length) {
            String uri = mTextureUris[currentIndex];
            if (uri == null)
                uri = mLoadingTextureUri;
            Bitmap bmp = ImageLoaderHelper.getInstance().getBmpFromCustomCache(uri);
            Texture texture = mTextures[mRealItem];
            texture.setBitmap(bmp);
            mTextureManager.replaceTexture(texture);
        }

    }

    /**
     * No-op listener base, so that subclasses override only what they need; mSwitched limits
     * switchPage to one call per animation.
     */
    private static class SimpleAnimationListener implements IAnimationListener {
        boolean mSwitched;

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationUpdate(Animation animation, double interpolatedTime) {

        }
    }

    /**
     * Shared end listener that returns the renderer to Normal after any flip.
     */
    private final SimpleAnimationListener mAnimEndListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            mState = STATE.Normal;
        }
    };

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    /**
     * Maps slot 0 to 1 and 1 to 0.
     */
    private int switchInt(int num) {
        return Math.abs(num - 1);
    }

    /**
     * Plays a 45 degree swing of slot 0 for 300 ms and back once; its end sets Normal, which is
     * what first enables flipping.
     */
    public void prepare() {
        AnimationQueue animQueue = new AnimationQueue();
        animQueue.registerListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mState = STATE.Normal;
            }
        });

        Animation3D animation = new RotateOnAxisAnimation(Vector3.X, 45);
        animation.setDurationMilliseconds(300);
        animation.setTransformable3D(mPages[0]);
        animation.setRepeatMode(Animation.RepeatMode.REVERSE);
        animation.setRepeatCount(1);
        animQueue.addAnimation(animation);

        getCurrentScene().registerAnimation(animQueue);
        animQueue.play();
    }

    public void setTextureUris(String[] uris) {
        mTextureUris = uris;
    }

    public void setLoadingTextureUri(String loadingTextureUri) {
        mLoadingTextureUri = loadingTextureUri;
    }

    /**
     * Callable from any thread; onRender does the actual reload.
     */
    public void shouldChangeTexture(int index) {
        synchronized (mLock) {
            mShouldChangeTexture = true;
            mShouldChangeIndexes.add(index);
        }
    }

    public void nextPage() {
        if (mState == STATE.Normal) {
            mState = STATE.AnimNext;

            Animation3D animation;
            // At mCurrentItem 12 the page only bounces 30 degrees and back, with no slot switch
            // and no change to mCurrentItem.
            if (mCurrentItem == 12) {
                animation = new RotateOnAxisAnimation(Vector3.X, 30);
                animation.setDurationMilliseconds(200);
                animation.setRepeatMode(Animation.RepeatMode.REVERSE);
                animation.setRepeatCount(1);

                animation.registerListener(mAnimEndListener);
            } else {
                // A full 360 degree turn over 1000 ms; slots switch at the halfway point and the
                // counters advance when the interpolated time reaches 1.
                animation = new RotateOnAxisAnimation(Vector3.X, 360);
                animation.setDurationMilliseconds(1000);
                animation.registerListener(mAnimEndListener);
                animation.registerListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationUpdate(Animation animation, double interpolatedTime) {
                        if (!mSwitched && interpolatedTime > 0.5) {
                            mSwitched = true;
                            switchPage();
                        }

                        if (Double.compare(interpolatedTime, 1) == 0) { // 动画执行到最后
                            mCurrentItem++;
                            mRealItem = switchInt(mRealItem);
                            // The slot now underneath is set to the index after the one in view;
                            // in the example above, slot 0 then holds 2.
                            mIndexOfPages[switchInt(mRealItem)] = mCurrentItem + 1;
                            mState = STATE.Normal;
                        }
                    }
                });
            }
            animation.setTransformable3D(mPages[mRealItem]);

            getCurrentScene().registerAnimation(animation);
            animation.play();
        }
    }

    /**
     * Counters move before the animation starts, so the slot that is spun is the one that will
     * show the earlier page, and switchPage loads mCurrentItem itself.
     */
    public void previousPage() {
        if (mState == STATE.Normal && mCurrentItem > 0) {
            mCurrentItem--;
            mRealItem = switchInt(mRealItem);
            mIndexOfPages[mRealItem] = mCurrentItem;

            mState = STATE.AnimPrevious;

            Animation3D animation = new RotateOnAxisAnimation(Vector3.X, -360);
            animation.setDurationMilliseconds(1000);
            animation.registerListener(mAnimEndListener);
            animation.registerListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationUpdate(Animation animation, double interpolatedTime) {
                    if (!mSwitched && interpolatedTime > 0.5) {
                        mSwitched = true;
                        switchPage();
                    }
                }
            });
            animation.setTransformable3D(mPages[mRealItem]);

            getCurrentScene().registerAnimation(animation);
            animation.play();
        }
    }

    public void destroy() {
        // Iterates over a copy of the children, so removing them does not disturb the loop.
        for (Object3D object3D : getCurrentScene().getChildrenCopy()) {
            object3D.destroy();
            getCurrentScene().removeChild(object3D);
        }
    }
}
