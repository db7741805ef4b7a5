/*
 * Shows the footer of one day's group: the day's caption and, unless hidden, an editable flow of
 * tags to add to that day's moments. bindData stores its inputs and calls initView to fill the
 * views. Caption edits go from a reused dialog into freshDescription. That writes the caption to
 * the model and, after the first bind, to every moment of the day. Tag add, modify and delete
 * callbacks from the tag view apply the change to each moment, update the model's list of tags to
 * add and refresh the empty-list tip.
 */
package com.seltanex.soltefen.views.ImageTag.upload.rv;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.TagFlowView;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.action.TagChangedListener;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadBaseModel;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadFooterModel;
import com.seltanex.soltefen.widgets.SimpleEditCaptionDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadFooterVH extends BaseHolder implements TagChangedListener {
    UploadFooterModel model;
    @BindView(R.id.divide_view)
    View divideView;
    @BindView(R.id.tv_add_tips)
    TextView addTipsTv;
    @BindView(R.id.upload_tag_list_horizontal)
    TagFlowView tagListView;
    @BindView(R.id.tv_add_des)
    TextView mAddDesTv;
    @BindView(R.id.show_tag_layout)
    ViewGroup showTagLayout;
    /**
     * The last caption given to freshDescription; the edit dialog is pre-filled from it.
     */
    private String mCaption;

    private BaseActivityV2 mActivity;
    /**
     * Stays -1 until bindData runs.
     */
    private int position = -1;
    boolean isLast;
    boolean needHideTagView;
    TagEntity tagEntity;
    private long babyId;
    SimpleEditCaptionDialog dialogEdit;
    private List<NMoment> moments;

    public UploadFooterVH(View itemView) {
        super(itemView);
    }

    private void initView() {
        if(model == null){
            return;
        }

        // isInit is true here, so showing the stored caption records no statistic and leaves the
        // moments' captions unchanged.
        freshDescription(true, model.event_caption);
        if(needHideTagView){
            showTagLayout.setVisibility(View.GONE);
        }else {
            showTagLayout.setVisibility(View.VISIBLE);
            // Filtering runs before setDatas, so the tag view gets only tags that still appear on
            // this day's moments.
            filterTag();
            tagListView.setMoment( mActivity, null);
            // Baby id fallback: babyId if positive, else the first moment's baby_id, else -1. For
            // example, babyId 0 with a first moment of baby_id 5 gives 5.
            tagListView.setBabyId(babyId > 0 ? babyId : (moments != null && moments.size() > 0 ? moments.get(0).baby_id : -1));
            tagListView.setDatas(model.getNeedToAddTags());
            tagListView.setShowTagIcon(true);
            tagListView.setOnTagChangeListener(this);
            tagListView.setFromUploadMultiPage();
            refreshTip();
        }

        mAddDesTv.setOnClickListener(view -> editCaptionListener());
        mAddDesTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The last footer in the list shows no divider.
        divideView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    private void refreshTip() {
        // The tip shows only while the tag view holds no tags.
        addTipsTv.setVisibility(tagListView.getTags().size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void bindData(BaseActivityV2 activity, int position, UploadBaseModel model, long babyId, boolean isLast
        , boolean needHideTagView, TagEntity tagEntity) {
        mActivity = activity;
        this.position = position;
        // model must be an UploadFooterModel, or the cast throws ClassCastException. moments is
        // taken from the base dayMoments field.
        this.model = (UploadFooterModel) model;
        this.isLast = isLast;
        this.needHideTagView = needHideTagView;
        this.babyId = babyId;
        this.tagEntity = tagEntity;
        this.moments = model.dayMoments;

        initView();
    }

    public List<TagEntity> getTags(){
        return tagListView.getTags();
    }

    @Override
    public void tagAdded(TagEntity tag) {
        // Needs moments to be non-null. Each moment of the day receives the same tag.
        for (NMoment o : moments) {
            o.addTagForMoment(tag, null);
        }
        model.addNeedTag(tag);
        //刷新上方提示
        refreshTip();
    }

    @Override
    public void tagModified(TagEntity tag) {
        for (NMoment o : moments) {
            o.modifyTagForMoment(tag, null);
        }
    }

    @Override
    public void tagDeleted(TagEntity tag) {
        for (NMoment o : moments) {
            o.removeTagFromMoment(tag, null);
        }
        // Removal depends on TagEntity equality with the entry stored in the model.
        model.getNeedToAddTags().remove(tag);
        //刷新上方提示
        refreshTip();
    }

    /**
     * Keeps only those tags to add that still appear on at least one of the day's moments,
     * compared with contains. For example, a list of [A, B] becomes [A] when only A is found.
     */
    private void filterTag() {
        if (model.getNeedToAddTags() == null || model.getNeedToAddTags().size() == 0) {
            return;
        }
        List<TagEntity> tagEntities = TagUtil.getAllTags(moments);
        // A copy-on-write list lets entries be removed from the same list during the for-each loop
        // without ConcurrentModificationException.
        CopyOnWriteArrayList<TagEntity> need_ = new CopyOnWriteArrayList<>(model.getNeedToAddTags());
        for (TagEntity entity : need_) {
            if (!tagEntities.contains(entity)) {
                need_.remove(entity);
            }
        }
        model.setNeedAddTags(need_);
    }

    private void editCaptionListener() {
        // The dialog is built once, and its hint is fixed at that point. Later opens only load the
        // current caption into it.
        if (dialogEdit == null)
            dialogEdit = new SimpleEditCaptionDialog(mActivity, getCaption(), getHintStr(), new DataCallback<String>() {
                @Override
                public void dataLoadSuccess(String result, Object... obj) {
                    freshDescription(result);
                }

                @Override
                public void dataLoadFail(Object... obj) {
                }
            });
        else
            dialogEdit.setContent(getCaption());
        dialogEdit.show();
    }

    public String getCaption() {
        return mCaption;
    }

    public void freshDescription(String caption) {
        freshDescription(false, caption);
    }

    /**
     * Hidden tag view: add_desc if tagEntity is unique, otherwise add_tag_desc. Visible tag view:
     * label_add_daily_caption.
     */
    public String getHintStr() {
        int resId;
        if(needHideTagView){
            if(tagEntity != null && tagEntity.isUnique()){
                resId = R.string.add_desc;
            }else {
                resId = R.string.add_tag_desc;
            }
        }else {
            resId = R.string.label_add_daily_caption;
        }
        return Global.getString(resId);
    }

    public void freshDescription(boolean isInit, String caption) {
        // An empty caption shows the hint in gray; any other caption shows in dark gray.
        mCaption = caption;
        if (TextUtils.isEmpty(caption)) {
            mAddDesTv.setText(getHintStr());
            mAddDesTv.setTextColor(ResourceUtils.getColorResource(R.color.normal_gray));
        } else {
            mAddDesTv.setText(caption);
            mAddDesTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            // Recorded on every non-empty refresh, except the initial bind.
            if (!isInit) {
                THStatisticsUtils.recordEvent("upload_edit_photos_caption");
            }
        }
        //update dayMoments
        if(!isInit && moments != null && moments.size() > 0){
            for(NMoment moment : moments){
                moment.event_caption = caption;
            }
        }

        // The model is updated even on the first bind, so a later rebind shows the same caption.
        model.event_caption = caption;
    }
}
