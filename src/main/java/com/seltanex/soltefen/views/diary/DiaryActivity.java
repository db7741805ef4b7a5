/*
 * Shows, writes and edits a rich-text diary entry for one baby, switching between three modes held
 * in mode_type: write (a new or drafted diary), read (an existing event or moment) and edit
 * (entered from read). Callers post a DiaryEnterBean as a sticky EventBus event and then start the
 * activity; getIntentDataInActivityBase takes that bean, loadDataOnCreate picks the mode and loads
 * any missing event or moment, and setDiaryData pushes the result into the RichEditorView. In
 * write mode the content is saved as a local draft on pause and after each media insert, then
 * posted through UploadSettingActivity. In edit mode the editor is compared with the stored
 * moment, and changes go out through a THDiaryUploadTask whose completion sends the new rich text
 * to the server and returns to read mode. DiaryEnterBean works out the moment, event, ids and baby
 * from whichever of its sources the launcher supplied.
 */
package com.seltanex.soltefen.views.diary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.dragToOff.DragToOffHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.EventDBEvent;
import com.seltanex.soltefen.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.soltefen.models.event.OnViewDestroyEvent;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.dba.DiaryDraftDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabybookHomeService;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.beans.THDiaryUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.ImageTag.upload.UploadSettingActivity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithDiary;
import com.seltanex.soltefen.views.diary.events.ClickCmtsEvent;
import com.seltanex.soltefen.views.diary.events.DiaryPostEvent;
import com.seltanex.soltefen.views.diary.events.DiaryScrollEvent;
import com.seltanex.soltefen.views.diary.events.DiarySocialLoadedEvent;
import com.seltanex.soltefen.views.diary.events.DiaryUploadedEvent;
import com.seltanex.soltefen.views.diary.events.ReplyCmtsEvent;
import com.seltanex.soltefen.views.diary.model.BigCircleImage;
import com.seltanex.soltefen.views.familytree.events.FeedOrTimelineLikeAndCmtRefreshEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListGetDataDoneEvent;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.PressImageView;
import com.seltanex.soltefen.widgets.PressTextView;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichImageDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.widgets.audioRecord.BlurAudioRecordActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.BaseThreadInnerClass;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.KeyboardUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The activity is its own cancel controller for the upload dialog (cancelUpload) and its own
 * listener for the diary upload task (onTHUploadTaskStateChangedListener), so both the progress
 * dialog and the task report back here.
 */
public class DiaryActivity extends BaseActivityV2 implements AdapterView.OnItemSelectedListener, UploadDiaryDialog.UploadCancelController, ITHUploadTaskListener, TimecapsuleSendHelper.OnSetPostTimeListener {
	/**
	 * mode_type starts at 0, which equals MODE_WRITE, so every new instance begins in write mode.
	 * loadDataOnCreate switches to MODE_READ for any bean that is not a write bean, and only
	 * editDiary sets MODE_EDIT.
	 */
	public static final int MODE_WRITE = 0;
	private static final int MODE_READ = 1;
	private static final int MODE_EDIT = 2;
	private int mode_type = 0;
	private final boolean isTakePhoto = false;
	/**
	 * onEvent(DiaryUploadedEvent) calls onActivityResult with the literal 100, so this constant
	 * and that literal must stay equal for upload results to reach the same case.
	 */
	private final int RESULT_FROM_UPLOAD_DIALOG = 100;

	/**
	 * Privacy choice for the post. It is replaced from a sticky bean when
	 * PigUploadPermissionActivity returns, or created with the baby's member id in
	 * showUploadDialog when nothing was chosen. rebackToRead, updateTimeCapsule and request 8003
	 * all read it.
	 */
	public PigUploadPermissionActivity.EnterBean mPigEditPrivacy;

	@BindView(R.id.diary_activity_backBtn)
	PressTextView backBtn;
	@BindView(R.id.diary_activity_backBtn_iv)
	ImageView backIv;
	@BindView(R.id.diary_activity_editBtn)
	PressImageView mEditBtn;
	@BindView(R.id.diary_activity_doneBtn)
	TextView mDoneBtn;
	@BindView(R.id.diary_activity_richEV)
	RichEditorView mRichEV;
	@BindView(R.id.diary_activity_root)
	RelativeLayout rootLayout;
	@BindView(R.id.media_layout)
	RelativeLayout mediaLayout;
	@BindView(R.id.diary_activity_moreBtn)
	PressImageView mMoreBtn;
	private DateSelectDialog dlgTakenAt;
	private SimpleDialogTwoBtn dlgDelete;

	@BindView(R.id.diary_activity_avatarIV)
	ImageView babyAvatarIV;

	/**
	 * Created only on the write path, inside the background worker in loadDataOnCreate, and closed
	 * in onDestroy. saveDraft returns before touching it unless the mode is MODE_WRITE.
	 */
	public DiaryDraftDBA mDiaryDraftDBA;
	@BindView(R.id.diary_activity_audioBtn)
	ImageView mAudioBtn;
	@BindView(R.id.diary_activity_photoBtn)
	ImageView mPhotoBtn;
	@BindView(R.id.diary_activity_videoBtn)
	ImageView mVideoBtn;
	PopupMenu popupMenu;
	UploadDiaryDialog uploadDialog;

	/**
	 * The edit upload currently running. postDiary replaces it, cancelUpload deletes it, and
	 * onDestroy detaches this activity as its listener.
	 */
	private THDiaryUploadTask mUploadTask;
	/**
	 * Gets the first chance to handle the back key whenever the activity is not in edit mode.
	 */
	public DragToOffHelper mDTOHelper;
	/**
	 * Updated by the keyboard listener set in listenerBottomHeight. startAudioRecording reads it
	 * to decide whether to wait for the keyboard to close.
	 */
	private boolean isKeyboardShown;
	/**
	 * Privacy string taken from the header entry. isUnmodified sets it when the header privacy
	 * differs from the moment, and showUploadDialog sets it every time. postDiary and
	 * updateTimeCapsule compare it with the moment's privacy.
	 */
	public String mEditPrivacy;
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
	int lastBottomMargin;

	/**
	 * Appends shared text as one text block, then each non-null voice model in list order, but
	 * only for write beans. It is called from setDiaryData after the draft is shown and from
	 * onNewIntent when more content is shared into an open writer.
	 */
	private void appendShareData(DiaryEnterBean bean) {
		if (bean.isWriteDiary()) {
			if (bean.thirdShareText != null && !TextUtils.isEmpty(bean.thirdShareText)) {
				RichTextDataModel richTextDataModel = new RichTextDataModel(bean.thirdShareText);
				mRichEV.appendMediaData(richTextDataModel);
			}
			if (bean.voiceDataModelList != null && !bean.voiceDataModelList.isEmpty()) {
				for (int i = 0; i < bean.voiceDataModelList.size(); i++) {
					RichVoiceDataModel data = bean.voiceDataModelList.get(i);
					if (data != null) {
						mRichEV.appendMediaData(data);
					}
				}
			}
		}
	}

	/**
	 * A new intent in read mode closes this instance and starts a fresh one with the new sticky
	 * bean, so the new diary loads from scratch. In write or edit mode the shared text, voice list
	 * and write flag are copied onto the current bean and appended to the editor. Both paths
	 * expect the caller to have posted a sticky DiaryEnterBean before the intent arrives.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mode_type == MODE_READ) {
			finish();
			// finish only schedules the close, so the sticky bean can still be taken and
			// relaunched afterwards.
			DiaryEnterBean diaryEnterBean = EventBus.getDefault().removeStickyEvent(DiaryEnterBean.class);
			if (diaryEnterBean != null) {
				reLaunch(this, diaryEnterBean);
			}
		} else {
			DiaryEnterBean diaryEnterBean = EventBus.getDefault().removeStickyEvent(DiaryEnterBean.class);
			// With no current bean the new one is adopted, and the field copies below then copy it
			// onto itself.
			if (mEnterBean == null) {
				mEnterBean = diaryEnterBean;
			}
			mEnterBean.thirdShareText = diaryEnterBean.thirdShareText;
			mEnterBean.voiceDataModelList = diaryEnterBean.voiceDataModelList;
			mEnterBean.isWriteDiary = diaryEnterBean.isWriteDiary;
			appendShareData(mEnterBean);
		}
	}

	/**
	 * The bean is removed from the sticky cache so that a later launch does not pick it up again.
	 * Without a bean, a "moment_ids" extra builds a read bean marked as from circle, with that
	 * extra as the moment id.
	 */
	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
		mEnterBean = EventBus.getDefault().removeStickyEvent(DiaryEnterBean.class);
		if (mEnterBean == null) {
			if (getIntent().hasExtra("moment_ids")) {
				mEnterBean = new DiaryEnterBean(true, null, getIntent().getStringExtra("moment_ids"));
			}
		}
	}

	@Override
	protected void initActivityBaseView() {
		hideActionBar();
		EventBus.getDefault().register(this);
		mRichEV.setActivity(this);
		mDTOHelper = new DragToOffHelper(this);
	}

	@Override
	public void finish() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.finish();
		} else {
			runOnUiThread(() -> super.finish());
		}
		THStatisticsUtils.recordEventOnlyToOurServer("timeline_diary_show", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		rootLayout.requestLayout();
	}

	/**
	 * The emitted value only carries the call onto the main thread: setDiaryData and
	 * refreshUIStateByData read mEnterBean. The caller must therefore store the event in the bean
	 * before calling. showMoment below works the same way.
	 */
	private void showEvent(NEvents event) {
		Single.just(event).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NEvents>() {
			@Override
			public void onNext(NEvents events) {
				setDiaryData();
				refreshUIStateByData();
			}
		});
	}

	private void showMoment(NMoment moment) {
		Single.just(moment).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NMoment>() {
			@Override
			public void onNext(NMoment nMoment) {
				setDiaryData();
				refreshUIStateByData();
			}
		});
	}

	/**
	 * Sets edit and more visibility from isAdmin when a moment exists. refreshBottomMenuMode then
	 * applies the mode-based layout, which in read mode sets the same two buttons again.
	 */
	private void refreshUIStateByData() {
		if (mEnterBean.getMoment() != null) {
			mEditBtn.setVisibility(mEnterBean.isAdmin() ? View.VISIBLE : View.GONE);
			mMoreBtn.setVisibility(!mEnterBean.isAdmin() ? View.GONE : View.VISIBLE);
		}
		refreshBottomMenuMode();
	}

	public DiaryEnterBean mEnterBean;

	/**
	 * Runs up to twice. When the bean lacks a moment, the event or moment is fetched, stored with
	 * setEvent, and this method runs again; the bean now resolves a moment, so the second pass
	 * reaches the display path. For example, launchActivityByMomentId gives a bean with only
	 * momentId. The first pass fetches the moment, wraps it in an NEvents and reruns, and the
	 * rerun shows it through showEvent.
	 */
	@Override
	protected void loadDataOnCreate() {
		if (mEnterBean == null) {
			THToast.show(R.string.load_failed);
			finish();
			return;
		}
		// refreshBottomMenuMode, which runs later, sets these views again according to the mode
		// and admin status.
		if (mEnterBean.isFromCircle()) {
			mEditBtn.setVisibility(View.GONE);
			mMoreBtn.setVisibility(View.GONE);
			mediaLayout.setVisibility(View.GONE);
		}
		// Registered before the mode is chosen. The callback reads mode_type each time it fires,
		// so it follows later switches between read and edit.
		listenerBottomHeight();
		if (!mEnterBean.isWriteDiary()) {
			mode_type = MODE_READ;
			if (mEnterBean.isFeed()) {
				mRichEV.setFeedLikeAndCmtId(mEnterBean.getSmartLikeAndCmtId());
			}
			initCmtBar();
			NEvents event = mEnterBean.getEvent();
			// When the bean already holds an event and its moment, the cached content is rendered
			// at once. For moments that exist on the server it can open the comment list with the
			// keyboard up.
			if (event != null && mEnterBean.getMoment() != null) {
				showEvent(event);
				if (!mEnterBean.getMoment().isLocal) {
					if (mEnterBean.isNeedShowKeyboard()) {
						CommentListActivity.launchActivity(this, mEnterBean.getEvent().id, true, true);
					}

				}
			}
			// Offline: with no event there is nothing to show, so the activity closes. With an
			// event the cached content stays on screen, and the server reload and likes/comments
			// load are skipped.
			if (!NetworkUtils.isNetAvailable()) {
				if (event == null) {
					finish();
				}
				THToast.show(R.string.prompt_network_off);
				return;
			}

			// No moment yet: fetch by event id first, else by moment id, else report an empty
			// diary. Each fetch ends by rerunning loadDataOnCreate, so this pass returns here.
			if (mEnterBean.getMoment() == null) {
				if (!TextUtils.isEmpty(mEnterBean.getEventId())) {
					showDataLoadProgressDialog();
					Single.just(mEnterBean.getEventId())
							.map(new Func1<String, NEvents>() {
								@Override
								public NEvents call(String s) {
									return NEventsFactory.getInstance().getEventFromServer(s);
								}
							})
							.subscribeOn(Schedulers.computation())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new BaseRxSubscriber<NEvents>() {
								@Override
								public void onNext(NEvents nEvents) {
									if (nEvents == null) {
										hideProgressDialog();
										errorToLoad();
										return;
									}
									mEnterBean.setEvent(nEvents);
									loadDataOnCreate();
								}
							});
				} else if (!TextUtils.isEmpty(mEnterBean.momentId)) {
					showDataLoadProgressDialog();
					// The fetched moment is wrapped as the only moment of a new NEvents, so
					// getMoment resolves it as moments.get(0) on the rerun.
					NMomentFactory.getInstance().getMomentFromServer(mEnterBean.momentId, new THDataCallback<NMoment>() {
						@Override
						public void dataLoadSuccess(int statusCode, NMoment data) {
							if (data == null) {
								hideProgressDialog();
								errorToLoad();
								return;
							}
							NEvents events = new NEvents();
							events.moments = new ArrayList<>();
							events.moments.add(data);
							mEnterBean.setEvent(events);
							loadDataOnCreate();
						}

						@Override
						public void dataLoadFail(int errorCode, ServerError error) {
							hideProgressDialog();
							errorToLoad();
						}
					});
				} else {
					THToast.show(R.string.prompt_diary_empty);
					finish();
				}
				return;
			}
			// isNeedReloadFromServer defaults to true, and only the family-tree constructor can
			// clear it. In that case the data passed in is used as is: a missing relation is taken
			// from the timeline item's author and only likes and comments are fetched.
			if (!mEnterBean.isNeedReloadFromServer()) {
				if (TextUtils.isEmpty(mEnterBean.getMoment().relation)) {
					mEnterBean.getMoment().relation = mEnterBean.getTimelineDiary().getAuthor();
				}
				loadSocialData(mEnterBean.getSmartLikeAndCmtId());
			} else {
				asyncLoadDiaryDataFromServer();
			}
		} else {
			// The draft lookup runs on a computation worker because it opens the database. If
			// there is no draft for this baby and user, a new rich-text moment is created with the
			// last privacy saved by saveDraft, falling back to "private". showMoment then moves
			// rendering to the main thread.
			Schedulers.computation().createWorker().schedule(() -> {
				mDiaryDraftDBA = new DiaryDraftDBA(getBaseContext());
				NMoment nMoment = mDiaryDraftDBA.getRichTextDiaryDraft(mEnterBean.getBabyId(), UserProvider.getUserId());
				if (nMoment == null) {
					String lastPrivacy = SharedPreferenceProvider.getInstance().getUserSP().getString("DIARY_LAST_PRIVACY", "private");
					nMoment = NMomentFactory.getInstance().createNewRichTextMoment(mEnterBean.getBabyId(), mEnterBean.getBabyRelation(), lastPrivacy);
				}
				mEnterBean.setMoment(nMoment);
				showMoment(nMoment);
			});
		}
		// In write mode this runs before the worker has set a moment, so the media bar starts
		// visible. showMoment refreshes the layout again once the draft is in place.
		refreshBottomMenuMode();
	}

	/**
	 * Runs on a computation worker. With a smart event id (the feed id for feeds, otherwise the
	 * event id) the event is reloaded. An inactive event, or one without moments, is removed from
	 * the local database and the screen closes. Without an event id the moment is looked up by id,
	 * locally first and then on the server; an inactive moment is deleted together with its event.
	 */
	private void asyncLoadDiaryDataFromServer() {
		showDataLoadProgressDialog();
		Schedulers.computation().createWorker().schedule(() -> {
			if (!TextUtils.isEmpty(mEnterBean.getSmartEventId())) {
				NEvents eTmp = NEventsFactory.getInstance().getEventFromServer(mEnterBean.getSmartEventId(), mEnterBean.isFeed());
				if (eTmp == null) {
					THToast.show(R.string.prompt_loading_failed);
				} else {
					if (!eTmp.active) {
						// The local copy is kept only for family-tree feed items. For example,
						// family-tree mode with isFeed true gives false || (true && false), which
						// is false, so nothing is deleted. A plain timeline event gives true ||
						// ..., so it is deleted.
						if (!mEnterBean.isFamilyTreeMode() || (mEnterBean.isFamilyTreeMode() && !mEnterBean.isFeed())) {
							NEventsFactory.getInstance().deleteNEventsInDBById(mEnterBean.getEventId());
						}
						hideUploadingDialog();
						THToast.show(R.string.prompt_deleted_content2);
						finish();
						return;
					} else {
						if (eTmp.moments == null || eTmp.moments.isEmpty()) {
							if (!mEnterBean.isFamilyTreeMode() || (mEnterBean.isFamilyTreeMode() && !mEnterBean.isFeed())) {
								NEventsFactory.getInstance().deleteNEventsInDBById(mEnterBean.getEventId());
							}
							hideUploadingDialog();
							THToast.show(R.string.prompt_deleted_content2);
							finish();
						} else {
							mEnterBean.setEvent(eTmp);
							showEvent(mEnterBean.getEvent());
						}
					}
				}
			} else {
				// With no event id, the moment id is the only key left, so an empty one ends the
				// load.
				if (TextUtils.isEmpty(mEnterBean.getMomentId())) {
					errorToLoad();
					return;
				}
				String eventId = mEnterBean.getSmartEventId();
				boolean isNeedLoadSocialDataLater = TextUtils.isEmpty(eventId);
				// The local database is tried before the server. A moment fetched from the server
				// is written back through updateMomentFromServer(…, false) before it is shown.
				NMoment mTmp = NMomentFactory.getInstance().getMomentById(mEnterBean.getMomentId());
				if (mTmp == null) {
					mTmp = NMomentFactory.getInstance().getMomentFromServer(mEnterBean.getMomentId());
					if (mTmp != null) {
						NMomentFactory.getInstance().updateMomentFromServer(mTmp, false);
					}
				}
				if (mTmp == null) {
					errorToLoad();
					return;
				} else if (mTmp != null && !mTmp.active) {
					NMomentFactory.getInstance().deleteMoment(mTmp.id);
					NEventsFactory.getInstance().deleteNEventsInDBById(mTmp.event_id);
					hideUploadingDialog();
					THToast.show(R.string.prompt_deleted_content2);
					finish();
					return;
				}
				mEnterBean.setMoment(mTmp);
				showMoment(mEnterBean.getMoment());
				if (isNeedLoadSocialDataLater) {
					loadSocialData(mEnterBean.getSmartLikeAndCmtId());
				}
			}
			// Reached by every path that did not return early, including the one where the event
			// fetch failed and only a toast was shown.
			loadSocialData(mEnterBean.getSmartLikeAndCmtId());
			hideProgressDialog();
		});
	}

	/**
	 * In write and edit modes the media bar is moved up by the keyboard height so it sits on top
	 * of the keyboard; a height of 800 moves it up 800 pixels. In read mode, opening the keyboard
	 * scrolls the editor to its end instead.
	 */
	private void listenerBottomHeight() {
		KeyboardUtil.setKeyboardListerToView(this, rootLayout, (show, keyboardHeight) -> {
			isKeyboardShown = show;
			if (mode_type != MODE_READ) {
				mediaLayout.setTranslationY(-keyboardHeight);
			} else {
				if (show) {
					mRichEV.scrollToBottom();
				}
			}
		});
	}

	/**
	 * Safe to call from worker threads because the finish override posts itself to the UI thread.
	 */
	private void errorToLoad() {
		THToast.show(R.string.load_failed);
		finish();
	}

	/**
	 * Read mode shows only the back icon and, for admins, the edit and more buttons. Write and
	 * edit modes show the text back button and the done button, plus the media bar unless the
	 * moment is plain text. The done label is Post when the event id is empty or UUID-shaped, and
	 * Save for any other id.
	 */
	private void refreshBottomMenuMode() {
		if (mode_type == MODE_READ) {
			mEditBtn.setVisibility(mEnterBean.isAdmin() ? View.VISIBLE : View.GONE);
			mMoreBtn.setVisibility(mEnterBean.isAdmin() ? View.VISIBLE : View.GONE);
			mediaLayout.setVisibility(View.GONE);
			mDoneBtn.setVisibility(View.GONE);
			backIv.setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.GONE);
		} else {
			mEditBtn.setVisibility(View.GONE);
			mMoreBtn.setVisibility(View.GONE);
			if (mEnterBean.getMoment() != null && mEnterBean.getMoment().isText()) {
				mediaLayout.setVisibility(View.GONE);
			} else {
				mediaLayout.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(mEnterBean.getEventId()) || StringHelper.isUUID(mEnterBean.getEventId())) {
				mDoneBtn.setText(R.string.post);
			} else {
				mDoneBtn.setText(R.string.save);
			}
			mDoneBtn.setEnabled(true);
			mDoneBtn.setVisibility(View.VISIBLE);
			backIv.setVisibility(View.GONE);
			backBtn.setVisibility(View.VISIBLE);
		}
		// Each call adds one more scroll listener that hides the soft keyboard as soon as the user
		// starts dragging the list.
		mRichEV.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					hideSoftInput();
				}
			}
		});
	}

	/**
	 * Text moments get block data first: without fields, their content becomes a single text
	 * block; with fields, initRichText is called. The editor then receives the moment's event id,
	 * privacy, custom members and relation. The hint is set only outside read mode and uses the
	 * raw babyId field, which writeDiary sets, to look up the member's display name.
	 */
	private void setDiaryData() {
		if (mEnterBean.getMoment().isText()) {
			if (mEnterBean.getMoment().fields == null) {
				mEnterBean.getMoment().fields = new CapsuleServerModel();
				mEnterBean.getMoment().fields.moments = new ArrayList<>();
				RichTextDataModel model = new RichTextDataModel(mEnterBean.getMoment().content);
				mEnterBean.getMoment().fields.moments.add(model);
			} else {
				mEnterBean.getMoment().initRichText();
			}
		}
		mRichEV.eventId = mEnterBean.getMoment().event_id;
		mRichEV.defaultPrivacy = mEnterBean.getMoment().getPrivacy();
		mRichEV.customPrivacyMembers = mEnterBean.getMoment().visible_for_ids;
		mRichEV.relation = mEnterBean.getMoment().relation;
		if (mode_type != MODE_READ) {
			RichEditorView.editHint = LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.babybookDiaryGuideTips2, MemberProvider.getInstance().getMemberByBabyId(mEnterBean.babyId).getMDisplayName()));
		}
		mRichEV.setBabyId(mEnterBean.getBabyId());
		// Fields are parsed from fields_str only when the parsed form is missing and a serialized
		// string exists.
		if (mEnterBean.getMoment().fields == null && !TextUtils.isEmpty(mEnterBean.getMoment().fields_str)) {
			mEnterBean.getMoment().initRichText();
		}
		List<RichMetaDataModel> data = mEnterBean.getMoment().fields != null ? mEnterBean.getMoment().fields.moments : null;
		// The third argument makes the editor editable in every mode except read. The age label
		// comes from the timeline item when there is one, and is null otherwise.
		mRichEV.setData(1,
				true,
				mode_type != MODE_READ,
				mEnterBean.getMoment().taken_at_gmt,
				mEnterBean.timelineBean != null ? mEnterBean.timelineBean.getBirthdayAgeStr() : null,
				data, mEnterBean.getEvent());

		if (mode_type == MODE_READ && !mEnterBean.getMoment().isLocal && mEnterBean.getEvent() != null) {
			if (mEnterBean.isNeedShowKeyboard) {
			}
		}
		// Shared text and voice clips are appended after the draft or new content, and only for
		// write beans.
		appendShareData(mEnterBean);
	}

	/**
	 * Rebuilds the header entry at position 0 with the chosen date and the moment's relation.
	 */
	private void refreshHeaderDate(long taken_at_gmt, String relation) {
		RichHeaderDataModel headerDataModel = new RichHeaderDataModel(taken_at_gmt, relation);
		mRichEV.refreshHeaderView(headerDataModel, 0);
	}

	/**
	 * In edit mode the editor is first compared with the stored moment. Unchanged content returns
	 * to read mode at once. Changed content shows a confirmation whose confirm button calls
	 * rebackToRead, which renders the stored fields again and so drops the edits. Outside edit
	 * mode the drag helper may consume the key before the default handling runs.
	 */
	@Override
	public void onBackPressed() {
		if (mode_type == MODE_EDIT) {
			saveDiaryChange(new DiaryUpdateModifyListener() {
				@Override
				public void onDiaryUpdated(boolean hasChanged) {
					if (!hasChanged) {
						rebackToRead();
					} else {
						SimpleDialogTwoBtn confirmDialog = new SimpleDialogTwoBtn(DiaryActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rebackToRead();
							}
						});
						confirmDialog.setConfirmContent(getString(R.string.discard));
						confirmDialog.setCancelContent(getString(R.string.cancel));
						confirmDialog.setTitle(getString(R.string.note));
						confirmDialog.setDefMsgContent(getString(R.string.dlg_warn_edit_diary));
						confirmDialog.show();
					}
				}
			});
		} else if (mDTOHelper != null && mDTOHelper.handleBackPressed()) {
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Saves the draft on every pause, but saveDraft does nothing outside write mode, so read and
	 * edit sessions store nothing here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().post(new OnViewDestroyEvent());
		saveDraft(null);
	}

	/**
	 * The keyboard is hidden before any action, so dialogs and other screens open without it.
	 */
	@OnClick({R.id.diary_activity_backBtn, R.id.diary_activity_backBtn_iv, R.id.diary_activity_doneBtn, R.id.diary_activity_audioBtn, R.id.diary_activity_photoBtn, R.id.diary_activity_videoBtn, R.id.diary_activity_moreBtn, R.id.diary_activity_editBtn})
	void onClick(View v) {
		hideSoftInput();
		switch (v.getId()) {
			case R.id.diary_activity_backBtn_iv:
			case R.id.diary_activity_backBtn:
				onBackPressed();
				break;
			case R.id.diary_activity_moreBtn:
				showMoreDialogNew();
				break;
			case R.id.diary_activity_editBtn:
				editDiary();
				break;
			case R.id.diary_activity_doneBtn:
			    // Posting requires a network connection in every mode, including edits that only
			    // change privacy.
			    if(!NetworkUtils.isNetAvailable()){
                    THToast.show(R.string.diary_no_network);
				    return;
                }
				// With the wifi-only upload setting on, internet reachable and no wifi, the user
				// is asked first and confirming posts anyway. For example, wifi-only on and on
				// mobile data shows the dialog; on wifi it posts directly.
				if(Global.getUploadWifi() && NetworkUtils.isNetAccessInternet() && !NetworkUtils.isWifiAvailable()){
					SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							postDiary();
						}
					});
					dlg.setTitle(Global.getString(R.string.note));
					dlg.setDefMsgContent(Global.getString(R.string.diary_can_not_upload_with_network));
					dlg.show();
				}else{
					postDiary();
				}

				break;
			case R.id.diary_activity_audioBtn:
				// The recorder opens only after RECORD_AUDIO is granted; a refusal shows a toast
				// and nothing else.
				requestPermission(new DataCallback<Boolean>() {
					@Override
					public void dataLoadSuccess(Boolean data, Object... objects) {
						startAudioRecording();
					}

					@Override
					public void dataLoadFail(Object... objects) {
						THToast.show(R.string.no_permission_record_content);
					}
				}, Manifest.permission.RECORD_AUDIO);

				break;
			case R.id.diary_activity_photoBtn:
				SinglePhotoSelectActivity.launchActivity(this, true, MimeType.ofImage(), "diary_photo");
				break;
			case R.id.diary_activity_videoBtn:
				SinglePhotoSelectActivity.launchActivity(this, true, MimeType.ofVideo(), "diary_video");
				break;
		}
	}

	/**
	 * The popup is built once and reused. Reflection reads the private mPopup field of the
	 * androidx PopupMenu to force item icons on; if the field is missing or not accessible, the
	 * menu still shows, only without icons. Only the delete item is handled, and the listener
	 * returns false for every item.
	 */
	private void showMoreDialogNew() {
		if (popupMenu == null) {
			popupMenu = new PopupMenu(this, mMoreBtn);
			popupMenu.getMenuInflater().inflate(R.menu.menu_diary_header, popupMenu.getMenu());
			try {
				// force the popup menu to show item icons
				Field field = popupMenu.getClass().getDeclaredField("mPopup");
				field.setAccessible(true);
				MenuPopupHelper menuPopupHelper = (MenuPopupHelper) field.get(popupMenu);
				menuPopupHelper.setForceShowIcon(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			popupMenu.setOnMenuItemClickListener(item -> {
				switch (item.getItemId()) {
					case R.id.tv_delete:
						deleteDiary();
						break;
				}
				return false;
			});
		}
		popupMenu.show();
	}

	/**
	 * The gallery option opens the single photo picker for the bean's baby, and the camera option
	 * starts video recording, not photo capture.
	 */
	private void showImageChooseDialog() {
		final List<Integer> textResList = Arrays.asList(R.string.selectFromGallery, R.string.selectedFromCamera);
		CommonSheetDialog.showDialog(this, textResList, new CommonSheetDialog.OnItemSelectListener() {
			@Override
			public void onItemSelected(com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuItem menuItem) {
				int index = menuItem.resId;
				if (index == R.string.selectFromGallery) {
					SinglePhotoSelectActivity.launchActivity(DiaryActivity.this, mEnterBean.getBabyId(), false);
				} else if (index == R.string.selectedFromCamera) {
					startVideoRecording();
				}
			}
		});
	}

	/**
	 * Needs a network connection. Moments that exist only locally are not deleted here; the user
	 * is pointed to the upload list instead. A server delete removes the local event and closes
	 * the screen; a failure hides the progress dialog and stays open.
	 */
	private void deleteDiary() {
		if (!NetworkUtils.isNetAvailable()) {
			THToast.show(R.string.offline_edit_tip);
			return;
		}
		dlgDelete = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnterBean.getMoment().isLocal) {
					THToast.show(R.string.delete_to_uploadList);
				} else {
					showWaitingUncancelDialog();
					NMomentFactory.getInstance().deleteMomentOnServer(mEnterBean.getMoment().id, new THDataCallback<ResponseBody>() {
						@Override
						public void dataLoadSuccess(int statusCode, ResponseBody data) {
							NEventsFactory.getInstance().deleteNEventsInDBById(mEnterBean.getMoment().getEventId());
							THToast.show(R.string.prompt_deleted_content2);
							finish();
						}

						@Override
						public void dataLoadFail(int errorCode, ServerError error) {
							hideProgressDialog();
							THToast.show(R.string.prompt_deleted_fail);
						}
					});
				}
			}
		});
		dlgDelete.setTitle(Global.getString(R.string.delete));
		dlgDelete.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_diary));
		dlgDelete.show();
	}

	/**
	 * The mode and buttons switch first, then the block list is built on a computation thread.
	 * fields_str is regenerated from fields if it is missing, and the editor list is parsed from
	 * that string rather than taken from fields.moments. A moment or fields that are null give an
	 * empty editor.
	 */
	private void editDiary() {
		mode_type = MODE_EDIT;
		refreshBottomMenuMode();
		Single.just(mEnterBean.getMoment())
				.map(new Func1<NMoment, List<RichMetaDataModel>>() {
					@Override
					public List<RichMetaDataModel> call(NMoment nMoment) {
						List<RichMetaDataModel> list = new ArrayList();
						if (nMoment == null || nMoment.fields == null) {
							return list;
						}
						if (TextUtils.isEmpty(nMoment.fields_str)) {
							nMoment.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(nMoment.fields);
						}
						CapsuleServerModel boneModel = TimeCapsuleFactory.parseStringToCapsuleServerModel(nMoment.fields_str);
						return boneModel.moments;
					}
				}).subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<List<RichMetaDataModel>>() {
					@Override
					public void onNext(List<RichMetaDataModel> data) {
						mRichEV.eventId = mEnterBean.getEventId();
						mRichEV.defaultPrivacy = mEnterBean.getMoment().getPrivacy();
						mRichEV.customPrivacyMembers = mEnterBean.getMoment().visible_for_ids;
						mRichEV.relation = mEnterBean.getMoment().relation;
						RichEditorView.editHint = ResourceUtils.getString(R.string.babybookDiaryGuideTips);
						mRichEV.setData(1, mEnterBean.getMoment().taken_at_gmt, data);
					}
				});
	}

	/**
	 * Saves nothing: it decides off the main thread whether the editor differs from the stored
	 * moment and reports hasChanged as the negation of isUnmodified. An exception during the
	 * comparison is reported as unchanged.
	 */
	private void saveDiaryChange(DiaryUpdateModifyListener listener) {
		Single.just(mRichEV.getData())
				.map(new Func1<List<RichMetaDataModel>, Boolean>() {
					@Override
					public Boolean call(List<RichMetaDataModel> richMetaDataModels) {
						return isUnmodified(richMetaDataModels);
					}
				}).subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<Boolean>() {
					@Override
					public void onError(Throwable t) {
						super.onError(t);
						if (listener != null) {
							listener.onDiaryUpdated(false);
						}
					}

					@Override
					public void onNext(Boolean unModified) {
						if (listener != null) {
							listener.onDiaryUpdated(!unModified);
						}
					}
				});
	}

	/**
	 * Returns false as soon as any difference is found. The header date is checked first, then the
	 * header privacy, which also records the new value in mEditPrivacy, then the block lists. The
	 * lists count as equal when they are the same reference or both null, and differ when only one
	 * is null or the sizes differ. Otherwise blocks are compared pairwise by type and content. For
	 * example, old [text "a", image p1] against new [text "a", image p1] returns true, while new
	 * text "ab" returns false.
	 */
	private boolean isUnmodified(List<RichMetaDataModel> newModels) {
		List<RichMetaDataModel> oldModels = mEnterBean.getMoment().fields != null ? mEnterBean.getMoment().fields.moments : null;
		List<RichMetaDataModel> headers = mRichEV.getHeaderData();
		if (headers != null && headers.size() > 0) {
			// A date picked in edit mode lives only in the header (see onDateSet), so it is
			// detected here by comparing with the moment's own date.
			if (headers.get(0).getTaken_at_gmt() != mEnterBean.getMoment().taken_at_gmt) {
				return false;
			}
			if (!headers.get(0).getPrivacy().equalsIgnoreCase(mEnterBean.getMoment().getPrivacy())) {
				mEditPrivacy = headers.get(0).getPrivacy();
				return false;
			}
		}
		if (oldModels == newModels) {
			return true;
		} else if (oldModels == null && newModels != null) {
			return false;
		} else if (newModels == null && oldModels != null) {
			return false;
		}
		if (oldModels != null && newModels != null) {
			if (oldModels.size() != newModels.size()) {
				return false;
			}
			for (int i = 0; i < newModels.size(); i++) {
				RichMetaDataModel oldModel = oldModels.get(i);
				RichMetaDataModel newModel = newModels.get(i);
				if (oldModel instanceof RichTextDataModel) {
					if (!(newModel instanceof RichTextDataModel)) {
						return false;
					}
					// Text blocks compare only their content strings; a text block replaced by a
					// block of another type counts as a change.
					if (!((RichTextDataModel) oldModel).content.equals(((RichTextDataModel) newModel).content)) {
						return false;
					}
				} else if (oldModel instanceof RichMetaDataModel) {
					if (newModel instanceof RichMetaDataModel) {
						// Changed when the new picture is null and the old one is not, or when the
						// new one is set and not equal; two nulls count as unchanged.
						if ((newModel.getPicture() == null && oldModel.getPicture() != null) || (newModel.getPicture() != null && !newModel.getPicture().equals(oldModel.getPicture()))) {
							return false;
						}
						if ((newModel.getAudioPath() == null && oldModel.getAudioPath() != null) || (newModel.getAudioPath() != null && !newModel.getAudioPath().equals(oldModel.getAudioPath()))) {
							return false;
						}
						// Written as a passing empty branch: unchanged when (the new video is set
						// or the old one is null) and (the new one is null or equal). For example,
						// both null passes, while old "a" with new null fails the first part and
						// returns false.
						if ((newModel.getVideoPath() != null || oldModel.getVideoPath() == null) && (newModel.getVideoPath() == null || newModel.getVideoPath().equals(oldModel.getVideoPath()))) {
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else if (oldModel instanceof RichHeaderDataModel) {
					// Header blocks must match both in type and in taken_at_gmt.
					if (newModel instanceof RichHeaderDataModel && ((RichHeaderDataModel) newModel).taken_at_gmt == ((RichHeaderDataModel) oldModel).taken_at_gmt) {
					} else {
						return false;
					}
				} else if (oldModel instanceof RichFooterDataModel) {
					if (!(newModel instanceof RichFooterDataModel)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns to read mode and renders the stored fields of the moment, not the editor contents.
	 * Custom privacy members come from mPigEditPrivacy when it exists. Likes and comments are then
	 * reloaded for the smart id.
	 */
	public void rebackToRead() {
		mode_type = MODE_READ;
		refreshBottomMenuMode();
		mRichEV.eventId = mEnterBean.getEventId();
		mRichEV.defaultPrivacy = mEnterBean.getMoment().getPrivacy();
		mRichEV.customPrivacyMembers = mPigEditPrivacy != null ? mPigEditPrivacy.customSelectedMembersId : null;
		mRichEV.relation = mEnterBean.getMoment().relation;
		mRichEV.setData(1,
				!mEnterBean.isFeed(),
				mode_type != MODE_READ,
				mEnterBean.getMoment().taken_at_gmt,
				mEnterBean.timelineBean != null ? mEnterBean.timelineBean.getBirthdayAgeStr() : null,
				mEnterBean.getMoment().fields != null ? mEnterBean.getMoment().fields.moments : null);
		loadSocialData(mEnterBean.getSmartLikeAndCmtId());
	}

	/**
	 * When the keyboard is open it is hidden first, and the recorder opens 300 ms later so that it
	 * starts after the keyboard has closed.
	 */
	private void startAudioRecording() {
		if (isKeyboardShown) {
			hideSoftInput();
			ThreadHelper.postUIThreadDelayed(new DelayedToAudioRecord(this), 300);
		} else {
			BlurAudioRecordActivity.launchActivity(DiaryActivity.this);
		}
	}

	/**
	 * Holds the activity through BaseThreadInnerClass and returns without launching when
	 * getReference gives null, so a delayed run after the activity is gone does nothing.
	 */
	private static class DelayedToAudioRecord extends BaseThreadInnerClass<DiaryActivity> {
		public DelayedToAudioRecord(DiaryActivity converterReference) {
			super(converterReference);
		}

		@Override
		public void run() {
			if (getReference() == null) {
				return;
			}
			getReference().hideSoftInput();
			BlurAudioRecordActivity.launchActivity(getReference());
		}
	}

	/**
	 * The result comes back under REQUEST_TAKE_VIDEO_FROM_CAMERA, where the "output" extra holds
	 * the recorded file.
	 */
	private void startVideoRecording() {
		Intent intent = new Intent(DiaryActivity.this, VideoRecordAcitivity.class);
		startActivityForResult(intent, Global.REQUEST_TAKE_VIDEO_FROM_CAMERA);
	}

	/**
	 * Works only in write mode and runs on an io thread. The header privacy is copied into the
	 * moment and stored as DIARY_LAST_PRIVACY, which becomes the default for the next new diary.
	 * Text blocks without a valid word are dropped. The diary counts as having content when the
	 * remaining text is non-empty or any non-text block remains. Before posting, empty content
	 * deletes the draft and reports false; otherwise the blocks are serialized and the draft is
	 * written.
	 */
	public void saveDraft(SaveDiaryListener listener) {
		if (mode_type != MODE_WRITE) {
			return;
		}
		Single.just(listener)
				.map(new Func1<SaveDiaryListener, Boolean>() {
					@Override
					public Boolean call(SaveDiaryListener listener) {
						// Assumes that a non-null header list has at least one entry, since get(0)
						// is read before any size check.
						if (mRichEV.getHeaderData() != null && mRichEV.getHeaderData().get(0) != null) {
							mEnterBean.getMoment().setPrivacy((mRichEV.getHeaderData().get(0)).getPrivacy());
						}
						if (!TextUtils.isEmpty(mEnterBean.getMoment().getPrivacy())) {
							SharedPreferenceProvider.getInstance().putUserSPString("DIARY_LAST_PRIVACY", mEnterBean.getMoment().getPrivacy());
						}

						List<RichMetaDataModel> richMetaDataModelList = mRichEV.getData();
						List<RichMetaDataModel> list = new ArrayList<>();
						for (int i = 0; i < richMetaDataModelList.size(); i++) {
							if ("text".equals(richMetaDataModelList.get(i).type)) {
								// For example, [text "", image] keeps only the image; content is
								// then empty, but the image still makes isContent true.
								if (StringUtils.hasValidWord(richMetaDataModelList.get(i).content)) {
									list.add(richMetaDataModelList.get(i));
								}
							} else {
								list.add(richMetaDataModelList.get(i));
							}
						}
						mEnterBean.getMoment().content = mEnterBean.getMoment().getRichTextContent(list);
						boolean isContent = !TextUtils.isEmpty(mEnterBean.getMoment().content);
						if (!isContent) {
							for (RichMetaDataModel data : list) {
								if (!data.isText()) {
									isContent = true;
									break;
								}
							}
						}
						// Once the diary has been sent, later pauses and media inserts neither
						// overwrite nor delete the draft, yet still report true.
						if (!mSendedDiary) {
							if (!isContent) {
								mDiaryDraftDBA.deleteDiaryDarftInDB(mEnterBean.getMoment().getBabyId(), mEnterBean.getMoment().user_id);
								return false;
							}
							CapsuleServerModel model = new CapsuleServerModel(list);
							String captStr = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(model);
							mEnterBean.getMoment().fields_str = captStr;
							mEnterBean.getMoment().fields_version = model.version;
							mEnterBean.getMoment().fields = model;

							mDiaryDraftDBA.addOrUpdateDiaryDraftToDB(mEnterBean.getMoment());
						}

						return true;
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<Boolean>() {
					@Override
					public void onNext(Boolean saved) {
						if (listener != null) {
							listener.onDiaryDraftSaved(saved);
						}
					}
				});
	}

	/**
	 * Edit mode: when the content is unchanged but mEditPrivacy differs from the moment's privacy,
	 * only the privacy is sent to the server before returning to read mode. Changed content
	 * disables the done button, shows the progress dialog and queues a new THDiaryUploadTask for
	 * the editor blocks; its completion reaches onTHUploadTaskStateChangedListener and then
	 * updateTimeCapsule. Write mode saves the draft and opens the upload settings only when there
	 * was content.
	 */
	private void postDiary() {
		if (mode_type == MODE_EDIT) {
			saveDiaryChange(new DiaryUpdateModifyListener() {
				@Override
				public void onDiaryUpdated(boolean hasChanged) {
					if (!hasChanged) {
						if (mEditPrivacy != null && !mEditPrivacy.equals(mEnterBean.getMoment().getPrivacy())) {
							mEnterBean.getMoment().setPrivacy(mEditPrivacy);
							NMomentFactory.getInstance().updateMomentPrivateToServer(mEnterBean.getMoment().id, mEnterBean.getMoment().getPrivacy(), (mEnterBean.getMoment()).visible_for_ids_str, new THDataCallback<NMoment>() {
										@Override
										public void dataLoadSuccess(int statusCode, NMoment data) {
											ThreadHelper.runOnPrimeThread(new Runnable() {
												@Override
												public void run() {
													NMomentFactory.getInstance().updateMomentFromServer(data);
												}
											});

										}

										@Override
										public void dataLoadFail(int errorCode, ServerError error) {

										}
									}
							);
						}

						rebackToRead();
					} else {
						mDoneBtn.setEnabled(false);
						showResetDiaryDialog();
						// Any previous task is set to state 400 before a new one replaces it as
						// mUploadTask.
						if (mUploadTask != null) {
							mUploadTask.setState(400);
						}
						List<RichMetaDataModel> datas = mRichEV.getData();
						mUploadTask = new THDiaryUploadTask(datas);
						mUploadTask.addUploadTaskListener(DiaryActivity.this);
						THUploadTaskManager.getInstance().addDiaryTask(mUploadTask);
					}
				}
			});
		} else {
			saveDraft(new SaveDiaryListener() {
				@Override
				public void onDiaryDraftSaved(boolean saved) {
					if (!saved) {
						THToast.show(R.string.prompt_content_empty);
					} else {
						// Set before the upload screen opens, so pauses from now on leave the
						// saved draft unchanged; a cancelled upload clears it again.
						mSendedDiary = true;
						showUploadDialog(false);
					}
				}
			});
		}
	}

	/**
	 * True from the moment a write-mode diary is handed to the upload screen. It is cleared when
	 * that screen is cancelled and on 600–699 upload errors, and saveDraft stops writing or
	 * deleting the draft while it is set.
	 */
	public boolean mSendedDiary;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			// An OK result in edit mode returns to read mode and refreshes the home list for the
			// moment's baby, or for the current baby when there is no moment. An OK result in
			// write mode records the new event id, switches to read, asks the home list to jump,
			// returns RESULT_OK and closes. A cancel makes drafts saveable again.
			case RESULT_FROM_UPLOAD_DIALOG:
				if (resultCode == RESULT_OK) {
					if (mode_type == MODE_EDIT) {
						rebackToRead();
						EventBus.getDefault().post(new HomeListGetDataDoneEvent(mEnterBean.getMoment() != null ? mEnterBean.getMoment().getBabyId() : BabyProvider.getInstance().getCurrentBabyId()));
					} else {
						if (intent != null) {
							String eventId = intent.getStringExtra("event_id");
							if (mEnterBean == null) {
								mEnterBean = new DiaryEnterBean(false, false);
							}
							mEnterBean.eventId = eventId;
						}
						initCmtBar();
						rebackToRead();
						mRichEV.scrollToTop();
						EventBus.getDefault().post(new HomeListJumpToEvent(true));
						setResult(RESULT_OK);
						finish();
					}
				} else if (resultCode == RESULT_CANCELED) {
					mSendedDiary = false;
				}
				break;
			case Global.REQUEST_TAKE_PHOTO_FROM_CAMERA:
				//拍照
				String picPath = GetContentHelper.getLastTempPic();
				// Without a captured picture the method returns here, and the default handling at
				// the end of the switch is not reached.
				if (TextUtils.isEmpty(picPath)) {
					return;
				}
				chooseImage(picPath);
				break;
			case Global.REQUEST_TAKE_VIDEO_FROM_CAMERA:
				//拍视频
				if (intent != null) {
					String video = intent.getStringExtra("output");
					if (!TextUtils.isEmpty(video)) {
						Uri videoUri = GetContentHelper.getVideoContentUri(DiaryActivity.this, video);
						if (videoUri != null) {
							chooseVideo(videoUri);
						} else {
							THToast.show(R.string.record_failed);
						}
					}
				}
				break;
			case PigUploadPermissionActivity.REQUEST_COED: {
				if (resultCode == RESULT_OK) {
					try {
						// The chosen privacy arrives as a sticky bean and is applied to the editor
						// defaults and to the header entry, and then the list is redrawn. Any
						// exception is caught, which leaves the earlier privacy in place.
						mPigEditPrivacy = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
						mRichEV.defaultPrivacy = mPigEditPrivacy.getPrivacy();
						mRichEV.customPrivacyMembers = mPigEditPrivacy.customSelectedMembersId;
						((RichMetaDataModel) mRichEV.getHeaderData().get(0)).setPrivacy(mPigEditPrivacy);
						mRichEV.recyclerView.getAdapter().notifyDataSetChanged();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 9100:
				//从选择框
				if (resultCode == RESULT_OK && intent != null) {
					String select = intent.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
					if (!TextUtils.isEmpty(select)) {
						String type = intent.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE");
						// Video picks prefer a content Uri. When none can be built, the raw path
						// is used with the width, height and duration extras, and the duration is
						// divided by 1000: 15300 becomes 15.
						if ("video".equals(type)) {
							Uri uri = GetContentHelper.getVideoContentUri(this, select);
							if (uri != null) {
								chooseVideo(uri);
							} else {
								chooseVideo(select, intent.getIntExtra("width", 0), intent.getIntExtra("height", 0), intent.getLongExtra("duration", 0) / 1000);
							}
						} else {
							chooseImage(select);
						}
					}
				}
				break;
			case SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST: {
				// Expects a non-null intent and a non-null type extra whenever the result is OK.
				if (resultCode == RESULT_OK) {
					String select = intent.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
					String type = intent.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE");
					if (type.equals("video")) {
						// A "uri" extra, when present, takes precedence over the selected path for
						// videos.
						String uriStr = intent.getStringExtra("uri");
						if (TextUtils.isEmpty(uriStr)) {
							if (!TextUtils.isEmpty(select)) {
								chooseVideo(select, intent.getIntExtra("width", 0), intent.getIntExtra("height", 0), (intent.getLongExtra("duration", 0)) / 1000);
							}
						} else {
							Uri uri = Uri.parse(uriStr);
							chooseVideo(uri);
						}
					} else if (!TextUtils.isEmpty(select)) {
						chooseImage(select);
					}
				}
				break;
			}
			case BlurAudioRecordActivity.BLUR_AUDIO_RECORD: {
				if (resultCode == RESULT_OK && intent != null) {
					String audioPath = intent.getStringExtra("path");
					long duration = intent.getLongExtra("duration", 0);
					// The draft is saved right after the clip is inserted, so a recording survives
					// even if the activity is closed before the next pause.
					insertAudio(audioPath, duration);
					saveDraft(null);
				}
				break;
			}
			case 8003: {
				// Applies the current mPigEditPrivacy to the editor and header whatever the result
				// code is, so mPigEditPrivacy must already be set when this request returns.
				mRichEV.defaultPrivacy = mPigEditPrivacy.getPrivacy();
				mRichEV.customPrivacyMembers = mPigEditPrivacy.customSelectedMembersId;
				((RichMetaDataModel) mRichEV.getHeaderData().get(0)).setPrivacy(mPigEditPrivacy);
				mRichEV.recyclerView.getAdapter().notifyDataSetChanged();
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, intent);
				break;
		}
	}

	/**
	 * A missing file is ignored. A duration of zero or less is measured with a MediaPlayer, which
	 * is released in finally even when prepare throws. The stored value is the duration divided by
	 * 1000: 4500 becomes 4. If measuring fails, the passed value is kept.
	 */
	private void insertAudio(String audioPath, long duration) {
		if (FileUtils.isFileExists(audioPath)) {
			if (duration <= 0) {
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(audioPath);
					player.prepare();
					duration = player.getDuration();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					player.release();
				}
			}
			RichVoiceDataModel model = new RichVoiceDataModel(audioPath, duration / 1000);
			model.baby_id = mEnterBean.getBabyId();
			mRichEV.insertMediaData(model);
		}

	}

	@Override
	protected void onDestroy() {
		// The activity stops receiving bus events and detaches from the upload task, so later task
		// updates do not reach it, and the draft database is closed.
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		if (mUploadTask != null) {
			mUploadTask.removeUploadTaskListener(this);
		}

		if (mDiaryDraftDBA != null) {
			mDiaryDraftDBA.close();
		}
		KeyboardUtil.recycleKeyboardListener(rootLayout, mLayoutListener);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FutureLetterWriteShowDateEvent event) {
		showCalendarDialog(event.currentDate);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FeedOrTimelineLikeAndCmtRefreshEvent event) {
		if (mEnterBean.isFamilyTreeMode()) {
			if (event.cmts == null) {
				mEnterBean.getTimelineDiary().setLikes(event.likes);
				mEnterBean.getTimelineDiary().setMyLiked(event.isMeLike);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ClickCmtsEvent event) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ReplyCmtsEvent event) {
		if (event != null && event.cmt != null) {
			replaySb(event.cmt);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DiaryUploadedEvent event) {
		onActivityResult(100, event.result, event.intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DiarySocialLoadedEvent event) {
		DiaryScrollEvent scrollEvent = EventBus.getDefault().removeStickyEvent(DiaryScrollEvent.class);
		if (mRichEV != null && scrollEvent != null) {
			mRichEV.postDelayed(() -> {
				mRichEV.scrollToBottom();
			}, 300);
		}
	}

	/**
	 * The dialog is created once with the first date passed in; later calls reuse it and ignore
	 * show_date.
	 */
	private void showCalendarDialog(Date show_date) {
		if (dlgTakenAt == null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(show_date);
			dlgTakenAt = new DateSelectDialog(
					this, R.style.theme_dialog_transparent2,
					calendar, onDateSet, mEnterBean.getBabyId());
		}
		dlgTakenAt.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CommentCountChangeEvent event) {
		if (mEnterBean.getEvent() != null && event.id.equals(mEnterBean.getEvent().id)) {
			mEnterBean.getEvent().comments_count += event.change;
			mRichEV.mAdapter.notifyItemChanged(0);
			EventBus.getDefault().post(new ChangeAlbumDescEvent());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void replaySb(CommentModel cmtMd) {

	}

	/**
	 * The header always takes the picked date, but the moment's own date changes only in write
	 * mode. In edit mode the new date lives only in the header, where isUnmodified and
	 * updateTimeCapsule read it.
	 */
	private final View.OnClickListener onDateSet = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dlgTakenAt.dismiss();
			long date = dlgTakenAt.getDateSelected().getTime();
			refreshHeaderDate(date, mEnterBean.getMoment().relation);
			if (mode_type == MODE_WRITE) {
				mEnterBean.getMoment().taken_at_gmt = date;
			}
		}
	};

	@Override
	public void onTimeDone(Integer type_RESID, Date date, String timeText) {

	}

	public int getModeType() {
		return mode_type;
	}

	/**
	 * Reads the date and privacy from the header entry. When no privacy has been chosen, a default
	 * bean is built for the baby's member, with a null id when babyId is -1 or no member is found.
	 * The moment, editor blocks, date and privacy then go to UploadSettingActivity.
	 */
	private void showUploadDialog(boolean isEdit) {
		Long take_gmt = null;
		if (mRichEV.getHeaderData() != null && mRichEV.getHeaderData().size() > 0) {
			take_gmt = mRichEV.getHeaderData().get(0).getTaken_at_gmt();
			mEditPrivacy = (mRichEV.getHeaderData().get(0)).getPrivacy();
		}
		if (mPigEditPrivacy == null) {
			IMember mTmp = null;
			if (mEnterBean != null && mEnterBean.babyId != -1) {
				mTmp = MemberProvider.getInstance().getMemberByBabyId(mEnterBean.babyId);
			}
			mPigEditPrivacy = new PigUploadPermissionActivity.EnterBean(mTmp != null ? mTmp.getMId() : null);
		}
		UploadSettingActivity.launchActivity(DiaryActivity.this, new DiaryPostEvent(mEnterBean.getMoment(), mRichEV.getData(), take_gmt, mPigEditPrivacy));
	}

	/**
	 * The previous dialog's data is cleared before a new dialog replaces it. The new one sends its
	 * cancel to cancelUpload and shows the moment being uploaded.
	 */
	public void showResetDiaryDialog() {
		if (uploadDialog != null) {
			uploadDialog.setData(null);
		}
		uploadDialog = new UploadDiaryDialog(this);
		uploadDialog.setUploadCancelController(this);
		uploadDialog.setData(mEnterBean.getMoment());
		uploadDialog.show();
	}

	@Override
	public boolean cancelUpload() {
		if (mUploadTask != null) {
			mUploadTask.deleteTask();
			if (mDoneBtn != null) mDoneBtn.setEnabled(true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onTHUploadTaskStateChangedListener(String taskId, double progress, int status, String statusString) {
		// A finished task triggers the server update of the rich text. Upload progress is
		// truncated to an int (42.7 becomes 42) before it reaches the dialog. A deleted task needs
		// no action.
		switch (status) {
			case THUploadTask.UPLOAD_TASK_STATE_TH_DONE:
				updateTimeCapsule();
				break;
			case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
				// subscribeOn the main thread makes the map step, and with it the dialog update,
				// run on the UI thread whatever thread the task reports from.
				Single.just((int) progress)
						.map(new Func1<Integer, Object>() {
							@Override
							public Object call(Integer integer) {
								if (uploadDialog != null) {
									uploadDialog.updateProgress(integer);
								}
								return null;
							}
						}).subscribeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseRxSubscriber());
				break;
			case THUploadTask.UPLOAD_TASK_STATE_DELETE:
				break;
			default:
				// time capsule upload errors
				if (status >= 600 && status <= 699) {
					mSendedDiary = false;
					THToast.show(R.string.upload_timecapsule_failed);
					hideUploadingDialog();
				}
				break;
		}
	}

	/**
	 * Posted to the UI thread because it is called from worker threads and network callbacks.
	 */
	private void hideUploadingDialog() {
		ThreadHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (uploadDialog != null) {
					uploadDialog.finishUpload();
				}
				if (mDoneBtn != null) mDoneBtn.setEnabled(true);
			}
		});
	}

	/**
	 * Detects a date change by comparing the header with the moment, and a privacy change through
	 * mEditPrivacy. The changes are applied to a clone, so the stored moment changes only after
	 * the server accepts the update; a failed clone falls back to new NMoment(null). On success, a
	 * date change replaces the local moment by recreating its event, the new moment is stored and
	 * announced on the bus, and the screen returns to read mode.
	 */
	private boolean updateTimeCapsule() {
		boolean updateTA = false;
		boolean updatePR = false;
		List<RichMetaDataModel> headerDatas = mRichEV.getHeaderData();
		if (headerDatas != null && headerDatas.size() > 0) {
			if (headerDatas.get(0).taken_at_gmt != mEnterBean.getMoment().getTaken_at_gmt()) {
				updateTA = true;
			}
		}
		if (!TextUtils.isEmpty(mEditPrivacy) && !mEditPrivacy.equals(mEnterBean.getMoment().getPrivacy())) {
			updatePR = true;
		}

		NMoment moment;
		try {
			moment = mEnterBean.getMoment().clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			moment = new NMoment(null);
		}
		if (updateTA) {
			// headerDatas is non-null here, because updateTA is only set inside the null and size
			// check above.
			moment.taken_at_gmt = headerDatas.get(0).taken_at_gmt;
		}
		if (updatePR) {
			moment.setPrivacy(mPigEditPrivacy);
		}
		moment.fields = new CapsuleServerModel(mRichEV.getData());
		moment.resetRichText();
		// Captured in an effectively final variable so that the callback can read it.
		boolean isChangeTaken = updateTA;
		NMomentFactory.getInstance().updateRichTextToServer(moment, new THDataCallback<NMoment>() {
			@Override
			public void dataLoadSuccess(int statusCode, NMoment moment) {
				if (isChangeTaken) {
					NMomentFactory.getInstance().deleteMoment(moment.id);
					NEventsFactory.getInstance().createEvent(moment);
				}
				mEnterBean.setMoment(moment);
				NMomentFactory.getInstance().addOrUpdateData(moment);
				if (mEnterBean.getEvent() != null) {
					EventBus.getDefault().post(new EventDBEvent(2, mEnterBean.getEvent()));
				}
				EventBus.getDefault().post(new UpdateMomentContentEvent(moment));
				EventBus.getDefault().post(new HomeListGetDataDoneEvent(moment.getBabyId()));
				Global.saveLastUploadPhotoTime(moment.getBabyId());
				hideUploadingDialog();
				THToast.show(R.string.upload_timecapsule_success);
				ThreadHelper.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						rebackToRead();
					}
				});
			}

			@Override
			public void dataLoadFail(int errorCode, ServerError error) {
				hideUploadingDialog();
				THToast.show(R.string.prompt_modify_fail);
			}
		});
		return true;
	}

	/**
	 * Asks for the camera permission, then storage, before starting the photo capture. Refusing
	 * either one shows a toast and closes the activity.
	 */
	private void selectFromCamera() {
		requestPermission(new DataCallback<Boolean>() {
			@Override
			public void dataLoadSuccess(Boolean data, Object... objects) {
				requestPermission(new DataCallback<Boolean>() {
					@Override
					public void dataLoadSuccess(Boolean data, Object... objects) {
						Global.startTakePhotoActivity(DiaryActivity.this);
					}

					@Override
					public void dataLoadFail(Object... objects) {
						THToast.show(R.string.no_permission_storage_content);
						finish();
					}
				}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			@Override
			public void dataLoadFail(Object... objects) {
				THToast.show(R.string.no_permission_camera_content);
				finish();
			}
		}, Manifest.permission.CAMERA);
	}

	/**
	 * Resolves the local file on an io thread, extracts a frame and moves it into permanent
	 * storage. The result is null unless both the frame and the video file exist. A null result
	 * inserts nothing, but the draft is still saved and the progress dialog hidden.
	 */
	private void chooseVideo(Uri photoUri) {
		showDataLoadProgressDialog();
		Single.just(photoUri)
				.map(new Func1<Uri, BigCircleImage>() {
					@Override
					public BigCircleImage call(Uri uri) {
						BigCircleImage circleImage = GetContentHelper.getBigCircleImageFromURI(photoUri);
						if (circleImage == null || TextUtils.isEmpty(circleImage.video_local_path)) {
							return null;
						}
						String videoFrameUrl = ImageHelper.createVideoFrameFile(circleImage.video_local_path);
						videoFrameUrl = ImageHelper.moveVideoFrameToForever(circleImage.video_local_path, videoFrameUrl);
						circleImage.originPath = videoFrameUrl;
						if (!FileUtils.isFileExists(circleImage.originPath) || !FileUtils.isFileExists(circleImage.video_local_path)) {
							return null;
						}
						return circleImage;
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<BigCircleImage>() {
					@Override
					public void onNext(BigCircleImage bigCircleImage) {
						if (bigCircleImage != null) {
							RichVideoDataModel model = new RichVideoDataModel(bigCircleImage.video_local_path, bigCircleImage.originPath);
							model.picture_width = bigCircleImage.picture_width;
							model.picture_height = bigCircleImage.picture_height;
							model.duration = bigCircleImage.duration;
							mRichEV.insertMediaData(model);
						}
						saveDraft(null);
						hideProgressDialog();
					}
				});
	}

	/**
	 * Before Android Q a missing file is ignored. On Q and later the path is parsed as a Uri to
	 * read its metadata. A rotation of 90 or 270 swaps the sides, so 1920×1080 at 90 becomes
	 * 1080×1920. Before Q a frame file is also created and stored as local_res_path_2.
	 */
	private void chooseVideo(String videoPath, int width, int height, long duration) {
		if (!(DeviceUtils.isUpAsQ()) && !FileUtils.isFileExists(videoPath)) {
			return;
		}
		RichVideoDataModel model = new RichVideoDataModel(videoPath, null);
		model.baby_id = mEnterBean.getBabyId();
		model.picture_width = width;
		model.picture_height = height;
		model.duration = duration;
		showDataLoadProgressDialog();
		Single.just(model)
				.subscribeOn(Schedulers.io())
				.map(new Func1<RichVideoDataModel, RichVideoDataModel>() {
					@Override
					public RichVideoDataModel call(RichVideoDataModel model) {
						if (DeviceUtils.isUpAsQ()) {
							MediaEntity infoU = ImageHelper.getDeviceMediaInfo(Uri.parse(model.local_res_path));
							if (infoU != null && infoU.getOrientation() % 180 != 0) {
								int tmp = model.picture_width;
								model.picture_width = model.picture_height;
								model.picture_height = tmp;
							}
						} else {
							String path = ImageHelper.createVideoFrameFile(model.local_res_path);
							path = ImageHelper.moveVideoFrameToForever(model.local_res_path, path);
							model.local_res_path_2 = path;
							Integer orientation = FileUtils.getVideoOrientation(model.local_res_path);
							if (orientation != null && orientation % 180 != 0) {
								int tmp = model.picture_width;
								model.picture_width = model.picture_height;
								model.picture_height = tmp;
							}
						}
						return model;
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<RichVideoDataModel>() {
					@Override
					public void onError(Throwable t) {
						hideProgressDialog();
					}

					@Override
					public void onNext(RichVideoDataModel bigCircleImage) {
						if (bigCircleImage != null) {
							mRichEV.insertMediaData(bigCircleImage);
						}
						saveDraft(null);
						hideProgressDialog();
					}
				});
	}

	/**
	 * On Q and later, size and orientation come from the media metadata, and the sides are swapped
	 * for 90 or 270 degrees. Before Q the file must exist; the size comes from CalendarHelper and
	 * the rotation is stored without swapping. Any exception ends in onError, which only hides the
	 * progress dialog. A null result inserts nothing and saves no draft.
	 */
	private void chooseImage(String picturePath) {
		showDataLoadProgressDialog();
		Single.just(picturePath)
				.subscribeOn(Schedulers.io())
				.map(new Func1<String, RichImageDataModel>() {
					@Override
					public RichImageDataModel call(String s) {
						if (DeviceUtils.isUpAsQ()) {
							MediaEntity info = ImageHelper.getDeviceMediaInfo(Uri.parse(s));
							RichImageDataModel model = new RichImageDataModel(s, info.getWidth(), info.getHeight());
							model.baby_id = mEnterBean.getBabyId();
							model.orientation = info.getOrientation();
							if (model.orientation % 180 != 0) {
								int tmp = model.picture_width;
								model.picture_width = model.picture_height;
								model.picture_height = tmp;
							}
							return model;
						} else {
							if (FileUtils.isFileExists(FileUtils.getDirectFilePathWithQ(s))) {
								int[] wh = CalendarHelper.getImageSizeOnOritation(s);
								int or = ImageHelper.getImageRotateDegrees(FileUtils.getDirectFilePathWithQ(s));
								RichImageDataModel model = new RichImageDataModel(s, wh[0], wh[1]);
								model.baby_id = mEnterBean.getBabyId();
								model.orientation = or;
								return model;
							} else {
								return null;
							}
						}


					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<RichImageDataModel>() {
					@Override
					public void onError(Throwable t) {
						hideProgressDialog();
					}

					@Override
					public void onNext(final RichImageDataModel bigCircleImage) {
						if (bigCircleImage != null) {
							mRichEV.insertMediaData(bigCircleImage);
							saveDraft(null);
						}
						hideProgressDialog();
					}
				});
	}

	private void initCmtBar() {

	}

	@Override
	public int onCreateBase() {
		return R.layout.activity_diary;
	}

	/**
	 * Nothing happens for an empty id; otherwise likes and comments are fetched and handed to
	 * DiaryCommentsCallback for this id.
	 */
	private void loadSocialData(String eventId) {
		if (TextUtils.isEmpty(eventId)) {
		} else {
			BabybookHomeService.loadCmtAndLikesDataFromServerByEventId(eventId, mEnterBean.isFeed(), new DiaryCommentsCallback(this, eventId));
		}
	}

	/**
	 * Bean that launchers post as a sticky event. Each constructor fills one source: ids, a write
	 * request, a family-tree timeline item or an event. The getters resolve the moment, event, ids
	 * and baby from whichever source is present, with the timeline item taking precedence over the
	 * events field.
	 */
	public static class DiaryEnterBean {
		private NMoment moment;
		public String thirdShareText;
		public List<RichVoiceDataModel> voiceDataModelList;
		private TimelineItemWithDiary timelineBean;
		private NEvents events;
		private boolean isFeed;
		private String eventId;
		private String momentId;
		private boolean isFromCircle;
		private boolean isWriteFromAV;
		private boolean isWriteDiary;
		private long babyId = -1;
		boolean isNeedShowKeyboard;

		/**
		 * A bean for reading by id: isWriteDiary stays false, so loadDataOnCreate fetches the
		 * event or moment.
		 */
		public DiaryEnterBean(boolean fromCircle, String eventId, String momentId) {
			isFromCircle = fromCircle;
			this.eventId = eventId;
			this.momentId = momentId;
		}

		/**
		 * A bean for writing a new diary. writeDiary also sets the baby id and any shared content.
		 */
		public DiaryEnterBean(boolean isWriteDiary, boolean isWriteFromAV) {
			this.isWriteDiary = isWriteDiary;
			this.isWriteFromAV = isWriteFromAV;
		}

		/**
		 * The only constructor that can clear isNeedReloadFromServer; when it is cleared, the
		 * activity shows the timeline item's data without reloading it.
		 */
		public DiaryEnterBean(boolean isFeed, boolean isNeedReloadFromServer, TimelineItemWithDiary bean, boolean isNeedShowKeyboard) {
			this.isFeed = isFeed;
			this.isNeedReloadFromServer = isNeedReloadFromServer;
			timelineBean = bean;
			this.isNeedShowKeyboard = isNeedShowKeyboard;
		}

		public DiaryEnterBean(NEvents event, boolean isNeedShowKeyboard) {
			this.events = event;
			this.isNeedShowKeyboard = isNeedShowKeyboard;
		}

		public boolean isNeedReloadFromServer() {
			return isNeedReloadFromServer;
		}

		/**
		 * true by default, so beans built by every other constructor are reloaded from the server
		 * before they are shown.
		 */
		private boolean isNeedReloadFromServer = true;

		public void setBabyId(long babyId) {
			this.babyId = babyId;
		}

		public boolean isWriteDiary() {
			return isWriteDiary;
		}

		public boolean isWriteFromAV() {
			return isWriteFromAV;
		}

		/**
		 * Also true after setEvent has been called on a bean with no event, because that call
		 * wraps the event in a new timeline item.
		 */
		public boolean isFamilyTreeMode() {
			return timelineBean != null;
		}

		public boolean isFeed() {
			return isFeed;
		}

		public boolean isNeedShowKeyboard() {
			return isNeedShowKeyboard;
		}

		public boolean isFromCircle() {
			return isFromCircle;
		}

		public TimelineItemWithDiary getTimelineDiary() {
			return timelineBean;
		}

		public NEvents getEvent() {
			return getTimelineDiary() != null ? getTimelineDiary().getData() : events;
		}

		/**
		 * Resolves to the first event moment, else the first cover moment, else the bean's own
		 * moment. When the bean has its own moment and an event, a resolved moment with user_id 0
		 * gets the user id of the event, which is cast to FamilyFeedsBean.
		 */
		public NMoment getMoment() {
			NMoment moment = this.moment;
			if (getEvent() != null) {
				if (getEvent().moments != null && getEvent().moments.size() > 0) {
					moment = getEvent().moments.get(0);
				} else if (getEvent().getCoverMoments() != null && getEvent().getCoverMoments().size() > 0) {
					moment = (NMoment) getEvent().getCoverMoments().get(0);
				}
			}
			if (this.moment != null && moment != null && getEvent() != null) {
				if (moment.user_id == 0) {
					moment.user_id = Long.valueOf(((FamilyFeedsServerBean.FamilyFeedsBean) getEvent()).user_id);
				}
			}
			return moment;
		}

		/**
		 * Tries, in order, the explicit id, the event's baby, the moment's baby and finally the
		 * current baby. Only the explicit id is skipped when it is -1.
		 */
		public long getBabyId() {
			if (babyId != -1) {
				return babyId;
			}
			if (getEvent() != null) {
				return getEvent().getBabyId();
			}
			if (getMoment() != null) {
				return getMoment().getBabyId();
			}

			return BabyProvider.getInstance().getCurrentBabyId();
		}

		/**
		 * Family-tree beans name the baby through its member record, other beans through the baby
		 * record; a missing record gives null.
		 */
		public String getBabyName() {
			long babyId = getBabyId();
			if (babyId == -1) {
				return null;
			}
			if (isFamilyTreeMode()) {
				IMember relation = MemberProvider.getInstance().getMemberByBabyId(babyId);
				return relation != null ? relation.getMDisplayName() : null;
			}

			Baby baby = BabyProvider.getInstance().getBabyById(babyId);
			return baby != null ? baby.getDisplayName() : null;
		}

		public String getBabyRelation() {
			long babyId = getBabyId();
			if (babyId == -1) {
				return null;
			}
			if (isFamilyTreeMode()) {
				IMember relation = MemberProvider.getInstance().getMemberByBabyId(babyId);
				return relation != null ? relation.getMRelationship() : null;
			}
			Baby baby = BabyProvider.getInstance().getBabyById(babyId);
			return baby != null ? baby.getRelation() : null;
		}

		/**
		 * Draws the member avatar for family-tree beans and the baby's circle avatar otherwise,
		 * and draws nothing when the record is missing.
		 */
		public void showBabyAvatar(ImageView babyAvatar) {
			long babyId = getBabyId();
			if (babyId == -1) {
				return;
			}
			if (isFamilyTreeMode()) {
				IMember relation = MemberProvider.getInstance().getMemberByBabyId(babyId);
				if (relation != null) {
					relation.showMemberAvatar(babyAvatar);
				}
			} else {
				Baby baby = BabyProvider.getInstance().getBabyById(babyId);
				if (baby != null) {
					ViewHelper.showBabyCircleAvatar(baby, babyAvatar);
				}
			}
		}

		public String getFeedId() {
			return getEvent() instanceof FamilyFeedsServerBean.FamilyFeedsBean ? ((FamilyFeedsServerBean.FamilyFeedsBean) getEvent()).id : null;
		}

		/**
		 * Prefers the moment's non-empty event id, then the event's id, then the id passed to the
		 * constructor.
		 */
		public String getEventId() {
			return getMoment() != null && !TextUtils.isEmpty(getMoment().getEventId()) ? getMoment().getEventId() : getEvent() != null ? getEvent().id : eventId;
		}

		public String getFeedLikeAndCmtId() {
			return getEvent() != null && getEvent() instanceof FamilyFeedsServerBean.FamilyFeedsBean ? ((FamilyFeedsServerBean.FamilyFeedsBean) getEvent()).user_upload_id : null;
		}

		public String getMomentId() {
			return momentId;
		}

		/**
		 * Mirrors getMoment: replaces slot 0 of the event's moments or cover moments when one of
		 * them is non-empty, so the next getMoment returns the new moment; only without either is
		 * the bean's own field set.
		 */
		public void setMoment(NMoment nMoment) {
			if (getEvent() != null) {
				if (getEvent().moments != null && getEvent().moments.size() > 0) {
					getEvent().moments.set(0, nMoment);
					return;
				} else if (getEvent().getCoverMoments() != null && getEvent().getCoverMoments().size() > 0) {
					getEvent().getCoverMoments().set(0, nMoment);
					return;
				}
			}
			moment = nMoment;
		}

		/**
		 * With an existing event the new data is merged through change(), and ChangeAlbumDescEvent
		 * is posted when likes or comments changed; 3 likes becoming 4 posts it. Without an event,
		 * the new one is wrapped in a fresh TimelineItemWithDiary.
		 */
		public void setEvent(NEvents events) {
			NEvents old = getEvent();
			if (old != null) {
				boolean changedLikesAndComments = old.likes_count != events.likes_count || old.comments_count != events.comments_count;
				old.change(events);
				if (changedLikesAndComments) {
					EventBus.getDefault().post(new ChangeAlbumDescEvent());
				}
			} else {
				timelineBean = new TimelineItemWithDiary(events);
			}
		}

		/**
		 * Feeds are addressed by feed id, other entries by event id.
		 */
		public String getSmartEventId() {
			return isFeed() ? getFeedId() : getEventId();
		}

		/**
		 * For likes and comments, feeds use the feed's user_upload_id instead of the feed id.
		 */
		public String getSmartLikeAndCmtId() {
			return isFeed() ? getFeedLikeAndCmtId() : getEventId();
		}

		/**
		 * The uploader id is compared as a string with the current user id. Otherwise the first
		 * event moment's creator is used, then the bean's own moment.
		 */
		public boolean isCreateByMyself() {
			NEvents event = getEvent();
			if (event != null) {
				if (!TextUtils.isEmpty(getEvent().uploader_id)) {
					return getEvent().uploader_id.equals("" + UserProvider.getUserId());
				} else if (getEvent().moments != null) {
					return getEvent().moments.get(0).user_id == UserProvider.getUserId();
				}
			}
			if (moment != null) {
				return moment.isCreateByMyself();
			}
			return false;
		}

		/**
		 * With an uploader id, the uploader's member must be an admin. Otherwise the first moment,
		 * or the first layout_detail item, must not be marked by isSoltefenAdminPost, and the
		 * current user must have created it, manage it, or be allowed to edit it.
		 */
		public boolean isAdmin() {
			NEvents event = getEvent();
			if (event != null) {
				if (!TextUtils.isEmpty(getEvent().uploader_id)) {
					IMember contactSimple = MemberProvider.getInstance().getMemberById(getEvent().uploader_id);
					return contactSimple != null && contactSimple.isAdmin();
				} else if (getEvent().moments != null && !getEvent().moments.isEmpty()
						|| getEvent().layout_detail != null && !getEvent().layout_detail.isEmpty()) {
					List<NMoment> moments = getEvent().moments;
					if (moments == null || moments.isEmpty()) {
						moments = getEvent().layout_detail;
					}
					boolean isCreate = moments.get(0).user_id == UserProvider.getUserId();
					return !moments.get(0).isSoltefenAdminPost() && (isCreate || moments.get(0).isUserManager() || moments.get(0).canEditByUser());
				}
			}
			// Without an event, admin status comes from the member that created the bean's own
			// moment.
			if (moment != null) {
				IMember contactSimple = MemberProvider.getInstance().getMemberById(moment.user_id + "");
				return contactSimple != null && contactSimple.isAdmin();
			}
			return false;
		}

		/**
		 * Counts comments while the bean has no event. Once an event exists, counts go to its
		 * comments_count and this field is no longer read.
		 */
		private int tmpCommentCount = 0;

		public int getCommentCount() {
			return getEvent() != null ? getEvent().comments_count : tmpCommentCount;
		}

		public void commentCountAddOne() {
			if (getEvent() != null) {
				getEvent().comments_count++;
			} else {
				tmpCommentCount++;
			}
		}

	}

	/**
	 * hasModified is true when the editor differs from the stored moment in date, privacy or
	 * blocks.
	 */
	interface DiaryUpdateModifyListener {
		void onDiaryUpdated(boolean hasModified);
	}

	public static void writeDiary(Context context, long babyId, boolean fromAV) {
		writeDiary(context, babyId, fromAV, null, null);
	}

	/**
	 * A babyId of -1 is resolved through the current user's member id. An unknown baby opens
	 * nothing, and a baby that needs payment opens the VIP page instead. The global default
	 * uploader is set to the baby's member before the sticky bean is posted and the activity
	 * started.
	 */
	public static void writeDiary(Context context, long babyId, boolean fromAV, String thirdShareText, List<RichVoiceDataModel> voiceDataModelList) {
		if (context == null) {
			return;
		}
		if (babyId == -1) {
			babyId = MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + "");
		}
		Baby baby = BabyProvider.getInstance().getBabyById(babyId);
		if (baby == null) {
			return;
		}
		if (baby.isNeedMoney()) {
			VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(context, baby.getId(), "post_diary");
			return;
		}
		GlobalData.gDefaultToUploaderMemberId = MemberProvider.getInstance().getMemberIdByBabyId(babyId);
		Intent intent = new Intent(context, DiaryActivity.class);
		DiaryEnterBean enterBean = new DiaryEnterBean(true, fromAV);
		enterBean.isWriteDiary = true;
		enterBean.setBabyId(babyId);
		if (!TextUtils.isEmpty(thirdShareText)) {
			enterBean.thirdShareText = thirdShareText;
		}
		if (voiceDataModelList != null && !voiceDataModelList.isEmpty()) {
			enterBean.voiceDataModelList = voiceDataModelList;
		}
		EventBus.getDefault().postSticky(enterBean);
		context.startActivity(intent);
	}

	/**
	 * The bean is posted as sticky before the start, so the new instance takes it in
	 * getIntentDataInActivityBase.
	 */
	private static void reLaunch(Context context, DiaryEnterBean bean) {
		Intent intent = new Intent(context, DiaryActivity.class);
		EventBus.getDefault().postSticky(bean);
		context.startActivity(intent);
	}

	public static void launchActivityByMomentId(Context context, String momentId) {
		Intent intent = new Intent(context, DiaryActivity.class);
		EventBus.getDefault().postSticky(new DiaryEnterBean(true, null, momentId));
		context.startActivity(intent);
	}

	public static void launchActivityByEventId(Context context, String eventId, boolean isFromCircle) {
		Intent intent = new Intent(context, DiaryActivity.class);
		EventBus.getDefault().postSticky(new DiaryEnterBean(isFromCircle, eventId, null));
		context.startActivity(intent);
	}

	/**
	 * Started for a result with request code 326 when the context is an Activity; other contexts
	 * start it without a result.
	 */
	public static void launchActivity4FamilyTree(Context context, boolean isFeed, boolean isNeedReloadFromServer, TimelineItemWithDiary bean, boolean isNeedShowKeyboard) {
		Intent intent = new Intent(context, DiaryActivity.class);
		EventBus.getDefault().postSticky(new DiaryEnterBean(isFeed, isNeedReloadFromServer, bean, isNeedShowKeyboard));
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 326);
		} else {
			context.startActivity(intent);
		}
	}

	public static void launchActivity4Pig2019(Context context, NEvents event, boolean isNeedShowKeyboard) {
		Intent intent = new Intent(context, DiaryActivity.class);
		EventBus.getDefault().postSticky(new DiaryEnterBean(event, isNeedShowKeyboard));
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 326);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * saved is false when the draft had no content, in which case saveDraft has already deleted
	 * it, and true otherwise.
	 */
	public interface SaveDiaryListener {
		void onDiaryDraftSaved(boolean saved);
	}

}
