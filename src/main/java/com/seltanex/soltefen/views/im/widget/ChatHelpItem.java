/*
 * A clickable row in the chat help list. It inflates its layout once at construction. setData
 * fills the title from a message, hides the bottom divider on the last row and wires the click. A
 * click on the root opens the message url through SwitchToUriHelper with the "main_webview" tag.
 */
package com.seltanex.soltefen.views.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.server.model.AutoHelpBean;

public class ChatHelpItem extends FrameLayout implements View.OnClickListener {

    /**
     * Kept so onClick can read the url later; it stays null until setData runs.
     */
    private AutoHelpBean.Msg data;

    public ChatHelpItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ChatHelpItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatHelpItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_help_item, this, true);
    }

    public void setData(AutoHelpBean.Msg data, boolean isLast) {
        this.data = data;
        TextView title = findViewById(R.id.chat_help_title_tv);
        title.setText(data.message);
        // The last row drops its divider so the list does not end with a trailing line.
        findViewById(R.id.chat_help_bottom_divider).setVisibility(isLast ? GONE : VISIBLE);
        findViewById(R.id.chat_help_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_help_root:
                // Rows whose message has no url ignore the tap.
                if (data != null && !TextUtils.isEmpty(data.url)) {
                    SwitchToUriHelper.switchTo(getContext(), data.url, "main_webview");
                }
                break;
        }
    }

}
