/*
 * Shows the tags of one photo moment as clickable chips in a RecyclerView, followed by
 * server-recommended and AI-suggested tags. The list is a flex wrap or a single horizontal row,
 * chosen by a layout attribute. A moment or a bare activity is attached first, through setMoment
 * or initWithoutMoment, and then the list is filled with setDatas. Clicks either open the tag
 * search screen or a tag detail dialog, or jump straight to the tag's target. Add, modify and
 * delete requests from the dialog, and from TagOperateHelper through the TagViewAction interface,
 * go to the moment when there is one; the local list changes only on success. Without a moment the
 * list changes at once.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.bbmemo.views.circle.widget.NestRecyclerView;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagOperateHelper;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.action.TagChangedListener;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.action.TagViewAction;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.ImageTagDialog;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class TagFlowView extends LinearLayout implements TagViewAction {
    private final static String FROM_UPLOAD_MULTI_PAGE = "upload_multi_page";
    private final static String FROM_UPLOAD_SINGLE_PAGE = "upload_single_page";
    private final static String FROM_ALBUM_BATCH_PAGE = "album_batch_page";
    /**
     * Read only in tagClick, to tell the search screen whether any members are present.
     */
    public List<IMember> members;
    
    private NestRecyclerView tagRV;
    private TagAdapter mAdapter;
    /**
     * Created by setMoment or initWithoutMoment. It is destroyed on detach and registered again on
     * the EventBus on re-attach.
     */
    private TagOperateHelper mHelper;
    private AppCompatActivity mActivity;
    private NMoment moment;
    /**
     * Photo time passed to the tag dialog when no moment is set. The two-argument setMoment leaves
     * it at -1.
     */
    private long taken;
    private boolean canClick = true;
    /**
     * Set by every successful local add, modify or delete path and read through hasChanged. It is
     * never reset to false.
     */
    private boolean hasChange = false;
    private boolean clickToDialog = true;
    /**
     * True when index 0 of the adapter list holds the placeholder entry from TagEntity.getDefault,
     * which getTags and addData skip.
     */
    private boolean hasDefault;
    private long babyId;
    private String pageSource;
    public boolean forBlackBg;
    private int orientation = LinearLayout.VERTICAL;//竖方向Linear
    private boolean showTagIcon;//show iCon
    /**
     * Moment id when a moment is set, otherwise a fresh random UUID, so the helper and posted
     * events always have an id.
     */
    String momentId;
    TagChangedListener mOnTagChangedListener;

    public TagFlowView(Context context) {
        super(context, null);
        initView(context, null);
    }

    public TagFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attribute index 0 is the orientation. The default of 1 equals LinearLayout.VERTICAL,
            // so a missing attribute gives the flex wrap layout.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagFlowView);
            orientation = typedArray.getInteger(0, 1);
            typedArray.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_simple_tag_vertical, this);
        tagRV = findViewById(R.id.rv_tag);

        tagRV.setItemAnimator(new DefaultItemAnimator());
        if (orientation == LinearLayout.HORIZONTAL) {
            tagRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        } else {
            setFlexLayoutManager();
        }
        mAdapter = new TagAdapter();
        tagRV.setAdapter(mAdapter);

        // Clicks on recommended or AI positions use their own listener in TagHolder, so this one
        // handles only the view's own tag entries.
        mAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<TagEntity>) (position, bean) -> {
            tagClick(bean);
        });

    }

    private void setFlexLayoutManager() {
        // Chips wrap onto new lines and pack to the start, so each row fills left to right.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        tagRV.setLayoutManager(layoutManager);
    }

    public void setMoment(AppCompatActivity activity, NMoment m) {
        setMoment(activity, m, -1);
    }

    public void initWithoutMoment(AppCompatActivity activity) {
        this.mActivity = activity;
        // No moment id is given, so the helper has none until setMoment is called.
        mHelper = new TagOperateHelper(this, null);
        mHelper.setSource(mActivity.getLocalClassName());

        // Shows just the default add entry, because the list is null.
        setDatas(true, null);
    }

    public void setMoment(AppCompatActivity activity, NMoment m, long take) {
        mActivity = activity;
        moment = m;
        taken = take;

        if (moment != null) {
            momentId = moment.getId();
        } else {
            momentId = String.valueOf(UUID.randomUUID());
        }

        // The helper is built once and then only gets the new moment id, so calling setMoment
        // again does not create a second helper.
        if (mHelper == null) {
            mHelper = new TagOperateHelper(this, momentId);
        } else {
            mHelper.setMomentId(momentId);
        }
        mHelper.setSource(activity.getLocalClassName());

        // A moment's baby_id of zero or less falls back to the current baby, the same way as when
        // there is no moment.
        if (moment != null) {
            setBabyId(moment.baby_id);
        } else {
            babyId = getCurrentBabyId();
        }
    }

    public void setTaken(long t) {
        this.taken = t;
    }

    public void setBabyId(long babyId) {
        if (babyId > 0) {
            this.babyId = babyId;
        } else {
            this.babyId = getCurrentBabyId();
        }
    }

    private long getCurrentBabyId() {
        IMember member = MemberProvider.getInstance().getMemberById(GlobalData.gDefaultToUploaderMemberId);
        // Returns -1 when the default uploader member is not found.
        return member != null ? member.getBabyId() : -1;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Edit mode makes clicks open the search screen or dialogs and hides the chip icon. Non-edit
     * mode sends clicks to TagEntity.directTo and shows the icon.
     */
    public void setEditMode(boolean edit) {
        this.clickToDialog = edit;
        showTagIcon = !edit;
    }

    public void setShowTagIcon(boolean need) {
        showTagIcon = need;
    }

    public boolean hasChanged() {
        return hasChange;
    }

    private void tagClick(TagEntity mTagEntity) {
        // Clicks are ignored until an activity is attached, and whenever setCanClick(false) is in
        // effect.
        if (mActivity == null || mTagEntity == null || !canClick) {
            return;
        }

        if (clickToDialog) {
            String id = mTagEntity.tag_id;
            String id2 = mTagEntity.user_id;
            // An entry with neither a tag id nor a user id is an add entry, which TagHolder draws
            // with a plus icon. Clicking it records the statistics event and opens the search
            // screen.
            if (TextUtils.isEmpty(id) && TextUtils.isEmpty(id2)) {
                clickStatistics();
                SearchImageTagForFamilyTreeActivity.launchActivity(mActivity, momentId, babyId, members != null && members.size() > 0);

            } else {
                showTagDetailDialog(mTagEntity);
            }
        } else {
            mTagEntity.directTo(mActivity, babyId);
        }
    }

    /**
     * Returns the entry already in the list that matches the id or name, or null if none does.
     */
    private TagEntity getAddedTag(String idOrName) {
        int position = traverseList(idOrName);
        if (position >= 0) {
            return mAdapter.mDatas.get(position);
        }

        return null;
    }

    @Override
    public void addTagEvent(final TagEntity entity) {
        TagEntity tempRepeatTag = null;
        // The duplicate check uses the tag id when there is one and falls back to the name
        // otherwise.
        if (!TextUtils.isEmpty(entity.tag_id)) {
            tempRepeatTag = getAddedTag(entity.tag_id);
        } else {
            tempRepeatTag = getAddedTag(entity.tag_name);
        }

        if (tempRepeatTag == null) {
            addSelectedTag(entity);
        } else {
            THToast.show(R.string.repeat_add_tag_tips);
        }
    }


    /**
     * 判断标签是否已存在
     */
    private int traverseList(String name_or_id) {
        int position = -1;
        // Returns -1 for an empty key or an empty list. Otherwise it returns the first index whose
        // tag_id or tag_name equals the key, ignoring case. Example: for the key "beach", with
        // entries [default, "Park", "BEACH"], the result is 2. Null entries are skipped.
        if (!TextUtils.isEmpty(name_or_id) && getTags() != null && mAdapter.mDatas.size() != 0) {
            for (int i = 0; i < mAdapter.mDatas.size(); i++) {
                TagEntity tag = mAdapter.mDatas.get(i);
                if (tag == null) {
                    continue;
                }

                if (!TextUtils.isEmpty(name_or_id) && (name_or_id.equalsIgnoreCase(tag.tag_id) || name_or_id.equalsIgnoreCase(tag.tag_name))) {
                    position = i;
                    break;
                }

            }
        }

        return position;
    }

    @Override
    public void addSelectedTag(TagEntity tagEntity) {
        final TagEntity tag = tagEntity;
        // The lookup key is the tag id, or the name for a tag that has no id yet.
        String name_or_id = TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id;
        int position = traverseList(name_or_id);

        if (position < 0) {
            if (moment != null) {
                // With a moment, the tag is added to the list only when the moment reports
                // success. On failure only a toast is shown.
                moment.addTagForMoment(tag, new NMoment.onTagResultListener() {
                    @Override
                    public void onSuccessed() {
                        addTag(tag);
                    }

                    @Override
                    public void onFailed() {
                        THToast.show(R.string.prompt_add_fail);
                    }
                });

                // When the moment's id is in UUID form, the tag is also passed to
                // addNeedTagForUpload.
                if (StringHelper.isUUID(moment.getId())) {
                    moment.addNeedTagForUpload(tag);
                }
            } else {
                addTag(tag);
            }

            // The listener and the change flag are updated straight away, before the moment's
            // result is known.
            if (mOnTagChangedListener != null)
                mOnTagChangedListener.tagAdded(tag);

            hasChange = true;
        } else {
            THToast.show(R.string.repeat_add_tag_tips);
        }
    }

    @Override
    public void modifyAddedTag(TagEntity tagEntity) {
        final TagEntity tag = tagEntity;
        String name_or_id = TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id;//id, name
        int position = traverseList(name_or_id);

        // An entry that is not in the list is ignored without any message. Only its tag_field_info
        // is replaced; the other fields of the stored entry are kept.
        if (position >= 0) {
            if (moment != null) {
                moment.modifyTagForMoment(tag, new NMoment.onTagResultListener() {
                    @Override
                    public void onSuccessed() {
                        mAdapter.mDatas.get(position).tag_field_info = tag.tag_field_info;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {
                        THToast.show(R.string.prompt_modify_fail);
                    }
                });
            } else {
                mAdapter.mDatas.get(position).tag_field_info = tag.tag_field_info;
                mAdapter.notifyDataSetChanged();
            }

            if (mOnTagChangedListener != null)
                mOnTagChangedListener.tagModified(tag);

            hasChange = true;
        }
    }

    @Override
    public void deleteAddedTag(TagEntity tagEntity) {
        final TagEntity tag = tagEntity;
        String name_or_id = TextUtils.isEmpty(tag.tag_id) ? tag.tag_name : tag.tag_id;
        int position = traverseList(name_or_id);

        // Tags that are not in the list are ignored.
        if (position >= 0) {
            if (moment != null) {
                moment.removeTagFromMoment(tag, new NMoment.onTagResultListener() {
                    @Override
                    public void onSuccessed() {
                        // The index is looked up again when the callback runs, so the removal uses
                        // the entry's position at that time rather than the one found before the
                        // request.
                        int index = traverseList(name_or_id);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                    }

                    @Override
                    public void onFailed() {
                        THToast.show(R.string.prompt_deleted_fail);
                    }
                });
                // This mirrors addSelectedTag: a moment with an id in UUID form also drops the tag
                // from its upload list.
                if (StringHelper.isUUID(moment.getId())) {
                    moment.removeNeedTagForUpload(tag);
                }
            } else {
                mAdapter.remove(position);
            }

            if (mOnTagChangedListener != null)
                mOnTagChangedListener.tagDeleted(tag);

            hasChange = true;
        }
    }

    @Override
    public void deleteTagOnlyLocal(String id) {

    }

    @Override
    public FragmentManager getFragmentManager() {
        // Returns null before an activity is attached.
        if (mActivity != null) {
            return mActivity.getSupportFragmentManager();
        }
        return null;
    }

    /**
     * New tags go to index 1, right after the entry at index 0, which is the default one when
     * hasDefault is set. Example: [default, A, B] plus C gives [default, C, A, B]. With one entry
     * or none the tag is appended. The contains check relies on
     * TagEntity equality.
     */
    private synchronized void addTag(TagEntity entity) {
        if (!mAdapter.mDatas.contains(entity)) {
            if (mAdapter.mDatas.size() <= 1) {
                mAdapter.add(entity);
            } else {
                mAdapter.add(1, entity);
            }
        }
    }

    public void setDatas(List<TagEntity> datas) {
        setDatas(true, datas);
    }

    /**
     * Replaces the whole list. With hasDefault set, the default entry is put first. A null or
     * empty list leaves only that entry, or nothing at all.
     */
    public void setDatas(boolean hasDefault, List<TagEntity> datas) {
        this.hasDefault = hasDefault;
        List<TagEntity> dataList = new ArrayList<>();
        if (hasDefault)
            dataList.add(TagEntity.getDefault());

        if (datas != null && datas.size() > 0)
            dataList.addAll(datas);

        mAdapter.setData(dataList);
    }

    /**
     * Entries already in the list are skipped. The rest are inserted at index 0, or right after
     * the default entry when hasDefault is set.
     */
    public void addData(List<TagEntity> datas) {
        // A null or empty input does nothing.
        if (mAdapter != null && datas != null && datas.size() > 0) {
            List<TagEntity> dataList = new ArrayList<>();
            if (datas != null && datas.size() > 0) {
                for (TagEntity tag : datas) {
                    if (!mAdapter.mDatas.contains(tag))
                        dataList.add(tag);
                }
            }

            mAdapter.addData(hasDefault && mAdapter.mDatas.size() > 0 ? 1 : 0, dataList);
        }
    }


    /**
     * Returns a new list without the default entry, so callers can change it without touching the
     * adapter.
     */
    public List<TagEntity> getTags() {
        List<TagEntity> list = new ArrayList<>(mAdapter.mDatas);
        if (hasDefault && list.size() > 0)
            list.remove(0);

        return list;
    }

    /**
     * Sends the tag dialog's save, modify and delete results to the same add, modify and delete
     * paths that TagViewAction uses.
     */
    private final ImageTagDialog.OnResultListener onResultListener = new ImageTagDialog.OnResultListener() {
        @Override
        public void saveClick(TagEntity tag) {
            addSelectedTag(tag);
        }

        @Override
        public void modifyClick(TagEntity tag) {
            modifyAddedTag(tag);
        }

        @Override
        public void deleteClick(TagEntity tag) {
            deleteAddedTag(tag);
        }
    };

    private void showTagDetailDialog(TagEntity mTagEntity) {
        if (mTagEntity == null) {
            return;
        }

        // A tag with field info that is already in the list opens the stored entry with the flag
        // false; one not in the list opens the passed entity with the flag true. A tag without
        // field info always opens as passed, with the flag false.
        if (mTagEntity.tag_field_info != null) {
            String name_or_id = TextUtils.isEmpty(mTagEntity.tag_id) ? mTagEntity.tag_name : mTagEntity.tag_id;//id, name
            TagEntity database = getAddedTag(name_or_id);
            if (database == null) {
                // The time shown is the moment's taken_at_gmt when a moment is set, otherwise the
                // taken field.
                ImageTagDialog.showDialog(getFragmentManager(), true, mTagEntity,
                        moment == null ? taken : moment.taken_at_gmt,
                        onResultListener
                );
            } else {
                ImageTagDialog.showDialog(getFragmentManager(), false, database,
                        moment == null ? taken : moment.taken_at_gmt,
                        onResultListener
                );
            }
        } else {
            ImageTagDialog.showDialog(getFragmentManager(), false, mTagEntity,
                    moment == null ? taken : moment.taken_at_gmt,
                    onResultListener
            );
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHelper != null)
            mHelper.destory();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This undoes the destory call from onDetachedFromWindow, so a view that is detached and
        // attached again still gets helper events.
        if (mHelper != null && !EventBus.getDefault().isRegistered(mHelper)) {
            mHelper.reRegister();
        }
    }

    public void setFromUploadMultiPage() {
        pageSource = FROM_UPLOAD_MULTI_PAGE;
    }

    public void setFromUploadSinglePage() {
        pageSource = FROM_UPLOAD_SINGLE_PAGE;
    }

    public void clickStatistics() {
        // A null or empty pageSource, or a value with no matching case, records nothing.
        if (!TextUtils.isEmpty(pageSource)) {
            switch (pageSource) {
                case FROM_UPLOAD_MULTI_PAGE:
                    THStatisticsUtils.recordEvent("tag_upload_multi_photos_add");
                    break;
                case FROM_UPLOAD_SINGLE_PAGE:
                    THStatisticsUtils.recordEvent("tag_upload_single_photo_add");
                    break;
                case FROM_ALBUM_BATCH_PAGE:
                    THStatisticsUtils.recordEvent("tag_event_edit_photos_add");
                    break;
            }
        }
    }

    public void setOnTagChangeListener(TagChangedListener l) {
        this.mOnTagChangedListener = l;
    }

    public void setDataPadding(int left, int right) {
        // Only left and right padding are set; top and bottom become 0.
        tagRV.setPadding(left, 0, right, 0);
    }

    public void setRecommendTags(List<NTagServerBean> mRecommendTags) {
        if (mAdapter != null) {
            mAdapter.setRecommendTags(mRecommendTags);
        }
    }

    public void setAIRecommTags(List<String> aiTags) {
        if (mAdapter != null) {
            mAdapter.setAIRecommTags(aiTags);
        }
    }

    /**
     * Positions run through the view's own entries in mDatas first, then recommendTags, then
     * aiRecommTags.
     */
    public class TagAdapter extends BaseRecyclerAdapter<TagEntity> {
        List<NTagServerBean> recommendTags;//Tag
        List<String> aiRecommTags;

        /**
         * Each setter keeps the caller's list and redraws everything. A tapped suggestion is later
         * removed from this same list.
         */
        public void setRecommendTags(List<NTagServerBean> recommendTags) {
            this.recommendTags = recommendTags;
            notifyDataSetChanged();
        }

        public void setAIRecommTags(List<String> aiRecommTags) {
            this.aiRecommTags = aiRecommTags;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Example: 3 own entries, 2 recommended tags and 1 AI tag give 6 items.
            return super.getItemCount() + (recommendTags != null ? recommendTags.size() : 0) + (aiRecommTags != null ? aiRecommTags.size() : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_tag, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, TagEntity entity) {
            // Positions past the own entries are bound from the adapter's suggestion lists instead
            // of a TagEntity.
            if (position < (mDatas != null ? mDatas.size() : 0)) {
                ((TagHolder) holder).setData(position, entity);
            } else {
                ((TagHolder) holder).setData(position, this);
            }
        }

        class TagHolder extends BaseHolder {
            @BindView(R.id.tvLabel)
            TextView mTextView;
            NTagServerBean rTag;


            public TagHolder(View itemV) {
                super(itemV);
            }

            public void setData(int position, TagAdapter adapter) {
                // Recommended and AI tags come after the moment's own tags
                int selfTagLen = adapter.mDatas != null ? adapter.mDatas.size() : 0;

                // Example: with 3 own entries and 2 recommended tags, positions 3 and 4 map to
                // recommended indexes 0 and 1. Position 5 maps to AI index 5 - 3 - 2 = 0, which is
                // wrapped in a new NTagServerBean that has only a name.
                if (adapter.recommendTags != null && position < (adapter.recommendTags.size() + selfTagLen)) {
                    rTag = adapter.recommendTags.get(position - selfTagLen);
                    if (rTag == null) {
                        return;
                    }
                } else if (adapter.aiRecommTags != null && position < (adapter.aiRecommTags.size() + selfTagLen + (adapter.recommendTags != null ? adapter.recommendTags.size() : 0))) {
                    rTag = new NTagServerBean();
                    rTag.tag_name = adapter.aiRecommTags.get(position - selfTagLen - (adapter.recommendTags != null ? adapter.recommendTags.size() : 0));
                }


                // In a horizontal row the first chip gets a 16dp left margin and the others 10dp.
                // In the flex layout each chip gets 10dp on the right and bottom.
                if (orientation == LinearLayout.HORIZONTAL) {
                    ViewHelper.setMargins(itemView, DeviceUtils.dpToPx(position == 0 ? 16 : 10), 0, 0, 0);
                } else {
                    ViewHelper.setMargins(itemView, 0, 0, DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(10));
                }

                mTextView.setText(rTag.tag_name);
                mTextView.setTextColor(forBlackBg ? Color.WHITE : Color.parseColor("#AEAEAE"));
                mTextView.setBackgroundResource(R.drawable.f8_r45);
                mTextView.setPadding(DeviceUtils.dpToPx(15), 0, DeviceUtils.dpToPx(15), 0);

                itemView.setOnClickListener(v -> {
                    // AntiShakeUtils drops rapid repeat taps on the same view.
                    if (AntiShakeUtils.isInvalidClick(v)) {
                        return;
                    }

                    // The tag is created on the server for the baby of the current user, using the
                    // suggestion's name.
                    ImageTagServiceFactory.createTag(
                            MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + ""), rTag.tag_name,
                            new THDataCallback<TagEntityForServer>() {
                                @Override
                                public void dataLoadSuccess(int arg0, TagEntityForServer createdTag) {
                                    // Nothing happens unless the server returns a tag and the
                                    // adapter has an item click listener set.
                                    if (createdTag != null && getOnItemCLickListener() != null) {
                                        if (adapter.recommendTags != null)
                                            adapter.recommendTags.remove(rTag);

                                        if (adapter.aiRecommTags != null && rTag != null)
                                            adapter.aiRecommTags.remove(rTag.tag_name);

                                        adapter.notifyDataSetChanged();
                                        rTag = null;

                                        // The created tag is sent on the EventBus with this view's
                                        // moment id and activity name. This needs the view's
                                        // context to be an Activity, because of the cast.
                                        EventBus.getDefault().post(
                                                new SendSelectedTagEvent(momentId, createdTag.tag, ((Activity) TagFlowView.this.getContext()).getLocalClassName()));

                                    }
                                }

                                @Override
                                public void dataLoadFail(int arg0, ServerError arg1) {

                                }
                            });
                });
            }

            public void setData(int position, TagEntity tag) {
                // This clears any suggestion left from an earlier bind, so a click on a reused
                // holder is not tied to an old suggestion.
                rTag = null;
                if (tag == null) {
                    return;
                }

                if (orientation == LinearLayout.HORIZONTAL) {
                    ViewHelper.setMargins(itemView, DeviceUtils.dpToPx(position == 0 ? 16 : 10), 0, 0, 0);
                } else {
                    double paddingV = 10;
                    ViewHelper.setMargins(itemView, 0, 0, DeviceUtils.dpToPx(paddingV), DeviceUtils.dpToPx(paddingV));
                }

                // This sets the tag of the whole TagFlowView, not the chip, so after a full bind
                // it holds the tag_id of the last entry bound.
                TagFlowView.this.setTag(tag.tag_id);

                // An entry with no tag id is drawn as the yellow add chip with a plus icon.
                if (TextUtils.isEmpty(tag.tag_id)) {
                    mTextView.setText(R.string.tag);
                    mTextView.setBackgroundResource(R.drawable.round_yellow_r45);
                    mTextView.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                    mTextView.setPadding(DeviceUtils.dpToPx(15), 0, DeviceUtils.dpToPx(15), 0);
                    ViewHelper.setTextViewDrawable(mTextView, R.drawable.plus_black_sss, 0, 0, 0);
                } else {
                    mTextView.setBackgroundResource(R.drawable.hollow_yellow_white_r45);
                    mTextView.setText(tag.getName());
                    mTextView.setTextColor(ResourceUtils.getColorResource(forBlackBg ? R.color.white : R.color.soltefen_txt_darkGray));
                    // The left icon appears only when showTagIcon is set, in white on a black
                    // background. The right arrow appears only when the tag has field info.
                    ViewHelper.setTextViewDrawable(mTextView,
                            (showTagIcon ? (forBlackBg ? R.drawable.tag_white_icon : R.drawable.mice_tag_normal) : 0),
                            0,
                            (tag.tag_field_info != null && tag.tag_field_info.size() > 0) ? R.drawable.icon_arrow_black : 0,
                            0);
                    // The left padding shrinks to 8dp when an icon fills that side, and stays 15dp
                    // otherwise.
                    mTextView.setPadding(DeviceUtils.dpToPx(showTagIcon ? 8 : 15), 0, DeviceUtils.dpToPx(15), 0);
                }
            }

        }
    }
}
