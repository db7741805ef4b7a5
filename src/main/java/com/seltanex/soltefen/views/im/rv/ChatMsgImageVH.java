/*
 * Chat list holder for image messages. setData sizes both image views from the message's pixel
 * dimensions within fixed dp bounds and loads the thumbnail, or the full path if there is no
 * thumbnail. A bubble tap starts two asynchronous history queries, one for older and one for newer
 * media. Each success callback stores its list and sets a ready flag, and checkAllReady opens the
 * full-screen viewer only once both flags are true.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

class ChatMsgImageVH extends ChatMsgBaseVH {

    /**
     * With a ratio of 1 the height bounds equal the width bounds: 160dp maximum and 68dp minimum.
     */
    private static final float aspectRatio = 1f;//宽高比
    private static final int maxWidth = DeviceUtils.dpToPx(160);
    private static final int minWidth = DeviceUtils.dpToPx(68);
    private int maxHeight = 0;
    private int minHeight = 0;

    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.ivFakeImage)
    ImageView ivFakeImage;

    ChatMsgImageVH(View itemView) {
        super(itemView);
        maxHeight = Math.round(maxWidth * aspectRatio);
        minHeight = Math.round(minWidth * aspectRatio);
    }

    @Override
    void setData(MsgVM data, MsgVM prevMsg) {
        super.setData(data, prevMsg);
        int ww = 0, hh = 0;

        // Dimensions of zero or less fall through to a square box at the maximum size.
        if (data.width > 0 && data.height > 0) {
            // A tall image, e.g. 190x550 in dp terms, gets height 160 and width 160*190/550 = 55
            // by integer division, which is then raised to the 68 minimum.
            if (data.width < data.height) {//长图模式190  height:550
                ww = maxHeight * data.width / data.height;
                hh = maxHeight;
                if (ww < minWidth) ww = minWidth;
            } else {//图   width:500 height:100
                ww = maxWidth;
                hh = maxWidth * data.height / data.width;
                if (hh < minHeight) hh = minHeight;
            }
        } else {
            ww = maxWidth;
            hh = maxHeight;
        }
        // Both the real and the fake image view get the same size and the same URL, so they stay
        // on top of each other.
        ViewUtils.setViewWH(ivImage, ww, hh);
        ViewUtils.setViewWH(ivFakeImage, ww, hh);
        String url = data.thumb;
        if (StringUtils.isEmpty(url))
            url = data.path;
        ImageLoaderHelper.getInstance().show(url, ivImage);
        ImageLoaderHelper.getInstance().show(url, ivFakeImage);
    }

    @OnClick(R.id.bubble)
    void onClick(View view) {


        /// 先获取旧图列表
        oldReady = false;
        THIMClient.queryMediaHistory(mMsg, true, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> result, Object... params) {
                oldList = result;
                oldReady = true;
                checkAllReady();
            }

            @Override
            public void dataLoadFail(Object... params) {
            }
        });


        /// 再获取新图列表
        newReady = false;
        THIMClient.queryMediaHistory(mMsg, false, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> result, Object... params) {
                newList = result;
                newReady = true;
                checkAllReady();
            }

            @Override
            public void dataLoadFail(Object... params) {

            }
        });
    }


    private boolean oldReady;
    private boolean newReady;
    private List<MsgVM> oldList;
    private List<MsgVM> newList;

    /**
     * Runs from both success callbacks, and whichever finishes second triggers the launch. The old
     * list is added in reverse by inserting each item at 0. The new list is also inserted in
     * reverse at startIndex, and the tapped message goes in at startIndex last. Example: old
     * [a,b,c] and new [x,y] give [c,b,a,tapped,y,x] with startIndex 3, so the viewer opens on the
     * tapped image.
     */
    private void checkAllReady() {
        if (oldReady && newReady) {

            List<IBigPhotoShower> list = new ArrayList<>();
            int startIndex = 0;
            if (oldList != null) {
                for (MsgVM msg : oldList) {
                    list.add(0, getImageSource(msg));
                }
                startIndex = oldList.size();
            }
            if (newList != null) {
                for (MsgVM msg : newList) {
                    list.add(startIndex, getImageSource(msg));
                }
            }
            list.add(startIndex, getImageSource(mMsg));

            BigPhotoShowerActivity.launchActivity(ivImage.getContext(), new BigPhotoShowerActivity.EnterBean(startIndex, list).setClickToBack(true), ivImage);
        }
    }

    private ImageSource getImageSource(MsgVM msg) {
        // A positive duration marks a video entry, which passes the thumbnail as its preview and
        // the path as its media source. Other entries use the path for both.
        if (msg.duration > 0) {
            return new ImageSource(msg.path, "", "", msg.thumb, msg.path, null, true);
        } else {
            return new ImageSource(msg.path, "", "", msg.path, null, null, false);
        }
    }
}
