/*
 * A custom-drawn camera shutter button whose look comes from a float type running from -1
 * (unselected) through 0 (selected) to 1 (recording). Fractional values blend the ring width, ring
 * diameter and fill alpha between those states. progress scales the fill's shadow. The colors and
 * the foreground bitmap depend on LocalizationUtils.isChineseUI. An optional flash effect sweeps a
 * rotated translucent stripe while type is exactly -1, asking for a redraw on every frame.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class BBCameraBtn extends View {

    /**
     * These values are the endpoints that setType interpolates between.
     */
    public static final int TYPE_UNSELECTED = -1;
    public static final int TYPE_SELECTED = 0;
    public static final int TYPE_RECORDING = 1;

    /**
     * The sizes below are pixels converted from dp. The instance fields can be changed by
     * setRecordingSize.
     */
    public int WHITE_BORDER_WIDTH_SELECTED = DeviceUtils.dpToPx(5);
    public static final int WHITE_BORDER_WIDTH_UNSELECTED = DeviceUtils.dpToPx(4);
    public static final int WHITE_BORDER_WIDTH_RECORDING = DeviceUtils.dpToPx(6);
    public int SELECTED_WIDTH = DeviceUtils.dpToPx(64);
    public static final int UNSELECTED_WIDTH = DeviceUtils.dpToPx(48);
    public int RECORDING_WIDTH = DeviceUtils.dpToPx(100);
    public int RECORDING_CORE_WIDTH = DeviceUtils.dpToPx(36);

    private Bitmap fgbmp;
    /**
     * Starts at 0, the selected look.
     */
    private float type = 0;
    private float progress = 0;
    private final Paint outsideBounderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint insideCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flashAnimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int flashAnimAlphaDefaultValue = 170;
    private  int flash_anim_index = 0;
    private boolean showFlashAnim = false;
    public BBCameraBtn(Context context) {
        super(context);
        init();
    }

    public BBCameraBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BBCameraBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int getCircleColor() {
        return ResourceUtils.getColorResource(LocalizationUtils.isChineseUI() ? R.color.bb_yellow : R.color.bb_pink);
    }

    private int getBorderColor() {
        return LocalizationUtils.isChineseUI() ? Color.BLACK : Color.WHITE;
    }

    private void init() {
        outsideBounderPaint.setStyle(Paint.Style.FILL);
        outsideBounderPaint.setDither(true);
        outsideBounderPaint.setColor(getBorderColor());
        outsideBounderPaint.setStyle(Paint.Style.STROKE);
        insideCirclePaint.setStyle(Paint.Style.FILL);
        insideCirclePaint.setColor(getCircleColor());
        insideCirclePaint.setShadowLayer(DeviceUtils.dpToPx(4), 0, DeviceUtils.dpToPx(2), getCircleColor());
        flashAnimPaint.setAlpha(flashAnimAlphaDefaultValue);
        flashAnimPaint.setColor(Color.WHITE);
    }

    public void setType(float tp) {
        type = tp;
        invalidate();
    }

    public void setProgress(float pro) {
        progress = pro;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: at type -0.5 the difference is 4dp-5dp = -1dp, so the stroke is 5dp +
        // 0.5*(-1dp) = 4.5dp. At type 1 the stroke is 6dp.
        int widthsub = (type < 0 ? WHITE_BORDER_WIDTH_UNSELECTED : WHITE_BORDER_WIDTH_RECORDING) - WHITE_BORDER_WIDTH_SELECTED;
        outsideBounderPaint.setStrokeWidth(WHITE_BORDER_WIDTH_SELECTED + Math.abs(type) * widthsub);

        // Ring diameter: at type -1 it is 64dp - 16dp = 48dp, and at type 0.5 it is 64dp +
        // 0.5*36dp = 82dp.
        widthsub = type < 0 ? SELECTED_WIDTH - UNSELECTED_WIDTH : RECORDING_WIDTH - SELECTED_WIDTH;
        int outwidth = SELECTED_WIDTH + ((int) (type * widthsub));
        // The rect is centered and inset by half the stroke, so the ring's outer edge matches
        // outwidth.
        RectF rectF = new RectF((canvas.getWidth() - outwidth) / 2 + outsideBounderPaint.getStrokeWidth() / 2,
                (canvas.getHeight() - outwidth) / 2 + outsideBounderPaint.getStrokeWidth() / 2,
                (canvas.getWidth() - outwidth) / 2 + outwidth - outsideBounderPaint.getStrokeWidth() / 2,
                (canvas.getHeight() - outwidth) / 2 + outwidth - outsideBounderPaint.getStrokeWidth() / 2);
        canvas.drawArc(rectF, 0, 360, false, outsideBounderPaint);

        int btnColor = getCircleColor();
        // Outside the Chinese UI the fill fades with distance from selected. At type 0 alpha is 0,
        // at type ±1 it is 255, and at -0.5 it is round(127.5) = 128.
        int alpha = LocalizationUtils.isChineseUI() ? 255 : Math.round(255 * Math.abs(type));
        int colorProgress = Color.argb(Math.round(alpha), Math.round(Color.red(btnColor)), Math.round(Color.green(btnColor)), Math.round(Color.blue(btnColor)));
        // At progress 0 the shadow radius is 0, which removes the shadow layer.
        insideCirclePaint.setShadowLayer(progress * DeviceUtils.dpToPx(4), 0, progress * DeviceUtils.dpToPx(2), colorProgress);
        insideCirclePaint.setColor(colorProgress);

        // At or below selected, the fill covers the ring's interior. Above selected, it shrinks to
        // a fixed core whose diameter is RECORDING_CORE_WIDTH.
        if(type <= 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, rectF.width() / 2 - outsideBounderPaint.getStrokeWidth() / 2, insideCirclePaint);
        }else{
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, RECORDING_CORE_WIDTH /2, insideCirclePaint);
        }

        // The foreground bitmap appears only on the unselected side and fades with the same alpha.
        if(type < 0) {
            insideCirclePaint.setAlpha(alpha);
            canvas.drawBitmap(getFGBmp(), canvas.getWidth() / 2 - getFGBmp().getWidth() / 2, canvas.getHeight() / 2 - getFGBmp().getHeight() / 2, insideCirclePaint);
        }
        //flash_effect
        if(showFlashAnim && type == TYPE_UNSELECTED) {
            int rect_top_initial = DeviceUtils.dpToPx(18);
            // The stripe moves down 6px on each frame drawn.
            int rect_top = rect_top_initial + flash_anim_index++ * 6;
            int rect_bottom = DeviceUtils.dpToPx(12);
            // The stripe is drawn only while its top is more than 20dp above the bottom. After
            // that, frames keep being drawn empty until rect_top passes ten times the height,
            // which leaves a pause before the next sweep. With a 200px height, the counter
            // restarts once rect_top exceeds 2000.
            if (rect_top < canvas.getHeight() - DeviceUtils.dpToPx(20)) {
                canvas.translate(canvas.getWidth() / 2, 0);
                canvas.rotate(45);


                // The stripe fades as it descends. At rect_top 100 its alpha is 170 - 50 = 120.
                int alpha_index = flashAnimAlphaDefaultValue - rect_top / 2;
                flashAnimPaint.setAlpha(alpha_index);
                canvas.drawRect(new Rect(DeviceUtils.dpToPx(10), rect_top, canvas.getWidth() - DeviceUtils.dpToPx(15), rect_bottom + rect_top), flashAnimPaint);
                canvas.rotate(0);
            } else {
                if(rect_top > canvas.getHeight() * 10) {
                    resetFlashAnim();
                }
            }
            // Asks for another frame every time, so the animation continues until showFlashAnim is
            // false or type moves off -1.
            postInvalidate();
        }
    }

    private Bitmap getFGBmp() {
        if (fgbmp == null) {
            // Decoded once and cached, so the UI language at the first decode fixes which image is
            // used.
            fgbmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), LocalizationUtils.isChineseUI() ? R.drawable.transparent : R.drawable.take_photo_icon_fg);
        }
        return fgbmp;
    }

    public void showFlashAnim(boolean show) {
        this.showFlashAnim = show;
        if(show){
            // Restarting from index 0 makes the sweep begin at the top.
            resetFlashAnim();
            postInvalidate();
        }
    }

    /**
     * Does not invalidate, so the new sizes show on the next draw.
     */
    public void setRecordingSize(int recWidth,int coreWidth){
        RECORDING_WIDTH = recWidth;
        RECORDING_CORE_WIDTH = coreWidth;
    }

    private void resetFlashAnim(){
        flash_anim_index = 0;
        flashAnimPaint.setAlpha(flashAnimAlphaDefaultValue);
    }

    public boolean canWorkable(){
        // True only when the view's alpha is exactly 1, so it is false during any fade.
        return Double.valueOf(getAlpha()).equals(Double.valueOf(1));
    }

}
