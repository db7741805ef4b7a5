/*
 * Shows up to three pictures from a list of paths in one of three fixed rows, picked by the list
 * size. Each picture with a positive duration gets a video badge, and an optional label shows the
 * total count. Views are inflated and bound once in the constructor. setData then chooses the
 * one-, two- or three-picture row, hides the other two, loads each path through the shared image
 * loader and sets each picture's badge through setDuration. The count option is only read inside
 * setData, so setImageCountEnable must be called before setData to take effect.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.NumberParseUtils;

import java.util.List;

public class MultiPictureContainerView extends FrameLayout {

    @BindView(R.id.layout_image)
    LinearLayout layoutImage;

    @BindView(R.id.layout_3_image)
    LinearLayout layoutImage3;
    @BindView(R.id.layout_2_image)
    LinearLayout layoutImage2;
    @BindView(R.id.layout_1_image)
    LinearLayout layoutImage1;
    @BindView(R.id.layout_1_image_1)
    ImageView layoutImage1_1;
    @BindView(R.id.layout_2_image_1)
    ImageView layoutImage2_1;
    @BindView(R.id.layout_2_image_2)
    ImageView layoutImage2_2;
    @BindView(R.id.layout_3_image_1)
    ImageView layoutImage3_1;
    @BindView(R.id.layout_3_image_2)
    ImageView layoutImage3_2;
    @BindView(R.id.layout_3_image_3)
    ImageView layoutImage3_3;
    @BindView(R.id.layout_1_root_1)
    FrameLayout layout_1_root_1;
    @BindView(R.id.layout_2_root_1)
    FrameLayout layout_2_root_1;
    @BindView(R.id.layout_2_root_2)
    FrameLayout layout_2_root_2;
    @BindView(R.id.layout_3_root_1)
    FrameLayout layout_3_root_1;
    @BindView(R.id.layout_3_root_2)
    FrameLayout layout_3_root_2;
    @BindView(R.id.layout_3_root_3)
    FrameLayout layout_3_root_3;

    @BindView(R.id.tv_image_count)
    TextView tvImageCount;

    private int radiusDP = 10;
    /**
     * Off by default, so the count label stays hidden until it is enabled.
     */
    private boolean imageCountEnable = false;

    private boolean[] oneImageRadiusEnable_1 = new boolean[4];

    private boolean[] twoImageRadiusEnable_1 = new boolean[4];
    private boolean[] twoImageRadiusEnable_2 = new boolean[4];

    private boolean[] threeImageRadiusEnable_1 = new boolean[4];
    private boolean[] threeImageRadiusEnable_2 = new boolean[4];
    private boolean[] threeImageRadiusEnable_3 = new boolean[4];

    public void setRadiusDP(int radiusDP) {
        this.radiusDP = radiusDP;
    }

    public void setImageCountEnable(boolean enable) {
        this.imageCountEnable = enable;
    }

    public void setOneImageRadiusEnable(boolean[] radiusEnable) {
        oneImageRadiusEnable_1 = radiusEnable;
    }

    public void setTwoImageRadiusEnable(boolean[] radiusEnable_1, boolean[] radiusEnable_2) {
        twoImageRadiusEnable_1 = radiusEnable_1;
        twoImageRadiusEnable_2 = radiusEnable_2;
    }

    public void setThreeImageRadiusEnable(boolean[] radiusEnable_1, boolean[] radiusEnable_2, boolean[] radiusEnable_3) {
        threeImageRadiusEnable_1 = radiusEnable_1;
        threeImageRadiusEnable_2 = radiusEnable_2;
        threeImageRadiusEnable_3 = radiusEnable_3;
    }

    public MultiPictureContainerView(Context context) {
        this(context, null);
    }

    public MultiPictureContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPictureContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view itself, then binds the annotated fields to the inflated
     * children. Binding must follow inflation, because each lookup fails if its child is not there
     * yet. The picture area starts hidden until setData receives paths.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.multi_picture_container_view, this);
        ButterKnife.bind(this, this);

        layoutImage.setVisibility(GONE);
    }

    public void setNoData() {
        layoutImage.setVisibility(GONE);
        tvImageCount.setVisibility(GONE);
    }

    /**
     * Picks a row by paths.size(): 1, 2, or 3 and more, so with five paths only the first three
     * are shown. durations is read by the same index as paths. totalImage is separate from the
     * list, so the label can report more pictures than are drawn: with counting on, totalImage 7
     * shows "7", while 3 or less hides the label.
     */
    public void setData(List<String> paths, List<Long> durations, int totalImage) {
        // A null or empty list hides the picture area, but the count label below is still updated.
        if(CollectionUtils.isEmpty(paths)) {
            layoutImage.setVisibility(GONE);
        } else {
            layoutImage.setVisibility(VISIBLE);
            if (paths.size() == 1) {
                show1Image(paths, durations);
            } else if (paths.size() == 2) {
                show2Image(paths, durations);
            } else if (paths.size() >= 3) {
                show3Image(paths, durations);
            }
        }

        if(imageCountEnable) {
            if (totalImage > 3) {
                tvImageCount.setVisibility(VISIBLE);
                tvImageCount.setText(totalImage + "");
            } else {
                tvImageCount.setVisibility(GONE);
            }
        } else {
            tvImageCount.setVisibility(GONE);
        }
    }

    /**
     * Each show method sets all three rows' visibility, because a row left from an earlier setData
     * call would otherwise stay on screen.
     */
    private void show1Image(List<String> imagePaths, List<Long> durations) {
        layoutImage1.setVisibility(VISIBLE);
        layoutImage2.setVisibility(GONE);
        layoutImage3.setVisibility(GONE);

        ImageLoaderHelper.getInstance().show(imagePaths.get(0), layoutImage1_1);

        // The fallback of 0 given to the parser makes setDuration hide the video badge for this
        // picture.
        long duration = NumberParseUtils.parseLong(CollectionUtils.get(durations, 0), 0);
        setDuration(layout_1_root_1, duration);
    }

    private void show2Image(List<String> imagePaths, List<Long> durations) {
        layoutImage1.setVisibility(GONE);
        layoutImage2.setVisibility(VISIBLE);
        layoutImage3.setVisibility(GONE);

        ImageLoaderHelper.getInstance().show(imagePaths.get(0), layoutImage2_1);
        ImageLoaderHelper.getInstance().show(imagePaths.get(1), layoutImage2_2);

        long duration = NumberParseUtils.parseLong(CollectionUtils.get(durations, 0), 0);
        setDuration(layout_2_root_1, duration);
        duration = NumberParseUtils.parseLong(CollectionUtils.get(durations, 1), 0);
        setDuration(layout_2_root_2, duration);
    }

    private void show3Image(List<String> imagePaths, List<Long> durations) {
        layoutImage1.setVisibility(GONE);
        layoutImage2.setVisibility(GONE);
        layoutImage3.setVisibility(VISIBLE);

        ImageLoaderHelper.getInstance().show(imagePaths.get(0), layoutImage3_1);
        ImageLoaderHelper.getInstance().show(imagePaths.get(1), layoutImage3_2);
        ImageLoaderHelper.getInstance().show(imagePaths.get(2), layoutImage3_3);

        long duration = NumberParseUtils.parseLong(CollectionUtils.get(durations, 0), 0);
        setDuration(layout_3_root_1, duration);
        duration = NumberParseUtils.parseLong(CollectionUtils.get(durations, 1), 0);
        setDuration(layout_3_root_2, duration);
        duration = NumberParseUtils.parseLong(CollectionUtils.get(durations, 2), 0);
        setDuration(layout_3_root_3, duration);
    }

    /**
     * Turns a duration in seconds into a badge inside the given picture frame. The search starts
     * from that frame, so each picture has its own layout_video_flag. For 75 seconds the helper
     * gets 75000 milliseconds. Zero or a negative value hides the badge, which also clears a badge
     * left in the same frame by an earlier video.
     */
    private void setDuration(FrameLayout parent, long durationSeconds) {
        if(durationSeconds > 0) {
            parent.findViewById(R.id.layout_video_flag).setVisibility(VISIBLE);
            ((TextView)parent.findViewById(R.id.layout_video_flag).findViewById(R.id.tv_video_duration)).setText(DateHelper.convertMillis2Time(durationSeconds * 1000));
        } else {
            parent.findViewById(R.id.layout_video_flag).setVisibility(GONE);
        }
    }
}
