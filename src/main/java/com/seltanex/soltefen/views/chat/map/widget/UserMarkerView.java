/*
 * Map marker for a group member. It shows a circular avatar, a border whose color marks focus, the
 * current user or anyone else, and an info area with a time status and a hidden-location icon.
 * showData must run first, because setInfo and setFocus read the stored user. showData resets the
 * avatar to a placeholder and clears avatarLoaded; setInfo updates the time and stealth and starts
 * the avatar load until it succeeds; setFocus swaps the border. Each of these calls refresh after
 * a visible change so the marker redraws.
 */
package com.seltanex.soltefen.views.chat.map.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.im.helper.LocationHelper;
import com.seltanex.soltefen.views.im.map.widget.symbol.MapSymbolView;
import com.seltanex.soltefen.views.im.model.CustomLocation;

public class UserMarkerView extends MapSymbolView {

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(com.seltanex.soltefen.R.id.ivBorder)
    ImageView ivBorder;
    @BindView(com.seltanex.soltefen.R.id.layoutInfo)
    View layoutInfo;
    @BindView(com.seltanex.soltefen.R.id.ivHide)
    ImageView ivHide;
    @BindView(com.seltanex.soltefen.R.id.tvTime)
    TextView tvTime;

    private User user;
    /**
     * Set only in the loader's success callback, so a failed load leaves it false and the next
     * setInfo tries again.
     */
    private boolean avatarLoaded;

    public UserMarkerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(com.seltanex.soltefen.R.layout.layout_user_marker, this, true);
        ButterKnife.bind(this);
    }

    public void showData(User user){
        this.user = user;
        avatarLoaded = false;
        ivAvatar.setImageResource(com.seltanex.soltefen.R.drawable.placeholder_avatar_default);
        // The user whose id matches UserProvider.getUserId() gets a blue border and no info area;
        // everyone else gets a white border with the info area shown.
        if(user.id == UserProvider.getUserId()){
            ivBorder.setImageResource(com.seltanex.soltefen.R.drawable.oval_blue);
            layoutInfo.setVisibility(View.GONE);
        }else{
            ivBorder.setImageResource(com.seltanex.soltefen.R.drawable.oval_white);
            layoutInfo.setVisibility(View.VISIBLE);
        }
    }

    public void setInfo(CustomLocation loc){
        // Hidden first, so a null location leaves the stealth icon off and the time text
        // unchanged.
        ivHide.setVisibility(View.GONE);
        if(loc != null){
            tvTime.setText(LocationHelper.getTimeStatus(loc.time, false));
            boolean stealth = loc.stealth;
            ivHide.setVisibility(stealth ? View.VISIBLE : View.GONE);

            refresh();

            if(!avatarLoaded){
                ImageLoaderHelper.getInstance().show(user.getAvatar(), ivAvatar, com.seltanex.soltefen.R.drawable.placeholder_avatar_default, new ImageLoaderListener() {
                    @Override
                    public void OnImageLoaderSuccess(String imageUri, Bitmap bitmap) {
                        avatarLoaded = true;
                        ivAvatar.setImageBitmap(bitmap);
                        refresh();
                    }

                    @Override
                    public void OnImageLoaderFail(String imageUri, int errorCode) {

                    }
                });
            }
        }
    }

    public void setFocus(boolean isFocus){
        if(isFocus){
            ivBorder.setImageResource(com.seltanex.soltefen.R.drawable.oval_pink);
        }else {
            // Losing focus restores the border showData chose, blue for the matching user id and
            // white otherwise, rather than one fixed default.
            if(user.id == UserProvider.getUserId()){
                ivBorder.setImageResource(com.seltanex.soltefen.R.drawable.oval_blue);
            }else {
                ivBorder.setImageResource(com.seltanex.soltefen.R.drawable.oval_white);
            }
        }
        refresh();
    }
}
