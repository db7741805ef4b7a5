/*
 * Maps each subscriber class to a precomputed description of its event handler methods, so the
 * greenrobot EventBus can learn which methods to call for a registered object without scanning
 * that class by reflection. A static initializer fills one shared HashMap once, through putIndex,
 * with one SimpleSubscriberInfo per class. Each entry lists handler methods named onEvent, the
 * event type each accepts and the thread it runs on. The bus calls getSubscriberInfo with the
 * class of an object being registered and builds that object's subscriptions from the returned
 * entry; a class with no entry yields null, and the library's finder then falls back to reflection
 * for it.
 */
package com.seltanex.soltefen.eventbus;

import com.seltanex.soltefen.models.event.EventAsyncInitFinish;
import com.seltanex.soltefen.models.event.EventDBEvent;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.models.event.MomentDBEvent;
import com.seltanex.soltefen.models.event.OnViewDestroyEvent;
import com.seltanex.soltefen.models.event.SystemShareClickedEvent;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.models.event.VideoFinishActivityEvent;
import com.seltanex.soltefen.uploader.helpers.GetSTSTokenEvent;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent;
import com.seltanex.soltefen.views.FutureLetter.event.FutureLetterClickMoreEvent;
import com.seltanex.soltefen.views.ImageTag.tagDetails.events.TagDetailInsertTagsEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.ImageTag.upload.MediaPerviewEvent;
import com.seltanex.soltefen.views.ImageTag.upload.ScrollPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.SelectNewlyPhotoEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ImageUploadInTagEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ListCollapsEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ListExpandEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.MemberReselectEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.SingleEventEditEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.UploadPostEvent;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.event.BindPhoneEvent;
import com.seltanex.soltefen.views.MyInfo.event.UserInfoUpdatedEvent;
import com.seltanex.soltefen.views.MyInfo.event.UserRatedEvent;
import com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus.VIPM2YAutoFixEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.album.event.MomentDownloadEvent;
import com.seltanex.soltefen.views.album.event.ScrollToLoadEvent;
import com.seltanex.soltefen.views.album.feed.FeedAlbumSocialAdapterRefreshEvent;
import com.seltanex.soltefen.views.album.sync.event.SyncMomentEvent;
import com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent;
import com.seltanex.soltefen.views.baby.circle.facedetection.FaceDetectionResultActivity;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.babybook.event.AlbumSocialRefreshSortTypeEvent;
import com.seltanex.soltefen.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.soltefen.views.babybook.event.BigPhotoLongClickEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeMomentTakenAtGMTEvent;
import com.seltanex.soltefen.views.chat.at.event.SelectUserEvent;
import com.seltanex.soltefen.views.chat.event.AudioMsgEvent;
import com.seltanex.soltefen.views.chat.event.LocationOffEvent;
import com.seltanex.soltefen.views.chat.event.ReplayBiuEvent;
import com.seltanex.soltefen.views.chat.map.event.BiuReceivedEvent;
import com.seltanex.soltefen.views.chat.map.event.GroupMemberSelectEvent;
import com.seltanex.soltefen.views.chat.map.event.MapMemberClickEvent;
import com.seltanex.soltefen.views.diary.events.ClickCmtsEvent;
import com.seltanex.soltefen.views.diary.events.DiarySocialLoadedEvent;
import com.seltanex.soltefen.views.diary.events.DiaryUploadedEvent;
import com.seltanex.soltefen.views.diary.events.ReplyCmtsEvent;
import com.seltanex.soltefen.views.familytree.circle.event.NodeRefreshEvent;
import com.seltanex.soltefen.views.familytree.create.event.FinishAddBabyForRegisterActivityEvent;
import com.seltanex.soltefen.views.familytree.events.ChatMemberResortEvent;
import com.seltanex.soltefen.views.familytree.events.FamilyMemberManageRefreshEvent;
import com.seltanex.soltefen.views.familytree.events.FeedOrTimelineLikeAndCmtRefreshEvent;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberInviteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberListClickEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.soltefen.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.soltefen.views.familytree.followlist.event.NewFollowEvent;
import com.seltanex.soltefen.views.familytree.management.event.FillRequestDescDoneEvent;
import com.seltanex.soltefen.views.familytree.memberlist.event.FillRemarkNameDoneEvent;
import com.seltanex.soltefen.views.groupAlbum.event.EditLoverCloseEvent;
import com.seltanex.soltefen.views.groupAlbum.event.GroupAlbumQuitEvent;
import com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListGetEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyDateJumpDialog;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.home.event.ScrollToTopEvent;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionCustomAdapter;
import com.seltanex.soltefen.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.soltefen.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.soltefen.views.im.event.IMExceptionEvent;
import com.seltanex.soltefen.views.im.event.MsgDeleteEvent;
import com.seltanex.soltefen.views.im.event.MsgReceiptEvent;
import com.seltanex.soltefen.views.im.event.MsgReceivedEvent;
import com.seltanex.soltefen.views.im.event.MsgSendingEvent;
import com.seltanex.soltefen.views.im.event.MsgStatusEvent;
import com.seltanex.soltefen.views.im.event.MyLocationUpdateEvent;
import com.seltanex.soltefen.views.im.event.NotificationPermissionEvent;
import com.seltanex.soltefen.views.im.event.UnreadChangedEvent;
import com.seltanex.soltefen.views.im.market.StrangerListChangeEvent;
import com.seltanex.soltefen.views.letter.time.event.LetterTimeUpdatedEvent;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerBean;
import com.seltanex.soltefen.views.mice2020.events.RefreshTimelineHeaderEvent;
import com.seltanex.soltefen.views.mice2020.events.ShowUploadMenuEvent;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent;
import com.seltanex.soltefen.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.BatchUpdateMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.ChangeTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.soltefen.views.notify.event.NotifyLoadFinishEvent;
import com.seltanex.soltefen.views.pig2019.events.ChatBadgeEvent;
import com.seltanex.soltefen.views.pig2019.events.NotifyNewUploadsEvent;
import com.seltanex.soltefen.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.soltefen.views.pig2019.events.RefreshMainBadgeEvent;
import com.seltanex.soltefen.views.pig2019.events.THServerHintNotifyEvent;
import com.seltanex.soltefen.views.pig2019.events.THUploadHintNotifyEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineAICloseEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineMemberChangeEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.soltefen.views.pig2019.map.event.RefreshMapMomentEvent;
import com.seltanex.soltefen.views.pig2019.map.event.UpdateMapMomentEvent;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.views.shop.calendar.event.FinishCalendarPreviewActivityEvent;
import com.seltanex.soltefen.views.shop.manga.event.PayGoShopMainEvent;
import com.seltanex.soltefen.views.shop.order.manage.event.OrderStateChangedEvent;
import com.seltanex.soltefen.views.shop.photocard.event.FinishPhotoCardPreviewActivityEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadingEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVVideoSwitchCameraEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * The bus consults this index only if it was added to the bus (for example through
 * EventBusBuilder.addIndex) before subscribers register; objects registered earlier are resolved
 * without it.
 */
public class SimpleBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact Class equality, so a subclass of a listed type does not match its parent's
     * entry; the finder reaches the parent's entry only when it walks up the hierarchy.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough here: it is written only inside this static initializer, and
        // the JVM finishes class initialization before any other thread can read the field, so
        // every later lookup sees all entries.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells the finder to keep going to the superclass after this entry, so
        // onEvent handlers declared in a parent class are registered too. Each
        // SubscriberMethodInfo is resolved by method name plus parameter type when the class
        // registers, so renaming an onEvent method or changing its parameter type without changing
        // its line here makes registration of this class fail. MAIN means a post from a worker
        // thread is handed to the UI thread before the handler runs.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.upload.UploadEditActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberReselectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", EditMomentEvent.class, ThreadMode.MAIN),
        }));

        // Among this activity's own methods, only an EditLoverCloseEvent post reaches it through
        // the index; posts of any other event type pass it by.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.groupAlbum.EditLoverActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EditLoverCloseEvent.class, ThreadMode.MAIN),
        }));

        // The index describes the class, not an instance: every registered instance of this
        // fragment receives each StrangerListChangeEvent.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.im.market.list.MarketChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", StrangerListChangeEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers share the name onEvent and differ only by parameter type, so the bus picks
        // the overload from the posted object's class; for example, posting a MemberDeleteEvent
        // invokes onEvent(MemberDeleteEvent) and nothing else here.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.followlist.FollowCollectionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NewFollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
        }));

        // A single main-thread handler; a post of FeedAlbumSocialAdapterRefreshEvent from the UI
        // thread runs it synchronously inside the post call.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.album.feed.FeedAlbumSocialActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FeedAlbumSocialAdapterRefreshEvent.class, ThreadMode.MAIN),
        }));

        // FillRequestDescDoneEvent has only this subscriber in the index.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.management.FindChildrenActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FillRequestDescDoneEvent.class, ThreadMode.MAIN),
        }));

        // BACKGROUND works per post: if MomentDBEvent or EventDBEvent is posted on the main
        // thread, the call is queued to the bus's single background thread; if posted from any
        // other thread, the handler runs right there. These handlers therefore may not touch
        // views, and because queued background deliveries share one thread, a slow handler delays
        // the rest.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.moment.NEventsFactory.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MomentDBEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", EventDBEvent.class, ThreadMode.BACKGROUND),
        }));

        // AVUploadActionEvent is also subscribed by AVUploadActivity and AVAudioFragment, so one
        // post fans out to every registered instance of all three classes, in registration order
        // since each entry carries the default priority 0.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.queue.AVVideoBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AVUploadActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AVVideoSwitchCameraEvent.class, ThreadMode.MAIN),
        }));

        // Seven main-thread handlers combine location updates, map clicks and member changes;
        // BiuReceivedEvent is shared with GroupChatActivity, and MemberUpdateEvent and
        // MemberCacheRefreshEvent reach many other screens in this index as well.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.chat.map.SearchMapActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", BiuReceivedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MyLocationUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CustomLocationUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MapMemberClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupMemberSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberCacheRefreshEvent.class, ThreadMode.MAIN),
        }));

        // SendSelectedTagEvent also reaches SearchImageTagForFamilyTreeActivity and
        // NAlbumBigPhotoActivity, and DelAllMomentInTagEvent also reaches AlbumSocialPresenter,
        // Pig2019TagListFragment and MiceTagFragment, so a change to either event's fields affects
        // all of them.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.tagmanager.TagOperateHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SendSelectedTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DelAllMomentInTagEvent.class, ThreadMode.MAIN),
        }));

        // LoginFinishEvent has three subscribers here (this activity, LoginWithPhoneActivity and
        // LoadingActivity); each instance still registered at post time gets the event.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.auth.guide.GuidingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginFinishEvent.class, ThreadMode.MAIN),
        }));

        // MemberUpdateEvent is handled both here and in FamilyMemberManagementPresenter; the two
        // are separate keys, so each must be registered on its own to receive it.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // PostTimeCapsuleEvent is shared with FutureLetterWriteActivity; both run on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.letter.time.LetterTimeSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PostTimeCapsuleEvent.class, ThreadMode.MAIN),
        }));

        // The subscriber class is written fully qualified while its nested FaceDetectionClickEvent
        // goes through the import; both name the same outer class. The event key is the nested
        // class itself, so only posts of that nested type arrive.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.baby.circle.facedetection.FaceDetectionResultActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FaceDetectionResultActivity.FaceDetectionClickEvent.class, ThreadMode.MAIN),
        }));

        // Two event types from the letter screens, both delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.FutureLetter.views.FutureLetterReadActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SaveTimeCapsuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FutureLetterClickMoreEvent.class, ThreadMode.MAIN),
        }));

        // The handlers mix thread modes: UploadTaskFinishEvent and UpdateMapMomentEvent run on the
        // main thread, while RefreshMapMomentEvent, when posted from the UI thread, runs on the
        // background thread, so state shared by these handlers on one instance can be touched from
        // two threads.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.pig2019.map.SimpleMapFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateMapMomentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshMapMomentEvent.class, ThreadMode.BACKGROUND),
        }));

        // A view holder subscriber: each registered holder instance gets every AudioMsgEvent, and
        // GroupChatActivity receives the same event alongside them.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.chat.rv.MsgAudioVH.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AudioMsgEvent.class, ThreadMode.MAIN),
        }));

        // Same LoginFinishEvent as GuidingActivity and LoadingActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.auth.login.LoginWithPhoneActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginFinishEvent.class, ThreadMode.MAIN),
        }));

        // HomeEnteredEvent is named fully qualified because it is not among the imports; the key
        // is still that class.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.groupAlbum.GroupCreateGuideActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.seltanex.soltefen.views.mice2020.events.HomeEnteredEvent.class, ThreadMode.MAIN),
        }));

        // IMNotifyToRefreshInviteStateEvent goes to several member and chat screens, including
        // this one, FamilyMemberManagementPresenter, ChatActivity, Pig2019ChatFragment and
        // MiceTimelineFragment.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.memberlist.MemberListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberListClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
        }));

        // Eight handlers, all main thread. The order of entries in this array does not set
        // delivery order between different event types; every entry has priority 0 and none is
        // sticky, so a postSticky event sent before registration is not replayed to these handlers
        // when they register.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.management.presenters.FamilyMemberManagementPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberInviteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", NodeRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatMemberResortEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FamilyMemberManageRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
        }));

        // AVUploadActionEvent here and in the two fragments; AVUploadingEvent has only this
        // subscriber.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.queue.AVUploadActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AVUploadActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AVUploadingEvent.class, ThreadMode.MAIN),
        }));

        // One of three SendSelectedTagEvent subscribers, all on the main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SendSelectedTagEvent.class, ThreadMode.MAIN),
        }));

        // PayGoShopMainEvent is shared with MyBookShelfActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.order.manage.ManageOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PayGoShopMainEvent.class, ThreadMode.MAIN),
        }));

        // SystemShareClickedEvent has only this subscriber in the index.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SystemShareClickedEvent.class, ThreadMode.MAIN),
        }));

        // Expand, collapse and single-edit events for the tag list, each on the main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.upload.AddTagHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ListExpandEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ListCollapsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SingleEventEditEvent.class, ThreadMode.MAIN),
        }));

        // Six handlers on the main thread. If this class inherits from another indexed class such
        // as ChatBaseActivity, the true flag makes the finder add that class's handlers as well;
        // the index itself records no such relation.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.im.chat.ChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UnreadChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UploadPostEvent.class, ThreadMode.MAIN),
        }));

        // FinishPhotoCardPreviewActivityEvent reaches only this activity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.photocard.PhotoCardPreviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FinishPhotoCardPreviewActivityEvent.class, ThreadMode.MAIN),
        }));

        // MemberAddEvent is the most widely shared event in this index: eleven classes list it, so
        // a single post reaches every registered instance among them.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.groupAlbum.create.CreateGroupAlbumOldActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
        }));

        // The message lifecycle events (sending, received, receipt, status, delete) are also
        // listed for GroupChatActivity; ExpressionSelectEvent is a nested class of
        // ChatExpressionCustomAdapter and is matched by that nested type.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.im.chat.ChatBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MsgSendingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgReceivedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgReceiptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatExpressionCustomAdapter.ExpressionSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatSelectPhotoEvent.class, ThreadMode.MAIN),
        }));

        // Six main-thread handlers; FutureLetterWriteShowDateEvent is shared with DiaryActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.FutureLetter.presenters.FutureLetterWritePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FutureLetterWriteShowDateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LetterTimeUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserInfoUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BindPhoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberInviteEvent.class, ThreadMode.MAIN),
        }));

        // OnViewDestroyEvent has only this view holder subscriber; each registered holder instance
        // receives it.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichVoiceViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OnViewDestroyEvent.class, ThreadMode.MAIN),
        }));

        // UploadTaskFinishEvent here is also handled by SimpleMapFragment, MiceTimelineFragment,
        // Pig2019TagListFragment and MiceTagFragment, all on the main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TagDetailInsertTagsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CommentCountChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ImageUploadInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BatchUpdateMomentsInTagEvent.class, ThreadMode.MAIN),
        }));

        // Five grid events; FinishPhotoGridEvent is also handled by AddTagActivity,
        // SinglePhotoSelectActivity and MiceTimelineFragment.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SimplePhotoLocalGridSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FinishPhotoGridEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ScrollPhotoGridEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SelectNewlyPhotoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MediaPerviewEvent.class, ThreadMode.MAIN),
        }));

        // UpdateMomentContentEvent is BACKGROUND here but MAIN in MiceTimelineFragment, so thread
        // mode is chosen per subscriber: one post from the UI thread runs the timeline handler
        // inline and queues this one on the background thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MomentDownloadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", SendSelectedTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateMomentContentEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", BigPhotoClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BigPhotoLongClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", VideoFinishActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SyncMomentEvent.class, ThreadMode.MAIN),
        }));

        // RequestProcessEvent is shared with MiceTimelineFragment.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.views.MemberDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RequestProcessEvent.class, ThreadMode.MAIN),
        }));

        // FillRemarkNameDoneEvent has only this subscriber.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.memberlist.FamilyDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FillRemarkNameDoneEvent.class, ThreadMode.MAIN),
        }));

        // The event type is a plain bean class; the bus needs no marker interface, so any posted
        // BBMusicServerBean instance reaches this dialog.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.mice2020.dialog.VideoMusicDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", BBMusicServerBean.class, ThreadMode.MAIN),
        }));

        // FinishCalendarPreviewActivityEvent reaches only this activity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FinishCalendarPreviewActivityEvent.class, ThreadMode.MAIN),
        }));

        // The two-argument SubscriberMethodInfo defaults to ThreadMode.POSTING, so PurchaseEvent
        // runs here on whatever thread called post. Example: a PurchaseEvent posted from a worker
        // thread runs this handler on that worker, while MiceTimelineFragment,
        // Pig2019TagListFragment and MiceTagFragment, which list it as MAIN, get it on the UI
        // thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", VIPM2YAutoFixEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PurchaseEvent.class),
        }));

        // CommentCountChangeEvent is also handled by NTagDetailActivity and AlbumSocialPresenter.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.diary.DiaryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FutureLetterWriteShowDateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ClickCmtsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FeedOrTimelineLikeAndCmtRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ReplyCmtsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DiaryUploadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DiarySocialLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CommentCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // Another MemberAddEvent subscriber on the main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.groupAlbum.create.CreateGroupAlbumActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
        }));

        // EditMomentEvent is shared with UploadEditActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.upload.AddTagActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EditMomentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FinishPhotoGridEvent.class, ThreadMode.MAIN),
        }));

        // Another MemberAddEvent subscriber.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
        }));

        // SyncMomentEvent is shared with NAlbumBigPhotoActivity, both on the main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ScrollToLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SyncMomentEvent.class, ThreadMode.MAIN),
        }));

        // Only FinishPhotoGridEvent is indexed for this activity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.LocalGallery.widget.SinglePhotoSelectActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FinishPhotoGridEvent.class, ThreadMode.MAIN),
        }));

        // Same PostTimeCapsuleEvent as LetterTimeSettingActivity.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.FutureLetter.views.FutureLetterWriteActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PostTimeCapsuleEvent.class, ThreadMode.MAIN),
        }));

        // Third LoginFinishEvent subscriber.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.auth.loading.LoadingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginFinishEvent.class, ThreadMode.MAIN),
        }));

        // GroupAlbumQuitEvent is BACKGROUND while MemberUpdateEvent is MAIN, so this activity's
        // two handlers can run on different threads.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.groupAlbum.detail.GroupAlbumDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GroupAlbumQuitEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // MemberUpdateEvent again, main thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.views.MemberEditActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Nine main-thread handlers covering member cache, unread count, IM errors and
        // notification permission; the nested Pig2019InviteAndRecommendUpdateEvent is shared with
        // MiceTimelineFragment.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.pig2019.chat.Pig2019ChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberCacheRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UnreadChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", IMExceptionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", NotificationPermissionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent.class, ThreadMode.MAIN),
        }));

        // MemberAddEvent reaches this dialog too, for each registered instance.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.mice2020.camera.CameraSwitchWaterMarkDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
        }));

        // FinishAddBabyForRegisterActivityEvent has only this subscriber.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FinishAddBabyForRegisterActivityEvent.class, ThreadMode.MAIN),
        }));

        // The largest entry, with thirty-five handlers and all on the main thread. A post from the
        // UI thread runs the matching handler synchronously inside the post call, so slow work in
        // any of them delays the poster and every later subscriber of that event.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UnreadChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GetTimelineFamilyMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshTimelineHeaderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RequestProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ShowUploadMenuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshMainBadgeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatBadgeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChangeAlbumDescEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AlbumEventsChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateMomentContentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DiaryUploadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FinishPhotoGridEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshAndToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", THServerHintNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserRatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GetSTSTokenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PurchaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TimelineReloadDataFromDBEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TimelineMemberResortEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SwitchTimelineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", NotifyNewUploadsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SwitchCurrentMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ADHomeListGetEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TimelineAICloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ToBabyDateJumpDialog.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ToBabyScrollToEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ScrollToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HomeListJumpToEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshAlbumNavEvent.class, ThreadMode.MAIN),
        }));

        // Also uses the two-argument form, so OrderStateChangedEvent is delivered on the posting
        // thread with no hand-off to the UI thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.order.manage.ManageOrdersFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OrderStateChangedEvent.class),
        }));

        // Third AVUploadActionEvent subscriber.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.upload.queue.AVAudioFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AVUploadActionEvent.class, ThreadMode.MAIN),
        }));

        // Second PayGoShopMainEvent subscriber.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.shop.bookshelf.MyBookShelfActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PayGoShopMainEvent.class, ThreadMode.MAIN),
        }));

        // MomentDBEvent is MAIN here but BACKGROUND in NEventsFactory; a post from a worker thread
        // runs NEventsFactory's handler on that worker and this one on the UI thread.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EventAsyncInitFinish.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GetSTSTokenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AlbumSocialRefreshSortTypeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChangeMomentTakenAtGMTEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DelAllMomentInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MomentDBEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CommentCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // MemberAddEvent again.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.groupAlbum.CreateLoverActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
        }));

        // Thirteen main-thread handlers that overlap ChatBaseActivity on message and expression
        // events and SearchMapActivity on BiuReceivedEvent and member events.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.chat.GroupChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LocationOffEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ReplayBiuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SelectUserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatExpressionCustomAdapter.ExpressionSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberCacheRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AudioMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BiuReceivedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgSendingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgReceivedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgReceiptEvent.class, ThreadMode.MAIN),
        }));

        // Sixteen main-thread handlers; the tag events here (add, change, delete all, delete one
        // day, batch delete, add remote moments) largely overlap MiceTagFragment's.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.ImageTag.taglist.Pig2019TagListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TimelineMemberResortEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SwitchTimelineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TimelineMemberChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ScrollToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AddNewTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AddRemoteMomentsToTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChangeTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DelAllMomentInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PurchaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", THUploadHintNotifyEvent.class, ThreadMode.MAIN),
        }));

        // NotifyLoadFinishEvent has only this subscriber.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.notify.NotifyListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotifyLoadFinishEvent.class, ThreadMode.MAIN),
        }));

        // Fourteen main-thread handlers, closing the index; no class key is repeated anywhere in
        // this initializer, so no entry replaces an earlier one.
        putIndex(new SimpleSubscriberInfo(com.seltanex.soltefen.views.mice2020.tag.MiceTagFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTimelineFamilyMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SwitchCurrentMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AddNewTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChangeTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DelAllMomentInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AddRemoteMomentsToTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MemberCacheRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PurchaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ScrollToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * Stores an entry under the class it describes; called only from the static initializer.
     */
    private static void putIndex(SubscriberInfo info) {
        // Map.put replaces any earlier entry for the same class, so adding a second entry for a
        // class silently drops the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by the bus's method finder when an object is registered, once for its class and again
     * for superclasses while the finder walks up.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A HashMap lookup by the exact Class object; no superclass or interface matching happens
        // here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A hit returns the shared SubscriberInfo, and its method list is resolved against the
        // class by name and parameter type.
        if (info != null) {
            // The same instance is returned on every call for a class.
            return info;
        } else {
            // Returns the same null that get gave; the finder then tries any other indexes and,
            // failing those, reflection for that class.
            return null;
        }
    }
}
