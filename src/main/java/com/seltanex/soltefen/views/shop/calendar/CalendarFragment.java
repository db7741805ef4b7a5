/*
 * Shows one calendar page: a background image taken from the page's url, and a zoomable photo
 * placed in the page's placeholder rectangle, which is sized from fractions of the page width and
 * height. The pager adapter builds each fragment through newInstance, which packs the page number,
 * size, page info and template into arguments that onCreate reads back. Touches on the photo hand
 * the current supplementary matrix and a fractional position to the hosting CalendarActivity,
 * keyed by page number, and displayPhoto reads that matrix back after loading to restore the crop.
 * Taps and the pick button open the online or the local gallery, chosen by a flag kept on the
 * activity; onActivityResult writes the chosen photo into the page info, tells the activity, and
 * redraws.
 */
package com.seltanex.soltefen.views.shop.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.repository.server.model.AlbumTemplate;
import com.seltanex.soltefen.repository.server.model.CalendarInfo;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.soltefen.widgets.ProgressView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CalendarFragment extends Fragment{
    /**
     * Request code for the online gallery pick; a local gallery pick comes back under
     * SinglePhotoSelectActivity's own request code instead.
     */
    private static final int REQUEST_CODE_SELECT_REMOTE_IMAGE=21;

    /**
     * Page index within the pager, also used as the key for the matrices and positions the
     * activity stores per page.
     */
    private int mNum;
    /**
     * Page size in pixels; the placeholder fractions and the image load size are both derived from
     * these two values.
     */
    private int mWidth;
    private int mHeight;
    private String mBabyId;
    private CalendarInfo mCalendarInfo;
    private AlbumTemplate mTemplate;
    private PhotoView mPhotoView;
    private View mRootView;
    private ProgressView mProgress;

    /**
     * Values travel in the arguments bundle rather than in fields, so that a fragment the
     * framework recreates still has them; onCreate reads back exactly these keys.
     */
    static CalendarFragment newInstance(int num, int width, int height, CalendarInfo info, String babyId, AlbumTemplate template) {
        CalendarFragment fragment = new CalendarFragment();

        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putString("baby_id", babyId);
        args.putParcelable("info", info);
        args.putParcelable("template", template);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null here only because every instance is built through newInstance.
        mNum = getArguments().getInt("num");
        mWidth = getArguments().getInt("width");
        mHeight = getArguments().getInt("height");
        mBabyId = getArguments().getString("baby_id");
        mCalendarInfo = getArguments().getParcelable("info");
        mTemplate = getArguments().getParcelable("template");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.calendar_fragment, container, false);

        mRootView = root.findViewById(R.id.calendar_root);
        ViewGroup.LayoutParams rootLp = mRootView.getLayoutParams();
        // The root gets the exact page size, so the margins computed from the same width and
        // height below line up with the background.
        rootLp.height = mHeight;
        rootLp.width = mWidth;
        mRootView.setLayoutParams(rootLp);

        mPhotoView = root.findViewById(R.id.calendar_preview);
        // Zoom is capped at twice the base scale, and a pan that reaches the image edge is not
        // passed on to the parent.
        mPhotoView.setZoomable(true);
        mPhotoView.setAllowParentInterceptOnEdge(false);
        mPhotoView.setMaximumScale(2);
        mPhotoView.setOnViewTouchListener(new PhotoViewAttacher.OnViewTouchListener() {
            @Override
            public void onViewTouch(View v) {
                // Every touch stores the current supplementary matrix and the derived position
                // under mNum. displayPhoto restores that matrix when the page is shown again.
                // Nothing is stored while no image is set, since there is no display rect yet.
                if (mPhotoView.getDisplayRect() == null)
                    return;
                parentActivity().setSuppMatrix(mNum, mPhotoView.getSuppMatrix());
                parentActivity().setPosHolder(mNum, getPosHolder());
            }
        });
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                selectPhoto();
            }
        });
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                selectPhoto();
            }
        });

        View photoRoot = root.findViewById(R.id.calendar_photo_layout);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) photoRoot.getLayoutParams();
        // Placeholder x, y, w and h are fractions of the page; with a 1000 px wide page, x 0.1 and
        // w 0.8 give an 800 px wide photo area that starts 100 px from the left.
        lp.width = (int) (mWidth * mCalendarInfo.placeholder.w);
        lp.height = (int) (mHeight * mCalendarInfo.placeholder.h);
        lp.leftMargin = (int) (mWidth * mCalendarInfo.placeholder.x);
        lp.topMargin = (int) (mHeight * mCalendarInfo.placeholder.y);
        photoRoot.setLayoutParams(lp);

        // The photo view takes the same size as its container; the params object is changed in
        // place, so the values apply at the first layout pass.
        ViewGroup.LayoutParams lp_ = mPhotoView.getLayoutParams();
        lp_.width = lp.width;
        lp_.height = lp.height;

        mRootView.setDrawingCacheEnabled(true);
        mPhotoView.setDrawingCacheEnabled(true);

        final View button = root.findViewById(R.id.btn_calendar_pick_photo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });

        final View fsBtn = root.findViewById(R.id.btn_calendar_fullscreen);
        fsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo view's drawing cache is dropped before the root view is handed to the
                // activity.
                mPhotoView.destroyDrawingCache();

                // The display rect is the image's on-screen bounds; it is null while no drawable
                // is set, and then nothing happens.
                RectF rectF = mPhotoView.getDisplayRect();
                if(rectF == null)
                    return;

                float scale = mPhotoView.getScale();
                Rect rect = new Rect();
                // Maps the visible window back to unscaled image coordinates: a display rect left
                // of -200 at scale 2 with a 400 px wide view gives left 100 and right 300.
                rect.left = (int) (-rectF.left/scale);
                rect.top = (int) (-rectF.top/scale);
                rect.right = (int) (-rectF.left/scale + mPhotoView.getWidth()/scale);
                rect.bottom = (int) (-rectF.top/scale + mPhotoView.getHeight()/scale);
                parentActivity().fullscreen(mRootView, rect);
            }
        });

        mProgress = root.findViewById(R.id.calendar_background_progress);

        // A named template other than calendar_normal keeps the layout's own stacking; only a
        // normal or unnamed template raises the photo area and the fullscreen button.
        if (mTemplate != null && !"calendar_normal".equals(mTemplate.name)
                && !TextUtils.isEmpty(mTemplate.name)) {
            return root;
        }

        photoRoot.bringToFront();
        fsBtn.bringToFront();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The photo is loaded here, after the view tree exists, because displayPhoto uses
        // mPhotoView and mRootView.
        displayPhoto();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_REMOTE_IMAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The online gallery returns the chosen Photo under "photo"; it replaces the
                    // page's photo before the activity is told and the page is redrawn.
                    Parcelable photo = data.getParcelableExtra("photo");
                    mCalendarInfo.photo = (Photo) photo;
                    parentActivity().onChangePhoto(mNum, mCalendarInfo.photo);
                    displayPhoto();
                } else if (resultCode == 1) {
                    // the online gallery asked to switch to the local gallery
                    selectLocalPhoto();
                }

                // The gallery scroll position is saved on the activity whether or not a photo was
                // chosen, and selectRemotePhoto passes it back so the gallery reopens where it was
                // left; it defaults to 0.
                if (data != null) {
                    int lastDay = data.getIntExtra("online_gallery_last_day", 0);
                    parentActivity().setOnlineGalleryScrollDay(lastDay);
                }
                break;
            }
            case SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST: {
                if (resultCode == Activity.RESULT_OK) {
                    // A local pick reuses the page's Photo or creates one, clears its service, and
                    // stores the file path and size; width and height default to 0 when absent.
                    if (mCalendarInfo.photo == null) {
                        mCalendarInfo.photo = new Photo();
                    }
                    mCalendarInfo.photo.service = null;
                    mCalendarInfo.photo.picture = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
                    mCalendarInfo.photo.picture_width = data.getIntExtra("width", 0);
                    mCalendarInfo.photo.picture_height = data.getIntExtra("height", 0);
                    parentActivity().onChangePhoto(mNum, mCalendarInfo.photo);
                    displayPhoto();
                } else if (resultCode == 1) {
                    // the local gallery asked to switch to the online gallery
                    selectRemotePhoto();
                }

                // Same as for the online gallery, but storing the local gallery's vertical scroll
                // position.
                if (data != null) {
                    float y = data.getFloatExtra("local_gallery_last_y_position", 0);
                    parentActivity().setLocalGalleryScrollY(y);
                }
                break;
            }
        }
    }

    /**
     * The host must be a CalendarActivity; getActivity returns null once the fragment is detached,
     * which the image loader callback checks.
     */
    private CalendarActivity parentActivity() {
        return (CalendarActivity) getActivity();
    }

    private void displayPhoto() {
        // A null uri shows the default drawable; otherwise the bitmap loads asynchronously at the
        // page size.
        String uri = CalendarHelper.getPhotoUri(mCalendarInfo.photo, mWidth);
        if(uri == null) {
            mPhotoView.setImageResource(R.drawable.family_tree_baby_avatar);
        } else {
            ImageLoaderHelper.getInstance().asyncGetBmp(uri, mWidth, mHeight, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String url, Bitmap bmp) {
                    mPhotoView.setImageBitmap(bmp);

                    CalendarActivity activity = parentActivity();
                    if(activity == null)
                        return;

                    // A matrix already stored for this page, from touches or an earlier load,
                    // takes priority; only when none exists is one built from the saved fractional
                    // position in mCalendarInfo.pos.
                    Matrix matrix = activity.getSuppMatrix(mNum);
                    if(matrix == null) {
                        PosHolder holder = mCalendarInfo.pos;
                        // When the view is not yet measured or no position is saved, no matrix is
                        // applied and the image keeps its default placement.
                        if(mPhotoView.getWidth() == 0 || mPhotoView.getHeight() == 0 || holder == null)
                            return;

                        Rect srcRect = CalendarHelper.getCenterCropSize(mPhotoView, bmp);
                        matrix = new Matrix();

                        // The deltas are how far the center-crop size exceeds the view. With a
                        // 1200 px crop width, an 800 px view and holder.x 0.25, deltaX is 400 and
                        // the x shift is 400/2 - 100 = 100.
                        int deltaX = srcRect.width() - mPhotoView.getWidth();
                        int deltaY = srcRect.height() - mPhotoView.getHeight();

                        matrix.postTranslate(deltaX/2 - deltaX * holder.x, deltaY/2 - deltaY * holder.y);
                        // The built matrix is stored so that later loads of this page reuse it
                        // rather than recompute it.
                        parentActivity().setSuppMatrix(mNum, matrix);
                    }

                    if(matrix != null) {
                        mPhotoView.postSuppMatrix(matrix);
                        mPhotoView.requestLayout();
                    }
                }

                @Override
                public void OnImageLoaderFail(String url, int errorNo) {

                }
            });
        }

        // The background is loaded on every call, whether or not a photo is set.
        ImageView background = mRootView.findViewById(R.id.calendar_background);
        ImageLoaderHelper.getInstance().show(mCalendarInfo.url, background);
    }

    // mSelectFromWhere: 0 = online gallery, 1 = local gallery
    private void selectPhoto() {
        // The source flag lives on the activity, so every page opens the gallery that was used
        // last.
        if (parentActivity().mSelectFromWhere == 0) {
            selectRemotePhoto();
        } else {
            selectLocalPhoto();
        }
    }

    private void selectRemotePhoto() {
        parentActivity().mSelectFromWhere = 0;

        Intent intentvideo = new Intent(getActivity(), OnlineGalleryActivity.class);
        // mBabyId is parsed as a long; a null or non-numeric id throws NumberFormatException.
        intentvideo.putExtra("baby_id", Long.valueOf(mBabyId));
        intentvideo.putExtra("calendar_single", true);
        intentvideo.putExtra("hide_select_all", true);
        intentvideo.putExtra("online_gallery_last_day", parentActivity().getOnlineGalleryScrollDay());
        startActivityForResult(intentvideo, REQUEST_CODE_SELECT_REMOTE_IMAGE);
    }

    private void selectLocalPhoto() {
        parentActivity().mSelectFromWhere = 1;

        // The result is handled in onActivityResult under SIMPLE_PHOTO_LOCAL_GRID_REQUEST.
        SinglePhotoSelectActivity.launchActivity(getActivity(), Long.valueOf(mBabyId).longValue(), true);
    }

    /**
     * Expects a non-null display rect, which onViewTouch checks first. Position is the share of
     * scrollable overflow already scrolled: display width 1200, view 800, left -100 gives 100/400
     * = 0.25. Equal sizes give 0 rather than a division by zero.
     */
    private PosHolder getPosHolder() {
        int c_width = mPhotoView.getWidth();
        int c_height = mPhotoView.getHeight();
        RectF rect = mPhotoView.getDisplayRect();
        PosHolder posHolder = new PosHolder();

        if(rect.width() == c_width)
            posHolder.x = 0f;
        else
            posHolder.x = Math.abs(rect.left/(rect.width() - c_width));

        if(rect.height() == c_height)
            posHolder.y = 0f;
        else
            posHolder.y = Math.abs(rect.top/(rect.height() - c_height));

        posHolder.zoom = mPhotoView.getScale();

        return posHolder;
    }
}
