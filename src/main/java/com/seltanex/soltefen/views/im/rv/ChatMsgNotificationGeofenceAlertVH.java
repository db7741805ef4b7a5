/*
 * Shows a geofence alert row with a map screenshot, a title, an optional avatar of the user who
 * triggered it, a share button, and an arrow that loops an animation along the event's direction.
 * setData works out the arrow's start and end offsets and alpha into fields. playArrowAnim then
 * builds one AnimatorSet from those fields and restarts it each time it ends. A rebind must drop
 * the old set before the fields take effect, which setData does.
 */
package com.seltanex.soltefen.views.im.rv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.views.pig2019.widgets.SharePlatformSelectDlg;

import java.util.Date;

class ChatMsgNotificationGeofenceAlertVH extends ChatMsgNotificationBaseVH {

    private static final int size = bubbleMaxWidth+DeviceUtils.dpToPx(30.0);
    /**
     * Arrow travel radius is a third of the widened bubble width; for example, a 300px size gives
     * a 100px radius.
     */
    private static final int radius = size/3;

    @BindView(R.id.ivGeofence) ImageView ivGeofence;
    @BindView(R.id.layoutShare) View layoutShare;
    @BindView(R.id.ivMonitor) ImageView ivMonitor;
    @BindView(R.id.ivArrow) ImageView ivArrow;
    @BindView(R.id.layoutInfo) View layoutInfo;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvTime2) TextView tvTime2;

    private float tx1;
    private float ty1;
    private float tx2;
    private float ty2;
    private float alphaStart;
    private float alphaEnd;
    private AnimatorSet set;

    ChatMsgNotificationGeofenceAlertVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM data, MsgVM dataPrevious) {
        super.setData(data, dataPrevious);
        ImageLoaderHelper.getInstance().show(this.data.screenshotUrl, ivGeofence);
        tvTitle.setText(this.data.msg);

        // The avatar appears only when a profile picture URL is present and the alert's from-user
        // differs from the message sender.
        if(!TextUtils.isEmpty(this.data.from_profile_picture) && !StringHelper.equal(this.data.from_user_id, data.sender.getMId())) {
            ivMonitor.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().showCircle(this.data.from_profile_picture, ivMonitor);
        }
        else {
            ivMonitor.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the share button's space, so the layout does not shift
        // between rows.
        layoutShare.setVisibility(this.data.shareInfo == null ? View.INVISIBLE : View.VISIBLE);
        // 8dp of padding goes on the right for right-aligned messages and on the left otherwise.
        if(MsgGravity.RIGHT == data.gravity) {
            layoutInfo.setPadding(0, 0, DeviceUtils.dpToPx(8.0), 0);
        }
        else {
            layoutInfo.setPadding(DeviceUtils.dpToPx(8.0), 0, 0, 0);
        }

        // Point on a circle in the given direction (0 = up), screen y pointing down
        int _x = (int) (ChatMsgNotificationGeofenceAlertVH.radius * Math.sin(Math.toRadians(this.data.direction)));
        // With radius 100: direction 0 gives (0, -100), straight up; 90 gives (100, 0); 180 gives
        // (0, 100).
        int _y = -(int) (ChatMsgNotificationGeofenceAlertVH.radius * Math.cos(Math.toRadians(this.data.direction)));

        // "leave" moves the arrow outward from 60% to the full radius while it fades from 1 to
        // 0.2. Any other event moves it inward and brightens it. Example: _x 100 gives
        // translationX 60 to 100 on leave, and 100 to 60 otherwise.
        if("leave".equals(this.data.event)) {
            tx1 = _x*0.6f;
            ty1 = _y*0.6f;
            tx2 = _x;
            ty2 = _y;
            alphaStart = 1;
            alphaEnd = 0.2f;
        }
        else {
            tx1 = _x;
            ty1 = _y;
            tx2 = _x*0.6f;
            ty2 = _y*0.6f;
            alphaStart = 0.2f;
            alphaEnd = 1;
        }
        ivArrow.setRotation(this.data.direction);
        // Listeners are removed before cancel because cancelling an AnimatorSet fires
        // onAnimationEnd, which would restart the old set with stale offsets.
        if(set != null) {
            set.removeAllListeners();
            set.cancel();
        }
        // Clearing the set forces playArrowAnim to build a new one from the freshly computed
        // fields.
        set = null;
        playArrowAnim();

        // The base row's time label is hidden in favour of tvTime2, which shows the full date and
        // minute.
        tvTime.setVisibility(View.GONE);
        tvTime2.setText(DateFormat.format("时间：yyyy年M月d日 HH:mm", new Date(data.time)));
    }

    private void playArrowAnim() {
        // The set is built only once per bind, and the end listener restarts that same set, so the
        // offsets stay fixed until the next setData.
        if(set == null) {
            set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(ivArrow, "translationX", tx1, tx2),
                            ObjectAnimator.ofFloat(ivArrow, "translationY", ty1, ty2),
                            ObjectAnimator.ofFloat(ivArrow, "alpha", alphaStart, alphaEnd));
            set.setDuration(1000);
            // Restart on end so the arrow animation loops
            set.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playArrowAnim();
                }
            });
        }
        set.start();
    }

    @OnClick(R.id.layoutShare)
    void onShare(View v) {
        SharePlatformSelectDlg dlg = new SharePlatformSelectDlg();
        dlg.disableWeibo = true;
        dlg.disableQQ = true;
        dlg.disableOthers = true;
        dlg.setOnPlatformSelectListener(new SharePlatformSelectDlg.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelect(String platform) {
            }
        });
        // The row's context must be an ActivityBase, or this cast throws ClassCastException; the
        // dialog is shown with that activity's fragment manager.
        dlg.show(((ActivityBase)v.getContext()).getSupportFragmentManager());
    }
}
