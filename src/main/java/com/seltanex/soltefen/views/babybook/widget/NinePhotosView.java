/*
 * A square grid of up to nine thumbnails, in three rows of three, with a dark "+N" overlay on the
 * last cell when there are more than nine items. Child views are built on the first draw, once
 * measuring has fixed the cell size. setData both stores the list and fills whatever cells exist,
 * so data set earlier is applied as the rows are inserted. A cell click reports that cell's index
 * to the optional listener.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;

import java.util.ArrayList;
import java.util.List;

public class NinePhotosView extends FrameLayout implements View.OnClickListener {

    /**
     * View ids for the nine cells in row-major order; index 3*row+column picks a cell's id.
     */
    private static final int[] IV_IDS = new int[]{R.id.nine_photos_view_id1,R.id.nine_photos_view_id2
            ,R.id.nine_photos_view_id3,R.id.nine_photos_view_id4,R.id.nine_photos_view_id5
            ,R.id.nine_photos_view_id6,R.id.nine_photos_view_id7,R.id.nine_photos_view_id8
            ,R.id.nine_photos_view_id9};

    private static final int DIVIDER_WIDTH = DeviceUtils.dpToPx(1.0);
    private int photoWidth;
    private boolean isLayoutAdded = false;
    private boolean dataInited = false;
    /**
     * Cells are kept in creation order, so a list index equals both the grid position and the data
     * index.
     */
    public ArrayList<VideoStateImageView> mIVs = new ArrayList<>();
    private List<NMoment> mData;
    private TextView mMoreTV;

    public interface NinePhotosViewClickListener{
        public void onNinePhotosViewClick(View view, int position);
    }
    public NinePhotosViewClickListener mListener;

    public NinePhotosView(Context context) {
        super(context);
        initView();
    }

    public NinePhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NinePhotosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isLayoutAdded) {
            isLayoutAdded = true;
            // Rows are added on the first draw, not in the constructor, because they need
            // photoWidth and getWidth, which are only known after measure and layout.
            for (int i = 0; i < 3; i++) {
                insertRowLayout(i);
            }
        }
        // This flag allows exactly one extra redraw, after the first pass has added the rows.
        if(!dataInited) {
            dataInited = true;
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Three cells share the width minus two dividers: a width of 1000 with a 3 px divider
        // gives (1000-6)/3 = 331.
        photoWidth = (width - DIVIDER_WIDTH*2) / 3;

        // The height is forced to match the width, so the grid is square whatever height was
        // offered.
        setMeasuredDimension(width, width);
    }

    private void insertRowLayout(int rowIndex){
        FrameLayout frameLayout = new FrameLayout(getContext());
        for (int i=0; i < 3; i++){
            VideoStateImageView iv = new VideoStateImageView(getContext());
            iv.setId(IV_IDS[3*rowIndex+i]);
            iv.setBackgroundColor(ResourceUtils.getColorResource(R.color.soltefen_photoBG));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setTag(R.id.imageTag, Integer.valueOf(3*rowIndex+i));
            iv.setOnClickListener(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(photoWidth, photoWidth);
            if (i==2){
                // The third column is pinned to the right edge, so any rounding loss from
                // photoWidth ends up in the second gap: width 1000 with cell 331 puts it at 669.
                layoutParams.leftMargin = getWidth()-photoWidth;
            }else {
                layoutParams.leftMargin = i*photoWidth + i*DIVIDER_WIDTH;
            }

            mIVs.add(iv);
            frameLayout.addView(iv, layoutParams);

            // The overlay shares the ninth cell's frame and params, and is added after the image
            // so it draws on top.
            if(rowIndex == 2 && i==2){
                mMoreTV = new TextView(getContext());
                mMoreTV.setBackgroundColor(ResourceUtils.getColorResource(R.color.black_50));
                mMoreTV.setGravity(Gravity.CENTER);
                mMoreTV.setTextSize(32);
                mMoreTV.setTextColor(Color.WHITE);
                mMoreTV.setVisibility(GONE);
                frameLayout.addView(mMoreTV, layoutParams);
            }
        }

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, photoWidth);
        // Each row is placed one cell plus one divider below the row above it.
        layoutParams2.topMargin = rowIndex * photoWidth + rowIndex * DIVIDER_WIDTH;
        addView(frameLayout, layoutParams2);

        // Reapplying the stored data after each row fills the cells just created.
        setData(mData);
    }

    public void setData(List<NMoment> data){
        mData = data;
        if(mMoreTV != null){
            // The overlay covers the ninth cell, so eight items stay visible and the count is size
            // minus 8: 12 items shows "+4".
            if(mData != null && mData.size() > 9){
                mMoreTV.setText("+"+(mData.size() - 8));
                mMoreTV.setVisibility(VISIBLE);
            }else {
                mMoreTV.setVisibility(GONE);
            }
        }
        if(mIVs != null && mData != null){
            // The loop stops at the shorter of the cell list and the data, so at most nine items
            // are drawn.
            for(int i=0; i < mIVs.size() && i<mData.size(); i++){
                NMoment moment = mData.get(i);
                ViewHelper.setTransitionName(mIVs.get(i), moment.id);
                ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), mIVs.get(i));
                if(moment.isVideo()) {
                    // The duration is multiplied by 1000 to get milliseconds for the formatter;
                    // cells that are not videos get null.
                    mIVs.get(i).setVideoStateI(DateHelper.getDurationFromMill(moment.getDduration() * 1000L));
                }else {
                    mIVs.get(i).setVideoStateI(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(mListener != null){
            // The index comes from the tag set when the cell was created, 0 to 8 in row-major
            // order.
            mListener.onNinePhotosViewClick(v, (Integer) v.getTag(R.id.imageTag));
        }
    }
}
