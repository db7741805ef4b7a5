/*
 * Binds a chat message that carries a server notification into a fixed-width bubble that shows a
 * title, optional content and one optional extra section. The extra section is either a single
 * event card or a grid of up to nine moment pictures. Which one appears depends on the
 * notification's category and type. setData stores the notification, cancels any running upload
 * poll and rebuilds the views from scratch. The attachment JSON is parsed once and cached on the
 * notification. For moments that are still local, a timer polls the upload manager every 100 ms
 * and writes the percentage over the grid.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.server.model.NMomentsNew;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.chat.attack.model.ChatNotification;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MsgChatNotificationVH extends MsgBaseBubbleVH {
    /**
     * Both sizes follow the screen width. If dpToPx turned 1 dp into 3 px on a 1080 px screen,
     * bubbleWidth would be 1080 - 225 = 855 and gridHeight would be 855 - 57 = 798, giving thirds
     * of 266 and halves of 399.
     */
    private static final int bubbleWidth = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(75.0);
    private static final int gridHeight = bubbleWidth - DeviceUtils.dpToPx(19.0);

    @BindView(R.id.loNotifyRoot) View loNotifyRoot;
    @BindView(R.id.loNotifyBar) View loNotifyBar;

    @BindView(R.id.ivNotify0) ImageView ivNotify0;
    @BindView(R.id.tvNotifyContent) TextView tvNotifyContent;
    @BindView(R.id.tvNotifyTitle) TextView tvNotifyTitle;

    @BindView(R.id.groupBar) Group groupBar;
    @BindView(R.id.tvNotifyName) TextView tvNotifyName;
    @BindView(R.id.tvNotifyDesc) TextView tvNotifyDesc;

    @BindView(R.id.bgMoments) View bgMoments;;//多图
    @BindView(R.id.ll1) View ll1;
    @BindView(R.id.ll2) View ll2;
    @BindView(R.id.ll3) View ll3;

    @BindView(R.id.iv11) ImageView iv11;
    @BindView(R.id.iv12) ImageView iv12;
    @BindView(R.id.iv13) ImageView iv13;
    @BindView(R.id.iv21) ImageView iv21;
    @BindView(R.id.iv22) ImageView iv22;
    @BindView(R.id.iv23) ImageView iv23;
    @BindView(R.id.iv31) ImageView iv31;
    @BindView(R.id.iv32) ImageView iv32;
    @BindView(R.id.iv33) ImageView iv33;

    @BindView(R.id.loNotifyMore) View loNotifyMore;
    @BindView(R.id.tvNotifyMoreCount) TextView tvNotifyMoreCount;

    @BindView(R.id.localMask) View localMask;
    @BindView(R.id.tvLocalMaskProgress) TextView tvLocalMaskProgress;

    @BindView(R.id.groupLocation) Group groupLocation;
    @BindView(R.id.tvNotifyLocation) TextView tvNotifyLocation;
    @BindView(R.id.ivNotifyLocation) ImageView ivNotifyLocation;

    /**
     * Maps each grid cell shown in the current layout to its moment index, so a tap knows which
     * picture was chosen.
     */
    private HashMap<ImageView, Integer> map = new HashMap<>();
    private ChatNotification cn;
    /**
     * areaSize is the height given to the grid container. itemSize is the picture size requested
     * for each cell and must be set before any loadMoment call.
     */
    private int areaSize, itemSize;
    private String clientId;
    /**
     * Live polling subscription for upload progress, or null when none is running.
     */
    private Subscription uploadTimer;

    public MsgChatNotificationVH(View itemView) {
        super(itemView);

        // Same width as bubbleWidth. A height of -2 equals the platform's WRAP_CONTENT value.
        ViewUtils.setViewWH(loNotifyRoot, DeviceUtils.screenWPixels - DeviceUtils.dpToPx(75.0), -2);
    }

    @Override
    public void setData(MsgVM msg, int position) {
        super.setData(msg, position);

        cn = mMsg.chatNotification;

        // The holder is reused for other messages, so a poll left over from the previous message
        // must stop before this row is rebuilt.
        stopUploadTimer();
        refreshView();
    }

    private void refreshView() {
        if(mMsg.gravity == MsgGravity.RIGHT) {
            loNotifyBar.setBackgroundResource(R.drawable.rect_r10_white);
        } else {
            loNotifyBar.setBackgroundResource(R.drawable.rect_r10_grey31);
        }
        tvNotifyTitle.setText(cn.title);
        if(TextUtils.isEmpty(cn.content)) {
            tvNotifyContent.setVisibility(View.GONE);
        } else {
            tvNotifyContent.setVisibility(View.VISIBLE);
            tvNotifyContent.setText(cn.content);
        }

        // Every optional section is hidden first so nothing from a recycled binding survives. Only
        // the parser chosen below shows its own parts again.
        groupBar.setVisibility(View.GONE);
        bgMoments.setVisibility(View.GONE);
        localMask.setVisibility(View.GONE);
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        groupLocation.setVisibility(View.GONE);

        // Category event or moment with type comment or caption gives an event card. The same
        // categories with type like or beauty give the moment grid, as does category update with
        // type moment. Any other pair, or a null field, leaves only the title and content.
        if(cn.category != null && cn.type != null) {
            switch (cn.category) {
                case "event":
                case "moment":
                    switch (cn.type) {
                        case "comment":
                        case "caption":
                            parseAsEventCard();
                            break;

                        case "like":
                        case "beauty":
                            parseAsMomentNew();
                            break;
                    }
                    break;

                case "update":
                    switch (cn.type) {
                        case "moment":
                            parseAsMomentNew();
                            break;
                    }
                    break;
            }
        }
    }

    private void parseAsEventCard() {
        groupBar.setVisibility(View.VISIBLE);

        // The parsed card is cached on the notification, so rebinding does not parse again. If
        // parsing fails, eventCard stays null and the name, description and thumbnail are left
        // untouched.
        if(cn.eventCard == null) {
            try {
                cn.eventCard = Global.getGson().fromJson(cn.attachment, ChatNotification.EventCard.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(cn.eventCard != null && cn.eventCard.card != null) {
            tvNotifyName.setText(cn.eventCard.card.title);
            tvNotifyDesc.setText(cn.eventCard.card.content);
            ImageLoaderHelper.getInstance().show(cn.eventCard.card.thumbUrl, ivNotify0, R.drawable.rect_r5_grey31, null);
        }
    }

    private void parseAsMomentNew() {
        if(cn.momentsNew == null) {
            try {
                cn.momentsNew = Global.getGson().fromJson(cn.attachment, NMomentsNew.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared so cells hidden by a smaller layout no longer resolve to an index.
        map.clear();

        bgMoments.setVisibility(View.VISIBLE);
        // This default height is kept when there is nothing to show, such as a failed parse or an
        // empty list.
        areaSize = gridHeight;

        ll1.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);

        iv11.setVisibility(View.GONE);
        iv12.setVisibility(View.GONE);
        iv13.setVisibility(View.GONE);
        iv21.setVisibility(View.GONE);
        iv22.setVisibility(View.GONE);
        iv23.setVisibility(View.GONE);
        iv31.setVisibility(View.GONE);
        iv32.setVisibility(View.GONE);
        iv33.setVisibility(View.GONE);

        loNotifyMore.setVisibility(View.GONE);

        if(cn.momentsNew != null && cn.momentsNew.moments != null) {
            int size = cn.momentsNew.moments.size();

            if(size > 0) {
                // More than six moments gives three rows of three. For example, 12 moments fill
                // cells 0 to 8 and show a "+3" badge for the rest.
                if(size > 6) {
                    areaSize = gridHeight;
                    itemSize = gridHeight / 3;

                    loadMoment(iv11, 0);
                    loadMoment(iv12, 1);
                    loadMoment(iv13, 2);

                    ll2.setVisibility(View.VISIBLE);
                    loadMoment(iv21, 3);
                    loadMoment(iv22, 4);
                    loadMoment(iv23, 5);

                    ll3.setVisibility(View.VISIBLE);
                    loadMoment(iv31, 6);
                    // INVISIBLE rather than GONE keeps the empty cells' space, so the last row
                    // keeps the same column positions as the rows above.
                    iv32.setVisibility(View.INVISIBLE);
                    iv33.setVisibility(View.INVISIBLE);
                    if(size > 7) {
                        loadMoment(iv32, 7);
                        if(size > 8) {
                            loadMoment(iv33, 8);
                            if(size > 9) {//more
                                loNotifyMore.setVisibility(View.VISIBLE);
                                tvNotifyMoreCount.setText("+" + (size - 9));
                            }
                        }
                    }
                } else if(size > 4) {//5,6
                    // Five or six moments give two rows of thirds, so the area is two thirds of
                    // gridHeight, for example 532 of 798.
                    areaSize = gridHeight * 2 / 3;
                    itemSize = gridHeight / 3;

                    loadMoment(iv11, 0);
                    loadMoment(iv12, 1);
                    loadMoment(iv13, 2);

                    ll2.setVisibility(View.VISIBLE);
                    loadMoment(iv21, 3);
                    loadMoment(iv22, 4);
                    iv23.setVisibility(View.INVISIBLE);
                    if(size > 5) {
                        loadMoment(iv23, 5);
                    }
                } else if(size == 4) {//4
                    // Four moments give a 2x2 grid of half-size cells on a square area.
                    areaSize = gridHeight;
                    itemSize = gridHeight / 2;

                    loadMoment(iv11, 0);
                    loadMoment(iv12, 1);

                    ll2.setVisibility(View.VISIBLE);
                    loadMoment(iv21, 2);
                    loadMoment(iv22, 3);
                } else if(size == 3) {//3
                    // Three moments fill a single row of thirds.
                    areaSize = gridHeight / 3;
                    itemSize = gridHeight / 3;

                    loadMoment(iv11, 0);
                    loadMoment(iv12, 1);
                    loadMoment(iv13, 2);
                } else if(size == 2) {//2
                    // Two moments fill a single row of halves.
                    areaSize = gridHeight / 2;
                    itemSize = gridHeight / 2;

                    loadMoment(iv11, 0);
                    loadMoment(iv12, 1);
                } else {//1
                    // One moment takes the whole square.
                    areaSize = gridHeight;
                    itemSize = gridHeight;

                    loadMoment(iv11, 0);
                }
            }

            String address = null;
            // The first moment with an address supplies the location, and every moment goes through
            // the local-upload check below.
            for(NMoment m : cn.momentsNew.moments) {
                if(address == null && !TextUtils.isEmpty(m.address)) {
                    address = m.address;
                }

                // clientId here was set while the grid loaded index 0, so this check relies on the
                // grid code above having run first. When the manager has no task for that id, the
                // message is deleted through THIMClient. Otherwise the progress poll starts.
                if(m.isLocal) {
                    localMask.setVisibility(View.VISIBLE);
                    if(THUploadTaskManager.getInstance().getUploadTaskById(clientId) == null) {
                        //自动撤回
                        THIMClient.delete(mMsg);
                    } else {
                        startUploadTimer();
                    }
                }
            }

            if(!TextUtils.isEmpty(address)) {
                groupLocation.setVisibility(View.VISIBLE);
                tvNotifyLocation.setText(address);
                int colorRes;
                // The location tint follows the same left/right split as the bar background chosen
                // in refreshView.
                if(mMsg.gravity == MsgGravity.RIGHT) {
                    colorRes = R.color.grey_6;
                } else {
                    colorRes = R.color.grey_23;
                }
                ImageViewCompat.setImageTintList(ivNotifyLocation, ColorStateList.valueOf(Global.getColor(colorRes)));
                tvNotifyLocation.setTextColor(Global.getColor(colorRes));
            }
        }

        // A width of -1 equals MATCH_PARENT. The height is whatever the chosen layout set.
        ViewUtils.setViewWH(bgMoments, -1, areaSize);
    }

    /**
     * The first cell's URL is stored on the message as its placeholder and reused for that cell
     * while it is set. clientId is always taken from the first moment.
     */
    private void loadMoment(ImageView iv, int index) {
        // Recorded before loading so a tap on this cell can report its index.
        map.put(iv, index);
        iv.setVisibility(View.VISIBLE);

        NMoment moment = cn.momentsNew.moments.get(index);
        if(index == 0) {
            clientId = moment.client_id;
        }

        String url;
        if(index == 0 && !TextUtils.isEmpty(mMsg.placeholder)) {
            url = mMsg.placeholder;
        } else {
            // The requested size comes from itemSize, so the same moment asks for a different
            // picture size in each layout.
            url = moment.getPicture(itemSize);

            if(index == 0) {
                mMsg.placeholder = url;
            }
        }
        ImageLoaderHelper.getInstance().show(url, iv, R.drawable.rect_r5_grey31, null);
    }

    @OnClick(R.id.loNotifyRoot)
    void onClick(View view) {
        // Taps on the root or the "more" badge do nothing when no openUrl was sent.
        if(cn == null || TextUtils.isEmpty(cn.openUrl)) {
            return;
        }

        SwitchToUriHelper.switchTo(view.getContext(), Uri.parse(cn.openUrl), null);
    }

    private void onClickIv(ImageView view) {
        // A cell with no recorded index falls back to the first moment.
        Integer index = map.get(view);
        if(index == null) {
            index = 0;
        }
        if(TextUtils.isEmpty(cn.openUrl)) {
            return;
        }

        // The index is appended with "&", so the openUrl is expected to already carry a query. For
        // example, "x?id=1" tapped on iv22 in the four-picture layout becomes "x?id=1&index=3".
        SwitchToUriHelper.switchTo(view.getContext(), Uri.parse(cn.openUrl + "&index=" + index), null);
    }

    @OnClick({R.id.iv11, R.id.iv12, R.id.iv13, R.id.iv21, R.id.iv22, R.id.iv23, R.id.iv31, R.id.iv32, R.id.iv33, R.id.loNotifyMore, R.id.localMask})
    void clickBtn(View view) {
        // The "more" badge behaves like a tap on the whole bubble. Each grid cell opens the URL at
        // its own index. The upload mask opens the photo viewer at the first moment with tags, the
        // options menu and the social bar hidden.
        switch (view.getId()) {
            case R.id.loNotifyMore:
                onClick(view);
                break;

            case R.id.iv11:
                onClickIv(iv11);
                break;
            case R.id.iv12:
                onClickIv(iv12);
                break;
            case R.id.iv13:
                onClickIv(iv13);
                break;
            case R.id.iv21:
                onClickIv(iv21);
                break;
            case R.id.iv22:
                onClickIv(iv22);
                break;
            case R.id.iv23:
                onClickIv(iv23);
                break;
            case R.id.iv31:
                onClickIv(iv31);
                break;
            case R.id.iv32:
                onClickIv(iv32);
                break;
            case R.id.iv33:
                onClickIv(iv33);
                break;

            case R.id.localMask:
                NAlbumBigPhotoEnterBean bean = new NAlbumBigPhotoEnterBean(0, cn.momentsNew.moments)
                        .setShowTagBtn(false)
                        .setShowOptionMenu(false)
                        .setShowSocialBar(false);
                NAlbumBigPhotoActivity.launchActivity(view.getContext(), bean);
                break;
        }
    }

    /**
     * Safe to call repeatedly. After the first call the field is null and nothing else happens.
     */
    private void stopUploadTimer() {
        if(uploadTimer != null) {
            uploadTimer.unsubscribe();
            uploadTimer = null;
        }
    }

    private void startUploadTimer() {
        // Cancels any earlier poll, so repeated calls leave only one subscription running.
        stopUploadTimer();
        // A zero initial delay shows the first reading at once. Results are observed on the main
        // thread because each tick updates a TextView.
        uploadTimer = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        int progress = THUploadTaskManager.getInstance().getTaskProgress(clientId);
                        tvLocalMaskProgress.setText(progress + "%");

                        // Polling ends when the progress is exactly 100 or the upload task is gone.
                        if(progress == 100 || THUploadTaskManager.getInstance().getUploadTaskById(clientId) == null) {
                            stopUploadTimer();
                        }
                    }
                });
    }
}
