/*
 * Shared pixel metrics and drawing helpers for ruled rich-text items. init fills the static sizes
 * from sp and dp conversions and from dimension resources, and every other member reads them.
 * Until init runs, each size is 0. getDrawStrokeLinePaint builds dotted or solid line paints. The
 * two draw methods place horizontal lines either once per text line or at a fixed step across an
 * item.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class TextViewDrawLineHelper {
    public static float rich_text_line_space;
    public static float rich_text_line_stroke_height;
    //虚线的宽
    public static float rich_text_line_stroke_width;
    //虚线的间隔
    public static float rich_text_line_stroke_gap;

    // 虚线的起始偏移
    public static float rich_text_line_stroke_start_offset;

    public static float rich_text_line_stroke_whole_height;

    public static float rich_text_line_height;

    public static float rich_text_cursor_height;

    public static float rich_text_size;

    public static float rich_text_hint_size;

    public static float rich_text_line_padding;

    public static boolean inited = false;

    /**
     * The stroke height is 1sp on a Nexus 5 and 0.5dp on other devices. The line height and
     * padding come from dimension resources rather than fixed sp values.
     */
    public static void init() {
        if (inited) {
            return;
        }

        rich_text_line_space = DeviceUtils.spToPx(10);
        rich_text_line_stroke_height = DeviceUtils.isNexus5() ? DeviceUtils.spToPx(1) : DeviceUtils.dpToPx(0.5f);

        rich_text_line_stroke_width = DeviceUtils.spToPx(1);
        rich_text_line_stroke_gap = DeviceUtils.spToPx(2);
        rich_text_line_stroke_whole_height = DeviceUtils.spToPx(2);
        rich_text_line_height = ResourceUtils.getDimension(R.dimen.rich_text_line_height);
        rich_text_cursor_height = DeviceUtils.spToPx(4);
        rich_text_size = DeviceUtils.spToPx(14);
        rich_text_hint_size = DeviceUtils.spToPx(20);
        rich_text_line_padding = ResourceUtils.getDimension(R.dimen.item_space);
    }

    public static Paint getDrawStrokeLinePaint() {
        return getDrawStrokeLinePaint(null, null, true);
    }

    /**
     * Null arguments fall back to the th_blue colour and rich_text_line_stroke_height. A dotted
     * paint draws rich_text_line_stroke_width on and rich_text_line_stroke_gap off, and its width
     * is forced to 1dp whatever stroke was passed. A solid paint keeps the given stroke, except on
     * a Nexus 5, where it is set to 0.5dp.
     */
    public static Paint getDrawStrokeLinePaint(Integer lineColor, Float stroke, boolean isDotStroke) {
        // 线条的颜色
        if (lineColor == null) {
            lineColor = ResourceUtils.getColorResource(R.color.th_blue);
        }
        // 线条粗细
        if (stroke == null) {
            stroke = rich_text_line_stroke_height;
        }

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(stroke);
        if (isDotStroke) {
            mPaint.setPathEffect(new DashPathEffect(new float[]{
                    rich_text_line_stroke_width, rich_text_line_stroke_gap
            }, rich_text_line_stroke_start_offset));

            mPaint.setStrokeWidth(DeviceUtils.dpToPx(1));
        } else {
            if (com.seltanex.soltefen.helper.DeviceUtils.isNexus5()) {
                mPaint.setStrokeWidth(DeviceUtils.dpToPx(0.5f));
            }
        }

        return mPaint;
    }

    public static void drawStrokeLine(TextView textView, Paint paint, float startOffset, float strokeWidthFix, Canvas canvas) {
        int lineHeight = textView.getLineHeight();
        // A float count, so the loop below draws one line for any partial line too. A height of
        // 250 with a line height of 60 gives 4.17, so i runs from 0 to 4 and five lines are drawn.
        float lineCount = (float) textView.getHeight() / lineHeight;

        // The first line sits one text size below the top padding. Each later line sits one line
        // height further down, and strokeWidthFix shifts them all.
        int lineStartOffsetY = textView.getPaddingTop() + (int) textView.getTextSize();
        int lineStartOffsetX = textView.getPaddingLeft();
        int lineEndOffsetX = textView.getRight() - lineStartOffsetX;

        for (int i = 0; i < lineCount; i++) {
            canvas.drawLine(lineStartOffsetX, lineStartOffsetY + strokeWidthFix, lineEndOffsetX, lineStartOffsetY + strokeWidthFix, paint);
            lineStartOffsetY += lineHeight;
        }

        // The translation stays on the canvas, so anything the caller draws afterwards is shifted
        // by startOffset.
        canvas.translate(0, startOffset);
    }

    /**
     * 将线使用 itemHeight
     */
    public static void drawStrokeLineToRichEditView(Canvas canvas, Paint paint, int top, int bottom) {
        // The step must be positive, because with a step of 0 the loop never advances. For
        // example, top 0, bottom 200 and step 60 draw lines at 60, 120 and 180. Each line is inset
        // by rich_text_line_padding on both sides.
        int step = (int) rich_text_line_height;

        int offsetX = 0;
        for (int i = top + step + offsetX; i < bottom; i += step) {
            canvas.drawLine(TextViewDrawLineHelper.rich_text_line_padding, i,
                    canvas.getWidth() - TextViewDrawLineHelper.rich_text_line_padding, i, paint);
        }
    }
}
