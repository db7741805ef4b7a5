/*
 * Shows one picture of a rich entry and opens a larger view of it when tapped. The picture is
 * sized to the screen width with its aspect ratio kept and its height capped. bindData sizes the
 * image view from the model's picture dimensions, then asks the image loader for the middle-size
 * picture at that size. The click listener chooses the big-photo screen from the type of the
 * hosting context.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterBaseActivity;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.diary.DiaryBigPhotoActivity;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichImageDataModel;
import com.soltefen.thcommon.util.ViewUtils;

public class RichImageViewHolder extends RichBaseMediaViewHolder<RichImageDataModel> {
    /**
     * 325 * 20 = 6500 dp, converted to pixels once when the class loads.
     */
    public static final int MAX_THUMB_HEIGHT = DeviceUtils.dpToPx(325*20);
    @BindView(R.id.rich_content_divider)
    View divider;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.rich_image_ivFrame)
    FrameLayout ivFrame;
    @BindView(R.id.rich_media_base_root)
    FrameLayout root;

    private final int mContentMode;

    public RichImageViewHolder(int mode, View itemView) {
        super(itemView);

        mContentMode = mode;

        // The listener field is initialised before this constructor body runs, so it is already
        // set here even though it is declared below.
        imageView.setOnClickListener(listener);
        divider.setVisibility(View.GONE);
    }

    /**
     * Taps do nothing unless the context is a DiaryActivity or a FutureLetterBaseActivity.
     */
    private final View.OnClickListener listener = v -> {
        if(v.getContext() instanceof DiaryActivity) {   //babybook details
            DiaryBigPhotoActivity.launchDiaryBigPhotoActivity((DiaryActivity)v.getContext(), mData, (ImageView) v, v.getTransitionName());
        } else if(v.getContext() instanceof FutureLetterBaseActivity) { //letter
            ((FutureLetterBaseActivity)v.getContext()).mDTOHelper.showSinglePhoto((ImageView) v, mData.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
        }
    };
    @Override
    public void bindData(RichImageDataModel data, boolean isEditMode) {
        super.bindData(data, isEditMode);

        int width = 0;
        int height = 0;

        if(mData.picture_height!=0 && mData.picture_width!=0) {
            // fit the screen width minus padding, keeping the picture's aspect ratio
            imageView.setTransitionName(mData.id);
            width = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(15.0) * 2;
            // For example, with a 1050 px target width and a picture 1000 px wide and 2000 px
            // high, height = ceil(2000 * 1.05) = 2100 px before the cap.
            height = (int) Math.ceil((double) mData.picture_height * ((double) width / mData.picture_width));
            if(height > MAX_THUMB_HEIGHT) {
                height = MAX_THUMB_HEIGHT;
            }

            ViewUtils.setViewWH(imageView, width, height);
            imageView.requestLayout();
        }

        // If either picture dimension is 0, width and height stay 0, and the view keeps its
        // current size and transition name.
        ImageLoaderHelper.getInstance().resize(data.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), imageView, width, height);
    }
}
