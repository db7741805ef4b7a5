/*
 * Shows a single-button dialog that asks the user to renew a VIP plan for a given baby. The
 * constructor looks up the baby by id, falling back to the current baby, and sets the button to
 * open the VIP detail screen. onCreate fills the message with the baby's display name.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;

public class DialogRenewVIP extends DialogForSolteFen {
    private Baby mBaby;

    public DialogRenewVIP(final Context context, long babyId) {
        super(context, R.style.theme_dialog_transparent2);

        // If no baby matches babyId, the current baby from the same provider is used instead.
        mBaby = BabyProvider.getInstance().getBabyById(babyId);
        if(mBaby == null)
            mBaby = BabyProvider.getInstance().getCurrentBaby();
        setSingleButton();
        setOneBtnContent(getContext().getString(R.string.label_vip_buy_continue_now));
        setOneListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes "dlg_expire" as a source tag, along with the id of the baby
                // chosen in the constructor.
                VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(context, mBaby.id, "dlg_expire");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_renew_vip);

        TextView tvContent = (TextView) findViewById(R.id.content);
        // The display name is passed through StringHelper before it goes into the format string.
        tvContent.setText(getContext().getString(R.string.renew_vip_guide_content, StringHelper.getSomebodysStr(mBaby.getDisplayName())));
    }
}
