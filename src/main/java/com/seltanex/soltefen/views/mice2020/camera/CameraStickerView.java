/*
 * Keeps the sticker views in a list beside its children, tracks one selected sticker, and turns
 * each touch stream into a tap, a drag or a scale-and-turn of that sticker. Stickers are placed by
 * resetPosition from this layer's width, height and ratio code, and resetAllStickerPosition
 * repeats that after a size or ratio change. Selection changes post ShowStickerColorMenu on the
 * default EventBus. getAllStickers4Edit and getStickerSnapshot turn the stickers into edit data or
 * a bitmap.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.camera.sticker.BBStickerView;
import com.seltanex.soltefen.views.mice2020.events.ShowStickerColorMenu;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer that holds the stickers over the camera preview or the photo and video being edited.
 * The stickers themselves leave touches to this layer: a tap selects the sticker under the finger
 * (its buttons show, and a colour-changeable sticker opens the colour menu) or clears the
 * selection; dragging the selected sticker moves it, and dragging its scale button (bottom-right
 * corner) resizes and turns it about its centre. Positions are kept on each sticker's bean, laid
 * out for the current camera ratio code (34, 43, 169, 916 or 1).
 */
public class CameraStickerView extends FrameLayout {
    /**
     * Kept in step with the child views by addStickerView and removeSticker; stickerAt only hits
     * children still in this list.
     */
    private final List<BBStickerView> stickerList = new ArrayList<>();
    private BBStickerView currentSticker;
    /**
     * Changing the ratio moves no sticker until resetAllStickerPosition runs.
     */
    private int cameraRatio = 34;
    private boolean canTouch = true;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;
    private int touchMode = MODE_NONE;
    /**
     * downX/downY feed the 8 px tap test; lastX/lastY are where the previous move ended, for drag
     * deltas.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    /**
     * Captured on ACTION_DOWN on the scale button; each move is measured from these, not from the
     * previous move, so rounding does not build up.
     */
    private float startScale;
    private double startDistance;
    private double startAngle;
    private int startRotate;

    public CameraStickerView(Context context) {
        super(context);
    }

    public CameraStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCameraRatio() {
        return cameraRatio;
    }

    public void setCameraRatio(int cameraRatio) {
        this.cameraRatio = cameraRatio;
    }

    public List<BBStickerView> getStickerList() {
        return stickerList;
    }

    public List<BBStickerV2CoreBean> getAllStickerBeans() {
        List<BBStickerV2CoreBean> beans = new ArrayList<>();
        for (BBStickerView view : stickerList) {
            beans.add(view.getSticker());
        }
        return beans;
    }

    public int getAllStickerCounts() {
        return stickerList.size();
    }

    public boolean hasSticker() {
        return !stickerList.isEmpty();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        if (!canTouch) clearCurrentStickerForce();
    }

    /**
     * Before the first layout getWidth() is 0, so the screen width stands in.
     */
    private int layerWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    public void addStickerView(BBStickerView view, boolean selected) {
        view.getSticker().setL_parent_width(layerWidth());
        LayoutParams lp = view.resetPosition(layerWidth(), getHeight(), cameraRatio, null);
        view.setRotation(view.getRotate());
        stickerList.add(view);
        addView(view, lp);
        if (selected) select(view);
        else view.setEditState(false);
    }

    /**
     * Returns false for null or a view not in the list; removing the selected sticker clears the
     * selection without posting the colour-menu event.
     */
    public boolean removeSticker(BBStickerView view) {
        if (view == null || !stickerList.remove(view)) return false;
        if (view == currentSticker) currentSticker = null;
        removeView(view);
        return true;
    }

    /**
     * Lays every sticker out again for the current ratio; width, when given, replaces this layer's
     * width as the parent width of the stickers.
     */
    public void resetAllStickerPosition(Integer width) {
        int w = width != null ? width : layerWidth();
        for (BBStickerView view : stickerList) {
            view.getSticker().setL_parent_width(w);
            view.setLayoutParams(view.resetPosition(w, getHeight(), cameraRatio, null));
            view.setRotation(view.getRotate());
        }
    }

    public void changeCurrentStickerColor(String color) {
        if (currentSticker != null && color != null) currentSticker.changeColor(color);
    }

    /** Deselects the selected sticker, if any, and closes the colour menu. */
    public void clearCurrentStickerForce() {
        if (currentSticker == null) return;
        currentSticker.setEditState(false);
        currentSticker = null;
        EventBus.getDefault().post(new ShowStickerColorMenu(getContext(), false, null));
    }

    /**
     * The previous sticker loses its edit state first, so only one shows its buttons. bringToFront
     * makes it the last child, the first one stickerAt tests, so it wins taps where stickers
     * overlap.
     */
    private void select(BBStickerView view) {
        if (currentSticker != null && currentSticker != view) currentSticker.setEditState(false);
        currentSticker = view;
        view.setEditState(true);
        view.bringToFront();
        BBStickerV2CoreBean bean = view.getSticker();
        EventBus.getDefault().post(new ShowStickerColorMenu(getContext(), bean.getCan_change_color(), bean.getDefault_color()));
    }

    /** The stickers as edit data (server units), or null when there are none. */
    public ShortVideoEditMeta.Sticker[] getAllStickers4Edit() {
        if (stickerList.isEmpty()) return null;
        ShortVideoEditMeta.Sticker[] result = new ShortVideoEditMeta.Sticker[stickerList.size()];
        for (int i = 0; i < result.length; i++) {
            BBStickerView view = stickerList.get(i);
            result[i] = new ShortVideoEditMeta.Sticker(view, view.getSticker().getParentScale());
        }
        return result;
    }

    /**
     * The stickers as they show, without the selection frame, on a transparent bitmap the size of
     * this layer; null before the layer is laid out.
     */
    public Bitmap getStickerSnapshot() {
        if (getWidth() <= 0 || getHeight() <= 0) return null;
        // Turning every edit state off keeps frames and buttons out of the bitmap; the selection
        // is not restored afterwards.
        clearCurrentStickerForce();
        for (BBStickerView view : stickerList) {
            view.setEditState(false);
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private BBStickerView stickerAt(float x, float y) {
        // Walks children from the top of the drawing order down, testing unrotated layout bounds.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof BBStickerView && stickerList.contains(child)) {
                Rect r = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                if (r.contains((int) x, (int) y)) return (BBStickerView) child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every stream whenever touch is on and a sticker exists, which is why the stickers
        // never get touches themselves.
        return canTouch && !stickerList.isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || stickerList.isEmpty()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                touchMode = MODE_NONE;
                // The scale button is tested before the body, so a press on it scales though it
                // also lies inside the sticker. A press on an unselected sticker leaves MODE_NONE;
                // it is selected on ACTION_UP only if the finger stayed put.
                if (currentSticker != null && currentSticker.getScaleBtnRect(null).contains((int) x, (int) y)) {
                    touchMode = MODE_SCALE;
                    startScale = currentSticker.getSticker().getL_scale();
                    startRotate = currentSticker.getRotate();
                    startDistance = distanceFromCentre(currentSticker, x, y);
                    startAngle = angleFromCentre(currentSticker, x, y);
                } else if (currentSticker != null && currentSticker == stickerAt(x, y)) {
                    touchMode = MODE_DRAG;
                }
                // Returning false gives up the stream when nothing is under the finger and nothing
                // is selected.
                return stickerAt(x, y) != null || currentSticker != null;
            case MotionEvent.ACTION_MOVE:
                // Past 8 px from the down point on either axis the touch is no longer a tap, even
                // if it comes back.
                if (Math.abs(x - downX) > 8 || Math.abs(y - downY) > 8) moved = true;
                if (touchMode == MODE_DRAG && currentSticker != null) {
                    LayoutParams lp = (LayoutParams) currentSticker.getLayoutParams();
                    // Deltas are cut to whole pixels and lastX/lastY advance only by what was
                    // applied, so fractions carry over. Example: last 100.0, finger 103.7 gives dx
                    // 3 and last 103.0; a next move to 104.5 gives dx 1.
                    int dx = (int) (x - lastX);
                    int dy = (int) (y - lastY);
                    lp.leftMargin += dx;
                    lp.topMargin += dy;
                    currentSticker.setStickerPosition(lp.leftMargin, lp.topMargin);
                    currentSticker.setLayoutParams(lp);
                    x = lastX + dx;
                    y = lastY + dy;
                } else if (touchMode == MODE_SCALE && currentSticker != null && startDistance > 0) {
                    // Example: start scale 1.0 at 100 px from the centre, finger now 150 px away
                    // and 0.5 rad further round: scale 1.5, rotate startRotate + 29.
                    float scale = (float) (startScale * distanceFromCentre(currentSticker, x, y) / startDistance);
                    int rotate = (int) Math.round(startRotate + Math.toDegrees(angleFromCentre(currentSticker, x, y) - startAngle));
                    currentSticker.setRotate(rotate);
                    currentSticker.setRotation(rotate);
                    currentSticker.setSale(scale);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that stayed within 8 px selects the sticker under it or, on empty
                // space, clears the selection; drags leave the selection as it is.
                if (!moved) {
                    BBStickerView hit = stickerAt(x, y);
                    if (hit != null) select(hit);
                    else clearCurrentStickerForce();
                }
                touchMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    private static double distanceFromCentre(View view, float x, float y) {
        float cx = view.getLeft() + view.getWidth() / 2f;
        float cy = view.getTop() + view.getHeight() / 2f;
        return Math.hypot(x - cx, y - cy);
    }

    /**
     * With y growing downward, atan2 grows clockwise on screen, the same sense as
     * View.setRotation.
     */
    private static double angleFromCentre(View view, float x, float y) {
        float cx = view.getLeft() + view.getWidth() / 2f;
        float cy = view.getTop() + view.getHeight() / 2f;
        return Math.atan2(y - cy, x - cx);
    }
}
