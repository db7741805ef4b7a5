/*
 * Text view that turns web URLs in its text into links. allowCopy makes it focusable and enabled
 * only when DeviceUtils.isUpAsN() returns false.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltanex.soltefen.helper.DeviceUtils;

public class RichTextView extends AppCompatTextView {
    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set in the constructor, so every text assigned later is scanned for URLs.
        this.setAutoLinkMask(Linkify.WEB_URLS);
    }

    public void init(float lineSpace) {
    }

    public void allowCopy() {
        if (!DeviceUtils.isUpAsN()) {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.setEnabled(true);
        }
    }

    public void setPaint(Paint paint) {

    }
}
