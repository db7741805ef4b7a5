/*
 * Confirmation dialog for deleting the cleanup photos. It shows the photo count and up to three
 * thumbnails from a DiskClearBean, and reports a confirmation to a listener. The bean and listener
 * must be set before the dialog is shown, because initView reads the bean while building the view.
 * Either button dismisses the dialog, but only the done button calls the listener.
 */
package com.seltanex.soltefen.views.MyInfo.clear;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMomentUploaded;
import com.seltanex.soltefen.views.MyInfo.clear.model.DiskClearBean;

public class ClearDetailDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The activity implements this to run the deletion when the user confirms.
     */
    interface ClearDetailDialogListener {
        void onClearConfirm();
    }

    private ClearDetailDialogListener mListener;
    private TextView mClearDialogContentTV;
    private ImageView[] ivs;
    private TextView cancelBtn;
    private TextView doneBtn;

    private DiskClearBean mData;

    @Override
    public void initView(View view) {
        super.initView(view);

        mClearDialogContentTV = view.findViewById(R.id.clear_dialog_contentTV);

        ivs = new ImageView[3];
        ivs[0] = view.findViewById(R.id.clear_dialog_iv1);
        ivs[1] = view.findViewById(R.id.clear_dialog_iv2);
        ivs[2] = view.findViewById(R.id.clear_dialog_iv3);

        cancelBtn = view.findViewById(R.id.clear_dialog_cancelBtn);
        doneBtn = view.findViewById(R.id.clear_dialog_doneBtn);
        cancelBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        // A missing bean or list counts as zero photos, so the text still renders.
        int photoCount = 0;
        if(mData != null && mData.data != null) {
            photoCount = mData.data.size();
        }
        mClearDialogContentTV.setText(Global.getString(R.string.clear_dialog_content, photoCount));

        // Fixed size of 240 by 260 dp, converted to pixels for this device.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(240.0), DeviceUtils.dpToPx(260.0));

        if(mData == null || mData.data == null)
            return;
        int i;
        // Fills the image slots in order. With 2 photos, slots 1 and 2 are loaded, and slot 3 is
        // left for the next loop to hide.
        for(i = 0; i < ivs.length && i < mData.data.size(); i ++) {
            NMomentUploaded data = mData.data.get(i);
            ImageLoaderHelper.getInstance().show(data.path, ivs[i]);
            ivs[i].setVisibility(View.VISIBLE);
        }
        // 隐藏没有图片的位置
        for(; i < ivs.length; i ++) {
            // The bitmap is cleared as well as hidden, so the slot keeps no earlier image.
            ivs[i].setImageBitmap(null);
            ivs[i].setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.clear_detail_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.clear_dialog_doneBtn && mListener != null)
            mListener.onClearConfirm();
        // Cancel, or done with no listener set, just closes the dialog.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listener releases the reference to the activity's callback once the view is
        // gone.
        mListener = null;
    }

    public void setData(DiskClearBean data) {
        mData = data;
    }

    public void setListener(ClearDetailDialogListener listener) {
        this.mListener = listener;
    }
}
