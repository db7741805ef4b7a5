/*
 * Shows one comment as a single line of styled text: a bold, coloured name prefix followed by the
 * comment content. Each part is its own ClickableSpan. Tapping the prefix reports clickOnName true
 * to mListener, and tapping the content reports false; both pass the current CommentModel.
 * initView calls setData with the stored fields, so an item built by a constructor starts hidden
 * until a comment is set.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.CommentModel;

public class BabyBookCmtLiteItem extends FrameLayout implements View.OnClickListener {
    /**
     * This public listener is assigned by callers and may stay null; both spans check it before
     * calling.
     */
    public BabyBookCmtItemClickListener mListener;
    private ViewGroup mRoot;
    private TextView mContentTv;
    private CommentModel mCmt;
    private boolean mShowTime;

    public BabyBookCmtLiteItem(Context context) {
        super(context);
        initView();
    }

    public BabyBookCmtLiteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BabyBookCmtLiteItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.babybook_cmts_lite_item, this, true);

        mRoot = (ViewGroup) findViewById(R.id.babybook_cmts_item_root);
        mContentTv = (TextView) findViewById(R.id.babybook_cmts_item_cmt_tv);

        mRoot.setOnClickListener(this);

        setData(mCmt, mShowTime);
    }

    public void setData(CommentModel model, boolean showTime) {
        mCmt = model;
        mShowTime = showTime;
        // The guard lets setData store values before the views are looked up; initView applies the
        // stored values afterwards.
        if(mRoot == null) return;

        if(mCmt != null) {
            String prefix;
            // With no reply target, the prefix is the display name plus the maohao string.
            // Otherwise the sb_reply_to_other_sb format takes the display name and the reply
            // target.
            if(TextUtils.isEmpty(mCmt.getReply())) {
                prefix = mCmt.display_name + Global.getString(R.string.maohao);
            } else {
                prefix = Global.getString(R.string.sb_reply_to_other_sb, mCmt.display_name, mCmt.getReply());
            }

            ClickableSpan prefixClick = new ClickableSpan(){
                @Override
                public void onClick(View widget) {
                    if(mListener != null){
                        mListener.onBabyBookCmtItemClick(true, mCmt);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super drops the default link colour and
                    // underline, so the spans keep the styling set below.
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan contentClick = new ClickableSpan(){
                @Override
                public void onClick(View widget) {
                    if(mListener != null){
                        mListener.onBabyBookCmtItemClick(false, mCmt);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            // For a 5-character prefix and content "hi", the text has 7 characters: the prefix
            // span covers 0–5 and the content span covers 5–7. A null content appears as the
            // literal text null.
            SpannableString spanString = new SpannableString(prefix + mCmt.content);
            spanString.setSpan(prefixClick, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(contentClick, prefix.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The fixed colour and the bold style cover only the prefix range, never the content.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#627279"));
            spanString.setSpan(foregroundColorSpan, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(styleSpan, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what delivers taps on the TextView to the ClickableSpans.
            mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
            mContentTv.setText(spanString);

            mRoot.setVisibility(VISIBLE);
        } else {
            // A null comment hides the whole item with GONE.
            mRoot.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public interface BabyBookCmtItemClickListener {
        void onBabyBookCmtItemClick(boolean clickOnName, CommentModel model);
    }
}
