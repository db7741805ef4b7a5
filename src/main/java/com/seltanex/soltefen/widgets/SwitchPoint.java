/*
 * Draws a row of small indicator points and marks the current one by enabling it while disabling
 * the rest. The constructor inflates the container, reads the point count and a theme number from
 * XML attributes, and builds the points. setTotal rebuilds the points and setSelection moves the
 * mark. Each theme number picks the drawable placed in every point's image view; theme 0 or an
 * unlisted number keeps the item layout's own image.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanex.soltefen.R;

public class SwitchPoint extends LinearLayout {

    private static final int DEFAULT_POINT_SIZE = 4;
    private static final int THEME_GREEN = 0;
    private static final int THEME_WHITE = 1;
    private static final int THEME_BLUE_GRAY = 2;
    private static final int THEME_RED_GRAY = 3;
    /**
     * 浅灰 圆 + 暗黄
     */
    private static final int THEME_YELLOW_DARK_HOLLOW_GRAY = 4;
    /**
     * 灰色矩形
     */
    private static final int THEME_RECTANGLE_GRAY = 5;
    /**
     * 浅灰 圆 + 黄
     */
    private static final int THEME_YELLOW_GRAY = 6;
    private static final int THEME_GRAY_RED_LINE = 7;

    private final LinearLayout mainLayout;
    private final LayoutInflater mLayoutInflater;

    /**
     * Number of points built by inflatePointView; setSelection hides any child at or past this
     * count.
     */
    private int total = DEFAULT_POINT_SIZE;
    private int themeType = THEME_GREEN;

    public SwitchPoint(Context context) {
        this(context, null);
    }

    public SwitchPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.switch_point_layout, this, true);

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchPoint);
        // Styleable attributes are read by index: 0 is the point count and 1 the theme number,
        // following the declaration order of the SwitchPoint styleable.
        total = ta.getInt(0, DEFAULT_POINT_SIZE);
        themeType = ta.getInt(1, THEME_GREEN);
        ta.recycle();

        // themeType is assigned only in this constructor, so the theme read from XML applies to
        // every later rebuild.
        inflatePointView();
    }

    public void setSelection(int index) {
        if (mainLayout == null)
            return;

        // For a total of 4 and index 2, child 2 becomes enabled and children 0, 1 and 3 are
        // disabled; an index outside the range leaves every point disabled.
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            mainLayout.getChildAt(i).setEnabled(index == i);

            if(i >= total){
                mainLayout.getChildAt(i).setVisibility(GONE);
            }else{
                mainLayout.getChildAt(i).setVisibility(VISIBLE);
            }
            mainLayout.getChildAt(i).requestLayout();
        }
    }

    /**
     * Rebuilding resets the selection to the first point, so call setSelection again afterwards to
     * keep another point selected.
     */
    public void setTotal(int total){
        this.total = total;
        inflatePointView();
    }

    public void inflatePointView() {
        if (mainLayout == null)
            return;
        // Old points are removed first so that repeated calls do not stack up extra points.
        mainLayout.removeAllViews();
        int i = 0;
        for (; i < total; i++) {
            // Inflated with a null parent, so sizing comes from the WRAP_CONTENT params passed to
            // addView below.
            View pointLayout = mLayoutInflater.inflate(R.layout.switch_point_item, null);
            //设置皮肤
            switch (themeType){
                case THEME_WHITE:
                    ImageView bg = (ImageView) pointLayout.findViewById(R.id.switchPoint_item_iv);
                    bg.setImageResource(R.drawable.switch_point_white_theme);
                    break;
                case THEME_BLUE_GRAY:
                    bg = (ImageView) pointLayout.findViewById(R.id.switchPoint_item_iv);
                    bg.setImageResource(R.drawable.switch_point_blue_gray_theme);
                    break;
                case THEME_RED_GRAY:
                    bg = (ImageView) pointLayout.findViewById(R.id.switchPoint_item_iv);
                    bg.setImageResource(R.drawable.switch_point_red_theme);
                    break;
                case THEME_YELLOW_DARK_HOLLOW_GRAY:
                    bg = (ImageView) pointLayout.findViewById(R.id.switchPoint_item_iv);
                    bg.setImageResource(R.drawable.switch_point_yellow_theme);
                    break;
                case THEME_RECTANGLE_GRAY:
                    bg = (ImageView) pointLayout.findViewById(R.id.switchPoint_item_iv);
                    bg.setImageResource(R.drawable.switch_point_grey_rectangle_theme);
                    break;
                case THEME_YELLOW_GRAY:
                    bg = (ImageView) pointLayout.findViewById(R.id.switchPoint_item_iv);
                    bg.setImageResource(R.drawable.switch_point_yellow2_theme);
                    break;
                // Uses the same red drawable as THEME_RED_GRAY.
                case THEME_GRAY_RED_LINE:
                    bg = (ImageView) pointLayout.findViewById(R.id.switchPoint_item_iv);
                    bg.setImageResource(R.drawable.switch_point_red_theme);
                    break;
            }
            pointLayout.setVisibility(VISIBLE);
            pointLayout.setEnabled(false);
            mainLayout.addView(pointLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The first point starts out selected; with a total of zero, nothing is enabled.
        if (i > 0) {
            mainLayout.getChildAt(0).setEnabled(true);
        }
    }
}
