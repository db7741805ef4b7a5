/*
 * Shows the signed-in user's avatar, name, nickname, birthday, gender and location, and lets each
 * field be edited. It draws the locally cached user first, then replaces it with a fresh copy from
 * the server. Text fields are edited in InputActivity and the avatar in a media picker; their
 * results arrive in onActivityResult, keyed by request code. Gender uses a choice dialog and
 * birthday a date dialog. Every edit changes the shared mUser and its label, then sends a server
 * update. Most successful updates store the user through UserProvider and post a MemberUpdateEvent
 * on EventBus.
 */
package com.seltanex.soltefen.views.MyInfo.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.widgets.DateSelectDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;

public class EditUserInfoActivity extends BaseActivityV2
{
	@BindView(R.id.bigCircle_editmyinfo_icon)
	ImageView mAvatarIV;

	@BindView(R.id.bigCircle_editmyinfo_nameTV)
	TextView nameET;

	@BindView(R.id.bigCircle_editmyinfo_nicknameTV)
	TextView nickNameEt;

	@BindView(R.id.bigCircle_editmyinfo_birthTV)
	TextView birthTV;

	@BindView(R.id.bigCircle_editmyinfo_sexTV)
	TextView mSexTV;

	@BindView(R.id.bigCircle_editmyinfo_addressTV)
	TextView addressET;

	private User mUser;

	/**
	 * Handles the server reload started in loadDataOnCreate. Success replaces mUser and redraws
	 * the screen, while failure closes the screen even if the cached user is already shown.
	 */
	private final THDataCallback<User> callback = new THDataCallback<User>() {

		@Override
		public void dataLoadSuccess(int code, User data)
		{
			mUser = data;
			refreshUserInfo();

			hideProgressDialog();
		}

		@Override
		public void dataLoadFail(int code, ServerError e)
		{
			hideProgressDialog();
			finish();
		}
	};

	/**
	 * Index 0 is male and 1 is female; clickSex relies on this order both for the preselected item
	 * and for the label it writes back.
	 */
	final String[] sexs = { Global.getString(R.string.male), Global.getString(R.string.female) };
	@Override
	protected void initActivityBaseView()
	{
		setTitle(R.string.myInfo);

		// Clears the never-set-nickname flag on a background task as soon as the view is set up.
		BackTaskEngine.getInstance().submit(() -> {
            Global.setNeverSetNicknameFlag(false);
        });
	}

	@Override
	protected void loadDataOnCreate() {
		// Shows the cached user at once, then asks the server for a fresh copy, which callback
		// applies.
		mUser = UserProvider.getUser();
		refreshUserInfo();

		UserServerFactory.getUserInfo(callback);
	}

	private void refreshUserInfo()
	{
		// Leaves the views untouched when no user is cached yet; the server callback calls this
		// again once data arrives.
		if( mUser == null )
		{
			return;
		}

		refreshAvatar();
		nameET.setText(mUser.getName());
		nickNameEt.setText(mUser.nickname);
		addressET.setText(mUser.location);
		birthTV.setText(DateHelper.prettifyDate(mUser.getBirthday()));

		// Any gender that is neither male nor female, such as an unset one, shows the unknown
		// label.
		if( mUser.isMale() )
		{
			mSexTV.setText(R.string.male);
		}
		else if( mUser.isFemale() )
		{
			mSexTV.setText(R.string.female);
		}
		else
		{
			mSexTV.setText(R.string.unknown);
		}
	}

	@OnClick(R.id.bigCircle_editmyinfo_iconRL)
	void clickAvatar()
	{
		GetMediaActivity.launchToSquareActivity(this, GetMediaActivity.GET_FROM_GALLERY_INSIDE);
	}

	@OnClick(R.id.bigCircle_editmyinfo_name)
	void clickName()
	{
		// Request codes 20120 (name), 20123 (nickname) and 20122 (location) pick the branch in
		// onActivityResult that applies the returned Content extra.
		InputActivity.launchActivity(this, 20120, this.getString(R.string.name), nameET.getText().toString());
	}

	@OnClick(R.id.bigCircle_editmyinfo_nickname)
	void clickNickname()
	{
		InputActivity.launchActivity(this, 20123, this.getString(R.string.nickname), nickNameEt.getText().toString());
	}

	@OnClick(R.id.bigCircle_editmyinfo_sex)
	void clickSex()
	{
		String sex = mSexTV.getText().toString();
		// Preselects male (0) only when the label equals the male string, ignoring case; an empty
		// or unknown label preselects female (1).
		int defIdx = (TextUtils.isEmpty(sex) || !sex.equalsIgnoreCase(Global.getString(R.string.male))) ? 1 : 0;
		new AlertDialog.Builder(this).setSingleChoiceItems(sexs, defIdx, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mSexTV.setText(sexs[which]);
				dialog.dismiss();

				final String sexString = mSexTV.getText().toString();
				// Checks both the localized female string and the literal Female; any other label
				// is stored as male.
				if( getString(R.string.female).equals(sexString) || "Female".equals(sexString) )
				{
					mUser.gender = "female";
				}
				else
				{
					mUser.gender = "male";
				}

				// Sends only the gender. On success, the edited mUser becomes the cached user and
				// listeners receive a MemberUpdateEvent.
				FamilyServerFactory.updateGender(String.valueOf(mUser.id), mUser.gender, new THDataCallback<UserRelation>() {
					@Override
					public void dataLoadSuccess(int code, UserRelation data)
					{
						UserProvider.setUser(mUser);
						EventBus.getDefault().post(new MemberUpdateEvent(data));
						hideProgressDialog();
					}

					@Override
					public void dataLoadFail(int code, ServerError e)
					{
						hideProgressDialog();
					}
				});
			}
		}).show();
	}

	@OnClick(R.id.bigCircle_editmyinfo_address)
	void clickAddress()
	{
		InputActivity.launchActivity(this, 20122, this.getString(R.string.zone), mUser.location);
	}

	@OnClick(R.id.bigCircle_editmyinfo_brithday)
	void changeBirthday()
	{
		// The dialog is built on first use and then reused, so its starting date is the birthday
		// at that moment, or today if none is set.
		if( dlgBirthday == null )
		{
			Calendar c = Calendar.getInstance();
			if( mUser != null && mUser.getBirthday() != null )
			{
				c.setTime(mUser.getBirthday());
			}
			else
			{
				c.setTime(new Date());
			}

			dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, c, onDateSet, false, -1L);
		}

		dlgBirthday.show();
	}

	private DateSelectDialog dlgBirthday;
	private final View.OnClickListener onDateSet = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// mUser and the label change before the server call, so a failed request still leaves
			// the new date on screen.
			mUser.setBirthday(dlgBirthday.getDateSelected());
			birthTV.setText(DateHelper.prettifyDate(mUser.getBirthday()));
			dlgBirthday.dismiss();

			showWaitingUncancelDialog();
			FamilyServerFactory.updateBirthday(mUser.id + "", mUser.birthday, new THDataCallback<UserRelation>() {
				@Override
				public void dataLoadSuccess(int code, UserRelation data)
				{
					UserProvider.setUser(mUser);
					EventBus.getDefault().post(new MemberUpdateEvent(data));
					hideProgressDialog();
				}

				@Override
				public void dataLoadFail(int code, ServerError e)
				{
					hideProgressDialog();
				}
			});
		}
	};

	private void updateUserInfo()
	{
		// Sends the whole user as a UserEntity, so a nickname or location edit goes out together
		// with every other field of mUser.
		FamilyServerFactory.update(new UserEntity(mUser), new THDataCallback<UserRelation>() {
			@Override
			public void dataLoadSuccess(int code, UserRelation data)
			{
				UserProvider.setUser(mUser);
				EventBus.getDefault().post(new MemberUpdateEvent(data));
				hideProgressDialog();
			}

			@Override
			public void dataLoadFail(int code, ServerError e)
			{
				hideProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 8000 is the media picker's result. The picked file path arrives in the output extra, and
		// this branch runs whatever the resultCode is.
		if( requestCode == 8000 )
		{
			if( data != null )
			{
				String path = data.getStringExtra("output");
				if( path != null )
				{

					File f = new File(path);
					// A missing or zero-length file is ignored, so a pick that produced no image
					// changes nothing.
					if( f.exists() && f.length() > 0 )
					{
						mUser.profile_picture = path;
						refreshAvatar();

						UserServerFactory.updateAvatar(path, new THDataCallback<User>() {
							@Override
							public void dataLoadSuccess(int code, User data)
							{
								// On success the server's user, not mUser, becomes the cached
								// user. The matching member gets the new avatar before the event
								// is posted.
								UserProvider.setUser(data);
                                IMember member = MemberProvider.getInstance().getMemberById(data.id + "");
                                member.setMAvatar(data.getAvatar());
                                EventBus.getDefault().post(new MemberUpdateEvent(member));
							}

							@Override
							public void dataLoadFail(int code, ServerError e) {

							}
						});
					}
				}
			}
		}
		else if( requestCode == 20120 && resultCode == RESULT_OK )
		{
			// Empty text leaves the name unchanged; non-empty text is shown at once and sent with
			// updateName, with no waiting dialog.
			String content = data.getStringExtra("Content");
			if( !TextUtils.isEmpty(content) )
			{
				mUser.name = content;
				nameET.setText(content);
				FamilyServerFactory.updateName(mUser.id + "", mUser.name, new THDataCallback<UserRelation>() {
					@Override
					public void dataLoadSuccess(int code, UserRelation data)
					{
						UserProvider.setUser(mUser);
						EventBus.getDefault().post(new MemberUpdateEvent(data));
					}

					@Override
					public void dataLoadFail(int code, ServerError e)
					{
					}
				});
			}
		}
		else if( requestCode == 20123 && resultCode == RESULT_OK )
		{
			String content = data.getStringExtra("Content");
			if( !TextUtils.isEmpty(content) )
			{
				mUser.nickname = content;
				nickNameEt.setText(content);
				// Nickname and location share updateUserInfo; only the name and gender have their
				// own single-field calls here.
				updateUserInfo();
			}
		}
		else if( requestCode == 20122 && resultCode == RESULT_OK )
		{
			String content = data.getStringExtra("Content");
			if( !TextUtils.isEmpty(content) )
			{
				mUser.location = content;
				addressET.setText(content);
				updateUserInfo();
			}
		}
		else
		{
			// Any other request code, and these three codes without RESULT_OK, go to the base
			// class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void refreshAvatar()
	{
		// Loads the user's avatar when one is set; otherwise it shows a female or, by default, a
		// male placeholder, including when mUser is null.
		if( mUser != null && !TextUtils.isEmpty(mUser.getAvatar()) )
		{
			mUser.showAvatar(mAvatarIV);
		}
		else if( mUser != null && mUser.isFemale() )
		{
			mAvatarIV.setImageResource(R.drawable.avatar_female);
		}
		else
		{
			mAvatarIV.setImageResource(R.drawable.avatar_male);
		}
	}

	public static void launchActivity(Context context)
	{
		Intent intent = new Intent(context, EditUserInfoActivity.class);

		context.startActivity(intent);
	}

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState)
	{

	}

	@Override
	public int onCreateBase() {

		return R.layout.edituserinfo_activity;
	}
}
