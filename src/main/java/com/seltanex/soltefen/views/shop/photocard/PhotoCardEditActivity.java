/*
 * Edits one photo card slot, chosen by the "position" extra, on working copies of its photo,
 * matrix, PosHolder, filter and caption read from PhotoCardDataHelper. The user can pan or zoom
 * the photo, pick a filter, swap the photo through OnlineGalleryActivity and edit the caption in
 * an overlay. The done button writes all five values back and returns RESULT_OK, while cancel
 * returns RESULT_CANCELED. refreshPhoto runs after the first layout and after each photo or filter
 * change. It loads the bitmap, filtering it off the UI thread when needed, and displayPhoto then
 * applies the saved matrix or builds one from the PosHolder.
 */
package com.seltanex.soltefen.views.shop.photocard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltefen.thcommon.util.NumberParseUtils;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumEditorStoryListAdapter;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velvenor.freedom.imagefilter.ImageFilterHelper;
import velvenor.freedom.imagefilter.ImageFilterModel;
import velvenor.freedom.imagefilter.ImageFilterRecycleViewAdapter;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoCardEditActivity extends BoundActivity implements View.OnClickListener, PhotoAlbumEditorStoryListAdapter.OnInsertClickListener {

    /**
     * Matched in onActivityResult to take the single photo returned by the gallery opened in
     * changePhoto.
     */
    private static final int REQUEST_CODE_CHANGE_PHOTO = 1;

    /**
     * Typing past this limit is allowed, but the counter turns red and bold, and done_edit refuses
     * to save the text.
     */
    private static final int TEXT_MAX_LENGTH = 24;

    private PhotoCardDataHelper mDataHelper;

    /**
     * These working copies go back to mDataHelper only on done; displayPhoto is the one exception,
     * storing a newly built matrix at once.
     */
    private Photo mPhoto;
    private Matrix mMatrix;
    private PosHolder mPosHolder;
    private ImageFilterModel.FILTER mFilter;
    private String mContent;
    private int mPosition;

    private PhotoAlbumEditorStoryListAdapter mStoryAdapter;

    private PhotoView mPhotoView;
    private TextView mText;
    private View mEditTextLayout;
    private TextView mEditorCounter;
    private EditText mEditText;
    private TextView mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_card_edit_activity);

        String babyId = getIntent().getStringExtra("baby_id");
        // A missing extra falls back to slot 0.
        mPosition = getIntent().getIntExtra("position", 0);
        mDataHelper = PhotoCardDataHelper.getInstance(babyId);
        mPhoto = mDataHelper.getPhoto(mPosition);
        mMatrix = mDataHelper.getMatrix(mPosition);
        mPosHolder = mDataHelper.getPosHolder(mPosition);
        mFilter = mDataHelper.getFilter(mPosition);
        mContent = mDataHelper.getText(mPosition);
        initViews();
        initListeners();

        // The view has zero width and height until it is laid out, and displayPhoto needs real
        // sizes to build a first matrix. The first refresh therefore waits for a global layout,
        // and the listener removes itself so it runs only once.
        mPhotoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                refreshPhoto();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Commits every edited value for this slot; the caller is told only RESULT_OK and must
            // re-read the helper.
            case R.id.done:
                mDataHelper.setPhoto(mPosition, mPhoto);
                mDataHelper.setMatrix(mPosition, mMatrix);
                mDataHelper.setPosHolder(mPosition, mPosHolder);
                mDataHelper.setFilter(mPosition, mFilter);
                mDataHelper.setText(mPosition, mContent);

                setResult(RESULT_OK);
                finish();
                break;
            case R.id.text:
                startEdit();
                break;
            case R.id.cancel_edit:
                endEdit();
                break;
            case R.id.done_edit:
                // A caption over 24 characters, say 25, shows the toast and keeps the overlay open
                // with the text intact.
                if (mEditText.getText().length() > TEXT_MAX_LENGTH) {
                    showPinkToast(R.string.photo_album_toast_text_length);
                    break;
                }
                mContent = mEditText.getText().toString();
                mText.setText(mContent);
                endEdit();
                break;
            case R.id.btn_change_photo:
                changePhoto();
                break;
        }
    }

    @Override
    public void onInsertClicked(String symbol) {
        // Appends at the end, whatever the cursor position; setText also fires the TextWatcher, so
        // the counter updates.
        mEditText.setText(mEditText.getText().toString() + symbol);
    }

    @Override
    public void onBackPressed() {
        // Back closes the caption overlay first, and only a second press leaves the screen.
        if (mEditTextLayout.isShown()) {
            endEdit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Only the photo changes here, so the current mMatrix, if set, is applied to
                    // the new image by displayPhoto.
                    mPhoto = data.getParcelableExtra("photo");
                    refreshPhoto();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        RecyclerView rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setHasFixedSize(true);

        // mFilterAdapter is declared at the bottom of the class; it must be created here before
        // initListeners attaches its listener.
        mFilterAdapter = new ImageFilterRecycleViewAdapter(false);
        mFilterAdapter.setShowFilterName(true);
        mFilterAdapter.setCurrentItem(ImageFilterModel.indexOfFilter(mFilter, false));
        rv.setAdapter(mFilterAdapter);

        rv = findViewById(R.id.edit_text_story_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // parseBabyId may give -1 here if the stored id is not numeric.
        mStoryAdapter = new PhotoAlbumEditorStoryListAdapter(parseBabyId(), this);
        rv.setAdapter(mStoryAdapter);

        mPhotoView = findViewById(R.id.image);

        mText = findViewById(R.id.text);
        mText.setText(mContent);

        mEditTextLayout = findViewById(R.id.edit_text_layout);
        mEditorCounter = findViewById(R.id.text_editor_counter);
        mEditText = findViewById(R.id.edit_text);

        mDate = findViewById(R.id.date);
    }

    private void initListeners() {
        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.done_edit).setOnClickListener(this);
        findViewById(R.id.cancel_edit).setOnClickListener(this);
        findViewById(R.id.btn_change_photo).setOnClickListener(this);

        mText.setOnClickListener(this);

        // Each touch records the current pan and zoom as both a matrix and a PosHolder, so done
        // saves the latest position.
        mPhotoView.setOnViewTouchListener(new PhotoViewAttacher.OnViewTouchListener() {
            @Override
            public void onViewTouch(View v) {
                mMatrix = mPhotoView.getSuppMatrix();
                mPosHolder = getPosHolder();
            }
        });
        // Tapping the photo opens the same gallery as the change-photo button.
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View v, float x, float y) {
                changePhoto();
            }
        });

        mFilterAdapter.setImageFilterChangeListener(new ImageFilterRecycleViewAdapter.ImageFilterChangeListener() {
            @Override
            public void onFilterChang(int i, ImageFilterModel.FILTER filter) {
                mFilter = filter;
                // A new filter triggers a full reload, served from the filter cache when a cached
                // file exists.
                refreshPhoto();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter reads "length/24", for example "25/24" in red and bold once the
                // limit is passed.
                if (s.length() > TEXT_MAX_LENGTH) {
                    mEditorCounter.setTextColor(getResources().getColor(R.color.th_red));
                    mEditorCounter.setTypeface(null, Typeface.BOLD);
                } else {
                    mEditorCounter.setTextColor(getResources().getColor(R.color.grey_8));
                    mEditorCounter.setTypeface(null, Typeface.NORMAL);
                }
                mEditorCounter.setText(s.length() + "/" + TEXT_MAX_LENGTH);
            }
        });
    }

    private void refreshPhoto() {
        Date date = new Date(mPhoto.taken_at_gmt);
        // The label joins a day text derived from the stored baby id with the photo's Y-M-D date,
        // separated by "/".
        String day = DateHelper.ymddayFromBirthday(parseBabyId(), date);
        String ymd = DateHelper.formatYMDDate(date);
        mDate.setText(day + "/" + ymd);

        // The URI depends on the screen width, so the cache key and the staleness check below both
        // rebuild it the same way.
        String uri = CalendarHelper.getPhotoUri(mPhoto, DeviceUtils.screenWPixels);
        // Non-NORMAL filters are applied off the UI thread. The result is cached under a key of
        // filter name plus uri, e.g. "soltefen.filter.<FILTER>.<uri>", so later refreshes decode
        // the cached file instead of filtering again.
        if (mFilter != null && mFilter != ImageFilterModel.FILTER.NORMAL) {
            // The filter is captured at refresh time, so the worker uses a fixed value even if
            // mFilter changes meanwhile.
            ImageFilterModel.FILTER filter = mFilter;
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap finalBmp = null;
                    String cacheKey = "soltefen.filter." + filter.name() + "." + uri;
                    File cacheFile = ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(cacheKey);
                    // On a cache miss the source is fetched synchronously on the worker thread,
                    // filtered and stored. A failure to cache is only logged, and the filtered
                    // bitmap is still shown.
                    if (cacheFile == null) {
                        Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetBmp(uri);
                        if (bitmap != null) {
                            finalBmp = ImageFilterHelper.filterImage(bitmap, filter);
                            if (finalBmp != null) {
                                try {
                                    ImageLoaderHelper.getInstance().addBmpToCustomCache(cacheKey, finalBmp, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The unfiltered source is recycled after filtering, whether or not
                            // caching worked.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    } else {
                        Bitmap cacheBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                        finalBmp = cacheBitmap;
                    }
                    Bitmap finalBmp2 = finalBmp;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A result is dropped if it is null or recycled, or if the filter or
                            // photo changed while it was being made. This keeps a slow earlier
                            // refresh from overwriting a newer one.
                            if (finalBmp2 != null && !finalBmp2.isRecycled() && filter == mFilter
                                    && uri.equals(CalendarHelper.getPhotoUri(mPhoto, DeviceUtils.screenWPixels))) {
                                displayPhoto(finalBmp2);
                            }
                        }
                    });
                }
            });
        } else {
            // With NORMAL or no filter, the plain URI loads asynchronously; on failure, nothing
            // changes and the previous image stays.
            displayPhoto(uri);
        }
    }

    private void displayPhoto(String uri) {
        ImageLoaderHelper.getInstance().asyncGetBmp(uri, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String uri, Bitmap bmp) {
                displayPhoto(bmp);
            }

            @Override
            public void OnImageLoaderFail(String uri, int which) {

            }
        });
    }

    private void displayPhoto(Bitmap bitmap) {
        mPhotoView.setImageBitmap(bitmap);
        // On first display with no saved matrix, a translation is built from the center-crop size
        // and the PosHolder fractions. Example: a crop of 1200x800 in an 800x800 view gives dx=400
        // and dy=0. With x=0.25, the shift is 200-100=100. The matrix is saved to the helper right
        // away, even before done.
        if (mMatrix == null && mPhotoView.getWidth() != 0 && mPhotoView.getHeight() != 0) {
            Rect rect = CalendarHelper.getCenterCropSize(mPhotoView, bitmap);
            mMatrix = new Matrix();
            int dx = rect.width() - mPhotoView.getWidth();
            int dy = rect.height() - mPhotoView.getHeight();
            mMatrix.postTranslate(dx / 2 - dx * mPosHolder.x,
                    dy / 2 - dy * mPosHolder.y);
            mDataHelper.setMatrix(mPosition, mMatrix);
        }
        if (mMatrix != null){
            // The matrix is applied as PhotoView's supplementary matrix, which sits on top of its
            // own base fit.
            mPhotoView.postSuppMatrix(mMatrix);
            mPhotoView.requestLayout();
        }
    }

    private PosHolder getPosHolder() {
        // Each axis stores how far the image is panned through its slack, from 0 to 1. Example: a
        // display rect 1000 wide, a view 800 wide and left=-100 give |-100/200|=0.5.
        int width = mPhotoView.getWidth(), height = mPhotoView.getHeight();
        RectF rect = mPhotoView.getDisplayRect();
        PosHolder holder = new PosHolder();
        // When the image exactly fills an axis, there is no slack, so 0 is used instead of
        // dividing by zero.
        if (rect.width() == width) {
            holder.x = 0;
        } else {
            holder.x = Math.abs(rect.left / (rect.width() - width));
        }
        if (rect.height() == height) {
            holder.y = 0;
        } else {
            holder.y = Math.abs(rect.top / (rect.height() - height));
        }
        holder.zoom = mPhotoView.getScale();
        return holder;
    }

    private void startEdit() {
        // The story list is filled with just the current photo; the adapter decides whether it
        // yields any rows.
        List<Photo> photoList = new ArrayList<>();
        photoList.add(mPhoto);
        mStoryAdapter.setPhotos(photoList);

        if (mStoryAdapter.getItemCount() > 0) {
            findViewById(R.id.edit_text_story_list_title).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_text_story_list).setVisibility(View.VISIBLE);
        } else {
            // With no story rows, the list is made INVISIBLE, which keeps its space, and the
            // keyboard is shown for direct typing.
            findViewById(R.id.edit_text_story_list_title).setVisibility(View.INVISIBLE);
            findViewById(R.id.edit_text_story_list).setVisibility(View.INVISIBLE);

            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        mEditTextLayout.setVisibility(View.VISIBLE);

        // The last saved caption is prefilled, so cancel_edit followed by reopening shows the old
        // text.
        mEditText.setText(mContent);
    }

    private void endEdit() {
        // Clearing the field leaves mContent untouched, so cancel_edit discards unsaved typing.
        mEditText.setText(null);

        mEditTextLayout.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void showPinkToast(int resId) {
        View view = getLayoutInflater().inflate(R.layout.photo_album_toast_layout, findViewById(R.id.toast_layout_root));
        TextView tv = view.findViewById(R.id.toast_text);
        tv.setText(resId);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The custom toast sits at the bottom, 150dp up, using the photo album toast layout.
        toast.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(150.0));
        toast.show();
    }

    private void changePhoto() {
        Intent intent = new Intent(this, OnlineGalleryActivity.class);
        // The gallery allows exactly one online photo. It names the current photo as the one being
        // replaced and passes the slots' selected ids from the helper.
        intent.putExtra("min_image_number", 1);
        intent.putExtra("max_image_number", 1);
        intent.putExtra("show_local_gallery", false);
        intent.putExtra("baby_id", parseBabyId());
        intent.putExtra("calendar_single", true);
        intent.putExtra("hide_select_all", true);
        intent.putExtra("online_gallery_target_photo_id", String.valueOf(mPhoto.id));
        intent.putStringArrayListExtra("online_gallery_selected_photo_ids",
                mDataHelper.getSelectedPhotoIDs());
        startActivityForResult(intent, REQUEST_CODE_CHANGE_PHOTO);
    }

    /** -1 when the baby id is not numeric. */
    private long parseBabyId() {
        return NumberParseUtils.parseLong(mDataHelper.getBabyId(), -1);
    }

    /**
     * Assigned in initViews, which must run before initListeners reads this field.
     */
    private ImageFilterRecycleViewAdapter mFilterAdapter;
}
