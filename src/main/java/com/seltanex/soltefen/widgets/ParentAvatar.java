/*
 * Shows a circular avatar with an optional corner icon and a name. setAvatar with a URL shows a
 * real or waiting member at full opacity, setAvatar with a resource shows a dimmed add slot, and
 * setData shows any image with a chosen corner icon and a name.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

public class ParentAvatar extends FrameLayout{
    /**
     * Corner overlay, showing the waiting, add or caller-chosen icon.
     */
    private ImageView mAvatar;
    private ImageView mAdd;
    private TextView mName;

    public ParentAvatar(Context context) {
        super(context);
        init();
    }

    public ParentAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParentAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.parent_avatar, this, true);

        mAvatar = (ImageView) findViewById(R.id.avatar);
        mAdd = (ImageView) findViewById(R.id.add);
        mName = (TextView) findViewById(R.id.name);
    }

    /**
     * An empty or null URL sets the placeholder directly; otherwise the image loads as a circle
     * with the placeholder. Alpha is reset to 1 because the add-slot form dims it to 0.5.
     */
    public void setAvatar(String avatarUrl, int placeHolder, boolean isWaiting) {
        if(TextUtils.isEmpty(avatarUrl)) {
            mAvatar.setImageResource(placeHolder);
        }else {
            ImageLoaderHelper.getInstance().showCircle(avatarUrl, mAvatar, placeHolder);
        }
        mAvatar.setAlpha(1.0F);

        if(isWaiting) {
            mAdd.setVisibility(View.VISIBLE);
            mAdd.setImageResource(R.drawable.icon_invite_waiting);
        }else {
            // INVISIBLE keeps the icon's space in the layout, whereas setData uses GONE.
            mAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Add slot: the image is dimmed to half opacity and the add icon is shown.
     */
    public void setAvatar(int resID) {
        mAvatar.setImageResource(resID);
        mAvatar.setAlpha(0.5F);

        mAdd.setVisibility(View.VISIBLE);
        mAdd.setImageResource(R.drawable.icon_add_avatar);
    }

    /**
     * iconID 0 means no corner icon. Alpha is not reset here, so a view first shown as an add slot
     * stays at 0.5.
     */
    public void setData(String imageUrl, int placeHolder, int iconID, String name) {
        if(TextUtils.isEmpty(imageUrl)) {
            mAvatar.setImageResource(placeHolder);
        }else {
            ImageLoaderHelper.getInstance().showCircle(imageUrl, mAvatar, placeHolder);
        }

        if(iconID != 0) {
            mAdd.setVisibility(View.VISIBLE);
            mAdd.setImageResource(iconID);
        }else{
            mAdd.setVisibility(View.GONE);
        }

        setName(name);
    }

    /**
     * Takes a string resource id; the String overload below sets the text as given.
     */
    public void setName(int strId) {
        mName.setText(strId);
    }

    public void setName(String name) {
        mName.setText(name);
    }
}
