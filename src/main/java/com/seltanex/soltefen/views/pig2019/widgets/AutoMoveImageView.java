/*
 * Draws a resource bitmap that pans slowly across the view and reverses at the edges.
 * setImageResource only records the id, and getBmp decodes and caches it on first use. onDraw
 * picks a pan axis from the sizes of the bitmap and the canvas. It then crops a window with the
 * canvas's aspect ratio, stretches that window over the canvas, and posts another redraw 50 ms
 * later. The cached bitmap is recycled on detach.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自动移动图片
 */

public class AutoMoveImageView extends AppCompatImageView{

    public AutoMoveImageView(Context context) {
        super(context);
    }

    public AutoMoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int imgRes;
    private Bitmap bmpCache;

    final int MOVE_ROLL = 1;
    final int MOVE_HORIZONTAL = 2;
    final int MOVE_VERTICAL = 3;
    /**
     * Left and top edge, in bitmap pixels, of the crop window for horizontal and vertical panning.
     */
    int currentX = 0;
    int currentY = 0;
    // true 是移动向右，false是移动向左
    boolean distance = true;
    // 剪裁矩形偏移量
    int stepSize = 2;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This turns on anti-aliasing and bitmap filtering so the stretched crop is smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        Bitmap bitmap = getBmp();
        if(bitmap == null || bitmap.isRecycled())
            return;

        int mode;
        // 1 滚屏 2 水平 3 垂直
        if(bitmap.getHeight() >= canvas.getHeight() && bitmap.getWidth() >= canvas.getWidth()) {
            mode = MOVE_ROLL;
        }
        else if(bitmap.getHeight() > canvas.getHeight()) {
            mode = MOVE_VERTICAL;
        }
        else {
            mode = MOVE_HORIZONTAL;
        }

        // For example, a 1080x600 canvas gives a factor of 1.8. A 2000x500 bitmap then gets a
        // 900x500 crop, which has the same shape as the canvas.
        float factor = (float) canvas.getWidth() / canvas.getHeight(); //画布缩放因子
        Rect src = new Rect();
        switch (mode) {
            case MOVE_HORIZONTAL:
            {
                int cutWidth = (int) (bitmap.getHeight() * factor); //要剪切的部分图片的宽度
                int right = currentX + cutWidth;
                if (distance) {
                    right += stepSize;
                } else {
                    right -= stepSize;
                }
                // The window's far edge is clamped before the direction flips. With a 2000 px
                // bitmap and a 900 px cut, moving right from currentX 1100 gives right = 2002.
                // That is clamped to 2000, so currentX stays 1100 and the direction turns left.
                // Moving left from -2 resets to 0 and the window to 0..900.
                if (right > bitmap.getWidth()) {
                    right = bitmap.getWidth();
                    currentX = right - cutWidth;
                    distance = !distance;
                } else if(currentX < 0){
                    currentX = 0;
                    distance = !distance;
                    right = cutWidth;
                }
                src = new Rect(currentX, 0, right, bitmap.getHeight());
                // The offset moves in the direction that may just have flipped, so after a bounce
                // the next frame already steps away from the edge.
                if (distance) {
                    currentX += stepSize;
                } else {
                    currentX -= stepSize;
                }

            }
                break;
            case MOVE_VERTICAL:
            {
                // This mirrors the horizontal case on the y axis, with the crop height taken as
                // the bitmap width divided by the canvas factor.
                int cutHeight = (int) (bitmap.getWidth() / factor); //要剪切的部分图片的高度
                int bottom = currentY + cutHeight;
                if (distance) {
                    bottom += stepSize;
                } else {
                    bottom -= stepSize;
                }
                if (bottom > bitmap.getHeight()) {
                    bottom = bitmap.getHeight();
                    currentY = bottom - cutHeight;
                    distance = !distance;
                } else if(currentY < 0){
                    currentY = 0;
                    distance = !distance;
                    bottom = cutHeight;
                }
                src = new Rect(0, currentY, bitmap.getWidth(), bottom);
                if (distance) {
                    currentY += stepSize;
                } else {
                    currentY -= stepSize;
                }
            }
                break;
            case MOVE_ROLL:
            default:
                break;
        }

        Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(bitmap, src, dst, null);
        // Each draw schedules the next one, so panning continues while the view keeps drawing.
        // That is 2 px of bitmap every 50 ms, about 40 px per second.
        postDelayed(()->{postInvalidate();}, 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(bmpCache != null){
            // bmpCache is cleared, so after reattach the bitmap is decoded again on the next
            // draw.
            bmpCache.recycle();
            bmpCache = null;
        }
    }

    /**
     * Returns null while no resource id is set, and onDraw then draws nothing. RGB_565 uses 2
     * bytes per pixel instead of 4 and has no alpha channel.
     */
    private Bitmap getBmp() {
        if (bmpCache != null) return bmpCache;

        if (imgRes > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bmpCache = BitmapFactory.decodeResource(getResources(), imgRes, options);
        }

        return bmpCache;
    }

    @Override
    public void setImageResource(int resId) {
        // The id is not passed to super, so the base ImageView keeps no drawable from this call.
        imgRes = resId;
    }
}
