/*
 * Screen where the user searches the baby's tags, picks one or creates a new one, and hands the
 * chosen tag back to whichever screen launched it. The launch helpers pass the baby, moment and
 * flag in the Intent and pass an optional callback as a sticky EventBus event, which this screen
 * removes when it reads its extras. Tags are fetched page by page into SearchTagAdapter as the
 * list scrolls, and typing filters the adapter and shows the create button. The result leaves
 * through the callback, a tag detail screen, or a SendSelectedTagEvent that this screen also
 * receives and finishes on. Height and weight tags go through a value dialog instead of a plain
 * create.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.adapter.SearchTagAdapter;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.ImageTagDialog;
import com.seltanex.soltefen.views.ImageTag.upload.AddTagActivity;
import com.seltanex.soltefen.views.ImageTag.upload.UploadEditActivity;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.views.shop.bookshelf.EndlessRecyclerOnScrollListener;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchImageTagForFamilyTreeActivity extends BaseActivityV2 {

    @BindView(R.id.txtSearch)
    EditText searchET;
    @BindView(R.id.btn_create)
    View btnCreate;
    @BindView(R.id.ll_search)
    RelativeLayout searchLayout;
    @BindView(R.id.tag_rv)
    RecyclerView mTagRV;
    @BindView(R.id.history_title_tv)
    TextView historyTitleTv;

    /**
     * Holds every fetched page; typed text is applied to it through its filter.
     */
    SearchTagAdapter mAdapter;

    String tagSource;//启动activity时活动的class名称
    String momentId;//moment id
    long babyId;
    /**
     * Source label set by getSource in the launching helper; it hides the adapter's add button for
     * "tag_list" and selects the create-entry layout through fromCreate.
     */
    String from;
    /**
     * Latest text of the search box, kept by afterTextChanged and used as the new tag's name.
     */
    String key;
    boolean tagForBatch;
    /**
     * Request code used when the flag variant of launchActivity starts this screen from an
     * Activity.
     */
    public static final int LAUNCH_ADD_TAG_ACTIVITY = 237;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        from = getIntent().getStringExtra("from");
        tagSource = getIntent().getStringExtra("tag_source");
        momentId = getIntent().getStringExtra("id");
        tagForBatch = getIntent().getBooleanExtra("extra_boolean", false);
        babyId = getIntent().getLongExtra("baby_id", -1);
        // A missing baby_id reads as -1, so the screen falls back to the baby tied to the current
        // user.
        if (babyId < 0)
            babyId = MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + "");
        // Removing the sticky event means the callback is consumed by this screen alone and is not
        // delivered again to a later instance; it is null when the launcher passed no callback.
        enterBean = EventBus.getDefault().removeStickyEvent(SearchImageTagForFamilyTreeActivity.EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        // Registration must come before any SendSelectedTagEvent is posted, because onEvent is how
        // this screen closes after a tag is sent.
        EventBus.getDefault().register(this);
        setTitle(R.string.title_add_tag);
        mTagRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchTagAdapter();
        mAdapter.setMomentId(momentId);
        mAdapter.setBabyId(babyId);
        mAdapter.setTagSource(tagSource);
        mAdapter.setAddBtnShow(!"tag_list".equals(from));
        mTagRV.setAdapter(mAdapter);
        searchET.addTextChangedListener(textWatcher);

        // When opened from the settings screen the history block is hidden and, after a 500 ms
        // delay, the search box takes focus and raises the keyboard.
        if ("views.mice2020.setting.MiceSettingActivity".equals(tagSource)) {
            findViewById(R.id.search_img_tag_activity_history_root).setVisibility(View.GONE);
            ThreadHelper.postUIThreadDelayed(() -> {
                searchET.requestFocus();
                showSoftInput(searchET);
            }, 500, TimeUnit.MILLISECONDS);
        }
        searchET.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // The search action only closes the keyboard, because filtering already happens on
            // every keystroke; returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftInput();
                return true;
            }
            return false;
        });
        // Entered from the tag main page, the history title and list stay hidden until the user
        // types.
        historyTitleTv.setVisibility(fromCreate() ? View.INVISIBLE : View.VISIBLE);
        mTagRV.setVisibility(fromCreate() ? View.GONE : View.VISIBLE);
        THStatisticsUtils.recordEvent(babyId, "add_tag_enter", "from", from);
        // With a threshold of 3 the next page is requested when the list nears its last rows;
        // loadLocalData returns false once paging has ended.
        mTagRV.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mTagRV.getLayoutManager(), 3) {
            @Override
            public boolean onLoadMore() {
                return loadLocalData();
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a network only a toast is shown and no first page is requested.
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.net_network_no_hint);
        } else {
            loadLocalData();
        }
    }

    /**
     * Page token for the next request; it starts at "1", is replaced by the server's next_page,
     * and an empty or null value ends paging.
     */
    private String currentPage = "1";

    /**
     * Requests the current page of tags and returns true only when a request was issued. A
     * non-positive babyId or an empty page token skips the request and just hides the progress
     * dialog.
     */
    private boolean loadLocalData() {
        if (!TextUtils.isEmpty(currentPage) && babyId > 0) {
            addRxTask(ImageTagServiceFactory.getNAllTagsWithoutLocation(babyId, currentPage)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                        @Override
                        public void onError(Throwable e) {
                            // On failure currentPage is left as it was, so the next scroll retries
                            // the same page.
                            hideProgressDialog();
                        }

                        @Override
                        public void onNext(NAllTagServerBean nAllTagServerBean) {
                            // The whole response is kept so its next_page can advance the paging
                            // below.
                            mData = nAllTagServerBean;
                            if (nAllTagServerBean != null && nAllTagServerBean.recommend_tags != null) {
                                for (NTagServerBean nTagServerBean : nAllTagServerBean.recommend_tags) {
                                    // Each returned tag is stamped with the baby it belongs to.
                                    nTagServerBean.l_babyId = babyId;
                                }
                            }
                            if (nAllTagServerBean != null && nAllTagServerBean.tags != null) {
                                for (NTagServerBean nTagServerBean : nAllTagServerBean.tags) {
                                    nTagServerBean.l_babyId = babyId;
                                }
                            }
                            if (mAdapter != null && nAllTagServerBean != null) {
                                // Page "1" replaces the adapter's data and later pages are
                                // appended. For example, after page "1" returns next_page "2", the
                                // next scroll appends page 2, and a response with no next_page
                                // stops further loads.
                                if ("1".equals(currentPage)) {
                                    mAdapter.setDatas(nAllTagServerBean);
                                } else {
                                    mAdapter.addNextPageData(nAllTagServerBean);
                                }
                            }
                            // A null response also sets currentPage to null, which ends paging.
                            currentPage = mData != null ? mData.next_page : null;
                            hideProgressDialog();
                        }
                    }));
            return true;
        }
        hideProgressDialog();
        return false;
    }

    @OnClick({R.id.btn_create})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_create) {
            // Names longer than 24 characters are rejected with a toast; a 25-character name never
            // reaches createTag.
            if (key != null && key.length() > 24) {
                THToast.show(R.string.mission_create_size_too_long);
            } else {
                THStatisticsUtils.recordEvent(babyId, "add_tag_create", "from", from, "name", key);
                hideSoftInput();
                // An empty box records the event but creates nothing.
                if (!TextUtils.isEmpty(key)) {
                    createTag(key);
                }
            }
        }
    }

    /**
     * Creates a tag named name for the baby and passes the result to processResult. When tagging a
     * moment with a height or weight name, no tag is created on the server and the value dialog
     * opens instead.
     */
    private void createTag(final String name) {
        if (!TextUtils.isEmpty(momentId) && (TagUtil.isWeightTag(name) || TagUtil.isHeightTag(name))) {
            createHeightOrWeightTag(TagUtil.isHeightTag(name), babyId, null);
            return;
        }
        showDataLoadProgressDialog();
        ImageTagServiceFactory.createTag(babyId, name, new THDataCallback<TagEntityForServer>() {
            @Override
            public void dataLoadSuccess(int code, TagEntityForServer data) {
                hideProgressDialog();

                TagEntity tagEntity;
                // When the server returns a height or weight tag, its id is replaced by the fixed
                // default id for that kind, so later code treats it as the built-in height or
                // weight tag.
                if (data != null && (tagEntity = data.tag) != null) {
                    if (TagUtil.isHeightTag(tagEntity.tag_name)) {
                        tagEntity.tag_id = TagUtil.getHeightDefaultID(true);
                    } else if (TagUtil.isWeightTag(tagEntity.tag_name)) {
                        tagEntity.tag_id = TagUtil.getWeightDefaultID(true);
                    }
                    processResult(tagEntity);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                THToast.show(R.string.prompt_create_fail);
            }
        });
    }

    /**
     * Sends the picked tag to its destination after assigning the baby's member id as its owner.
     * With the "flag" extra the tag goes to the launcher's callback and the screen closes. With no
     * moment the tag detail screen opens. With a moment a SendSelectedTagEvent is posted, and
     * onEvent closes this screen.
     */
    private void processResult(TagEntity pickedTagEntity) {
        pickedTagEntity.user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
        // Only the flag variant of launchActivity sets this extra; the moment variant always takes
        // the else branch.
        boolean flag = getIntent().getBooleanExtra("flag", false);
        if (flag) {
            if (enterBean != null)
                if (enterBean.callback != null) {
                    enterBean.callback.onCallback(new MiceTagFlowView.MiceTag(pickedTagEntity));
                }
            finish();
        } else {// 是单张图片打tag还是批量打tag
            if (TextUtils.isEmpty(momentId)) {
                NTagDetailActivity.launchActivity(this, new NTagDetailActivity.EnterBean(babyId, pickedTagEntity));
                EventBus.getDefault().post(new AddNewTagEvent());
                finish();
            } else {
                // 当前是否是新建过的标签
                if (!TextUtils.isEmpty(momentId) && !StringHelper.isUUID(momentId))
                    EventBus.getDefault().post(new AddNewTagEvent());
                // This screen's own onEvent also receives this post and finishes the activity.
                EventBus.getDefault().post(new SendSelectedTagEvent(momentId, pickedTagEntity, tagSource, 1));
            }

        }
    }

    /**
     * Opens the height or weight value dialog for existTag, or, when existTag is null or lacks
     * field info, for the default tag of that kind fetched from the server. The fetch runs on a
     * computation thread and the dialog opens on the main thread. Confirming the dialog sends the
     * value either as a selected tag for a UUID moment or as a new record through
     * TagUtil.addHeightOrWeight.
     */
    public void createHeightOrWeightTag(boolean isHeight, long babyId, TagEntity existTag) {
        showDataLoadProgressDialog();
        addRxTask(Single.just(existTag)
                .map(new Func1<TagEntity, TagEntity>() {
                    @Override
                    public TagEntity call(TagEntity t) {
                        // The fetched default tag also replaces an existTag that has no
                        // tag_field_info.
                        if (t == null || t.tag_field_info == null)
                            t = ImageTagServiceFactory.getTagInfoDirect(isHeight ? TagUtil.getHeightDefaultID(true) : TagUtil.getWeightDefaultID(true), babyId).tag;
                        return t;
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onNext(TagEntity tagEntity) {
                        if (tagEntity != null) {
                            // The dialog starts from a value of 0 rather than any value the tag
                            // already had.
                            tagEntity.setHeightOrWeightValue(0f);
                            tagEntity.user_id = MemberProvider.getInstance().getMemberIdByBabyId(babyId);

                            hideProgressDialog();
                            ImageTagDialog.showHeightDialog(getSupportFragmentManager(), tagEntity, System.currentTimeMillis(), new ImageTagDialog.OnResultListener() {
                                @Override
                                public void modifyClick(TagEntity tagEntity) {
                                    showDataLoadProgressDialog();
                                    ThreadHelper.runOnPrimeThread(() -> {
                                        // A UUID moment id gets the tag as a SendSelectedTagEvent,
                                        // and onEvent then closes the screen; any other id records
                                        // the value right away through TagUtil.addHeightOrWeight.
                                        if (StringHelper.isUUID(momentId)) {
                                            EventBus.getDefault().post(new SendSelectedTagEvent(momentId, tagEntity, tagSource));
                                        } else {
                                            // The -1L is passed as the second constructor
                                            // argument; the record's baby is set on the next line.
                                            TagDetailEntity tagDetailEntity = new TagDetailEntity(tagEntity.tag_id, -1L, tagEntity);
                                            tagDetailEntity.baby_id = babyId;
                                            if (TagUtil.addHeightOrWeight(tagDetailEntity, StringHelper.valueToFloat(tagEntity.getHeightOrWeightValue(tagEntity.getHeightOrWeightUnit())), tagEntity.getHeightOrWeightDate(), null, null, null, null) != null) {
                                                // processResult runs only when the record was added,
                                                // yet the screen finishes either way.
                                                processResult(tagEntity);
                                            }
                                            hideProgressDialog();
                                            finish();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }));
    }

    /**
     * Updates the screen for each change of the search text. Non-empty text shows the create
     * button and hides the history title; empty text restores the layout chosen by fromCreate.
     * Every change refilters the adapter.
     */
    private final TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                btnCreate.setVisibility(View.VISIBLE);
                historyTitleTv.setVisibility(View.INVISIBLE);
            } else {
                btnCreate.setVisibility(View.GONE);
                mTagRV.setVisibility((fromCreate() ? View.GONE : View.VISIBLE));
                historyTitleTv.setVisibility((fromCreate() ? View.INVISIBLE : View.VISIBLE));
            }
            mAdapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // key is kept in afterTextChanged so onClick reads the full final text.
            key = s != null ? s.toString() : null;
        }
    };

    /**
     * Closes the screen on any SendSelectedTagEvent, including the ones this screen posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
        hideProgressDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (enterBean != null) {
            // Clearing the callback drops this screen's reference to the launcher's code once the
            // screen is gone.
            enterBean.callback = null;
            enterBean = null;
        }
        // Unregistering stops onEvent from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Carries the launcher's callback as a sticky EventBus event, since the Intent only carries
     * extras.
     */
    public static class EnterBean {
        public BBSimpleCallback<MiceTagFlowView.MiceTag> callback;
    }

    public boolean fromCreate() {
        // The comparison ignores case, so "TAG_MAINPAGE" also counts as entering from the main
        // page.
        return "tag_mainpage".equalsIgnoreCase(from);
    }

    /**
     * Maps the launching screen's type to the "from" value; any other context gives null, which
     * matches none of the checked values.
     */
    private static String getSource(Context context) {
        if (context instanceof NAlbumBigPhotoActivity) {
            return "single_edit";
        } else if (context instanceof AddTagActivity) {
            return "upload_multi";
        } else if (context instanceof UploadEditActivity) {
            return "upload_single";
        } else if (context instanceof Mice2020MainActivity) {
            return "tag_list";
        }
        return null;
    }

    /**
     * Opens the screen in callback mode: the picked tag goes to callback and the screen closes.
     * The sticky event is posted before the start so the new screen finds it while reading its
     * extras. From an Activity it starts for a result with LAUNCH_ADD_TAG_ACTIVITY; from any other
     * context it starts plainly.
     */
    public static void launchActivity(Context context, boolean flag, long babyId, BBSimpleCallback<MiceTagFlowView.MiceTag> callback) {
        Intent intent = new Intent(context, SearchImageTagForFamilyTreeActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("from", getSource(context));
        intent.putExtra("baby_id", babyId);
        if (callback != null) {
            EnterBean enterBean = new EnterBean();
            enterBean.callback = callback;
            EventBus.getDefault().postSticky(enterBean);
        }
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, LAUNCH_ADD_TAG_ACTIVITY);
        else context.startActivity(intent);
    }

    /**
     * Same as the four-argument variant with batch tagging off.
     */
    public static void launchActivity(Context context, String momentId, long babyId) {
        launchActivity(context, momentId, babyId, false);
    }

    /**
     * Opens the screen to tag the moment momentId and sets no "flag" extra. tag_source is set only
     * when context is an Activity and holds its local class name, which decides the
     * settings-screen layout in initActivityBaseView.
     */
    public static void launchActivity(Context context, String momentId, long babyId, boolean tagForBatch) {
        Intent intent = new Intent(context, SearchImageTagForFamilyTreeActivity.class);
        intent.putExtra("from", getSource(context));
        intent.putExtra("id", momentId);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("extra_boolean", tagForBatch);
        if (context instanceof Activity) {
            intent.putExtra("tag_source", ((Activity) context).getLocalClassName());
        }
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        // Layout inflated by the base activity before the views are bound.
        return  R.layout.activity_add_imagetag_for_family_tree;
    }

    /**
     * Filled from the sticky event when extras are read and cleared in onDestroy.
     */
    public SearchImageTagForFamilyTreeActivity.EnterBean enterBean;
    /**
     * Last page response; its next_page drives currentPage.
     */
    NAllTagServerBean mData;

}
