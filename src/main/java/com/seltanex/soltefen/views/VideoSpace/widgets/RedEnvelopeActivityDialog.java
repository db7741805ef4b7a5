/*
 * Dialog with an optional image, a message and one or two buttons. setData stores the image URL,
 * message, button labels and listener, and initView reads those fields when the view is built. If
 * setData is called too late, the empty-value defaults apply instead. Clicking either button
 * reports its view id to the listener and closes the dialog.
 */
package com.seltanex.soltefen.views.VideoSpace.widgets;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

public class RedEnvelopeActivityDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIV;
    private TextView mTV;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private View mDivider;
    private RedEnvelopeActivityDialogListener mListener;

    private String imgUrl;
    private String content;
    private String leftBtnTxt;
    private String rightBtnTxt;

    @Override
    public void initView(View v) {
        super.initView(v);

        mIV = (ImageView)v.findViewById(R.id.red_envelope_activity_IV);
        mTV = (TextView)v.findViewById(R.id.red_envelope_activity_TV);
        mLeftBtn = (TextView)v.findViewById(R.id.red_envelope_activity_btn1);
        mRightBtn = (TextView)v.findViewById(R.id.red_envelope_activity_btn2);
        mDivider = v.findViewById(R.id.red_envelope_activity_divider);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        // A null or empty imgUrl hides the image instead of loading it.
        if(TextUtils.isEmpty(imgUrl)) {
            mIV.setVisibility(View.GONE);
        }
        else {
            ImageLoaderHelper.getInstance().show(imgUrl, mIV);
            mIV.setVisibility(View.VISIBLE);
        }
        mTV.setText(content);

        // The button layout depends on which labels are non-empty. With neither set, a single iSee
        // button shows; with both set, two buttons show. With exactly one set, that label goes on
        // the left button, and the right button and divider are hidden.
        if(TextUtils.isEmpty(leftBtnTxt) && TextUtils.isEmpty(rightBtnTxt)) {
            mLeftBtn.setText(R.string.iSee);
            mRightBtn.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
        else if(!TextUtils.isEmpty(leftBtnTxt) && !TextUtils.isEmpty(rightBtnTxt)) {
            mLeftBtn.setText(leftBtnTxt);
            mRightBtn.setText(rightBtnTxt);
        }
        else {
            // For example, with leftBtnTxt null and rightBtnTxt "Go", the left button shows "Go",
            // so its click reports red_envelope_activity_btn1's id rather than btn2's.
            String txt = TextUtils.isEmpty(leftBtnTxt) ? rightBtnTxt : leftBtnTxt;
            mLeftBtn.setText(txt);
            mRightBtn.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
    }

    public void setData(String imgUrl, String content,
                        String leftBtnTxt, String rightBtnTxt, RedEnvelopeActivityDialogListener l) {
        this.imgUrl = imgUrl;
        this.content = content;
        this.leftBtnTxt = leftBtnTxt;
        this.rightBtnTxt = rightBtnTxt;
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        // The listener is optional; the dialog is dismissed either way.
        if(mListener!=null)
            mListener.onRedEnvelopeActivityDialogClicked(v.getId());
        dismiss();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.red_envelope_activity_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public interface RedEnvelopeActivityDialogListener {
        void onRedEnvelopeActivityDialogClicked(int buttonId);
    }
}
