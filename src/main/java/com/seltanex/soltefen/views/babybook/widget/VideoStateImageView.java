package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class VideoStateImageView extends AppCompatImageView {

    /**
     * onDraw draws a check box only for states greater than NONE, so NONE hides it.
     */
    public static final int CHECK_BOX_STATE_NONE        = -1;
    public static final int CHECK_BOX_STATE_UNSELECTED  = 0;
    public static final int CHECK_BOX_STATE_SELECTED    = 1;

    /**
     * Null hides both the duration text and the video icon.
     */
    public String mVideoDuration;
    public int mCheckBoxState           = CHECK_BOX_STATE_NONE;
    public boolean isStared = false;
    public boolean isCommend = false;
    public boolean isLiked = false;
    public boolean isCantUpload;
    /**
     * Decoded once on first use and then reused; every other icon is decoded again on each draw.
     */
    private Bitmap uploadIcon;


    public VideoStateImageView(Context context) {
        super(context);
    }

    public VideoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoStateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mVideoDuration!=null){
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The text size is 32 raw pixels, not scaled by screen density.
            p.setTextSize(32);
            p.setColor(ResourceUtils.getColorResource(R.color.hint));
            // The hint-colored copy is drawn 0.5dp right and down first, and the white text drawn
            // over it leaves that copy as a shadow.
            canvas.drawText(mVideoDuration,              DeviceUtils.dpToPx(30.5),  DeviceUtils.dpToPx(21.5), p);
            p.setColor(Color.WHITE);
            canvas.drawText(mVideoDuration,              DeviceUtils.dpToPx(30  ),  DeviceUtils.dpToPx(21),   p);
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icon_home_video);
            canvas.drawBitmap(b,  DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(5), null);
        }

        if(mCheckBoxState> CHECK_BOX_STATE_NONE){
            Bitmap b = BitmapFactory.decodeResource(getResources(),
                    (mCheckBoxState == CHECK_BOX_STATE_UNSELECTED ? R.drawable.chk_unselect : R.drawable.chk_selected) );
            // The check box's right edge sits 5dp in from the view's right edge.
            canvas.drawBitmap(b, canvas.getWidth() - b.getWidth() - DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(5), null);
        }

        // Badges stack upward in 18dp steps from 20dp above the bottom: comment is lowest, like
        // goes above comment, and star goes above whichever of the two are present.
        if(isCommend) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sign_comment);
            canvas.drawBitmap(b, canvas.getWidth() - DeviceUtils.dpToPx(20), canvas.getHeight() - DeviceUtils.dpToPx(20), null);
        }
        if(isLiked) {
            // A like moves up one step, to 38dp, only when a comment badge sits below it.
            if(isCommend){
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sign_liked);
                canvas.drawBitmap(b, canvas.getWidth() - DeviceUtils.dpToPx(20), canvas.getHeight() - DeviceUtils.dpToPx(38), null);
            }
            else{
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sign_liked);
                canvas.drawBitmap(b, canvas.getWidth() - DeviceUtils.dpToPx(20), canvas.getHeight() - DeviceUtils.dpToPx(20), null);
            }
        }
        // The star's offset is 20dp plus 18dp for each badge below it; with all three set, comment
        // is at 20dp, like at 38dp and star at 56dp.
        if(isStared) {
            if(isLiked) {
                if (isCommend) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.photo_star_icon);
                    canvas.drawBitmap(b, canvas.getWidth() - DeviceUtils.dpToPx(20), canvas.getHeight() - DeviceUtils.dpToPx(56), null);
                } else {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.photo_star_icon);
                    canvas.drawBitmap(b, canvas.getWidth() - DeviceUtils.dpToPx(20), canvas.getHeight() - DeviceUtils.dpToPx(38), null);
                }
            }
            else{
                if(isCommend){
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.photo_star_icon);
                    canvas.drawBitmap(b, canvas.getWidth() - DeviceUtils.dpToPx(20), canvas.getHeight() - DeviceUtils.dpToPx(38), null);
                }
                else{
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.photo_star_icon);
                    canvas.drawBitmap(b, canvas.getWidth() - DeviceUtils.dpToPx(20), canvas.getHeight() - DeviceUtils.dpToPx(20), null);
                }
            }
        }

		if(isCantUpload){
			if(uploadIcon == null){
                uploadIcon = BitmapFactory.decodeResource(getResources(), R.drawable.upload_cloud);
            }
			// The upload icon is inset 5dp from the bottom and right edges, using its own size.
			canvas.drawBitmap(uploadIcon, canvas.getWidth() - DeviceUtils.dpToPx(5) - uploadIcon.getWidth(), canvas.getHeight() - DeviceUtils.dpToPx(5) - uploadIcon.getHeight(), null);
		}
    }

	/**
	 * Stores the flag and redraws; setCantUpload stores it without invalidating.
	 */
	public void setCantUploadI(boolean isCantUpload) {
		this.isCantUpload = isCantUpload;
        invalidate();

	}
    public void setCantUpload(boolean isCantUpload) {
        this.isCantUpload = isCantUpload;
    }

    public void setSelectedState(int state){
        this.mCheckBoxState = state;
    }

    public void setSelectedStateI(int state){
        this.mCheckBoxState = state;
        invalidate();
    }


    public void setVideoState(String info){
        this.mVideoDuration = info;
    }

    public void setVideoStateI(String info){
        this.mVideoDuration = info;
        invalidate();
    }

    public void setStarState(boolean isStared){
        this.isStared = isStared;
    }

    public void setStarStateI(boolean isStared){
        this.isStared = isStared;
        invalidate();
    }

    public void setLikeState(boolean isLiked){
        this.isLiked = isLiked;
    }

    public void setLikeStateI(boolean isLiked){
        this.isLiked = isLiked;
        invalidate();
    }

    public void setCmtState(boolean isCommend){
        this.isCommend = isCommend;
    }

    public void setCmtStateI(boolean isCommend){
        this.isCommend = isCommend;
        invalidate();
    }

    /**
     * Only GONE is replaced; VISIBLE and INVISIBLE pass through unchanged.
     */
    @Override
    public void setVisibility(int visibility) {
        //设为GONE时按VISIBLE处理
        if(visibility==GONE)
            visibility=VISIBLE;
        super.setVisibility(visibility);
    }

    /**
     * Only an alpha of exactly 0 is replaced; any small positive alpha still applies.
     */
    @Override
    public void setAlpha(float alpha) {
        //设为0时按1处理
        if(alpha==0)
            alpha=1;
        super.setAlpha(alpha);

    }

    //不经过上面的屏蔽，直接设置
    public void fixSetVisibility(int visibility){
        // Calls the parent directly, so GONE takes effect here.
        super.setVisibility(visibility);
    }

    /**
     * Calls the parent directly, so an alpha of 0 makes the view fully transparent.
     */
    public void fixSetAlpha(float alpha) {
        super.setAlpha(alpha);
    }
}
