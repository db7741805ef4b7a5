/*
 * Runs the screen for editing an album's pages, with one PhotoAlbumEditFragment per page in a
 * ViewPager. PhotoAlbumDataHelper's singleton holds the album data that every action reads and
 * writes. The format list, add-photo button and text editor overlay all act on the page the pager
 * is showing. After each change to the helper, the current page's fragment is refreshed and the
 * page is flagged in mEditedPages. Back saves a new album or updates an ordered one on the server,
 * then opens the preview with those flags.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.views.shop.photoalbum.preview.PhotoAlbumPreviewActivity;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.soltefen.widgets.THToast;

import java.util.Arrays;

/**
 * Handles every button click in one switch. It also receives insert clicks from the story list
 * shown inside the text editor.
 */
public class PhotoAlbumEditActivity extends BoundActivity implements View.OnClickListener, PhotoAlbumEditorStoryListAdapter.OnInsertClickListener {
    /**
     * Only this request code is handled here. Every other activity result is passed on to the
     * current page's fragment.
     */
    private static final int REQUEST_CODE_ADD_PHOTOS = 1;

    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private RecyclerView mFormatRecyclerView;
    private PhotoAlbumFormatListAdapter mFormatAdapter;
    private View mBtnAddPhoto, mBtnEditText, mBtnDone;
    private View mDragToDelete;
    private ImageView mDelete;
    private View mEditTextDone, mEditTextCancle;
    private View mEditorLayout;
    private EditText mEditText;
    private TextView mEditorHint;
    private TextView mEditorCounter;
    private View mEditorStoryListLayout;
    private PhotoAlbumEditorStoryListAdapter mEditorStoryListAdapter;
    private View mEditGuide;
    private View mEditTextGuide;

    private ValueAnimator mShowFormatAnimator;

    /**
     * Text limit for the page being edited, taken from its format in editTextStart. It stays 0
     * until the editor has been opened once.
     */
    private int mTextMaxLength;

    /**
     * True while the text editor overlay is open. Back then closes the editor and discards its
     * text instead of saving the album.
     */
    private boolean mIsEditMode;
    /**
     * One flag per editable page, indexed by pager position. It is sent to the preview so the
     * preview knows which pages changed.
     */
    private boolean mEditedPages[];

    private PhotoAlbumDataHelper mDataHelper;

    //last selected day from online gallery
    private int mOnlineGalleryScrollDay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album_edit);

        // getInstance can throw. The activity then closes at once, and the return keeps the rest
        // of setup from touching a null helper.
        try {
            mDataHelper = PhotoAlbumDataHelper.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The array is sized to the pager's page count, so any getCurrentItem value is a valid
        // index.
        mEditedPages = new boolean[PhotoAlbumDataHelper.EDITABLE_PAGE_COUNT];
        Arrays.fill(mEditedPages, false);

        // The order matters: initViews reads the album type and baby id from mDataHelper, and
        // setupListener and setupAnimator use the views it finds.
        initViews();
        setupListener();
        setupAnimator();

        // The guide is shown only on the first visit, because the flag is stored as soon as the
        // guide appears.
        if (!Global.photoAlbumEditGuideShown()) {
            mEditGuide.setVisibility(View.VISIBLE);
            Global.setPhotoAlbumEditGuideShown();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_photo:
                addPhoto();
                break;
            case R.id.edit_text:
                editTextStart();
                break;
            // Done behaves exactly like back, so it may close the editor or save the album.
            case R.id.done:
                onBackPressed();
                break;
            case R.id.edit_text_done:
                // Text over the limit is rejected with a toast, and the editor stays open so the
                // user can shorten it.
                if (mEditText.getText().length() > mTextMaxLength) {
                    showPinkToast(R.string.photo_album_toast_text_length);
                } else {
                    editTextEnd(true);
                }
                break;
            case R.id.edit_text_cancel:
                editTextEnd(false);
                break;
            case R.id.guide_done:
                mEditGuide.setVisibility(View.INVISIBLE);
                break;
            case R.id.edit_text_guide:
                mEditTextGuide.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_PHOTOS) {
            if (resultCode == RESULT_OK) {
                // The selected photos go onto the current page. The format list is then rebuilt,
                // because the available formats depend on how many photos the page has.
                Parcelable[] selected = data.getParcelableArrayExtra("photos");
                mDataHelper.addPhotos(mViewPager.getCurrentItem(), selected);
                getFragment(mViewPager.getCurrentItem()).refresh();
                refreshFormatList(true);
                refreshButton();
                markCurrentPageAsEdited();
            }
            // The last day viewed in the gallery is kept even when the pick is cancelled, so the
            // next gallery launch reopens at that day.
            if(data != null) {
                mOnlineGalleryScrollDay = data.getIntExtra("online_gallery_last_day", 0);
            }
        } else {
            // Other results go to the page fragment, but only once the pager exists and a fragment
            // is available for the current position.
            if (mViewPager != null && getFragment(mViewPager.getCurrentItem()) != null)
                getFragment(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Used for an album that is already ordered, so it sends that order's customize id together
     * with the album data. saveAlbum creates a new one instead, and both report to the same
     * callback.
     */
    private void updateAlbum() {
        showWaitingUncancelDialog();
        CalendarServerFactory.updatePhotoAlbum(mDataHelper.orderCustomizeId(),
                mDataHelper.generatePhotoAlbumCreateInfo(), mSavePhotoAlbumCallback );
    }

    private void saveAlbum() {
        showWaitingUncancelDialog();
        CalendarServerFactory.savePhotoAlbum(mDataHelper.generatePhotoAlbumCreateInfo(), mSavePhotoAlbumCallback);
    }

    @Override
    public void onBackPressed() {
        // Only the current page's text length is checked before saving. If it is too long, a toast
        // appears and nothing is sent.
        if (mIsEditMode) {
            editTextEnd(false);
        } else if (checkTextLength()) {
            if(!mDataHelper.ordered()){
                saveAlbum();
            } else {
                updateAlbum();
            }
        }
    }

    /**
     * On success, the callback stores the returned order info on the helper and resets its edit
     * state. It then drops the locally kept last album data for this baby and type, and moves to
     * the preview.
     */
    private final THDataCallback<ShopOrderInfo> mSavePhotoAlbumCallback = new THDataCallback<ShopOrderInfo>() {
        @Override
        public void dataLoadSuccess(int requestId, ShopOrderInfo data) {
            hideProgressDialog();
            // If the helper is gone, the callback only closes the dialog.
            if(mDataHelper == null)
                return;
            mDataHelper.setOrderInfo(data);
            mDataHelper.resetEditState();

            String babyId = mDataHelper.getBabyId();
            if(!TextUtils.isEmpty(babyId))
                Global.removeLastPhotoAlbumData(babyId, mDataHelper.getType());

            backToPreview();
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            // On failure the user stays on this screen with the edits still in place.
            hideProgressDialog();
            THToast.show(R.string.saveDraftFail);
        }
    };

    /**
     * Passes the current page, the edited-page flags and the type, and forwards from_shelf
     * unchanged. finish() removes this screen, so back from the preview does not return to it.
     */
    private void backToPreview() {
        Intent intent = new Intent(PhotoAlbumEditActivity.this, PhotoAlbumPreviewActivity.class);
        intent.putExtra("from_edit_activity", true);
        intent.putExtra("page", mViewPager.getCurrentItem());

        intent.putExtra("edited_pages", mEditedPages);
        intent.putExtra("type", mDataHelper.getType());
        intent.putExtra("from_shelf", getIntent().getBooleanExtra("from_shelf", false));

        startActivity(intent);
        finish();
    }

    @Override
    public void onInsertClicked(String content) {
        // Content is appended only if the text does not already contain it, and the cursor moves
        // to the end. For example, "Hi" plus "Park" becomes "HiPark", and a second tap on "Park"
        // changes nothing.
        String text = mEditText.getText().toString();
        if (!text.contains(content)) {
            text += content;
            mEditText.setText(text);
            mEditText.setSelection(text.length());
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Refreshes the format list and buttons once the window is attached. Passing false skips
        // the text-length toast.
        super.onAttachedToWindow();

        refreshFormatList(false);
        refreshButton();
    }

    private void initViews() {
        mFormatRecyclerView = (RecyclerView) findViewById(R.id.format_list);
        // This layout manager centres the format items vertically when they don't fill the list,
        // by padding the first child's top margin.
        mFormatRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onItemsChanged(RecyclerView recyclerView) {
                if (getChildCount() > 0) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getChildAt(0).getLayoutParams();
                    // Resets the top margin to match the bottom margin, so the padding from an
                    // earlier pass is not added twice.
                    lp.topMargin = lp.bottomMargin; //restore original value
                    // For example, 3 items of height 100 with margins of 10 give (100+10+10)*3 =
                    // 360. In a 600-pixel list, the first top margin then becomes 10 + (600-360)/2
                    // = 130.
                    int contentHeight = (lp.height + lp.topMargin + lp.bottomMargin) * recyclerView.getAdapter().getItemCount();
                    if (contentHeight < this.getHeight()) {
                        lp.topMargin = lp.topMargin + (this.getHeight() - contentHeight) / 2;
                    }
                }
            }
        });
        mFormatAdapter = new PhotoAlbumFormatListAdapter(this, 1, mDataHelper.getType());
        mFormatRecyclerView.setAdapter(mFormatAdapter);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new AlbumFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Opens at the page passed in the intent, or page 0 if none is given.
        mViewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
        mBtnAddPhoto = findViewById(R.id.add_photo);
        mBtnEditText = findViewById(R.id.edit_text);
        mBtnDone = findViewById(R.id.done);
        mDragToDelete = findViewById(R.id.drag_to_delete);
        mDelete = (ImageView) findViewById(R.id.delete);
        mEditTextDone = findViewById(R.id.edit_text_done);
        mEditTextCancle = findViewById(R.id.edit_text_cancel);
        mEditorLayout = findViewById(R.id.edit_text_layout);
        mEditText = (EditText) findViewById(R.id.text_editor);
        mEditorHint = (TextView) findViewById(R.id.text_editor_hint);
        mEditorCounter = (TextView) findViewById(R.id.text_editor_counter);
        mEditorStoryListLayout = findViewById(R.id.edit_text_story_list_layout);
        RecyclerView storyList = (RecyclerView) findViewById(R.id.edit_text_story_list);
        storyList.setLayoutManager(new LinearLayoutManager(this));
        mEditorStoryListAdapter = new PhotoAlbumEditorStoryListAdapter(mDataHelper.babyId(), this);
        storyList.setAdapter(mEditorStoryListAdapter);

        mEditGuide = (findViewById(R.id.edit_guide));
        mEditTextGuide = findViewById(R.id.edit_text_guide);
    }

    private void setupListener() {
        mBtnAddPhoto.setOnClickListener(this);
        mBtnEditText.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);
        mEditTextDone.setOnClickListener(this);
        mEditTextCancle.setOnClickListener(this);
        mEditGuide.setOnClickListener(this);
        findViewById(R.id.guide_done).setOnClickListener(this);
        mEditTextGuide.setOnClickListener(this);

        mFormatRecyclerView.addOnItemTouchListener(mOnRecyclerViewItemClickListener);
        // Switching pages rebuilds the format list and buttons for the new page. It also toasts if
        // that page's stored text is longer than its format allows.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshFormatList(true);
                refreshButton();
            }
        });

        //show add photo dialog automatically
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on the first layout makes it run only once. If the opening
                // page has no photos, the gallery opens straight away.
                mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (mDataHelper.photosOfPage(mViewPager.getCurrentItem()).size() == 0) {
                    addPhoto();
                }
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
                // The counter shows length/limit and turns red and bold past the limit. For
                // example, 25 characters with a limit of 20 shows "25/20" in red.
                if (s.length() > mTextMaxLength) {
                    mEditorCounter.setTextColor(getResources().getColor(R.color.th_red));
                    mEditorCounter.setTypeface(null, Typeface.BOLD);
                } else {
                    mEditorCounter.setTextColor(getResources().getColor(R.color.soltefen_txt_darkGray));
                    mEditorCounter.setTypeface(null, Typeface.NORMAL);
                }
                mEditorCounter.setText(s.length() + "/" + mTextMaxLength);
            }
        });
    }

    private void setupAnimator() {
        // Animates the format list's top edge from one screen width above its position down to 0.
        mShowFormatAnimator = ValueAnimator.ofInt(-DeviceUtils.screenWPixels, 0);
        mShowFormatAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mShowFormatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int top = (int) animation.getAnimatedValue();
                // The first frame carries the start value, so the list is made visible just as it
                // begins sliding in.
                if (top == -DeviceUtils.screenWPixels) {
                    mFormatRecyclerView.setVisibility(View.VISIBLE);
                }
                mFormatRecyclerView.setTop(top);
            }
        });
    }

    public void addPhoto() {
        // Each page holds at most 3 photos, and the gallery is limited to the free slots. With 1
        // photo already on the page, it allows 1 to 2 picks.
        int count = mDataHelper.photosOfPage(mViewPager.getCurrentItem()).size();
        if (count < 3) {
            Intent intent = new Intent(this, OnlineGalleryActivity.class);
            intent.putExtra("baby_id", mDataHelper.babyId());
            intent.putExtra("min_image_number", 1);
            intent.putExtra("max_image_number", 3 - count);
            intent.putExtra("show_local_gallery", false);
            intent.putExtra("max_count_hint_string", getString(R.string.online_gallery_max_count_hint));
            intent.putExtra("online_gallery_last_day", mOnlineGalleryScrollDay);
            // Passes the photo ids already selected, plus the last viewed day, on to the gallery.
            intent.putStringArrayListExtra("online_gallery_selected_photo_ids", mDataHelper.getSelectedPhotoIDs());

            startActivityForResult(intent, REQUEST_CODE_ADD_PHOTOS);
        } else {
            // A full page shows a toast instead of opening the gallery.
            showPinkToast(R.string.photo_album_hint_8);
        }
    }

    public void dragStart() {
        // Gives a 100 ms vibration, shows the delete target and hides the format list. Drag events
        // over the delete icon go to the current fragment, which serves as its drag listener.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        mDragToDelete.setVisibility(View.VISIBLE);
        mFormatRecyclerView.setVisibility(View.INVISIBLE);
        PhotoAlbumEditFragment fragment = getFragment(mViewPager.getCurrentItem());
        mDelete.setOnDragListener(fragment);
    }

    public void dragEnd(boolean priorityChanged) {
        // Detaches the fragment from the delete icon and restores the normal icon and layout.
        mDelete.setOnDragListener(null);
        mDragToDelete.setVisibility(View.INVISIBLE);
        mFormatRecyclerView.setVisibility(View.VISIBLE);
        mDelete.setBackgroundResource(R.drawable.bg_photo_album_delete_normal);

        // The format list and buttons are rebuilt only when the drag changed photo priority. The
        // page is marked edited either way.
        if (priorityChanged) {
            refreshFormatList(true);
            refreshButton();
        }

        markCurrentPageAsEdited();
    }

    public int getOnlineGalleryScrollDay() {
        return mOnlineGalleryScrollDay;
    }

    public void setOnlineGalleryScrollDay(int day) {
        mOnlineGalleryScrollDay = day;
    }



    private final RecyclerView.OnItemTouchListener mOnRecyclerViewItemClickListener = new RecyclerView.OnItemTouchListener() {
        //将此监听设为成员变量，以保证在每次onInterceptTouchEvent被执行的过程中使用同一个mDetector
        private final GestureDetector mDetector = new GestureDetector(SolteFenApplication.getInstance(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                //抬起即视为点击
                return true;
            }

        });

        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            //仅做点击后修改mCurrentItem并重新加载的工作。点击本身交给android处理
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event is fed to the detector, but it reports true only on a single tap-up over
            // a child. That tap selects the format at that position.
            if (childView != null && mDetector.onTouchEvent(e)) {
                //在此子项目被点击了
                int position = rv.getChildPosition(childView);
                mFormatAdapter.setCurrentItem(position);
                mFormatAdapter.notifyDataSetChanged();

                mFormatRecyclerView.smoothScrollToPosition(position);

                // The format type set in refreshFormatList (the page's photo count) and the tapped
                // position together select the page's new format. The page is then redrawn with
                // it.
                int photoCount = mFormatAdapter.getFormatType();
                mDataHelper.setFormat(mViewPager.getCurrentItem(), photoCount, position);
                PhotoAlbumEditFragment fragment = getFragment(mViewPager.getCurrentItem());
                fragment.refresh();

                markCurrentPageAsEdited();

                // Returning true intercepts the gesture, so its later events go to the empty
                // onTouchEvent below.
                return true;
            }
            return false;
        }

        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    public void markCurrentPageAsEdited() {
        // Relies on the pager's page count equalling the array length.
        mEditedPages[mViewPager.getCurrentItem()] = true;
    }

    private void refreshFormatList(boolean selectAsUsual) {
        // Photos of the page that are null count as zero.
        int count = mDataHelper.photosOfPage(mViewPager.getCurrentItem()) != null ? mDataHelper.photosOfPage(mViewPager.getCurrentItem()).size() : 0;
        // An empty page shows the 3-photo formats. For example, 2 photos give the 2-photo list,
        // and 0 photos give the 3-photo list.
        if (count == 0) {
            count = 3;
        }
        mFormatAdapter.setFormatType(count);
        // The highlighted entry is the page's current format, looked up by its index among the
        // formats of this album type.
        int newPriority = PhotoAlbumFormatInfo.indexOfFormat(mDataHelper.formatOfPage(mViewPager.getCurrentItem()), mDataHelper.getType());

        mFormatAdapter.setCurrentItem(newPriority);
        mFormatAdapter.notifyDataSetChanged();
        // When true, it also toasts if the page's text is longer than the selected format allows.
        if (selectAsUsual) {
            checkTextLength();
        }
    }

    private void refreshButton() {
        int count = mDataHelper.photosOfPage(mViewPager.getCurrentItem()) != null ? mDataHelper.photosOfPage(mViewPager.getCurrentItem()).size() : 0;
        // A full page only dims the add button to half alpha. It stays clickable, and addPhoto
        // then shows the full-page toast.
        if (count == 3) {
            mBtnAddPhoto.setAlpha(0.5f);
        } else {
            mBtnAddPhoto.setAlpha(1f);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBtnAddPhoto.getLayoutParams();
        // An empty page hides the edit-text button and drops the add button to 30dp from the
        // bottom. Otherwise it sits at 111dp, above the edit-text button.
        if (count == 0) {
            mBtnEditText.setVisibility(View.INVISIBLE);
            lp.bottomMargin = DeviceUtils.dpToPx(30);
        } else {
            mBtnEditText.setVisibility(View.VISIBLE);
            lp.bottomMargin = DeviceUtils.dpToPx(111);
        }
        // requestLayout applies the changed margin.
        mBtnAddPhoto.requestLayout();
    }

    public void editTextStart() {
        // The text guide appears every time the editor opens, and it is hidden again by tapping
        // it.
        mEditTextGuide.setVisibility(View.VISIBLE);

        PhotoAlbumFormatInfo formatInfo = mDataHelper.formatInfoOfPage(mViewPager.getCurrentItem());
        mEditorHint.setText(getString(R.string.photo_album_editor_hint_1, formatInfo.text.length));
        // The limit comes from the page's format, and the hint shows the same number.
        mTextMaxLength = formatInfo.text.length;
        String text = mDataHelper.textOfPage(mViewPager.getCurrentItem());
        mEditText.setText(text);
        // A page with no text leaves the cursor alone, since there is nothing to move it past.
        if (text != null) {
            mEditText.setSelection(text.length());
        }
        // The story list is filled with this page's photos. Its height is then fitted to the
        // number of items.
        mEditorStoryListAdapter.setPhotos(mDataHelper.photosOfPage(mViewPager.getCurrentItem()));
        resizeStoryListHeight();
        mEditorLayout.setVisibility(View.VISIBLE);
        mIsEditMode = true;
    }

    private void resizeStoryListHeight() {
        if (mEditorStoryListAdapter.getItemCount() == 0) {
            // With no stories, the list is hidden and the editor shows a different hint.
            mEditorStoryListLayout.setVisibility(View.GONE);
            mEditText.setHint(R.string.photo_album_editor_hint_4);
        } else {
            // The list is 184dp for 3 or more items and 50dp shorter for each missing one. For
            // example, 1 item gives 184 - 2*50 = 84dp.
            int defaultHeight = DeviceUtils.dpToPx(184);
            if (mEditorStoryListAdapter.getItemCount() < 3) {
                defaultHeight -= (3 - mEditorStoryListAdapter.getItemCount()) * DeviceUtils.dpToPx(50);
            }
            mEditorStoryListLayout.getLayoutParams().height = defaultHeight;
            mEditorStoryListLayout.setVisibility(View.VISIBLE);
            mEditText.setHint(R.string.photo_album_editor_hint_3);
        }
    }

    private void editTextEnd(boolean doneType) {
        // True commits the text, with every newline turned into a space ("a\nb" becomes "a b").
        // False throws the edit away. Both paths close the overlay and the keyboard and leave edit
        // mode.
        if (doneType) {
            PhotoAlbumEditFragment fragment = getFragment(mViewPager.getCurrentItem());
            String text = mEditText.getText().toString();
            text = text.replace('\n', ' ');
            mDataHelper.setText(mViewPager.getCurrentItem(), text);
            fragment.refresh();

            markCurrentPageAsEdited();
        }
        mEditorLayout.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mIsEditMode = false;
    }

    private boolean checkTextLength() {
        // Checks the stored text of the current page, not the editor contents, against that page's
        // format limit. Null text counts as length 0.
        String text = mDataHelper.textOfPage(mViewPager.getCurrentItem());
        int length = text != null ? text.length() : 0;
        if (length > mDataHelper.formatInfoOfPage(mViewPager.getCurrentItem()).text.length) {
            showPinkToast(R.string.photo_album_toast_text_length);
            return false;
        }
        return true;
    }

    private void showPinkToast(int resId) {
        // A custom toast from its own layout, placed 150dp above the bottom of the screen.
        View view = getLayoutInflater().inflate(R.layout.photo_album_toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
        ((TextView) view.findViewById(R.id.toast_text)).setText(resId);
        Toast toast = new Toast(PhotoAlbumEditActivity.this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(150));
        toast.show();
    }

    /**
     * Builds one PhotoAlbumEditFragment per editable page, keyed by position. As a
     * FragmentStatePagerAdapter, it can destroy pages that are off screen and rebuild them later.
     */
    private static class AlbumFragmentAdapter extends FragmentStatePagerAdapter {
        public AlbumFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoAlbumEditFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PhotoAlbumDataHelper.EDITABLE_PAGE_COUNT;
        }
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for that position, or creates
     * one through getItem. Every caller therefore works on the page the pager is showing.
     */
    @SuppressWarnings("ConstantConditions")
    private PhotoAlbumEditFragment getFragment(int position) {
        return (PhotoAlbumEditFragment) mPagerAdapter.instantiateItem(mViewPager, position);
    }
}
