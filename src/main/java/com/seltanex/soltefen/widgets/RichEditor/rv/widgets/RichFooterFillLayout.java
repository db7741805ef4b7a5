/*
 * Footer item of the editor's list. It expects the hierarchy RichEditorView, then RecyclerView,
 * then this view. In edit mode its content is hidden, and a quick tap focuses the last editable
 * item. Otherwise the content is shown, and after layout its text view is stretched to fill the
 * space left under the last item. That stretch happens only when the first item is fully visible.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;

public class RichFooterFillLayout extends FrameLayout {
    @BindView(R.id.tvFooterContent) RichTextView tvFooterContent;
    @BindView(R.id.layoutFooterContent) ConstraintLayout layoutFooterContent;
    /**
     * Time in milliseconds of the last ACTION_DOWN, used to measure how long a tap lasted.
     */
    long downTime;

    boolean isEditable = true;

    public RichFooterFillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.rich_footer_fill_layout, this, true);
        // Binding must follow inflation, because the bound views are looked up inside the inflated
        // layout.
        ButterKnife.bind(this);

        tvFooterContent.init(TextViewDrawLineHelper.rich_text_line_space);

        // Applies the default editable state, so the content starts hidden.
        setEditable(isEditable);
    }

    public void setEditable(boolean edit) {
        isEditable = edit;
        if (edit) {
            layoutFooterContent.setVisibility(GONE);
        } else {
            layoutFooterContent.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only reacts when the grandparent is a RichEditorView.
        if (getParent() != null
                && getParent().getParent() != null
                && getParent().getParent() instanceof RichEditorView) {
            if (isEditable) {
                // For example, a press from 5000 ms to 5400 ms lasts 400 ms, which is under 1000
                // ms, so focus moves. Because downTime starts at 0, an ACTION_UP with no earlier
                // ACTION_DOWN never counts as a tap.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (System.currentTimeMillis() - downTime) < 1000) {
                    RichEditorView richEditorView = (RichEditorView) getParent().getParent();
                    richEditorView.focusForLastEditableItem();
                } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                }
            }
        }
        // Always returns false, so touches still reach the children; this method only observes
        // them.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 让最后一项的布局充满全屏
        if (getParent() instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) getParent();
            // Assumes the list uses a LinearLayoutManager; any other manager makes this cast
            // throw.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (recyclerView.getParent() instanceof RichEditorView) {
                RichEditorView richEditorView = (RichEditorView) recyclerView.getParent();
                if (richEditorView.getEditorSizeBesidesFooter() > 0) {
                    // The item just before this footer, at index getEditorSizeBesidesFooter() - 1.
                    View footerView = layoutManager.findViewByPosition(richEditorView.getEditorSizeBesidesFooter() - 1);
                    int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                    // 最后一个条目显示完全了，并且不是编辑模式
                    if (first == 0
                            && footerView != null
                            && footerView != this
                            && last >= richEditorView.getEditorSizeBesidesFooter() - 1
                            && !isEditable) {
                        // For example, an editor height of 1800, a last-item bottom of 1200 and
                        // 160dp equal to 320 px give a height of 280 px.
                        tvFooterContent.setHeight(richEditorView.getMeasuredHeight() - footerView.getBottom() - DeviceUtils.dpToPx(160));
                    }
                }
            }
        }
    }
}
