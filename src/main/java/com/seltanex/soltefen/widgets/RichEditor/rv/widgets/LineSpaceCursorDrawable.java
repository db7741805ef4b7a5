/*
 * Cursor drawable for text views with enlarged line spacing. The shape is filled in the primary
 * dark colour, its width comes from a dimension resource, and its height is fixed by
 * TextViewDrawLineHelper's shared metrics.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.widget.TextView;

import com.seltanex.soltefen.R;

public class LineSpaceCursorDrawable extends ShapeDrawable {
    public LineSpaceCursorDrawable(TextView textView) {
        super();
        setDither(false);

        Resources res = textView.getResources();
        Paint paint = getPaint();
        paint.setColor(res.getColor(R.color.colorPrimaryDark));
        setIntrinsicWidth(res.getDimensionPixelSize(R.dimen.rich_text_cursor_width));
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Ignores the given bottom, so the cursor height is always twice rich_text_cursor_height
        // plus rich_text_size. For example, with cursor height 8, text size 28 and top 100, the
        // bounds run from 92 to 136.
        super.setBounds(left, top - (int) TextViewDrawLineHelper.rich_text_cursor_height, right, top
                + (int) TextViewDrawLineHelper.rich_text_cursor_height + (int) TextViewDrawLineHelper.rich_text_size);
    }
}
