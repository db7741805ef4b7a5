/*
 * A horizontal action-bar title made of a back image and a title text, inflated from
 * R.layout.actionbar_title into this LinearLayout. Clicks on both go through one internal
 * listener. That listener calls the caller's listener if one is set, and otherwise calls the
 * Activity's onBackPressed. Most setters return this so calls can be chained, and init must run
 * before any of them because it looks up both child views. The hosting context must be an
 * Activity.
 */
package com.seltanex.soltefen.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class ActionBarTitleView extends LinearLayout {

    /**
     * Held so the default back action can call onBackPressed.
     */
    Activity context;
    private final ACTION_BAR_TITLE_STYLE state;
    private String title;
    private TextView actionTitle;
    private ImageView actionBackImg;
    public View.OnClickListener mOnClickListener;
    private final View.OnClickListener mOnBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so setBackOnClickListener takes effect even
            // after init has attached this handler.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            } else {
                context.onBackPressed();
            }
        }
    };
    private int showTitle;
    private int showActionBack;

    public ActionBarTitleView(Activity context, String title) {
        this(context, title, ACTION_BAR_TITLE_STYLE.NORMAL_STYLE);
    }

    public ActionBarTitleView(Activity context, String title, ACTION_BAR_TITLE_STYLE state) {
        super(context, null);
        this.title = title;
        this.state = state;
        init(context);
    }

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = ACTION_BAR_TITLE_STYLE.NORMAL_STYLE;
        // A context that is not an Activity makes this cast throw ClassCastException.
        init((Activity) context);
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Accepts View visibility constants. A later setTitleString call sets visibility again from
     * whether the text is empty, which overrides this value.
     */
    public ActionBarTitleView setTitleVisible(int visible) {
        showTitle = visible;
        refreshTitle(showTitle);
        return this;
    }

    public ActionBarTitleView setActionBackVisible(int visible) {
        showActionBack = visible;
        refreshActionBack(showActionBack);
        return this;
    }

    private void refreshTitle(int visible){
        actionTitle.setVisibility(visible);
    }
    private void refreshActionBack(int visible){
        actionBackImg.setVisibility(visible);
        if (visible == VISIBLE) {
            actionTitle.setPadding(0, 0, DeviceUtils.dpToPx(10), 0);
        } else {
            actionTitle.setPadding(0, 0, DeviceUtils.dpToPx(10), 0);
        }
    }

    private void init(Activity context) {
        // attachToRoot is true, so the children join this layout directly. This must run before
        // the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.actionbar_title, this, true);

        setGravity(23);
        setBackgroundResource(R.color.transparent);
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        actionBackImg = (ImageView) findViewById(R.id.actionBackImg);
        // The XML constructor never sets title, so the title starts hidden there.
        setTitleString(title);

        actionBackImg.setOnClickListener(mOnBackClickListener);
        // The title also acts as a back button until setTitleOnClickListener replaces its
        // listener.
        actionTitle.setOnClickListener(mOnBackClickListener);
    }

    public ActionBarTitleView setTitle(String title) {
        setTitleString(title);
        return this;
    }

    public void setTitleString(String title) {
        this.title = title;
        // Null or empty text hides the title. Any other text shows it, whatever setTitleVisible
        // set before.
        if (TextUtils.isEmpty(title)) {
            actionTitle.setVisibility(GONE);
        } else {
            actionTitle.setVisibility(VISIBLE);
            actionTitle.setText(title);
        }
    }

    public ActionBarTitleView setTitleColor(int resId) {
        actionTitle.setTextColor(ResourceUtils.getColorResource(resId));
        return this;
    }

    public ActionBarTitleView setUpDrawable(int resId) {
        actionBackImg.setImageResource(resId);
        return this;
    }

    public ActionBarTitleView setTitleSize(int sp) {
        actionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public ActionBarTitleView setTitleTypeface(Typeface typeface) {
        actionTitle.setTypeface(typeface);
        return this;
    }

    public ActionBarTitleView setTitleOnClickListener(OnClickListener onClickListener) {
        actionTitle.setOnClickListener(onClickListener);
        return this;
    }

    public ActionBarTitleView setTitleBackground(int resId) {
        actionTitle.setBackgroundDrawable(ResourceUtils.getDrawableWithColorRes(resId, R.color.colorPrimary));
        return this;
    }

    public ActionBarTitleView setTitleEnabled(boolean enabled) {
        actionTitle.setEnabled(enabled);
        return this;
    }

    public enum ACTION_BAR_TITLE_STYLE {
        NORMAL_STYLE, BLACK_STYLE, WHITE_STYLE,
    }
}
