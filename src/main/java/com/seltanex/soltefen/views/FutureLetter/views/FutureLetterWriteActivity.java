/*
 * Runs the editor screen where a letter (a TimeCapsule) is written, with rich text, voice, photo
 * and video content, recipients, a reveal date and a privacy setting. loadData applies the intent
 * extras to the capsule and records a baseline of content, age, reveal fields and privacy.
 * onBackPressed and updateMail compare against that baseline to decide whether to prompt, update
 * or leave. Sending saves a draft and opens LetterUploadActivity. The upload listener then either
 * updates the server copy in edit mode or creates it, replaces the local draft and broadcasts
 * events. Media picked in other activities returns through onActivityResult. It is prepared on
 * background threads, then inserted into the editor on the main thread. The static launchers pass
 * the capsule or type entity as a sticky EventBus event rather than as an intent extra.
 */
package com.seltanex.soltefen.views.FutureLetter.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.LocationHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.beans.THDiaryUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.DeleteTCDraftEvent;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.soltefen.views.FutureLetter.contracts.FutureLetterWriteContract;
import com.seltanex.soltefen.views.FutureLetter.presenters.FutureLetterWritePresenter;
import com.seltanex.soltefen.views.diary.model.BigCircleImage;
import com.seltanex.soltefen.views.letter.upload.LetterUploadActivity;
import com.seltanex.soltefen.views.timecaps.TimeCapsuleUtils;
import com.seltanex.soltefen.views.timecaps.bean.TimecapEntity;
import com.seltanex.soltefen.views.timecaps.event.TimecapModifyEvent;
import com.seltanex.soltefen.views.timecaps.event.TimecapNewEvent;
import com.seltanex.soltefen.views.timecaps.widget.CompleteReceiverInfoDialog;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.soltefen.widgets.CustomTimeCapsuleTypeDialog;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.FutureDateSelectDialog;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichImageDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;
import com.seltanex.soltefen.widgets.audioRecord.BlurAudioRecordActivity;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.BaseThreadInnerClass;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FutureLetterWriteActivity extends FutureLetterBaseActivity
		implements FutureLetterWriteContract.View, CustomTimeCapsuleTypeDialog.OnCustomTimecapsuleTypeClickListener,
        				ITHUploadTaskListener,
        				AdapterView.OnItemSelectedListener {

	/**
	 * Draft button in the action bar. It is non-null only while the two-button menu for a local
	 * draft is shown, and checkNull and recordLastDraft write to it.
	 */
	private TextView btnSaveDraft;
	FutureLetterWriteContract.Presenter mPresenter;
	/**
	 * Set in loadData to true when the capsule already exists on the server (not local). In that
	 * case the Send action goes through updateMail and postUpdate, and back press skips the
	 * save-draft prompt.
	 */
	boolean isEditMode = false;
	/**
	 * Baseline of content and reveal age, set in loadData and refreshed by recordLastDraft after
	 * each successful draft save. onBackPressed offers to save only when the capsule differs from
	 * these two values.
	 */
	private String mLastSaveContent;
	private int mLastSaveAge;
	/**
	 * Shared by every action-bar text view built in onCreateOptionsMenu. onViewClick tells them
	 * apart by the ids textView, textView1 and textView2.
	 */
	View.OnClickListener menuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onViewClick(v);
		}
	};
	@BindView(R.id.future_letter_privacyBtn)
	Spinner mPrivacyBtn;
	private PrivacyAdapter mPrivacyAdapter;
	/**
	 * Kept current by the keyboard listener set in initActivityBaseView. startAudioRecording reads
	 * it to decide whether to wait for the keyboard to close.
	 */
	private boolean isKeyboardShown;
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
	@BindView(R.id.futuer_letter_write_root)
	ViewGroup mRootView;
	/**
	 * Filled from the "type" extra only when the intent also carries "key_name".
	 */
	private String inputRevealCase;
	private CustomTimeCapsuleTypeDialog customTimeCapsuleDialog;
	private DateSelectDialog customTimeDialog;
	private Baby mBaby;
	private DateSelectDialog dlgSendTime;
	private THDiaryUploadTask mUploadTask;
	/**
	 * Becomes true after the server accepts a new capsule. From then on onBackPressed ignores the
	 * back key.
	 */
	boolean hasUploaded = false;

	@Override
	public Context getContext() {
		return this;
	}

    @Override
    protected boolean onCreateNewTimeCapsule() {
        // With a type entity, the new capsule takes its mail type and title; otherwise both are
        // empty strings. Returning true lets creation proceed.
        if(hasType && entity != null) {
        	mTimeCapsule = TimeCapsuleFactory.createNewTimeCapsule(entity.mail_type, entity.title);
        }
		else {
        	mTimeCapsule = TimeCapsuleFactory.createNewTimeCapsule("", "");
        }
        return true;
    }

	@Override
	protected void initActivityBaseView() {
		// Registration is needed for onEvent to receive PostTimeCapsuleEvent; onDestroy undoes it.
		EventBus.getDefault().register(this);
		getActionbarBase().setTitle("");
		getActionbarBase().setElevation(0);

		// The instance is not stored here. mPresenter is assigned only in setPresenter, so every
		// later mPresenter call depends on this constructor calling it.
		new FutureLetterWritePresenter(this);
        richEditorView.recyclerView.addOnScrollListener(scrollListener);
		// Editor changes re-evaluate the draft button's enabled state, but only when the draft
		// menu created that button.
		richEditorView.setRichEditorListener(() -> {
			if(btnSaveDraft != null)
				checkNull();
		});

		// Insurance capsules open without the keyboard popping up automatically.
		richEditorView.autoShowKeyboard = mTimeCapsule != null && !mTimeCapsule.isInsurance();
		// The returned listener is kept so onDestroy can detach it from mRootView.
		mLayoutListener = KeyboardUtil.setKeyboardListerToView(this, mRootView, (isShow, keyboardHeight) -> isKeyboardShown = isShow);
		// A local insurance capsule also has back presses swallowed in onBackPressed, so the Save
		// action is the way to leave.
		if(mTimeCapsule != null && mTimeCapsule.isInsurance() && mTimeCapsule.isLocal)
			getActionbarBase().setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Picks the pronoun for the editor hint from the recipients. There are several cases. A single
	 * recipient who is the user gives relation_self. A single recipient with gender "male" or
	 * "boy" gives be_him, and "female" or "girl" gives be_her. An empty gender gives cap_it. Any
	 * other gender, or zero or several recipients, keeps cap_them. The result goes into the static
	 * RichEditorView.editHint, which all editor views read.
	 */
	private void refreshEditHint() {
    	if( mTimeCapsule != null ) {
			String pronoun = ResourceUtils.getString(R.string.cap_them);
			if(mTimeCapsule.to_members != null && mTimeCapsule.to_members.size() == 1) {
				IMember member = mTimeCapsule.to_members.get(0);
				if(member.isMyself()) {
					pronoun = ResourceUtils.getString(R.string.relation_self);
				}
				else {
					String gender = member.getMGender();
					if (TextUtils.isEmpty(gender))
						pronoun = ResourceUtils.getString(R.string.cap_it);
					if ("male".equals(gender) || "boy".equals(gender))
						pronoun = ResourceUtils.getString(R.string.be_him);
					if ("female".equals(gender) || "girl".equals(gender))
						pronoun = ResourceUtils.getString(R.string.be_her);
                }
            }

			RichEditorView.editHint = ResourceUtils.getString(R.string.letter_write_guide_tip, pronoun);
        }
	}

	@Override
	protected void loadData() {
    	// Computed before super.loadData so the rest of loading already knows which mode applies.
    	isEditMode = mTimeCapsule != null && !mTimeCapsule.isLocal;
		refreshEditHint();
		super.loadData();
		// The "day" extra is an age in years. With a baby and a positive age, reveal_on becomes
		// the birthday plus that many years; for example, age 18 gives the 18th birthday.
		// Otherwise the "key_name" extra sets a named reveal case instead.
		if (getIntent().hasExtra("day")) {
			mTimeCapsule.reveal_age = getIntent().getIntExtra("day", -1);
			if(mTimeCapsule.reveal_age > 0 && mBaby != null)
				mTimeCapsule.reveal_on = DateHelper.addYears(mBaby.getBirthday(), mTimeCapsule.reveal_age);
		} else if (getIntent().hasExtra("key_name")) {
			inputRevealCase = getIntent().getStringExtra("type");
			mTimeCapsule.reveal_case = getIntent().getStringExtra("key_name");
		}
		// The baseline is taken after the extras are applied, so values from the intent do not
		// count as unsaved edits when going back.
		mLastSaveContent = mTimeCapsule.content_str;
		mLastSaveAge = mTimeCapsule.reveal_age;

		refreshTakenAt();

        // The privacy options are built for the current baby. The spinner starts at the capsule's
        // own privacy, and the selection listener is attached only after that initial selection.
        mPrivacyAdapter = new PrivacyAdapter(new long[]{BabyProvider.getInstance().getCurrentBabyId()}, false,true);
        mPrivacyAdapter.setShowCustomArrow(false);
        mPrivacyAdapter.setShowIcon(true);
        mPrivacyAdapter.setTextSize(14);
        mPrivacyAdapter.initData();
        mPrivacyBtn.setAdapter(mPrivacyAdapter);
		int index = mPrivacyAdapter.getPositionByPrivacy(mTimeCapsule.privacy);
		mPrivacyBtn.setSelection(index);
		mPrivacyBtn.setOnItemSelectedListener(this);

		// Snapshot of reveal case, reveal date, mail_to and privacy. updateMail passes it to
		// TimeCapsuleUtils.isPropertyModified to detect changes other than content.
		orgRevealCase = this.mTimeCapsule.reveal_case;
		orgRevealOn = this.mTimeCapsule.reveal_on;
		orgMailTo = this.mTimeCapsule.mail_to;
		orgPrivacy = mTimeCapsule.privacy;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if(mTimeCapsule != null && mTimeCapsule.isInsurance())
		{
			inflater.inflate(R.menu.actionbar_menu_tv, menu);
			TextView tvSend = (TextView) menu.findItem(R.id.textView).getActionView();
			tvSend.setText(R.string.save);
			tvSend.setOnClickListener(menuListener);
			btnSaveDraft = null;
		}
		else if(mTimeCapsule != null && !mTimeCapsule.isLocal)
		{
			inflater.inflate(R.menu.actionbar_menu_tv, menu);
			TextView tvSend = (TextView) menu.findItem(R.id.textView).getActionView();
			tvSend.setText(R.string.send);
			tvSend.setOnClickListener(menuListener);
			btnSaveDraft = null;
		}
		else {
			inflater.inflate(R.menu.actionbar_menu_two_tvs, menu);
			btnSaveDraft = (TextView) menu.findItem(R.id.textView1).getActionView();
			btnSaveDraft.setOnClickListener(menuListener);
			checkNull();

			TextView tvSend = (TextView) menu.findItem(R.id.textView2).getActionView();
			tvSend.setText(R.string.send);
			tvSend.setOnClickListener(menuListener);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void setPresenter(FutureLetterWriteContract.Presenter presenter) {
		mPresenter = presenter;
	}
	@Override
	public void onTHUploadTaskStateChangedListener(String uploadTaskId, double progress, int newState, String msg) {
		switch (newState) {
			case THUploadTask.UPLOAD_TASK_STATE_DONE:
				onTimeCapsuleUploadDone();
				break;
			case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
				Single.just((int) progress).map(new Func1<Integer, Object>() {
					@Override
					public Object call(Integer integer) {
						return null;
					}
				})
						.subscribeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseRxSubscriber<>());
				break;
			default:
				// 6xx states mean the upload failed
				if (newState != THUploadTask.UPLOAD_TASK_STATE_DELETE && newState >= 600 && newState <= 699) {
					THToast.show(R.string.upload_timecapsule_failed);
					ThreadHelper.runOnUIThread(() -> {
					});
				}
				break;
		}
	}

	/**
	 * In edit mode, the capsule data is reprocessed and only its fields are pushed through
	 * postUpdate. Otherwise the location comes from the presenter, or the last known location when
	 * that is empty. should_seal is set, and the server create call runs on the io thread. On
	 * success on the main thread, the local draft is deleted and announced, the server capsule is
	 * saved, and PostTimeCapsuleEvent is posted.
	 */
	private void onTimeCapsuleUploadDone() {
		if (isEditMode) {
			hideProgressDialog();
			mTimeCapsule.processSomeData();
			postUpdate();
		} else {
			String location = mPresenter.getLocation();
			location = TextUtils.isEmpty(location) ? LocationHelper.getLastLocation() : location;
			mTimeCapsule.location = location;
			mTimeCapsule.lat = LocationHelper.getLocationLat();
			mTimeCapsule.lng = LocationHelper.getLocationLng();
			mTimeCapsule.should_seal = true;

			Single.just(mTimeCapsule)
					.map(new Func1<TimeCapsule, TimeCapsule>() {
						@Override
						public TimeCapsule call(TimeCapsule timeCapsule) {
							mTimeCapsule.processSomeData();
							return TimeCapsuleServerFactory.createTimeCapsuleToServer(mTimeCapsule);
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseRxSubscriber<TimeCapsule>() {
						@Override
						public void onNext(TimeCapsule timeCapsule) {
							if(timeCapsule != null) {
								// The returned server capsule receives the local type before it is
								// saved locally.
								timeCapsule.type = mTimeCapsule.type;
								TimeCapsuleDBA.getInstance().deleteTimeCapsule(mTimeCapsule.id, false);
								EventBus.getDefault().post(new DeleteTCDraftEvent(mTimeCapsule));
								TimeCapsuleFactory.saveTimeCapsule(timeCapsule);

								// This event also reaches onEvent in this activity, which sets
								// RESULT_OK and finishes it.
								EventBus.getDefault().post(new PostTimeCapsuleEvent(timeCapsule));

								THToast.show(R.string.upload_timecapsule_success);
								setResult(RESULT_OK);
								hasUploaded = true;
							}
							else
								THToast.show(R.string.upload_timecapsule_failed);
						}
					});
		}
	}


	private String orgRevealCase;
	private String orgMailTo;
	private String orgPrivacy;
	private Date orgRevealOn;
	/**
	 * refreshHeaderView here also recomputes the editor hint before the base header refresh.
	 */
	private void refreshTakenAt(){
		refreshHeaderView();
	}

	@Override
	public void showDateDialog(Date nowTime) {

		hideSoftInput();
		// The dialog is built once, starting at the date given on the first call. Later calls
		// reopen the same instance, so it keeps its own last state.
		if(dlgSendTime == null){
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(nowTime);
			dlgSendTime = new DateSelectDialog(FutureLetterWriteActivity.this,  R.style.theme_dialog_transparent2,
					calendar, onDateSet, "user_custom", System.currentTimeMillis(), new String[0]);
		}
		dlgSendTime.show();
	}

	@Override
	public void refreshHeaderView() {
		refreshEditHint();
		super.refreshHeaderView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls the base refreshHeaderView directly, so the editor hint is not recomputed on
		// resume.
		super.refreshHeaderView();
	}

	@OnClick({R.id.future_letter_audioBtn, R.id.future_letter_photoBtn, R.id.future_letter_videoBtn})
	void onViewClick(View view){
		hideSoftInput();

        if(mTimeCapsule == null)
        	return;
        switch (view.getId()) {
            case R.id.future_letter_audioBtn:
                // Recording starts only after permission is granted. A denial shows a toast, and
                // "never ask again" opens the permission activity for the same request code.
                requestRecordPermission(new AppCompatBaseActivity.RequestPermissionListener() {
                    @Override public void requestPermissionSuccess(int requestCode) { startAudioRecording(); }
                    @Override public void requestPermissionFail(int requestCode) { THToast.show(R.string.no_permission_record_content);
                    }

                    @Override public void requestPermissionNeverAskAgain(int requestCode) { openRequestPermissionActivity(requestCode); }
                });
                break;
            case R.id.future_letter_photoBtn:
				// The picker's answer returns in onActivityResult under
				// SIMPLE_PHOTO_LOCAL_GRID_REQUEST, with the chosen type and path as extras.
				SinglePhotoSelectActivity.launchActivity(this, true, MimeType.ofImage(), "letter_photo");
				break;
            case R.id.future_letter_videoBtn:
				SinglePhotoSelectActivity.launchActivity(this, true, MimeType.ofVideo(), "letter_video");
				break;
			case R.id.textView:
				if(mTimeCapsule != null && mTimeCapsule.isInsurance()) {
					publishTimecapsule();
					break;
				}
				updateMail();
                break;
			case R.id.textView1:
				THStatisticsUtils.recordEvent(null, "letter_new_edit_save_draft");
				saveDraft();
				break;
			case R.id.textView2:
				publishTimecapsule();
				break;
			default:
				break;
        }
    }

	/**
	 * The editor data is serialized on the computation thread and compared, ignoring case, with
	 * the last saved content. An empty saved content with no models also counts as the same.
	 * Changed content sends the whole letter again through publishTimecapsule. Unchanged content
	 * with a changed reveal case, date, mail_to or privacy sends only those fields through
	 * postUpdate. With nothing changed, the screen just closes.
	 */
	private void updateMail() {
		Single.just(richEditorView.getData())
				.map(new Func1<List<RichMetaDataModel>, Boolean>() {
					@Override
					public Boolean call(List<RichMetaDataModel> models) {
						return (TextUtils.isEmpty(mLastSaveContent) && models.size() == 0)
								|| mLastSaveContent.equalsIgnoreCase(TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(new CapsuleServerModel(models)));
					}
				})
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<Boolean>() {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}

					@Override
					public void onNext(Boolean isSameContent) {
						if(!isSameContent)
							publishTimecapsule();
						else {
							if (TimeCapsuleUtils.isPropertyModified(orgRevealCase, orgRevealOn, orgMailTo, orgPrivacy, mTimeCapsule)) {
								showWaitingUncancelDialog();
								postUpdate();
							} else
								finish();
						}
					}
				});
	}

	/**
	 * Sends the capsule's editable fields to the server for its id. On success it closes the
	 * screen and posts TimecapModifyEvent so lists can refresh. On failure it shows a toast and
	 * stays open for another try.
	 */
	private void postUpdate() {
		TimeCapsuleServerFactory.updateRevealOn(mTimeCapsule.id, mTimeCapsule.reveal_on, mTimeCapsule.reveal_case,
				mTimeCapsule.mail_to, mTimeCapsule.content_str, mTimeCapsule.privacy, new THDataCallback<TimeCapsule>() {
					@Override
					public void dataLoadSuccess(int statusCode, TimeCapsule t) {
						hideProgressDialog();
						finish();
						EventBus.getDefault().post(new TimecapModifyEvent());
					}

					@Override
					public void dataLoadFail(int statusCode, ServerError serverError) {
						THToast.show(R.string.prompt_modify_fail);
						hideProgressDialog();
					}
				});
	}

	/**
	 * The checks run in order: empty content, a reveal date equal to the epoch, and no recipients.
	 * The send statistic is recorded only after the first two pass. A draft is saved without a
	 * listener before LetterUploadActivity takes over the upload.
	 */
	private void publishTimecapsule() {
		if(isTCNullContent()){
			THToast.show(R.string.prompt_content_empty);
			return;
		}

		// launchForMember sets reveal_on to new Date(0), so this check rejects a letter whose date
		// was never chosen. A null reveal_on passes this check.
		if(mTimeCapsule.reveal_on != null && mTimeCapsule.reveal_on.getTime() == 0) {
			THToast.show(R.string.letter_time_empty);
			return;
		}

		THStatisticsUtils.recordEvent(null, "letter_new_edit_send");
		if(mTimeCapsule.to_members == null || mTimeCapsule.to_members.isEmpty()) {
			THToast.show(R.string.letter_consignee_empty);
			return;
		}

		mPresenter.saveDraft(mTimeCapsule, null);
		LetterUploadActivity.launchActivity(FutureLetterWriteActivity.this, mTimeCapsule);
	}

	/**
	 * Requires btnSaveDraft to exist. The button is disabled and greyed out while isTCNullContent
	 * reports no content, and enabled in dark grey otherwise.
	 */
	private void checkNull() {
        btnSaveDraft.setText(R.string.save_to_draft);
		if (isTCNullContent()) {
			btnSaveDraft.setEnabled(false);
			btnSaveDraft.setTextColor(ResourceUtils.getColorResource(R.color.hint));
		} else {
			btnSaveDraft.setEnabled(true);
			btnSaveDraft.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
		}
	}

	/**
	 * The listener shows a toast and hides the progress dialog, but keeps the screen open.
	 */
	private void saveDraft(){
		if(isTCNullContent()){
			THToast.show(R.string.prompt_content_empty);
			return;
		}
		showDataLoadProgressDialog();
		mPresenter.saveDraft(mTimeCapsule, new DraftListener(true, false, true));
	}

	/**
	 * Moves the baseline to the saved capsule so a later back press sees no changes. The button
	 * reads "saved" and is disabled until the editor listener runs checkNull again.
	 */
	private void recordLastDraft(TimeCapsule capsule) {
        if(capsule == null)
        	return;

		mLastSaveContent = capsule.content_str;
		mLastSaveAge = capsule.reveal_age;
        btnSaveDraft.setText(R.string.saved);
        btnSaveDraft.setEnabled(false);
        btnSaveDraft.setTextColor(ResourceUtils.getColorResource(R.color.hint));
	}

	private long startRecordAudio;
	/**
	 * If the keyboard is up, recording opens 300 ms later, after the keyboard has been hidden.
	 * Otherwise it opens at once.
	 */
	private void startAudioRecording() {
		if(isKeyboardShown) {
			hideSoftInput();
			ThreadHelper.postUIThreadDelayed(new DelayedToAudioRecord(this), 300);
		}
		else
			BlurAudioRecordActivity.launchActivity(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case BlurAudioRecordActivity.BLUR_AUDIO_RECORD:
				if(resultCode == RESULT_OK && data != null) {
					String audioPath = data.getStringExtra("path");
					long delta = data.getLongExtra("duration", 0);
                    if (!TextUtils.isEmpty(audioPath))
						richEditorView.insertMediaData(new RichVoiceDataModel(audioPath, delta/1000));
				}
				break;
			case 9100:
				if(resultCode == Activity.RESULT_OK && data != null) {
					String path = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
					if(!TextUtils.isEmpty(path)) {
						if("video".equals(data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE")))
							chooseVideo(path, data.getIntExtra("width", 0), data.getIntExtra("height", 0),
									data.getLongExtra("duration", 0)/1000L);
						else
							chooseImage(path);
					}
				}
				return;
			case SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST:
				if(resultCode == Activity.RESULT_OK) {
					String path = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
					// For videos, a "uri" extra takes priority. Otherwise the file path is used
					// with the width, height and millisecond duration extras.
					if(data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE").equals("video")) {
						String videoUriString = data.getStringExtra("uri");
						if(TextUtils.isEmpty(videoUriString)) {
							if(!TextUtils.isEmpty(path))
								chooseVideo(path, data.getIntExtra("width", 0), data.getIntExtra("height", 0),
										data.getLongExtra("duration", 0) / 1000L);
						} else {
							chooseVideo(Uri.parse(videoUriString));
						}
					}
					else {
						if(!TextUtils.isEmpty(path)) {
							chooseImage(path);
						}
					}
				}
				return;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Deferred launch of the recorder. It reaches the activity through getReference and does
	 * nothing when that returns null.
	 */
	private static class DelayedToAudioRecord extends BaseThreadInnerClass<FutureLetterWriteActivity> {

		public DelayedToAudioRecord(FutureLetterWriteActivity freedomActivity) {
			super(freedomActivity);
		}

		@Override
		public void run() {
			if(getReference() == null)
				return;

			getReference().hideSoftInput();
			BlurAudioRecordActivity.launchActivity(getReference());
		}
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(this.mTimeCapsule == null) {
            return;
        }
        if(mPrivacyBtn.getTag() == null || ((int)mPrivacyBtn.getTag()) != position){
            String privacy = mPrivacyAdapter.getPrivacy(mPrivacyBtn.getSelectedItemPosition());
            mTimeCapsule.privacy = privacy;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
		if(mTimeCapsule != null && mTimeCapsule.isInsurance()) {
			if(mTimeCapsule.isLocal)
				return;
		}
		if(isTCNullContent()) {
			super.onBackPressed();
			return;
		}

		if(hasUploaded)
			return;

		if(isEditMode) {
			super.onBackPressed();
			return;
		}

		// Runs before the comparison below, which reads content_str.
		mTimeCapsule.processSomeData();
		if(mTimeCapsule != null && (mLastSaveAge != mTimeCapsule.reveal_age || !StringHelper.equal(mLastSaveContent, mTimeCapsule.content_str))) {
			SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(FutureLetterWriteActivity.this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPresenter.saveDraft(mTimeCapsule, new DraftListener(true, true, false));
				}
			});
			dialog.setDefMsgContent(Global.getString(R.string.noSaveToDraft));
			dialog.setTitle(Global.getString(R.string.saveDialogTitle));
			dialog.setConfirmContent(Global.getString(R.string.yes));
			dialog.setCancelContent(Global.getString(R.string.no));
			dialog.setCancelable(true);
			dialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FutureLetterWriteActivity.super.onBackPressed();
				}
			});
			dialog.show();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
		LocationHelper.clearListener();
		EventBus.getDefault().unregister(this);
		KeyboardUtil.recycleKeyboardListener(mRootView, mLayoutListener);
	}

	/**
	 * The receiver dialog calls this with its chosen reveal case, date and mail_to. The header,
	 * and with it the editor hint, is then refreshed to match.
	 */
	public CompleteReceiverInfoDialog.OnSetReceiverListener onSetReceiverListener = new CompleteReceiverInfoDialog.OnSetReceiverListener() {
		@Override
		public void onSetDone(String revealCase, Date date, String mailTo) {
			mTimeCapsule.reveal_case = revealCase;
			mTimeCapsule.reveal_on = date;
			mTimeCapsule.mail_to = mailTo;
			refreshHeaderView();
		}
	};

	/**
	 * Starting a drag in the editor list hides the keyboard.
	 */
	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
				hideSoftInput();
		}
	};

	/**
	 * True when the capsule, its content or its moments list is null. It is also true when the
	 * list holds exactly one text moment with empty text, which is how an untouched editor looks.
	 */
	private boolean isTCNullContent(){
		return mTimeCapsule == null
				|| mTimeCapsule.content == null || mTimeCapsule.content.moments == null
				|| (mTimeCapsule.content.moments.size() == 1 && mTimeCapsule.content.moments.get(0).isText() && TextUtils.isEmpty(mTimeCapsule.content.moments.get(0).content));
	}

	private FutureDateSelectDialog birthdaySelectDialog;
	/**
	 * Reads the chosen date from dlgSendTime, applies it as reveal_on and refreshes the header,
	 * then dismisses that dialog.
	 */
	private final View.OnClickListener onDateSet = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mTimeCapsule != null) {
				mTimeCapsule.reveal_on = dlgSendTime.getDateSelected();
				refreshTakenAt();
			}

			dlgSendTime.dismiss();
		}
	};

	@Override
	public void onShowFutureBirthday() {
		if(mBaby == null)
			return;

		birthdaySelectDialog = new FutureDateSelectDialog(FutureLetterWriteActivity.this,  R.style.theme_dialog_transparent2, onDateSet, mBaby.id);
		mTimeCapsule.reveal_case = "birthday";
		birthdaySelectDialog.show();
	}

	@Override
	public void onCustomModeCancel() {
		
	}

	@Override
	public void onCustomDateClicked(Date lastTime) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		long maxTime = c.getTimeInMillis();
		showCustomDateDialog(lastTime, maxTime);
	}

	@Override
	public void onCustomDateSelected(int caseId, String caseName, Date date) {
		if(customTimeCapsuleDialog != null)
			customTimeCapsuleDialog.dismiss();
		mTimeCapsule.setRevealOn(date);
		mTimeCapsule.reveal_age = -1;
		if(!TextUtils.isEmpty(caseName)) {
			mTimeCapsule.setRevealCase(caseName);
		} else {
			mTimeCapsule.setRevealCase(null);
		}
		refreshTakenAt();
	}

	/**
	 * A null starting date falls back to now. When a baby birthday exists, the max passed in is
	 * replaced by birthday plus 100 years. For example, a birthday in 2020 allows dates up to
	 * 2120.
	 */
	private void showCustomDateDialog(Date lastTime, long maxTime){
		Calendar calendar=Calendar.getInstance();
		if(lastTime == null)
			lastTime = new Date();
		calendar.setTime(lastTime);
		customTimeDialog = new DateSelectDialog(FutureLetterWriteActivity.this,  R.style.theme_dialog_transparent2,
				calendar, onCustomDialogListener, "user_custom", maxTime, new String[0]);
		if(mBaby != null) {
			Date d1 = mBaby.getBirthday();
			if (d1 != null) {
				// no date later than the baby's 100th birthday
				Calendar c = Calendar.getInstance();
				c.setTime(d1);
				c.add(Calendar.YEAR, 100);
				customTimeDialog.setMaxTime(c.getTimeInMillis());
			}
		}
		customTimeDialog.show();
	}

	/**
	 * While the custom-type dialog is open, the date is handed back to it. Otherwise the date
	 * becomes the reveal date directly, clearing age and case as in onCustomDateSelected.
	 */
	private final View.OnClickListener onCustomDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(customTimeCapsuleDialog != null && customTimeCapsuleDialog.isShowing()) {
				Date customDate = customTimeDialog.getDateSelected();
				customTimeCapsuleDialog.setCustomDate(customDate);
			} else {
				mTimeCapsule.setRevealOn(customTimeDialog.getDateSelected());
				mTimeCapsule.reveal_age = -1;
				mTimeCapsule.setRevealCase(null);
				refreshTakenAt();
			}

			customTimeDialog.dismiss();
		}
	};

	@Override
	public int onCreateBase() {
		return R.layout.activity_future_letter_write;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PostTimeCapsuleEvent event) {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Reacts to a finished draft save. The three flags choose whether to toast, leave the screen
	 * and hide the progress dialog. saveDraft uses toast-stay-hide, and the back-press dialog uses
	 * toast-leave-keep.
	 */
	private class DraftListener implements FutureLetterWriteContract.FutureLetterWriteSaveToDraftListener {
    	private final boolean needShowToast;
    	private final boolean needFinish;
    	private final boolean needHideProgressDialog;

		public DraftListener(boolean needShowToast, boolean needFinish, boolean needHideProgressDialog) {
			this.needShowToast = needShowToast;
			this.needFinish = needFinish;
			this.needHideProgressDialog = needHideProgressDialog;
		}
		@Override
		public void onFutureLetterWriteSaveToDraftDone(TimeCapsule result) {
			// A non-null result refreshes the baseline and posts TimecapNewEvent so draft lists
			// update. A null result means the save failed.
			if(result != null) {
				recordLastDraft(result);
				if (needShowToast)
					THToast.show(R.string.saveDraftSuccess);
				if (needFinish)
					FutureLetterWriteActivity.super.onBackPressed();
				EventBus.getDefault().post(new TimecapNewEvent());
			} else if (needShowToast)
				THToast.show(R.string.saveDraftFail);

			if(needHideProgressDialog)
				FutureLetterWriteActivity.this.hideProgressDialog();
		}
	}

	/**
	 * The type entity is handed over as a sticky EventBus event, not an intent extra. The activity
	 * starts for result with code 321 when the context is an Activity; otherwise it starts
	 * normally.
	 */
	public static void launchActivity(Context context, TimecapEntity _type) {
		Intent it = new Intent(context, FutureLetterWriteActivity.class);
		if(_type != null)
			EventBus.getDefault().postSticky(_type);
		it.putExtra("extra_boolean", true);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(it, 321);
		else
			context.startActivity(it);
	}
	/**
	 * The capsule is passed as a sticky event, with its id as an extra. The mode string goes in
	 * the "type" extra.
	 */
	public static void launchEditActivity(Context context, TimeCapsule entity, String mode) {
		Intent it = new Intent(context, FutureLetterWriteActivity.class);
		if(entity != null) {
			EventBus.getDefault().postSticky(entity);
			it.putExtra("id", entity.getId());
		}
		it.putExtra("type", mode);
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(it, 321);
		else
			context.startActivity(it);
	}
	/**
	 * Builds a new capsule addressed to this one member, with reveal_on at the epoch.
	 * publishTimecapsule refuses to send it until a real date is chosen. A null member opens
	 * nothing.
	 */
	public static void launchForMember(Context context, IMember m) {
		if( m == null )
			return;
		TimeCapsule entity = TimeCapsuleFactory.createNewTimeCapsule();
		entity.to_members = new ArrayList<>();
		entity.to_members.add(m);
		entity.reveal_on = new Date(0);
		Intent it = new Intent(context, FutureLetterWriteActivity.class);
		EventBus.getDefault().postSticky(entity);
		it.putExtra("id", entity.getId());
		if(context instanceof Activity)
			((Activity)context).startActivityForResult(it, 321);
		else
			context.startActivity(it);
	}

	/**
	 * Image size and rotation are read on the io thread. A missing file yields null and nothing is
	 * inserted. The progress dialog is hidden whether the insert succeeds or fails.
	 */
	private void chooseImage(String path) {
    	showDataLoadProgressDialog();
		Single.just(path)
				.subscribeOn(Schedulers.io())
				.map(s -> {
					if(FileUtils.isFileExists(s)) {
						int[] size = CalendarHelper.getImageSizeOnOritation(s);
						int orientation = ImageHelper.getImageRotateDegrees(s);
						RichImageDataModel model = new RichImageDataModel(s, size[0], size[1]);
						model.orientation = orientation;
						return model;
					}
					else
						return null;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<RichImageDataModel>() {
					@Override
					public void onError(Throwable e) {
						hideProgressDialog();
					}

					@Override
					public void onNext(RichImageDataModel model) {
						if(model != null)
							richEditorView.insertMediaData(model);
						hideProgressDialog();
					}
				});
	}

	/**
	 * Resolves the content URI to a local video, then extracts its first frame and moves it to a
	 * lasting location. The result is inserted only when both the frame file and the video file
	 * exist.
	 */
	private void chooseVideo(Uri photoUri) {
    	showDataLoadProgressDialog();
		Single.just(photoUri)
				.map(uri -> {
					BigCircleImage image = GetContentHelper.getBigCircleImageFromURI(photoUri);
					if(image != null && !TextUtils.isEmpty(image.video_local_path)) {
						String videoFirstFrame = ImageHelper.createVideoFrameFile(image.video_local_path);
						image.originPath = ImageHelper.moveVideoFrameToForever(image.video_local_path, videoFirstFrame);
						return FileUtils.isFileExists(image.originPath) && FileUtils.isFileExists(image.video_local_path) ? image : null;
					}
					return null;
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<BigCircleImage>() {
					@Override
					public void onError(Throwable e) {
						hideProgressDialog();
					}

					@Override
					public void onNext(BigCircleImage image) {
						if(image != null) {
							RichVideoDataModel model = new RichVideoDataModel(image.video_local_path, image.originPath);
							model.picture_width = image.picture_width;
							model.picture_height = image.picture_height;
							model.duration = image.duration;
							richEditorView.insertMediaData(model);
						}
						hideProgressDialog();
					}
				});
	}

	/**
	 * A missing file returns before any dialog is shown. A width, height or duration of zero is
	 * filled in from VideoHelper. The first frame is saved into local_res_path_2 before the model
	 * is inserted.
	 */
	private void chooseVideo(String filePath, int width, int height, long duration) {
    	if(!FileUtils.isFileExists(filePath))
    		return;

		RichVideoDataModel model = new RichVideoDataModel(filePath, null);
		model.picture_width = width;
		model.picture_height = height;
		model.duration = duration;

		showDataLoadProgressDialog();
		Single.just(model)
				.subscribeOn(Schedulers.io())
				.map(dataModel -> {
					if(dataModel.picture_width == 0 || dataModel.picture_height == 0 || dataModel.duration == 0) {
						VideoHelper.VideoInfoBean info = VideoHelper.getVideoInfo(dataModel.local_res_path);
						if(dataModel.picture_width == 0)
							dataModel.picture_width = info.videoWidth;
						if(dataModel.picture_height == 0)
							dataModel.picture_height = info.videoHeight;
						if(dataModel.duration == 0)
							dataModel.duration = info.videoDuration;
					}

					String videoFirstFrame = ImageHelper.createVideoFrameFile(dataModel.local_res_path);
					dataModel.local_res_path_2 = ImageHelper.moveVideoFrameToForever(dataModel.local_res_path, videoFirstFrame);
					return dataModel;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<RichVideoDataModel>() {
					@Override
					public void onError(Throwable e) {
						hideProgressDialog();
					}

					@Override
					public void onNext(RichVideoDataModel model) {
						if(model != null)
							richEditorView.insertMediaData(model);
						hideProgressDialog();
					}
				});
	}
}
