/*
 * Edit text for ruled rich-text items. init applies the given line spacing, derives linePosition
 * and textOffset for placing the ruled lines, and adjusts the cursor and gravity for older
 * platforms and short screens. init reads TextViewDrawLineHelper's static sizes, which stay 0
 * until TextViewDrawLineHelper.init has run. Delete and commit interception comes from
 * RichEditTextBase.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.widgets.RichEditor.rv.utils.ReflectionUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import velvenor.freedom.tools.LogHelper;

public class RichEditText extends RichEditTextBase {
    Paint mPaint;

    /**
     * Vertical offset worked out in init from the line height, spacing and stroke height.
     */
    public float linePosition;
    /**
     * Only set below API 21; otherwise it keeps its default of 0.
     */
    public float textOffset;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final float lineSpace) {
        mPaint = TextViewDrawLineHelper.getDrawStrokeLinePaint();

        // Must come before getLineHeight, because the returned height includes the added spacing.
        setLineSpacing(lineSpace, 1);
        float lineHeight = getLineHeight();
        // The space left in a line after two spacings and the text size. For example, lineHeight
        // 60, lineSpace 10 and text size 28 give 60 - 20 - 28 = 12.
        int verticalBlank = (int) (lineHeight - 2f * lineSpace - TextViewDrawLineHelper.rich_text_size);

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later the spacing is also applied as equal top and bottom padding. For
            // this reason the line position below subtracts 2 * lineSpace instead of one.
            setPadding(0, (int) lineSpace, 0, (int) lineSpace);
            // verticalBlank / 2 is integer division. With the numbers above and a whole stroke
            // height of 4, the result is 60 - 4 - 20 - 6 = 30.
            linePosition = getLineHeight() - TextViewDrawLineHelper.rich_text_line_stroke_whole_height
                    - 2f * lineSpace
                    - verticalBlank / 2;

            // 文本变化后重新设置行距，使其重新生效
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Setting 0 first forces a real change, because setLineSpacing does nothing
                    // when the values are unchanged. The spacing stays the lineSpace given to
                    // init.
                    float spacing = lineSpace;
                    setLineSpacing(0, 1);
                    setLineSpacing(spacing, 1);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            linePosition = getLineHeight() - TextViewDrawLineHelper.rich_text_line_stroke_whole_height
                    - lineSpace
                    - verticalBlank / 2;
            // Places the text half the stroke height above the spacing.
            textOffset = lineSpace - TextViewDrawLineHelper.rich_text_line_stroke_whole_height / 2f;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M the cursor resource is written into a private TextView field. Any
            // failure there is swallowed, so the default cursor stays.
            setCursorDrawable(R.drawable.edittext_cursor_14sp);
        }

        if (DeviceUtils.screenHPixels < 1300) {
            // Applies when DeviceUtils.screenHPixels is under 1300.
            setGravity(Gravity.TOP);
        }
    }

    /**
     * A later call to init replaces this paint with the default dotted paint again.
     */
    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Uses reflection to force TextView to create its editor. It then stores a
     * LineSpaceCursorDrawable in slots 0 and 1 of the editor's private cursor drawable array. Any
     * exception is only logged.
     */
    private void setTextCursor() {
        try {
            Method method = ReflectionUtils.getMethod(TextView.class.getName(),
                    "createEditorIfNeeded", null);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(this);
                Field fieldEditor = ReflectionUtils.getField(TextView.class.getName(), "mEditor");
                if (fieldEditor != null) {
                    fieldEditor.setAccessible(true);
                    Field fieldCursor = ReflectionUtils.getField("android.widget.Editor", "mCursorDrawable");
                    if (fieldCursor != null) {
                        fieldCursor.setAccessible(true);
                        Array.set(fieldCursor.get(fieldEditor.get(this)), 0, new LineSpaceCursorDrawable(this));
                        Array.set(fieldCursor.get(fieldEditor.get(this)), 1, new LineSpaceCursorDrawable(this));
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e("velvenor", "setTextCursor error" + e);
        }
    }

    private void setCursorDrawable(int res) {
        try {
            // The field lookup throws when the platform lacks it. The empty catch then leaves the
            // cursor unchanged.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(this, res);
        } catch (Exception ex) {
        }
    }
}
