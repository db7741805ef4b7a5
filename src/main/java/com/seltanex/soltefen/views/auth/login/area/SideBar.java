/*
 * Draws 27 index labels stacked in equal-height cells and maps a touch's vertical position to one
 * of them. choose holds the highlighted cell: onTouchEvent sets it, onDraw reads it, and -1 means
 * none.
 */
package com.seltanex.soltefen.views.auth.login.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a sorted list: "#" then A to Z, top to bottom. Touching or sliding over
 * a letter reports it to the listener and shows it in the floating text view, which hides again
 * when the finger lifts.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView floatTV;
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12 scaled pixels, so it follows the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView floatTV) {
        this.floatTV = floatTV;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal share of the height; at 540 px each cell is 20 px.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            // ascent is negative and descent positive, so subtracting their half-sum puts the
            // glyphs' middle on the cell centre, e.g. 30 px for cell 1 when cells are 20 px.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y 50 of 540 gives 2.5, truncated to 2, "B"; a touch just above the top, such as y -5,
        // truncates to 0 and still picks "#".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (floatTV != null)
                floatTV.setVisibility(View.GONE);
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null)
                listener.onTouchingLetterChanged(LETTERS[index]);
            if (floatTV != null) {
                floatTV.setText(LETTERS[index]);
                floatTV.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the move events coming after the down.
        return true;
    }
}
