/*
 * Draggable floating image that remembers its position in the MMKV store "SHOP_ENTER_DRAG_VIEW"
 * under "POSITION", as x and y joined by a separator character. On creation it restores the saved
 * position, or starts at the right edge halfway down, then animates back inside the bounds.
 * Dragging follows the finger. On release, a short, small touch counts as a click, and every
 * release snaps the view into bounds and saves the result.
 */
package com.seltanex.soltefen.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.tencent.mmkv.MMKV;

public class ShopEnterDragView extends AppCompatImageView {

    /**
     * The bounds are computed once, when the class loads, from DeviceUtils screen metrics. A
     * negative minX lets the view sit 15dp past the left edge.
     */
    private final static int minY2 = DeviceUtils.dpToPx(10);
    private final static int minY = minY2;
    private final static int maxY = DeviceUtils.getHeightAvailable() - DeviceUtils.dpToPx(200);
    private final static int minX = -DeviceUtils.dpToPx(15);
    private final static int maxX = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(50);

    private float moveX, moveY;
    private float tx, ty;

    private long lastDownTime;

    public ShopEnterDragView(Context context) {
        super(context);
        init();
    }

    public ShopEnterDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShopEnterDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        MMKV mmkv = MMKV.mmkvWithID("SHOP_ENTER_DRAG_VIEW");
        String position = mmkv.getString("POSITION", null);
        if (TextUtils.isEmpty(position)) {
            setX(maxX);
            setY(DeviceUtils.getHeightAvailable() / 2);
        } else {
            // Splits on the same separator that doAnim writes.
            String[] ss = position.split("丨");
            setX(Float.valueOf(ss[0]));
            setY(Float.valueOf(ss[1]));
        }

        checkArea();
    }

    public void checkArea() {
        tx = getTranslationX();
        ty = getTranslationY();
        doAnim(400);
    }

    private void doAnim(long time) {
        // Each axis is clamped independently by animating from the current value to the bound. tx
        // and ty are set to the target, so the saved position is where the view comes to rest.
        if(tx < minX) {
            ObjectAnimator.ofFloat(this, "translationX", tx, minX).setDuration(time).start();
            tx = minX;
        }
        if(tx > maxX) {
            ObjectAnimator.ofFloat(this, "translationX", tx, maxX).setDuration(time).start();
            tx = maxX;
        }
        if(ty < minY) {
            ObjectAnimator.ofFloat(this, "translationY", ty, minY).setDuration(time).start();
            ty = minY;
        }
        if(ty > maxY) {
            ObjectAnimator.ofFloat(this, "translationY", ty, maxY).setDuration(time).start();
            ty = maxY;
        }
        // The position is saved on every call, whether or not any clamping happened.
        MMKV.mmkvWithID("SHOP_ENTER_DRAG_VIEW").putString("POSITION", tx + "丨" + ty);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                moveX = event.getX();
                moveY = event.getY();
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getX() - moveX != 0) {
                    // getX already includes the translation. Adding the finger's offset from the
                    // touch-down point keeps the same spot of the view under the finger.
                    tx = getX() + event.getX() - moveX;
                    setTranslationX(tx);
                }
                if (event.getY() - moveY != 0) {
                    ty = getY() + (event.getY() - moveY);
                    setTranslationY(ty);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is under 150 ms with less than 15 px of movement on each axis. doAnim
                // still runs afterwards, so the position is saved either way.
                if(System.currentTimeMillis() - lastDownTime < 150 && Math.abs(event.getX() - moveX) < 15 && Math.abs(event.getY() - moveY) < 15)
                    performClick();
                doAnim(200);
                break;
        }
        // Consumes every event so that this view receives the whole gesture.
        return true;
    }
}
