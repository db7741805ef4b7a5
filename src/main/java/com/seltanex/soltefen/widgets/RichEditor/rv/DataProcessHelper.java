/*
 * Edits the item list of a RichEditorView in response to editing actions: inserting media at the
 * focused item, appending media at the end, inserting text after the focused item, and handling
 * delete presses at the start of a text item or on a media item. Each action changes the view's
 * data through addData or removeData and then tells mAdapter exactly which positions changed, were
 * inserted or were removed, so the RecyclerView stays in step with the data. Positions are adapter
 * positions that include header items, and the editable body runs from getEditorHeaderSize() up
 * to, but not including, getEditorSizeBesidesFooter(). checkTailValid keeps a text item directly
 * before the footer, and combineSameTextItems merges two text items that a removal has left side
 * by side. Focus moves by setting cursorOnFocus and calling scrollToFocus.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv;

import android.text.TextUtils;

import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditTextBase;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class DataProcessHelper
{
    /**
     * Editor whose data list, adapter, focus position and cursor every method here reads and
     * changes.
     */
    private final RichEditorView mRichEditorView;
    /**
     * Used only to skip the delayed scroll in appendMediaData once the activity is destroyed.
     */
    private final BaseActivityV2 activity;

    public DataProcessHelper(BaseActivityV2 activity, RichEditorView richEditorView)
    {
        this.activity = activity;
        mRichEditorView = richEditorView;
    }

    /**
     * Inserts media at the focused position, splitting the focused text at the cursor if needed.
     */
    public boolean insertMediaData(RichMetaDataModel data)
    {
        // Every return in this method yields false, whether or not media was inserted.
        if (mRichEditorView.getEditorSize() == 0 || mRichEditorView.mAdapter == null)
        {
            return false;
        }

        final int focus = mRichEditorView.focusOnPosition;
        int cursorOnFocus = mRichEditorView.getFocusedCursorPosition();

        // A focused body item decides where the media goes; otherwise the media is added at the
        // end of the body.
        if (focus >= mRichEditorView.getEditorHeaderSize()
                && focus < mRichEditorView.getEditorSizeBesidesFooter())
        {
            RichMetaDataModel fatherData = mRichEditorView.getDataByPosition(focus);
            if ("text".equalsIgnoreCase(fatherData.type))
            {
                RichTextDataModel fatherText = (RichTextDataModel) fatherData;
                // Splitting happens only when the cursor is strictly inside non-empty text. For
                // example, content "ab\ncd" with the cursor at 3 gives start "ab\n" and end "cd".
                // The focused item keeps "ab", the media goes to focus+1, and a new text item
                // holding "cd" goes to focus+2.
                if (!TextUtils.isEmpty(fatherText.content) && cursorOnFocus > 0 && cursorOnFocus < fatherText.content.length())
                {
                    // split the text at the cursor
                    String start = fatherText.content.substring(0, cursorOnFocus);
                    String end = fatherText.content.substring(cursorOnFocus);

                    // drop the line break at the split point
                    String realStart = start;
                    if (!TextUtils.isEmpty(realStart) && realStart.endsWith("\n"))
                    {
                        realStart = realStart.substring(0, realStart.length() - 1);
                    }
                    String realEnd = end;
                    if (!TextUtils.isEmpty(realEnd) && realEnd.startsWith("\n"))
                    {
                        realEnd = realEnd.substring(1);
                    }

                    fatherText.content = realStart;
                    mRichEditorView.addData(focus + 1, data);
                    mRichEditorView.addData(focus + 2, new RichTextDataModel(realEnd));

                    // Focus moves to the trailing text at focus+2, with the caret at its start.
                    mRichEditorView.cursorOnFocus = 0;
                    mRichEditorView.scrollToFocus(focus + 2);
                    // The truncated item is reported as changed and the two new items as inserted,
                    // in position order.
                    mRichEditorView.mAdapter.notifyItemChanged(focus);
                    mRichEditorView.mAdapter.notifyItemInserted(focus + 1);
                    mRichEditorView.mAdapter.notifyItemInserted(focus + 2);

                    return false;
                } else if (cursorOnFocus <= 0)
                {
                    // When the cursor is at or before the start, including an empty text item, the
                    // media goes in front. The text shifts to focus+1 and receives focus.
                    mRichEditorView.addData(focus, data);
                    mRichEditorView.mAdapter.notifyItemInserted(focus);
                    mRichEditorView.scrollToFocus(focus + 1);
                    return false;
                }
            }

            // Reached for a focused media item, or when the cursor is at or past the end of the
            // text. The media goes straight after the focused item.
            mRichEditorView.addData(focus + 1, data);
            mRichEditorView.mAdapter.notifyItemInserted(focus + 1);

            // make sure a text item stays before the footer
            checkTailValid(focus + 1);

            // When scrollToFocus reports false, the RecyclerView is scrolled to the same position
            // directly.
            if (!mRichEditorView.scrollToFocus(focus + 2))
            {
                mRichEditorView.recyclerView.scrollToPosition(focus + 2);
            }
        } else
        {
            // Read before addData, so this is the position at which the appended item is reported
            // as inserted.
            final int editorSize = mRichEditorView.getEditorSizeBesidesFooter();
            mRichEditorView.addData(data);
            mRichEditorView.mAdapter.notifyItemInserted(editorSize);

            checkTailValid();

            mRichEditorView.scrollToFocus(editorSize);
        }

        return false;
    }
    /**
     * Adds media at the end of the body and returns true. If the last data item is an empty text,
     * the media goes in front of it, so the empty text stays last. Focus then moves to the last
     * editable item, and the scroll to the end runs 200 ms later.
     */
    public boolean appendMediaData(RichMetaDataModel data)
    {
        if (mRichEditorView.getEditorSize() == 0 || mRichEditorView.mAdapter == null)
        {
            return false;
        }

        final int focus = mRichEditorView.focusOnPosition;
        int cursorOnFocus = mRichEditorView.getFocusedCursorPosition();

        final int editorSize = mRichEditorView.getEditorSizeBesidesFooter();

        // if the last item is an empty text, insert before that text
        if (mRichEditorView.getData() != null && !mRichEditorView.getData().isEmpty() && CollectionUtils.getLast(mRichEditorView.getData()) instanceof RichTextDataModel && StringUtils.isEmpty(CollectionUtils.getLast(mRichEditorView.getData()).content))
        {
            // Example: data [text "hi", picture, text ""] gives last = 2. The media is placed at 2
            // and the empty text moves to 3.
            int last = mRichEditorView.getData().size() - 1;
            mRichEditorView.getData().add(last,data);
        } else
        {
            mRichEditorView.addData(data);
        }

        checkTailValid();

        // The list was changed directly through getData(), so the whole list is refreshed instead
        // of reporting single positions.
        mRichEditorView.mAdapter.notifyDataSetChanged();

        mRichEditorView.focusForLastEditableItem();

        // scroll to the end once the list has been laid out
        ThreadHelper.postUIThreadDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The activity can be destroyed during the 200 ms delay. In that case the scroll
                // is skipped.
                if(activity != null && activity.isDestroyed())
                    return;

                mRichEditorView.scrollToLast();
            }
        }, 200, TimeUnit.MILLISECONDS);
        return true;
    }
    /**
     * Places addTxt after currentItem. This only happens when currentItem is the focused item and
     * lies inside the body; otherwise the method returns false. If the next item is text, addTxt
     * is handed to it at offset 0; if not, a new text item is created at focus+1. Either way the
     * next position gets focus.
     */
    public boolean insertTextData(RichMetaDataModel currentItem, RichEditTextBase richEditText, CharSequence addTxt)
    {
        if (mRichEditorView.getEditorSize() == 0 || mRichEditorView.mAdapter == null)
        {
            return false;
        }

        if (mRichEditorView.focusOnPosition < mRichEditorView.getEditorHeaderSize()
                || mRichEditorView.focusOnPosition >= mRichEditorView.getEditorSizeBesidesFooter()
                || mRichEditorView.focusOnPosition != mRichEditorView.indexOfEditor(currentItem))
        {
            return false;
        } else
        {
            if (mRichEditorView.focusOnPosition + 1 < mRichEditorView.getEditorSizeBesidesFooter()
                    && "text".equalsIgnoreCase(mRichEditorView.getDataByPosition(mRichEditorView.focusOnPosition + 1).type))
            {
                String body = (addTxt == null ? null : addTxt.toString());
                RichTextDataModel nextText = (RichTextDataModel) mRichEditorView.getDataByPosition(mRichEditorView.focusOnPosition + 1);
                if (TextUtils.isEmpty(body))
                {
                    // Null or empty text leaves the next item untouched and puts the caret at its
                    // start.
                    mRichEditorView.cursorOnFocus = 0;
                } else
                {
                    // The caret lands just after the inserted characters, for example at 6 for
                    // "hello ".
                    mRichEditorView.cursorOnFocus = body.length();
                    nextText.insertText(body, 0);
                }
                int next = mRichEditorView.focusOnPosition + 1;
                mRichEditorView.scrollToFocus(next);
                mRichEditorView.mAdapter.notifyItemChanged(next);
            } else
            {
                int next = mRichEditorView.focusOnPosition + 1;
                mRichEditorView.addData(next, new RichTextDataModel(addTxt));

                // For empty addTxt, cursorOnFocus is not set here and keeps its earlier value.
                if (!TextUtils.isEmpty(addTxt))
                {
                    mRichEditorView.cursorOnFocus = addTxt.length();
                }
                mRichEditorView.scrollToFocus(next);
                mRichEditorView.mAdapter.notifyItemInserted(next);
            }
            return true;
        }
    }

    /**
     * Runs the tail check only when the given position is at or after the last body slot. An
     * insertion earlier in the body cannot change which item sits before the footer.
     */
    public void checkTailValid(int focus)
    {
        if (focus >= mRichEditorView.getEditorSizeBesidesFooter() - 1)
        {
            checkTailValid();
        }
    }
    public void checkTailValid()
    {
        // Does nothing without a view, with an empty editor, or without an adapter.
        if (mRichEditorView == null || mRichEditorView.getEditorSize() == 0 || mRichEditorView.mAdapter == null)
        {
            return;
        }

        // the item before the footer must be a text item
        if (mRichEditorView.getEditorSize() == (mRichEditorView.getEditorHeaderSize() + mRichEditorView.getEditorFooterSize())
                || !"text".equalsIgnoreCase(mRichEditorView.getDataByPosition(mRichEditorView.getEditorSizeBesidesFooter() - 1).type))
        {
            mRichEditorView.addData(new RichTextDataModel());
            // Read after addData, so the footer-exclusive size minus one is the new item's
            // position.
            mRichEditorView.mAdapter.notifyItemInserted(mRichEditorView.getEditorSizeBesidesFooter() - 1);
        }
    }

    /**
     * Handles a delete press on a text item. It returns true when it merged or removed items, and
     * false so the text field deletes a character normally. It acts only when the caret is at the
     * start of a text item that is not the first body item. A text item before it is merged with
     * it. Otherwise the preceding media is removed, or this text is removed when it is empty and
     * not the last body item.
     */
    public boolean clickDeleteText(RichEditTextBase currentView, RichTextDataModel currentItemData)
    {
        if (mRichEditorView.getEditorSize() == 0 || mRichEditorView.mAdapter == null
                || currentView == null || currentItemData == null)
        {
            return false;
        }

        int currentPos = mRichEditorView.indexOfEditor(currentItemData);
        // Rejects any position before the body, negative ones included.
        if (currentPos < mRichEditorView.getEditorHeaderSize())
        {
            return false;
        }
        // The first body item has nothing before it to merge or delete.
        if (currentPos == mRichEditorView.getEditorHeaderSize())
        {
            return false;
        }
        boolean isEmpty = TextUtils.isEmpty(currentView.getText().toString());
        int limited = currentView.getSelectionStart();
        // The caret is past the start, so this is an ordinary character deletion.
        if (limited > 0)
        {
            return false;
        } else if (limited <= 0 && currentPos > 0)
        {
            if (mRichEditorView.getDataByPosition(currentPos - 1) instanceof RichTextDataModel)
            {
                return combineSameTextItems(currentPos);
            } else
            {
                // An empty text between media and further items is removed, and focus moves to the
                // media before it.
                if (isEmpty && currentPos < (mRichEditorView.getEditorSizeBesidesFooter() - 1))
                {
                    mRichEditorView.removeData(currentPos);
                    mRichEditorView.mAdapter.notifyItemRemoved(currentPos);
                    if (combineSameTextItems(currentPos))
                        return true;
                    mRichEditorView.scrollToFocus(currentPos - 1);
                    mRichEditorView.mAdapter.notifyItemChanged(currentPos - 1);
                } else
                {
                    // Removes the media before the caret. The text shifts to currentPos-1 and can
                    // then be merged. Example: [text "a", picture, text "b"] with the caret before
                    // "b" becomes a single text "ab", with the caret after "a".
                    mRichEditorView.removeData(currentPos - 1);
                    mRichEditorView.mAdapter.notifyItemRemoved(currentPos - 1);
                    if (combineSameTextItems(currentPos - 1))
                        return true;
                    mRichEditorView.scrollToFocus(currentPos - 1);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Removes a body media item and returns true, or returns false for null input or an item
     * before the body. After the removal, one of three things happens: the tail text is restored,
     * two text items that now touch are merged (which sets focus itself), or the item before is
     * refreshed.
     */
    public boolean clickDeleteMedia(RichMetaDataModel currentItemData)
    {
        if (mRichEditorView.getEditorSize() == 0 || mRichEditorView.mAdapter == null
                || currentItemData == null)
        {
            return false;
        }

        if (mRichEditorView.indexOfEditor(currentItemData) >= mRichEditorView.getEditorHeaderSize())
        {
            int currentPos = mRichEditorView.indexOfEditor(currentItemData);
            mRichEditorView.removeData(currentPos);
            mRichEditorView.mAdapter.notifyItemRemoved(currentPos);
            // Focus goes to the previous item, or stays on the first body slot. With a header size
            // of 1, removing position 3 gives 2, and removing position 1 gives 1.
            int moveToPos = currentPos > mRichEditorView.getEditorHeaderSize() ? currentPos - 1 : mRichEditorView.getEditorHeaderSize();
            // After removal, this condition holds only when the removed item was the last in the
            // body.
            if (currentPos >= mRichEditorView.getEditorSizeBesidesFooter())
            {
                checkTailValid();
            } else if (combineSameTextItems(currentPos))
            {
                return true;
            } else
            {
                mRichEditorView.mAdapter.notifyItemChanged(moveToPos);
            }
            mRichEditorView.scrollToFocus(moveToPos);
            return true;
        }
        return false;
    }

    /**
     * Merges the text at showNextPositon into the text just before it, when both are text items
     * inside the body, and returns true. Otherwise it changes nothing and returns false. Example:
     * "ab" followed by "cd" becomes "abcd", with the caret at 2, where the two joined.
     */
    public boolean combineSameTextItems(int showNextPositon)
    {
        if ((showNextPositon - 1) >= mRichEditorView.getEditorHeaderSize() && showNextPositon < mRichEditorView.getEditorSizeBesidesFooter() // over header
                && mRichEditorView.getDataByPosition(showNextPositon) instanceof RichTextDataModel
                && mRichEditorView.getDataByPosition(showNextPositon - 1) instanceof RichTextDataModel)
        {
            RichTextDataModel oldNextTextData = (RichTextDataModel) mRichEditorView.getDataByPosition(showNextPositon);
            RichTextDataModel currentTextData = (RichTextDataModel) mRichEditorView.getDataByPosition(showNextPositon - 1);

            // focus the previous text, cursor at its end
            int scrollPos = showNextPositon - 1;
            mRichEditorView.scrollToFocus(scrollPos);
            // Measured before appending, so the caret marks the join. Null content counts as 0.
            mRichEditorView.cursorOnFocus = (currentTextData.content == null ? 0 : currentTextData.content.length());

            if (!TextUtils.isEmpty(oldNextTextData.content))
            {
                currentTextData.content = (currentTextData.content == null ? "" : currentTextData.content) + oldNextTextData.content;
            }
            // The second item is removed even when its text was empty.
            mRichEditorView.removeData(showNextPositon);
            mRichEditorView.mAdapter.notifyItemChanged(scrollPos);
            mRichEditorView.mAdapter.notifyItemRemoved(showNextPositon);
            return true;
        }
        return false;
    }
}
