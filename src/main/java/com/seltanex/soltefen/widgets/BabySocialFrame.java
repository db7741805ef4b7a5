/*
 * Compound widget showing a social title, a count and a "new" marker that is either a number or an
 * icon. The constructor inflates the layout into this view and caches the three text views that
 * the setters use. Callers choose between the numeric new count (setSocialNumNew) and the plain
 * icon (showSocialNumNew).
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;

public class BabySocialFrame extends LinearLayout {

    private TextView tvSocialTitle;
    private TextView tvSocialNum;
    private TextView tvSocialNumNew;
    Context context;

    public BabySocialFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true places the layout's children directly under this LinearLayout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.baby_social_info_frame, this, true);

        setGravity(Gravity.CENTER);
        this.context = context;

        tvSocialTitle 	= findViewById(R.id.tvSocialTitle);
        tvSocialNum	= findViewById(R.id.tvSocialNum);
        tvSocialNumNew	= findViewById(R.id.tvSocialNumNew);
    }

    public void setSocialMaxWide(int wide){
        tvSocialTitle.setMaxWidth(wide);
        tvSocialNum.setMaxWidth(wide);
        tvSocialNumNew.setMaxWidth(wide);
        // The number container uses the same value as its minimum width, so the count column is at
        // least as wide as the cap on the texts.
        findViewById(R.id.layoutSocialNum).setMinimumWidth(wide);
    }

    public void setSocialTitle(String str) {
        tvSocialTitle.setText(str);
    }
    public void setSocialNum(long num) {
        tvSocialNum.setText(String.valueOf(num));
    }
    public void setSocialNumNew(long num) {
        // Zero or a negative count hides the text instead of showing 0.
        if (num > 0) {
            tvSocialNumNew.setText(String.valueOf(num));
            setSocialNumNewVisible(VISIBLE);
        }else
            setSocialNumNewVisible(GONE);
    }

    public void showSocialNumNew() {
        findViewById(R.id.imgSocialNumNewIcon).setVisibility(VISIBLE);
        // The icon replaces the numeric text, so the two never show at once through this call.
        setSocialNumNewVisible(GONE);
    }
    public void hideSocialNumNew() {
        findViewById(R.id.imgSocialNumNewIcon).setVisibility(GONE);
    }
    public void setSocialNumNewVisible(int visibility) {
        tvSocialNumNew.setVisibility(visibility);
    }

}
