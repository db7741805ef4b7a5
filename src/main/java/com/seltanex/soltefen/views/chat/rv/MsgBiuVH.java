/*
 * Shows a bubble for a single hit message: the weapon image and name for its type, its count as up
 * to three number images, and a play marker on left-side bubbles. setData runs the parent first,
 * then takes the message's biu, sets its fromAccount to the sender and redraws. A bubble tap posts
 * a replay event.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.chat.attack.model.AnimType;
import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.chat.attack.util.NumberUtils;
import com.seltanex.soltefen.views.chat.event.ReplayBiuEvent;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgBiuVH extends MsgBaseBubbleVH {
    @BindView(R.id.ivWeapon)
    ImageView ivWeapon;
    @BindView(R.id.ivNum1)
    ImageView ivNum1;
    @BindView(R.id.ivNum2)
    ImageView ivNum2;
    @BindView(R.id.ivNum3)
    ImageView ivNum3;
    @BindView(R.id.ivBiuTip)
    ImageView ivBiuTip;
    @BindView(R.id.ivPlay)
    View ivPlay;

    private THBiu mBiu;

    public MsgBiuVH(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MsgVM vm, int position) {
        super.setData(vm, position);
        mBiu = vm.biu;
        // Writes into the biu object held by the message, so vm.biu must be non-null here.
        mBiu.fromAccount = vm.fromAccount;
        refreshView();
    }

    private void refreshView() {
        ivWeapon.setImageBitmap(AnimType.getPropRes(mBiu.type));
        String url = AnimType.getPropAnimatedUrl(mBiu.type);
        // The static bitmap is set first, then the animated URL is loaded into the same view
        // through ImageLoaderHelper.
        ImageLoaderHelper.getInstance().show(url, ivWeapon);
        ivBiuTip.setImageBitmap(AnimType.getPropName(mBiu.type));
        ivNum1.setVisibility(View.GONE);
        ivNum2.setVisibility(View.GONE);
        ivNum3.setVisibility(View.GONE);
        // Fills from the right as in the grouped holder: with two bitmaps, the second goes to
        // ivNum3 and the first to ivNum2, while ivNum1 stays hidden.
        List<Bitmap> bitList = NumberUtils.getBitmap(mContext, mBiu.count);
        if (bitList != null) {
            int len = bitList.size();
            if (len > 0) {
                ivNum3.setVisibility(View.VISIBLE);
                ivNum3.setImageBitmap(bitList.get(len - 1));
                if (len > 1) {
                    ivNum2.setVisibility(View.VISIBLE);
                    ivNum2.setImageBitmap(bitList.get(len - 2));
                    if (len > 2) {
                        ivNum1.setVisibility(View.VISIBLE);
                        ivNum1.setImageBitmap(bitList.get(len - 3));
                    }
                }
            }
        }
        // INVISIBLE rather than GONE keeps the marker's space in the layout on bubbles that are
        // not on the left.
        ivPlay.setVisibility(mMsg.gravity == MsgGravity.LEFT && mBiu != null? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.bubble)
    void onClick(View view) {
        // Left-side bubbles replay their own hit; a bubble on any other side posts the event with
        // a null hit.
        if (mMsg.gravity == MsgGravity.LEFT) {
            EventBus.getDefault().post(new ReplayBiuEvent(mBiu));
        } else {
            EventBus.getDefault().post(new ReplayBiuEvent(null));
        }
    }
}
