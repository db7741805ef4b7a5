/*
 * Shows a single-button VIP warning dialog with caller-supplied message text and a progress ring
 * for a baby's used video space. setContent must be called before the dialog is created, because
 * onCreate reads the text. The button opens the VIP detail screen when a baby is known and then
 * closes the dialog. The ring is hidden when there is no baby or usage has reached the limit.
 */
package com.seltanex.soltefen.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;

public class DialogVipStartWarn extends DialogForSolteFen {
    private final Baby mBaby;

    @BindView(R.id.tvVipWarnContent)
    TextView tvVipWarnContent;
    @BindView(R.id.pgbSpace)
    RoundProgressBar pgbSpace;
    /**
     * Read only once, in onCreate, so changes after the dialog is created are not shown.
     */
    private String content;

    public DialogVipStartWarn(final Activity context, Baby baby) {
        super(context, R.style.theme_dialog_transparent2);
        this.mBaby = baby;

        setSingleButton();
        setOneListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no baby the click still closes the dialog but opens nothing.
                if(mBaby!=null)
                    VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(context, mBaby.id, "dlg_space");
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_start_warn);
        ButterKnife.bind(this);
        // Null or empty content is set as plain text; otherwise it is parsed as HTML.
        if(TextUtils.isEmpty(content))
            tvVipWarnContent.setText(content);
        else
            tvVipWarnContent.setText(Html.fromHtml(content));
        if(mBaby==null)
            pgbSpace.setVisibility(View.GONE);
        else {
            long used = mBaby.getVideoSpaceUsed();
            long limit = mBaby.getVideoSpace();

            // Integer percentage, truncated; for example used 300 and limit 1000 give 30. A limit
            // of 0 gives 0 to avoid division by zero.
            int per = (limit==0) ? 0 : (int)(used * 100 / limit);
            // At 100 percent or more the ring is hidden rather than shown full.
            if(per>=100)
                pgbSpace.setVisibility(View.GONE);
            else {
                pgbSpace.setVisibility(View.VISIBLE);
                pgbSpace.setProgress(per);
            }
        }
    }

    public void setContent(String contentStr) {
        content = contentStr;
    }
}
