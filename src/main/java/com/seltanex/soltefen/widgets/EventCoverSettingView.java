/*
 * Keeps a list of picked moments and shows the first three as thumbnails in fixed slots, with an
 * empty tip when the list is empty. setData adds, replaces or removes a moment by id, and each
 * change redraws through refreshUI. A slot's delete button removes the moment shown there and
 * reports it through onCoverRemove. Done hands the list to onEventCoverSettingConfirm. Both done
 * and cancel then hide the panel, clear the list and call onEventCoverSettingDismiss.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class EventCoverSettingView extends LinearLayout implements View.OnClickListener {
    private final List<NMoment> mData = new ArrayList<>();
    /**
     * Slot arrays indexed 0 to 2 and filled once in initView; slot i shows mData item i.
     */
    private final RelativeLayout[] mPhotoRoots = new RelativeLayout[3];
    private final ImageView[] mIVs = new ImageView[3];
    private final ImageView[] mDelBtns = new ImageView[3];
    public EventCoverSettingListener mListener;

    public EventCoverSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.event_cover_setting, this, true);
        initView();
    }

    private void initView() {
        findViewById(R.id.event_cover_cancelBtn).setOnClickListener(this);
        findViewById(R.id.event_cover_doneBtn).setOnClickListener(this);

        mPhotoRoots[0] = findViewById(R.id.event_cover_photo1Root);
        mPhotoRoots[1] = findViewById(R.id.event_cover_photo2Root);
        mPhotoRoots[2] = findViewById(R.id.event_cover_photo3Root);

        mIVs[0] = findViewById(R.id.event_cover_photo1IV);
        mIVs[1] = findViewById(R.id.event_cover_photo2IV);
        mIVs[2] = findViewById(R.id.event_cover_photo3IV);

        mDelBtns[0] = findViewById(R.id.event_cover_delete1Btn);
        mDelBtns[1] = findViewById(R.id.event_cover_delete2Btn);
        mDelBtns[2] = findViewById(R.id.event_cover_delete3Btn);
        for (ImageView delBtn : mDelBtns) {
            delBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        NMoment delMoment = null;
        switch (v.getId()) {
            case R.id.event_cover_cancelBtn:
                findViewById(R.id.event_cover_settingView).setVisibility(View.GONE);
                mData.clear();
                refreshUI();
                if (mListener != null) mListener.onEventCoverSettingDismiss();
                break;
            case R.id.event_cover_doneBtn:
                // The listener receives the live list, which is cleared right after the call
                // returns, so it must copy anything it keeps.
                if (mListener != null) mListener.onEventCoverSettingConfirm(mData);
                findViewById(R.id.event_cover_settingView).setVisibility(View.GONE);
                mData.clear();
                refreshUI();
                if (mListener != null) mListener.onEventCoverSettingDismiss();
                break;
            case R.id.event_cover_delete1Btn:
                // Delete button i removes mData item i, the moment refreshUI put into slot i.
                delMoment = mData.get(0);
                break;
            case R.id.event_cover_delete2Btn:
                delMoment = mData.get(1);
                break;
            case R.id.event_cover_delete3Btn:
                delMoment = mData.get(2);
                break;
        }
        // The remaining items shift left: deleting slot 2 of [A, B, C] leaves [A, C], so C moves
        // to slot 2 and slot 3 is hidden.
        if (delMoment != null) {
            if (mListener != null) {
                mListener.onCoverRemove(delMoment);
            }
            mData.remove(delMoment);
            refreshUI();
        }
    }

    public void setListener(EventCoverSettingListener listener) {
        mListener = listener;
    }

    public void setData(NMoment data, boolean isAdd) {
        if (data == null) return;

        if (isAdd) {
            // A moment whose id is already listed replaces the old entry at the same position, and
            // a new id is appended. setData does not cap the list, so items past the third are
            // kept but not shown.
            boolean exist = false;
            for (int i = 0; i < mData.size(); i++) {
                if (Objects.equals(mData.get(i).id, data.id)) {
                    mData.set(i, data);
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                mData.add(data);
            }
        } else {
            // Removes only the first entry with a matching id; an unknown id changes nothing but
            // still triggers a redraw.
            Iterator<NMoment> iterator = mData.iterator();
            while (iterator.hasNext()) {
                NMoment one = iterator.next();
                if (one.id.equals(data.id)) {
                    iterator.remove();
                    break;
                }
            }
        }

        refreshUI();
    }

    public void clearData() {
        mData.clear();
        refreshUI();
    }

    private void refreshUI() {
        if (mData.size() < 1) {
            findViewById(R.id.event_cover_setting_emptyTips).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.event_cover_setting_emptyTips).setVisibility(View.GONE);
        }

        // Slots beyond the list size are hidden, so with two items the third slot is gone.
        for (int i = 0; i < mPhotoRoots.length; i++) {
            if (i < mData.size()) {
                NMoment data = mData.get(i);
                ImageLoaderHelper.getInstance().show(data.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), mIVs[i]);
                mPhotoRoots[i].setVisibility(View.VISIBLE);
            } else {
                mPhotoRoots[i].setVisibility(View.GONE);
            }
        }
    }

    public interface EventCoverSettingListener {
        void onCoverRemove(NMoment moment);

        void onEventCoverSettingConfirm(List<NMoment> data);

        void onEventCoverSettingDismiss();
    }
}
