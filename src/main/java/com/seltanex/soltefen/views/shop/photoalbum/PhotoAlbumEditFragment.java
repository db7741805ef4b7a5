/*
 * Edits one page of a photo album, which holds up to three photos, a text box and, for standard
 * albums, a date per photo with an icon. Page state lives in the shared PhotoAlbumDataHelper:
 * refresh() reads it and lays the views out, and user actions write back to it. A drag and drop
 * swaps or deletes a photo, a tap picks a replacement in the online gallery, and a touch stores
 * the pan and zoom. Layout positions are fractions of the page that are multiplied by mSideLength.
 * The host activity must be a PhotoAlbumEditActivity, because several handlers cast to it.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import velvenor.freedom.imagefilter.ImageFilterHelper;
import velvenor.freedom.imagefilter.ImageFilterModel;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 创作中心编辑页面
 */

public class PhotoAlbumEditFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnDragListener, PhotoViewAttacher.OnViewTapListener, PhotoViewAttacher.OnViewTouchListener {

    /**
     * Icons the date row picks from at random on each refresh when no photo on the page was taken
     * on the baby's birthday; nextInt(3) in refresh relies on there being exactly three.
     */
    public static final int[] DATE_ICONS = new int[]{
            R.drawable.icon_photo_album_date_camera,
            R.drawable.icon_photo_album_date_heart,
            R.drawable.tag_more};
    /**
     * The gallery is started from the host activity with this code, and onActivityResult matches
     * on it.
     */
    private static final int REQUEST_CODE_CHANGE_PHOTO = 11;

    /**
     * ui
     */
    private PhotoAlbumMaskPhotoView[] mImages;
    /**
     * Visible only while the page has no photos; a click asks the activity to add one.
     */
    private View mAddPhoto;
    /**
     * One date group per image slot; in each group, child 0 takes the age-style day text and child
     * 1 the formatted date.
     */
    private ViewGroup[] mDateLayouts;
    /**
     * Separators for the horizontal date row; split i-1 sits between date group i-1 and date group
     * i.
     */
    private View[] mDateSplits;
    private TextView mText;
    /**
     * Its position comes from format.date, and its image is the cake when any photo matches the
     * birthday.
     */
    private ImageView mDateIcon;  //left icon
    /**
     * data
     */
    private PhotoAlbumDataHelper mDataHelper;
    /**
     * Cache keys of filtered bitmaps that this fragment created. A background thread adds to the
     * set and onDestroy reads it, so both sides synchronize on the set itself.
     */
    private final HashSet<String> mFilteredPhotoUris = new HashSet<>();
    /**
     * Read from the arguments in onCreate; it is the key for every data-helper call, and its
     * parity picks the fallback text box.
     */
    private int mPage;  //which page is this
    /**
     * Set to the display height in onViewCreated; every format fraction is scaled by it, e.g. w =
     * 0.4 with 1800 px gives a 720 px wide view.
     */
    private int mSideLength; //px
    /**
     * temp data
     */
    private int mChangingIndex;  //minddle variable, which one the user want to change choose photo

    /**
     * Keeps the page in the arguments Bundle so that it survives fragment recreation; onCreate
     * expects the "page" key to be there.
     */
    static PhotoAlbumEditFragment newInstance(int page) {
        PhotoAlbumEditFragment fragment = new PhotoAlbumEditFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt("page");

        // All page data is read from and written to this shared instance, not copied into the
        // fragment.
        mDataHelper = PhotoAlbumDataHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_album_edit_fragment, container, false);

        // Slot i shows photo i of the page and uses format.images[i] for its frame.
        mImages = new PhotoAlbumMaskPhotoView[3];
        mImages[0] = view.findViewById(R.id.photo_album_image_0);
        mImages[1] = view.findViewById(R.id.photo_album_image_1);
        mImages[2] = view.findViewById(R.id.photo_album_image_2);
        // PhotoView setting that stops a parent view from taking over the touch when the image is
        // panned to an edge, so panning inside a slot does not scroll the page container.
        mImages[0].setAllowParentInterceptOnEdge(false);
        mImages[1].setAllowParentInterceptOnEdge(false);
        mImages[2].setAllowParentInterceptOnEdge(false);
        mText = view.findViewById(R.id.photo_album_text);
        mAddPhoto = view.findViewById(R.id.photo_album_add_photo);
        mDateIcon = view.findViewById(R.id.photo_album_date_icon);

        mDateLayouts = new ViewGroup[3];
        mDateLayouts[0] = view.findViewById(R.id.photo_album_date_layout_1);
        mDateLayouts[1] = view.findViewById(R.id.photo_album_date_layout_2);
        mDateLayouts[2] = view.findViewById(R.id.photo_album_date_layout_3);

        mDateSplits = new View[2];
        mDateSplits[0] = view.findViewById(R.id.photo_album_date_split_1);
        mDateSplits[1] = view.findViewById(R.id.photo_album_date_split_2);

        // Long click starts a drag, a tap opens the gallery to replace the photo, and a touch
        // records pan and zoom.
        mImages[0].setOnLongClickListener(this);
        mImages[1].setOnLongClickListener(this);
        mImages[2].setOnLongClickListener(this);
        mImages[0].setOnViewTapListener(this);
        mImages[1].setOnViewTapListener(this);
        mImages[2].setOnViewTapListener(this);
        mImages[0].setOnViewTouchListener(this);
        mImages[1].setOnViewTouchListener(this);
        mImages[2].setOnViewTouchListener(this);
        mAddPhoto.setOnClickListener(this);
        mText.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The height must be known before refresh, which multiplies every layout fraction by it.
        mSideLength = metric.heightPixels;

        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes only the filtered entries this fragment added; entries found already cached were
        // never recorded here.
        synchronized (mFilteredPhotoUris) {
            for (String uri : mFilteredPhotoUris) {
                //Clear soltefen.filter.* cache
                ImageLoaderHelper.getInstance().deleteBmpFromCustomCache(uri);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_album_add_photo:
                ((PhotoAlbumEditActivity) getActivity()).addPhoto();
                break;
            case R.id.photo_album_text:
                ((PhotoAlbumEditActivity) getActivity()).editTextStart();
                break;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // The local state is the slot view that onLongClick passed to startDrag, so it is always
        // one of mImages.
        ImageView dragged = (ImageView) event.getLocalState();

        switch (event.getAction()) {
            // Another image slot is dimmed while hovered, but not the slot being dragged; the
            // delete view switches to its focused background instead.
            case DragEvent.ACTION_DRAG_ENTERED:
                //只允许在控件上改变颜色
                if (v != dragged && v instanceof PhotoAlbumMaskPhotoView) {
                    ((ImageView) v).setColorFilter(getResources().getColor(R.color.black_30));
                    v.invalidate();
                }
                else if (v.getId() == R.id.delete) {
                    ((ImageView) v).setBackgroundResource(R.drawable.bg_photo_album_delete_focus);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (v != dragged && v instanceof PhotoAlbumMaskPhotoView) {
                    ((ImageView) v).clearColorFilter();
                    v.invalidate();
                }
                else if (v.getId() == R.id.delete) {
                    ((ImageView) v).setBackgroundResource(R.drawable.bg_photo_album_delete_normal);
                }
                break;
            // Dropping on another slot swaps the two photos, and dropping on the delete view
            // removes the dragged one. Dropping on the dragged slot itself changes no data, but
            // refresh still runs and brings back the image that onLongClick replaced with gray.
            case DragEvent.ACTION_DROP:
                int draggedIndex;
                int targetIndex;
                boolean deletePhoto = false;
                if (v instanceof PhotoAlbumMaskPhotoView) {
                    if (v != dragged) {
                        draggedIndex = getViewIndex(mImages, dragged);
                        targetIndex = getViewIndex(mImages, v);
                        mDataHelper.swapPhotos(mPage, draggedIndex, targetIndex);  //交换位置
                    }
                }
                else if (v.getId() == R.id.delete) {
                    draggedIndex = getViewIndex(mImages, dragged);
                    mDataHelper.deletePhoto(mPage, draggedIndex);  //删除
                    deletePhoto = true;
                }

                //刷新界面
                refresh();
                ((PhotoAlbumEditActivity) getActivity()).dragEnd(deletePhoto);
                break;
            // Drag listeners are removed so that slots react to drags only after a long click
            // registers them again.
            case DragEvent.ACTION_DRAG_ENDED:
                mImages[0].setOnDragListener(null);
                mImages[1].setOnDragListener(null);
                mImages[2].setOnDragListener(null);

                // A false result means no view accepted the drop, so the gray placeholder is
                // replaced with the slot's photo again, using its current filter.
                if (!event.getResult()) {
                    int imgIndex = getViewIndex(mImages, dragged);
                    Photo photo = mDataHelper.photosOfPage(mPage).get(imgIndex);
                    //使得photoView恢复成item时对应的资源
                    final String path = CalendarHelper.getPhotoUri(photo, CalendarHelper.ONLINE_GALLERY_IMAGE_WIDTH);
                    displayPhotoWithFilter(path, imgIndex);

                    // Posted so that the activity is told about the drag end after the current
                    // drag event has been dispatched.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            ((PhotoAlbumEditActivity) getActivity()).dragEnd(false);
                        }
                    });
                }
                break;
        }

        //Must Return true, otherwise cannot drop image
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        //放置监听
        mImages[0].setOnDragListener(this);
        mImages[1].setOnDragListener(this);
        mImages[2].setOnDragListener(this);

        //制作视图覆盖图
        View.DragShadowBuilder shadow = new PhotoDragShadowBuilder(v);

        //覆盖图性质指定为v 开始拖动
        v.startDrag(null, shadow, v, 0);

        // The source slot shows a gray placeholder while its shadow is dragged; refresh or the
        // ACTION_DRAG_ENDED branch puts the photo back.
        if (v instanceof ImageView) {
            ( (ImageView) v ).setImageDrawable(getResources().getDrawable(R.color.soltefen_lightGray));
        }

        ((PhotoAlbumEditActivity) getActivity()).dragStart();

        // Returning true consumes the long press, so no tap is handled for it.
        return true;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // The matching slot index stays in the field until the gallery result arrives, which tells
        // onActivityResult which photo to replace.
        mChangingIndex = 0;
        while (mChangingIndex < mImages.length) {
            if (view == mImages[mChangingIndex]) {
                break;
            }
            mChangingIndex++;
        }
        Photo photo = mDataHelper.photosOfPage(mPage).get(mChangingIndex);

        Intent intent = new Intent(getActivity(), OnlineGalleryActivity.class);
        // Min and max of 1 limit the gallery to a single pick; the target id is the photo being
        // replaced.
        intent.putExtra("min_image_number", 1);
        intent.putExtra("max_image_number", 1);
        intent.putExtra("show_local_gallery", false);
        intent.putExtra("baby_id", Long.valueOf(mDataHelper.babyId()));
        intent.putExtra("calendar_single", true);
        intent.putExtra("hide_select_all", true);
        intent.putExtra("online_gallery_target_photo_id", String.valueOf(photo.id));
        // The page's currently selected photo IDs go with the request as well.
        intent.putStringArrayListExtra("online_gallery_selected_photo_ids", mDataHelper.getSelectedPhotoIDs());
        if (getActivity() != null) getActivity().startActivityForResult(intent, REQUEST_CODE_CHANGE_PHOTO);
    }

    @Override
    public void onViewTouch(View v) {
        // On each touch the current display rect becomes a relative position and zoom, and the
        // PhotoView's supp matrix is stored too, so that displayPhoto can restore the exact view
        // later.
        int index = getViewIndex(mImages, v);
        PosHolder pos = getPosHolder(index);
        mDataHelper.setPosHolder(mPage, index, pos);
        Matrix matrix = mImages[index].getSuppMatrix();
        mDataHelper.setMatrix(mPage, index, matrix);
        ((PhotoAlbumEditActivity) getActivity()).markCurrentPageAsEdited();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // mChangingIndex still holds the slot chosen in onViewTap.
                    Photo newPhoto = data.getParcelableExtra("photo");
                    //界面刷新
                    mDataHelper.changePhoto(mPage, mChangingIndex, newPhoto);
                    refresh();

                    ((PhotoAlbumEditActivity) getActivity()).markCurrentPageAsEdited();
                }
                //记录当前界面位置
                if (data != null) {
                    // The gallery's last day defaults to 0 when the extra is missing, and is
                    // handed to the activity whenever data comes back, even if the result was not
                    // OK.
                    int day = data.getIntExtra("online_gallery_last_day", 0);
                    ((PhotoAlbumEditActivity) getActivity()).setOnlineGalleryScrollDay(day);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Rebuilds the whole page from the data helper. It hides every slot, date group and separator
     * first, so slots beyond the photo count stay hidden, and then shows and positions only what
     * the data needs.
     */
    public void refresh() {
        //先隐藏掉，根据情况再显示
        hideViews(mImages);
        hideViews(mDateLayouts);
        hideViews(mDateSplits);
        //去掉颜色
        clearColorFilter(mImages);
        mDateIcon.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        mText.setText(null);

        List<Photo> photos = mDataHelper.photosOfPage(mPage);
        // The add-photo button appears only on an empty page.
        if (photos.size() != 0) {
            mAddPhoto.setVisibility(View.GONE);
        } else {
            mAddPhoto.setVisibility(View.VISIBLE);
        }
        PhotoAlbumFormatInfo format = mDataHelper.formatInfoOfPage(mPage);
        boolean showCake = false;
        // A null photo leaves its slot hidden, but the index stays aligned, so photo i always uses
        // format.images[i] and mImages[i].
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            if (photo == null)
                continue;
            PhotoAlbumFormatInfo.Image img = format.images[i];
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImages[i].getLayoutParams();
            // Fraction times side length, truncated by the cast, e.g. x = 0.05 with 1800 px gives
            // a 90 px left margin.
            params.width = (int) (img.w * mSideLength);
            params.height = (int) (img.h * mSideLength);
            params.leftMargin = (int) (img.x * mSideLength);
            params.topMargin = (int) (img.y * mSideLength);
            mImages[i].setVisibility(View.VISIBLE);

            //加载图片
            String path = CalendarHelper.getPhotoUri(photo, CalendarHelper.ONLINE_GALLERY_IMAGE_WIDTH);
            displayPhotoWithFilter(path, i);

            //日期
            if (mDataHelper.getType() == PhotoAlbumDataHelper.ALBUM_TYPE_STANDARD) {
                ViewGroup group = mDateLayouts[i];
                TextView day = (TextView) group.getChildAt(0);
                TextView date = (TextView) group.getChildAt(1);
                // taken_at_gmt is used as epoch milliseconds.
                Date taken = new Date(photo.taken_at_gmt);
                day.setText(DateHelper.ymddayFromBirthdayForAlbum(mDataHelper.babyId(), taken));
                date.setText(DateHelper.formatYMDDate(taken));

                Baby baby = BabyProvider.getInstance().getBabyById(mDataHelper.babyId());
                Date birthday = (baby != null) ? baby.getBirthday() : null;
                if (birthday != null && DateHelper.compareByYMD(taken, birthday)) {
                    showCake = true;
                }
            }
        }

        if (photos.size() > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mText.getLayoutParams();
            // Text box source in priority order: the format's own text box when its width is
            // positive, then fake_texts[0] for the two named formats, then fake_texts[0] on even
            // pages and fake_texts[1] on odd pages, e.g. page 3 uses fake_texts[1].
            if (format.text.w > 0) {
                params.width = (int) (format.text.w * mSideLength);
                params.height = (int) (format.text.h * mSideLength);
                params.leftMargin = (int) (format.text.x * mSideLength);
                params.topMargin = (int) (format.text.y * mSideLength);
            } else if (format.name.equals("20301") || format.name.equals("30101")) {
                params.width = (int) (format.fake_texts[0].w * mSideLength);
                params.height = (int) (format.fake_texts[0].h * mSideLength);
                params.leftMargin = (int) (format.fake_texts[0].x * mSideLength);
                params.topMargin = (int) (format.fake_texts[0].y * mSideLength);
            } else if (mPage % 2 == 0) {
                //偶数页
                params.width = (int) (format.fake_texts[0].w * mSideLength);
                params.height = (int) (format.fake_texts[0].h * mSideLength);
                params.leftMargin = (int) (format.fake_texts[0].x * mSideLength);
                params.topMargin = (int) (format.fake_texts[0].y * mSideLength);
            } else {
                //奇数页
                params.width = (int) (format.fake_texts[1].w * mSideLength);
                params.height = (int) (format.fake_texts[1].h * mSideLength);
                params.leftMargin = (int) (format.fake_texts[1].x * mSideLength);
                params.topMargin = (int) (format.fake_texts[1].y * mSideLength);
            }

            // Single-line mode comes from format.text even when a fake text box supplied the
            // frame.
            mText.setSingleLine(format.text.single_line);
            String text = mDataHelper.textOfPage(mPage);
            // Empty page text shows a 12sp light-gray hint; with, for example, 2 stories among the
            // photos the hint is photo_album_hint_9 formatted with 2, and with none it is the
            // generic editor hint.
            if (TextUtils.isEmpty(text)) {
                //hint
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mText.setTextColor(getResources().getColor(R.color.soltefen_lightGray));
                //显示一些提示性文字
                int storyCount = CalendarHelper.getStoriesFromPhotos(photos).length;
                if (storyCount > 0) {
                    mText.setText(getString(R.string.photo_album_hint_9, storyCount));
                } else {
                    mText.setText(R.string.photo_album_editor_hint_4);
                }
            } else {
                //显示真实文字
                if (mDataHelper.getType() == PhotoAlbumDataHelper.ALBUM_TYPE_STANDARD)
                    mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.getFloatValue(R.dimen.album_font_high_standard));
                else
                    mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.getFloatValue(R.dimen.album_font_high_small));
                // Real text uses a size that depends on the album type and a darker color than the
                // hint.
                mText.setTextColor(getResources().getColor(R.color.grey_17));
                mText.setText(text);
            }
            mText.setVisibility(View.VISIBLE);
        }

        // show date
        if (mDataHelper.getType() == PhotoAlbumDataHelper.ALBUM_TYPE_STANDARD && photos.size() > 0) {
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mDateIcon.getLayoutParams();
            iconParams.leftMargin = (int) (format.date.x * mSideLength);
            iconParams.topMargin = (int) (format.date.y * mSideLength);
            if ("horizontal".equals(format.date.orientation)) {
                // In the horizontal case the icon moves 2dp left before the dates are placed; the
                // dates are chained to it by RIGHT_OF rules, so they follow it.
                iconParams.leftMargin -= DeviceUtils.dpToPx(2.0);
            }

            if (showCake) {
                mDateIcon.setImageResource(R.drawable.icon_photo_album_date_cake);
            } else {
                // A new icon is drawn at random on every refresh, so it can change after any drag,
                // replacement or edit.
                Random random = new Random();
                int rdm = random.nextInt(3);
                mDateIcon.setImageResource(DATE_ICONS[rdm]);
            }

            for (int i = 0; i < photos.size(); i++) {
                RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) mDateLayouts[i].getLayoutParams();

                // Horizontal chain: icon, date0, split0, date1, split1, date2, all on the icon's
                // top line, with each separator 1dp lower and every gap 4dp.
                if ("horizontal".equals(format.date.orientation)) {
                    dateParams.leftMargin = DeviceUtils.dpToPx(4.0);
                    dateParams.topMargin = iconParams.topMargin;
                    if (i == 0) {
                        dateParams.addRule(RelativeLayout.RIGHT_OF, mDateIcon.getId());
                    } else {
                        View split = mDateSplits[i-1];
                        RelativeLayout.LayoutParams splitParams = (RelativeLayout.LayoutParams) split.getLayoutParams();
                        splitParams.addRule(RelativeLayout.RIGHT_OF, mDateLayouts[i-1].getId());
                        splitParams.leftMargin = DeviceUtils.dpToPx(4.0);
                        splitParams.topMargin = iconParams.topMargin + DeviceUtils.dpToPx(1.0);
                        dateParams.addRule(RelativeLayout.RIGHT_OF, split.getId());
                        split.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Vertical: each date is aligned with the icon's unshifted left margin and the
                    // top of its photo, e.g. images[1].y = 0.5 with 1800 px gives 900 px.
                    dateParams.leftMargin = iconParams.leftMargin;
                    dateParams.topMargin = (int) (format.images[i].y * mSideLength);

                    // An anchor of 0 clears any RIGHT_OF rule a horizontal pass left on these
                    // reused params.
                    dateParams.addRule(RelativeLayout.RIGHT_OF, 0);

                    // Slot 0 moves 13.5dp further down, and slot 2 of format "304" gets an extra
                    // 15dp.
                    if (i == 0)
                        dateParams.topMargin += DeviceUtils.dpToPx(13.5);
                    if ("304".equals(format.name) && i == 2) {
                        dateParams.topMargin += DeviceUtils.dpToPx(15.0);
                    }
                }
                mDateLayouts[i].setVisibility(View.VISIBLE);
            }
            if ("vertical".equals(format.date.orientation)) {
                // Applied after the loop so that the vertical dates copied the margin before the
                // icon moved 2dp left.
                iconParams.leftMargin -= DeviceUtils.dpToPx(2.0);
            }
            mDateIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility GONE also removes the views from layout, not just from sight.
     */
    private void hideViews(View[] views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    private void clearColorFilter(ImageView[] views) {
        for (ImageView imageView : views) {
            imageView.clearColorFilter();
        }
    }

    /**
     * Filtered images are built off the UI thread and cached under
     * "soltefen.filter.<FILTER>.<uri>". A cached file is decoded directly. Only entries created
     * here are recorded for removal in onDestroy.
     */
    private void displayPhotoWithFilter(final String uri, final int index) {
        // The NORMAL filter goes straight to the async loader; any other filter is built on a
        // background thread.
        final ImageFilterModel.FILTER filter = mDataHelper.filterOfPage(mPage);
        if (filter != ImageFilterModel.FILTER.NORMAL) {
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    //get filtered image if exit
                    String filteredUri = "soltefen.filter." + filter.name() + "." + uri;
                    File file = ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(filteredUri);
                    Bitmap bitmap = null;
                    // On a cache miss the source is loaded synchronously on this thread, filtered
                    // and cached, and only then recorded for removal; if any step yields null,
                    // nothing is shown.
                    if (file == null) {
                        bitmap = ImageLoaderHelper.getInstance().syncGetBmp(uri);
                        if (bitmap != null) {
                            //apply filter
                            bitmap = ImageFilterHelper.filterImage(bitmap, filter);
                            if (bitmap != null) {
                                try {
                                    //cache filtered image
                                    ImageLoaderHelper.getInstance().addBmpToCustomCache(filteredUri, bitmap, false);
                                    synchronized (mFilteredPhotoUris) {
                                        mFilteredPhotoUris.add(filteredUri);
                                    }
                                } catch (Exception e) {
                                    // If caching throws, the key is not recorded, but the filtered
                                    // bitmap is still displayed.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // On a cache hit the file is decoded directly, and the key is not added,
                        // so onDestroy leaves that entry alone.
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }

                    final Bitmap finalBmp = bitmap;
                    // If the fragment is no longer attached by now, the bitmap is never shown.
                    final Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A bitmap recycled in the meantime is skipped rather than drawn.
                            if (finalBmp != null && !finalBmp.isRecycled()) {
                                displayPhoto(finalBmp, index);
                            }
                        }
                    });
                }
            });
        } else {
            displayPhoto(uri, index);
        }
    }

    /**
     * On a load failure nothing happens and the slot keeps whatever it showed before.
     */
    private void displayPhoto(String uri, final int index) {
        ImageLoaderHelper.getInstance().asyncGetBmp(uri, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String imgUrl, Bitmap bmp) {
                displayPhoto(bmp, index);
            }

            @Override
            public void OnImageLoaderFail(String imgUrl, int reason) {

            }
        });
    }

    private void displayPhoto(final Bitmap bitmap, final int index) {
        PhotoView photoView = mImages[index];
        photoView.setImageBitmap(bitmap);
        // A stored matrix is reused as it is; otherwise one is built from the saved PosHolder.
        Matrix matrix = mDataHelper.matrixesOfPage(mPage).get(index);
        // A new matrix can only be built after layout, when the view has a size; before that the
        // image shows without a stored matrix.
        if (matrix == null && photoView.getWidth() != 0 &&
                photoView.getHeight() != 0) {
            PosHolder pos = mDataHelper.posHoldersOfPage(mPage).get(index);
            Rect src = CalendarHelper.getCenterCropSize(photoView, bitmap);

            matrix = new Matrix();
            // dx and dy are how far the center-cropped image overflows the view. With a crop width
            // of 1200 and a view width of 800, dx = 400, so pos.x = 0 gives a shift of 200, 0.5
            // gives 0 and 1 gives -200.
            int dx = src.width() - photoView.getWidth();
            int dy = src.height() - photoView.getHeight();
            //中心位
            matrix.postTranslate(dx/2 - dx * pos.x, dy/2 - dy * pos.y);
            // The built matrix is saved on the page, so later refreshes reuse it instead of
            // recomputing it.
            mDataHelper.matrixesOfPage(mPage).put(index, matrix);
        }
        if (matrix != null) {
            mImages[index].postSuppMatrix(matrix);
            mImages[index].requestLayout();
        }
    }

    /**
     * Gives -1 when the view is not in the array.
     */
    private int getViewIndex(View[] views, View v) {
        for (int i = 0; i < views.length; ++i) {
            if (views[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns the display rect into fractions that displayPhoto can use to rebuild the matrix. With
     * a rect width of 1200, left = -200 and a view width of 800, pos.x = 200/400 = 0.5. An axis
     * with no overflow gets 0, which also avoids dividing by zero.
     */
    private PosHolder getPosHolder(int index) {
        PhotoView photoView = mImages[index];
        int w = photoView.getWidth();
        int h = photoView.getHeight();
        //RectF是个带4个数指定一个矩形
        RectF rf = photoView.getDisplayRect();

        PosHolder pos = new PosHolder();

        if (rf.width() == w){
            pos.x = 0;
        } else {
            pos.x = Math.abs(rf.left / (rf.width() - w));
        }
        if (rf.height() == h){
            pos.y = 0;
        } else {
            pos.y = Math.abs(rf.top / (rf.height() - h));
        }

        // The current PhotoView scale is stored as the zoom alongside the position.
        pos.zoom = photoView.getScale();

        return pos;
    }

    /**
     * Shadow is two thirds the size of the slot, with the finger at its center, e.g. a 300x300
     * slot gives a 200x200 shadow touched at (100, 100).
     */
    private static class PhotoDragShadowBuilder extends View.DragShadowBuilder {

        private final int width;
        private final int height;

        public PhotoDragShadowBuilder(View v) {
            super(v);
            width = v.getWidth() * 2 / 3;
            height = v.getHeight() * 2 / 3;
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            outShadowSize.set(width, height);
            outShadowTouchPoint.set(width / 2, height / 2);
        }
    }
}
