/*
 * Shows a family's babies with their storage and VIP state, using a VipStateBean handed over
 * through a sticky EventBus event rather than the Intent. launchActivity posts the EnterBean
 * before starting the screen, and getIntentDataInActivityBase removes it, so each posted bean is
 * read once. The list is filled once from getAllBabies, and the screen closes itself when no bean
 * arrived.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.repository.server.model.VipStateBean;

import org.greenrobot.eventbus.EventBus;

public class FamilyMemberStatusListActivity extends BaseActivityV2 {
    @BindView(R.id.family_member_status_rv)
    RecyclerView mRV;

    FamilyMemberStatusListAdapter adapter;
    VipStateBean data;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        try {
            // removeStickyEvent returns null when nothing was posted, so reading bean throws and
            // the catch closes the screen.
            data = EventBus.getDefault().removeStickyEvent(EnterBean.class).bean;
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.storage);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        // No listener, VIP state or showBtn is set, so taps on rows are ignored and each row's
        // action button stays hidden.
        adapter = new FamilyMemberStatusListAdapter();
        mRV.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // Also covers a posted EnterBean whose bean was null.
        if(data == null) {
            finish();
            return;
        }

        adapter.setData(data.getAllBabies());
        adapter.notifyDataSetChanged();
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_member_status_list;
    }

    public static class EnterBean {
        public VipStateBean bean;

        public EnterBean(VipStateBean bean) {
            this.bean = bean;
        }
    }

    public static void launchActivity(Context context, VipStateBean vipStateBean) {
        Intent intent = new Intent(context, FamilyMemberStatusListActivity.class);
        EventBus.getDefault().postSticky(new EnterBean(vipStateBean));
        context.startActivity(intent);
    }
}
