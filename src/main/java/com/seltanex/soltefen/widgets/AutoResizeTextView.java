/*
 * A single-line text view with end ellipsis that shrinks its own text after each measure until the
 * text fits. Every constructor applies the same single-line and ellipsis setup. onMeasure checks
 * whether the last line is ellipsized. If it is, it lowers the size by one pixel and measures
 * again.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeTextView extends AppCompatTextView {
    public AutoResizeTextView(Context context) {
        super(context);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Layout layout = getLayout();
        if(layout!=null){
            final int lines = layout.getLineCount();
            if(lines > 0){
                // Only the last line is checked, which under setSingleLine is the only line.
                final int ellipsisCount = layout.getEllipsisCount(lines-1);
                // The size floor is 1px. Example: 20px text that is still cut off becomes 19px,
                // then 18px, and so on. The shrink is kept, so shorter text set later does not
                // grow back.
                if(ellipsisCount > 0 && getTextSize() > 1){
                    // shrink by one pixel and measure again until the text fits
                    final float textSize = getTextSize();
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
                    // This re-enters onMeasure, shrinking 1px per pass. It stops when the ellipsis
                    // disappears or the size reaches 1px.
                    measure(widthMeasureSpec,heightMeasureSpec);
                }
            }
        }
    }
}
