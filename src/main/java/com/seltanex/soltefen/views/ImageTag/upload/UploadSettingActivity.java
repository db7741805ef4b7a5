/*
 * Lets the user choose which members a batch of photo moments or a diary goes to, and set its
 * privacy, before posting. The caller's launchActivity posts a sticky EnterBean and
 * getIntentDataInActivityBase takes it back; loadDataOnCreate then builds the member list and the
 * privacy list. Each change in member selection re-runs checkUploadBtnEnable and
 * refreshUploaderFamily so that the privacy choices match the selection. On upload, postUpload
 * either hands the diary on to UploadDiaryActivity or, on an IO thread, writes one cloned moment
 * per target member and starts THUploadService.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.StatisticsKeys;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.monitor.THMonitorUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.UploadTimeDBA;
import com.seltanex.soltefen.repository.db.models.UploadTimeDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AnimateForAddTagEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.TimeLineScrollEvent;
import com.seltanex.soltefen.views.ImageTag.upload.adapter.AddTagUploaderAdapter;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.UploadPostEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.diary.UploadDiaryActivity;
import com.seltanex.soltefen.views.diary.events.DiaryPostEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.home.list.presenters.HomeNotificationHintPresenter;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.PigUploadPermissionAdapter;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadSettingActivity extends BaseActivityV2 {

	@BindView(R.id.upload_btn)
	TextView uploadBtn;
	@BindView(R.id.num_tv)
	TextView numTv;
	@BindView(R.id.RVMembers)
	RecyclerView mUploaderRV;
	@BindView(R.id.upload_to_tv)
	TextView mUploadTitle;
	@BindView(R.id.show_more_tv)
	TextView showMoreTv;
	@BindView(R.id.upload_setting_privacy_rv)
	RecyclerView mPrivacyRV;

	PigUploadPermissionAdapter mPrivacyAdapter;
	PigUploadPermissionActivity.EnterBean familyPrivacy;

	List<NMoment> moments;
	DiaryPostEvent diary;

	AddTagUploaderAdapter mUploaderAdapter;

	private static final String DEFAULT_PRIVACY = "public";

	HashSet<IMember> initSelected = new HashSet<>();
	IMember currentUser;

	/**
	 * The moments travel as a sticky EventBus event rather than as intent extras, so the event
	 * must be posted before the activity starts. When the caller is an Activity, it gets a result
	 * under request code 8003.
	 */
	public static void launchActivity(Context who, List<NMoment> moments) {
		Intent intent = new Intent(who, UploadSettingActivity.class);
		EventBus.getDefault().postSticky(new EnterBean(moments));

		if (who instanceof Activity)
			((Activity) who).startActivityForResult(intent, 8003);
		else
			who.startActivity(intent);
	}

	public static void launchActivity(Context who, DiaryPostEvent diary){
		Intent intent = new Intent(who, UploadSettingActivity.class);
		EventBus.getDefault().postSticky(new EnterBean(diary));

		if(who instanceof Activity)
			((Activity) who).startActivityForResult(intent, 8003);
		else
			who.startActivity(intent);
	}

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
		// removeStickyEvent both reads and clears the bean, so a later launch cannot see stale
		// data. If both payloads are missing, the screen closes at once. If a diary is present, it
		// wins, and its saved privacy is reused.
		EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
		if(bean == null || (bean.diary == null && bean.moments == null)){
			finish();
		}else{
			if(bean.diary != null){
				this.diary = bean.diary;
				this.familyPrivacy = bean.diary.mFamilyPrivacy;
			}else
				this.moments = bean.moments;
		}
	}

	@Override
	protected void initActivityBaseView() {
		setTitle(R.string.settings);
	}

	@Override
	public int onCreateBase() {
		return R.layout.activity_upload_setting;
	}

	@Override
	protected void loadDataOnCreate() {
		setNavBarTransparent();

		// initUploaderView must run first: checkUploadBtnEnable reads both adapters it creates,
		// and leaves the button disabled while they are null.
		initUploaderView();

		checkUploadBtnEnable();

		if (diary != null) {
			mUploadTitle.setText(R.string.diary_for_sb);
			uploadBtn.setText(R.string.post);
			numTv.setText(R.string.diary);
		} else {
			mUploadTitle.setText(R.string.upload_to_which_baby);
			uploadBtn.setText(R.string.upload);
			numTv.setText(Global.getString(R.string.photos_count, moments != null ? moments.size() : 0));
		}
	}

	private void initUploaderView() {
		// With no member allowed to upload, neither adapter is created, so the button stays
		// disabled and the privacy list stays empty.
		Collection<IMember> members = MemberProvider.getInstance().getCanUploadMembers();
		if (members == null || members.size() == 0) {

		} else {
			LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			mUploaderRV.setLayoutManager(layoutManager);

			// orderMemberList is evaluated before setSelectedMember because it fills initSelected
			// with the preselected member. Reversing these two calls would start with nothing
			// selected.
			mUploaderAdapter = new AddTagUploaderAdapter(orderMemberList(members), true);
			mUploaderAdapter.setSelectedMember(new ArrayList<>(initSelected));
			mUploaderRV.setAdapter(mUploaderAdapter);
			mUploaderAdapter.setChangeListener((member, isSelected) -> {
				checkUploadBtnEnable();
				refreshUploaderFamily();
			});

			// Only the photo path gets here with a null privacy, since a diary brings its own. A
			// single preselected member gives a member-specific bean; otherwise the bean gets an
			// empty id.
			if (familyPrivacy == null) {
				List<IMember> selectedMember = mUploaderAdapter.getSelectedMember();
				if (selectedMember != null && selectedMember.size() == 1) {
					familyPrivacy = new PigUploadPermissionActivity.EnterBean(selectedMember.get(0).getMId());
				} else {
					familyPrivacy = new PigUploadPermissionActivity.EnterBean("");
				}
			}

			initPrivacyView();
			refreshUploaderFamily();
		}
	}

	private void initPrivacyView() {
		mPrivacyRV.setLayoutManager(new LinearLayoutManager(this));
		mPrivacyAdapter = new PigUploadPermissionAdapter(familyPrivacy);
		mPrivacyRV.setAdapter(mPrivacyAdapter);
	}

	/**
	 * Recomputes which family members the privacy list can offer and which privacy options are
	 * forced, from the current selection. Both option flags are cleared first so that an option
	 * forced for an earlier selection does not persist.
	 */
	private void refreshUploaderFamily() {
		List<IMember> members = mUploaderAdapter.getSelectedMember();

		mPrivacyAdapter.setMyselfPrivateOnly(false);
		mPrivacyAdapter.setGroupPublicOnly(false);

		if (members == null || members.isEmpty()) {
			mPrivacyAdapter.setFamilyMembers(false, null);
			mPrivacyAdapter.setShowCustom(false);
		} else {
			boolean multiple = false;
			boolean hasFind = false;
			// Members whose family list is not cached are fetched from the server. On success the
			// callback stores the list and calls this method again, so the shared list is built
			// only on a pass where every selected member has its families. If a fetch fails, the
			// list stays as reset.
			for (IMember item : members) {
				if (item.getFamilyMembers() == null || item.getFamilyMembers().length < 1) {
					//从储存中获取失败，则网络获取
					hasFind = true;
					FamilyServerFactory.getFamilyDetailById(item.getMId(), new THDataCallback<FamilyRelation>() {
						@Override
						public void dataLoadSuccess(int type, FamilyRelation value) {
							item.setFamilyMembers(value.families);
							MemberProvider.getInstance().updateMemberCache(value);
							refreshUploaderFamily();
						}

						@Override
						public void dataLoadFail(int type, ServerError error) {

						}
					});
				}
			}

			if (!hasFind) {
				List<IMember> temp = new ArrayList<>();
				boolean all = true;
				// One member: its own family list is offered, and the privacy bean is tied to its
				// id. Choosing yourself forces both the myself-private and group-public options. A
				// group album forces group-public only.
				if (members.size() == 1) {
					temp.addAll(Arrays.asList(members.get(0).getFamilyMembers()));
					mPrivacyAdapter.getBean().setMemberId(members.get(0).getMId());
					if (members.get(0).isMyself()) {
						mPrivacyAdapter.setMyselfPrivateOnly(true);
						all = true;
					} else if (members.get(0).isGroupAlbum()) {
						all = true;
					} else {
						all = false;
					}
				} else {
					mPrivacyAdapter.getBean().setMemberId(null);
					all = true;
					// Several members: the offered family list is the intersection of their lists.
					// For example, [x,y,z] and [y,z,w] leave [y,z]. Group-public is forced only
					// when every member is a group album, and the bean loses its member id.
					for (IMember item : members) {
						if (item == members.get(0)) {
							temp.addAll(Arrays.asList(item.getFamilyMembers()));
						} else {
							List<IMember> a = new ArrayList<>();
							a.addAll(Arrays.asList(item.getFamilyMembers()));
							temp.retainAll(a);
						}
						if (!item.isGroupAlbum()) {
							all = false;
						}
					}
					multiple = true;
				}
				if (all) {
					mPrivacyAdapter.setGroupPublicOnly(true);
				}
				mPrivacyAdapter.setFamilyMembers(multiple, temp);
			}
			// The custom privacy option is shown only for exactly one member.
			mPrivacyAdapter.setShowCustom(members.size() == 1);
		}
	}

	/**
	 * With nothing selected, the button is dimmed to 0.6 alpha and disabled. Otherwise it is
	 * enabled, and the just-myself limit stays on unless some selected member other than yourself
	 * is adopted.
	 */
	private void checkUploadBtnEnable() {
		if (mUploaderAdapter == null || ((mUploaderAdapter.getSelectedMember() == null || mUploaderAdapter.getSelectedMember().isEmpty())
				&& mUploaderAdapter.getSelectedMember().size() <= 0)) {
			uploadBtn.setAlpha(0.6f);
			uploadBtn.setEnabled(false);

			if (mPrivacyAdapter != null)
				mPrivacyAdapter.setMyselfPrivacyJustMyself(true);
		} else {
			uploadBtn.setAlpha(1);
			uploadBtn.setEnabled(true);

			boolean onlyJustMyself = true;
			for (IMember item : mUploaderAdapter.getSelectedMember()) {
				if (item != null && !item.isMyself()) {
					if (item.isAdopted()) {
						onlyJustMyself = false;
					}
				}
			}
			mPrivacyAdapter.setMyselfPrivacyJustMyself(onlyJustMyself);
		}
	}

	/**
	 * True when any member is selected. With none selected, a diary still passes, and photos pass
	 * only if the moment list is not empty.
	 */
	private boolean checkPost() {
		if (mUploaderAdapter != null && !mUploaderAdapter.getSelectedMember().isEmpty()) {
			return true;
		}

		return !(diary == null && moments.size() == 0);
	}

	/**
	 * The preferred first member is the global default uploader, or failing that the member saved
	 * as the latest uploader on the last upload. Without one, the given members are returned in
	 * their original order and nothing is preselected. With one, it comes first and is
	 * preselected, followed by the uploadable members in the server's timeline order. The given
	 * collection is not used on this path, and the mids set drops duplicates.
	 */
	private List<IMember> orderMemberList(Collection<IMember> members) {
		if (currentUser == null)
			currentUser = MemberProvider.getInstance().getMemberById(GlobalData.gDefaultToUploaderMemberId);

		Set<String> mids = new HashSet<>();

		if (currentUser == null) {
			String latest_uploader_id = SharedPreferenceProvider.getInstance().getUserSPString("LATEST_UPLOAD_MEMBER_ID", null);
			if (latest_uploader_id != null) {
				currentUser = MemberProvider.getInstance().getMemberById(latest_uploader_id);
			}
		}

		if (currentUser == null) {
			//没有此id返回原列表
			return new ArrayList<>(members);
		} else {
			List<IMember> result = new ArrayList<>();
			initSelected.add(currentUser);
			result.add(currentUser);
			mids.add(currentUser.getMId());

			List<String> sorts = MemberProvider.getInstance().getServerTimelineSort();
			IMember temp;
			for (String mid : sorts) {
				if (!mids.contains(mid)) {
					temp = MemberProvider.getInstance().getMemberById(mid);
					if (temp != null && temp.canUpload()) {
						result.add(temp);
						mids.add(temp.getMId());
					}
				}
			}

			// Show more appears only when there are more than three entries.
			showMoreTv.setVisibility(result.size() > 3 ? View.VISIBLE : View.GONE);

			return result;
		}
	}

	@OnClick({R.id.upload_btn, R.id.show_more_tv})
	public void onClick(View view) {
		if (view.getId() == R.id.show_more_tv) {
			showMoreTv.setVisibility(View.GONE);
			mUploaderAdapter.expandList();
		} else if (view.getId() == R.id.upload_btn) {
			if (!checkPost()) {
				return;
			}

			List<IMember> member = mUploaderAdapter.getSelectedMember();
			if (member != null && member.size() > 0) {
				// If any selected member's baby needs payment, the VIP policy page opens instead
				// and nothing is posted.
				for (IMember item : member) {
					if (item == null || item.getBaby() == null)
						continue;

					if (item.getBaby().isNeedMoney()) {
						VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(this, item.getBaby().getId()
								, "post_photos");
						return;
					}
				}

				// The first selected member is saved so that orderMemberList preselects it next
				// time.
				SharedPreferenceProvider.getInstance().putUserSPString("LATEST_UPLOAD_MEMBER_ID", member.get(0).getMId());
			}

			THStatisticsUtils.Builder.newInstance()
					.setBabyId(-1L)
					.setEventName("upload_set_click_upload")
					.addParameter("number",
							mUploaderAdapter.getSelectedMember() != null ? mUploaderAdapter.getSelectedMember().size() + "" : "")
					.addParameter("privacy", mPrivacyAdapter.getPrivacyType())
					.setPostTo(3, GlobalData.postStatisticsDataToOurServer
							&& StatisticsKeys.isNeedPostToServer("upload_set_click_upload"))
					.build().post();

			if (diary == null && GlobalData.isFromMyselfTimeAIGuide) {
				THStatisticsUtils.recordEvent("upload_self_preview_set_click_upload");
			}

			// The result is set before postUpload, which may finish the activity.
			setResult(RESULT_OK);
			postUpload();
			EventBus.getDefault().post(new UploadPostEvent());
		}
	}

	public void postUpload() {
		// The privacy choice is saved for later screens before either path continues.
		familyPrivacy.saveType();
		SharedPreferenceProvider.getInstance().putUserSPString("PrivacySpinner_privacy", familyPrivacy.getPrivacy());
		if (diary != null) {
			// The diary takes the selection, and its baby id comes from the first member. The
			// diary is passed on as a sticky event that UploadDiaryActivity is expected to pick
			// up.
			diary.toMembers = mUploaderAdapter.getSelectedMember();
			if (diary.toMembers.size() > 0) {
				diary.moment.baby_id = MemberProvider.getInstance().getBabyIdByMemberId(diary.toMembers.get(0).getMId());
			}

			diary.mFamilyPrivacy = familyPrivacy;
			EventBus.getDefault().postSticky(diary);
			Intent i = new Intent(this, UploadDiaryActivity.class);
			i.putExtra("action_from", getIntent().getBooleanExtra("action_from", false));
			startActivity(i);
			GlobalData.gDefaultToUploaderMemberId = null;
			finish();
		} else {
			showWaitingUncancelDialog();
			// The database work runs on the IO thread and the result is handled on the main
			// thread. The map returns true when moments exist and null otherwise.
			Observable.just(0)
					.map(r -> {
						if (moments != null) {
							THStatisticsUtils.recordEventOnlyToFB("A_create_m_count", moments.size());

							OfflineDataCacheHelperOrm offlineDataCacheHelperOrm = OfflineDataCacheHelperOrm.getHelper();
							NMomentUploadedHelperOrm uploadedHelperOrm = NMomentUploadedHelperOrm.getHelper();
							try {
								long max_taken_time = 0;
								long post_time = System.currentTimeMillis();

								boolean hasMyself = false;
								int needScroll = 0;
								// Each moment is copied once per target member, for example 3
								// moments sent to 2 members insert 6 rows. Every copy gets a fresh
								// UUID as both id and client_id, plus the member's baby id. The
								// moment's own uploaders take precedence over the screen's
								// selection.
								for (NMoment item : UploadSettingActivity.this.moments) {
									item.clearNeedTags();
									item.tag_str = Global.getGson().toJson(item.tags);

									if (item.taken_at_gmt > max_taken_time) {
										max_taken_time = item.taken_at_gmt;
									}
									if (item.getNotNullTags().size() > needScroll) {
										needScroll = item.tags.size();
									}
									if (item.uploaders == null || item.uploaders.size() == 0) {
										item.uploaders = mUploaderAdapter.getSelectedMember();
									}
									if (item.uploaders != null) {
										for (IMember user : item.uploaders) {
											NMoment mo = item.clone();
											mo.id = "" + UUID.randomUUID();
											mo.client_id = mo.id;
											mo.baby_id = user.getBabyId();

											mo.setDateToMoment();

											//未单独编辑过隐私时使用统一的隐私设置
											if (!item.hasEditPrivacy || TextUtils.isEmpty(item.getPrivacy()))
												mo.setPrivacy(mPrivacyAdapter.getBean());

											MomentPostOffice.insertSimpleMoment(offlineDataCacheHelperOrm, uploadedHelperOrm, mo);

											// Every copy in this batch records the same post_time.
											recordUploadTime(user, mo, post_time);

											if (!hasMyself && ("" + UserProvider.getUserId()).equals(user.getMId())) {
												hasMyself = true;
											}
										}
									}
								}

								// The timeline scroll to the newest taken time, and the tag
								// animation, are requested only when one of the targets is the
								// signed-in user's own member.
								if (hasMyself) {
									EventBus.getDefault().post(new TimeLineScrollEvent(max_taken_time));
									if (needScroll > 0) {
										EventBus.getDefault().post(new AnimateForAddTagEvent(needScroll));
									}
								}
							} catch (Exception e) {
								LogHelper.e("ERROR:" + e);
							} finally {
								if (offlineDataCacheHelperOrm != null)
									offlineDataCacheHelperOrm.close();

								if (uploadedHelperOrm != null)
									uploadedHelperOrm.close();

								THUploadService.start();
								HomeNotificationHintPresenter.getInstance().refresh();

								THMonitorUtils monitorUtils = new THMonitorUtils();
								monitorUtils.reportUserUpload(moments.size());
							}

							if (mUploaderAdapter.getSelectedMember() != null) {
								for (IMember member : mUploaderAdapter.getSelectedMember()) {
									Pig2019AIHelper.setAIReaded(member.getMId());
								}
							}
							return true;
						}
						return null;
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseRxSubscriber<Boolean>() {
						@Override
						public void onNext(Boolean success) {
							// A null result is passed to onError, which only hides the dialog. The
							// screen then still closes, clears the default uploader and signals
							// the photo grid to finish. An exception thrown outside the try
							// reaches onError alone, and the screen stays open.
							if (success != null) {
								Global.saveLastUploadPhotoTime(BabyProvider.getInstance().getCurrentBabyId());
							} else {
								onError(null);
							}
							GlobalData.gDefaultToUploaderMemberId = null;
							EventBus.getDefault().post(new FinishPhotoGridEvent());
							finish();
						}

						@Override
						public void onError(Throwable e) {
							hideProgressDialog();
						}
					});
		}
	}

	/**
	 * Stores the moment's client id and the member's baby id with the shared post time of the
	 * batch.
	 */
	private void recordUploadTime(IMember user, NMoment moment, long post_time) {
		UploadTimeDTO timeDTO = new UploadTimeDTO();
		timeDTO.client_id = moment.client_id;
		timeDTO.baby_id = user.getBabyId();
		timeDTO.time = post_time;
		UploadTimeDBA.getInstance().addData(timeDTO);
	}

	/**
	 * Carries the launch payload through the sticky event. Each constructor sets one field only,
	 * and the diary field decides the mode.
	 */
	public static class EnterBean {
		public List<NMoment> moments;
		public DiaryPostEvent diary;

		public EnterBean(List<NMoment> moments) {
			this.moments = moments;
		}

		public EnterBean(DiaryPostEvent diary) {
			this.diary = diary;
		}
	}
}
