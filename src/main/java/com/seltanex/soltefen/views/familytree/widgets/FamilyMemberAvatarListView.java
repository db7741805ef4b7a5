/*
 * A FrameLayout that draws a row of small circular avatars placed by left and top margins. setData
 * lays out up to three members in overlapping positions, and the third can be replaced with a more
 * icon. showSpecialList lays out up to five distinct members with gaps between them, then always
 * adds a more icon. Both paths clear existing children before drawing. When a position would pass
 * the screen width, they move down and start again from the left edge.
 */
package com.seltanex.soltefen.views.familytree.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;

import java.util.HashSet;
import java.util.Set;

public class FamilyMemberAvatarListView extends FrameLayout {

    private IMember [] mData;
    /**
     * Both the width and the height of every avatar, in pixels.
     */
    private static final int AVATAR_WIDTH = DeviceUtils.dpToPx(28);
    /**
     * Affects setData only. showSpecialList adds its more icon whatever this is set to.
     */
    private boolean showMoreAvatar = true;

    public FamilyMemberAvatarListView(Context context) {
        super(context);
    }

    public FamilyMemberAvatarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyMemberAvatarListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(IMember[] list){
        mData = list;
        // On null or empty input the view is hidden, but its old child views are not removed.
        if(mData == null || mData.length < 1){
            setVisibility(GONE);
            return;
        }

        // setShowMoreAvatar has to be called before setData, because this call lays out the
        // avatars straight away.
        removeAllViewsInLayout();
        setVisibility(VISIBLE);
        showAvatars();
    }

    public void setShowMoreAvatar(boolean isShow){
        showMoreAvatar = isShow;
    }

    private void showAvatars(){
        // The first avatar starts 25dp from the left. Each later one steps 18dp, so neighbours
        // overlap by 10dp: x is 25dp, 43dp, then 61dp.
        int lastW = DeviceUtils.dpToPx(25);
        int lastH = 0;
        int i = 0;

        Set<String> memberIdSet = new HashSet<String>();
        for(IMember m:mData){
            // Null members are always skipped; repeated members only before the third avatar
            if(m == null || (memberIdSet.contains(m.getMId()) && i < 2)) {
                continue;
            }
            // At most three avatars are shown
            if(i>2){
                break;
            }
            memberIdSet.add(m.getMId());

            ImageView img = new ImageView(getContext());
            img.setBackgroundResource(R.drawable.point_white);
            img.setPadding(DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1));
            LayoutParams params = new LayoutParams(AVATAR_WIDTH, AVATAR_WIDTH);
            params.leftMargin = lastW;
            params.topMargin = lastH;
            addView(img, params);

            // mData.length counts null and repeated entries too. With exactly three members, the
            // third avatar is still swapped for the more icon, so only two faces show.
            if(showMoreAvatar && i==2 && mData.length>=3){
                img.setImageResource(R.drawable.icon_circle_more);
            }
            else if(TextUtils.isEmpty(m.getMAvatar())) {
                if(m.isFemale())
                    img.setImageResource(R.drawable.avatar_female);
                else
                    img.setImageResource(R.drawable.avatar_male);
            }
            else
                ImageLoaderHelper.getInstance().showCircle(m.getMAvatar(), img);

            lastW += DeviceUtils.dpToPx(18);
            // Wrapping compares against the screen width minus this view's padding, not against
            // the view's own measured width.
            if(lastW > DeviceUtils.screenWPixels - AVATAR_WIDTH - getPaddingRight()-getPaddingLeft()){
                lastH += DeviceUtils.dpToPx(30);
                lastW = 0;
            }

            i++;
        }
    }

    /**
     * Unlike setData, an empty list leaves mData unchanged. Null entries and repeated ids are
     * always skipped here.
     */
    public void showSpecialList(IMember [] list){
        if(list == null || list.length < 1){
            setVisibility(GONE);
            return;
        }
        mData = list;
        removeAllViewsInLayout();
        setVisibility(VISIBLE);
        int lastW = DeviceUtils.dpToPx(5);
        int lastH = 0;
        int i = 0;


        Set<String> memberIdSet = new HashSet<String>();
        for(IMember m:mData){
            if(m == null || memberIdSet.contains(m.getMId()))
                continue;
            memberIdSet.add(m.getMId());

            // The id is added before this check, so the sixth distinct member stops the loop
            // without being drawn.
            if(i>=5){
                break;
            }
            ImageView img = new ImageView(getContext());
            img.setBackgroundResource(R.drawable.point_white);
            img.setPadding(DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1));
            LayoutParams params = new LayoutParams(AVATAR_WIDTH, AVATAR_WIDTH);
            params.leftMargin = lastW;
            params.topMargin = lastH;
            addView(img, params);

            // Members without an avatar URL always get the male placeholder here, whatever their
            // gender.
            if(TextUtils.isEmpty(m.getMAvatar()))
                img.setImageResource(R.drawable.avatar_male);
            else
                ImageLoaderHelper.getInstance().showCircle(m.getMAvatar(), img);

            // A 30dp step for a 28dp avatar leaves a 2dp gap. On wrap, rows move down by only 5dp.
            lastW += DeviceUtils.dpToPx(30);
            if(lastW > DeviceUtils.screenWPixels - AVATAR_WIDTH - getPaddingRight()-getPaddingLeft()){
                lastH += DeviceUtils.dpToPx(5);
                lastW = 0;
            }

            i++;
        }

        // The more icon goes at the next free position after the loop, so it is added even when
        // fewer than five members are shown.
        ImageView img = new ImageView(getContext());
        img.setBackgroundResource(R.drawable.point_white);
        img.setPadding(DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1));
        LayoutParams params = new LayoutParams(AVATAR_WIDTH, AVATAR_WIDTH);
        params.leftMargin = lastW;
        params.topMargin = lastH;
        addView(img, params);
        img.setImageResource(R.drawable.icon_circle_more);
    }
}
