/*
 * Shows a text chat message in one of three ways: HTML-styled text in the normal bubble, plain
 * text in the normal bubble, or text of only emoji and spaces shown large on a transparent
 * background with its width capped near five emoji. After the layout is chosen, a true
 * im_Friend_Miss flag in the local extension of an unsent message swaps the sending spinner for
 * the failure icon.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgStatus;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgTextVH extends MsgBaseBubbleVH {
    private static final int DEFAULT_TEXT_SIZE_DP = 16;
    private static final int LARGE_TEXT_SIZE = 40;
    private static final int MAX_COUNT_EMOJI_IN_LINE = 5;
    @BindView(R.id.tvText)
    TextView tvText;

    public MsgTextVH(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MsgVM msgVM, int position) {
        super.setData(msgVM, position);
        String smallNoteStr = null;
        // Empty HTML text falls through to the plain path, where filterEmoji returns an empty
        // string, so it is laid out as emoji-only.
        if(msgVM.htmlStyle && !TextUtils.isEmpty(msgVM.text)) {
            showInBubble(msgVM);
            tvText.setText(Html.fromHtml(msgVM.text));
        } else {
            smallNoteStr = msgVM.text;
            // Emoji-only messages are shown large and without a bubble
            if(StringUtils.isEmpty(filterEmoji(smallNoteStr, EMOJI_PATTERN))) {
                layoutBubble.setBackgroundColor(Global.getColor(R.color.transparent));
                ViewUtils.setViewMargin(tvText, 0, 0, 0, 0);
                tvText.setTextSize(LARGE_TEXT_SIZE);
                TextPaint paint = new TextPaint();
                paint.setTextSize(DeviceUtils.dpToPx(LARGE_TEXT_SIZE));
                // Measures five copies of one emoji at the large size and caps the view at that
                // width, rounded to the nearest pixel. For example, a run measuring 199.6 px gives
                // a 200 px cap, so roughly five emoji fit per line.
                String dummy = "";
                for(int i = 0; i < MAX_COUNT_EMOJI_IN_LINE; i++) {
                    dummy += "\uD83D\uDE00";//笑脸
                }
                float width = paint.measureText(dummy);
                tvText.setMaxWidth((int)(width + 0.5f));
            } else {
                showInBubble(msgVM);
            }
            tvText.setText(smallNoteStr);
        }

        Map<String, Object> ex = msgVM.imMessage.getLocalExtension();
        if(ex != null) {
            Object obj = ex.get("im_Friend_Miss");
            // Only an unsent message whose flag is a Boolean true shows the failure icon; a
            // missing or non-Boolean value leaves the base class's indicators as they are.
            if(msgVM.status != MsgStatus.SEND_SUCCESS && obj instanceof Boolean && (Boolean)obj) {
                pgbSending.setVisibility(View.GONE);
                ivSendFail.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The bubble of the sender's side, with the default margins, text size and width. */
    private void showInBubble(MsgVM msgVM) {
        if (msgVM.gravity == MsgGravity.LEFT) {
            layoutBubble.setBackgroundResource(R.drawable.bubble_chat_msg_left);
        } else if (msgVM.gravity == MsgGravity.RIGHT) {
            layoutBubble.setBackgroundResource(R.drawable.bubble_chat_msg_right_no_padding);
        }
        ViewUtils.setViewMargin(tvText, baseMargin, baseMargin, baseMargin, baseMargin);
        tvText.setTextSize(DEFAULT_TEXT_SIZE_DP);
        // Clears any width cap the emoji-only path set earlier on this view.
        tvText.setMaxWidth(Integer.MAX_VALUE);
    }

    /**
     * Removes every match of the pattern. Null or empty input yields an empty string, so callers
     * can test the result for emptiness.
     */
    public static CharSequence filterEmoji(CharSequence source, Pattern pattern) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        Matcher matcher = pattern.matcher(source);
        return matcher.replaceAll("");
    }

    private static final Pattern EMOJI_PATTERN = Pattern.compile(
            "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|" +
                    "[\\ud83e\\udc00-\\ud83e\\udfff]|[\\ud83f\\udc00-\\ud83f\\udfff]|[\\u2600-\\u27ff]|[\\u200D]|" +
                    "[\\u0020]|[\\u2642]|[\\u2640]|[\\uFE0F]|[\\u2300-\\u23FF]|[\\udb40\\udc00-\\udb40\\uddff]"
    );

    private static final int baseMargin = DeviceUtils.dpToPx(11);

    @OnClick(R.id.bubble)
    void onClick(View view) {
    }
}
