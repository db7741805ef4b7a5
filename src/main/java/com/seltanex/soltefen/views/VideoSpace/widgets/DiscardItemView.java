/*
 * Square thumbnail cell for an NMoment. Text and rich-text moments show their content in a text
 * view, other moments show a small picture, and videos also show their duration. The side length
 * comes from setWidth rather than from layout parameters, and onMeasure forces the view and every
 * child to that square. setData accepts null to blank the cell.
 */
package com.seltanex.soltefen.views.VideoSpace.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;

public class DiscardItemView extends FrameLayout{
    /**
     * Side length in pixels. It is zero until setWidth is called, so the cell measures 0 by 0
     * before that.
     */
    private int width;
    private ImageView iv;
    private TextView tv;
    private TextView diaryTV;
    private NMoment mData;

    public DiscardItemView(Context context) {
        super(context);
        init();
    }

    public DiscardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vipdetail_discard_item, this, true);
        iv = findViewById(R.id.vipdetail_discard_iv);
        tv = findViewById(R.id.vipdetail_discard_tv);
        diaryTV = findViewById(R.id.vipdetail_discard_diaryTV);
    }

    public void setWidth(int width) {
        this.width = width;
        // requestLayout makes the new width take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size super computed from the parent's specs, and children are then
        // measured again at exactly width by width. For example, setWidth(240) gives a 240x240
        // cell with 240x240 children.
        setMeasuredDimension(width, width);

        int size = getChildCount();
        for(int index = 0; index < size; index++) {
            getChildAt(index).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        }
    }

    public void setData(NMoment data) {
        mData = data;
        if(data!=null) {
            if(data.isText() || data.isRichText()) {
                diaryTV.setText(data.content);
                diaryTV.setVisibility(View.VISIBLE);
            }
            else {
                diaryTV.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(data.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), iv);
                if(data.isVideo()) {
                    // getDduration is multiplied by 1000L into milliseconds, e.g. 75 becomes
                    // 75000, for getDurationFromMill.
                    tv.setText(DateHelper.getDurationFromMill(data.getDduration() * 1000L));
                    tv.setVisibility(View.VISIBLE);
                }
                else {
                    tv.setVisibility(View.GONE);
                }
            }
        }
        else {
            diaryTV.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the image's space in the layout.
            iv.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.GONE);
        }
    }
}
