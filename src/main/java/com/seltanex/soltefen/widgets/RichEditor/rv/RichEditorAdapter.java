/*
 * Displays the rich editor's items in a RecyclerView. It reads the items and their count from a
 * RichEditorView, turns each item's type string into a view type, and builds the matching holder.
 * Holders for media wrap their layout in a shared media frame. The same RichEditorView object
 * serves as data provider, input listener, text listener, focus listener and focus controller.
 * Binding attaches the listeners, fills the holder, and then restores any focus and cursor the
 * controller has pending. isEditState chooses editable or read-only text holders, and diary
 * content mode switches the header and footer holders.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichBaseMediaViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichBaseViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichDiaryFooterVH;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichDiaryHeaderVH;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichEditImpl;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichEditTextHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichFooterViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichImageViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichLetterHeaderVH;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichTextViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichVideoViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichVoiceViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditorDataProvider;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditorFocusController;

public class RichEditorAdapter extends RecyclerView.Adapter<RichBaseViewHolder>
{
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_PICTURE = 3;
    public static final int TYPE_TEXT = 4;
    public static final int TYPE_HEADER = 5;
    public static final int TYPE_FOOTER = 6;

    /**
     * Diary variants, used instead of TYPE_HEADER and TYPE_FOOTER in diary content mode.
     */
    public static final int TYPE_DIARY_HEADER = 7;
    public static final int TYPE_DIARY_FOOTER = 8;

    public static final String TYPE_HEADER_STRING = "header";
    public static final String TYPE_FOOTER_STRING = "footer";

    /**
     * Fixed at construction. It decides the text holder class and is passed to every bindData
     * call.
     */
    private boolean isEditState = false;

    private final RichEditorFocusController mRichEditorFocusController;
    private final RichEditorDataProvider mRichEditorDataProvider;
    private final RichBaseMediaViewHolder.InputListener mInputListener;

    private final RichEditTextHolder.OnRichEditTextListener mOnRichEditTextListener;
    private final RichEditImpl.OnRichFocusChangeListener mOnRichFocusChangeListener;
    private final RecyclerView mRV;
    private final boolean autoShowKeyboard;

    /**
     * Passed to text and media holders, and compared by parseType to pick the diary header and
     * footer.
     */
    private int mContentMode = 0;
    /**
     * Read only when a diary footer is bound, so a new value shows on that holder's next bind.
     */
    private String feedLikeAndCmtId;

    public RichEditorAdapter(boolean isEditState, int contentMode, RichEditorView richEditor, RecyclerView rv, boolean autoShowKeyboard)
    {
        // The editor is required because it supplies the data and every listener.
        if (richEditor == null)
        {
            throw new IllegalArgumentException("Data is null");
        }

        mRV = rv;
        mContentMode = contentMode;
        // One object fills five roles, so the adapter, data and focus state all refer to the same
        // editor.
        mRichEditorDataProvider = richEditor;
        mInputListener = richEditor;
        mOnRichEditTextListener = richEditor;
        mOnRichFocusChangeListener = richEditor;
        mRichEditorFocusController = richEditor;
        this.isEditState = isEditState;
        this.autoShowKeyboard = autoShowKeyboard;
    }

    /**
     * Returns the shared media frame, with the media layout for layoutIds already attached inside
     * its layoutMediaContent container. The frame itself is not attached to parent, because the
     * RecyclerView adds it.
     */
    public View generateMediaRootLayout(ViewGroup parent, int layoutIds)
    {
        // shared media frame
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_media_base_layout, parent, false);
        // media-specific content goes inside the frame
        LayoutInflater.from(parent.getContext()).inflate(layoutIds, (ViewGroup) root.findViewById(R.id.layoutMediaContent), true);
        return root;
    }

    @Override
    public RichBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case TYPE_DIARY_HEADER:
                return new RichDiaryHeaderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_diary_header_layout, parent, false));
            case TYPE_DIARY_FOOTER:
                return new RichDiaryFooterVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_diary_footer_layout, parent, false), mRV);
            case TYPE_VIDEO:
                return new RichVideoViewHolder(mContentMode, generateMediaRootLayout(parent, R.layout.rich_video_layout));
            case TYPE_AUDIO:
                return new RichVoiceViewHolder(mContentMode, generateMediaRootLayout(parent, R.layout.rich_voice_layout));
            case TYPE_PICTURE:
                return new RichImageViewHolder(mContentMode, generateMediaRootLayout(parent, R.layout.rich_image_layout));
            case TYPE_HEADER:
                return new RichLetterHeaderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_letter_header_layout, parent, false));
            case TYPE_FOOTER:
                return new RichFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_footer_layout, parent, false));
            // Reached for TYPE_TEXT and for any unrecognised view type.
            default:
                if (isEditState)
                {
                    return new RichEditTextHolder(mContentMode, LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_edit_text_layout, parent, false), autoShowKeyboard);
                } else
                {
                    return new RichTextViewHolder(mContentMode, LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_text_layout, parent, false));
                }
        }
    }

    @Override
    public void onBindViewHolder(RichBaseViewHolder holder, int position)
    {
        final boolean isEditText = holder instanceof RichEditTextHolder;
        // Listeners are set again on every bind because onViewRecycled clears them.
        if (isEditText)
        {
            ((RichEditTextHolder) holder).setOnEditTextChangeListener(mOnRichEditTextListener);
            ((RichEditTextHolder) holder).setNeedHint(position == 1);
        } else if (holder instanceof RichBaseMediaViewHolder)
        {
            ((RichBaseMediaViewHolder) holder).setInputListener(mInputListener);
        }else if(holder instanceof RichDiaryFooterVH){
            ((RichDiaryFooterVH)holder).setFeedLikeAndCmtId(feedLikeAndCmtId);
        }

        // Data binding is wrapped so that an exception from one item is logged with the exception
        // and the item's type instead of being thrown out of the bind.
        RichMetaDataModel model = getDataByPosition(position);
        holder.setOnRichFocusChangeListener(mOnRichFocusChangeListener);
        try
        {
            holder.bindData(model, this.isEditState);
        } catch (Throwable e)
        {
            LogForServer.e("\u65e5\u8bb0\u7f16\u8f91\u9519\u8bef","E:"+e+"="+model.type);
        }

        // restore focus and pending cursor position
        if (mRichEditorFocusController.getFocusOnPosition() == position)
        {
            holder.requestFocus();
            // A pending cursor is applied only if it lies between 0 and the text length. It is
            // then reset to -1, so later rebinds of this position do not move the caret again.
            if (isEditText && model instanceof RichTextDataModel && mRichEditorFocusController.getCursorOnFocus() >= 0 && mRichEditorFocusController.getCursorOnFocus() <= ((RichTextDataModel) model).content.length())
            {
                ((RichEditTextHolder) holder).richEditText.setSelection(mRichEditorFocusController.getCursorOnFocus());
                mRichEditorFocusController.setCursorOnFocus(-1);
            }
        }
    }

    @Override
    public void onViewRecycled(RichBaseViewHolder holder)
    {
        // Drops focus and detaches listeners, so a reused holder cannot report events to the
        // editor for an item it no longer shows.
        holder.clearFocus();
        holder.setOnRichFocusChangeListener(null);
        if (holder instanceof RichEditTextHolder)
        {
            ((RichEditTextHolder) holder).setOnEditTextChangeListener(null);
        }
        holder.onDestroy();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position)
    {
        RichMetaDataModel data = getDataByPosition(position);
        return parseType(data.type);
    }

    /**
     * Matching is case-insensitive. A null or unrecognised type string maps to TYPE_TEXT. For
     * example, "Picture" gives 3 and "header" gives 5, or 7 in diary mode.
     */
    private int parseType(String type)
    {
        if ("header".equalsIgnoreCase(type)){
            if(mContentMode == RichEditorView.CONTENT_TYPE_DIARY){
                return TYPE_DIARY_HEADER;
            }else{
                return TYPE_HEADER;
            }
        } else if ("footer".equalsIgnoreCase(type)){
            if(mContentMode == RichEditorView.CONTENT_TYPE_DIARY){
                return TYPE_DIARY_FOOTER;
            }else{
                return TYPE_FOOTER;
            }
        } else if ("audio".equalsIgnoreCase(type))
        {
            return TYPE_AUDIO;
        } else if ("audio".equalsIgnoreCase(type))
        {
            return TYPE_AUDIO;
        } else if ("picture".equalsIgnoreCase(type))
        {
            return TYPE_PICTURE;
        } else if ("video".equalsIgnoreCase(type))
        {
            return TYPE_VIDEO;
        } else
        {
            return TYPE_TEXT;
        }
    }

    public RichMetaDataModel getDataByPosition(int position)
    {
        return mRichEditorDataProvider.getDataByPosition(position);
    }

    @Override
    public int getItemCount()
    {
        // The count includes the header and footer items, so adapter positions match those
        // DataProcessHelper uses.
        return mRichEditorDataProvider.getEditorSize();
    }

    public void setFeedLikeAndCmtId(String feedLikeAndCmtId) {
        this.feedLikeAndCmtId = feedLikeAndCmtId;
    }
}
