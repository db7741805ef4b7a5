/*
 * Renders each page of a photo album preview into a square bitmap texture, stores it in the image
 * loader's custom cache under the key from mActivity.mTextureUris, and hands cached textures to
 * the page-curl view when it asks for a page. generateTextures queues texture indices outward from
 * the page named in the intent, draws each one not yet cached through generateTexture, and
 * refreshes the album view when the new texture is on or next to the visible page. Text is laid
 * out in a TextView and a date layout from the activity's own layout. Each change to those views
 * is posted to the UI thread, and the drawing thread waits on a CountDownLatch before drawing the
 * view onto its canvas. Texture size and font sizes are fixed once by initSize from the smaller
 * screen side.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumDataHelper;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumEditFragment;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumFormatInfo;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.imagefilter.ImageFilterHelper;
import velvenor.freedom.imagefilter.ImageFilterModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class AlbumTextureGenerator implements AlbumView.PageProvider {
    /**
     * A zero-size UNSPECIFIED spec lets measure() size a view to its own content, with no limit
     * from a parent.
     */
    private static final int MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * Written by cancelGenerate and read by the loop in generateTextures, which may run on another
     * thread. Volatile makes the write visible there.
     */
    private volatile boolean mCancel;

    private PhotoAlbumPreviewActivity mActivity;

    /**
     * Both flags are false when the album type is neither standard nor small.
     */
    private final boolean isStandard, isSmall;

    /**
     * inScaled is false so cached texture files decode at their stored pixel size, without density
     * scaling.
     */
    private final BitmapFactory.Options mOptions;

    /**
     * Created on the first call to refresh() and reused after that.
     */
    private PublishSubject refreshSubscriber;

    /**
     * Light gray fill for the photo frames drawn on placeholder pages in loadBitmap.
     */
    private final Paint mPaint;

    /**
     * Shared views from the activity layout: changed only inside runOnUiThread blocks, then drawn
     * onto a texture canvas by the generating thread.
     */
    private final TextView mText;
    private final ViewGroup mDateLayout;

    /**
     * The font sizes below are passed as SP units to setTextSize.
     */
    private float mCoverTitleFontSize;
    private float mCoverDateFontSize;
    private float mFlyleafFontSize;
    private float mBackTitleFontSize;
    private float mBackSubtitleFontSize;
    private float mContentFontSize;
    private float mDateLayoutFontSize1;
    private float mDateLayoutFontSize2;

    /**
     * Texture width and height in pixels. Both are always equal, so every page texture is square.
     */
    private int mPageWidth;
    private int mPageHeight;

    /**
     * Needs an activity whose layout holds the preview text view and date layout, and whose
     * mDataHelper is already set, because the album type is read here.
     */
    public AlbumTextureGenerator(PhotoAlbumPreviewActivity mActivity) {
        mText = (TextView) mActivity.findViewById(R.id.photo_album_preview_text);
        mDateLayout = (ViewGroup) mActivity.findViewById(R.id.photo_album_preview_date_layout);
        this.mActivity = mActivity;
        this.isStandard = mActivity.mDataHelper.getType() == PhotoAlbumDataHelper.ALBUM_TYPE_STANDARD;
        this.isSmall = mActivity.mDataHelper.getType() == PhotoAlbumDataHelper.ALBUM_TYPE_SMALL;

        mPaint = new Paint();
        mPaint.setColor(mActivity.getResources().getColor(R.color.soltefen_lightGray));

        mOptions = new BitmapFactory.Options();
        mOptions.inScaled = false;

        // Runs last because the content font choice depends on isStandard.
        initSize();
    }

    /**
     * Picks the texture size and fonts from the shorter screen side. For example, 1080x1920 gives
     * 1080 > 720, so 1024px textures. 720x1280 gives exactly 720, which is not above 720, so 512px
     * textures and the smaller fonts.
     */
    private void initSize() {
        int minLength = Math.min(DeviceUtils.screenWPixels, DeviceUtils.screenHPixels);
        if(minLength > 720) {
            mPageWidth = 1024;
            mPageHeight = 1024;
            mCoverTitleFontSize = 16;
            mCoverDateFontSize = 10;
            mFlyleafFontSize = 40;
            mBackTitleFontSize = 12;
            mBackSubtitleFontSize = 6;
            if(isStandard) {
                mContentFontSize = Global.getFloatValue(R.dimen.album_font_high_standard);
            } else {
                mContentFontSize = Global.getFloatValue(R.dimen.album_font_high_small);
            }
            mDateLayoutFontSize1 = 6;
            mDateLayoutFontSize2 = 5;
        } else {
            mPageWidth = 512;
            mPageHeight = 512;
            mCoverTitleFontSize = 12;
            mCoverDateFontSize = 8;
            mFlyleafFontSize = 32;
            mBackTitleFontSize = 8;
            mBackSubtitleFontSize = 5;
            if(isStandard) {
                mContentFontSize = Global.getFloatValue(R.dimen.album_font_low_standard);
            } else {
                mContentFontSize = Global.getFloatValue(R.dimen.album_font_low_small);
            }
            mDateLayoutFontSize1 = 5;
            mDateLayoutFontSize2 = 4;
        }
    }

    /**
     * The generation loop checks this flag before each texture. A texture already being drawn is
     * still finished.
     */
    public void cancelGenerate() {
        mCancel = true;
    }

    /**
     * Generates every texture not already cached, nearest to the opening page first, on the thread
     * that ThreadHelper.runOnPrimeThread uses. Calls into the activity from the loop (album view
     * refresh, checkLoadingDone) are made from that same thread.
     */
    public void generateTextures() {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                Deque<Integer> deque = new ArrayDeque<>();
                // The "page" extra counts album pages. The +2 skips the title page and its back,
                // which occupy texture indices 0 and 1.
                final int indexStart = mActivity.getIntent().getIntExtra("page", 0) + 2;
                deque.offerLast(indexStart);
                // Builds an outward order around the start. With 10 textures and a start of 4, the
                // queue becomes 4,5,3,6,2,7,1,8,0,9. Indices outside 0..length-1 are dropped, so
                // each valid index appears once.
                for(int i = 1;i < mActivity.mTextureUris.length;++i) {
                    if(betweens(indexStart + i, 0, mActivity.mTextureUris.length - 1))
                        deque.offerLast(indexStart + i);
                    if(betweens(indexStart - i, 0, mActivity.mTextureUris.length - 1))
                        deque.offerLast(indexStart - i);
                }

                // On cancel, the entries still queued are dropped without being drawn.
                while(!deque.isEmpty() && !mCancel) {
                    int index = deque.pollFirst();
                    String key = mActivity.mTextureUris[index];
                        // A texture already in the cache file store is not drawn again.
                        if (ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(key) == null) {
                            try {
                                generateTexture(index, paint);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Curl page n shows textures 2n and 2n+1. The range start-2..start+1
                            // covers the visible page and the one before it. For example, curl
                            // page 3 gives start 6, and indices 4 to 7 trigger a refresh.
                            int start = mActivity.mAlbumView.getCurrentIndex() * 2;
                            if(index >= start - 2 && index <= start + 1) {
                                mActivity.mAlbumView.refresh();
                            }
                        }
                        // The deque only shrinks, so this fires at most once: right after the
                        // eighth index is taken, whether or not it was cached.
                        if (mActivity.mTextureUris.length - deque.size() == 8) {
                            mActivity.mGenerateTextureDone = true;
                            mActivity.checkLoadingDone();
                        }
                    }
            }
        });
    }

    /**
     * Inclusive on both ends.
     */
    private boolean betweens(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /**
     * Draws one texture on a white canvas. Index 0 is the title page, 1 is its back, the last
     * index is the closing page, and every index between maps to album page index-2. The result is
     * stored in the cache.
     */
    private void generateTexture(int index, Paint paint) throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);

        // Album content pages. A page for which pageExists is false stays white apart from the
        // shadow.
        if(index > 1 && index != mActivity.mTextureUris.length - 1) {
            int page = index - 2;
            if(mActivity.mDataHelper.pageExists(page)) {
                List<Photo> data = mActivity.mDataHelper.photosOfPage(page);
                PhotoAlbumFormatInfo info = mActivity.mDataHelper.formatInfoOfPage(page);
                List<PosHolder> ph = mActivity.mDataHelper.posHoldersOfPage(page);
                ImageFilterModel.FILTER filter = mActivity.mDataHelper.filterOfPage(page);
                if (data.size() > 0) {
                    boolean isBirthday = false;
                    // Limited by both the photo count and the layout's image slots. ph.get(i) is
                    // read for the same i, so posHoldersOfPage must hold at least as many entries.
                    for(int i = 0;i < data.size() && i < info.images.length;++i) {
                        Photo p = data.get(i);
                        if(p != null) {
                            drawPhotos(p, ph.get(i), filter, info.images[i], canvas, paint);
                            Baby b = null;
                            // The baby is looked up again for each photo. isBirthday becomes true
                            // if any photo's taken_at_gmt matches the birthday under
                            // DateHelper.compareByYMD.
                            if (mActivity != null && mActivity.mBabyId != null)
                                b = BabyProvider.getInstance().getBabyById(Long.valueOf(mActivity.mBabyId));
                            if (b != null) {
                                if (DateHelper.compareByYMD(new Date(data.get(i).taken_at_gmt), b.getBirthday())) {
                                    isBirthday = true;
                                }
                            }
                        }
                    }
                    // The text box is drawn only for non-empty text, using the position from the
                    // layout's text info.
                    String text = mActivity.mDataHelper.textOfPage(page);
                    if(!TextUtils.isEmpty(text)) {
                        drawText(info.text, text, canvas);
                    }
                    // Date labels are drawn only for standard albums. Other types get photos and
                    // text only.
                    if(isStandard) {
                        drawDate(info, isBirthday, data, mActivity.mBabyId, canvas);
                    }
                } else {
                    // A page that exists but has no photos shows the add button instead.
                    drawAddButton(canvas, paint);
                }
            }
        } else {
            if(index == 0) {
                drawTitlePage(mActivity.mBabyId, mActivity.mDataHelper.fromAge(), mActivity.mDataHelper.toAge(), canvas);
            } else if(index == 1) {
                drawTitlePageBack(canvas);
            } else if(index == mActivity.mTextureUris.length - 1) {
                drawLastPage(mActivity.mBabyId, canvas, paint);
            }
        }

        // Applied to every index. drawShadowAndLine itself leaves index 0 unmarked.
        drawShadowAndLine(canvas, index);

        // Stored under the same key that generateTextures and loadBitmap look up, so later calls
        // find it.
        ImageLoaderHelper.getInstance().addBmpToCustomCache(mActivity.mTextureUris[index], bitmap, true);
    }

    /**
     * Lays out the cover: the age range centered on the page, the title above it, and three hearts
     * near the bottom. Each text step waits for its UI-thread layout before drawing.
     */
    private void drawTitlePage(final String babyId, String fromAge, String toAge, Canvas canvas) throws InterruptedException {
        Baby baby = babyId != null ? BabyProvider.getInstance().getBabyById(Long.valueOf(babyId)) : null;
        // Falls back to the literal "Baby" when no baby id is set or no baby is found.
        final String title = mActivity.getString(R.string.photo_album_flyleaf_front_title, baby != null ? StringHelper.getSomebodysStr(baby.name) : "Baby");
        final String date = fromAge + " - " + toAge;

        // Released by the UI-thread block once the view has its new size, so the measured width
        // and height read below are current.
        CountDownLatch latch = new CountDownLatch(1);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCoverDateFontSize);
                mText.setTextColor(mActivity.getResources().getColor(R.color.soltefen_lightGray));
                mText.setText(date);
                ViewGroup.LayoutParams lp = mText.getLayoutParams();
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, for both width and height.
                lp.width = -2;
                lp.height = -2;
                mText.setLayoutParams(lp);
                // measure() then layout() are both needed: draw() uses the laid-out bounds, not
                // just the measured size.
                mText.measure(MEASURE_SPEC, MEASURE_SPEC);
                mText.layout(0, 0, mText.getMeasuredWidth(), mText.getMeasuredHeight());
                latch.countDown();
            }
        });
        latch.await();

        canvas.save();
        // Centers the date text. A 200x40 text on a 1024 page gives a translation of (412, 492).
        canvas.translate((float) (mPageWidth - mText.getMeasuredWidth()) / 2, (float) (mPageHeight - mText.getMeasuredHeight()) / 2);
        mText.draw(canvas);
        // Undoes only the horizontal centering. The vertical offset stays, so the title below is
        // placed relative to the date's top edge.
        canvas.translate(-((float) (mPageWidth - mText.getMeasuredWidth()) / 2), 0);

        CountDownLatch latch2 = new CountDownLatch(1);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCoverTitleFontSize);
                // In Chinese locales the title goes through CalendarHelper.splitCharacters with 2
                // and is set as a spannable.
                if(Global.isChinese())
                    mText.setText(CalendarHelper.splitCharacters(title, 2), TextView.BufferType.SPANNABLE);
                else
                    mText.setText(title);
                mText.measure(MEASURE_SPEC, MEASURE_SPEC);
                mText.layout(0, 0, mText.getMeasuredWidth(), mText.getMeasuredHeight());
                latch2.countDown();
            }
        });
        latch2.await();
        // Centers the title horizontally and raises it by pageHeight/14 above the date's top. That
        // is about 73px on a 1024 page.
        canvas.translate((float) (mPageWidth - mText.getMeasuredWidth()) / 2, (float) -mPageHeight / 14);
        mText.draw(canvas);
        canvas.restore();

        Drawable icon = mActivity.getResources().getDrawable(R.drawable.icon_photo_album_date_heart);
        // Integer division: 1024/17 gives 60px hearts. The middle heart's top sits at
        // 1024-60-68.3, about 895.7px.
        int heartWidth = mPageWidth / 17;
        icon.setBounds(0, 0, heartWidth, heartWidth);
        canvas.save();
        canvas.translate((float) (mPageWidth - heartWidth) / 2, (float) mPageHeight - heartWidth - (float) mPageHeight / 15);
        icon.draw(canvas);
        // The inner save lets the left heart's shift be undone, so the right heart is shifted from
        // the center position, not from the left one.
        canvas.save();
        canvas.translate((float) -mPageWidth / 14, 0);
        icon.draw(canvas);
        canvas.restore();
        canvas.translate((float) mPageWidth / 14, 0);
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the flyleaf text centered on the page, in the large flyleaf font and the
     * page-background gray.
     */
    private void drawTitlePageBack(Canvas canvas) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFlyleafFontSize);
                mText.setTextColor(mActivity.getResources().getColor(R.color.soltefen_pageBGGray));
                mText.setText(R.string.photo_album_flyleaf_front);
                ViewGroup.LayoutParams lp = mText.getLayoutParams();
                lp.width = -2;
                lp.height = -2;
                mText.setLayoutParams(lp);
                mText.measure(MEASURE_SPEC, MEASURE_SPEC);
                mText.layout(0, 0, mText.getMeasuredWidth(), mText.getMeasuredHeight());
                latch.countDown();
            }
        });
        latch.await();

        canvas.save();
        canvas.translate((float) (mPageWidth - mText.getMeasuredWidth()) / 2, (float) (mPageHeight - mText.getMeasuredHeight()) / 2);
        mText.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the album's thumbnails as a grid of squares, each one seventh of the page width, then
     * a subtitle under the grid and the baby's title near the bottom.
     */
    private void drawLastPage(final String babyId, Canvas canvas, Paint paint) throws InterruptedException {
        final int width = mPageWidth / 7;
        // The gap is at least 1px: 1024/300 gives 3, and 512/300 gives 1.
        int space = Math.max(mPageWidth / 300, 1);
        String[] thumbs = mActivity.mDataHelper.thumbUris();
        Rect inRect = new Rect();
        RectF outRect = new RectF();
        // A row of five cells and four gaps is 5w+4s wide, so this centers it. With w=146 and s=3
        // on a 1024 page, left = 512-365-6 = 141.
        outRect.left = (float) mPageWidth / 2 - 2.5f * width - space * 2;
        outRect.top = (float) mPageHeight / 4;
        outRect.right = outRect.left + width;
        outRect.bottom = outRect.top + width;
        for(int i = 0;i < thumbs.length;++i) {
            Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetBmp(thumbs[i], width, width);
            if(bitmap != null && !bitmap.isRecycled()) {
                // Crops a width-by-width square centered on the longer side. A 200x146 bitmap with
                // width 146 has offset 27 and is cropped to (27,0,173,146).
                int offset = Math.abs((bitmap.getWidth() - bitmap.getHeight()) / 2);
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    inRect.set(offset, 0, offset + width, width);
                } else {
                    inRect.set(0, offset, width, offset + width);
                }
                if(!bitmap.isRecycled())
                    canvas.drawBitmap(bitmap, inRect, outRect, paint);
                bitmap.recycle();
            }
            // The slot advances even when no bitmap loaded, leaving that cell blank. After the
            // fifth thumbnail it moves back four cells and down one row. No other wrap happens.
            if(i == 4) {
                outRect.offset(-4 * (width + space), width + space);
            } else {
                outRect.offset(width + space, 0);
            }
        }

        CountDownLatch latch = new CountDownLatch(1);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextColor(mActivity.getResources().getColor(R.color.soltefen_lightGray));
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBackSubtitleFontSize);
                ViewGroup.LayoutParams lp = mText.getLayoutParams();
                lp.width = -2;
                lp.height = -2;
                mText.setLayoutParams(lp);
                mText.setText(CalendarHelper.splitCharacters(mActivity.getString(R.string.photo_album_flyleaf_back_subtitle), 1), TextView.BufferType.SPANNABLE);
                mText.measure(MEASURE_SPEC, MEASURE_SPEC);
                mText.layout(0, 0, mText.getMeasuredWidth(), mText.getMeasuredHeight());
                latch.countDown();
            }
        });
        latch.await();
        canvas.save();
        // The subtitle goes pageHeight/20 below the bottom of the slot outRect ends on after the
        // loop.
        canvas.translate((float) (mPageWidth - mText.getMeasuredWidth()) / 2, outRect.bottom + mPageHeight / 20f);
        mText.draw(canvas);
        canvas.restore();

        CountDownLatch latch2 = new CountDownLatch(1);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBackTitleFontSize);
                Baby b = babyId != null ? BabyProvider.getInstance().getBabyById(Long.valueOf(babyId)) : null;
                // With no baby found, the text keeps the subtitle set in the previous step and is
                // only resized.
                if(b != null)
                    mText.setText(mActivity.getString(R.string.photo_album_flyleaf_back_title, StringHelper.getSomebodysStr(b.name)));
                mText.measure(MEASURE_SPEC, MEASURE_SPEC);
                mText.layout(0, 0, mText.getMeasuredWidth(), mText.getMeasuredHeight());
                latch2.countDown();
            }
        });
        latch2.await();
        canvas.save();
        // The title's top edge is placed at seven eighths of the page height.
        canvas.translate((float) (mPageWidth - mText.getMeasuredWidth()) / 2, 7 * mPageHeight / 8f);
        mText.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws one photo into its layout slot. It crops the photo to the slot's aspect ratio, narrows
     * the crop by the PosHolder zoom, and pans it by the PosHolder x and y fractions.
     */
    private void drawPhotos(Photo photo, PosHolder ph, ImageFilterModel.FILTER filter, PhotoAlbumFormatInfo.Image img, Canvas canvas, Paint paint) {
        Rect rect = new Rect();
        RectF rectF = new RectF();
        // The image x, y, w and h values are fractions of the page size.
        rectF.left = (float) mPageWidth * img.x;
        rectF.top = (float) mPageHeight * img.y;
        rectF.right = rectF.left + (float) mPageWidth * img.w;
        rectF.bottom = rectF.top + (float) mPageHeight * img.h;
        String uri = CalendarHelper.getPhotoUri(photo, CalendarHelper.ONLINE_GALLERY_IMAGE_WIDTH);
        Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetBmp(uri, (int) rectF.width(), (int) rectF.height());
        if(bitmap != null && !bitmap.isRecycled()) {
            // Filtering makes a new bitmap. The unfiltered one is recycled at once, and a null
            // filter result skips drawing.
            if (ImageFilterModel.FILTER.NORMAL != filter) {
                Bitmap bmp_filter = ImageFilterHelper.filterImage(bitmap, filter);
                bitmap.recycle();
                bitmap = bmp_filter;
            }

            if(bitmap != null) {
                rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                float imgRatio = (float) rect.width() / rect.height();
                float rectRatio = rectF.width() / rectF.height();
                // For example, an 800x600 photo (ratio 1.33) in a 300x300 slot (ratio 1.0) is cut
                // to 600x600. Zoom 2 halves that to 300x300. Pan 0.5,0.5 moves it by (250,150),
                // giving (250,150,550,450).
                if (imgRatio >= rectRatio) {
                    rect.right = (int) (rect.bottom * rectRatio);
                } else {
                    rect.bottom = (int) (rect.right / rectRatio);
                }
                rect.right /= ph.zoom;
                rect.bottom /= ph.zoom;
                rect.offset((int) ((bitmap.getWidth() - rect.width()) * ph.x), (int) ((bitmap.getHeight() - rect.height()) * ph.y));

                if(!bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, rect, rectF, paint);
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Draws the add image centered, one fifth of the page wide. On a 1024 page that is a 204px
     * square at (410,410).
     */
    private void drawAddButton(Canvas canvas, Paint paint) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.image_album_preview_add, options);
        Rect inRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final int width = mPageWidth / 5;
        int space = (mPageWidth - width) / 2;
        int y = (mPageHeight - width) / 2;
        Rect outRect = new Rect(space, y, space + width, y + width);
        canvas.drawBitmap(bitmap, inRect, outRect, paint);
        bitmap.recycle();
    }

    /**
     * Draws page text in the fixed box given by the layout's text info. The view is laid out
     * straight to that box with no measure pass, so long text is clipped to it.
     */
    private void drawText(final PhotoAlbumFormatInfo.Text textInfo, final String content, Canvas canvas) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentFontSize);
                mText.setTextColor(mActivity.getResources().getColor(R.color.grey_17));
                mText.setSingleLine(textInfo.single_line);
                ViewGroup.LayoutParams lp = mText.getLayoutParams();
                lp.width = (int) ((float) mPageWidth * textInfo.w);
                lp.height = (int) ((float) mPageHeight * textInfo.h);
                mText.setLayoutParams(lp);
                mText.setText(content);
                // Small albums use 1.2x line spacing. The spacing is reset to 1.0 after drawing so
                // later uses of the shared TextView are not affected.
                if(isSmall) {
                    mText.setLineSpacing(0f, 1.2f);
                }
                mText.layout(0, 0, lp.width, lp.height);
                latch.countDown();
            }
        });
        latch.await();

        canvas.save();
        canvas.translate((float) mPageWidth * textInfo.x, (float) mPageHeight * textInfo.y);
        mText.draw(canvas);
        canvas.restore();

        if(isSmall) {
            CountDownLatch latch2 = new CountDownLatch(1);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mText.setLineSpacing(0f, 1.0f);
                    latch2.countDown();
                }
            });
            latch2.await();
        }
    }

    /**
     * Draws a date icon at the layout's date position, then one label per photo, each giving the
     * age from the birthday and the date taken. Labels run as a row or a column, depending on the
     * layout's date orientation.
     */
    private void drawDate(PhotoAlbumFormatInfo info, boolean isBirthday, List<Photo> photos, String babyId, Canvas canvas) throws InterruptedException {
        int iconId;
        // A cake icon when any photo on the page was taken on the birthday. Otherwise one of the
        // first three DATE_ICONS, chosen at random each time the page is rendered.
        if(isBirthday) {
            iconId = R.drawable.icon_photo_album_date_cake;
        } else {
            Random random = new Random();
            int index = random.nextInt(3);
            iconId = PhotoAlbumEditFragment.DATE_ICONS[index];
        }
        Drawable icon = mActivity.getResources().getDrawable(iconId);
        // One twentieth of the page: 51px on a 1024 page, 25px on a 512 page.
        int width = mPageWidth / 20;
        final int newwidth = width;
        icon.setBounds(0, 0, newwidth, newwidth);
        canvas.save();
        canvas.translate((float) mPageWidth * info.date.x, (float) mPageHeight * info.date.y);
        icon.draw(canvas);
        // Moves past the icon, to its right or below it, before the first label.
        if("horizontal".equals(info.date.orientation)) {
            canvas.translate(newwidth, 0);
        } else {
            canvas.translate(0, newwidth);
        }
        Paint paint = new Paint();
        paint.setColor(mActivity.getResources().getColor(R.color.grey_17));
        paint.setStrokeWidth(DeviceUtils.dpToPx(0.5));
        for(int i = 0;i < photos.size();++i) {
            final Date date = new Date(photos.get(i).taken_at_gmt);
            CountDownLatch latch = new CountDownLatch(1);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The labels are updated only when babyId is non-empty. Otherwise the date
                    // layout is drawn with whatever it last held.
                    if (!TextUtils.isEmpty(babyId) && date != null) {
                        TextView textDay = (TextView) mDateLayout.getChildAt(0);
                        TextView textDate = (TextView) mDateLayout.getChildAt(1);
                        textDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDateLayoutFontSize1);
                        textDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDateLayoutFontSize2);
                        textDay.setText(DateHelper.ymddayFromBirthdayForAlbum(Long.valueOf(babyId), date));
                        textDate.setText(DateHelper.formatYMDDate(date));
                        mDateLayout.measure(MEASURE_SPEC, MEASURE_SPEC);
                        mDateLayout.layout(0, 0, mDateLayout.getMeasuredWidth(), mDateLayout.getMeasuredHeight());
                    }
                    latch.countDown();
                }
            });
            latch.await();
            mDateLayout.draw(canvas);
            if("horizontal".equals(info.date.orientation)) {
                // In a row, each label is followed by a 4dp gap, a divider line as tall as the
                // label, and another 4dp gap. The last label gets no divider.
                canvas.translate(mDateLayout.getMeasuredWidth(), 0);
                if(i != photos.size() - 1) {
                    canvas.translate(DeviceUtils.dpToPx(4), 0);
                    canvas.drawLine(0, 0, 0, mDateLayout.getMeasuredHeight(), paint);
                    canvas.translate(DeviceUtils.dpToPx(4), 0);
                }
            } else {
                // In a column, the first step backs up by the icon's intrinsic height. After that,
                // each label moves down by the vertical distance between consecutive photo slots.
                // Slot tops at 0.1 and 0.55 on a 1024 page give 460.8px.
                if(i == 0)
                    canvas.translate(0, -icon.getIntrinsicHeight());
                if(i != photos.size() - 1)
                    canvas.translate(0, mPageHeight * (info.images[i + 1].y - info.images[i].y));
                // The layout named "304" with three photos gets an extra 20dp after the second
                // label.
                if("304".equals(info.name) && photos.size() == 3 && i == 1) {
                    canvas.translate(0, DeviceUtils.dpToPx(20));
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void updatePage(CurlPage page, int width, int height, int index) {
            width = mPageWidth;
            height = mPageHeight;
            index *= 2;
            Bitmap front = loadBitmap(width, height, index);
            Bitmap back = loadBitmap(width, height, index + 1);
            page.setTexture(front, 1);
            page.setTexture(back, 2);
    }

    @Override
    public DeferedBitmap getCoverBitmap() {
        int resId = isStandard ? R.drawable.image_album_standard_preview_front : R.drawable.image_album_preview_front;
        return new DeferedCoverBitmap(resId);
    }

    @Override
    public boolean isStandard() {
        return isStandard;
    }

    @Override
    public int getPageCount() {
        return PhotoAlbumDataHelper.CURL_PAGE_COUNT;
    }

    /**
     * Returns the cached texture when its file decodes. Otherwise it builds a white placeholder
     * with gray frames where the page's photos go, plus the usual shadow. Returns null only when
     * no texture URIs are set.
     */
    private Bitmap loadBitmap(int width, int height, int index) {
        if(mActivity.mTextureUris == null)
            return null;
        String key = mActivity.mTextureUris[index];
        Bitmap bitmap = null;
        File file = ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(key);
        if(file != null)
            bitmap = BitmapFactory.decodeFile(file.getPath(), mOptions);
        if(bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmap);
            RectF rectF = new RectF();
            int page = index - 2;
            // Frames are drawn only for indices that map to editable pages. Cover indices get a
            // blank placeholder.
            if(page >= 0 && page < PhotoAlbumDataHelper.EDITABLE_PAGE_COUNT) {
                List<Photo> photos = mActivity.mDataHelper.photosOfPage(page);
                PhotoAlbumFormatInfo info = mActivity.mDataHelper.formatInfoOfPage(page);
                if(photos != null) {
                    for(int i = 0;i < photos.size();++i) {
                        // Uses info.images[i] for each photo, so the layout must have at least as
                        // many slots as the page has photos.
                        PhotoAlbumFormatInfo.Image img = info.images[i];
                        rectF.left = width * img.x;
                        rectF.top = height * img.y;
                        rectF.right = rectF.left + width * img.w;
                        rectF.bottom = rectF.top + height * img.h;
                        canvas.drawRect(rectF, mPaint);
                    }
                }
            }
            drawShadowAndLine(canvas, index);
        }
        return bitmap;
    }

    /**
     * Calls within one second of each other collapse into a single album view refresh on the main
     * thread. The subject is created on the first call.
     */
    private void refresh() {
        if(refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create();
            refreshSubscriber.debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber() {
                @Override
                public void onNext(Object o) {
                    if(mActivity != null && mActivity.mAlbumView != null)
                        mActivity.mAlbumView.refresh();
                }
            });
        }
        refreshSubscriber.onNext(0);
    }

    /**
     * Marks the spine edge of each texture. Even indices get a shadow over the left sixth and a
     * line on the left edge. Odd indices get a shadow over the right eighth and a line on the
     * right edge. Index 0 gets neither.
     */
    private void drawShadowAndLine(Canvas canvas, int index) {
        Rect inRect = new Rect();
        RectF outRect = new RectF();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Paint paint = new Paint();
        paint.setColor(mActivity.getResources().getColor(R.color.soltefen_lightGray));
        if (index != 0) {
            if (index % 2 == 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_photo_album_shadow_right, options);
                inRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The shadow is stretched to one sixth of the width, 170px on a 1024 page. The
                // line keeps its own width and is stretched only to the full height.
                outRect.set(0, 0, canvas.getWidth() / 6, canvas.getHeight());
                canvas.drawBitmap(bitmap, inRect, outRect, paint);
                bitmap.recycle();
                Bitmap line = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_photo_album_line_right, options);
                inRect.set(0, 0, line.getWidth(), line.getHeight());
                outRect.set(0, 0, line.getWidth(), canvas.getHeight());
                canvas.drawBitmap(line, inRect, outRect, paint);
                line.recycle();
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_photo_album_shadow_left, options);
                inRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Integer division first: 1024/8*7 gives 896, so the shadow spans x 896 to 1024.
                outRect.set(canvas.getWidth() / 8 * 7, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(bitmap, inRect, outRect, paint);
                bitmap.recycle();
                Bitmap line = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_photo_album_line_left, options);
                inRect.set(0, 0, line.getWidth(), line.getHeight());
                outRect.set(canvas.getWidth() - line.getWidth(), 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(line, inRect, outRect, paint);
                line.recycle();
            }
        }
    }
}
