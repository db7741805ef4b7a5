/*
 * Runs the one-to-one chat screen for a family member or the assistant, on top of
 * ChatBaseActivity. The member travels as a sticky EventBus event posted by getIntent and consumed
 * once in getIntentDataInActivityBase, which sets sessionId from the member's IM account or closes
 * the screen. initActivityBaseView then sets up the input area, the assistant's auto-help
 * messages, the upgrade warning for members without an IM account, the unread badge, the title and
 * a bar of the child's newest photos. EventBus subscribers keep the member, badge and photo bar
 * current, and menu clicks lead to calling, photo upload or diary writing.
 */
package com.seltanex.soltefen.views.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AutoHelpBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.upload.event.UploadPostEvent;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.familytree.views.helper.RelationSetGuideHelper;
import com.seltanex.soltefen.views.im.bar.more.MenuEnum;
import com.seltanex.soltefen.views.im.bar.more.MenuViewModel;
import com.seltanex.soltefen.views.im.event.UnreadChangedEvent;
import com.seltanex.soltefen.views.im.expression.ExpressionDataManager;
import com.seltanex.soltefen.views.im.expression.KeyExpressAdapter;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.views.pig2019.widgets.MemberNewestMomentHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends ChatBaseActivity {
    /**
     * Holder posted as a sticky event so the member object reaches the new activity without going
     * into the Intent; EventBus keys sticky events by class, so only the most recently posted
     * holder is kept until it is removed.
     */
    static class ViewModel {
        IMember member;
    }
    /**
     * Taken from the sticky store when the activity starts; its member field is later replaced by
     * loadMember and by the member events, so methods read vm.member again each time instead of
     * caching it.
     */
    private ViewModel vm;

    @BindView(R.id.tvTitle)TextView tvTitle;
    @BindView(R.id.tvUnreadCount) TextView tvUnreadCount;
    @BindView(R.id.layout_im_root)ViewGroup mIMListRoot;
    @BindView(R.id.layoutRelationHint)View layoutRelationHint;
    @BindView(R.id.tvRelationHint)TextView tvRelationHint;
    @BindView(R.id.chat_filter_btn) View filterBtn;
    @BindView(R.id.chat_toolbar_btn) View toolBarBtn;
    /**
     * Three thumbnail slots for the photo bar, filled from the right by
     * refreshMomentsWithNewestHelper when fewer than three moments exist.
     */
    @BindViews({R.id.chat_hint_timeline_v2_photo_v1, R.id.chat_hint_timeline_v2_photo_v2, R.id.chat_hint_timeline_v2_photo_v3})
    ImageView[] ivsPhotosTimeline;
    @BindView(R.id.layout_more_mask) View photoMask;
    @BindView(R.id.chat_hint_timeline_root) ViewGroup rootTimelineBar;
    @BindView(R.id.chat_hint_timeline_v2_title_tv) TextView childTitleTV;
    @BindView(R.id.chat_hint_timeline_v2_age_tv) TextView tvAge;
    @BindView(R.id.recycler_key_expression) RecyclerView keyExpressionRecyclerView;
    /**
     * Shows expression suggestions matched against short typed text; created in
     * initActivityBaseView before its listener is set.
     */
    private KeyExpressAdapter keyExpressAdapter;

    /**
     * Posts the member as a sticky event while building the intent; because a later call replaces
     * that holder, building two intents before either activity starts leaves both screens reading
     * the second member.
     */
    public static Intent getIntent(Context context, IMember member, String from){
        Intent intent= new Intent(context, ChatActivity.class);
        // The extra is left out for null or empty values, and a missing extra reads back as null,
        // which initActivityBaseView treats as a non-feedback entry.
        if(!TextUtils.isEmpty(from)){
            intent.putExtra("from", from);
        }

        ViewModel vm=new ViewModel();
        vm.member=member;
        EventBus.getDefault().postSticky(vm);
        return intent;
    }

    public static void launchActivity(Context context, IMember member, String from){
        context.startActivity(getIntent(context, member, from));
    }

    public static void launchActivity(Context context, IMember member){
        launchActivity(context, member, null);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState){
        super.getIntentDataInActivityBase(savedInstanceState);
        // Removing rather than just reading consumes the holder, so if this runs again with
        // nothing newly posted, vm is null and the screen closes.
        vm=EventBus.getDefault().removeStickyEvent(ViewModel.class);

        // With no member there is no conversation to show, so the screen finishes and sessionId
        // stays unset.
        if(vm==null || vm.member==null){
            finish();
            return;
        }

        // The member's IM account is the session key; an empty value marks a member whose account
        // is not upgraded, which triggers the warning row and blocked input further down.
        sessionId=vm.member.getIMAccount();
    }

    @Override
    protected void initActivityBaseView(){
        super.initActivityBaseView();

        this.setNavBarColorRes(R.color.white);
        hideActionBar();
        // When the soft keyboard closes, the suggestion strip is hidden so it does not remain
        // without an input field under it.
        KeyboardUtil.attach(this, new KPSwitchFSPanelFrameLayout(this), isOpen -> {
            if (!isOpen) {
                keyExpressionRecyclerView.setVisibility(View.GONE);
            }
        });

        keyExpressAdapter = new KeyExpressAdapter();
        // The assistant chat has no free input: expression button, input bar and extension panel
        // are hidden and the toolbar button to the feedback history is shown.
        if(vm != null && vm.member != null && vm.member.isAssistant()) {
            btnExpression2.setVisibility(View.GONE);
            toolBarBtn.setVisibility(View.VISIBLE);

            findViewById(R.id.layoutInputBar).setVisibility(View.GONE);
            layoutExtend.setVisibility(View.GONE);

            String from = getIntent().getStringExtra("from");
            // Entering from feedback loads the assistant history first, to decide whether an
            // auto-help message is still needed and to remove older help messages.
            if("feedback".equals(from)) {
                THIMClient.queryHistory(MemberProvider.getInstance().getAssistant().getIMAccount(), new DataCallback<List<MsgVM>>() {
                    @Override
                    public void dataLoadSuccess(List<MsgVM> msgVMS, Object... args) {
                        boolean needRequestAutoHelp = true;
                        boolean needRefresh = false;
                        if(msgVMS != null) {
                            int i = 0;
                            // A feedback-tagged HELP message at the head keeps the list as is and
                            // cancels a new request; since continue skips i++, i stays 0 across a
                            // run of such leading messages. After the first other message i
                            // becomes 1, and any later HELP message, tagged or not, is deleted.
                            // The check i++ > 30 uses the old value, so the loop stops after the
                            // message counted with i equal to 31, that is, 32 counted messages.
                            for(MsgVM vm : msgVMS) {
                                if(i == 0 && vm.type == MsgType.HELP && vm.imMessage != null
                                        && vm.imMessage.getRemoteExtension() != null
                                        && "feedback".equals(vm.imMessage.getRemoteExtension().get("tag"))) {
                                    needRequestAutoHelp = false;
                                    continue;
                                }
                                if(vm.type == MsgType.HELP) {
                                    THIMClient.delete(vm);
                                    needRefresh = true;
                                }

                                if(i++ > 30) {
                                    break;
                                }
                            }
                        }

                        // Reloads only when something was deleted, so the visible list drops the
                        // removed help messages.
                        if(needRefresh) {
                            loadHistory();
                        }

                        if (needRequestAutoHelp) {
                            // The feedback auto-help bean is cached in GlobalData; the first entry
                            // fetches it from the server, later entries send the cached copy
                            // directly, and a failed fetch sends nothing.
                            if (GlobalData.gAutoHelp4FeedbackBean == null) {
                                UserServerFactory.getAutoHelpViaFeedback(new THDataCallback<AutoHelpBean>() {
                                    @Override
                                    public void dataLoadSuccess(int id, AutoHelpBean bean) {
                                        GlobalData.gAutoHelp4FeedbackBean = bean;
                                        // Sends the bean's hit text as an assistant message with
                                        // the whole bean as JSON and the entry source; history is
                                        // reloaded even when the server returned no bean.
                                        if(GlobalData.gAutoHelp4FeedbackBean != null)
                                            THIMClient.sendAssistantMsg(MsgType.TEXT, GlobalData.gAutoHelp4FeedbackBean.hit, null, Global.getGson().toJson(GlobalData.gAutoHelp4FeedbackBean),
                                                    getIntent().getStringExtra("from"));
                                        loadHistory();
                                    }

                                    @Override
                                    public void dataLoadFail(int id, ServerError serverError) {

                                    }
                                });
                            } else {
                                THIMClient.sendAssistantMsg(MsgType.TEXT, GlobalData.gAutoHelp4FeedbackBean.hit, null, Global.getGson().toJson(GlobalData.gAutoHelp4FeedbackBean),
                                        getIntent().getStringExtra("from"));
                                loadHistory();
                            }
                        }
                    }

                    @Override
                    public void dataLoadFail(Object... args) {

                    }
                });
            } else {
                // Outside the feedback flow only the general auto-help bean is fetched, once per
                // process while GlobalData holds none, and the message list is redrawn once it
                // arrives.
                if(GlobalData.gAutoHelpBean == null) {
                    UserServerFactory.getAutoHelp(new THDataCallback<AutoHelpBean>() {
                        @Override
                        public void dataLoadSuccess(int flag, AutoHelpBean bean) {
                            GlobalData.gAutoHelpBean = bean;
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        @Override
                        public void dataLoadFail(int i, ServerError se) {

                        }
                    });
                }
            }
        }

        // Without an IM account a single upgrade warning row, carrying the old member, is shown
        // and input is blocked.
        if(TextUtils.isEmpty(sessionId)) {
            MsgVM vm = new MsgVM(MsgType.WARN_UPGRADE, "");
            if(this.vm != null)
                vm.oldIMember = this.vm.member;
            msgList.add(vm);
            recyclerView.getAdapter().notifyDataSetChanged();
            blockInput();
        }

        // The three refreshes run after the views are bound; refreshRelation and refreshTimeline
        // return early themselves when no member is present.
        refreshUnreadCount();
        refreshRelation();
        refreshTimeline();

        // On selection the expression's usage is recorded, the expression is sent, then the strip
        // is hidden, the typed keyword cleared and the keyboard closed.
        keyExpressAdapter.setOnExpressionSelectListener(new KeyExpressAdapter.OnExpressionSelectListener() {
            @Override
            public void onExpressionSelect(ExpressionItemModel model) {
                //更新点击热度
                ExpressionDataManager.getInstance().putHistoryItem(model);
                //点击表情发送消息
                sendExpression(model);
                keyExpressionRecyclerView.setVisibility(View.GONE);
                etInput.setText("");
                KeyboardUtil.hideKeyboard(etInput);
            }
        });
        keyExpressionRecyclerView.setAdapter(keyExpressAdapter);

        // The entry event records "not_upgraded" when there is no IM account and "normal"
        // otherwise.
        THStatisticsUtils.recordEventOnlyToOurServer("chat_view_enter", TextUtils.isEmpty(sessionId) ? "not_upgraded" : "normal");
    }

    @Override
    protected List<MsgVM> getHeadList() {
        List<MsgVM> headList = new ArrayList<>();
        if(TextUtils.isEmpty(sessionId)) {
            MsgVM vmLatest = new MsgVM(MsgType.WARN_UPGRADE, "");
            if(this.vm != null)
                vmLatest.oldIMember = this.vm.member;
            headList.add(vmLatest);
        }
        return headList;
    }

    @Override
    protected void onChatTextChanged(String text) {
        // Reads the current field text and looks it up only when it is one to five characters
        // long; for example "hello" (5) is searched, while "hello!" (6) or empty text hides the
        // strip.
        String inputStr = etInput.getText().toString();
        if(StringUtils.isEmpty(inputStr) || inputStr.length() < 1 || inputStr.length() > 5) {
            //当输入无效，即隐藏keyExpressionRecyclerView
            keyExpressionRecyclerView.setVisibility(View.GONE);
        } else {
            ExpressionDataManager.getInstance().findKeyWord(inputStr, new ExpressionDataManager.OnKeyWordsHitCallback() {
                @Override
                public void onKeyWordsHit(String str, List<ExpressionItemModel> list) {
                    // The lookup answers asynchronously, so the screen may be gone or the text
                    // changed; both are checked again before touching the views.
                    if(ChatActivity.this.isDestroyed()) return;
                    String currentInput = ChatActivity.this.etInput.getText().toString();
                    if (StringUtils.isEmpty(currentInput) || currentInput.length() < 1 || currentInput.length() > 5) {
                        //当输入无效，即隐藏keyExpressionRecyclerView
                        keyExpressionRecyclerView.setVisibility(View.GONE);
                        return;
                    }
                    // Results are applied only when the searched string still equals the current
                    // input, so a late answer for "ha" arriving after the user typed "hah" is
                    // dropped.
                    if (StringUtils.isNotEmpty(str) && str.equals(ChatActivity.this.etInput.getText().toString())) {
                        keyExpressAdapter.setModelList(list);
                        if (CollectionUtils.isEmpty(list)) {
                            keyExpressionRecyclerView.setVisibility(View.GONE);
                        } else {
                            // Both scroll calls put a new result list back at its first item with
                            // no offset before the strip becomes visible.
                            keyExpressionRecyclerView.scrollToPosition(0);
                            LinearLayoutManager mLayoutManager = (LinearLayoutManager) keyExpressionRecyclerView.getLayoutManager();
                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                            keyExpressionRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void postProcessHistory(List<MsgVM> list, final int pageSize) {
        for(MsgVM vm : list) {
            if(vm.gravity == MsgGravity.LEFT) {
            }
        }
    }

    @Override
    protected void loadDataOnCreate() {
        if(vm != null && vm.member != null)
            loadMember(vm.member);
    }

    /**
     * Replaces the chat partner and reloads its history; does nothing when no holder exists.
     */
    public void loadMember(IMember member) {
        if(vm != null) {
            vm.member = member;
            loadHistory();
        }
    }

    @Override
    protected void afterSendMessage(MsgVM msg,int flag){
        super.afterSendMessage(msg, flag);
        if(vm != null && vm.member != null && vm.member.getUserEntity() != null && CollectionUtils.isNotEmpty(vm.member.getUserEntity().unsupported_features)
                && vm.member.getUserEntity().unsupported_features.contains("" + flag)) {
            THToast.show(R.string.msg_can_not_receive_by_opposite);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @OnClick({2131365910, 2131363678, 2131362782, 2131362757, 2131365920, 2131362591, 2131363902, 2131362761})
    public void onClick(View view) {
        // Repeated fast taps are dropped before dispatch.
        if(AntiShakeUtils.isInvalidClick(view))
            return;

        switch (view.getId()){
            // Both the back arrow and the unread badge close the chat.
            case R.id.ivBack:
            case R.id.tvUnreadCount:
                finish();
                break;

            case R.id.layoutRelationHint:
                // Opens the member detail with the relation guide flag from
                // RelationSetGuideHelper.
                MemberDetailActivity.launchActivity(this, vm.member, RelationSetGuideHelper.needShow(), true);
                break;
            case R.id.tvTitle:
                // The assistant has no member detail page, so tapping its title does nothing.
                if(!vm.member.isAssistant())
                    MemberDetailActivity.launchActivity(this, vm.member);
                break;

            case R.id.chat_toolbar_btn:
                FeedbackHistoryActivity.launchActivity(this);
            default:
                break;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_chat;
    }

    /**
     * Sums unread counts across conversations: 0 hides the badge, 5 shows "5", 120 shows "99+";
     * the cache's known count is refreshed afterwards.
     */
    private void refreshUnreadCount(){
        int count= ConversationCache.getCountSum();
        if(count>0){
            if(count>99){
                tvUnreadCount.setText("99+");
            }else{
                tvUnreadCount.setText(String.valueOf(count));
            }
            tvUnreadCount.setVisibility(View.VISIBLE);

        }else{
            tvUnreadCount.setVisibility(View.GONE);
        }

        ConversationCache.refreshKnowMstCount();
    }

    /**
     * Sets the title to the member's display name and hides the relation hint; for an own family
     * member with no relation set, the hint text is filled with the member's name and a question
     * mark.
     */
    private void refreshRelation(){
        if(vm==null || vm.member ==null){
            return;
        }

        tvTitle.setText(vm.member.getMDisplayName());
        layoutRelationHint.setVisibility(View.GONE);

        if(vm.member.isOurFamily() && vm.member.isUnsetRelation()){
            tvRelationHint.setText(ResourceUtils.getString(R.string.confirm_relation_yes, vm.member.getMName(), "?"));
        }
    }

    /**
     * Dials only when the member has a prime phone number; the statistics event records
     * "has_phone" in that case and a null value otherwise.
     */
    private void callSystemPhone() {
        String phone=null;
        if (!TextUtils.isEmpty(vm.member.getPrimePhone())) {
            Global.callAPhone(this, vm.member.getPrimePhone());
            phone="has_phone";
        }

        THStatisticsUtils.recordEventOnlyToOurServer("call_by_system_phone", phone);
    }

    /**
     * The bar is hidden first so it stays hidden unless showTimelineMode allows it; a missing
     * birthday passes null to the age formatter.
     */
    private void refreshTimeline() {
        rootTimelineBar.setVisibility(View.GONE);

        if (showTimelineMode()) {
            if (vm == null) {
                return;
            }

            rootTimelineBar.setVisibility(View.VISIBLE);
            childTitleTV.setText(R.string.selectFromGallery);
            Date birthday = null;
            if (vm.member != null && vm.member.getMBirthday() != null) {
                birthday = new Date(vm.member.getMBirthday());
            }
            tvAge.setText(DateHelper.showYMOrMDLite(birthday, new Date()));
            // Returns any moments already held at once and also reports fresh ones through the
            // callback, so the thumbnails may be drawn twice, first from the held data and then
            // from the loaded data.
            MemberNewestMomentHelper.MemberNewestMoments newestMoments = MemberNewestMomentHelper.getInstance().getNewestMomentsByMemberId(vm.member.getMId(), new DataCallback<MemberNewestMomentHelper.MemberNewestMoments>() {
                @Override
                public void dataLoadSuccess(MemberNewestMomentHelper.MemberNewestMoments memberNewestMoments, Object... args) {
                    refreshMomentsWithNewestHelper(memberNewestMoments);
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            });
            refreshMomentsWithNewestHelper(newestMoments);
        }
    }

    /**
     * Fills the slots from the right: three or more moments use slots 0 to 2, two moments hide
     * slot 0 and use 1 and 2, one moment uses only slot 2; the mask is shown only when at least
     * one moment exists.
     */
    private void refreshMomentsWithNewestHelper(MemberNewestMomentHelper.MemberNewestMoments newestMoments) {
        if (newestMoments == null || newestMoments.moments == null || newestMoments.moments.isEmpty()) {
            photoMask.setVisibility(View.GONE);
        } else {
            if (newestMoments.moments.size() > 2) {
                showMomentToImageView(newestMoments.moments.get(0), ivsPhotosTimeline[0]);
                showMomentToImageView(newestMoments.moments.get(1), ivsPhotosTimeline[1]);
                showMomentToImageView(newestMoments.moments.get(2), ivsPhotosTimeline[2]);
            } else if (newestMoments.moments.size() > 1) {
                ivsPhotosTimeline[0].setVisibility(View.GONE);
                showMomentToImageView(newestMoments.moments.get(0), ivsPhotosTimeline[1]);
                showMomentToImageView(newestMoments.moments.get(1), ivsPhotosTimeline[2]);
            } else {
                ivsPhotosTimeline[0].setVisibility(View.GONE);
                ivsPhotosTimeline[1].setVisibility(View.GONE);
                showMomentToImageView(newestMoments.moments.get(0), ivsPhotosTimeline[2]);
            }
            photoMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pictures and videos show a small thumbnail, other moments show the diary square, and a null
     * moment clears the image; the view is always made visible, undoing any earlier hiding.
     */
    private void showMomentToImageView(NMoment moment, ImageView view) {
        if (moment != null) {
            if (moment.isPicture() || moment.isVideo()) {
                ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), view);
            } else {
                view.setImageResource(R.drawable.diary_square);
            }
        } else {
            view.setImageBitmap(null);
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bar only for a member who is not adopted, has a known age under 14 and whose
     * permission is neither "can_view_latest" nor "cannot_view"; for example age 5 with a null
     * permission gives true, age 14 gives false.
     */
    private boolean showTimelineMode() {
        if (vm != null && vm.member != null) {
            boolean justInChild = vm != null && vm.member != null && !vm.member.isAdopted() && vm.member.getMAge() != null && vm.member.getMAge() < 14;
            return !(StringUtils.equals(vm.member.getPermissionTo(), "can_view_latest") || StringUtils.equals(vm.member.getPermissionTo(), "cannot_view")) && justInChild;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
        if(vm != null && vm.member != null) {
            IMember member = MemberProvider.getInstance().getMemberById(vm.member.getMId());
            if(member != null)
                vm.member = member;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
        // Refreshes the photo bar only when it is already visible and the event type is 50.
        if(rootTimelineBar.getVisibility() == View.VISIBLE && event.type == 50)
            refreshTimeline();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadChangedEvent event) {
        refreshUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        if(event.member != null && StringHelper.equal(event.member.getMId(), vm.member.getMId())) {
            if(!event.member.isUnsetRelation()) {
                vm.member = event.member;
                refreshRelation();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        if(StringHelper.equal(event.id, vm.member.getMId()))
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadPostEvent event) {
        refreshTimeline();
    }

    @Override
    protected List<MenuViewModel> getMenuList() {

        if (vm != null && vm.member != null) {
            if (vm.member.isAssistant())
                return MenuViewModel.createAssistantMenuList();
            else if (vm.member.isAdopted())
                return MenuViewModel.createAllMenuList(vm.member);
            else
                return MenuViewModel.createChildMenuList();
        }
        return MenuViewModel.createChildMenuList();
    }

    @Override
    protected void clickMenu(MenuViewModel menu) {
        if (menu.menuEnum == MenuEnum.CallPhone) {
            callSystemPhone();
        } else if (menu.menuEnum == MenuEnum.UploadAlbum) {
            THStatisticsUtils.recordEvent(MemberProvider.getInstance().getBabyIdByMemberId(vm.member.getMId()),
                    "upload_add_photos", "from", "chat");
            SimplePhotoLocalGridActivity.launchActivity(this, vm.member.getMId(), "chat");
        } else if (menu.menuEnum == MenuEnum.Diary) {
            THStatisticsUtils.recordEvent(MemberProvider.getInstance().getBabyIdByMemberId(vm.member.getMId()),
                    "upload_add_diary", "from", "chat");
            DiaryActivity.writeDiary(this, MemberProvider.getInstance().getBabyIdByMemberId(vm.member.getMId()), false);
        }
    }
}
