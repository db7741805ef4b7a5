package com.seltanex.soltefen.views.im.market;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.im.market.bean.StrangerBeanVM;
import com.seltanex.soltefen.views.im.market.bean.StrangerInfoBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.soltefen.thcommon.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide store of market chat partners who are not family members, keyed by IM account.
 * delete and refreshStrangerList post a StrangerListChangeEvent after changing it; put and merge
 * do not.
 */
public class MarketStrangerManager {
    private final static MarketStrangerManager instance = new MarketStrangerManager();

    public static MarketStrangerManager getInstance() {
        return instance;
    }

    /**
     * One entry per IM account: a later put for the same account replaces the earlier entry.
     */
    private final Map<String, StrangerBeanVM> strangerBeanVMMap = new HashMap<>();

    public void put(StrangerBeanVM beanVM) {
        if (beanVM != null && beanVM.imAccount != null) {
            strangerBeanVMMap.put(beanVM.imAccount, beanVM);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers change the manager's
     * state.
     */
    public Map<String, StrangerBeanVM> getStrangerBeanVMMap() {
        return strangerBeanVMMap;
    }

    /**
     * Copies nickname and avatar onto entries already in the map and never adds entries. Does
     * nothing when either the list or the map is empty.
     */
    public void merge(List<StrangerInfoBean> strangerInfoBeans) {
        if (CollectionUtils.isEmpty(strangerInfoBeans) || CollectionUtils.isEmpty(strangerBeanVMMap)) {
            return;
        }

        for (int i = 0; i < strangerInfoBeans.size(); i++) {
            StrangerInfoBean strangerInfoBean = strangerInfoBeans.get(i);
            StrangerBeanVM strangerBeanVM = strangerBeanVMMap.get(strangerInfoBean.imAccount);
            strangerBeanVM.nickName = strangerInfoBean.nickName;
            strangerBeanVM.avatar = strangerInfoBean.avatar;
        }
    }

    public void delete(StrangerBeanVM beanVM) {
        if (beanVM != null && beanVM.imAccount != null) {
            strangerBeanVMMap.remove(beanVM.imAccount);
            EventBus.getDefault().post(new StrangerListChangeEvent());
        }
    }

    /**
     * Returns a new list with the newest lastMsgTime first. Returns null rather than an empty list
     * when there are no strangers.
     */
    public List<StrangerBeanVM> getSortList() {
        if (CollectionUtils.isEmpty(strangerBeanVMMap)) {
            return null;
        }

        List<StrangerBeanVM> strangerBeanVMS = new ArrayList<>();

        for (StrangerBeanVM beanVM: strangerBeanVMMap.values()) {
            strangerBeanVMS.add(beanVM);
        }

        Collections.sort(strangerBeanVMS, new Comparator<StrangerBeanVM>() {
            @Override
            public int compare(StrangerBeanVM o1, StrangerBeanVM o2) {
                return o1.lastMsgTime > o2.lastMsgTime ? -1 : 1;
            }
        });

        return strangerBeanVMS;
    }

    /**
     * Sums the unread counts of every entry's RecentContact, so each entry needs a recentContact.
     * Returns 0 when the map is empty.
     */
    public int getStrangerUnreadCount() {
        int unReadCount = 0;
        for (StrangerBeanVM strangerBeanVM: strangerBeanVMMap.values()) {
            unReadCount += strangerBeanVM.recentContact.getUnreadCount();
        }
        return unReadCount;
    }

    public int getStrangerCount() {
        return strangerBeanVMMap == null ? 0 : strangerBeanVMMap.size();
    }

    /**
     * Returns null when the map is empty or when no entry has a positive lastMsgTime.
     */
    public String getLastMsgDigest() {
        if (CollectionUtils.isEmpty(strangerBeanVMMap)) {
            return null;
        }

        String lastMsgDigest = null;

        for (StrangerBeanVM strangerBeanVM: strangerBeanVMMap.values()) {
            if (strangerBeanVM.lastMsgTime > 0) {
                lastMsgDigest = strangerBeanVM.lastMsgDigest;
            }
        }

        return lastMsgDigest;
    }

    /**
     * Fallback sort time for when no stranger has a message time. SimpleDateFormat parses it in
     * the device's default time zone.
     */
    private static final String DEFAULT_FAMILY_MARKET_SORT_TIME_STR = "2019-08-12 00:08:30";
    private static long DEFAULT_FAMILY_MARKET_SORT_TIME;
    /**
     * Sets the static fallback. If parsing fails, the fallback stays 0.
     */
    private MarketStrangerManager() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DEFAULT_FAMILY_MARKET_SORT_TIME = simpleDateFormat.parse(DEFAULT_FAMILY_MARKET_SORT_TIME_STR).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sort key: the newest RecentContact time, or the fixed fallback when the map is empty or
     * every time is 0.
     */
    public long getSortTime() {
        long sortTime = 0;
        long latestMsgTime = getLatestMsgTime();
        if (latestMsgTime > 0) {
            sortTime = latestMsgTime;
        } else {
            sortTime = DEFAULT_FAMILY_MARKET_SORT_TIME;
        }
        return sortTime;
    }

    /**
     * The maximum RecentContact time across all entries, e.g. times 1000 and 2500 give 2500.
     * Returns 0 when empty.
     */
    public long getLatestMsgTime() {
        long latestMsgTime = 0;
        for (StrangerBeanVM strangerBeanVM: strangerBeanVMMap.values()) {
            latestMsgTime = Math.max(latestMsgTime, strangerBeanVM.recentContact.getTime());
        }

        return latestMsgTime;
    }

    /**
     * Records each recent contact whose latest message has a "market" source type (compared
     * ignoring case) and whose sender is not a known member. Each message is fetched with the
     * blocking UUID query, so this runs synchronously on the calling thread.
     */
    public void refreshStrangerList(List<RecentContact> messages) {
        if (CollectionUtils.isNotEmpty(messages)) {
            boolean hasNoneFamilyMsg = false;

            for (int i = 0; i < messages.size(); i++) {
                RecentContact recentContact = messages.get(i);
                String uuid = recentContact.getRecentMessageId();
                List<String> uuids = new ArrayList<>();
                uuids.add(uuid);

                List<IMMessage> imMessageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);

                if (CollectionUtils.isEmpty(imMessageList)) {
                    return;
                }

                IMMessage imMessage = imMessageList.get(0);
                if (imMessage == null) {
                    return;
                }

                Map<String, Object> remoteMap = imMessage.getRemoteExtension();

                if (remoteMap == null || CollectionUtils.isEmpty(remoteMap)) {
                    return;
                }

                String imAccount = imMessage.getFromAccount();
                String sourceType = (String) imMessage.getRemoteExtension().get(MarketConst.MARKET_MSG_KEY);

                IMember imMember = MemberProvider.getInstance().getMemberByIMID(imAccount);

                // Accounts that resolve to a member are left out, so family chats never enter the
                // stranger map.
                if (MarketConst.MARKET_MSG_TYPE.equalsIgnoreCase(sourceType) && imMember == null) {
                    // 是好友市场消息
                    StrangerBeanVM strangerBeanVM = strangerBeanVMMap.get(imAccount);
                    // Reusing the existing entry keeps the nickname and avatar that merge set
                    // earlier.
                    if (strangerBeanVM == null) {
                        strangerBeanVM = new StrangerBeanVM();
                    }

                    strangerBeanVM.imAccount = imAccount;
                    // lastMsgTime comes from the message itself, while getLatestMsgTime reads the
                    // RecentContact's time.
                    strangerBeanVM.lastMsgTime = imMessage.getTime();
                    strangerBeanVM.lastMsgDigest = imMessage.getContent();
                    strangerBeanVM.recentContact = messages.get(i);

                    put(strangerBeanVM);
                    hasNoneFamilyMsg = true;
                }
            }

            // Posts only when at least one market message was recorded, so a batch with only
            // family messages does not notify listeners.
            if(hasNoneFamilyMsg) {
                EventBus.getDefault().post(new StrangerListChangeEvent());
            }
        }

    }
}
