/*
 * Renders one tag cell in a two-column grid. A tag flagged "footprint_map" becomes a map card with
 * its latest value; any other tag becomes a cover card with photo and video counts. Cover cards
 * with two or more covers start a cycle: after a delay the next cover is fetched on a new thread,
 * faded in over mFakeIV on the main thread, then showNextPhoto copies it into mIV and schedules
 * the next one. The tag id stored on mFakeIV, together with isAniming and isViewRecycled, stops
 * callbacks from an earlier binding from changing a reused holder. Clicking opens the map screen
 * or the tag detail screen.
 */
package com.seltanex.soltefen.views.ImageTag.taglist.view;

import android.animation.Animator;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.pig2019.map.THSimpleMapActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NTagListTagVH extends RecyclerView.ViewHolder {
    @BindView(R.id.n_tag_list_tag_item_iv)
    ImageView mIV;
    @BindView(R.id.n_tag_list_tag_item_iv2)
    ImageView mFakeIV;
    @BindView(R.id.n_tag_list_tag_item_mask)
    View mask;
    @BindView(R.id.n_tag_list_tag_item_title)
    TextView title;
    @BindView(R.id.n_tag_list_tag_item_subtitle)
    TextView subTitle;
    @BindView(R.id.n_tag_list_tag_item_photo_tv)
    TextView photoTV;
    @BindView(R.id.n_tag_list_tag_item_video_tv)
    TextView videoTV;
    @BindView(R.id.n_tag_list_tag_item_map_mask)
    View mapMask;
    @BindView(R.id.n_tag_list_header_map_mask)
    ImageView emptyMapMask;
    @BindView(R.id.n_tag_list_header_map_count)
    TextView mapCountTV;
    @BindView(R.id.n_tag_list_tag_item_root)
    ViewGroup mRoot;

    NTagServerBean mData;
    int mPosition;

    /**
     * Index of the next cover to show. It starts at 1 because bindData already shows covers[0],
     * keeps growing, is reduced modulo covers.length when used, and is not reset by bindData.
     */
    private int autoPlayCoverIndex = 1;
    /**
     * Set by viewRecycled and cleared by bindData; only autoPlayCover reads it, to avoid starting
     * a new cycle.
     */
    private boolean isViewRecycled = false;

    public NTagListTagVH(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        // Square cell size is screen width minus 32dp and 10dp, halved with integer division. For
        // example, a 1080px screen at 3x density gives (1080 - 96 - 30) / 2 = 477px.
        int width = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32) - DeviceUtils.dpToPx(10)) / 2;
        int height = width;
        ViewHelper.resetLayoutParams(mRoot).setHeight(height).setWidth(width).requestLayout();
    }

    public void bindData(int index, NTagServerBean data) {
        // When a different bean is bound during a fade, the listener is removed before cancel.
        // This keeps the cancelled fade from calling showNextPhoto for the old item.
        if(mData != data && isAniming) {
            isAniming = false;
            mFakeIV.animate().setListener(null).cancel();
            mFakeIV.setVisibility(View.GONE);
        }

        mPosition = index;
        mData = data;

        title.setText(data.tag_name);
        subTitle.setText(Global.getString(R.string.res_num, data.pictures_count, data.videos_count));
        // The id on mFakeIV is the token that pending callbacks compare with the id they captured;
        // any mismatch makes them do nothing.
        mFakeIV.setTag(R.id.item_view_tag_a, mData.id);
        isViewRecycled = false;

        // The map branch hides the counters and never calls autoPlayCover; refreshMapData sets the
        // subtitle, image and count.
        if("footprint_map".equals(data.tag_flag)) {
            mapMask.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
            photoTV.setVisibility(View.GONE);
            videoTV.setVisibility(View.GONE);
            refreshMapData(data);
        } else {
            // Clears any map mask left on this holder by an earlier footprint binding.
            emptyMapMask.setImageBitmap(null);
            mFakeIV.setTag(R.id.item_view_tag_a, mData.id);
            // The first cover is shown only when it is present and non-empty; otherwise the image
            // is cleared and its mask hidden.
            if(data.covers != null && data.covers.length >= 1 && !TextUtils.isEmpty(data.covers[0])) {
                ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(data.covers[0], ImageLoaderHelper.IMG_WIDTH_SMALL), mIV);
                mask.setVisibility(View.VISIBLE);
            } else {
                mIV.setImageBitmap(null);
                mask.setVisibility(View.GONE);
            }

            // Ordinary tags show no subtitle, so the res_num text set above is replaced and the
            // counts appear in photoTV and videoTV instead.
            subTitle.setText(null);
            mapMask.setVisibility(View.GONE);
            mapCountTV.setVisibility(View.GONE);
            // For example, 5 pictures shows "x 5"; a count of 0 hides the label.
            if(data.pictures_count > 0) {
                photoTV.setText("x " + data.pictures_count);
                photoTV.setVisibility(View.VISIBLE);
            } else {
                photoTV.setVisibility(View.GONE);
            }
            if(data.videos_count > 0) {
                videoTV.setText("x " + data.videos_count);
                videoTV.setVisibility(View.VISIBLE);
            } else {
                videoTV.setVisibility(View.GONE);
            }

            autoPlayCover();
        }
    }

    /**
     * True from the moment a cycle is scheduled until showNextPhoto completes or bindData cancels
     * it for a different bean; while true, no second cycle starts.
     */
    private boolean isAniming = false;

    private void autoPlayCover() {
        if(isViewRecycled)
            return;

        if(isAniming)
            return;

        // At least two covers are needed to alternate; a tag with one cover keeps its static
        // image.
        if(mData == null || mData.id == null || mData.covers == null || mData.covers.length < 2)
            return;

        if(null == mFakeIV.getTag(R.id.item_view_tag_a) || mFakeIV.getTag(R.id.item_view_tag_a).equals(mData.id)) {

            isAniming = true;

            // The delay staggers cells: (position mod 6) * 2 + 3 + ((index - 1) mod 3) seconds.
            // Position 7 with index 1 gives 2 + 3 + 0 = 5s, and index 2 gives 6s; the range is 3
            // to 15s.
            int baseDelaySeconds = mPosition % 6 * 2;
            baseDelaySeconds += 3;
            baseDelaySeconds += (autoPlayCoverIndex - 1) % 3;
            Single.just(mData.id)
                    .map(new Func1<String, Pair<String, String>>() {
                        @Override
                        public Pair<String, String> call(String baseTag) {
                            // The cover index wraps: with 3 covers, index 4 picks covers[1]. This
                            // map step and the bitmap fetch run on the new thread before the delay
                            // starts.
                            String resImg = mData.covers[autoPlayCoverIndex % mData.covers.length];

                            //加载到内存
                            ImageLoaderHelper.getInstance().syncGetBmp(ImageLoaderHelper.getFullUrlFromWith(resImg, ImageLoaderHelper.IMG_WIDTH_SMALL));

                            // The pair carries the id captured when the cycle was scheduled and
                            // the chosen cover, so onNext can tell whether the holder was rebound
                            // meanwhile.
                            return new Pair<>(baseTag, resImg);
                        }
                    })
                    .delay(baseDelaySeconds, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Pair<String, String>>() {
                        @Override
                        public void onNext(Pair<String, String> tagWith) {
                            // onNext returns early if the captured id no longer matches the token,
                            // the bean or its id is gone, or the x position in the window reads 0.
                            // An early return leaves isAniming true, so this holder starts no new
                            // cycle until bindData resets it for a different bean.
                            int[] newLocation = new int[2];
                            mFakeIV.getLocationInWindow(newLocation);
                            if(TextUtils.isEmpty(tagWith.first) || TextUtils.isEmpty(tagWith.second) ||
                                    newLocation[0] == 0 || mData == null || mData.id == null ||
                                    !tagWith.first.equals(mFakeIV.getTag(R.id.item_view_tag_a)))
                                return;

                            int[] newLocationOnScreen = new int[2];
                            mFakeIV.getLocationOnScreen(newLocationOnScreen);
                            // It also returns early when the view's left edge lies beyond either
                            // horizontal screen edge.
                            if(newLocationOnScreen[0] < 0 || newLocationOnScreen[0] > DeviceUtils.screenWPixels)
                                return;

                            // The overlay fades in from transparent over 2000 to 2999 ms. The
                            // previous listener is cleared first, so only the end of this fade
                            // calls showNextPhoto.
                            mFakeIV.setAlpha(0);
                            mFakeIV.setVisibility(View.VISIBLE);
                            mFakeIV.clearAnimation();
                            ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(tagWith.second, ImageLoaderHelper.IMG_WIDTH_SMALL), mFakeIV);
                            mFakeIV.animate().setListener(null);
                            mFakeIV.animate()
                                    .alpha(1)
                                    .setDuration(2000 + (new Random().nextInt(1000)))
                                    .setListener(new THAnimatorListener(){
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);

                                            showNextPhoto(tagWith);
                                        }
                                    })
                                    .start();
                        }
                    });
        }

    }

    /**
     * After the fade ends, this rechecks the token, moves the new cover into mIV, hides the
     * overlay, advances the index, clears isAniming and schedules the next cycle. If the check
     * fails, isAniming stays true.
     */
    private void showNextPhoto(Pair<String, String> tagWith) {
        mFakeIV.animate().setListener(null);

        if(TextUtils.isEmpty(tagWith.first) || TextUtils.isEmpty(tagWith.second) ||
                mData == null || mData.id == null ||
                !tagWith.first.equals(mFakeIV.getTag(R.id.item_view_tag_a)))
            return;

        // mIV receives the new cover before the overlay is hidden, so the cell keeps showing the
        // new image.
        ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(tagWith.second, ImageLoaderHelper.IMG_WIDTH_SMALL), mIV);
        mFakeIV.setVisibility(View.GONE);
        mFakeIV.clearAnimation();
        autoPlayCoverIndex++;
        isAniming = false;

        autoPlayCover();
    }

    /**
     * An empty map card is shown when the bean is null, its latest value is empty, or
     * moments_count is 0 or less. Otherwise the subtitle shows the prettified latest time,
     * covers[0] is loaded as given without getFullUrlFromWith, and the latest value appears as the
     * count.
     */
    private void refreshMapData(NTagServerBean data) {
        if(null == data || TextUtils.isEmpty(data.getLatestDataValue()) || data.moments_count <= 0) {
            subTitle.setText(R.string.no_map_footprint);
            mIV.setImageResource(R.drawable.map_tag_empty_bg);
            emptyMapMask.setImageResource(R.drawable.map_tag_empty_mask);
            mapCountTV.setVisibility(View.GONE);
        } else {
            // getLatestDataTime is treated as epoch milliseconds by the Date constructor.
            subTitle.setText(Global.getString(R.string.tag_update_from, DateHelper.prettifyDate(new Date(data.getLatestDataTime()))));
            if(data.covers != null && data.covers.length >= 1 && !TextUtils.isEmpty(data.covers[0])) {
                ImageLoaderHelper.getInstance().show(data.covers[0], mIV);
                emptyMapMask.setImageBitmap(null);
            } else {
                mIV.setImageResource(R.drawable.map_tag_empty_bg);
                emptyMapMask.setImageResource(R.drawable.footprint_moment_cluster);
            }
            mapCountTV.setText(data.getLatestDataValue());
            mapCountTV.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.n_tag_list_tag_item_root)
    void clickItem(View view) {
        // A baby id of -1 makes the card ignore clicks entirely.
        if(mData.l_babyId == -1)
            return;

        // The rapid-click check comes before the network check; when the network is off, a toast
        // is shown and nothing opens.
        if(AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        // The map tag opens the map for the member linked to the baby id. Other tags open the
        // detail screen, which receives the tag name only for recommended tags.
        if("footprint_map".equals(mData.tag_flag)) {
            THSimpleMapActivity.launchActivityByUserId(view.getContext(), MemberProvider.getInstance().getMemberIdByBabyId(mData.l_babyId));
        } else {
            NTagDetailActivity.launchActivity(view.getContext(), new NTagDetailActivity.EnterBean(mData.id, mData.l_babyId)
                    .setRecommendTag(mData.isRecommendTag()?mData.tag_name:null));
        }
    }

    /**
     * Only autoPlayCover reads this flag, so a callback that is already scheduled still runs and
     * is stopped only by its own token checks.
     */
    public void viewRecycled() {
        isViewRecycled = true;
    }
}
