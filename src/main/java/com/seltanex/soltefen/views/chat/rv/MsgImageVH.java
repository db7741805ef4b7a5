/*
 * Shows an image message sized to fit between a minimum and maximum box while keeping its shape,
 * and opens a full-screen viewer when the bubble is tapped. A tap starts two media-history
 * queries, one with true and one with false, around the current message. Each success callback
 * stores its list and sets its ready flag. checkAllReady builds the viewer list only once both
 * flags are set. A failed query never sets its flag, so that tap opens nothing.
 */
package com.seltanex.soltefen.views.chat.rv;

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

public class MsgImageVH extends MsgBaseBubbleVH {
    private static final int maxWidth;
    private static final int minWidth;
    /**
     * With a ratio of 1.0 the height limits equal the width limits, so the largest box is square.
     */
    private static final float aspectRatio = 1.0f;

    static {
        // The dp limits are converted to pixels once, when the class loads.
        maxWidth = DeviceUtils.dpToPx(160.0);
        minWidth = DeviceUtils.dpToPx(68.0);
    }
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.imgBorder)
    View imgBorder;

    private int maxHeight = 0;
    private int minHeight = 0;

    public MsgImageVH(View itemView) {
        super(itemView);
        maxHeight = Math.round(maxWidth * aspectRatio);
        minHeight = Math.round(minWidth * aspectRatio);
    }

    @Override
    public void setData(MsgVM data, int pos) {
        super.setData(data, pos);

        int curWidth;
        int curHeight;

        // Example with maxHeight 480 and minWidth 204 px: a 300x600 image gets height 480 and
        // width 480*300/600 = 240. A 100x1000 image computes 48, which is raised to 204. Equal
        // sides take the else branch and fill the full square. Integer division truncates.
        if (data.width > 0 && data.height > 0) {
            if (data.width < data.height) {
                curHeight = maxHeight;
                curWidth = maxHeight * data.width / data.height;
                if (curWidth < minWidth) curWidth = minWidth;
            } else {
                curWidth = maxWidth;
                curHeight = curWidth * data.height / data.width;
                if (curHeight < minHeight) curHeight = minHeight;
            }
        } else {
            // A missing or non-positive size falls back to the full square box.
            curWidth = maxWidth;
            curHeight = maxHeight;
        }

        ViewUtils.setViewWH(ivImage, curWidth, curHeight);
        // The border gets the same size as the image so it outlines it exactly.
        ViewUtils.setViewWH(imgBorder, curWidth, curHeight);

        String imgPath = data.path;
        // The local path is preferred, and the thumbnail is used only when the path is empty.
        if (StringUtils.isEmpty(imgPath)) {
            imgPath = data.thumb;
        }
        ImageLoaderHelper.getInstance().show(imgPath, ivImage, R.drawable.rect_r15_grey30, null);
    }

    /**
     * These four fields are shared by the two query callbacks and checkAllReady.
     */
    private List<MsgVM> oldList;
    private List<MsgVM> newList;
    private boolean oldReady;
    private boolean newReady;

    @OnClick(R.id.bubble)
    void onClick(View v) {
        // Each flag is cleared before its query starts, so a result from an earlier tap does not
        // count as ready.
        oldReady = false;
        THIMClient.queryMediaHistory(mMsg, true, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> data, Object... pars) {
                oldList = data;
                oldReady = true;
                checkAllReady();
            }

            // A failure leaves oldReady false, so checkAllReady never opens the viewer for this
            // tap.
            @Override
            public void dataLoadFail(Object... pars) {

            }
        });
        newReady = false;
        THIMClient.queryMediaHistory(mMsg, false, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> data, Object... pars) {
                newList = data;
                newReady = true;
                checkAllReady();
            }

            @Override
            public void dataLoadFail(Object... pars) {
            }
        });
    }

    /**
     * Example: oldList [a,b] and newList [c,d]. Inserting at 0 gives [b,a], and curPos becomes 2.
     * Inserting c and then d at 2 gives [b,a,d,c]. Inserting the current message m at 2 gives
     * [b,a,m,d,c], and the viewer opens at index 2, which is m.
     */
    private void checkAllReady() {
        if (oldReady && newReady) {
            List<IBigPhotoShower> list = new ArrayList<>();
            int curPos = 0;
            if (oldList != null) {
                for (MsgVM msg : oldList) {
                    list.add(0, getImageSource(msg));
                }
                // A null oldList leaves curPos at 0, so the current message goes first.
                curPos = oldList.size();
            }

            if (newList != null) {
                for (MsgVM msg : newList) {
                    list.add(curPos, getImageSource(msg));
                }
            }

            list.add(curPos, getImageSource(mMsg));
            BigPhotoShowerActivity.launchActivity(ivImage.getContext(), new BigPhotoShowerActivity.EnterBean(curPos, list).setClickToBack(true), ivImage);
        }
    }

    /**
     * A positive duration selects the form built from both thumb and path with the flag set; any
     * other duration builds the source from path alone.
     */
    private ImageSource getImageSource(MsgVM msg) {
        if (msg.duration > 0) {
            return new ImageSource(msg.path, "", "",
                    msg.thumb, msg.path, null, true);
        } else {
            return new ImageSource(msg.path, "", "",
                    msg.path, null, null, false);
        }
    }
}
