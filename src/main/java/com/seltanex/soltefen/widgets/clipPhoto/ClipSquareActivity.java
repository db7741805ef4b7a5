/*
 * Lets the user crop a local image at a width-to-height ratio given in the intent, then returns
 * the saved result to the caller. The image path and ratio are read first. Next the views are
 * wired and the clip view and its mask get the ratio. Then the image is loaded into both the clip
 * view and a full-image view. Each view is tagged "loaded" once it has a bitmap, and the done
 * button acts only when the view for the current mode has that tag. On done, the chosen bitmap is
 * written as a JPEG in the cache folder on an IO thread, its path is returned under the "bitmap"
 * extra, and the activity finishes.
 */
package com.seltanex.soltefen.widgets.clipPhoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.IOException;

import velvenor.freedom.os.io.IOHelper;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片裁剪的 activity
 *
 */
public class ClipSquareActivity extends BaseActivityV2 implements View.OnClickListener{

    private TextView cancelBtn;
    private TextView doneBtn;
    private ImageView cutBtn;
    private ClipSquareImageView clipSquareImageView;
    private ConstraintLayout clFullImage;
    private ImageView fullImageView;
    /**
     * Source image path from the "path" extra; an empty or missing value ends the activity during
     * view setup.
     */
    private String clipPhotoSrcPath;

    private Bitmap mBmp;
    /**
     * Kept so the pending save can be unsubscribed in onDestroy.
     */
    private Subscription mProcessDataSubscription;

    /**
     * True when the whole image, rather than the clipped region, is returned; flipped by the cut
     * button through setFullPhotoMode.
     */
    private boolean isFullPhotoMode = false;
    /**
     * Width divided by height of the crop area, from the "whRatio" extra, defaulting to 1.0 for a
     * square.
     */
    private float mWHRatio = 1.0f;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        Intent intent = getIntent();
        clipPhotoSrcPath = intent.getStringExtra("path");
        mWHRatio = intent.getFloatExtra("whRatio", 1.0f);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        setStatusBarLightColor();
        setNavBarColorRes(R.color.black);

        // With no path nothing can load, so the screen shows an error and finishes before any view
        // is looked up or any listener is set.
        if(TextUtils.isEmpty(clipPhotoSrcPath)){
            THToast.show(R.string.prompt_loading_failed);
            finish();
            return;
        }

        clipSquareImageView = findViewById(R.id.clipSquare_clipView);
        clFullImage = findViewById(R.id.cl_full_image);
        fullImageView = findViewById(R.id.clipSquare_IV);
        cancelBtn = (TextView) findViewById(R.id.clipSquare_cancelIV);
        cutBtn = (ImageView) findViewById(R.id.clipSquare_cutBtn);
        doneBtn = (TextView) findViewById(R.id.clipSquare_doneBtn);
        cancelBtn.setOnClickListener(this);
        cutBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        clipSquareImageView.setWidthAndHeightRatio(mWHRatio);
        ClipSquareView clipSquareView = (ClipSquareView) findViewById(R.id.clipSquare_clipMask);
        clipSquareView.setWidthAndHeightRatio(mWHRatio);

        // 正方形裁剪，可以采用原始大图裁剪
        if(mWHRatio != 1.0f){
            // For any other ratio isFullPhotoMode stays false, because the only control that flips
            // it is hidden.
            cutBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        loadImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clipSquare_cancelIV:
                finish();
                break;
            case R.id.clipSquare_cutBtn:
                setFullPhotoMode(!isFullPhotoMode);
                break;
            case R.id.clipSquare_doneBtn:
                // The tags are set only by the load callbacks, so tapping done before the active
                // view has its image does nothing.
                if((fullImageView.getTag() != null && isFullPhotoMode)
                    || (clipSquareImageView.getTag() != null && !isFullPhotoMode)){
                    showDataLoadProgressDialog();
                    // The mode is captured at tap time. The map runs on an IO thread and yields
                    // null, so the subscriber only needs onCompleted to finish the activity.
                    mProcessDataSubscription = Single.just(isFullPhotoMode).map(isFullChecked -> {
                        Bitmap bmp;
                        if(isFullChecked){
                            bmp = ImageHelper.createViewBitmap(fullImageView);
                        }else{
                            bmp = clipSquareImageView.clip();
                        }

                        if(bmp != null && !bmp.isRecycled()){
                            // The name carries the current time in milliseconds, giving
                            // CLIP_<millis>.jpg in the cache folder, so each save writes a
                            // separate file.
                            String saveFilePath = IOHelper.getCacheFolder() + "/CLIP_" + System.currentTimeMillis()+".jpg";
                            try {
                                IOHelper.saveBitmapToFile(saveFilePath, bmp);
                                Intent intent = new Intent();
                                intent.putExtra("bitmap", saveFilePath);
                                // -1 is RESULT_OK; the caller reads the saved file path from the
                                // "bitmap" extra.
                                setResult(-1, intent);
                            } catch (Exception e) {
                                THToast.show(R.string.apply_request_failed);
                                // 0 is RESULT_CANCELED, also used below when no usable bitmap was
                                // produced.
                                setResult(0);
                            }finally {
                                if(bmp != null){
                                    // Recycled whether or not the save worked, since only the file
                                    // path leaves this method.
                                    bmp.recycle();
                                }
                            }
                        }else {
                            THToast.show(R.string.apply_request_failed);
                            setResult(0);
                        }

                        return null;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber() {
                                @Override
                                public void onCompleted() {
                                    // Called on the main thread once the map has finished without
                                    // throwing, for both the OK and the cancelled result.
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of a save still in progress, so its completion does not call finish on a
        // destroyed activity.
        if(mProcessDataSubscription != null){
            mProcessDataSubscription.unsubscribe();
        }
        if(mBmp != null)
            mBmp.recycle();
    }

    private void setFullPhotoMode(boolean fullMode){
        // Calls with the current mode are ignored; a real switch swaps which view is visible and
        // the cut button's icon.
        if(isFullPhotoMode != fullMode){
            isFullPhotoMode = fullMode;
            if(isFullPhotoMode){
                cutBtn.setImageResource(R.drawable.btn_cuted);
                clFullImage.setVisibility(View.VISIBLE);
                clipSquareImageView.setVisibility(View.GONE);
            }else{
                cutBtn.setImageResource(R.drawable.btn_not_cut);
                clFullImage.setVisibility(View.GONE);
                clipSquareImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadImage(){
        // On Android Q and above a decoder path runs as well as the loader calls below, which run
        // on every version.
        if(DeviceUtils.isUpAsQ()){
            Uri uri = ImageHelper.getUriByFilePath(clipPhotoSrcPath);
            if(uri != null){
                // A sample size of 2 halves each dimension, so a 4000x3000 image decodes at
                // 2000x1500.
                ImageDecoder.OnHeaderDecodedListener listener = (imageDecoder, imageInfo, source) -> {
                    // Set the target size to reduce memory.
                    imageDecoder.setTargetSampleSize(2);
                };

                Single.just(uri).map(new Func1<Uri, Bitmap>() {
                    @Override
                    public Bitmap call(Uri uri) {
                        Bitmap bmp = null;
                        try {
                            // On IOException the bitmap stays null and onNext skips it, leaving
                            // the loader below to fill the clip view.
                            bmp = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), uri), listener);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return bmp;
                    }
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<Bitmap>() {
                            @Override
                            public void onNext(Bitmap bmp) {
                                if (bmp!=null && !bmp.isRecycled()) {
                                    clipSquareImageView.setImageBitmap(bmp);
                                    clipSquareImageView.setTag("loaded");
                                }
                            }
                        });
            }
        }

        // Bounded by the screen size. On Q and above both this and the decoder set the clip view,
        // and whichever delivers last is the image shown.
        ImageLoaderHelper.getInstance().asyncGetBmp(clipPhotoSrcPath, DeviceUtils.screenWPixels, DeviceUtils.screenHPixels, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String url, Bitmap bmp) {
                if(clipSquareImageView != null){
                    clipSquareImageView.setImageBitmap(bmp);
                    clipSquareImageView.setTag("loaded");
                }else{
                    THToast.show(R.string.prompt_loading_failed);
                }
            }

            @Override
            public void OnImageLoaderFail(String url, int error) {
                THToast.show(R.string.prompt_loading_failed);
            }
        });

        // The success callback here only sets the tag that the done button checks for full-photo
        // mode.
        ImageLoaderHelper.getInstance().show(clipPhotoSrcPath, fullImageView, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String url, Bitmap bmp) {
                if(fullImageView != null){
                    fullImageView.setTag("loaded");
                }else{
                    THToast.show(R.string.prompt_loading_failed);
                }
            }

            @Override
            public void OnImageLoaderFail(String url, int error) {
                THToast.show(R.string.prompt_loading_failed);
            }
        });
    }

    /**
     * Picks an integer downscale factor from the longer side: w=4000, h=3000, width=1080 gives
     * 4000/1080 = 3. Square images (w == h), images within bounds, and ratios below 2 all give 1
     * because of integer division and the clamp below.
     */
    private int getSimpleSize(int w, int h, int width, int height) {
        int simpleSize = 1;
        if (w > h && w > width) {
            simpleSize = w / width;
        } else if (w < h && h > height) {
            simpleSize = h / height;
        }
        if (simpleSize <= 1) {
            simpleSize = 1;
        }
        return simpleSize;
    }

    @Override
    public int onCreateBase() {
        // Layout resource for this screen, handed to the base activity.
        return R.layout.clip_square_activity;
    }
}
