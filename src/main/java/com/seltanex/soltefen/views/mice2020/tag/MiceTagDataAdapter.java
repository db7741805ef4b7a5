/*
 * Feeds a RecyclerView with one row per tag plus a trailing footer row. Each tag row is filled in
 * one of two forms: a footprint map card, or a normal tag card with cover images. setData replaces
 * the list and redraws everything. setCityData stores a separate list of city tags that only the
 * row at position 0 copies into its holder, and setIsLoading refreshes only the footer. Each VH
 * picks its form in bindData and loads images through ImageLoaderHelper. For normal cards it also
 * starts a repeating cross-fade of covers that stops when the card leaves the screen or is
 * rebound.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.pig2019.map.THSimpleMapActivity;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MiceTagDataAdapter extends RecyclerView.Adapter {

    /**
     * Tag rows in display order. getItemCount treats null as empty.
     */
    public List<NTagServerBean> mData;
    /**
     * Handed to the holder at position 0 each time that row binds. It stays null until setCityData
     * is called.
     */
    public List<NTagServerBean> mCityData;

    // 上拉加载更多
    private boolean isLoading = true;

    /**
     * Redraws every row, including the footer, because the row count follows the list size.
     */
    public void setData(List<NTagServerBean> data){
        mData = data;
        isLoading = false;
        notifyDataSetChanged();
    }

    /**
     * Only row 0 reads city tags, so only that row is redrawn.
     */
    public void setCityData(List<NTagServerBean> data){
        this.mCityData = data;
        notifyItemChanged(0);
    }

    /**
     * The footer is the last position, getItemCount() - 1, so only it is refreshed.
     */
    public void setIsLoading(boolean isLoading){
        this.isLoading = isLoading;
        notifyItemChanged(getItemCount()-1);
    }

    /**
     * The last position is the footer (type 1) and every other position is a tag row (type 0).
     * With an empty or null list, position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == getItemCount() - 1)
            return 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 gets the tag item layout.
        if(viewType != 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mice_tag_detail_item, parent, false);
            return new VH(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_timeline_footer, parent, false);
        return new Pig2019AlbumTimelineAdapter.MemberTimelineFooterVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The check is by position, matching getItemViewType, so each cast below fits the holder
        // that was created for that type.
        if(position == getItemCount()-1){
            ((Pig2019AlbumTimelineAdapter.MemberTimelineFooterVH)holder).bindData(null);
        }else {
            // City tags are copied into the first tag row's holder before bindData, which reads
            // that copy when it sets up the city tag list.
            if(position == 0 && mCityData != null){
                ((VH)holder).setCityTags(mCityData);
            }
            ((VH)holder).bindData(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: 3 tags give 4 rows, and a null list gives 1.
        return (mData != null ? mData.size() : 0) + 1;
    }

    /**
     * Both layouts, the map card and the normal card, live in the same item view. bindData shows
     * one and hides the other.
     */
    public static class VH extends BaseViewHolder<NTagServerBean>{
        @BindView(R.id.ivMap)
        ImageView ivMap;
        @BindView(R.id.mice_tag_detail_item_map_null_view)
        View mapEmptyTips;
        @BindView(R.id.mice_tag_detail_item_iv)
        ImageView iv;
        @BindView(R.id.mice_tag_detail_item_animIv)
        ImageView animIv;
        @BindView(R.id.mice_tag_detail_item_tv)
        TextView tv1;
        @BindView(R.id.mice_tag_detail_item_tv2)
        TextView tv2;
        @BindView(R.id.mice_tag_detail_item_tv3)
        TextView tv3;
        @BindView(R.id.mice_tag_detail_item_normal_root)
        ViewGroup normalRoot;
        @BindView(R.id.mice_tag_detail_item_map_root)
        ViewGroup mapRoot;
        @BindView(R.id.mice_tag_detail_item_map_mask2)
        ImageView mapMas2;
        @BindView(R.id.mice_tag_detail_item_map_mask)
        ViewGroup photoMask;
        @BindView(R.id.mice_tag_detail_item_map_mask_iv)
        ImageView photoMaskIv;
        @BindView(R.id.mice_tag_detail_item_map_mask_tv)
        TextView photoMaskTv;
        @BindView(R.id.mice_tag_detail_item_map_permission_view)
        View permissionView;
        @BindView(R.id.mice_tag_detail_item_map_title_tv)
        TextView mapTitleTV;
        @BindView(R.id.RVCityTag)
        RecyclerView RVCityTag;

        /**
         * Created on the first map bind and given cityTags itself. Later refills of that list show
         * up after notifyDataSetChanged.
         */
        private CityTagAdapter cityTagAdapter;
        private final List<NTagServerBean> cityTags = new ArrayList<>();

        private final Context mContext;

        /**
         * Refills the existing list rather than replacing it. The list object passed to
         * cityTagAdapter.setData and to the city tags screen stays the same.
         */
        public void setCityTags(List<NTagServerBean> mCityData) {
            cityTags.clear();
            cityTags.addAll(mCityData);
        }

        public VH(View v) {
            super(v);
            mContext = v.getContext();
        }

        @Override
        public void bindData(NTagServerBean data) {
            super.bindData(data);
            // Stops any cover animation left from this holder's previous item before the views are
            // reused.
            cancelCoverAnim();
            if(data.isFootprintMap()) {
                mapTitleTV.setText(data.tag_name);

                // Clears the overlay so a recycled card does not keep the previous item's mask.
                // The branches below set it again only where needed.
                mapMas2.setImageBitmap(null);

                photoMask.setVisibility(View.GONE);
                THLatLng latLng ;
                // Zoom 10 when there is no latest moment, centred on the user's stored location or
                // on a fixed default coordinate. Zoom 15 when a latest moment exists.
                int mapLevel = 10;
                if(data.latest_moment == null){
                    if(UserProvider.getUser().lnglat == null){
                        latLng = new THLatLng(39.9,116.4);
                    }else {
                        latLng = new THLatLng(UserProvider.getUser().lnglat);
                    }
                }else {
                    mapLevel = 15;
                    // The centre sits 0.01 degrees south of the moment, so the moment appears
                    // above the middle of the image.
                    latLng = new THLatLng(data.latest_moment.lat - 0.01, data.latest_moment.lng);
                }
                // The point is converted to the map service's coordinates first, and the request
                // puts longitude before latitude.
                LatLng aLatLng = latLng.toAMap();
                String url = "https://restapi.amap.com/v3/staticmap?location=" + aLatLng.longitude + "," + aLatLng.latitude + "&zoom=" + mapLevel + "&size=1000*600&key=YOUR_AMAP_API_KEY";
                ImageLoaderHelper.getInstance().show(url, ivMap, R.color.grey_30, null);

                mapEmptyTips.setVisibility(View.GONE);

                // A card counts as filled only when there is a latest data value and at least one
                // moment. Otherwise it shows the empty tip and the empty mask, and the permission
                // prompt is hidden.
                if(!TextUtils.isEmpty(data.getLatestDataValue()) && data.moments_count > 0) {
                    String imgUrl = data.latest_moment != null ? data.latest_moment.picture_url : null;
                    // Without a moment picture, the cluster mask is drawn. With one, the photo
                    // mask shows the picture and its picture count instead.
                    if(TextUtils.isEmpty(imgUrl)){
                        mapMas2.setImageResource(R.drawable.footprint_moment_cluster);
                    }else{
                        photoMaskTv.setText(data.latest_moment != null ? data.latest_moment.pictures_count +"" : "0");
                        ImageLoaderHelper.getInstance().showV2(ImageLoaderHelper.getFullUrlFromWith(imgUrl, -1), ImageLoaderHelper.getFullUrlFromWith(imgUrl, ImageLoaderHelper.IMG_WIDTH_MIDDLE), ImageLoaderHelper.IMG_WIDTH_SMALL, photoMaskIv);
                        photoMask.setVisibility(View.VISIBLE);
                    }
                    // The permission prompt is hidden only when both fine and coarse location are
                    // granted.
                    boolean hasPermission = ContextCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                    permissionView.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
                }else{
                    mapEmptyTips.setVisibility(View.VISIBLE);
                    mapMas2.setImageResource(R.drawable.map_tag_empty_mask);
                    permissionView.setVisibility(View.GONE);
                }
                // The layout manager and adapter are set once per holder. Later binds only refresh
                // the shared list.
                if(cityTagAdapter == null){
                    cityTagAdapter = new CityTagAdapter();
                    cityTagAdapter.setData(cityTags);
                    RVCityTag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    RVCityTag.setAdapter(cityTagAdapter);
                }
                cityTagAdapter.notifyDataSetChanged();
                normalRoot.setVisibility(View.GONE);
                mapRoot.setVisibility(View.VISIBLE);
            }else{
                normalRoot.setVisibility(View.VISIBLE);
                mapRoot.setVisibility(View.GONE);

                tv1.setText(data.tag_name);
                // A day_count below 1 shows the empty text, exactly 1 shows the singular text, and
                // 2 or more shows the plural text with the count.
                if(data.day_count < 1)
                    tv2.setText(R.string.no_moments_yet);
                else if(data.day_count < 2)
                    tv2.setText(R.string.n_record);
                else
                    tv2.setText(Global.getString(R.string.n_records, data.day_count));
                // A missing tag or update time counts as 0, which hides the update line.
                long updateTime = (data.getTag() != null && data.getTag().updated_at != null ? data.getTag().updated_at.getTime() : 0);
                if(data.day_count > 0 && updateTime > 0) {
                    tv3.setText(Global.getString(R.string.tag_update_from2, DateHelper.prettifyDate(data.getTag().updated_at)));
                    tv3.setVisibility(View.VISIBLE);
                }else {
                    tv3.setVisibility(View.GONE);
                }

                // Only the first cover is shown at bind time. A null array, an empty array or an
                // empty first entry falls back to the default cover.
                if(data.covers != null && data.covers.length > 0 && !TextUtils.isEmpty(data.covers[0])){
                    ImageLoaderHelper.getInstance().showV2(ImageLoaderHelper.getFullUrlFromWith(data.covers[0], -1), ImageLoaderHelper.getFullUrlFromWith(data.covers[0], ImageLoaderHelper.IMG_WIDTH_MIDDLE), ImageLoaderHelper.IMG_WIDTH_SMALL, iv);
                }else{
                    iv.setImageResource(R.drawable.tag_default_cover);
                }
                // Cover cycling starts one second after binding, on the UI thread.
                ThreadHelper.postUIThreadDelayed(()->autoPlayCover(),1, TimeUnit.SECONDS);
            }
        }

        /**
         * Casts the item view's context to BaseActivityV2 and asks for both location permissions
         * at once.
         */
        @OnClick(R.id.mice_tag_detail_item_map_permission_view)
        void clickLocationPermission(View v){
            ((BaseActivityV2) v.getContext()).requestPermission(null,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION);
        }

        @OnClick(R.id.mice_tag_detail_item_map_bottom_desc_root)
        void clickCityTags(View v){
            // Passes this holder's own cityTags, which only the row that received setCityTags has
            // filled.
            CityTagsActivity.launchActivity(v.getContext(), cityTags);
        }

        @OnClick({R.id.mice_tag_detail_item_root, R.id.mice_tag_detail_item_map_root, R.id.mice_tag_detail_item_map_mask2, R.id.mice_tag_detail_item_map_mask})
        void clickRoot(View v){
            if(mData.l_babyId == -1)
                return;
            if(AntiShakeUtils.isInvalidClick(v))
                return;
            if(!NetworkUtils.isNetAvailable()){
                THToast.show(R.string.prompt_network_off);
                return;
            }
            if(mData.isFootprintMap())
                THSimpleMapActivity.launchActivityByUserId(v.getContext(), MemberProvider.getInstance().getMemberIdByBabyId(mData.l_babyId));
            else
                NTagDetailActivity.launchActivity(v.getContext(),
                        new NTagDetailActivity.EnterBean(mData.id, mData.l_babyId)
                        .setHasTagData(mData.day_count > 0)
                        .setRecommendTag(mData.isRecommendTag() ? mData.tag_name : null));
        }

        /**
         * The pending cover step, unsubscribed by cancelCoverAnim.
         */
        private Subscription coverAnim;
        /**
         * Counts cover steps. It starts at 1 so the first step shows covers[1], because bindData
         * already shows covers[0].
         */
        private int autoPlayCoverIndex = 1;
        /**
         * Resets iv fully (pending step, running fade, listener and alpha), so a rebind never
         * inherits a half-faded cover.
         */
        private void cancelCoverAnim(){
            if(coverAnim != null && !coverAnim.isUnsubscribed())
                coverAnim.unsubscribe();
            coverAnim = null;
            iv.animate().setListener(null);
            iv.animate().cancel();
            iv.setAlpha(1f);
        }

        // Cross-fades through the tag's covers while the item stays on screen
        private void autoPlayCover(){
            cancelCoverAnim();
            // Runs only when the item has at least two covers and iv lies strictly inside the
            // screen bounds. A card at x or y of 0 or off screen stops cycling until its next
            // bind.
            int[] location = new int[2];
            iv.getLocationOnScreen(location);
            if(mData.isFootprintMap() || mData == null || mData.covers == null || mData.covers.length < 2 || location[0] <= 0 || location[0] >= DeviceUtils.screenWPixels || location[1] <= 0 || location[1] >= DeviceUtils.screenHPixels)
                return;

            // Staggers rows and steps: 3 s, plus 2 s per (mPosition % 6), plus (autoPlayCoverIndex
            // - 1) % 3. Position 7 waits 3 + 2 + 0 = 5 s at step 1 and 6 s at step 2. The range is
            // 3 to 15 s.
            final int delay = 3 + (mPosition % 6) * 2 + (autoPlayCoverIndex - 1) % 3;

            // The id travels with the cover so the result can be matched against whatever item is
            // bound when it arrives.
            coverAnim = Single.just(mData.id).map(new Func1<String, Pair<String, String>>() {
                @Override
                public Pair<String, String> call(String id) {
                    // The next cover wraps around: with 3 covers, steps 1, 2, 3 and 4 pick covers
                    // 1, 2, 0 and 1. The bitmap is fetched synchronously on a new thread before
                    // the delay, so the fade does not wait on loading.
                    String realCover = mData.covers[autoPlayCoverIndex % mData.covers.length];
                    ImageLoaderHelper.getInstance().syncGetBmp(ImageLoaderHelper.getFullUrlFromWith(realCover, ImageLoaderHelper.IMG_WIDTH_MIDDLE));
                    return new Pair<>(id, realCover);
                }
            }).delay(delay, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Pair<String, String>>() {
                @Override
                public void onNext(Pair<String, String> data) {
                    // Rechecks on the main thread after the delay, since the holder may now show
                    // another item or be off screen.
                    int[] location = new int[2];
                    iv.getLocationInWindow(location);
                    if(mData.isFootprintMap() || mData == null || mData.covers == null || mData.covers.length < 2 || !data.first.equals(mData.id) || location[0] <= 0 || location[0] >= DeviceUtils.screenWPixels || location[1] <= 0 || location[1] >= DeviceUtils.screenHPixels)
                        return;
                    iv.setVisibility(View.VISIBLE);
                    // The next cover goes into animIv, and iv then fades to 0 over 2 to 3 seconds
                    // to reveal it.
                    ImageLoaderHelper.getInstance().showV2(null, ImageLoaderHelper.getFullUrlFromWith(data.second, ImageLoaderHelper.IMG_WIDTH_MIDDLE), ImageLoaderHelper.IMG_WIDTH_SMALL, animIv);
                    iv.animate().setListener(null);
                    iv.clearAnimation();
                    iv.animate().alpha(0f).setDuration(new Random().nextInt(1000) + 2000).setListener(new THAnimatorListener(){
                        @Override
                        public void onAnimationFinish(Animator animation) {
                            super.onAnimationFinish(animation);
                            // Uses the position measured when the fade began. The item id is
                            // checked again in case the holder was rebound during the fade.
                            if(mData.isFootprintMap() || mData == null || mData.covers == null || mData.covers.length < 2 || !data.first.equals(mData.id) || location[0] <= 0 || location[0] >= DeviceUtils.screenWPixels || location[1] <= 0 || location[1] >= DeviceUtils.screenHPixels)
                                return;
                            // iv takes the new cover and returns to full alpha. The index then
                            // advances and the next step is scheduled, which repeats until a check
                            // fails or cancelCoverAnim runs.
                            ImageLoaderHelper.getInstance().showV2(null, ImageLoaderHelper.getFullUrlFromWith(data.second, ImageLoaderHelper.IMG_WIDTH_MIDDLE), ImageLoaderHelper.IMG_WIDTH_SMALL, iv);
                            iv.setVisibility(View.VISIBLE);
                            iv.setAlpha(1f);
                            autoPlayCoverIndex++;
                            autoPlayCover();
                        }
                    }).start();

                }
            });
        }
    }

}
