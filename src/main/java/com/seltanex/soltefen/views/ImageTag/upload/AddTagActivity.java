/*
 * Shows the moments or local photos picked for upload in a grouped list. It then either sends them
 * on to the normal upload settings screen or, when a tag was supplied, attaches them and their
 * captions to that tag. Input arrives as a sticky AddTagActivityEnterEvent that is removed on
 * entry. Local photos are first turned into moments on an io thread; setData then feeds
 * AddTagHelper's grouping into NewUploadWithTagAdapter, and freshNum refreshes the counts. The
 * moments list is shared state that the privacy, caption and tag steps edit in place. The activity
 * stays registered on EventBus from loadDataOnCreate until onDestroy, and finishes itself when the
 * list is empty or a FinishPhotoGridEvent arrives.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.upload.adapter.NewUploadWithTagAdapter;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadBaseModel;
import com.seltanex.soltefen.views.ImageTag.upload.event.AddTagActivityEnterEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ImageUploadInTagEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.widgets.PrivacySpinner;
import com.seltanex.soltefen.widgets.adapter.AdapterCrashLLM;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddTagActivity extends BaseActivityV2 {


    @BindView(R.id.num_tv)
    TextView numTv;

    @BindView(R.id.album_rv)
    RecyclerView albumRV;

    @BindView(R.id.upload_normal_btn)
    TextView uploadBtn;

    @BindView(R.id.tag_title_layout)
    ViewGroup  tagTitleLayout;
    @BindView(R.id.tv_tag_name)
    TextView tagNameTv;
    @BindView(R.id.iv_tag_icon)
    ImageView tagIconIv;

    @BindView(R.id.tag_layout)
    ViewGroup tagLayout;
    @BindView(R.id.add_tag_fake_privacy_spinner)
    TextView privacyTV;
    @BindView(R.id.privacy_spinner)
    PrivacySpinner permissionPS;//隐藏
    @BindView(R.id.tvLocationCount)
    TextView tvLocationCount;
    @BindView(R.id.add_tag_activity_bottom_menu_4_family_tree)
    ViewGroup mBottomMenu4FamilyTree;


    NewUploadWithTagAdapter mAdapter;
    AddTagHelper mHelper;
    LinearLayoutManager mLM;

    private TagEntity tagEntity;
    /**
     * -1 when the launcher did not put "baby_id" in the intent; the first launchActivity overload
     * never sets it.
     */
    private long babyId;
    private AddTagActivityEnterEvent mEnterBean;
    /**
     * Extras returned by a reentering activity, read once by the shared element callback and then
     * dropped.
     */
    private Bundle mReenterState;

    List<NMoment> moments;
    List<Baby> babies;
    List<MediaEntity> photos;
    List<IMember> members;

    /**
     * Privacy choice applied to every moment whose privacy was not edited individually. It is
     * created in initPrivacy only when a tag is present, and replaced by the result from
     * PigUploadPermissionActivity.
     */
    PigUploadPermissionActivity.EnterBean mPrivacyBean;

    /**
     * removeStickyEvent both reads and consumes the launch data, so a later launch cannot see
     * stale lists. If the event is missing, all the lists and tagEntity stay null and later steps
     * take their empty branches.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        babyId = getIntent().getLongExtra("baby_id", -1);
        mEnterBean = EventBus.getDefault().removeStickyEvent(AddTagActivityEnterEvent.class);
        if(mEnterBean != null){
            moments = mEnterBean.nMoments;
            babies = mEnterBean.babies;
            photos = mEnterBean.localPhotos;
            members = mEnterBean.members;
            tagEntity = mEnterBean.tagEntity;
        }
    }

    @Override
    protected void initActivityBaseView() {
        setNavBarTransparent();
        setTitle(R.string.edit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On return from a detail screen whose position changed, the shared element is
            // remapped to the image now visible. The list shows three images per row, offset by
            // one row. For example, currentPosition 7 gives row 7 / 3 + 1 = 3 and slot 7 % 3 = 1,
            // which is imageView2.
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (mReenterState != null) {
                        int startingPosition = mReenterState.getInt("start_position");
                        int currentPosition = mReenterState.getInt("current_position");
                        if (startingPosition != currentPosition) {
                            // Replace the mapping for the initial exiting view with the newly visible one
                            RecyclerView.LayoutManager layoutManager = albumRV.getLayoutManager();
                            View newSharedView = layoutManager.findViewByPosition(currentPosition / 3 + 1);
                            // Cleared before the lookup, so if that row is not laid out, no shared
                            // element animates instead of the wrong one.
                            sharedElements.clear();
                            if (newSharedView != null) {
                                int index = currentPosition;
                                View view0  = newSharedView.findViewById( R.id.imageView1);
                                View view1  = newSharedView.findViewById( R.id.imageView2);
                                View view2  = newSharedView.findViewById( R.id.imageView3);
                                ImageView imageView[] = new ImageView[]{(ImageView)view0,(ImageView)view1,(ImageView)view2};
                                ImageView imageView0 = imageView[index%3];
                                if (imageView0 != null) {
                                    sharedElements.put(imageView0.getTransitionName(),imageView0);
                                }
                            }
                        }
                        // Consumed here so a later, unrelated exit transition does not reuse old
                        // positions.
                        mReenterState = null;
                    }
                }
            });
        }
    }

    @Override
    protected void loadDataOnCreate() {

        mLM = new AdapterCrashLLM(this);
        albumRV.setItemAnimator(new DefaultItemAnimator());
        albumRV.setLayoutManager(mLM);
        mAdapter = new NewUploadWithTagAdapter(this,tagEntity);
        mAdapter.mUpladBabies = babies;
        albumRV.setAdapter(mAdapter);
        mHelper = new AddTagHelper(this);
        mBottomMenu4FamilyTree.setVisibility(View.VISIBLE);

        // Shows moments.size() when moments exist, otherwise photos.size(), and 0 when both are
        // null.
        numTv.setText(Global.getString(R.string.photos_count, moments == null && photos == null? 0 : (moments != null? moments.size() : photos.size())));

        // Local photos must become moments before the list can be built. The conversion does file
        // GPS reads, so it runs on the io thread, and the result is applied on the main thread.
        if(photos != null){
            showDataLoadProgressDialog();
            addRxTask(Single.just(photos).map(new Func1<List<MediaEntity>, List<NMoment>>() {
                @Override
                public List<NMoment> call(List<MediaEntity> entities) {
                    List<NMoment> localMoments = new ArrayList<>();
                    // Every new moment starts with the stored privacy string. An empty value or
                    // the text "null" falls back to "private".
                    String privacyString = SharedPreferenceProvider.getInstance().getUserSPString("PrivacySpinner_privacy", "private");
                    if(TextUtils.isEmpty(privacyString) || "null".equalsIgnoreCase(privacyString))
                        privacyString = "private";

                    for (MediaEntity entity : photos) {
                        // isQueryLocation marks an entity whose GPS data was already read, so a
                        // file is parsed at most once even if the same entities return here.
                        if (!entity.isQueryLocation) {
                            entity.isQueryLocation = true;
                            Lnglat lnglat = ViewHelper.getGPSInfoByFilePath(entity.getLocalPath());
                            if (lnglat != null) {
                                entity.setLatitude(lnglat.lat);
                                entity.setLongitude(lnglat.lng);
                            }
                        }
                        NMoment moment = NMoment.createByMediaEntity(entity);
                        moment.setPrivacy(privacyString);
                        localMoments.add(moment);

                        // Automatic tagging is only started for batches of fewer than 20 photos,
                        // one query per picture.
                        if(photos.size() < 20) {
                            asyncAutoAddTag(moment);
                        }
                    }
                    return localMoments;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                        @Override
                        public void onNext(List<NMoment> localMoments) {
                            moments = localMoments;
                            setData();
                            hideProgressDialog();
                        }
                    }));
        }else {
            setData();
        }

        // Registered only here and unregistered in onDestroy, which the EditMomentEvent and
        // FinishPhotoGridEvent handlers depend on.
        EventBus.getDefault().register(this);

        initTagLayout();
    }

    /**
     * Skips videos. A successful query adds the tags to the moment in place, and a failure leaves
     * the moment unchanged.
     */
    private void asyncAutoAddTag(NMoment moment) {
        if(moment != null && !moment.isVideo()) {
            AutoImgTagHelper.Companion.asyncQuery4Single(moment.local_res_path, new DataCallback<String>() {
                @Override
                public void dataLoadSuccess(String tags, Object... args) {
                    moment.addTag(AutoImgTagHelper.Companion.getTagEntityWithString(moment.baby_id, tags));
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            });
        }
    }

    /**
     * Rebuilds the adapter only when there is at least one moment. The more-than-one-day flag is
     * set when the helper's header data has more than one entry after grouping. freshNum runs in
     * every case, so an empty list also finishes the activity.
     */
    public void setData(){
        if(mHelper != null){
            if(moments != null && moments.size() > 0){
                List<UploadBaseModel> list = mHelper.getListData(moments);
                mAdapter.setMoreThanOneDay(mHelper.headerData.size() > 1);
                mAdapter.setData(list);
                mAdapter.setAllData(moments);
            }
        }

        freshNum();
    }

    /**
     * With no moments, it posts an empty selection and finishes, but still goes on to update the
     * views below. The upload button stays disabled while the list is empty.
     */
    public void freshNum(){
        if(moments == null || moments.size() == 0){
            EventBus.getDefault().post(new SelectNewlyPhotoEvent(new ArrayList<>()));
            finish();
        }
        numTv.setText(Global.getString(R.string.photos_count, moments == null? 0: moments.size()));
        uploadBtn.setEnabled(moments != null && moments.size() != 0);

        int count = 0;
        // Counts moments that have coordinates. Only when moments is null does it count raw
        // photos, where lat 0 and lng 0 together mean no location.
        if(moments != null) {
            for(NMoment moment1 : moments) {
                if(moment1.getLatlng() != null)
                    count++;
            }
        }else if(photos != null) {
            for(MediaEntity entity : photos) {
                if(entity.getLongitude() != 0 || entity.getLatitude() != 0) {
                    count++;
                }
            }
        }

        tvLocationCount.setVisibility(View.VISIBLE);
        tvLocationCount.setText(ResourceUtils.getString(R.string.moment_has_location_count, count));
    }

    public void listExpandOrCollapse(int position, boolean needExpand){
        mAdapter.listExpandOrCollapse(position, needExpand);
    }

    /**
     * Needs both moments and a tag, and finishes otherwise. The tag is reset and then refilled
     * from the moments. Each caption is moved into the tag as that day's description, keyed by the
     * formatted taken_at date, and cleared on the moment. Two captions from the same day share one
     * key.
     */
    private void updateMomentsForTag() {
        if(moments == null || moments.size() == 0 || tagEntity == null) {
            finish();
            return;
        }
        int count = 0;
        tagEntity.reset();
        for(NMoment moment : moments){
            if(!moment.hasEditPrivacy) {
                moment.setPrivacy(mPrivacyBean);
            }
            if(!TextUtils.isEmpty(moment.event_caption)) {
                count++;
                tagEntity.putDayDesc(DateHelper.formatYMDDate(new Date(moment.taken_at_gmt)), moment.event_caption);
                moment.event_caption = null;
            }
        }
        // Records the caption statistic once per call, not once per caption.
        if(count > 0)
            THStatisticsUtils.recordEvent("tag_selected_photos_add_caption");
    }

    @OnClick({R.id.back_btn, R.id.upload_4_tag_btn, R.id.upload_normal_btn, R.id.add_tag_fake_privacy_spinner})
    public void onClick(View view){
        switch (view.getId()){
            // Counts pictures versus everything else as videos for statistics. It applies the
            // chosen privacy to moments not edited individually, and forces "private" where the
            // value is still empty or "null", before the moments are handed to
            // UploadSettingActivity.
            case R.id.upload_normal_btn:
                Set<Object> tagIDSet = new HashSet<>();
                int photoCount = 0;
                int videoCount = 0;
                if(moments != null) {
                    for(NMoment moment : moments) {

                        if(moment.isPicture()){
                            photoCount++;
                        }else{
                            videoCount++;
                        }

                        if(!moment.hasEditPrivacy) {
                            moment.setPrivacy(mPrivacyBean);
                        }

                        if(TextUtils.isEmpty(moment.getPrivacy()) || "null".equalsIgnoreCase(moment.getPrivacy()))
                            moment.setPrivacy("private");

                        if(moment.tags != null) {
                            for(TagEntity tag : moment.tags) {
                                tagIDSet.add(tag.tag_id);
                            }
                        }
                    }
                }

                UploadSettingActivity.launchActivity(this, moments);
                THStatisticsUtils.recordMomentsUploadToFB(photoCount, videoCount, null);
                break;
            case R.id.upload_4_tag_btn:
                // A baby that needs payment is sent to the VIP detail page and nothing is
                // uploaded.
                Baby baby = MemberProvider.getInstance().getMemberByBabyId(babyId).getBaby();
                if(baby.isNeedMoney()){
                    VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(this, baby.getId(), "post_photos");
                }else{
                    THStatisticsUtils.recordEvent(null, "tag_slected_photos_add_done");
                    // Captions must move into tagEntity before ImageUploadInTagEvent carries it.
                    // This activity is itself subscribed to FinishPhotoGridEvent, so it also
                    // finishes.
                    updateMomentsForTag();
                    EventBus.getDefault().post(new FinishPhotoGridEvent());
                    EventBus.getDefault().post(new ImageUploadInTagEvent(tagEntity, moments));
                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.add_tag_fake_privacy_spinner:
                PigUploadPermissionActivity.launchActivity(this, mPrivacyBean);
                break;
        }
    }

    /**
     * With a tag, it shows the tag header, hides the family tree bottom menu and the action bar,
     * sets up privacy, and leaves 95dp of bottom padding above the tag bar. Without a tag, it
     * leaves 50dp.
     */
    private void initTagLayout() {
        if(tagEntity != null){
            tagTitleLayout.setVisibility(View.VISIBLE);
            this.albumRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(95f));

            mBottomMenu4FamilyTree.setVisibility(View.GONE);
            tagLayout.setVisibility(View.VISIBLE);
            freshColor(tagEntity);

            hideActionBar();
            initPrivacy();
        }else{
            this.albumRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(50f));
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A tag_color that Color.parseColor cannot read throws. An empty color keeps the default text
     * color, and an empty icon uses the default yellow tag icon.
     */
    private void freshColor(TagEntity tagEntity) {
        if(!TextUtils.isEmpty(tagEntity.tag_color))
            tagNameTv.setTextColor(Color.parseColor(tagEntity.tag_color));
        if(!TextUtils.isEmpty(tagEntity.tag_icon))
            ImageLoaderHelper.getInstance().show(tagEntity.tag_icon, tagIconIv,R.drawable.icon_tag_default_yellow, null );
        else
            tagIconIv.setImageResource(R.drawable.icon_tag_default_yellow);
        tagNameTv.setText(tagEntity.tag_name);
    }

    /**
     * Builds the privacy bean once, from the member id of babyId, or null when no member is found.
     * It shows the text view in place of the hidden spinner.
     */
    private void initPrivacy(){
        if (mPrivacyBean == null) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
            mPrivacyBean = new PigUploadPermissionActivity.EnterBean(member != null ? member.getMId() : null);
        }
        privacyTV.setText(mPrivacyBean.getSimpleDesc());
        privacyTV.setVisibility(View.VISIBLE);
        permissionPS.setVisibility(View.GONE);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the returned extras for the exit shared element callback, which reads the start
        // and current positions.
        mReenterState = new Bundle(data.getExtras());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditMomentEvent event){
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(mHelper != null)
            mHelper.destory();
    }

    @Override
    public void onBackPressed() {
        // Tells the previous screen which photos remain selected before closing.
        EventBus.getDefault().post(new SelectNewlyPhotoEvent(mAdapter.getChoosePhotoSelectList(photos)));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // The chosen privacy comes back as a sticky EnterBean. It is removed here so the next
            // launch starts fresh.
            case PigUploadPermissionActivity.REQUEST_COED:
                if(resultCode == RESULT_OK){
                    mPrivacyBean = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
                    privacyTV.setText(mPrivacyBean.getSimpleDesc());
                }
                break;
            // 309 is the request code launchActivity uses; an OK result refreshes the list.
            case 309:
                if (resultCode == RESULT_OK) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 8003:
                if(resultCode == Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK);
                }
                break;
        }
    }

    /**
     * The lists travel as a sticky event rather than intent extras, and are picked up and removed
     * in getIntentDataInActivityBase. This overload puts no baby_id. The result is only requested
     * when the context is an AppCompatActivity.
     */
    public static void launchActivity(Context context, List<NMoment> moments, List<Baby> babies){
        Intent intent = new Intent(context, AddTagActivity.class);
        EventBus.getDefault().postSticky(new AddTagActivityEnterEvent(moments, babies));
        if (context instanceof AppCompatActivity) {
            ((Activity) context).startActivityForResult(intent, 309);
        } else {
            context.startActivity(intent);
        }
    }
    /**
     * Same as the other overload, but forwards the caller's full event, which can carry local
     * photos, members and a tag, together with babyId.
     */
    public static void launchActivity(Context context, AddTagActivityEnterEvent event, long babyId){
        Intent intent = new Intent(context, AddTagActivity.class);
        EventBus.getDefault().postSticky(event);
        intent.putExtra("baby_id", babyId);
        if (context instanceof AppCompatActivity) {
            ((Activity) context).startActivityForResult(intent, 309);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_add_tag;
    }
}
