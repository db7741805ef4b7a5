/*
 * Shows a video message as a thumbnail sized to its aspect ratio, with its duration. A bubble
 * click loads the media history before and after this message in two asynchronous queries. Each
 * callback stores its list, marks itself ready and calls checkAllReady. That method opens the
 * full-screen viewer only once both queries have succeeded, starting at this message's position.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MsgVideoVH extends MsgBaseBubbleVH {

    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvDuration)
    TextView tvDuration;

    public MsgVideoVH(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MsgVM msgVM, int position) {
        super.setData(msgVM, position);

        // The longer side gets the fixed size and the shorter side scales by integer math,
        // multiplying first to keep precision. For example, with sum 320 px a 1920x1080 video
        // gives 320x180, and a 1080x1920 video gives 180x320. A zero or missing dimension keeps
        // the view square.
        final int sum = DeviceUtils.dpToPx(160);
        int w = sum;
        int h = sum;

        if(msgVM.width > 0 && msgVM.height > 0) {
            if(msgVM.width > msgVM.height) {
                w = sum;
                h = sum * msgVM.height / msgVM.width;
            } else {
                w = sum * msgVM.width / msgVM.height;
                h = sum;
            }
        }
        ViewUtils.setViewWH(ivImage, w, h);

        String url = msgVM.thumb;
        if(TextUtils.isEmpty(url)) {
            url = msgVM.path;
        }
        ImageLoaderHelper.getInstance().show(url, ivImage, R.drawable.rect_r60_grey30, null);
        tvDuration.setText(DateHelper.getDurationFromMill(msgVM.duration));
    }

    @OnClick(R.id.bubble)
    void onClick(final View v) {
        // Reset before each query so a ready flag from an earlier click cannot open the viewer
        // with only one fresh list.
        oldReady = false;
        THIMClient.queryMediaHistory(mMsg, true, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> data, Object... args) {
                oldList = data;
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
            public void dataLoadSuccess(List<MsgVM> data, Object... args) {
                newList = data;
                newReady = true;
                checkAllReady(v);
            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        });
    }

    private boolean oldReady;
    private List<MsgVM> oldList;

    private boolean newReady;
    private List<MsgVM> newList;

    // Opens the viewer once both the older and the newer media history have loaded
    private void checkAllReady(View v) {
        if(oldReady && newReady) {
            List<IBigPhotoShower> photoSources = new ArrayList<>();
            // Builds the list in viewer order: each older item is inserted at 0, each newer item
            // at playIndex, and this message last at playIndex. For example, old [a,b] and new
            // [c,d] give [b,a,m,d,c], with playIndex 2 pointing at m.
            int playIndex = 0;
            if(oldList != null) {
                for(MsgVM vm : oldList) {
                    photoSources.add(0, getImageSource(vm));
                }
                playIndex = oldList.size();
            }
            if(newList != null) {
                for(MsgVM vm : newList) {
                    photoSources.add(playIndex, getImageSource(vm));
                }
            }
            photoSources.add(playIndex, getImageSource(mMsg));

            // If AntiShakeUtils.isInvalidClick rejects the click, the list is built but the viewer
            // is not launched.
            if (AntiShakeUtils.isInvalidClick(v)) {
                return;
            }

            BigPhotoShowerActivity.EnterBean enterBean = new BigPhotoShowerActivity.EnterBean(playIndex, photoSources)
                    .setClickToBack(true);
            BigPhotoShowerActivity.launchActivity(ivImage.getContext(), enterBean, ivImage);
        }
    }

    private ImageSource getImageSource(MsgVM v) {
        // A positive duration marks a video entry, which gets the thumbnail, the path and true;
        // otherwise the path fills both image slots and the flag is false.
        if(v.duration > 0) {
            return new ImageSource(v.path, "", "", v.thumb, v.path, null, true);
        } else {
            return new ImageSource(v.path, "", "", v.path, null, null, false);
        }
    }
}
