package com.seltanex.soltefen.views.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.VideoUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.MapServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.chat.at.event.SelectUserEvent;
import com.seltanex.soltefen.views.chat.attack.model.AnimType;
import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.chat.attack.onAttacked.OnAttackedView;
import com.seltanex.soltefen.views.chat.draft.ChatDraftModel;
import com.seltanex.soltefen.views.chat.draft.ChatDraftProvider;
import com.seltanex.soltefen.views.chat.event.AudioMsgEvent;
import com.seltanex.soltefen.views.chat.event.LocationOffEvent;
import com.seltanex.soltefen.views.chat.event.ReplayBiuEvent;
import com.seltanex.soltefen.views.chat.helper.ChatVoiceHelper;
import com.seltanex.soltefen.views.chat.helper.LocatingOptionHelper;
import com.seltanex.soltefen.views.chat.map.SearchMapActivity;
import com.seltanex.soltefen.views.chat.map.event.BiuReceivedEvent;
import com.seltanex.soltefen.views.chat.model.ShareLocation;
import com.seltanex.soltefen.views.chat.rv.MsgAdapter;
import com.seltanex.soltefen.views.chat.widget.imagePicker.WeChatPresenter;
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionCustomAdapter;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionRootPanel;
import com.seltanex.soltefen.views.im.bar.more.ChatMenuAdapter;
import com.seltanex.soltefen.views.im.bar.more.ChatMoreMenuView;
import com.seltanex.soltefen.views.im.bar.more.MenuViewModel;
import com.seltanex.soltefen.views.im.chat.SendBtnUIHelper;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.event.MsgDeleteEvent;
import com.seltanex.soltefen.views.im.event.MsgReceiptEvent;
import com.seltanex.soltefen.views.im.event.MsgReceivedEvent;
import com.seltanex.soltefen.views.im.event.MsgSendingEvent;
import com.seltanex.soltefen.views.im.event.MsgStatusEvent;
import com.seltanex.soltefen.views.im.event.UnreadChangedEvent;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.im.helper.LocationHelper;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.THToast;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.soltefen.chat.widget.voice.VoiceRecorderView;
import com.soltefen.emojikeyboardlibrary.EmojiVerticalView;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import io.github.luckyandyzhang.mentionedittext.MentionEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GroupChatActivity extends BaseActivityV2 {
    /**
     * initUnReadMsgUI shows the unread tip only when unReadCount reaches this value, so 19 unread
     * keeps it hidden and 20 shows it.
     */
    private static final int MIN_MSG_COUNT_SHOW_TIP = 20;

    /**
     * Compared with MIN_MSG_COUNT_SHOW_TIP to decide whether the tip appears, and with
     * totalHistoryShowCount to decide when it goes away.
     */
    private int unReadCount;

    private LinearLayoutManager layoutManager;
    /**
     * Ordered oldest first: index 0 is the anchor for loading older pages, and the last index is
     * the newest message that scrollToLastMsg brings into view. Each change to it is followed by
     * notifyChatListChanged or notifyItemChanged so the adapter redraws.
     */
    private final List<MsgVM> msgList = new ArrayList<>();
    private MsgAdapter adapter;
    /**
     * Maps a mentioned display name to its user; filled by the SelectUserEvent handler, read in
     * sendText to turn mention names into IM accounts, and cleared after every send. Two members
     * with the same name share one key, so the later one wins.
     */
    public HashMap<String, User> atUsers = new HashMap<>();
    /**
     * Switches between showing the send button and the more icon, driven by whether the input is
     * empty.
     */
    private SendBtnUIHelper sendBtnUIHelper;
    /**
     * Set only by refreshHideLocationSwitch: true when location is available and the group is not
     * hiding location. hideLocationClick reads it to decide which way the user's tap goes.
     */
    private boolean locationSwitchOn;

    /**
     * Running total of messages placed by showHistory and showMore; tryHideUnReadMsgTip hides the
     * tip once it reaches unReadCount.
     */
    private int totalHistoryShowCount = 0;

    /**
     * True from the start of a history query until its success or failure callback runs.
     */
    public boolean isLoading;
    /**
     * When true the press-to-speak area replaces text input; it is cleared whenever the keyboard
     * shows or a panel is chosen.
     */
    private boolean isVoiceInput;
    /**
     * Updated by the KeyboardUtil visibility listener, and set to true directly when the user
     * switches from a panel back to the keyboard.
     */
    public boolean isKeyboardShowing;
    // null 正在输入，true 面板，false 键盘
    private Boolean isSwitchToPanel;
    // keyboardView show by user click
    private boolean panelSwitchFlag = false;

    @BindView(R.id.swipeRefresh)
    TwinklingRefreshLayout swipeRefresh;
    /**
     * Not bound from the layout; built in code in initActivityBaseView and installed as the
     * pull-to-refresh header.
     */
    SinaRefreshView swipeRefreshHeader;
    @BindView(R.id.edtInput)
    MentionEditText edtInput;
    @BindView(R.id.btnSend)
    View tvSend;
    @BindView(R.id.layoutPressToSpeak)
    View layoutPressToSpeak;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.chatPanelRoot)
    KPSwitchPanelLinearLayout switchPanelRoot;
    @BindView(R.id.ivVoice)
    ImageView ivVoice;
    @BindView(R.id.ivExpression)
    ImageView ivExpression;
    @BindView(R.id.ivMore)
    ImageView ivMore;
    @BindView(R.id.loUnreadMsg)
    View loUnreadMsg;
    @BindView(R.id.tvUnreadMsg)
    TextView tvUnreadMsg;
    @BindView(R.id.tvUnreadCount)
    TextView tvUnreadCount;
    @BindView(R.id.voiceRecorderView)
    VoiceRecorderView voiceRecorderView;
    /**
     * Shown only the first time this user opens the screen, tracked by a per-user preference.
     */
    @BindView(R.id.ivCannonGuide)
    View ivCannonGuide;
    @BindView(R.id.expressionPanel)
    ChatExpressionRootPanel expressionPanel;
    @BindView(R.id.morePanel)
    ChatMoreMenuView morePanel;
    @BindView(R.id.tvChatName)
    protected TextView tvChatName;
    @BindView(R.id.tvChatMemberCount)
    protected TextView tvChatMemberCount;
    @BindView(R.id.loChatTitle)
    protected ViewGroup loChatTitle;
    /**
     * Floating sticker preview, moved with translations to sit above the long-pressed sticker.
     */
    @BindView(R.id.loExpressionPreview)
    FrameLayout loExpressionPreview;
    @BindView(R.id.ivExpressionPreview)
    ImageView ivExpressionPreview;
    /**
     * Plays the animation for a received biu addressed to this session.
     */
    @BindView(R.id.OnAttackedView)
    OnAttackedView onAttackedView;
    @BindView(R.id.swHideLocation)
    Switch swHideLocation;

    /**
     * Holds the group for this screen; many methods dereference vm.group and its family group, so
     * they rely on the screen having finished when the group could not be resolved.
     */
    private ViewModel vm;

    /**
     * IM team id of this chat; checkSession compares incoming events against it, and it keys
     * drafts and the conversation cache.
     */
    public String sessionId;

    /**
     * The group is not put into the Intent; it is posted as a sticky event, and posting replaces
     * any earlier sticky ViewModel. The returned Intent must be used to start the screen, whose
     * getIntentDataInActivityBase then removes the event.
     */
    public static Intent getIntent(Context context, IMember group) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        ViewModel viewModel = new ViewModel(group);
        EventBus.getDefault().postSticky(viewModel);
        return intent;
    }

    /**
     * Records a statistics event carrying key under "from" before starting the screen.
     */
    public static void launchActivity(Context context, IMember group, String key) {
        THStatisticsUtils.recordEvent(Long.valueOf(UserProvider.getUserId()), "home_message_card_click", "from", key);
        context.startActivity(getIntent(context, group));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The group arrives as a sticky EventBus event, not in the Intent. Removing it here makes
        // it one-shot, so a later launch cannot pick up the same group. Without it, the session
        // comes from the "id" extra and the group is looked up by its IM id. A group without a
        // family group, or an IM id no member has, closes the screen, which then sets up nothing.
        vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
        try {
            if (vm != null) {
                sessionId = vm.group.getUserEntity().familyGroup.imGroupId;
            } else {
                sessionId = getIntent().getStringExtra("id");
                // The ViewModel is built even when the lookup returns null, so the check below can
                // see the missing group and finish.
                vm = new ViewModel(MemberProvider.getInstance().getMemberByIMID(sessionId));
                if (vm.group == null) {
                    finish();
                }
            }
        } catch (NullPointerException e) {
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        // finish() in getIntentDataInActivityBase does not stop this call; without the guard the
        // code below would dereference a missing group.
        if (isFinishing()) {
            return;
        }
        // Subscribers below run on the main thread; the registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        hideActionBar();
        // setChecked calls from refreshHideLocationSwitch also fire this listener; the isPressed
        // check lets only real taps reach hideLocationClick.
        swHideLocation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            hideLocationClick();
        });

        adapter = new MsgAdapter();
        adapter.setData(msgList);
        swipeRefreshHeader = new SinaRefreshView(this);
        swipeRefreshHeader.setPullDownStr(ResourceUtils.getString(R.string.pull_to_refresh_pull_label));
        swipeRefreshHeader.setReleaseRefreshStr(ResourceUtils.getString(R.string.pull_to_refresh_release_label));
        swipeRefreshHeader.setRefreshingStr(ResourceUtils.getString(R.string.pull_to_refresh_refreshing_label));
        swipeRefreshHeader.setArrowResource(R.drawable.ic_chat_pull_to_refresh);
        swipeRefreshHeader.setTextColor(ResourceUtils.getColorResource(R.color.grey_6));
        swipeRefresh.setHeaderView(swipeRefreshHeader);
        swipeRefresh.setEnableLoadmore(false);
        swipeRefresh.setEnableOverScroll(true);
        // A pull with an empty list retries the first page; otherwise it loads an older page
        // before the oldest message shown.
        swipeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (getMsgList().size() == 0) {
                    loadHistoryFirstPage(true);
                } else {
                    loadMoreHistory();
                }
            }

            // Load-more is disabled above, so this callback has nothing to do.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        sendBtnUIHelper = new SendBtnUIHelper(tvSend, ivMore);

        // Title and member count are first taken from the launching group; refreshGroup updates
        // them later.
        setTitle(vm.group.getMName());
        setTitleMemberCount(vm.group.getUserEntity().families_count);
        initUnReadCountTitleUI();
        initKeyboard();
        initMoreMenu();
        initUnReadMsgUI();
        // The draft is restored before the TextWatcher below is added, so its setText does not
        // reach afterTextChanged and the send button is refreshed by hand.
        ChatDraftModel draft = ChatDraftProvider.getDraft(sessionId);
        if (draft != null) {
            edtInput.setText(draft.getDraft());
            refreshBtnSend();
        }

        // mentionrelatedstart
        edtInput.setMentionTextColor(Global.getColor(R.color.grey_6));
        edtInput.setOnMentionInputListener(new MentionEditText.OnMentionInputListener() {
            @Override
            public void onMentionCharacterInput() {
            }
        });
        edtInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                if (count == 1 && StringUtils.equals("@", s.toString().substring(start, start + 1))) {
                    return;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int before) {
            }

            // Every edit updates the send button and keeps the newest message in view while the
            // input grows.
            @Override
            public void afterTextChanged(Editable s) {
                refreshBtnSend();
                scrollToLastMsg();
            }
        });
        // mentionrelatedend

        expressionPanel.setListener(new EmojiVerticalView.EmojiKeyboardClick() {
            @Override
            public void onEmojiSelected(String str) {
                edtInput.append(str);
            }

            // Deletion is simulated as a down then up press of the delete key, so the input
            // handles it as it would a real backspace.
            @Override
            public void onEmojiDelete() {
                KeyEvent evtDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent evtUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                edtInput.onKeyDown(KeyEvent.KEYCODE_DEL, evtDown);
                edtInput.onKeyUp(KeyEvent.KEYCODE_DEL, evtUp);
            }

            @Override
            public void onEmojiSend() {

            }
        });
        // The flag is written on the first show, so the guide appears once per user and later
        // visits hide it.
        if (SharedPreferenceProvider.getInstance().getUserSPBoolean("once_shown_cannon_guide", false)) {
            ivCannonGuide.setVisibility(View.GONE);
        } else {
            SharedPreferenceProvider.getInstance().putUserSPBoolean("once_shown_cannon_guide", true);
            ivCannonGuide.setVisibility(View.VISIBLE);
        }

        THLocation.getLocation(this, true);
    }

    @Override
    protected void loadDataOnCreate() {
        if (isFinishing()) {
            return;
        }
        loadHistoryFirstPage(false);
    }

    /**
     * refresh is true only when called from pull-to-refresh; only then is the refresh spinner
     * stopped and an empty result reported with a toast.
     */
    protected void loadHistoryFirstPage(final boolean refresh) {
        isLoading = true;
        THIMClient.queryHistory(sessionId, getSessionType(), new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> list, Object... args) {
                isLoading = false;
                // The cache count is read before showHistory runs and passed to postProcessHistory
                // with the list.
                int localHistoryCount = ConversationCache.get(sessionId) != null ? ConversationCache.get(sessionId).count : 0;
                // showHistory reverses list in place, so maybeMarkRead, postProcessHistory and the
                // emptiness check all see it oldest first.
                showHistory(list);
                maybeMarkRead();
                postProcessHistory(list, localHistoryCount);

                if (refresh) {
                    if (CollectionUtils.isEmpty(list))
                        THToast.show(R.string.noMore);
                    swipeRefresh.finishRefreshing();
                }
            }

            @Override
            public void dataLoadFail(Object... args) {
                isLoading = false;
                if (refresh) {
                    swipeRefresh.finishRefreshing();
                }
            }
        });
    }

    /**
     * Called only with a non-empty msgList; the oldest shown message is the anchor and up to 20
     * older ones are requested. An empty page shows the no-more toast instead of changing the
     * list.
     */
    private void loadMoreHistory() {
        isLoading = true;
        THIMClient.queryHistory(CollectionUtils.get(getMsgList(), 0), 20, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> list, Object... args) {
                isLoading = false;
                if (list.size() == 0) {
                    THToast.show(R.string.noMore);
                } else {
                    showMore(list);
                }
                swipeRefresh.finishRefreshing();
            }

            @Override
            public void dataLoadFail(Object... args) {
                isLoading = false;
                swipeRefresh.finishRefreshing();
            }
        });
    }

    /**
     * Runs only while the screen is resumed. It marks this session as the one being chatted in,
     * then marks read up to the newest message and tells others the unread count changed; an empty
     * list skips the read marking.
     */
    protected void maybeMarkRead() {
        if (!isResuming) {
            return;
        }

        List<MsgVM> msgList = getMsgList();
        THIMClient.setChatting(sessionId, getSessionType());
        if (CollectionUtils.isNotEmpty(msgList)) {
            THIMClient.markRead(sessionId, CollectionUtils.getLast(msgList));
            EventBus.getDefault().post(new UnreadChangedEvent());
        }
    }

    /**
     * Team for this screen; protected so a subclass can change it, and used for history queries,
     * sends and the icon choices below.
     */
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the input already holds text, such as a restored draft, focus and the keyboard are
        // brought back after 300 ms; the isDestroyed check covers the screen closing during that
        // delay.
        if (StringUtils.isNotEmpty(edtInput.getText())) {
            ThreadHelper.postUIThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed())
                        return;
                    edtInput.requestFocus();
                    KeyboardUtil.showKeyboard(edtInput);
                }
            }, 300, TimeUnit.MILLISECONDS);
        }

        // Re-reads location availability on each resume, which also resets the switch after
        // returning from LocationOffTipActivity.
        refreshHideLocationSwitch();
    }

    @Override
    protected void onPause() {
        // Stops voice playback, clears the chatting session set in maybeMarkRead, and saves the
        // unsent text.
        super.onPause();
        ChatVoiceHelper.stop();
        THIMClient.setChattingNone();
        tryUpdateDraft();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes only on a change: no draft and non-empty text saves it; an existing draft that
     * differs, even from an empty input, is overwritten. No draft and empty text writes nothing,
     * nor does a draft equal to the text.
     */
    private void tryUpdateDraft() {
        ChatDraftModel chatDraftModel = ChatDraftProvider.getDraft(sessionId);
        String text = edtInput.getText().toString();
        boolean updateDraft = (chatDraftModel == null && StringUtils.isNotEmpty(text)) || (!(chatDraftModel == null || StringUtils.equals(chatDraftModel.getDraft(), text)));
        if (updateDraft) {
            ChatDraftProvider.putDraft(sessionId, text);
        }
    }


    private void initUnReadCountTitleUI() {
        tvUnreadCount.setVisibility(View.GONE);
    }

    /**
     * Returns before wiring anything when the count is below the threshold, leaving the tip in its
     * layout state.
     */
    private void initUnReadMsgUI() {
        if (unReadCount < MIN_MSG_COUNT_SHOW_TIP) {
            return;
        }
        loUnreadMsg.setVisibility(View.VISIBLE);
        tvUnreadMsg.setText(unReadCount + "");
        loUnreadMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Keyboard visibility changes are ignored while not resumed; a keyboard that appears ends
     * voice input, then the list, voice icon and emoji icon are refreshed.
     */
    private void initKeyboard() {
        KeyboardUtil.attach(this, switchPanelRoot, isKeyboardShowing -> {
            if (!isResuming) {
                return;
            }
            this.isKeyboardShowing = isKeyboardShowing;
            if (isKeyboardShowing) {
                isVoiceInput = false;
            }

            scrollToLastMsg();
            refreshVoice();
            refreshExpressionMenuIcon();
        });

        // The emoji button toggles between the expression panel and the keyboard. If a panel is
        // already visible the switch is treated as going to a panel, and panelSwitchFlag tells
        // refreshExpressionMenuIcon that this came from a click.
        KPSwitchConflictUtil.attach(switchPanelRoot, edtInput, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                if (!isResuming) {
                    return;
                }
                if (expressionPanel.getVisibility() == View.VISIBLE || morePanel.getVisibility() == View.VISIBLE) {
                    switchToPanel = true;
                }
                panelSwitchFlag = true;
                isSwitchToPanel = switchToPanel;
                if (switchToPanel) {
                    edtInput.requestFocus();
                    isVoiceInput = false;
                } else {
                    isKeyboardShowing = true;
                }

                scrollToLastMsg();
                refreshVoice();
                refreshExpressionMenuIcon();
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(expressionPanel, ivExpression));
    }

    private void initMoreMenu() {
        morePanel.setOnMenuListener(new ChatMenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(MenuViewModel viewModel) {
                if (viewModel == null) {
                    return;
                }
                switch (viewModel.menuEnum) {
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Three states: voice input shows press-to-speak and a keyboard icon; a showing keyboard or
     * open panel hides it and shows the voice icon; with neither, the views are left as they are.
     */
    private void refreshVoice() {
        if (isVoiceInput) {
            layoutPressToSpeak.setVisibility(View.VISIBLE);
            ivVoice.setImageResource(R.drawable.ic_g_keyboard);
        } else if (isKeyboardShowing || (isSwitchToPanel != null && isSwitchToPanel)) {
            layoutPressToSpeak.setVisibility(View.GONE);
            ivVoice.setImageResource(getVoiceRes());
        }
    }

    /**
     * The selected icon appears only after a click switched to a panel and the expression panel is
     * visible; panelSwitchFlag is consumed here, so a later keyboard event falls back to the plain
     * icon.
     */
    private void refreshExpressionMenuIcon() {
        if (isKeyboardShowing) {
            ivExpression.setImageResource(getExpressionRes());
        } else if (panelSwitchFlag) {
            if (isSwitchToPanel != null && !isSwitchToPanel) {
                ivExpression.setImageResource(getExpressionRes());
            } else {
                if (expressionPanel.getVisibility() == View.VISIBLE) {
                    ivExpression.setImageResource(getExpressionResSelected());
                } else {
                    ivExpression.setImageResource(getExpressionRes());
                }
                if (isSwitchToPanel == null || isSwitchToPanel) {
                    morePanel.getVisibility();
                }
            }
            panelSwitchFlag = false;
        } else {
            ivExpression.setImageResource(getExpressionRes());
        }
    }

    /**
     * Icon for the emoji button while the expression panel is open; both session types use the
     * same drawable.
     */
    public int getExpressionResSelected() {
        if (getSessionType() == SessionTypeEnum.Team) {
            return R.drawable.ic_g_keyboard;
        }
        return R.drawable.ic_g_keyboard;
    }

    public int getExpressionRes() {
        if (getSessionType() == SessionTypeEnum.Team) {
            return R.drawable.ic_g_emoji;
        }
        return R.drawable.ic_g_emoji;
    }

    public int getVoiceRes() {
        if (getSessionType() == SessionTypeEnum.Team) {
            return R.drawable.ic_g_voice;
        }
        return R.drawable.ic_g_voice;
    }

    /**
     * Empty input hides the send button and shows the more icon; any text does the reverse.
     */
    private void refreshBtnSend() {
        if (StringUtils.isEmpty(edtInput.getText())) {
            sendBtnUIHelper.hideSendBtn();
        } else {
            sendBtnUIHelper.showSendBtn();
        }
    }

    /**
     * An overload taking String, so a String title lands here rather than in the Activity's
     * CharSequence version; requestLayout lets the title container re-measure for the new text
     * width.
     */
    public void setTitle(String title) {
        tvChatName.setText(title);
        loChatTitle.requestLayout();
    }

    /**
     * Lover groups show no count; any other group shows it in brackets, so 5 becomes "(5)".
     */
    public void setTitleMemberCount(int count) {
        if (vm.group.isLover()) {
            tvChatMemberCount.setText(null);
        } else {
            tvChatMemberCount.setText("(" + count + ")");
        }
        tvChatMemberCount.setVisibility(View.VISIBLE);
        loChatTitle.requestLayout();
    }

    /**
     * The list is reversed in place to match msgList's oldest-first order, so the caller's list is
     * changed as well.
     */
    public void showHistory(List<MsgVM> list) {
        // 与list里面的时间升序排布有密切关系
        Collections.reverse(list);

        // Replaces the whole list rather than merging, so a first-page reload drops what was shown
        // before.
        msgList.clear();
        msgList.addAll(list);
        notifyChatListChanged();
        scrollToLastMsg();

        totalHistoryShowCount += list.size();
    }

    /**
     * Keeps the reading position: with the last fully visible item at 12 and 20 older messages
     * added at the top, the list scrolls to 12 + 20 - 1 = 31.
     */
    public void showMore(List<MsgVM> list) {
        int visibleLast = layoutManager.findLastCompletelyVisibleItemPosition();
        Collections.reverse(list);
        msgList.addAll(0, list);
        notifyChatListChanged();
        recyclerView.scrollToPosition(visibleLast + list.size() - 1);
        totalHistoryShowCount += list.size();
        tryHideUnReadMsgTip();
    }

    /**
     * Once the tip is gone it stays gone; otherwise it hides when shown history reaches the unread
     * count.
     */
    private void tryHideUnReadMsgTip() {
        if (loUnreadMsg.getVisibility() == View.GONE) {
            return;
        }
        if (totalHistoryShowCount >= unReadCount) {
            loUnreadMsg.setVisibility(View.GONE);
        }
    }

    /**
     * A touch on the messages closes an open keyboard or panel; it always returns false so the
     * list still gets the touch and scrolls.
     */
    @OnTouch(R.id.recyclerView)
    public boolean onRecyclerViewTouch(View v, MotionEvent event) {
        if (isKeyboardShowing || (isSwitchToPanel != null && isSwitchToPanel)) {
            hidePanelAndKeyboard();
            return false;
        }
        return false;
    }

    /**
     * The last index is the newest message; an offset of 0 aligns that item with the top edge of
     * the list.
     */
    protected void scrollToLastMsg() {
        layoutManager.scrollToPositionWithOffset((msgList.size() - 1), 0);
    }

    /**
     * The flags are reset before the panel library hides the views, so refreshVoice below sees the
     * closed state.
     */
    private void hidePanelAndKeyboard() {
        isKeyboardShowing = false;
        isSwitchToPanel = false;
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanelRoot);
        ivExpression.setImageResource(getExpressionRes());

        refreshVoice();
    }

    /**
     * Back first closes an open panel; with only the keyboard or nothing open, the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (isSwitchToPanel != null && isSwitchToPanel) {
            hidePanelAndKeyboard();
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.ivVoice, R.id.ivMore, R.id.btnSend, R.id.ivCannon, R.id.ivCannonGuide})
    public void onClick(View v) {
        switch (v.getId()) {
            // The draft is cleared after sending, so onPause does not bring back the sent text.
            case R.id.btnSend:
                sendText(false);
                ChatDraftProvider.clear(sessionId);
                break;

            // The more icon opens the media picker.
            case R.id.ivMore:
                selectPhoto();
                break;

            case R.id.ivVoice:
                // A second tap on the voice button returns to the keyboard; the first tap asks for
                // the microphone, then closes keyboard and panels and shows press-to-speak.
                if (isVoiceInput) {
                    isVoiceInput = false;
                    KeyboardUtil.showKeyboard(edtInput);
                    refreshVoice();
                } else {
                    new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(new BaseRxSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            if (!granted) {
                                THToast.show(R.string.no_permission_record_content);
                                return;
                            }
                            hidePanelAndKeyboard();

                            isVoiceInput = true;
                            refreshVoice();
                        }

                        @Override
                        public void onError(Throwable e) {
                            THToast.show(R.string.no_permission_record_content);
                        }
                    });
                }
                break;

            // Both the cannon button and its guide open the map without a biu.
            case R.id.ivCannon:
            case R.id.ivCannonGuide:
                toFullMap(null);
                break;
        }
    }

    /**
     * The picker is opened from the permission result callback; a stream error shows the storage
     * toast instead.
     */
    private void selectPhoto() {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new BaseRxSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                callPhotoPicker();
            }

            @Override
            public void onError(Throwable e) {
                THToast.show(R.string.no_permission_storage_content);
            }
        });
    }

    /**
     * Up to 9 images or videos in 4 columns, with videos limited to 1 s through 600 s.
     */
    private void callPhotoPicker() {
        ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                .setMaxCount(9)
                .setColumnCount(4)
                .mimeTypes(MimeType.ofAll())//设置要加载的文件类型，可指定单一类型
                .showCamera(true)//显示拍照
                .setPreview(true)//是否开启预览功能
                .setPreviewVideo(true)//图片选择时是否开启预览视频功能
                .setVideoSinglePick(false)//单独选择视频
                .setSinglePickImageOrVideoType(false)//图片视频单项选择
                .setOriginal(true)
                .setDefaultOriginal(false)
                .setMaxVideoDuration(600000)//视频选择时的最大时长
                .setMinVideoDuration(1000)//视频选择时的最小时长
                .pick(this, new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        for (final ImageItem item : items) {
                            // Paths under DCIM or containing "creenshot", which matches both
                            // "Screenshot" and "screenshot", are sent with their capture time.
                            boolean sync = item.getPath().contains("DCIM") ||
                                    item.getPath().contains("creenshot");
                            if (item.isVideo()) {
                                sendVideo(item.path, sync);
                            } else {
                                // Images go through Luban: files under 100 KB are not compressed,
                                // GIFs and empty paths pass through the filter unchanged, and a
                                // compression error sends the original path.
                                Luban.with(GroupChatActivity.this)
                                        .load(item.path)
                                        .ignoreBy(100)
                                        .filter(new CompressionPredicate() {
                                            @Override
                                            public boolean apply(String path) {
                                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                            }
                                        })
                                        .setCompressListener(new OnCompressListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                sendImage(file.getPath(), sync);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                sendImage(item.path, sync);
                                            }
                                        }).launch();
                            }
                        }
                    }
                });
    }

    /**
     * With sharing on, a tap opens LocationOffTipActivity and the hide request itself is sent from
     * the LocationOffEvent handler. With sharing off, location permission is asked first; on grant
     * the server is told to stop hiding, and on denial the switch is reset.
     */
    private void hideLocationClick() {
        if (locationSwitchOn) {
            LocationOffTipActivity.launchActivity(this);
        } else {
            new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new BaseRxSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                submitHideLocation(false);
                            } else {
                                refreshHideLocationSwitch();
                            }
                        }
                    });
        }
    }

    /**
     * Sends the hide request when a LocationOffEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationOffEvent event) {
        submitHideLocation(true);
    }

    private void submitHideLocation(final boolean hide) {
        // The local flag is set before the request, so the refresh after success shows the new
        // state. A failure restores the previous flag and shows a toast.
        final boolean previousHide = vm.group.getUserEntity().familyGroup.hideLocation;
        vm.group.getUserEntity().familyGroup.hideLocation = hide;
        MapServerFactory.modifyGroupHideLocation(vm.group.getUserEntity().familyGroup.id, hide, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int id, ResponseBody data) {
                if (isDestroyed()) {
                    return;
                }
                refreshHideLocationSwitch();
            }

            @Override
            public void dataLoadFail(int id, ServerError error) {
                vm.group.getUserEntity().familyGroup.hideLocation = previousHide;
                if (!isDestroyed()) {
                    refreshHideLocationSwitch();
                }
                THToast.show(R.string.hide_location_failure);
            }
        });
    }

    /**
     * Unavailable location forces the switch off whatever the group setting is. setChecked here is
     * not a press, so the listener in initActivityBaseView ignores it.
     */
    private void refreshHideLocationSwitch() {
        if (LocatingOptionHelper.isLocationAvailable(this)) {
            locationSwitchOn = !vm.group.getUserEntity().familyGroup.hideLocation;
        } else {
            locationSwitchOn = false;
        }
        swHideLocation.setChecked(locationSwitchOn);
    }

    /**
     * The touch is handed to the recorder view, whose return decides whether the touch is
     * consumed; a finished recording is sent as an audio message.
     */
    @OnTouch(R.id.layoutPressToSpeak)
    public boolean onLayoutPressToSpeakTouch(View v, MotionEvent event) {
        return voiceRecorderView.onPressToSpeakBtnTouch(event, new VoiceRecorderView.XsiVoiceRecorderCallback() {
            @Override
            public void onVoiceRecordComplete(String voiceFilePath, long voiceTimeLength) {
                sendAudio(voiceFilePath, voiceTimeLength);
            }

            @Override
            public void onPressed(boolean pressed) {
            }
        });
    }

    /**
     * Replaying a received biu opens the map with that biu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReplayBiuEvent event) {
        toFullMap(event.biu);
    }

    /**
     * Going to the map hides the first-time guide if it is still up.
     */
    private void toFullMap(THBiu biu) {
        if (ivCannonGuide.getVisibility() == View.VISIBLE) {
            ivCannonGuide.setVisibility(View.GONE);
        }
        SearchMapActivity.launchActivity(this, vm.group, biu);
    }

    /**
     * Found by UUID alone, with no session check; an unknown UUID gives -1 and nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgDeleteEvent event) {
        int index = indexOf(event.msg.getUUID());
        if (index >= 0 && index < msgList.size()) {
            msgList.remove(index);
            notifyChatListChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectUserEvent event) {
        if (CollectionUtils.isNotEmpty(event.getSelectUserList())) {
            UserRelation user = CollectionUtils.get(event.getSelectUserList(), 0);
            if (event.isLongPress()) {
                String text = edtInput.getText().toString();
                text += "@" + user.getMName() + " ";
                edtInput.setText(text);
            } else {
                String startInput = edtInput.getText().toString();
                String preString = startInput.substring(0, event.getStartIndex() + 1);
                String endString = startInput.substring(event.getStartIndex() + 1);
                startInput = preString + user.getMName() + " " + endString;
                edtInput.setText(startInput);
            }
            atUsers.put(user.getMName(), user.withUser);
        }
        if (!edtInput.isFocused()) {
            edtInput.requestFocus();
        }
    }

    /**
     * Select sends the sticker, long click shows a preview, and action up hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatExpressionCustomAdapter.ExpressionSelectEvent event) {
        if (event.flag == ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_SELECT) {
            sendExpression(event.expressionItemModel);
        } else if (event.flag == ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_LONG_CLICK) {
            int[] location = new int[2];
            View itemView = event.itemView;
            ExpressionItemModel data = event.expressionItemModel;
            itemView.getLocationOnScreen(location);
            // Centers the preview over the item and places it above it: item at x 300 of width 100
            // with a 200-wide preview gives 250; item at y 800, preview height 200 and status bar
            // 60 gives 540. Both are then clamped to the screen.
            int x = location[0] + itemView.getWidth() / 2 - loExpressionPreview.getWidth() / 2;
            int y = location[1] - loExpressionPreview.getHeight() - DeviceUtils.statusBarHeight;
            y = Math.max(0, y);
            x = Math.max(0, Math.min(DeviceUtils.screenWPixels - loExpressionPreview.getWidth(), x));
            loExpressionPreview.setTranslationX(x);
            loExpressionPreview.setTranslationY(y);
            loExpressionPreview.setVisibility(View.VISIBLE);
            // An unparsable color leaves the previous background; no color gives white.
            if (StringUtils.isNotEmpty(data.background_color)) {
                try {
                    loExpressionPreview.setBackgroundColor(Color.parseColor(data.background_color));
                } catch (Exception e) {
                }
            } else {
                loExpressionPreview.setBackgroundColor(0xFFFFFFFF);
            }
            ImageLoaderHelper.getInstance().show(data.pictureWebpUrl, ivExpressionPreview, 0, null);
        } else if (event.flag == ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_ACTION_UP) {
            loExpressionPreview.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        refreshGroup(event.member);
    }

    /**
     * After a cache refresh the group is looked up again by this session's IM id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberCacheRefreshEvent event) {
        refreshGroup(MemberProvider.getInstance().getMemberByIMID(sessionId));
    }

    /**
     * Ignores members without a family group and those whose team id differs from this session.
     */
    private void refreshGroup(IMember member) {
        if (member == null || member.getUserEntity().familyGroup == null) {
            return;
        }
        if (checkSession(member.getUserEntity().familyGroup.imGroupId)) {
            setTitle(member.getMName());
            setTitleMemberCount(member.getFamilyMembersCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AudioMsgEvent event) {
        // action 3: playback of the audio message finished
        if (event.mMsg == null || event.action != 3) {
            return;
        }
        playNextAudio(event.mMsg);
    }

    /**
     * Finds the finished message by UUID, then plays the next incoming message that is not yet
     * read and marks it read; each finish event starts the next one, so unread incoming messages
     * play in order. With the finished one at 4, an own message at 5 and an unread incoming one at
     * 6, 6 plays.
     */
    private void playNextAudio(MsgVM msgIn) {
        List<MsgVM> msgVMs = adapter.getDataList();
        int nowPlayIndex = -1;
        for (int i = 0; i < msgVMs.size(); i++) {
            if (StringUtils.equals(msgIn.imMessage.getUuid(), msgVMs.get(i).imMessage.getUuid())) {
                nowPlayIndex = i;
                break;
            }
        }

        if (nowPlayIndex >= 0) {
            for (int i = nowPlayIndex + 1; i < msgVMs.size(); i++) {
                MsgVM msg = msgVMs.get(i);
                if (msg.gravity == MsgGravity.LEFT && msg.imMessage.getStatus() != MsgStatusEnum.read) {
                    ChatVoiceHelper.play(msg);
                    msg.imMessage.setStatus(MsgStatusEnum.read);
                    break;
                }
            }
        }
    }

    /**
     * Only false is passed here; true instead stores a local P2P text marked as a missed call,
     * without sending it.
     */
    private void sendText(boolean missedCall) {
        if (TextUtils.isEmpty(edtInput.getText()))
            return;

        String text = edtInput.getText().toString();
        HashMap<String, Object> extData = null;
        // Mention names from the input become IM accounts via atUsers; "all" is passed through and
        // names not in atUsers are dropped. With mentions Ann and all, and Ann mapped to account
        // u1, noticeUsers becomes [u1, all]; with no accounts, no ext is sent.
        if (!atUsers.isEmpty()) {
            List<String> mentionMembers = edtInput.getMentionList(true);
            if (mentionMembers != null && !mentionMembers.isEmpty()) {
                List<String> imIds = new ArrayList<>();
                for (String nickName : mentionMembers) {
                    if ("all".equals(nickName)) {
                        imIds.add(nickName);
                    } else {
                        User user = atUsers.get(nickName);
                        if (user != null) {
                            imIds.add(user.im_username);
                        }
                    }
                }
                if (!imIds.isEmpty()) {
                    extData = new HashMap<>();
                    extData.put("noticeUsers", imIds);
                }
            }
        }
        MsgVM msg = new MsgVM(MsgType.TEXT, sessionId);
        msg.text = text;
        // Clearing the input runs afterTextChanged, which hides the send button again.
        edtInput.setText(null);

        if (missedCall) {
            IMMessage imMessage = MessageBuilder.createTextMessage(msg.sessionId, SessionTypeEnum.P2P, msg.text);
            Map<String, Object> localExt = new HashMap<>();
            localExt.put("im_Friend_Miss", true);
            imMessage.setLocalExtension(localExt);
            THIMClient.insertLocalMessage(imMessage);
        } else {
            THIMClient.send(msg, extData, getSessionType());
        }
        atUsers.clear();
    }

    private void sendAudio(String voiceFilePath, long voiceTimeLength) {
        MsgVM msg = new MsgVM(MsgType.AUDIO, sessionId);
        msg.path = voiceFilePath;
        msg.duration = voiceTimeLength;
        THIMClient.send(msg, getSessionType());
    }

    /**
     * When isTh is true, the file's last-modified time is sent in seconds: 123456789 ms becomes
     * 123456. A missing file has a last-modified time of 0.
     */
    private void sendImage(String path, boolean isTh) {
        MsgVM msg = new MsgVM(MsgType.IMAGE, sessionId);
        msg.path = path;
        HashMap<String, Object> ext = null;
        if (isTh) {
            ext = new HashMap<>();
            File file = new File(path);
            long mills = file.lastModified();
            ext.put("taken_at_gmt", mills / 1000);
        }
        THIMClient.send(msg, ext, getSessionType());
    }

    /**
     * Dimensions and duration are read from the file before sending; the capture time is added as
     * in sendImage when sync is true.
     */
    private void sendVideo(String path, boolean sync) {
        MsgVM msg = new MsgVM(MsgType.VIDEO, sessionId);
        msg.path = path;
        VideoUtils.VideoInfoBean videoInfo = VideoUtils.getVideoInfo(msg.path);
        msg.height = videoInfo.videoHeight;
        msg.width = videoInfo.videoWidth;
        msg.duration = videoInfo.videoDuration;
        HashMap<String, Object> ext = null;
        if (sync) {
            ext = new HashMap<>();
            File file = new File(path);
            long mills = file.lastModified();
            ext.put("taken_at_gmt", mills / 1000);
        }
        THIMClient.send(msg, ext, getSessionType());
    }

    protected void sendExpression(ExpressionItemModel expressionItemModel) {
        if (expressionItemModel == null) {
            return;
        }
        // style_type is matched ignoring case; any other value is still sent, typed UNKNOWN.
        MsgType type = MsgType.UNKNOWN;
        if ("common".equalsIgnoreCase(expressionItemModel.style_type)) {
            type = MsgType.EXPRESSION_COMMON;
        } else if ("bubble".equalsIgnoreCase(expressionItemModel.style_type)) {
            type = MsgType.EXPRESSION_BUBBLE;
        }
        MsgVM msg = new MsgVM(type, sessionId);
        msg.expressionItemModel = expressionItemModel;
        THIMClient.send(msg, null, getSessionType());
    }

    public void sendShareLocation(ShareLocation shareLocation) {
        MsgVM msg = new MsgVM(MsgType.SHARE_LOCATION, sessionId);
        msg.shareLocation = shareLocation;
        THIMClient.send(msg, getSessionType());
    }

    /**
     * Appended as the newest message; the flags set here are recomputed by notifyChatListChanged
     * right after.
     */
    public void onMessageSending(MsgVM msg) {
        MsgVM last = null;
        if (!msgList.isEmpty()) {
            last = msgList.get(msgList.size() - 1);
        }
        if (shouldMerge(msg, last)) {
            msg.collapsePrev = true;
        }
        // 300000 ms is five minutes: a gap larger than that shows a send time.
        if (last == null || msg.time - last.time > 300000L) {
            msg.showSendTime = true;
        }
        msgList.add(msg);
        notifyChatListChanged();
        scrollToLastMsg();
    }

    public void onMessageReceived(List<MsgVM> list) {
        for (MsgVM msg : list) {
            // A message that replaces a local one removes it and takes over its time and
            // placeholder, so sorting puts it where the local one was.
            if (msg.replaceLocalMsgId != null) {
                for (MsgVM msgTmp : msgList) {
                    if (msg.replaceLocalMsgId.equals(msgTmp.imMessage.getUuid())) {
                        msgList.remove(msgTmp);
                        msg.time = msgTmp.time;
                        msg.placeholder = msgTmp.placeholder;
                        break;
                    }
                }
            }
        }
        msgList.addAll(list);
        // The combined list is re-sorted by MsgVM's own ordering, so a received batch can land
        // between existing messages.
        Collections.sort(msgList);
        notifyChatListChanged();

        // Scrolls only when the user is near the end: with 50 messages and position 45 last
        // visible, 5 < 8 scrolls; with 30 last visible, 20 leaves the position and vibrates
        // instead.
        if (msgList.size() - layoutManager.findLastVisibleItemPosition() < 8) {
            scrollToLastMsg();
        } else {
            THIMClient.vibrate();
        }
    }

    /**
     * Copies only the status onto the shown message and redraws that one item; an unknown UUID is
     * ignored.
     */
    public void onMessageStatusChanged(MsgVM msg) {
        int index = indexOf(msg.getUUID());
        if (index >= 0) {
            msgList.get(index).status = msg.status;
            adapter.notifyItemChanged(index);
        }
    }

    public void onMsgReceipt() {
        notifyChatListChanged();
    }

    public List<MsgVM> getMsgList() {
        return msgList;
    }

    /**
     * Empty here; a subclass receives the first page, oldest first, and the cached count read
     * before it was shown.
     */
    protected void postProcessHistory(List<MsgVM> messages, int localHistoryCount) {
    }

    /**
     * Searches from the newest end; returns -1 for an empty uuid or no match.
     */
    private int indexOf(String uuid) {
        if (TextUtils.isEmpty(uuid))
            return -1;

        for (int i = msgList.size() - 1; i >= 0; i--) {
            if (uuid.equals(msgList.get(i).getUUID())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Recomputes the display flags of every message:
     * - send time and merging with the previous message
     * - location text (clStr, clActive, showCl)
     * - merging with the next message
     */
    private void notifyChatListChanged() {
        // Key of the last location line shown, as sender plus text, used to drop repeats.
        String lastCl = null;
        MsgVM lastMsg;

        // init msgList time
        lastMsg = null;
        for (int i = 0; i <= msgList.size() - 1; i++) {
            MsgVM msg = msgList.get(i);
            msg.collapsePrev = false;
            msg.showSendTime = false;

            // Center messages never merge or show a time, yet still become lastMsg, so the message
            // after one compares against it. A gap of 300001 ms shows a time; exactly 300000 does
            // not.
            if (msg.gravity != MsgGravity.CENTER) {
                if (shouldMerge(msg, lastMsg)) {
                    msg.collapsePrev = true;
                }
                if (lastMsg == null || msg.time - lastMsg.time > 300000L) {
                    msg.showSendTime = true;
                }
            }
            lastMsg = msg;
        }

        // model field assignments
        MsgVM prevMsg = null;
        // Walks newest to oldest over incoming messages only, so of a run with the same sender and
        // location text only the newest shows the location line.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            MsgVM msg = msgList.get(i);

            if (!MsgGravity.LEFT.equals(msg.gravity)) {
                continue;
            }

            // 操作者是否隐身
            boolean hideLocation = false;
            // A Boolean stored in the message's local extension marks the sender as hiding
            // location; any other value counts as not hidden.
            Map<String, Object> localExtension = msg.imMessage.getLocalExtension();
            if (localExtension != null) {
                Object object = localExtension.get("im_Hide_location");
                hideLocation = object instanceof Boolean ? (boolean) object : false;
            }

            // A location that is stealthy or not authorized hides the sender; without a location,
            // stealth keeps its current value.
            if (msg.cl != null) {
                msg.stealth = msg.cl.stealth || !msg.cl.authorized;
            }

            String clStr;
            boolean clActive = false;   // 地址文字是否有效，有效的话可点击
            if (hideLocation) {
                clStr = ResourceUtils.getString(R.string.self_hide_location);
            } else if (!msg.stealth) {
                // For sender "0" the raw poi is used; others get the poi or street name from
                // LocationHelper.
                if ("0".equals(msg.fromAccount)) {
                    clStr = msg.cl.poi;
                } else {
                    clStr = LocationHelper.getPoiOrStreetName(msg.cl);
                }
                clActive = true;
            } else {
                clStr = ResourceUtils.getString(R.string.friend_hide_location);
            }

            String key = msg.fromAccount + clStr;
            msg.clStr = clStr;
            msg.clActive = clActive;
            // Shown only when the text is non-empty and differs from the last shown key; outgoing
            // messages between do not reset the key.
            if (!TextUtils.isEmpty(clStr) && !key.equals(lastCl)) {
                lastCl = key;
                msg.showCl = true;
            } else {
                msg.showCl = false;
            }
        }

        // init msgList collapseNext
        for (int i = msgList.size() - 1; i >= 0; i--) {
            // Walks newest to oldest, so prevMsg is the next newer message, and a message merges
            // into it unless it shows its own location line.
            MsgVM m = msgList.get(i);
            m.collapseNext = false;

            if (m.gravity != MsgGravity.CENTER && shouldMerge(m, prevMsg) && !m.showCl) {
                m.collapseNext = true;
            }

            prevMsg = m;
        }

        // Every item's flags may have changed, so the whole list is rebound.
        adapter.notifyDataSetChanged();
    }

    /**
     * Merges only with the same type from the same sender; a missing neighbor never merges.
     */
    private boolean shouldMerge(MsgVM msg, MsgVM lastMsg) {
        return lastMsg != null && lastMsg.type == msg.type && lastMsg.fromAccount.equals(msg.fromAccount);
    }

    /**
     * A null id never matches.
     */
    private boolean checkSession(String sessionId) {
        return sessionId != null && sessionId.equals(this.sessionId);
    }

    /**
     * The attack animation plays only while resumed and only for this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BiuReceivedEvent event) {
        if (isResuming && sessionId.equals(event.biu.sessionId)) {
            onAttackedView.play(new AnimType(event.biu.type, event.biu.count));
        }
    }

    /**
     * Messages marked onlyReceiverShow are not added to the sender's own list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgSendingEvent event) {
        if (checkSession(event.msg.sessionId) && !event.msg.onlyReceiverShow) {
            onMessageSending(event.msg);
        }
    }

    /**
     * The session is decided from the first message of the batch; an empty batch is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgReceivedEvent event) {
        if (event.list.size() > 0 && checkSession(event.list.get(0).sessionId)) {
            onMessageReceived(event.list);
            maybeMarkRead();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgStatusEvent event) {
        if (checkSession(event.msg.sessionId)) {
            onMessageStatusChanged(event.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgReceiptEvent event) {
        if (checkSession(event.sessionId)) {
            onMsgReceipt();
        }
    }

    /**
     * Layout inflated for this screen by the base activity.
     */
    @Override
    public int onCreateBase() {
        return R.layout.group_chat_activity;
    }

    /**
     * Carries the group from getIntent to the new screen through a sticky event; group may be null
     * when built from a failed IM id lookup.
     */
    public static class ViewModel {
        IMember group;

        public ViewModel(IMember group) {
            this.group = group;
        }
    }
}
