/*
 * A diary thumbnail: a picture with an optional duration label, sized to a fixed width and the
 * picture's aspect ratio. The layout is inflated into this RelativeLayout and bound once at
 * construction. setData then fills and sizes the view and makes it visible.
 */
package com.seltanex.soltefen.views.diary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.soltefen.thcommon.util.ViewUtils;

public class DiaryPhotoView extends RelativeLayout {

    @BindView(R.id.diary_photo_IV)
    ImageView mIV;
    @BindView(R.id.diary_photo_durationTV)
    TextView mDurationTV;

    private RichMetaDataModel mData;

    public DiaryPhotoView(Context context) {
        super(context);
        init();
    }

    public DiaryPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Inflates with attachToRoot true, so the layout's views become children of this view.
        // ButterKnife then finds them under this view.
        LayoutInflater.from(getContext()).inflate(R.layout.diary_photo_view, this, true);
        ButterKnife.bind(this);
    }

    public void setData(RichMetaDataModel data){
        mData = data;

        if(mData.isVideo()){
            long duration = mData.getDduration();
            // Only videos show the duration. The value from getDduration is multiplied by 1000
            // before it is passed to DateHelper.getDurationFromMill.
            mDurationTV.setText(DateHelper.getDurationFromMill(duration * 1000));
            mDurationTV.setVisibility(VISIBLE);
        }
        else
            mDurationTV.setVisibility(GONE);

        // The width is the screen width minus 100dp. For example, 1080px with 100dp at 300px gives
        // w=780. A 1200x900 picture then gets h=ceil(900×780/1200)=585. If either stored dimension
        // is 0 or less, the view stays square at 780x780.
        int w = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(100.0);
        int h = w;
        if(mData.picture_height > 0 && mData.picture_width > 0){
            h = (int)Math.ceil(mData.picture_height * (w * 1.0d / mData.picture_width));
        }
        int iw = w;
        int ih = h;
        ViewUtils.setViewWH(this, iw, ih);

        // The medium-size picture is requested at exactly the computed size, so the loaded bitmap
        // matches the view.
        ImageLoaderHelper.getInstance()
                .resize(mData.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), mIV, iw, ih);
        setVisibility(VISIBLE);
    }
}
