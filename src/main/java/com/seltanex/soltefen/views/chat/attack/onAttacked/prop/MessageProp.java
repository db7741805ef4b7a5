/*
 * Draws one horizontally centred line of name bitmap, plus icon and digit bitmaps, all scaled
 * together with a short pop. calculate never ends the prop, so the owner decides when to stop
 * drawing it.
 */
package com.seltanex.soltefen.views.chat.attack.onAttacked.prop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.seltanex.soltefen.helper.DeviceUtils;

import java.util.List;

public class MessageProp extends Prop {

    Bitmap plusIcon;
    List<Bitmap> countBitmaps;
    int lastCount;
    public String animType;
    int num;
    float scale = 1;
    /**
     * Shadows Prop.matrix; all drawing here uses this instance.
     */
    Matrix matrix;

    public MessageProp(int x, int y, Bitmap b, Paint paint) {
        super(b, paint);
        positionX = x;
        positionY = y;
        matrix = new Matrix();
    }

    public void init(String animType, Bitmap text, Bitmap plusIcon, List<Bitmap> countBitmaps) {
        this.animType = animType;
        this.bitmap = text;
        this.plusIcon = plusIcon;
        this.countBitmaps = countBitmaps;
    }

    public void freshTextForCollection(Canvas canvas) {
        boolean goodForDraw = bitmap != null &&
                plusIcon != null &&
                countBitmaps != null;
        // draw itself does not check countBitmaps, so this guard is what keeps a row without
        // digits from being drawn.
        if (!goodForDraw) return;
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && plusIcon != null) {
            // Across the first 8 draws, scale goes 1.00, 1.02 … 1.08, then 1.06, 1.04, 1.02, and
            // stays at 1.02.
            if (num < 8) { // 放大
                if (num > 4) {
                    scale -= 0.02f;
                } else {
                    scale = (float) (1 + 0.02 * num);
                }
                num += 1;
            }
            // Centring treats the line width as the name width plus the plus-icon width times
            // (digit count + 1), all scaled.
            positionX = (int) ((DeviceUtils.screenWPixels - bitmap.getWidth() * scale - plusIcon.getWidth() * scale * (countBitmaps.size() + 1)) / 2);

            matrix.setTranslate(positionX, positionY);
            matrix.preScale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, mPaint);

            // The plus icon sits 20 px lower and the digits 15 px lower than the name; digits
            // start 10 px past the icon.
            matrix.setTranslate(positionX + bitmap.getWidth() * scale, positionY + 20);
            matrix.preScale(scale, scale);
            canvas.drawBitmap(plusIcon, matrix, mPaint);

            int pX = (int) (positionX + bitmap.getWidth() * scale + plusIcon.getWidth() * scale) + 10;

            for (Bitmap bitmap : countBitmaps) {
                matrix.setTranslate(pX, positionY + 15);
                matrix.preScale(scale, scale);
                canvas.drawBitmap(bitmap, matrix, mPaint);
                pX += bitmap.getWidth() * scale;
            }
        }
    }

    public void freshText(Canvas canvas, Bitmap text, Bitmap plusIcon,List<Bitmap> countBitmaps, int count) {
        bitmap = text;
        this.countBitmaps = countBitmaps;
        this.plusIcon = plusIcon;
        // A new count restarts the pop animation; the same count keeps the settled scale.
        if (lastCount != count) {
            num = 0;
            lastCount = count;
        }
        draw(canvas);
    }

    @Override
    protected boolean calculate(float interpolatedTime) {
        return false;
    }
}
