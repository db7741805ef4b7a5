/*
 * Shows a video message as a preview image fitted inside a fixed square box, with the clip length
 * as text. A tap gathers the media messages before and after it, so a full-screen viewer can open
 * on this one. The tap starts two history queries whose success callbacks each store a list and
 * set a flag. The viewer opens only after both have succeeded. If either query fails, nothing
 * opens.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

class ChatMsgVideoVH extends ChatMsgBaseVH {
    /**
     * The longest side of the preview in pixels, from 160dp; the other side is scaled to keep the
     * aspect ratio.
     */
    private static final int sum = DeviceUtils.dpToPx(160);
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.ivFakeImage)
    ImageView ivFakeImage;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    protected String previewImage;

    ChatMsgVideoVH(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msgVM, MsgVM nextMsgVM) {
        super.setData(msgVM, nextMsgVM);

        int w = 0, h = 0;
        int sum = ChatMsgVideoVH.sum;
        // A missing thumbnail falls back to the media path as the preview source.
        previewImage = TextUtils.isEmpty(msgVM.thumb) ? msgVM.path : msgVM.thumb;

        // With a known size, the longer side gets sum and the shorter side scales with integer
        // division. For example, 1920×1080 with sum 480 gives w = 480 and h = 1080*480/1920 = 270.
        // A portrait 720×1280 gives h = 480 and w = 270. With an unknown or zero size, both views
        // get a sum×sum box instead.
        if(msgVM.width > 0 && msgVM.height > 0) {
            if(msgVM.width > msgVM.height) {
                w = sum;
                h = msgVM.height*w/msgVM.width;
            } else {
                h = sum;
                w = msgVM.width*h/msgVM.height;
            }
            ViewUtils.setViewWH(ivImage, w, h);
            ViewUtils.setViewWH(ivFakeImage, w, h);
            ImageLoaderHelper.getInstance().resize(previewImage, ivImage, msgVM.width, msgVM.height);
            ImageLoaderHelper.getInstance().resize(previewImage, ivFakeImage, msgVM.width, msgVM.height);
        } else {
            ViewUtils.setViewWH(ivImage, sum, sum);
            ViewUtils.setViewWH(ivFakeImage, sum, sum);
            ImageLoaderHelper.getInstance().show(previewImage, ivImage);
            ImageLoaderHelper.getInstance().resize(previewImage, ivFakeImage, msgVM.width, msgVM.height);
        }

        tvDuration.setText(DateHelper.getDurationFromMill(msgVM.duration));
    }

    /**
     * State shared by the two query callbacks. Each flag is reset before its query starts, so a
     * result from an earlier tap cannot count as ready for this one.
     */
    private boolean oldReady;
    private boolean newReady;
    private List<MsgVM> oldList;
    private List<MsgVM> newList;

    @OnClick(R.id.bubble)
    void onClick(View v) {
        oldReady = false;
        THIMClient.queryMediaHistory(mMsg, true, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> mediaMsg, Object... args) {
                oldList = mediaMsg;
                oldReady = true;
                checkAllReady(v);
            }

            @Override
            public void dataLoadFail(Object... args) {
            }
        });

        newReady = false;
        THIMClient.queryMediaHistory(mMsg, false, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> mediaMsg, Object... args) {
                newList = mediaMsg;
                newReady = true;
                checkAllReady(v);
            }

            @Override
            public void dataLoadFail(Object... args) {
            }
        });
    }

    /**
     * Runs once per successful callback, but does work only on the call that finds both flags set.
     */
    private void checkAllReady(View v) {
        if (oldReady && newReady) {
            List<IBigPhotoShower> all = new ArrayList<>();

            int current = 0;

            // Each older message is inserted at index 0, which reverses the list, and current
            // becomes its size. Newer ones are each inserted at index current, which reverses them
            // too. This message then goes at current. For example, old [a,b,c] and new [d,e] give
            // [c,b,a,e,d], then [c,b,a,mMsg,e,d] with current 3 pointing at mMsg.
            if (null != oldList) {
                for (MsgVM m : oldList) {
                    all.add(0, getImageSource(m));
                }
                current = oldList.size();
            }
            if (null != newList) {
                for (MsgVM m : newList) {
                    all.add(current, getImageSource(m));
                }
            }

            all.add(current, getImageSource(mMsg));

            // The anti-shake check is made only when both results are in; if it rejects the click,
            // the gathered list is dropped.
            if (AntiShakeUtils.isInvalidClick(v)) return;
            BigPhotoShowerActivity.launchActivity(ivImage.getContext(), new BigPhotoShowerActivity.EnterBean(current, all).setClickToBack(true), ivImage);
        }
    }

    /**
     * A positive duration picks the form that passes thumb, path and true. Any other message
     * passes path in place of the thumb, with nulls and false.
     */
    private ImageSource getImageSource(MsgVM msgVM) {
        if(msgVM.duration > 0) {
            return new ImageSource(msgVM.path, "", "", msgVM.thumb, msgVM.path, null, true);
        } else {
            return new ImageSource(msgVM.path, "", "", msgVM.path, null, null, false);
        }
    }
}
