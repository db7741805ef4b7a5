/*
 * Abstract base for a chat screen that shows one session's messages in a RecyclerView and lets the
 * user send text, voice, emoji, expressions, photos and videos. Messages live in msgList, which
 * the adapter displays. History is filled by loadHistory, and older pages are prepended by
 * pull-to-refresh through loadMoreHistory. EventBus events for sending, received, receipt, status
 * and deleted messages keep msgList in step with THIMClient. The flags isKeyboardShowing,
 * isEmojiShowing and isVoiceInput decide what the input bar shows, and the refresh* methods redraw
 * its icons from them. initActivityBaseView creates the layout manager and adapter, so it must run
 * before any load or scroll.
 */
package com.seltanex.soltefen.views.im.chat;

import android.Manifest;
import android.app.Activity;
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
import android.widget.LinearLayout;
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
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionCustomAdapter;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionRootPanel;
import com.seltanex.soltefen.views.im.bar.more.ChatMenuAdapter;
import com.seltanex.soltefen.views.im.bar.more.ChatMoreMenuView;
import com.seltanex.soltefen.views.im.bar.more.MenuEnum;
import com.seltanex.soltefen.views.im.bar.more.MenuViewModel;
import com.seltanex.soltefen.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.soltefen.views.im.event.MsgDeleteEvent;
import com.seltanex.soltefen.views.im.event.MsgReceiptEvent;
import com.seltanex.soltefen.views.im.event.MsgReceivedEvent;
import com.seltanex.soltefen.views.im.event.MsgSendingEvent;
import com.seltanex.soltefen.views.im.event.MsgStatusEvent;
import com.seltanex.soltefen.views.im.expression.ExpressionActivity;
import com.seltanex.soltefen.views.im.expression.ExpressionDataManager;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.helper.LocationHelper;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.views.im.rv.ChatMsgAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.chat.widget.voice.VoiceRecorderView;
import com.soltefen.emojikeyboardlibrary.EmojiVerticalView;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import io.github.luckyandyzhang.mentionedittext.MentionEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Subclasses implement clickMenu, postProcessHistory and onChatTextChanged, and may override
 * getMenuList and getHeadList.
 */
public abstract class ChatBaseActivity extends BaseActivityV2 {
    /**
     * Read by every send, load and mark-read call and by the event filters, but never assigned in
     * this class, so a subclass must set it before those calls run.
     */
    protected String sessionId;

    /**
     * Used only for pull-down paging of older history; load-more is switched off in
     * initActivityBaseView.
     */
    @BindView(R.id.swipeRefresh)
    TwinklingRefreshLayout swipeRefresh;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.image_possible)
    ImageView imagePossible;
    @BindView(R.id.layout_image_possible)
    LinearLayout layoutImagePossible;

    @BindView(R.id.voiceRecorderView)
    VoiceRecorderView voiceRecorderView;

    @BindView(R.id.chatPanelRoot)
    KPSwitchPanelLinearLayout chatPanelRoot;
    @BindView(R.id.vMore)
    ChatMoreMenuView keyboardLayoutMoreMenu;
    @BindView(R.id.expression_panel)
    ChatExpressionRootPanel keyboardExpressionPanel;

    @BindView(R.id.layoutExtend)
    View layoutExtend; // 选择照片、拍摄或视频等
    @BindView(R.id.layoutMenuMore)
    ViewGroup btnMenuMore; // 加号按钮
    @BindView(R.id.ivMore)
    ImageView ivMore;

    @BindView(R.id.layoutInput)
    View layoutInput; // 输入控件部分，切换为语音输入时隐藏
    @BindView(R.id.ivVoice)
    ImageView ivVoice; // 录音图标按钮
    @BindView(R.id.ivEmoji)
    ImageView ivEmoji; // 表情按钮
    @BindView(R.id.btnSend2)
    TextView tvSend2; //发送按钮
    @BindView(R.id.etInput)
    MentionEditText etInput;

    /**
     * blockInput dims layoutInputBar and shows the vBlockInput overlay over it.
     */
    @BindView(R.id.layoutInputBar)
    View layoutInputBar;
    @BindView(R.id.vBlockInput)
    View vBlockInput;

    @BindView(R.id.layoutPressToSpeak)
    View layoutPressToSpeak; // 按住说话 按钮
    @BindView(R.id.layoutExpression2)
    ViewGroup btnExpression2; // 表情按钮，外层
    @BindView(R.id.layoutExpression3)
    ViewGroup btnExpression3; // 表情按钮，点击事件区域
    @BindView(R.id.ivExpression2)
    ImageView ivExpression2;  // 表情按钮，图片

    @BindView(R.id.layout_expression_detail)
    FrameLayout layoutExpressionPreview;
    @BindView(R.id.img_expression_detail)
    ImageView imgExpressionDetail;

    /**
     * Set by the keyboard and switch listeners and cleared by hidePanelAndKeyboard. Together with
     * isEmojiShowing it decides whether a list touch or a back press closes the input area.
     */
    private boolean isKeyboardShowing = false;
    private boolean isEmojiShowing = false;
    /**
     * Becomes true only after the record permission is granted. refreshVoice sets it back to false
     * once the keyboard or the emoji panel shows.
     */
    private boolean isVoiceInput = false;  // 文字输入 还是 语音输入

    private SendBtnUIHelper sendBtnUIHelper;

    /**
     * This is the list handed to the adapter, so every change here is followed by an adapter
     * notify call. Loads and received batches are sorted with Collections.sort by MsgVM's own
     * ordering. Head entries are prepended after that sort, and sending messages are appended.
     */
    protected List<MsgVM> msgList = new ArrayList<>();
    protected ChatMsgAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // Paired with the unregister in onDestroy. Between the two, the @Subscribe methods below
        // receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the chat marks the newest message read. maybeMarkRead itself checks the
        // inherited isResuming flag.
        maybeMarkRead();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initActivityBaseView() {
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        sinaRefreshView.setPullDownStr(ResourceUtils.getString(R.string.pull_to_refresh_pull_label));
        sinaRefreshView.setReleaseRefreshStr(ResourceUtils.getString(R.string.pull_to_refresh_release_label));
        sinaRefreshView.setRefreshingStr(ResourceUtils.getString(R.string.pull_to_refresh_refreshing_label));
        sinaRefreshView.setArrowResource(R.drawable.ic_chat_pull_to_refresh);
        swipeRefresh.setHeaderView(sinaRefreshView);
        // Only pull-down is enabled, and it triggers loadMoreHistory.
        swipeRefresh.setEnableLoadmore(false);
        swipeRefresh.setEnableOverScroll(true);
        swipeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadMoreHistory();
            }
        });

        // The layout manager is kept in a field because scrolling and visible-position lookups use
        // it later.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMsgAdapter();
        adapter.setData(msgList);
        recyclerView.setAdapter(adapter);

        // Swaps between the send button and the plus-menu button depending on whether the input
        // has text (see refreshBtnSend).
        sendBtnUIHelper = new SendBtnUIHelper(tvSend2, btnMenuMore);
        initKeyboard();
        initMoreMenu();
    }

    /**
     * Wires the input area: the keyboard visibility listener, the switch listener that toggles the
     * expression panel from two triggers, the text watcher, and the emoji panel callbacks.
     */
    private void initKeyboard() {
        KeyboardUtil.attach(ChatBaseActivity.this,
                chatPanelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // Keyboard changes are ignored unless the activity is resumed, so the
                        // flags are not changed while the screen is not in front.
                        if (!isResuming) {
                            return;
                        }
                        scrollToLastMsg();
                        // A visible keyboard means the emoji panel is not showing, so the emoji
                        // flag is cleared. The three refresh calls then redraw the icons and the
                        // voice state.
                        isKeyboardShowing = isShowing;
                        if (isKeyboardShowing) {
                            isEmojiShowing = false;
                        }
                        refreshBtnEmoji();
                        refreshVoice();
                        refreshExpressionIcon();
                    }
                }
        );

        // btnExpression2 and btnExpression3 both toggle the same expression panel, so either area
        // works as the emoji/keyboard switch.
        KPSwitchConflictUtil.attach(chatPanelRoot, etInput,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        if (!isResuming) {
                            return;
                        }
                        // Marks a pending switch for refreshExpressionIcon, which consumes it.
                        // isSwitchToPanel tells it which way the switch went.
                        panelSwitchFlag = true;
                        isSwitchToPanel = switchToPanel;
                        scrollToLastMsg();
                        if (switchToPanel) {    // 切换到表情面板
                            isEmojiShowing = true;
                            etInput.requestFocus(); // 切换到表情面板时让输入框保持焦点
                        } else { // 切换到 键盘
                            isEmojiShowing = false;
                            // Set right away, without waiting for the keyboard listener, so
                            // refreshVoice brings back the text input in this same pass.
                            isKeyboardShowing = true;
                            KeyboardUtil.showKeyboard(etInput);
                        }
                        refreshVoice();
                        refreshBtnEmoji();
                        refreshExpressionIcon();
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(keyboardExpressionPanel, btnExpression2),
                new KPSwitchConflictUtil.SubPanelAndTrigger(keyboardExpressionPanel, btnExpression3)
        );

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On each edit the send button is updated first, then the subclass hook runs, then
                // the list scrolls to the newest message.
                refreshBtnSend();
                onChatTextChanged(s.toString());
                scrollToLastMsg();
            }
        });

        keyboardExpressionPanel.setListener(new EmojiVerticalView.EmojiKeyboardClick() {
            @Override
            public void onEmojiSelected(String text) {
                try {
                    // Appends at the end of the current text. Any error is only shown as a debug
                    // toast and printed, not rethrown.
                    etInput.append(text);
                } catch (Throwable e) {
                    THToast.debugShow("E:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onEmojiDelete() {
                // Deletion is simulated as a DEL key down/up pair, so the field handles it the
                // same way as a backspace key press.
                KeyEvent evtDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent evtUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                etInput.onKeyDown(KeyEvent.KEYCODE_DEL, evtDown);
                etInput.onKeyUp(KeyEvent.KEYCODE_DEL, evtUp);
            }

            @Override
            public void onEmojiSend() {

            }
        });
    }


    /**
     * Default menu list for the plus panel; subclasses override it to change the entries.
     */
    protected List<MenuViewModel> getMenuList() {
        return MenuViewModel.createAllMenuList(null);
    }

    private void initMoreMenu() {
        keyboardLayoutMoreMenu.setDataList(getMenuList());
        keyboardLayoutMoreMenu.setOnMenuListener(new ChatMenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(MenuViewModel menuViewModel) {
                if (menuViewModel == null) {
                    return;
                }
                // Photo is routed to selectPhoto here, so it behaves the same as the album
                // buttons. Every other entry goes to the subclass.
                if (menuViewModel.menuEnum == MenuEnum.Photo) {
                    // 选择照片单独定义，方便复用
                    selectPhoto();
                } else {
                    clickMenu(menuViewModel);
                }
            }
        });
    }

    protected abstract void clickMenu(MenuViewModel menuViewModel);

    /**
     * Dims the input bar to 60% opacity and shows an overlay over it. Nothing in this class
     * reverses that.
     */
    protected void blockInput() {
        layoutInputBar.setAlpha(0.6f);
        vBlockInput.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces msgList with the session's history. It sorts, records the location of the last
     * message, prepends head entries, recomputes location labels, scrolls to the end, marks read,
     * and then hands the raw page to the subclass.
     */
    protected void loadHistory() {
        THIMClient.queryHistory(sessionId, new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> list, Object... objects) {
                msgList.clear();
                msgList.addAll(list);
                // Sorting first means the element read next is the last in MsgVM's sort order.
                Collections.sort(msgList);

                if (msgList.size() > 0) {
                    MsgVM msgVM = msgList.get(msgList.size() - 1);
                    // Only a received (LEFT) last message with a non-null cl stores its location,
                    // keyed by that message's sessionId.
                    if (msgVM.gravity == MsgGravity.LEFT && msgVM.cl != null) {
                        THLocation.putMap(msgVM.sessionId, msgVM.cl, true);
                    }
                }
                // Head entries are added after the sort, so they stay on top and are never
                // reordered by it. The default getHeadList returns null, which adds nothing.
                List<MsgVM> headList = getHeadList();
                if (CollectionUtils.isNotEmpty(headList)) {
                    msgList.addAll(0, headList);
                }

                notifyChatListChanged();
                scrollToLastMsg();

                // Runs after the list is filled so that markRead gets the newest loaded message.
                maybeMarkRead();

                // Expects the callback's first extra argument to be an integer; it becomes
                // history_count.
                postProcessHistory(list, (int) objects[0]);
            }

            // On failure msgList and the screen are left unchanged.
            @Override
            public void dataLoadFail(Object... objects) {

            }
        });
    }

    protected abstract void postProcessHistory(List<MsgVM> historyList, int history_count);

    /**
     * Pages backward from the first entry of msgList. Every path ends in finishRefreshing so the
     * pull header stops spinning.
     */
    private void loadMoreHistory() {
        // There is nothing to page from when the list is empty or holds only the WARN_UPGRADE
        // entry.
        if (msgList.isEmpty() || (msgList.size() == 1 && MsgType.WARN_UPGRADE.equals(msgList.get(0).type))) {
            swipeRefresh.finishRefreshing();
            return;
        }
        THIMClient.queryHistory(msgList.get(0), new DataCallback<List<MsgVM>>() {
            @Override
            public void dataLoadSuccess(List<MsgVM> list, Object... objects) {
                int count = list.size();
                if (count == 0) {
                    // An empty page means there is no older history, so only a toast is shown.
                    THToast.show(R.string.noMore);
                } else {
                    // The position is captured before inserting. After count older messages are
                    // sorted in above, the same view lies count rows further down. Example: last
                    // fully visible row 5 and 20 loaded gives scrollToPosition(24).
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    msgList.addAll(list);
                    Collections.sort(msgList);
                    notifyChatListChanged();
                    recyclerView.scrollToPosition(position + count - 1);
                }

                swipeRefresh.finishRefreshing();
            }

            @Override
            public void dataLoadFail(Object... objects) {
                swipeRefresh.finishRefreshing();
            }
        });
    }

    /**
     * Does nothing unless the activity is resumed. It tells THIMClient this session is open even
     * when the list is empty, then marks the last list entry read.
     */
    protected void maybeMarkRead() {
        if (!isResuming) {
            return;
        }
        THIMClient.setChatting(sessionId);
        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        THIMClient.markRead(sessionId, msgList.get(msgList.size() - 1));
    }

    protected void scrollToLastMsg() {
        // Offset 0 targets the last entry of msgList. It is called after list changes and on
        // keyboard or panel changes, so the newest message stays in view above the input.
        layoutManager.scrollToPositionWithOffset(msgList.size() - 1, 0);
    }

    /**
     * An empty field sends nothing. The text is copied before the field is cleared, and clearing
     * fires afterTextChanged, which hides the send button again. sendText does not touch msgList;
     * entries reach it through onEvent(MsgSendingEvent).
     */
    private void sendText() {
        if (TextUtils.isEmpty(etInput.getText())) {
            return;
        }
        MsgVM msgVM = new MsgVM(MsgType.TEXT, sessionId);
        msgVM.text = etInput.getText().toString();
        etInput.setText(null);
        THIMClient.send(msgVM);
    }

    protected void afterSendMessage(MsgVM msgVM, int imageCount) {
        // do nothing
    }

    private void sendAudio(String path, long duration) {
        // Path and duration come from the VoiceRecorderView completion callback in onVoiceTouch.
        MsgVM msgVM = new MsgVM(MsgType.AUDIO, sessionId);
        msgVM.path = path;
        msgVM.duration = duration;
        THIMClient.send(msgVM);
    }

    protected void sendExpression(ExpressionItemModel expressionItemModel) {
        if (expressionItemModel == null) {
            return;
        }

        // style_type is matched ignoring case, so "Bubble" gives EXPRESSION_BUBBLE. Any other
        // value, including null, sends the message as UNKNOWN.
        MsgType expressionType = MsgType.UNKNOWN;
        if ("common".equalsIgnoreCase(expressionItemModel.style_type)) {
            expressionType = MsgType.EXPRESSION_COMMON;
        } else if ("bubble".equalsIgnoreCase(expressionItemModel.style_type)) {
            expressionType = MsgType.EXPRESSION_BUBBLE;
        }
        MsgVM msgVM = new MsgVM(expressionType, sessionId);
        msgVM.expressionItemModel = expressionItemModel;
        THIMClient.send(msgVM);
    }

    private void sendImage(String path) {
        MsgVM msgVM = new MsgVM(MsgType.IMAGE, sessionId);
        msgVM.path = path;
        THIMClient.send(msgVM);
    }

    private void sendVideo(String path) {
        MsgVM msgVM = new MsgVM(MsgType.VIDEO, sessionId);
        msgVM.path = path;
        // Height, width and duration are read from the local file before sending, so they travel
        // with the message.
        VideoHelper.VideoInfoBean videoInfoBean = VideoHelper.getVideoInfo(msgVM.path);
        msgVM.height = videoInfoBean.videoHeight;
        msgVM.width = videoInfoBean.videoWidth;
        msgVM.duration = videoInfoBean.videoDuration;
        THIMClient.send(msgVM);
    }

    /**
     * Clears both flags and collapses the panel and keyboard. With both flags false, refreshVoice
     * leaves voice mode alone, which lets the voice switch call this first and then show
     * press-to-speak. The emoji icon is set directly, so panelSwitchFlag is left untouched.
     */
    private void hidePanelAndKeyboard() {
        isEmojiShowing = false;
        isKeyboardShowing = false;
        KPSwitchConflictUtil.hidePanelAndKeyboard(chatPanelRoot);
        refreshBtnEmoji();
        refreshVoice();
        ivExpression2.setImageResource(R.drawable.ic_chat_menu_emoji);
    }

    /**
     * Set by the switch listener and read once by refreshExpressionIcon. isSwitchToPanel is null
     * until the first switch and is treated like a switch to the panel.
     */
    private boolean panelSwitchFlag = false;
    private Boolean isSwitchToPanel;

    /**
     * Shows the keyboard icon only when a pending switch went to the panel and the panel is
     * visible, so the icon offers a way back to the keyboard; every other case shows the emoji
     * icon. The two early returns leave panelSwitchFlag set for a later call.
     */
    private void refreshExpressionIcon() {
        if (isKeyboardShowing) {
            ivExpression2.setImageResource(R.drawable.ic_chat_menu_emoji);
            return;
        }
        if (!panelSwitchFlag) {
            ivExpression2.setImageResource(R.drawable.ic_chat_menu_emoji);
            return;
        }
        boolean isEmojiImage;
        if (isSwitchToPanel == null || isSwitchToPanel) {
            if (keyboardExpressionPanel.getVisibility() == View.VISIBLE) {    // 面板在显示 键盘切换按钮
                isEmojiImage = false;
            } else {
                isEmojiImage = true;
            }
        } else {
            isEmojiImage = true;
        }
        if (isEmojiImage) {
            ivExpression2.setImageResource(R.drawable.ic_chat_menu_emoji);
        } else {
            ivExpression2.setImageResource(R.drawable.ic_chat_keyboard_edt);
        }

        panelSwitchFlag = false;
    }

    private void refreshBtnEmoji() {
        if (ivEmoji == null) {
            return;
        }
        // Both conditions must hold, so a set flag with a hidden panel still shows the emoji icon.
        if (isEmojiShowing && keyboardExpressionPanel.getVisibility() == View.VISIBLE) {
            ivEmoji.setImageResource(R.drawable.ic_chat_keyboard);
        } else {
            ivEmoji.setImageResource(R.drawable.ic_chat_emoji);
        }
    }

    private void refreshVoice() {
        // This only leaves voice mode. Voice mode is entered only by the ivVoice click after the
        // record permission is granted.
        if (isKeyboardShowing || isEmojiShowing) {
            layoutInput.setVisibility(View.VISIBLE);
            layoutPressToSpeak.setVisibility(View.GONE);
            ivVoice.setImageResource(R.drawable.ic_chat_audio_edt);
            isVoiceInput = false;
        }
    }

    private void refreshBtnSend() {
        // An empty field shows the plus-menu button; any text shows the send button.
        if (StringUtils.isEmpty(etInput.getText())) {
            sendBtnUIHelper.hideSendBtn();
        } else {
            sendBtnUIHelper.showSendBtn();
        }
    }

    /**
     * 发送中的消息，属于本会话且需要显示时加入列表并滚动到底部。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgSendingEvent event) {
        if (!event.msg.belongSession(sessionId)) {
            return; // 不属于本Chat
        }
        if (event.msg.noShow) {
            return; // 不显示
        }
        if (event.msg.onlyReceiverShow) {
            return; // 仅接收者显示
        }
        // Appended at the end without sorting, so it appears below everything loaded so far. A
        // full refresh follows, without recomputing location labels.
        msgList.add(event.msg);
        adapter.notifyDataSetChanged();
        scrollToLastMsg();
    }

    /**
     * 接收到的消息：去掉不显示的消息，属于本会话时加入列表、排序并刷新，然后标记已读。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgReceivedEvent event) {
        // Hidden entries are removed from event.list itself, so the event object is changed for
        // anything else that reads it.
        if (event.list.size() > 0) {
            Iterator<MsgVM> iterator = event.list.iterator();
            while (iterator.hasNext()) {
                MsgVM msg = iterator.next();
                if (msg.noShow) {
                    iterator.remove();
                }
            }
            // Only the first entry's session is checked; when it matches, the whole filtered batch
            // is added.
            if (!event.list.isEmpty() && event.list.get(0).belongSession(sessionId)) {
                msgList.addAll(event.list); // 都是同一个Session的消息
                Collections.sort(msgList);
                notifyChatListChanged();
                // 可见位置离最后一条消息不足8条时滚动到底部，否则震动提示
                if ((msgList.size() - layoutManager.findLastVisibleItemPosition()) < 8) {
                    scrollToLastMsg();
                } else {
                    THIMClient.vibrate();
                }
                maybeMarkRead();
            }
        }
    }

    /**
     * Walks the whole list in order and labels a received message with its place name only when
     * that name differs from the previous label. Example: places A, A, B, A label the 1st, 3rd and
     * 4th. clStr is never cleared here, so an earlier label stays.
     */
    private void notifyChatListChanged() {
        String lastLocation = null;
        for (MsgVM msgVM : msgList) {
            if (msgVM.gravity == MsgGravity.LEFT) {
                String currentLocation = LocationHelper.getPoiOrStreetName(msgVM.cl);
                if (!TextUtils.isEmpty(currentLocation) && !currentLocation.equals(lastLocation)) {
                    msgVM.clStr = currentLocation;
                    lastLocation = currentLocation;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 消息的已读和送达事件，刷新整个列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgReceiptEvent event) {
        // A receipt can affect any row, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    /**
     * 仅更新指定消息的状态，并只刷新该条目。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgStatusEvent event) {
        // Only the status is copied into the local entry, and only that row is redrawn. A message
        // not in the list (-1) is ignored.
        int i = indexOf(event.msg.getUUID());
        if (i >= 0) {
            msgList.get(i).status = event.msg.status;
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * 从列表中移除被删除的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgDeleteEvent event) {
        // Removes just that row, keeping the adapter's positions in step with msgList.
        int i = indexOf(event.msg.getUUID());
        if (i >= 0) {
            msgList.remove(i);
            adapter.notifyItemRemoved(i);
        }
    }

    /**
     * A tap sends the expression, a long press shows a large preview above the item, and releasing
     * the finger hides the preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatExpressionCustomAdapter.ExpressionSelectEvent event) {
        if (event.flag == ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_SELECT) {
            sendExpression(event.expressionItemModel);
        } else if (event.flag == ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_LONG_CLICK) {
            int[] point = new int[2];
            View v = event.itemView;
            ExpressionItemModel data = event.expressionItemModel;
            v.getLocationOnScreen(point);
            // Centers the preview over the item and places it above it, with the status bar
            // subtracted because screen coordinates include it. Example: item at x=300 with width
            // 100 and preview width 200 gives x=250, then x is kept within 0 and screen width
            // minus 200. y never goes below 0.
            int x = point[0] + v.getWidth() / 2 - layoutExpressionPreview.getWidth() / 2;
            int y = Math.max(0, point[1] - layoutExpressionPreview.getHeight() - DeviceUtils.statusBarHeight);
            x = Math.max(0, Math.min(DeviceUtils.screenWPixels - layoutExpressionPreview.getWidth(), x));
            layoutExpressionPreview.setTranslationX(x);
            layoutExpressionPreview.setTranslationY(y);
            layoutExpressionPreview.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(data.background_color)) {
                // A color string that fails to parse is ignored, so the preview keeps its previous
                // background.
                try {
                    layoutExpressionPreview.setBackgroundColor(Color.parseColor(data.background_color));
                } catch (Exception ignored) {
                }
            } else {
                layoutExpressionPreview.setBackgroundColor(Color.WHITE);
            }
            ImageLoaderHelper.getInstance().show(data.pictureWebpUrl, imgExpressionDetail);
        } else if (event.flag == ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_ACTION_UP) {
            layoutExpressionPreview.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatSelectPhotoEvent event) {
        // Each picked item is sent as its own message. Videos are sent at once inside the loop,
        // while images are sent from the compression callbacks, so images can arrive after videos
        // picked later in the same selection.
        if (event.list != null && !event.list.isEmpty()) {
            for (MediaEntity mediaEntity : event.list) {
                if (mediaEntity.isVideo()) {
                    sendVideo(mediaEntity.getLocalPath());
                } else {
                    // ignoreBy(100) leaves files under 100 KB uncompressed. The filter also
                    // excludes empty paths and any path containing ".gif" from compression.
                    Luban.with(this)
                            .load(mediaEntity.getLocalPath())
                            .ignoreBy(100)
                            .filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String s) {
                                    if (TextUtils.isEmpty(s)) {
                                        return false;
                                    }
                                    if (s.toLowerCase().contains(".gif")) {
                                        return false;
                                    }
                                    return true;
                                }
                            })
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    sendImage(file.getPath());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // If compression fails, the original file is sent.
                                    sendImage(mediaEntity.getLocalPath());
                                }
                            }).launch();
                }
            }
        }
    }

    /**
     * 获取 {@link #msgList} 中<b>最后一个</b>消息UUID匹配的<b>索引</b>
     */
    private int indexOf(String msgUUID) {
        // A null or empty UUID always returns -1. The search runs from the end, so the newest
        // duplicate wins.
        if (!TextUtils.isEmpty(msgUUID)) {
            for (int i = msgList.size() - 1; i >= 0; i--) {
                if (msgUUID.equals(msgList.get(i).getUUID())) {
                    return i;
                }
            }
        }
        return -1; // 没有找到对应消息UUID，返回无效索引
    }

    /**
     * Links the ExpressionActivity launch in onClickBase to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_EXPRESSION = 10000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is used. The model is read from the "KEY_SELECT_EXPRESSION" extra, and
        // sendExpression ignores a null model.
        if (requestCode == REQUEST_CODE_EXPRESSION && resultCode == Activity.RESULT_OK) {
            ExpressionItemModel expressionItemModel = (ExpressionItemModel) data.getSerializableExtra("KEY_SELECT_EXPRESSION");
            sendExpression(expressionItemModel);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first. When only the keyboard is showing, it falls through
        // to the default back handling.
        if (isEmojiShowing) {
            hidePanelAndKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @OnTouch({R.id.recyclerView})
    public boolean onChatTouch(View v, MotionEvent event) {
        // Touching the message list closes the keyboard or panel. Returning false lets the list
        // still scroll with the same touch.
        if ((isKeyboardShowing) || isEmojiShowing) {
            hidePanelAndKeyboard();
        }
        return false;
    }

    @OnTouch(R.id.layoutPressToSpeak)
    public boolean onVoiceTouch(View v, MotionEvent event) {

        // The whole touch stream goes to the recorder, and its return value decides whether this
        // view consumes the touch.
        boolean response = voiceRecorderView.onPressToSpeakBtnTouch(event, new VoiceRecorderView.XsiVoiceRecorderCallback() {
            @Override
            public void onPressed(boolean isTouched) {
                // The button is dimmed to half opacity while pressed.
                layoutPressToSpeak.setAlpha(isTouched ? 0.5f : 1f);
            }

            @Override
            public void onVoiceRecordComplete(String voiceFilePath, long voiceTimeLength) {
                sendAudio(voiceFilePath, voiceTimeLength);
            }
        });
        return response;
    }

    @OnClick({R.id.btnAlbum, R.id.im_input_bar_photo, R.id.ivVoice, R.id.ivExpression, R.id.ivExpression2, R.id.ivMore, R.id.btnSend, R.id.btnSend2})
    public void onClickBase(View v) {
        switch (v.getId()) {
            case R.id.btnAlbum:
            case R.id.im_input_bar_photo:
                // The album buttons share a repeated-click guard so a fast double tap opens the
                // picker only once.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                selectPhoto();
                break;
            case R.id.btnSend:
                sendText();
                break;
            case R.id.btnSend2:
                sendText();
                break;
            case R.id.ivExpression:
                // The full expression picker opens only after the server expression list has
                // loaded; until then a loading toast is shown.
                if (ExpressionDataManager.getInstance().getServerExpressionBean() == null
                        || CollectionUtils.isEmpty(ExpressionDataManager.getInstance().getServerExpressionBean().list)) {
                    THToast.show(R.string.in_loading_express);
                } else {
                    ExpressionActivity.startForResult(this, REQUEST_CODE_EXPRESSION);
                }
                break;
            case R.id.ivVoice:
                // To go back to text, only the keyboard is shown; the keyboard listener then sets
                // isKeyboardShowing, and refreshVoice restores the text input.
                if (isVoiceInput) { // 语音输入 -》 切换为文字输入
                    KeyboardUtil.showKeyboard(etInput);
                } else { // 文字输入 -》 切换为语音输入
                    // Voice mode is entered only if the record permission is granted; otherwise
                    // only a toast is shown.
                    requestPermission(new DataCallback<Boolean>() {
                        @Override
                        public void dataLoadSuccess(Boolean aBoolean, Object... objects) {
                            hidePanelAndKeyboard();
                            layoutInput.setVisibility(View.GONE);
                            layoutPressToSpeak.setVisibility(View.VISIBLE);
                            ivVoice.setImageResource(R.drawable.ic_chat_keyboard_edt);
                            isVoiceInput = true;
                        }

                        @Override
                        public void dataLoadFail(Object... objects) {
                            THToast.show(R.string.no_permission_record_content);
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                }
                break;
        }
    }

    /**
     * Records a statistics event, then asks for storage permission before opening the picker with
     * at most 9 items, no camera button, all media types and the source "chat_activity". It uses
     * startActivity, so nothing comes back through onActivityResult; picked media is sent only by
     * onEvent(ChatSelectPhotoEvent).
     */
    private void selectPhoto() {
        THStatisticsUtils.recordEventOnlyToOurServer("chat_send_photo", null);
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean aBoolean, Object... objects) {
                Intent intent;
                intent = new Intent(ChatBaseActivity.this, SimplePhotoLocalGridActivity.class);
                //最大可选数
                intent.putExtra("max_image_number", 9);
                intent.putExtra("show_camera_button", false);
                //类型
                intent.putExtra("type", MimeType.ofAll());
                //来源
                intent.putExtra("from", "chat_activity");
                ChatBaseActivity.this.startActivity(intent);
            }

            @Override
            public void dataLoadFail(Object... objects) {
                THToast.show(R.string.no_permission_storage_content);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Called from the text watcher with the whole current text after every edit.
     */
    protected abstract void onChatTextChanged(String text);

    protected void msgSendResult(int errCode, Void result, Throwable t) {
    }

    /**
     * Entries returned here are put above the loaded history in loadHistory. The default null adds
     * nothing.
     */
    protected List<MsgVM> getHeadList() {
        return null;
    }
}
