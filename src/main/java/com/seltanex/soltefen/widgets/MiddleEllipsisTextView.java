/*
 * Decides whether the text fits by laying out the combined string in a StaticLayout at the target
 * pixel width. When it does not fit, it measures the pieces with the view's paint to find the
 * longest prefix of the first string that fits.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * 通过 setText(String, String, int) 设置文本：
 * 两段文本超过指定宽度时，省略第一段的尾部，保留第二段。
 */
public class MiddleEllipsisTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";

    public MiddleEllipsisTextView(Context context) {
        super(context);
    }

    public MiddleEllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiddleEllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
        showText 显示的信息（超出时被截断）
        strDefaultSecond 始终完整显示在末尾的信息
        maxDpWidth 超过多少 dp 后，显示中间省略
    */
    public void setText(String showText, String strDefaultSecond, int maxDpWidth) {
        String strDefaultFirst = showText;
        if( strDefaultFirst == null ) {
            strDefaultFirst = "";
        }
        if( strDefaultSecond == null ) {
            strDefaultSecond = "";
        }
        maxDpWidth = DeviceUtils.dpToPx(maxDpWidth);
        // Wrapping to more than one line is the overflow test: it means the two strings together
        // are wider than the converted pixel width. Null inputs have already been turned into
        // empty strings.
        StaticLayout staticLayout = new StaticLayout(strDefaultFirst + strDefaultSecond, getPaint(), maxDpWidth, Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
        if( staticLayout.getLineCount() > 1 ) {
            // Example: if the width converts to 300px, the second string measures 80px and the
            // ellipsis 20px, then the first string may take at most 200px.
            int maxTextWidth = maxDpWidth - computeTextWidth(strDefaultSecond) - computeTextWidth(ELLIPSIS);
            String substr = subStringText1(strDefaultFirst, maxTextWidth);
            strDefaultFirst = substr + ELLIPSIS + strDefaultSecond;
        }
        else {
            strDefaultFirst = strDefaultFirst + strDefaultSecond;
        }
        setText(strDefaultFirst);
    }

    private int computeTextWidth(String text) {
        Rect r = new Rect();
        // Measures the bounds of the drawn glyphs with the view's current paint, so text size and
        // typeface must be set before setText for the result to match.
        getPaint().getTextBounds(text, 0, text.length(), r);
        return r.width();
    }

    // 返回宽度不超过 width 的最长前缀
    private String subStringText1(String text, int width) {
        if( text.length() == 0 ) {
            return text;
        }
        int textLength = text.length();
        String result = "";
        // Tries prefixes from longest to shortest, measuring each one, and stops at the first that
        // fits. When none fits, for example with a negative width, the empty result leaves only
        // the ellipsis and the second string.
        for( int i=textLength; i>=1; i-- ) {
            String tempStr = text.substring(0, i);
            int tempStrWidth = computeTextWidth(tempStr);
            if( tempStrWidth <= width ) {
                result = tempStr;
                break;
            }
        }
        return result;
    }
}
