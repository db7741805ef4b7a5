/*
 * Lets the user pick group album members and remove them in one batch. launchActivity hands over
 * the album and member list as a sticky EventBus bean, which getIntentDataInActivityBase reads,
 * and the list goes to GroupAlbumMemberManageAdapter. On removal, the server deletes run one after
 * another on an io thread, and each removed member is dropped from the member cache. If the
 * current user is among those removed, a GroupAlbumQuitEvent is posted; the screen then closes on
 * the main thread.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.groupAlbum.event.GroupAlbumQuitEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupAlbumMemberManageActivity extends BaseActivityV2 {

    @BindView(R.id.RVMembers)
    RecyclerView RVMembers;

    private GroupAlbumMemberManageAdapter adapter;
    private EnterBean enterBean;

    public static void launchActivity(Context context, IMember groupAlbum, List<IMember> members) {
        Intent intent = new Intent(context, GroupAlbumMemberManageActivity.class);
        // The bean is posted before the start call; getStickyEvent below reads it but leaves it on
        // the bus.
        EventBus.getDefault().postSticky(new EnterBean(groupAlbum, members));
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        enterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
        if (enterBean == null) {
            //EventBus getSticky 失效
            finish();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_group_album_member_manage;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();

        // The adapter keeps the selection state that doDelete reads back.
        adapter = new GroupAlbumMemberManageAdapter();
        adapter.setData(enterBean.members);
        RVMembers.setLayoutManager(new LinearLayoutManager(this));
        RVMembers.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @OnClick({R.id.btnRemove, R.id.btnCancel})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.btnRemove:
                doDelete();
                break;
        }
    }

    private void doDelete() {
        List<IMember> selecteds = adapter.getSelected();
        // With nothing selected, a toast is shown and no request is sent.
        if (selecteds.isEmpty()) {
            THToast.show(R.string.no_selected);
            return;
        }

        // The dialog cannot be cancelled, which blocks further taps until the screen closes.
        showWaitingUncancelDialog();

        Single.just(selecteds)
                .map(new Func1<List<IMember>, Object>() {
                    @Override
                    public Object call(List<IMember> iMembers) {
                        // Set if the current user is among those removed, so only one quit event
                        // is posted however many members go.
                        boolean quited = false;
                        String groupId = enterBean.groupAlbum.getMId();
                        for (IMember selected : iMembers) {
                            FamilyServerFactory.delete(selected.getMId(), groupId);
                            // Each removed member is also dropped from the member cache so other
                            // screens stop showing it.
                            MemberProvider.getInstance().removeMemberFromCache(selected.getMId());
                            if (selected.isMyself()) {
                                quited = true;
                            }
                        }
                        if (quited) {
                            EventBus.getDefault().post(new GroupAlbumQuitEvent(groupId));
                        }
                        // The value is unused; onNext only serves as the signal that the batch is
                        // done.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        hideProgressDialog();
                        finish();
                    }
                });
    }

    public static class EnterBean {
        public IMember groupAlbum;
        public List<IMember> members;

        public EnterBean(IMember groupAlbum, List<IMember> members) {
            this.groupAlbum = groupAlbum;
            this.members = members;
        }

    }

}
