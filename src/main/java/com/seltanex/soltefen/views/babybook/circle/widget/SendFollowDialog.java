/*
 * Shows a fixed-width dialog where the user types a message and sends a follow request for a
 * recommended baby item. A caller uses showDialog, which shows the dialog and then attaches the
 * item and a result listener; both are read only when a button is tapped. The request runs
 * asynchronously after the dialog has been dismissed, and its outcome reaches the caller only
 * through the listener.
 */
package com.seltanex.soltefen.views.babybook.circle.widget;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.circle.bean.BabyRecommendServerBean;
import com.seltanex.soltefen.widgets.THToast;

import okhttp3.ResponseBody;

public class SendFollowDialog extends BaseDialog {
    @BindView(R.id.et_msg)
    EditText msgEt;

    /**
     * Recommended item whose baby id is sent with the request; while it is null the OK button just
     * closes the dialog.
     */
    private BabyRecommendServerBean.Item data;
    private SendFollowResultListener mListener;

    public interface SendFollowResultListener{
        void sendSuccess();
        void sendFailed();
    }

    @Override
    public int getLayoutInflate(){
        return R.layout.bb_circle_buddy_dialog_send_follow;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
        // The hint is formatted with the current user's name from UserProvider.
        msgEt.setHint(ResourceUtils.getString(R.string.follow_dialog_tips_hint, UserProvider.getUser().getName()));
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onClick(View view) {
        if(view.getId() == R.id.tv_ok && data != null){
            sendRequest();
        }
        // Both buttons dismiss right away, so the callbacks below fire after the dialog has closed
        // and only show a toast or notify the listener.
        dismiss();
    }

    private void sendRequest(){
        NormalServerFactory.sendFollowRequest(msgEt.getText().toString(), Long.valueOf(data.baby.id), "recommend", null, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int tag, ResponseBody data) {
                THToast.show(R.string.prompt_guide_add_parents_success);
                if(null != mListener){
                    mListener.sendSuccess();
                }
            }

            @Override
            public void dataLoadFail(int tag, ServerError error) {
                if(null != mListener){
                    mListener.sendFailed();
                }
            }
        });
    }

    public void setData(BabyRecommendServerBean.Item data) {
        this.data = data;
    }

    public void setListener(SendFollowResultListener mListener) {
        this.mListener = mListener;
    }

    public static void showDialog(FragmentManager fm, BabyRecommendServerBean.Item data, SendFollowResultListener mListener){
        SendFollowDialog dialog = new SendFollowDialog();
        dialog.show(fm);
        dialog.setData(data);
        dialog.setListener(mListener);
    }
}
