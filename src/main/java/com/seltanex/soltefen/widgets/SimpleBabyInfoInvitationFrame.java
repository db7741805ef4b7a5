/*
 * Shows a baby's avatar, name, address and birthday with age in a vertically centred row, and
 * opens the address in a viewer when the address text is tapped. setBabyInfo fills the views and
 * also stores the address in url, which the click handler reads, so a tap before setBabyInfo has
 * run does nothing.
 */
package com.seltanex.soltefen.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;

import java.util.Date;

public class SimpleBabyInfoInvitationFrame extends LinearLayout{

    private final Context context;
    /**
     * Address of the baby last passed to setBabyInfo; stays null until then, which the click
     * handler treats as nothing to open.
     */
    private String url;

    View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!TextUtils.isEmpty(url)){
                Uri uri = Uri.parse("http://"+url);
                Intent intent=new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    };

    public SimpleBabyInfoInvitationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which is what lets the findViewById calls here and in setBabyInfo find them.
        LayoutInflater.from(context).inflate(R.layout.simple_baby_info_for_invitations, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        findViewById(R.id.tvAddress).setOnClickListener(OnClickListener);
    }

    public void setBabyInfo(Activity activity, Baby b){
        setBabyInfo(activity, b, false);
    }

    public void setBabyInfo(Activity activity, Baby b, boolean haveInteractive){
        ImagePlus imgAvatar = (ImagePlus)findViewById(R.id.imgAvatar);
        // Captured on every call, so a tap always opens the address of the most recently shown
        // baby.
        url = b.getFullAddress();
        imgAvatar.setImageDrawableAvatar(activity.getLocalClassName(), b.getAvatar(), R.drawable.family_tree_baby_avatar);

        // With no full name only the nickname is shown; otherwise both are combined, e.g. nickname
        // N and full name F give "N (F)".
        String fullName = b.getFullName();
        if(TextUtils.isEmpty(fullName))
            ViewHelper.setNameBySex(b, (TextView) findViewById(R.id.tvBabyName), b.getNickname(), true);
        else
            ViewHelper.setNameBySex(b, (TextView) findViewById(R.id.tvBabyName), b.getNickname() + " (" + fullName + ")", true);
        ((TextView)findViewById(R.id.tvAddress)).setText(Html.fromHtml(getResources().getString(R.string.label_soltefen_address, b.getFullAddress())));
        ((TextView)findViewById(R.id.tvBirthday)).setText(DateHelper.prettifyDate(b.getBirthday()) + " (" + DateHelper.ymddayFromBirthday(b.getBirthday(), new Date()) + ")");

        // Only ever switches the moments total on; a later call with false leaves its visibility
        // as it was.
        if(haveInteractive)
            findViewById(R.id.tvMomentsTotal).setVisibility(VISIBLE);
    }
}
