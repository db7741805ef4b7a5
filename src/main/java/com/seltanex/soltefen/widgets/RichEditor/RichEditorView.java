/*
 * Hosts a RecyclerView rich editor whose rows come from three lists in a fixed order: header
 * models, body models and an optional footer. setData must run before most other calls, because it
 * builds the header, decides whether a footer exists, and creates the DataProcessHelper and
 * RichEditorAdapter. getDataByPosition and indexOfEditor translate between adapter positions and
 * those lists. View holders report edits through the listener interfaces; these are ignored
 * outside edit state, otherwise they go to DataProcessHelper and raise onRichContentChanged. Focus
 * position and cursor live in fields the adapter reads back through RichEditorFocusController.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.event.BabybookCmtAutoScrollEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.RichEditor.rv.DataProcessHelper;
import com.seltanex.soltefen.widgets.RichEditor.rv.RichEditorAdapter;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichBaseMediaViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichBaseViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichEditImpl;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichEditTextHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditText;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditTextBase;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditorDataProvider;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditorFocusController;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditorListener;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.TextViewDrawLineHelper;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * The view acts as its own data provider, focus controller and item listener, which is why it
 * hands itself to the adapter and helper in setData.
 */
public class RichEditorView extends FrameLayout implements RichEditTextHolder.OnRichEditTextListener, RichEditImpl.OnRichFocusChangeListener, RichBaseMediaViewHolder.InputListener, RecyclerView.OnItemTouchListener, RichEditorDataProvider, RichEditorFocusController {
    /**
     * Marks "no position" for focusOnPosition, cursorOnFocus and the result of
     * getFocusedCursorPosition.
     */
    public static final int INVALID_DATA = -1;
    /**
     * Content types steer setData's footer handling and whether onLayoutCompleted stretches the
     * footer; a future letter always gets a footer.
     */
    public static final int CONTENT_TYPE_FUTURE_LETTER = 0;//写给未来
    public static final int CONTENT_TYPE_DIARY = 1;//日记
    @BindView(R.id.rvRichEditor)
    public RecyclerView recyclerView;
    /**
     * setData keeps the given list reference rather than copying it, so addData, removeData and
     * the blank text item added in edit mode also change the caller's list.
     */
    public List<RichMetaDataModel> mData;
    public RichEditorAdapter mAdapter;
    private RichEditorListener richEditorListener;
    /**
     * An adapter position, with header rows counted; setData resets it to the header size, which
     * is the first body row.
     */
    public int focusOnPosition = INVALID_DATA;//第几项获得了焦点，文本框才有
    public int cursorOnFocus = INVALID_DATA;//第几个光标开始获得了焦点
    public boolean isEditState;
    /**
     * After setData this always holds exactly one RichHeaderDataModel, so adapter position 0 is
     * the header.
     */
    private List<RichMetaDataModel> mHeaderData;
    /**
     * Null when the editor has no footer rows; every reader checks for null or goes through
     * getEditorFooterSize.
     */
    private List<RichMetaDataModel> mFooterData;
    public static String editHint;
    private DataProcessHelper mDataProcessHelper;
    public boolean autoShowKeyboard;
    private int contentType;
    Paint mPaint;
    /**
     * Applied to the header privacy in setData, so it must be set before that call;
     * customPrivacyMembers is used only when this equals "custom".
     */
    public String defaultPrivacy;
    public List<String> customPrivacyMembers ;
    public String relation;
    public String eventId;
    private BaseActivityV2 activity;
    public String feedLikeAndCmtId;
    /**
     * Copied onto the header's baby_id in setData, replacing any baby id passed in; it stays 0 if
     * setBabyId was never called.
     */
    private long diaryOwnerBabyId;

    public RichEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rich_editor_view, this, true);
        ButterKnife.bind(this);
        // Layout previews return here before the styled attributes and helpers are touched.
        if (isInEditMode()) {
            return;
        }
        // Attributes are read by index 0 to 3 in styleable order: rule color, rule width, left
        // padding and the stroke flag.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RichEditorView);
        int rule_color = array.getColor(0, ResourceUtils.getColorResource(R.color.th_blue));
        float rule_width = array.getDimension(1, DeviceUtils.dpToPx(0.5f));
        float rule_padding_left = array.getDimension(2, DeviceUtils.dpToPx(15));
        boolean drawStroke = array.getBoolean(3, true);
        array.recycle();
        // This is a static field, so the padding from the most recently built editor applies to
        // every editor.
        TextViewDrawLineHelper.rich_text_line_padding = rule_padding_left;
        mPaint = TextViewDrawLineHelper.getDrawStrokeLinePaint(rule_color, rule_width, drawStroke);
        // Registering as an item touch listener lets onInterceptTouchEvent see taps on empty space
        // below the rows.
        recyclerView.addOnItemTouchListener(this);
        ViewHelper.removeRecyclerViewAnim(recyclerView);
    }

    public void setRichEditorListener(RichEditorListener richEditorListener) {
        this.richEditorListener = richEditorListener;
    }

    private void notifyChange() {
        // Read-only editors never report content changes, even when models are written.
        if (isEditState && richEditorListener != null) {
            richEditorListener.onRichContentChanged();
        }
    }

    public List<RichMetaDataModel> getData() {
        return mData;
    }

    public String getPrivacy(){
        // Any failure, such as a null or empty header list before setData, falls back to "public".
        try{
            return mHeaderData.get(0).getPrivacy();
        }catch (Exception e){
            return "public";
        }
    }

    /**
     * Must be set before setData, which passes the activity into the new DataProcessHelper.
     */
    public void setActivity(BaseActivityV2 activity) {
        this.activity = activity;
    }

    public void setData(boolean notCreateEmptyItem, List<RichMetaDataModel> dataModels) {
        // The flag is forwarded as the isEdit argument of the three-argument overload.
        setData(CONTENT_TYPE_FUTURE_LETTER, notCreateEmptyItem, dataModels);
    }

    public void setData(int contentType, long babyId, List<RichMetaDataModel> dataModels) {
        // Editable, with an empty item allowed and a header built from the baby id without a taken
        // time.
        setData(contentType, false, true, babyId, null, dataModels);
    }

    public void setData(int contentType, boolean isEdit, List<RichMetaDataModel> dataModels) {
        setData(contentType, false, isEdit, null, null, dataModels);
    }

    public void setData(int contentType, boolean notCreateEmptyItem, boolean isEdit, Long baby_id, String taken_at_gmt, List<RichMetaDataModel> dataModels) {
        setData(contentType, notCreateEmptyItem, isEdit, baby_id, taken_at_gmt, dataModels, null);
    }

    /**
     * May run more than once; each call rebuilds the header, helper, adapter and layout manager,
     * but the footer list can survive between calls.
     */
    public void setData(int contentType, boolean notCreateEmptyItem, boolean isEdit, Long baby_id, String taken_at_gmt, List<RichMetaDataModel> dataModels, NEvents miceEvent) {
        this.contentType = contentType;
        this.mData = dataModels;
        if (this.mData == null) {
            this.mData = new ArrayList<>();
        }
        mHeaderData = new ArrayList<>();
        // With a baby id the header also carries taken_at_gmt; otherwise it uses the no-argument
        // constructor.
        RichHeaderDataModel header = baby_id != null ? new RichHeaderDataModel(baby_id, taken_at_gmt, null) : new RichHeaderDataModel();
        header.miceEvent = miceEvent;
        header.baby_id = diaryOwnerBabyId;
        mHeaderData.add(0, header);

        if(!TextUtils.isEmpty(defaultPrivacy)) {
            PigUploadPermissionActivity.EnterBean bean = new PigUploadPermissionActivity.EnterBean("");
            bean.setPrivacy(defaultPrivacy);
            if("custom".equals(defaultPrivacy)) {
                bean.customSelectedMembersId = customPrivacyMembers;
            }
            mHeaderData.get(0).setPrivacy(bean);
        }

        // An editable but empty body gets one blank text row so the user has a field to type into.
        if (isEdit && mData.size() <= 0) {
            mData.add(new RichTextDataModel());
        }
        // With the single header row this is 1, the first body row.
        focusOnPosition = mHeaderData.size();
        // Future letters always get a fresh footer. Other read-only content creates a footer only
        // when none exists yet and notCreateEmptyItem is true, so an earlier footer and its
        // comments are kept. Edit mode drops the footer.
        if (contentType == CONTENT_TYPE_FUTURE_LETTER) {
            mFooterData = new ArrayList<>();
            mFooterData.add(new RichFooterDataModel());
        } else if (!isEdit) {
            if (mFooterData == null && notCreateEmptyItem) {
                mFooterData = new ArrayList<>();
                RichFooterDataModel fModel = new RichFooterDataModel();
                // event_id and relation are copied from public fields, so callers set them before
                // this call.
                fModel.event_id = eventId;
                fModel.relation = relation;
                mFooterData.add(fModel);
            }
        } else if (mFooterData != null) {
            mFooterData.clear();
            mFooterData = null;
        }
        isEditState = isEdit;
        mDataProcessHelper = new DataProcessHelper(activity, this);
        // The adapter is created after isEditState is set, since it calls back into this view for
        // data and focus.
        mAdapter = new RichEditorAdapter(isEdit, contentType, this, recyclerView, isEdit);
        mAdapter.setFeedLikeAndCmtId(feedLikeAndCmtId);
        // The anonymous manager captures isEdit and contentType from this call, not the fields, so
        // a later setData needs its own manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                //这里需要处理的逻辑情况是：如果没有最后一条CMT，则隐藏，并且Footer中height撑开
                int childCount = state.getItemCount();
                // Only read-only diaries stretch the footer. The loop sums the measured heights of
                // the children before the last item, then sizes that last child's empty_layout to
                // fill the rest of the list.
                if (childCount > 0 && !isEdit && contentType == CONTENT_TYPE_DIARY) {
                    int totalHeight = 0;
                    for (int index = 0; index < childCount; ++index) {
                        View child = recyclerView.getLayoutManager().getChildAt(index);
                        if (child == null)
                            continue;
                        if (index == childCount - 1) {
                            if (mFooterData != null && mFooterData.size() > 0) {
                                View emptyLayout = child.findViewById(R.id.empty_layout);
                                // Stretching happens only when the first footer model has no
                                // comments in cmtsModel.
                                if (((RichFooterDataModel) mFooterData.get(0)).cmtsModel == null || ((RichFooterDataModel) mFooterData.get(0)).cmtsModel.size() == 0) {
                                    // The reserved height drops from 284dp to 244dp when there are
                                    // no likes, because the likes view is hidden.
                                    int hasCmtHeight = DeviceUtils.dpToPx(284);
                                    if (((RichFooterDataModel) mFooterData.get(0)).mLikeModel == null
                                            || ((RichFooterDataModel) mFooterData.get(0)).mLikeModel.list == null
                                            || ((RichFooterDataModel) mFooterData.get(0)).mLikeModel.list.size() == 0) {
                                        View likesView = child.findViewById(R.id.babybook_social_likesView);
                                        if (likesView != null) {
                                            likesView.setVisibility(GONE);
                                        }
                                        hasCmtHeight = DeviceUtils.dpToPx(244);
                                    }
                                    // Example at 1x density: a 1000px list with 400px of rows
                                    // above gives 600. That exceeds 284, so the empty layout
                                    // becomes 600 − 284 + 100 = 416px. With no likes it becomes
                                    // 600 − 244 + 100 = 456px.
                                    int emptyLayoutHeight = recyclerView.getHeight() - totalHeight;
                                    if (emptyLayoutHeight > hasCmtHeight) {
                                        emptyLayoutHeight = emptyLayoutHeight - hasCmtHeight + DeviceUtils.dpToPx(100);
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyLayout.getLayoutParams();
                                        // Params are set only when the height changes, so repeated
                                        // layout passes do not keep requesting layout.
                                        if (lp.height != emptyLayoutHeight) {
                                            lp.height = emptyLayoutHeight;
                                            emptyLayout.setLayoutParams(lp);
                                        }
                                    }
                                }
                            }
                        }
                        totalHeight += child.getMeasuredHeight();
                    }

                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The sticky event is only read here, not removed, so every later setData scrolls to the
        // bottom too until someone clears it.
        if (EventBus.getDefault().getStickyEvent(BabybookCmtAutoScrollEvent.class) != null) {
            scrollToBottom();
        }
    }

    public void refreshHeaderView(RichHeaderDataModel headerData, int posInHeaderData) {
        if (mHeaderData == null || mAdapter == null || posInHeaderData < 0 || posInHeaderData >= mHeaderData.size()) {
            return;
        }
        // A non-null mTimeCapsule always goes to header 0, whatever posInHeaderData is.
        if (mHeaderData.get(0) != null && headerData.mTimeCapsule != null) {
            ((RichHeaderDataModel) mHeaderData.get(0)).mTimeCapsule = headerData.mTimeCapsule;
        }
        mHeaderData.get(posInHeaderData).taken_at_gmt = headerData.taken_at_gmt;
        mHeaderData.get(posInHeaderData).relation = headerData.relation;
        mAdapter.notifyItemChanged(posInHeaderData);
        // Position 1 is also rebound; with the single header row that is the first body row.
        mAdapter.notifyItemChanged(1);
    }

    public List<RichMetaDataModel> getHeaderData() {
        return mHeaderData;
    }

    public void refreshFooterView(RichFooterDataModel footerData, int posInFooterData) {
        if (mFooterData == null || mAdapter == null || posInFooterData < 0 || posInFooterData >= mFooterData.size()) {
            return;
        }
        mFooterData.set(posInFooterData, footerData);
        // Footer rows follow header and body. Example: 1 header, 3 body rows and footer index 0
        // give adapter position 4.
        mAdapter.notifyItemChanged(getEditorHeaderSize() + mData.size() + posInFooterData);
    }

    public void freshCmts(CommentModel model) {
        if (mFooterData == null || mAdapter == null || mFooterData.size() == 0) {
            return;
        }
        // Comments always go to the first footer model; its list is created on first use.
        RichFooterDataModel footerData = (RichFooterDataModel) mFooterData.get(0);
        if (footerData.cmtsModel == null) {
            footerData.cmtsModel = new ArrayList<>();
            footerData.cmtsModel.add(model);
        } else {
            footerData.cmtsModel.add(model);
        }
        // Rebinds the first footer row so the new comment appears.
        mAdapter.notifyItemChanged(getEditorHeaderSize() + mData.size());
    }

    public void insertMediaData(RichMetaDataModel metaDataModel) {
        // Ignored until setData has built the helper and while read-only.
        if (!isEditState || mDataProcessHelper == null) return;
        boolean isInserted = mDataProcessHelper.insertMediaData(metaDataModel);
        if (isInserted) {
            // The whole adapter is refreshed because the helper may have changed several rows
            // around the insert point.
            mAdapter.notifyDataSetChanged();
            notifyChange();
        }
    }

    public void appendMediaData(RichMetaDataModel metaDataModel) {
        if (!isEditState || mDataProcessHelper == null) return;
        boolean isInserted = mDataProcessHelper.appendMediaData(metaDataModel);
        if (isInserted) {
            // No adapter notification is raised here, only the content-change callback.
            notifyChange();
        }
    }

    //region impl correspond interface

    @Override
    public void onFocusChange(RichMetaDataModel model, boolean hasFocus) {
        itemFocusChange(model, hasFocus);
    }

    /**
     * On focus, records the model's adapter position. On blur, clears it only if that model still
     * owns the focus, so a late blur from one row cannot wipe the focus another row has just
     * taken. An unknown model yields −1.
     */
    private void itemFocusChange(RichMetaDataModel metaDataModel, boolean focus) {
        if (!isEditState || mDataProcessHelper == null) return;
        if (focus) {
            focusOnPosition = indexOfEditor(metaDataModel);
        } else if (focusOnPosition == indexOfEditor(metaDataModel)) {
            focusOnPosition = INVALID_DATA;
        }
    }

    @Override
    public boolean clickDelete(RichEditTextBase baseEditText, RichTextDataModel metaDataModel) {
        if (!isEditState || mDataProcessHelper == null) return false;
        return mDataProcessHelper.clickDeleteText(baseEditText, metaDataModel);
    }

    @Override
    public void onTextChange(RichEditTextBase baseEditText, RichTextDataModel metaDataModel) {
        if (!isEditState || mDataProcessHelper == null) return;
        saveEditTextToModel(baseEditText, metaDataModel);
    }

    @Override
    public boolean inputSomething(RichMetaDataModel metaDataModel, RichEditTextBase baseEditText, CharSequence inputWord) {
        if (!isEditState || mDataProcessHelper == null) return false;
        return mDataProcessHelper.insertTextData(metaDataModel, baseEditText, inputWord);
    }

    @Override
    public boolean clickDelete(RichMetaDataModel metaDataModel, RichEditTextBase baseEditText) {
        if (!isEditState) {
            return false;
        }
        if (mDataProcessHelper != null) {
            return mDataProcessHelper.clickDeleteMedia(metaDataModel);
        }
        return false;
    }

    //endregion

    public void saveEditTextToModel(RichEditTextBase rootView, RichTextDataModel focusModel) {
        if (rootView == null || focusModel == null) return;
        // A null Editable is stored as null content, not an empty string.
        focusModel.content = rootView.getText() == null ? null : rootView.getText().toString();
        notifyChange();
    }

    /**
     * Returns the caret offset inside the focused field, not a row index. The focused view must be
     * a RichEditText tagged under listview_tag1 with a model belonging to this editor, and the
     * context must itself be an Activity.
     */
    public int getFocusedCursorPosition() {
        if (getEditorSize() == 0) return INVALID_DATA;
        if (getContext() instanceof Activity) {
            View focusView = ((Activity) getContext()).getCurrentFocus();
            if (focusView instanceof RichEditText && focusView.getTag(R.id.listview_tag1) != null) {
                if (focusView.getTag(R.id.listview_tag1) instanceof RichMetaDataModel) {
                    if (indexOfEditor((RichMetaDataModel) focusView.getTag(R.id.listview_tag1)) >= 0) {
                        return ((RichEditText) focusView).getSelectionStart();
                    }
                }
            }
        }
        return INVALID_DATA;
    }

    //region       dispatchDraw
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first; the rest returns early unless the last editor row is laid out
        // and visible.
        super.dispatchDraw(canvas);//先画完原来的子View
        if (isInEditMode()) return;
        if (getEditorSize() == 0) return;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) return;
        int lastChild = lm.findLastVisibleItemPosition();
        if (lastChild < 0) return;
        if (lastChild < getEditorSize() - 1) return;
        View item = lm.findViewByPosition(getEditorSize() - 1);
        if (item == null) return;
        item.getBottom();
        recyclerView.getTop();
    }

    //endregion
    public boolean scrollToFocus(int focusOnPosition) {
        // The position is stored before the range check, so an out-of-range value still replaces
        // focusOnPosition.
        this.focusOnPosition = focusOnPosition;
        if (focusOnPosition < 0 || focusOnPosition >= getEditorSize())
            return false;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // Example: header size 1, visible rows 2 to 6, focus 1: max(2, 1) = 2 and 1 < 2, so it
            // scrolls. With 5 body rows and one footer, focus 6 exceeds min(6, 5) = 5 and also
            // scrolls, so footer positions always scroll.
            if (this.focusOnPosition < Math.max(firstVisible, getEditorHeaderSize())) {
                recyclerView.scrollToPosition(this.focusOnPosition);
                mAdapter.notifyItemChanged(this.focusOnPosition);
                return true;
            } else if (this.focusOnPosition > Math.min(lastVisible, getEditorSizeBesidesFooter() - 1)) {
                recyclerView.scrollToPosition(this.focusOnPosition);
                mAdapter.notifyItemChanged(this.focusOnPosition);
                return true;
            } else {
                // Already on screen: only rebinds the row so it can reapply focus and cursor; the
                // method returns false.
                mAdapter.notifyItemChanged(this.focusOnPosition);
            }
        }
        return false;
    }

    public void scrollToLast() {
        // Needs mAdapter, so it may only run after setData.
        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    public void focusForLastEditableItem() {
        if (recyclerView.getLayoutManager() == null) {
            return;
        }
        // The target is the last row before the footer: the last body row, or the header when the
        // body is empty. Views keep their view holder as a tag under rvRichEditor.
        View v = recyclerView.getLayoutManager().findViewByPosition(getEditorSize() - getEditorFooterSize() - 1);
        if (v != null && v.getTag(R.id.rvRichEditor) != null && v.getTag(R.id.rvRichEditor) instanceof RichBaseViewHolder) {
            ((RichBaseViewHolder) v.getTag(R.id.rvRichEditor)).requestFocus();
        }
    }

    //region listen recyclerView
    long downTime;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // In edit state, a tap released within 1000ms over empty space, with no child under the
        // finger, focuses the last editable row. The method always returns false, so the
        // RecyclerView still handles every touch itself.
        if (isEditState) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if ((System.currentTimeMillis() - downTime) < 1000) {
                    View target = rv.findChildViewUnder(e.getX(), e.getY());
                    if (target == null) {
                        focusForLastEditableItem();
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    //endregion

    //region RichEditorDataProvider

    public int indexOfEditor(RichMetaDataModel model) {
        // Searches header, then body, then footer, adding the sizes of earlier lists. Example: 1
        // header and 3 body rows put footer model 0 at 4. indexOf uses equals, so an equal model
        // in an earlier list wins. The result is −1 when the model is absent.
        int indexInHeader = mHeaderData.indexOf(model);
        if (indexInHeader >= 0) {
            return indexInHeader;
        }
        int indexInData = mData.indexOf(model);
        if (indexInData >= 0) {
            return indexInData + mHeaderData.size();
        }

        if (mFooterData != null) {
            int indexInFooter = mFooterData.indexOf(model);
            if (indexInFooter >= 0) {
                return indexInFooter + mHeaderData.size() + mData.size();
            }
        }

        return indexInData;
    }

    @Override
    public RichMetaDataModel getDataByPosition(int pos) {
        // Positions past the body read mFooterData, so callers must stay below getEditorSize.
        if (pos < mHeaderData.size()) {
            return mHeaderData.get(pos);
        } else if (pos < mHeaderData.size() + mData.size()) {
            return mData.get(pos - mHeaderData.size());
        } else {
            return mFooterData.get(pos - mHeaderData.size() - mData.size());
        }
    }

    //head+data,但footer不算进去
    public int getEditorSizeBesidesFooter() {
        // Adapter position of the first footer row, and one past the last body row.
        int size = 0;
        if (mHeaderData != null) {
            size += mHeaderData.size();
        }
        if (mData != null) {
            size += mData.size();
        }
        return size;
    }

    @Override
    public int getEditorSize() {
        // Sums all three lists, treating a null list as empty.
        int size = 0;
        if (mHeaderData != null) {
            size += mHeaderData.size();
        }
        if (mData != null) {
            size += mData.size();
        }
        if (mFooterData != null) {
            size += mFooterData.size();
        }
        return size;
    }

    public int getEditorHeaderSize() {
        return mHeaderData != null ? mHeaderData.size() : 0;
    }

    public int getEditorFooterSize() {
        return mFooterData != null ? mFooterData.size() : 0;
    }

    public void addData(int pos, RichMetaDataModel model) {
        // pos is an adapter position. Example: with one header row, pos 1 inserts at body index 0;
        // header positions are rejected.
        if (pos < mHeaderData.size()) {
            throw new IllegalArgumentException("不能添加header");
        }
        mData.add(pos - mHeaderData.size(), model);
    }

    public void addData(RichMetaDataModel model) {
        // Appends after the last body row, which is still before any footer.
        mData.add(model);
    }

    public void removeData(int pos) {
        // Only body positions may be removed; header and footer positions throw.
        if (pos < mHeaderData.size()) {
            throw new IllegalArgumentException("不能 remove header");
        }
        if (pos >= mHeaderData.size() + mData.size()) {
            throw new IllegalArgumentException("不能 remove footer");
        }
        RichMetaDataModel toDeleteModel = mData.remove(pos - mHeaderData.size());
        if (toDeleteModel != null && !"text".equalsIgnoreCase(toDeleteModel.type)) {
            String id = toDeleteModel.id;
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
    //endregion

    //region RichEditorFocusController
    @Override
    public int getFocusOnPosition() {
        return focusOnPosition;
    }

    @Override
    public int getCursorOnFocus() {
        return cursorOnFocus;
    }

    @Override
    public void setCursorOnFocus(int cursorOnFocus) {
        this.cursorOnFocus = cursorOnFocus;
    }
    //endregion

    public void scrollToBottom() {
        // Scrolls in two steps. First the last row is put at the top. After layout, once its view
        // exists, the offset list height − row height puts its bottom at the list bottom: a 1200px
        // list and 300px row give 900px.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (mAdapter == null || lm == null) return;
        lm.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
        recyclerView.post(() -> {
            View v = lm.findViewByPosition(mAdapter.getItemCount() - 1);
            if (v != null) {
                lm.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, recyclerView.getMeasuredHeight() - v.getMeasuredHeight());
            }
        });
    }

    public void scrollToTop() {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (mAdapter == null || lm == null) return;
        // Same two steps for row 0: the second offset, list height minus row height, places row
        // 0's bottom edge at the bottom of the list.
        lm.scrollToPositionWithOffset(0, 0);
        recyclerView.post(() -> {
            View v = lm.findViewByPosition(0);
            if (v != null) {
                lm.scrollToPositionWithOffset(0, recyclerView.getMeasuredHeight() - v.getMeasuredHeight());
            }
        });
    }

    public void setFeedLikeAndCmtId(String id) {
        // Must be set before setData, which hands it to the new adapter.
        this.feedLikeAndCmtId = id;
    }

    public void setBabyId(long id) {
        // Read by setData, so it must be called before it.
        this.diaryOwnerBabyId = id;
    }

}
