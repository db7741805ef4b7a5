package com.seltanex.soltefen.views.timecaps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanex.soltefen.R;

/**
 * One email row with an editable address and a delete icon. The listener receives this view and
 * must remove it itself.
 */
public class EmailItemView extends LinearLayout {
    private EditText emailTv;
    private ImageView delIv;
    private String emailStr;
    OnDeleteListener mListener;

    public EmailItemView(Context context) {
        super(context);
        initView();
    }

    public EmailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_email_item, this);
        emailTv = (EditText) findViewById(R.id.email_tv);
        delIv = (ImageView) findViewById(R.id.delete_iv);
        delIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete(EmailItemView.this);
                }
            }
        });


    }

    /**
     * The text is applied only once the EditText exists, which initView guarantees after
     * construction.
     */
    public void setEmail(String email) {
        this.emailStr = email;
        if (null != emailTv)
            emailTv.setText(email);
    }
    /**
     * The field is made focusable first because requestFocus has no effect on an unfocusable view.
     */
    public void setFocus(){
        emailTv.setFocusable(true);
        emailTv.setFocusableInTouchMode(true);
        emailTv.requestFocus();
    }
    /**
     * Returns the text as edited, not the value passed to setEmail.
     */
    public String getValue(){
        return emailTv.getText().toString();
    }
    public interface OnDeleteListener {
        void onDelete(View view);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.mListener = onDeleteListener;
    }
}
