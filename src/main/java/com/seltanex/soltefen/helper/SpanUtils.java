package com.seltanex.soltefen.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;

/**
 * Builds styled text piece by piece: append a piece, then style it with the setters, which act
 * on the piece appended last; create() gives the text. Links made by setUrl take the colour and
 * weight set by setUrlColor and setUrlBold beforehand.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private Integer urlColor;
    private boolean urlBold;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setUrlColor(int color) {
        urlColor = color;
        return this;
    }

    public SpanUtils setUrlBold(boolean bold) {
        urlBold = bold;
        return this;
    }

    /** Makes the last piece a link to the URL. */
    public SpanUtils setUrl(String url) {
        final Integer color = urlColor;
        final boolean bold = urlBold;
        builder.setSpan(new URLSpan(url) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (color != null) {
                    ds.setColor(color);
                }
                if (bold) {
                    ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
                }
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** A blank as wide as size pixels. */
    public SpanUtils appendSpace(final int size) {
        append(" ");
        builder.setSpan(new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int s, int e, Paint.FontMetricsInt fm) {
                return size;
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int s, int e, float x, int top, int y, int bottom, Paint paint) {
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * A drawable resource in the line, aligned as DynamicDrawableSpan says (0 bottom, 1 baseline,
     * 2 centre).
     */
    public SpanUtils appendImage(int drawableRes, int align) {
        append("\uFFFC");
        Drawable drawable = ResourceUtils.getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        builder.setSpan(new ImageSpan(drawable, align), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }
}
