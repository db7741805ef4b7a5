/*
 * Shows the market chat strangers and keeps that list in step with MarketStrangerManager, which
 * owns the data. initActivityBaseView registers for StrangerListChangeEvent and sets up a
 * swipeable RecyclerView whose adapter reports deletes and taps back to this fragment. If the
 * manager already holds strangers, loadDataOnCreate requests their profile info, merges the result
 * into the manager and gives the manager's sorted list to the adapter. Later manager changes
 * arrive as events, and the event registration made in initActivityBaseView is removed in
 * onDestroy.
 */
package com.seltanex.soltefen.views.im.market.list;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.market.MarketStrangerManager;
import com.seltanex.soltefen.views.im.market.StrangerListChangeEvent;
import com.seltanex.soltefen.views.im.market.bean.StrangerBeanVM;
import com.seltanex.soltefen.views.im.market.bean.StrangerInfoBean;
import com.seltanex.soltefen.views.im.market.chat.MarketChatSessionActivity;
import com.seltanex.soltefen.widgets.THSwipeItemLayout;
import com.seltanex.soltefen.widgets.THToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketChatFragment extends FragmentBase {

    @BindView(R.id.market_recycler_view)
    RecyclerView marketRecyclerView;

    /**
     * Created in initActivityBaseView, and the event handler and both callback branches use it, so
     * they depend on that setup having run.
     */
    private MarketChatAdapter adapter;

    @Override
    public int onCreateBase() {
        return R.layout.market_chat_fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first display.
        THIMClient.setChattingAll();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {
        // Because registration happens here and not in onResume, events keep arriving while the
        // fragment is paused, until onDestroy.
        EventBus.getDefault().register(this);

        marketRecyclerView.addOnItemTouchListener(new THSwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        adapter = new MarketChatAdapter();
        adapter.setOnChatListener(new MarketChatAdapter.OnChatListener() {
            // Removes the contact from NIM's recent contacts and its roaming record for the P2P
            // session, then from MarketStrangerManager; this method does not touch the adapter.
            @Override
            public void onStrangerDelete(StrangerBeanVM beanVM) {
                //后台删除消息
                //1、删除单个陌生人消息
                NIMClient.getService(MsgService.class).deleteRecentContact(beanVM.recentContact);
                //2、删除单个陌生人的聊天记录
                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(beanVM.recentContact.getContactId(), SessionTypeEnum.P2P);
                //同步到列表
                MarketStrangerManager.getInstance().delete(beanVM);
            }

            // Opens the chat session using this stranger's IM account and nickname.
            @Override
            public void onItemClick(StrangerBeanVM beanVM) {
                MarketChatSessionActivity.launch(getContext(), beanVM.imAccount, beanVM.nickName);
            }
        });
        // 纵向的
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getContext());
        marketRecyclerView.setLayoutManager(verticalLayoutManager);
        marketRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // With an empty map the user sees only a toast and no request is sent, so the list stays
        // empty until a StrangerListChangeEvent arrives.
        if (CollectionUtils.isEmpty(MarketStrangerManager.getInstance().getStrangerBeanVMMap())) {
            THToast.show("暂无集市消息");
        } else {
            // Either callback branch hides this dialog, but only if the fragment is not yet
            // destroyed.
            showDataLoadProgressDialog();
            //先去拿更新信息
            UserServerFactory.getStrangerInfoList("", callback);
        }
    }

    /**
     * MAIN delivery lets the adapter be updated safely on the UI thread, whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StrangerListChangeEvent event) {
        adapter.setDataList(MarketStrangerManager.getInstance().getSortList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An anonymous inner instance created with the fragment, so it holds a reference to the
     * fragment until the request finishes.
     */
    private final THDataCallback<List<StrangerInfoBean>> callback = new THDataCallback<List<StrangerInfoBean>>() {
        @Override
        public void dataLoadSuccess(int statusCode, List<StrangerInfoBean> data) {
            // The merge runs even after the fragment is destroyed, so the manager stays current
            // and only the UI work is skipped.
            MarketStrangerManager.getInstance().merge(data);
            if (!isDestroyed) {
                hideProgressDialog();
                adapter.setDataList(MarketStrangerManager.getInstance().getSortList());
            }
        }


        @Override
        public void dataLoadFail(int statusCode, ServerError error) {
            if (!isDestroyed) {
                hideProgressDialog();
            }
            //请求失败时用模拟数据填充
            List<StrangerInfoBean> beanList = new ArrayList<>();
            Map<String, StrangerBeanVM> strangerBeanVMMap = MarketStrangerManager.getInstance().getStrangerBeanVMMap();
            for (Map.Entry<String, StrangerBeanVM> beanVMEntry : strangerBeanVMMap.entrySet()) {
                StrangerInfoBean bean = new StrangerInfoBean();
                bean.imAccount = beanVMEntry.getValue().imAccount;
                bean.userId = UUID.randomUUID().toString();
                bean.avatar = "https://avatar.example/stranger_avatar.jpg";
                bean.nickName = "陌生人的昵称";
                beanList.add(bean);
            }
            MarketStrangerManager.getInstance().merge(beanList);
            adapter.setDataList(MarketStrangerManager.getInstance().getSortList());
        }
    };
}
