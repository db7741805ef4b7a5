/*
 * A frame layout for one timeline diary entry. It shows a date and either the diary text or an
 * empty placeholder. setData stores its values and applies them once the child views exist.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltanex.soltefen.R;

public class PigTimelineDiaryView extends FrameLayout{

    TextView mDateTV;
    TextView mContentTV;
    View mEmptyView;

    String date;
    String content;

    public PigTimelineDiaryView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PigTimelineDiaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PigTimelineDiaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pig_timeline_diary_view, this);
        mDateTV = (TextView) findViewById(R.id.pig_timeline_diary_date_view);
        mContentTV = (TextView) findViewById(R.id.pig_timeline_diary_content_view);
        mEmptyView = findViewById(R.id.pig_timeline_diary_empty_view);
        // At construction both fields are still null, so a new view shows the placeholder and a
        // blank date until setData is called.
        setData(date, content);
    }

    public void setData(String date, String content) {
        this.date = date;
        this.content = content;

        // views not inflated yet; initView applies the stored data later
        if(mDateTV == null)
            return;

        mDateTV.setText(date);
        // Null and "" both count as empty. The previous text stays in the hidden content view and
        // is not cleared.
        if(TextUtils.isEmpty(content)) {
            mContentTV.setVisibility(GONE);
            mEmptyView.setVisibility(VISIBLE);
        }
        else {
            mContentTV.setText(content);
            mContentTV.setVisibility(VISIBLE);
            mEmptyView.setVisibility(GONE);
        }
    }
}
