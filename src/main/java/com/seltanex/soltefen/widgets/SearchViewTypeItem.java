/*
 * Selectable label tile built from an inflated layout with a check mark, a text view and
 * background images. A click toggles the selected state and reports the new state to an optional
 * listener. The XML constructor reads text, background and text colour from the styleable and puts
 * the background on the text view. The code constructor can add a text shadow and shows both
 * background images. needShadow must be set before initView runs, because initView reads it.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;

public class SearchViewTypeItem extends RelativeLayout {

    private ImageView imgChecked,imgBackground,imgBackgroundCorner;
    private TextView tvType;
    private boolean needShadow = false;

    public ImageView getImgBackground()
    {
        return imgBackground;
    }

    public void setTextSize(float size) {
        tvType.setTextSize(size);
    }

    public SearchViewTypeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.SearchViewTypeItem);
        // The indices are positions in R.styleable.SearchViewTypeItem, so they depend on the order
        // in which those attributes are declared there.
        String text = a.getString(2);
        int background = a.getResourceId(0, R.drawable.transparent);
        int txtColor = a.getColor(1, Color.WHITE);
        a.recycle();
        initView(context,text,txtColor);
        // Applied after initView because tvType only exists once the layout is inflated.
        tvType.setBackgroundResource(background);
    }

    public SearchViewTypeItem(Context context, String text, int txtColor, boolean needShadow) {
        super(context, null);
        // Assigned before initView so the shadow and cover are applied during inflation.
        this.needShadow = needShadow;
        initView(context,text, txtColor);
        imgBackground.setVisibility(VISIBLE);
        imgBackgroundCorner.setVisibility(VISIBLE);
    }

    private void initView(Context context, String text, int txtColor) {
        LayoutInflater.from(context).inflate(R.layout.search_content_type_item, this, true);
        imgChecked = findViewById(R.id.imgChecked);
        tvType = findViewById(R.id.tvType);
        imgBackground = findViewById(R.id.imgBackground);
        imgBackgroundCorner = findViewById(R.id.imgBackgroundCorner);

        if (needShadow) {
            tvType.setShadowLayer(1, 0, 1, ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            findViewById(R.id.imgBackgroundCover).setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(text)) {
            tvType.setText(text);
            // Labels whose visible length is over 8 drop to a text size of 16, which
            // TextView.setTextSize(float) treats as sp.
            if (StringHelper.visibleLengthOf(text) > 8) {
                setTextSize(16);
            }
        }

        tvType.setTextColor(txtColor);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFocus();
                // The listener sees the state after the flip. For example, an unselected tile
                // clicked becomes selected, and the listener receives true.
                SearchViewTypeItem.this.setSelected(!SearchViewTypeItem.this.isSelected());
                if (mOnSelectedChangeListener != null)
                    mOnSelectedChangeListener.onSelectedChange(SearchViewTypeItem.this, SearchViewTypeItem.this.isSelected());
            }
        });
    }

    private OnSelectedChangeListener mOnSelectedChangeListener;
    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mOnSelectedChangeListener = listener;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setCheckVisible(int visible) {
        imgChecked.setVisibility(visible);
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(View v, boolean isSelected);
    }
}
