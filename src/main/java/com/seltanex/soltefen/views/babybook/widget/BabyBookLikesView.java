/*
 * Draws a red like icon followed by user avatars, each an ImageView placed in the FrameLayout with
 * left and top margins. setLikesData replaces the children and shows the view, or hides it for a
 * null or empty list. showAvatars adds the icon, then one circular avatar per distinct user_id,
 * stepping right and wrapping to a new row near the screen width.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.repository.server.model.LikesModel;

import java.util.HashSet;
import java.util.List;

public class BabyBookLikesView extends FrameLayout {
    /**
     * This is the avatar side in pixels, 24dp by default. Sizes are read only while building, so
     * setAvatarWidth takes effect on the next setLikesData.
     */
    private int AVATAR_WIDTH = DeviceUtils.dpToPx(24);
    private int iconWidth = 0;
    private List<LikesModel> list;

    public BabyBookLikesView(Context context) {
        super(context);
    }

    public BabyBookLikesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BabyBookLikesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLikesData(List<LikesModel> data) {
        list = data;
        if(list != null && !list.isEmpty()) {
            // Old children are removed before new ones are added, so repeated calls do not stack
            // avatars. An empty list only hides the view and leaves the old children.
            removeAllViewsInLayout();
            setVisibility(VISIBLE);
            showAvatars();
        } else {
            setVisibility(GONE);
        }
    }

    public void setAvatarWidth(int width) {
        AVATAR_WIDTH = width;
    }

    /**
     * Sets the size of the like icon; 0 or less keeps its own size.
     * @param width
     */
    public void setIconWidth(int width) {
        iconWidth = width;
    }

    private void showAvatars() {
        if(list == null || list.isEmpty()) return;

        FrameLayout.LayoutParams params;
        ImageView view;
        int x, y;

        view = new ImageView(getContext());
        view.setImageResource(R.drawable.like_red);
        params = new FrameLayout.LayoutParams(iconWidth > 0 ? iconWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                iconWidth > 0 ? iconWidth : ViewGroup.LayoutParams.WRAP_CONTENT);
        // This centres the icon against the first avatar row: with a 72px avatar and a 48px icon,
        // the top margin is (72−48)/2 = 12.
        int topMargin = iconWidth > 0 ? (AVATAR_WIDTH-iconWidth)/2 : 0;
        params.topMargin = topMargin;
        addView(view, params);

        // The first avatar starts after the icon plus a 5dp gap, or at 25dp when the icon keeps
        // its own size.
        x = iconWidth > 0 ? iconWidth + DeviceUtils.dpToPx(5) : DeviceUtils.dpToPx(25);
        y = 0;
        HashSet<Object> userIds = new HashSet<>();

        for(LikesModel model : list) {
            // Null entries and repeat user_ids are skipped, so each user appears once in list
            // order.
            if(model != null && !userIds.contains(model.user_id)) {
                userIds.add(model.user_id);

                view = new ImageView(getContext());
                view.setBackgroundResource(R.drawable.point_white);
                int padding = DeviceUtils.dpToPx(1);
                view.setPadding(padding, padding, padding, padding);
                params = new FrameLayout.LayoutParams(AVATAR_WIDTH, AVATAR_WIDTH);
                params.leftMargin = x;
                params.topMargin = y;
                addView(view, params);
                // An empty profile_picture shows the default avatar directly. Otherwise the circle
                // loader shows it as the placeholder.
                if(TextUtils.isEmpty(model.profile_picture))
                    view.setImageResource(R.drawable.avatar_male);
                else
                    ImageLoaderHelper.getInstance().showCircle(model.profile_picture, view, R.drawable.avatar_male);

                // Each step is the avatar width minus 4dp, so neighbours overlap. With a 72px
                // avatar and 4dp equal to 12px, the next left margin is 60px further.
                x += (AVATAR_WIDTH - DeviceUtils.dpToPx(4));
                // Wrapping compares against the screen width minus one avatar and the horizontal
                // padding, not the view's own width. A new row starts at x 0, under the icon
                // column, one avatar height lower.
                if(x > (DeviceUtils.screenWPixels - AVATAR_WIDTH - getPaddingRight() - getPaddingLeft())) {
                    x = 0;
                    y += AVATAR_WIDTH;
                }
            }
        }
    }
}
