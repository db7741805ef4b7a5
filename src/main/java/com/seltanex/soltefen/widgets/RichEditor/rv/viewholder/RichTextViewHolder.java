/*
 * Shows one read-only text block in the rich-editor list. The constructor fixes all styling once
 * from contentMode, and bindData only replaces the text. The constructor body uses mRoot and
 * richTextView right after super(itemView), so those views must already be bound by then. The
 * focus and destroy callbacks do nothing in this holder.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichTextView;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.TextViewDrawLineHelper;

public class RichTextViewHolder extends RichBaseViewHolder<RichTextDataModel>
{
    @BindView(R.id.rich_text_root)
    FrameLayout mRoot;
    @BindView(R.id.rich_text_LL)
    LinearLayout mTextLL;
    @BindView(R.id.richTextView)
    RichTextView richTextView;

    /**
     * Kept for the holder's lifetime; in this class only the constructor branches on it.
     */
    int contentMode;

    /**
     * CONTENT_TYPE_DIARY gives the diary style: no root background, 5dp line spacing, transparent
     * ruled lines and primary-coloured text. Any other value keeps the background, uses the shared
     * line spacing and allows copying.
     */
    public RichTextViewHolder(int contentMode, View itemView) {
        super(itemView);

        this.contentMode = contentMode;
        // diary mode: ruled, borderless layout
        if(contentMode == RichEditorView.CONTENT_TYPE_DIARY) {
            mRoot.setBackground(null);

            // Diary line spacing of 5dp, converted to pixels for the device's density.
            richTextView.init(DeviceUtils.dpToPx(5.0));
            richTextView.setPaint(TextViewDrawLineHelper.getDrawStrokeLinePaint(ResourceUtils.getColorResource(contentMode == RichEditorView.CONTENT_TYPE_DIARY?R.color.transparent:R.color.soltefen_gray),
                    (float) DeviceUtils.getDimension(R.dimen.rich_diary_line_height), false));
            richTextView.setTextColor(ResourceUtils.getColorResource(R.color.colorPrimary));
        }
        else {
            richTextView.init(TextViewDrawLineHelper.rich_text_line_space);
            richTextView.allowCopy();
        }
    }

    @Override
    public void bindData(RichTextDataModel data, boolean focus) {
        super.bindData(data, focus);

        // Only the content string is applied on each bind. Styling survives view recycling because
        // it depends on contentMode alone, which never changes for a holder.
        richTextView.setText(data.content);
    }

    /**
     * No-op, so focus requests from the editor have no effect on this row.
     */
    @Override
    public void clearFocus() {

    }

    @Override
    public void requestFocus() {

    }

    /**
     * Also a no-op; focus changes on this row trigger nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }
}
