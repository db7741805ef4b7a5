/*
 * Binds a text chat message into its row after the base holder's own setup: the text goes in
 * either as parsed HTML or as plain characters. Group-send messages also show a badge view, and
 * their first line is pushed right by a hidden prefix.
 */
package com.seltanex.soltefen.views.im.rv;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgVM;

class ChatMsgTextVH extends ChatMsgBaseVH {

    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.layoutGroupSend)
    View layoutGroupSend;

    ChatMsgTextVH(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msgVM, MsgVM nextMsgVM) {
        super.setData(msgVM, nextMsgVM);

        // The badge is hidden before every bind so that a visible state left over from an earlier
        // group-send message does not remain when this message is not one.
        layoutGroupSend.setVisibility(View.GONE);
        // HTML parsing is used only when the message asks for it and has text; null or empty text
        // takes the plain setText branch.
        if(msgVM.htmlStyle && !TextUtils.isEmpty(msgVM.text)) {
            tvText.setText(Html.fromHtml(msgVM.text));
        } else {
            tvText.setText(msgVM.text);
        }

        if(msgVM.groupSend) {
            layoutGroupSend.setVisibility(View.VISIBLE);
            // Six transparent characters indent the first line to leave room for the group-send badge
            SpannableStringBuilder builder = new SpannableStringBuilder("首行缩进六字"+tvText.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
            // The span covers exactly indices 0 to 6, the six prefix characters.
            // INCLUSIVE_EXCLUSIVE means text inserted at the very start would also be transparent,
            // but text after the prefix keeps its own colour.
            builder.setSpan(colorSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvText.setText(builder);
        }
    }
}
