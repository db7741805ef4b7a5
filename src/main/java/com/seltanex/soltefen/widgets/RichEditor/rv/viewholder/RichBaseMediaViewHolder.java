/*
 * Base view holder for media items: a container that can be tapped and a cursor edit text to the
 * right of the media. In edit mode a tap on the container calls requestFocus, which shows the
 * cursor, focuses it and opens the keyboard. Focus changes on the cursor are passed to the focus
 * listener with the bound item. Typed input and delete presses on the cursor go to mInputListener
 * with that same item. Outside edit mode the click and focus listeners are removed, and clearFocus
 * and requestFocus do nothing.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditTextBase;

public abstract class RichBaseMediaViewHolder<T extends RichMetaDataModel> extends RichBaseViewHolder<T>
        implements View.OnClickListener, RichEditTextBase.RichEditTextInputListener
{
    @BindView(R.id.layoutMediaContainer)
    LinearLayout layoutMediaContainer;
    @BindView(R.id.layoutMediaContent)
    LinearLayout layoutMediaContent;
    @BindView(R.id.textCursorRight)
    RichEditTextBase textCursorRight;

    public InputListener mInputListener;

    public RichBaseMediaViewHolder(View itemView) {
        super(itemView);

        // The bound views already exist here because the base constructor ran ButterKnife.bind.
        // This listener is set once for both modes, so input and delete still forward outside edit
        // mode whenever mInputListener is set.
        textCursorRight.setRichEditTextClickDeleteListener(this);
    }

    public void setInputListener(InputListener listener) {
        mInputListener = listener;
    }

    @Override
    public void bindData(T data, boolean isEditMode)
    {
        super.bindData(data, isEditMode);

        // Runs after super so the new mode is stored. Listeners are cleared in view mode because a
        // reused holder may have been bound in edit mode before.
        if(isEditMode) {
            layoutMediaContainer.setOnClickListener(this);
            textCursorRight.setOnFocusChangeListener(this);
        } else {
            layoutMediaContainer.setOnClickListener(null);
            textCursorRight.setOnFocusChangeListener(null);
        }
    }

    @Override
    public void clearFocus() {
        if(isEditMode) {
            // Hiding the cursor as well as clearing its focus leaves only the media visible once
            // the item loses focus.
            textCursorRight.setVisibility(View.GONE);
            textCursorRight.clearFocus();
        }
    }

    @Override
    public void requestFocus() {
        if(isEditMode) {
            textCursorRight.setVisibility(View.VISIBLE);
            textCursorRight.requestFocus();
            ActivityBaseHelper.showInput(textCursorRight.getContext(), textCursorRight);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Passes mData, not the view, so the listener learns which item gained or lost focus.
        if(isEditMode && mOnRichFocusChangeListener != null) {
            mOnRichFocusChangeListener.onFocusChange(mData, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        requestFocus();
    }

    @Override
    public boolean inputSomething(RichEditTextBase richEditTextBase, CharSequence input) {
        // Gives false when no listener is set; otherwise the listener's answer is returned.
        return mInputListener != null && mInputListener.inputSomething(mData, richEditTextBase, input);
    }

    @Override
    public boolean clickDelete(RichEditTextBase richEditTextBase) {
        return mInputListener != null && mInputListener.clickDelete(mData, richEditTextBase);
    }

    public interface InputListener<T extends RichMetaDataModel> {
        boolean clickDelete(T data, RichEditTextBase current);
        boolean inputSomething(T data, RichEditTextBase current, CharSequence input);
    }

    @Override
    public void onDestroy() {
    }
}
