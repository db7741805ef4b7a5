package com.seltanex.soltefen.views.timecaps.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.views.timecaps.bean.TimecapEntity;
import com.seltanex.soltefen.views.timecaps.bean.TimecapTypeForServer;
import com.seltanex.soltefen.widgets.MarginDecoration;
import com.seltanex.soltefen.widgets.THToast;

import java.util.Date;

/**
 * Lists capsule types from the server in a two-column grid. On confirm, it returns the type alone
 * when justType is set. Otherwise it opens CompleteReceiverInfoDialog and forwards that dialog's
 * results together with the type.
 */
public class ChooseTimecapTypeDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout loadLayout;
    private RecyclerView typeRv;
    private TypeAdapter mAdapter;
    private TextView mBtn;
    private OnMailInfoListener mListener;
    private FragmentManager fm;
    boolean justType;
    private String type;

    @Override
    public int getLayoutInflate() {
        return R.layout.choose_timecap_type_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        loadLayout = (LinearLayout) v.findViewById(R.id.layout_loading);
        mBtn = (TextView) v.findViewById(R.id.thsystem_dialog_btn);
        mBtn.setOnClickListener(this);
        typeRv = (RecyclerView) v.findViewById(R.id.type_rv);
        typeRv.setItemAnimator(new DefaultItemAnimator());
        typeRv.addItemDecoration(new MarginDecoration(DeviceUtils.dpToPx(5)));
        typeRv.setLayoutManager(new GridLayoutManager(getContext(),2));
        typeRv.setHasFixedSize(true);
        mAdapter = new TypeAdapter();
        typeRv.setAdapter(mAdapter);
        // The button stays disabled until the list loads, because onClick reads mAdapter.current,
        // which is set only once a holder is bound.
        mBtn.setEnabled(false);
        showType();
        setCustomWidthAndHeight(DeviceUtils.dpToPx(270),null);

    }

    public void setJustType(boolean justType) {
        this.justType = justType;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.thsystem_dialog_btn) {
            // current is the first bound holder unless the user tapped another.
            if (mAdapter.current == null)
                return;
            type=mAdapter.current.getType();
            if(justType){
                if (mListener != null)
                    mListener.onInfoResult(type, null, null, null);
                dismiss();
                return;
            }
            // fm must already be set, as launch does. The receiver dialog opens with the type
            // title as subject, no send time and no emails.
            CompleteReceiverInfoDialog.showDialog(fm, mAdapter.current.getTitle(), null, "", new CompleteReceiverInfoDialog.OnSetReceiverListener() {
                @Override
                public void onSetDone(String subject, Date sendTime, String emails) {
                    if (mListener != null)
                        mListener.onInfoResult(type, subject, sendTime, emails);
                    // This dialog closes only after the receiver info is done. Cancelling there
                    // leaves this dialog open.
                    dismiss();
                }
            });
        }

    }

    private void showType() {
        TimeCapsuleServerFactory.getTypeList(BabyProvider.getInstance().getCurrentBabyId(), new THDataCallback<TimecapTypeForServer>() {
            @Override
            public void dataLoadSuccess(int code, TimecapTypeForServer data) {
                typeRv.setVisibility(View.VISIBLE);
                loadLayout.setVisibility(View.GONE);
                mAdapter.setData(data.categories);
                mBtn.setEnabled(true);
            }
            @Override
            public void dataLoadFail(int code, ServerError error) {
                // A load failure closes the dialog with a toast and does not retry.
                THToast.show(R.string.prompt_loading_failed);
                dismiss();
            }
        });

    }

    public void setmListener(OnMailInfoListener mListener) {
        this.mListener = mListener;
    }

    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }

    static class TypeAdapter extends BaseRecyclerAdapter<TimecapEntity> {

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new TimeCapHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timecap_type_for_dialog, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, TimecapEntity item) {
            ((TimeCapHolder) holder).setData(item);
        }

        /**
         * Holds the single selected holder. The previous holder is deselected before a new one is
         * selected.
         */
        TimeCapHolder current;

        class TimeCapHolder extends BaseHolder {
            @BindView(R.id.name_tv)
            TextView nameTv;
            TimecapEntity data;

            public TimeCapHolder(View itemView) {
                super(itemView);
            }

            public void setData(TimecapEntity data) {
                this.data = data;
                // The first bound item becomes the default selection.
                if (current == null) {
                    current = this;
                    current.setSelect(true);
                }
                nameTv.setText(data.title);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (current != null)
                            current.setSelect(false);
                        current = TimeCapHolder.this;
                        current.setSelect(true);
                    }
                });
            }

            /**
             * Selection is shown through the name view's selected state.
             */
            public void setSelect(boolean select) {
                nameTv.setSelected(select);
            }

            public String getType() {
                return data.mail_type;
            }

            public String getTitle() {
                return data.title;
            }
        }

    }

    public interface OnMailInfoListener {
        void onInfoResult(String type, String subject, Date sendTime, String emails);
    }


    /**
     * Opens the receiver info step after a type is chosen.
     */
    public static void launch(FragmentManager fm, OnMailInfoListener mListener) {
        launch(fm, false, mListener);
    }

    /**
     * The setters run after show(). This works because the fields are read only when the button is
     * clicked.
     */
    public static void launch(FragmentManager fm, boolean justType, OnMailInfoListener mListener) {
        ChooseTimecapTypeDialog chooseTimecapTypeDialog = new ChooseTimecapTypeDialog();
        chooseTimecapTypeDialog.show(fm);
        chooseTimecapTypeDialog.setFm(fm);
        chooseTimecapTypeDialog.setJustType(justType);
        chooseTimecapTypeDialog.setmListener(mListener);
    }
}
