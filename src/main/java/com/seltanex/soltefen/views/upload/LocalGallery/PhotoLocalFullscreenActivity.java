/*
 * Pages full screen through a media list that comes as a sticky EventBus EnterBean, not as Intent
 * extras, with one PhotoLocalFullscreenFragment per item. The working selection is a LinkedHashSet
 * seeded from the bean, so insertion order gives each picked item its badge number. toggleCurrent
 * changes the set, and refreshPage redraws the title, badge, done count and strip from it after
 * every page change or toggle. The shared-element enter is postponed and mapped to the current
 * fragment's view. On back, the selection and the exit item go out as events and a result before
 * the return transition.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.views.ImageTag.upload.ScrollPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.SelectNewlyPhotoEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.PhotoLocalFullscreeSelectedPhotosAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen pager over the gallery's media, opened from a grid cell. The top bar shows the page
 * and selects or unselects the current item; the bottom strip lists the selection. Leaving hands
 * the selection back to the grid (SelectNewlyPhotoEvent with grid positions), scrolls the grid to
 * the current item and returns it as "exitPosition" for the shared-element return.
 */
public class PhotoLocalFullscreenActivity extends BaseActivityV2 {

    /**
     * Request code that launchActivity passes to startActivityForResult, so the caller can match
     * the result.
     */
    public static final int REQUEST_CODE = 9200;

    ConstraintLayout clRootView;

    private ViewPager mVP;
    private View mTopBar;
    private View mBottomBar;
    private TextView mTitleTV;
    private TextView mSelectBtn;
    private TextView mDoneBtn;
    private PhotoLocalFullscreeSelectedPhotosAdapter mSelectedAdapter;
    private RecyclerView mSelectedRV;
    /**
     * Kept current by the pager's setPrimaryItem; its share element is the view that the
     * shared-element callback maps.
     */
    private PhotoLocalFullscreenFragment mCurrentFragment;

    private EnterBean mEnterBean;
    /**
     * A new set seeded from the bean's selection; the bean's own set is never changed here, and
     * the grid learns the outcome only from the events sent on back.
     */
    private LinkedHashSet<MediaEntity> mSelected;
    /**
     * Whether the bars are meant to be visible; toggleCurrent reveals the strip only while this is
     * true.
     */
    private boolean mBarShowing = true;
    /**
     * Set in onBackPressed just before the return transition, which switches onMapSharedElements
     * to the return case.
     */
    private boolean mIsFinishing;

    /**
     * Carries the launch data as a sticky event; position indexes allEntity, and maxSelectCount
     * caps the selection in toggleCurrent.
     */
    public static class EnterBean {
        final int position;
        final List<MediaEntity> allEntity;
        final LinkedHashSet<MediaEntity> selectData;
        final int maxSelectCount;

        EnterBean(int position, List<MediaEntity> allEntity, LinkedHashSet<MediaEntity> selectData, int maxSelectCount) {
            this.position = position;
            this.allEntity = allEntity;
            this.selectData = selectData;
            this.maxSelectCount = maxSelectCount;
        }
    }

    /**
     * position indexes allEntity; the pager enters from shareView under the transition name
     * shareName.
     */
    public static void launchActivity(AppCompatActivity activity, int position, ImageView shareView, String shareName,
                                      List<MediaEntity> allEntity, LinkedHashSet<MediaEntity> selectData, int maxSelectCount, String from) {
        // An out-of-range position opens nothing, since the pager and getItem would index past
        // allEntity.
        if (allEntity == null || position < 0 || position >= allEntity.size()) {
            return;
        }
        // Posted before the activity starts so that getIntentDataInActivityBase finds it;
        // postSticky replaces any earlier EnterBean, because sticky events are kept one per class.
        EventBus.getDefault().postSticky(new EnterBean(position, allEntity, selectData, maxSelectCount));
        Intent intent = new Intent(activity, PhotoLocalFullscreenActivity.class);
        intent.putExtra("from", from);
        // Without a view to share, the activity opens with no scene transition.
        Bundle options = shareView == null ? null
                : ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareView, shareName).toBundle();
        activity.startActivityForResult(intent, REQUEST_CODE, options);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle b) {
        // The bean stays, so a recreated screen (e.g. after rotation) reads it again; onDestroy
        // clears it once the screen finishes.
        mEnterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && mEnterBean != null) EventBus.getDefault().removeStickyEvent(mEnterBean);
    }

    @Override
    public int onCreateBase() {
        return R.layout.photo_local_fullscreen_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // Holds back the shared-element enter until a later start call, so that it can run once a
        // page's view exists.
        supportPostponeEnterTransition();
        hideActionBar();
        // Without a bean there is no media list, so the screen closes before any view is wired.
        if (mEnterBean == null) {
            finish();
            return;
        }
        mSelected = new LinkedHashSet<>();
        if (mEnterBean.selectData != null) {
            mSelected.addAll(mEnterBean.selectData);
        }

        mVP = findViewById(R.id.photo_local_fullscreen_vp);
        mTopBar = findViewById(R.id.photo_local_fullscreen_top_bar);
        mBottomBar = findViewById(R.id.photo_local_fullscreen_bottom_bar);
        mTitleTV = findViewById(R.id.photo_local_fullscreen_title);
        mSelectBtn = findViewById(R.id.photo_local_fullscreen_select);
        mDoneBtn = findViewById(R.id.photo_local_fullscreen_done);
        mSelectedRV = findViewById(R.id.photo_local_fullscreen_selected_rv);

        findViewById(R.id.photo_local_fullscreen_back).setOnClickListener(v -> onBackPressed());
        mDoneBtn.setOnClickListener(v -> onBackPressed());
        mSelectBtn.setOnClickListener(v -> toggleCurrent());

        mSelectedAdapter = new PhotoLocalFullscreeSelectedPhotosAdapter();
        mSelectedAdapter.setLocalData(mSelected);
        // Tapping a thumbnail jumps the pager straight to that media, so media.getPosition must be
        // an index into allEntity.
        mSelectedAdapter.setListener((media, moment) -> {
            if (media != null) {
                mVP.setCurrentItem(media.getPosition(), false);
            }
        });
        mSelectedRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSelectedRV.setAdapter(mSelectedAdapter);

        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // While no page view is available, the default mapping is left as it is.
                if (mCurrentFragment == null || mCurrentFragment.getShareElement() == null) {
                    return;
                }
                // Entering, the grid's name points at the first page; returning, the grid maps the
                // current item's path to its cell.
                String name = mIsFinishing ? current().getLocalPath() : names.isEmpty() ? null : names.get(0);
                // A null name, as on an enter that gave no names, leaves the mapping unchanged.
                if (name != null) {
                    names.clear();
                    sharedElements.clear();
                    names.add(name);
                    sharedElements.put(name, mCurrentFragment.getShareElement());
                }
            }
        });

        // FragmentStatePagerAdapter destroys the fragments of off-screen pages and keeps only
        // their saved state.
        mVP.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                MediaEntity entity = mEnterBean.allEntity.get(position);
                // Only the page opened from the grid gets true for the last argument, e.g.
                // entering at 5 of 20 passes true only for index 5.
                return PhotoLocalFullscreenFragment.newInstance(position, entity.getLocalPath(), entity.isVideo(),
                        position == mEnterBean.position);
            }

            @Override
            public int getCount() {
                return mEnterBean.allEntity.size();
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                // setPrimaryItem runs each time the shown page settles, so mCurrentFragment
                // follows the visible page.
                mCurrentFragment = (PhotoLocalFullscreenFragment) object;
            }
        });
        mVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshPage();
            }
        });
        // setCurrentItem reports no change when the item is already current, as for position 0, so
        // the page is also refreshed directly.
        mVP.setCurrentItem(mEnterBean.position, false);
        refreshPage();
    }

    @Override
    protected void loadDataOnCreate() {
    }

    private MediaEntity current() {
        return mEnterBean.allEntity.get(mVP.getCurrentItem());
    }

    private void refreshPage() {
        MediaEntity entity = current();
        // The page counter is one-based: the third of 12 items reads 3/12.
        mTitleTV.setText((mVP.getCurrentItem() + 1) + "/" + mEnterBean.allEntity.size());
        boolean selected = mSelected.contains(entity);
        mSelectBtn.setBackgroundResource(selected ? R.drawable.chk_selected : R.drawable.chk_unselect);
        // The badge is the item's rank in selection order. Copying the set to a list keeps
        // insertion order, so the second pick shows 2, and ranks shift down when an earlier pick
        // is removed.
        mSelectBtn.setText(selected ? String.valueOf(new ArrayList<>(mSelected).indexOf(entity) + 1) : "");
        // With three selected the done label is followed by " (3)"; with none it stands alone.
        mDoneBtn.setText(getString(R.string.done) + (mSelected.isEmpty() ? "" : " (" + mSelected.size() + ")"));
        // Hides the strip when nothing is selected but otherwise leaves it as it is, so a strip
        // hidden by hideControlBar stays hidden.
        mBottomBar.setVisibility(mSelected.isEmpty() ? View.GONE : mBottomBar.getVisibility());
        // Marks the current item in the strip; a negative index means it isn't selected, so the
        // strip doesn't scroll.
        int index = mSelectedAdapter.setCurrentSelectPath(entity.getLocalPath());
        if (index >= 0) {
            mSelectedRV.smoothScrollToPosition(index);
        }
    }

    private void toggleCurrent() {
        MediaEntity entity = current();
        if (mSelected.contains(entity)) {
            mSelected.remove(entity);
            mSelectedAdapter.removeLocalData(entity);
        } else if (mSelected.size() >= mEnterBean.maxSelectCount) {
            THToast.show(Global.getString(R.string.prompt_upload_photo_toomany_num, mEnterBean.maxSelectCount));
            return;
        } else {
            mSelected.add(entity);
            mSelectedAdapter.addLocalData(entity);
            // The strip is revealed only while the bars show, so a pick made with hidden bars
            // doesn't pop it up alone.
            if (mBarShowing) {
                mBottomBar.setVisibility(View.VISIBLE);
            }
        }
        refreshPage();
    }

    @Override
    public void onBackPressed() {
        // A screen that closed for lack of a bean falls back to the default back handling.
        if (mEnterBean == null) {
            super.onBackPressed();
            return;
        }
        // The grid applies the whole selection by its own positions, then scrolls to this item so
        // that the return transition finds its cell.
        List<Integer> positions = new ArrayList<>();
        for (MediaEntity entity : mSelected) {
            // getReadPosition supplies the positions sent to the grid, in selection order, while
            // the pager itself works by getPosition.
            positions.add(entity.getReadPosition());
        }
        EventBus.getDefault().post(new SelectNewlyPhotoEvent(positions));
        int exitPosition = current().getReadPosition();
        EventBus.getDefault().post(new ScrollPhotoGridEvent(exitPosition));
        Intent data = new Intent();
        data.putExtra("exitPosition", exitPosition);
        // The result is set before finishing so that it reaches the caller along with the return
        // transition.
        setResult(RESULT_OK, data);
        // Must be set before supportFinishAfterTransition, so that the return mapping uses the
        // current item's path.
        mIsFinishing = true;
        supportFinishAfterTransition();
    }

    public boolean isTopAndBottomBarShowing() {
        return mBarShowing;
    }

    public void hideControlBar(boolean anim) {
        mBarShowing = false;
        fade(mTopBar, false, anim);
        fade(mBottomBar, false, anim);
    }

    /**
     * The selection strip stays hidden on a video, whose own controls sit at the bottom, and while
     * nothing is selected.
     */
    public void showControlBar(boolean anim, boolean isVideo) {
        mBarShowing = true;
        fade(mTopBar, true, anim);
        fade(mBottomBar, !isVideo && !mSelected.isEmpty(), anim);
    }

    /**
     * Called as each page comes up: a video plays with the bars hidden, a photo shows them.
     */
    public void autoShowHide(boolean isVideo) {
        if (isVideo) {
            hideControlBar(true);
        } else {
            showControlBar(true, false);
        }
    }

    private void fade(View view, boolean show, boolean anim) {
        if (view == null) {
            return;
        }
        // Cancelling first keeps a running fade-out's end action from setting GONE after a later
        // show, since end actions don't run on cancel.
        view.animate().cancel();
        if (!anim) {
            // Without animation, alpha is reset to 1 so that a view earlier faded to 0 is visible
            // when next shown.
            view.setAlpha(1f);
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
            // A view that was faded out starts from alpha 0 and fades in over 200 ms.
            view.animate().alpha(1f).setDuration(200).start();
        } else {
            // GONE is set only once the fade ends, so the view keeps its place in the layout while
            // it fades.
            view.animate().alpha(0f).setDuration(200).withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }
}
