/*
 * Selectable label tile built from one layout with a background image, a check mark and a text
 * label. A click toggles the view's selected state and reports the new state to an optional
 * listener. setCheckVisible controls the check mark separately from selection.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;

public class NewSearchViewTypeItem extends RelativeLayout {

    private ImageView imgChecked;
    private ImageView imgBackground;

    private TextView tvType;

    private OnSelectedChangeListener mOnSelectedChangeListener;

    /**
     * Exposes the background image so callers can load their own picture into it.
     */
    public ImageView getAvatarIV(){
        return imgBackground;
    }

    public void setTextSize(float sp){
        tvType.setTextSize(sp);
    }

    private void initView(String textTag) {
        LayoutInflater.from(getContext()).inflate(R.layout.new_search_content_type_item, this, true);
        imgChecked = (ImageView) findViewById(R.id.imgChecked);
        tvType = (TextView) findViewById(R.id.tvType);
        imgBackground = (ImageView) findViewById(R.id.imgBackground);

        tvType.setText(textTag);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes focus, then flips the selected flag; the listener receives the flipped
                // value.
                requestFocus();
                setSelected(!isSelected());
                if (mOnSelectedChangeListener != null) {
                    mOnSelectedChangeListener.onSelectedChange(NewSearchViewTypeItem.this, isSelected());
                }
            }
        });
    }

    public NewSearchViewTypeItem(Context context, String textTag) {
        // Items created in code get their text directly and no background image.
        super(context, null);

        initView(textTag);
    }

    public NewSearchViewTypeItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the label from index 2 and the background drawable from index 0 of the
        // SearchViewTypeItem attributes; the drawable defaults to R.drawable.transparent. The
        // array is recycled before the views exist.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchViewTypeItem);
        String textTag = a.getString(2);
        int backgroundId = a.getResourceId(0, R.drawable.transparent);
        a.recycle();

        initView(textTag);
        // Applied after initView, because imgBackground can be found only after the layout is
        // inflated.
        imgBackground.setImageResource(backgroundId);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.mOnSelectedChangeListener = onSelectedChangeListener;
    }

    /**
     * Takes a View visibility constant; it does not depend on isSelected().
     */
    public void setCheckVisible(int visibility) {
        imgChecked.setVisibility(visibility);
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(View itemView, boolean selected);
    }
}
