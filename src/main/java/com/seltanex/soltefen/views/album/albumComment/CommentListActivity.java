/*
 * Shows a sliding comment panel for one target, which is a photo tag, an event or a moment, picked
 * from intent extras with the tag checked first and then the event. On create it fetches the
 * target's entries from the matching service, splits like entries into the likes strip and the
 * rest into the list, and the comment bar posts new text back to that same target. A successful
 * post is appended to the local list by refreshCmt, which also posts a count change on EventBus.
 * Tapping another user's comment stores it in replySomeone, whose id goes with the next post until
 * refreshCmt clears it.
 */
package com.seltanex.soltefen.views.album.albumComment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.base.activity.ActivityBaseBoundActivity;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabybookHomeService;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView2;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionRootPanel;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.widgets.ReplySBEditText;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.emojikeyboardlibrary.EmojiVerticalView;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//微书的评论页面
public class CommentListActivity extends ActivityBaseBoundActivity
{
	/**
	 * Request code passed by launchActivity to startActivityForResult; callers can read the
	 * cmt_count extra that is set after event or moment posts.
	 */
	public static final int REQUEST_CODE_SOCIAL_FOR_MOMENT_CLOSE = 4353;
	
	String momentId;
	String eventId;
    private String tagId;
	private long babyId;
	/**
	 * Holds text comments only, in display order, because refreshData filters like entries out. It
	 * stays null until the first non-empty load or the first post.
	 */
	List<CommentModel> mCmtsList;

	/**
	 * Comment being replied to. Its id is sent with the next post, or 0 when it is null, and it is
	 * reset after a successful post.
	 */
	private CommentModel replySomeone;

	@BindView(R.id.cmtRoot)LinearLayout mCmtRoot;
	@BindView(R.id.babybook_social_likesView)BabyBookLikesView2 mLikesView;
	@BindView(R.id.cmts_rv) RecyclerView mRV;
	@BindView(R.id.babybook_social_cmtBar)BabyBookCmtBar mCmtBar;
	@BindView(R.id.chatPanelRoot) KPSwitchPanelLinearLayout chatPanelRoot;
	@BindView(R.id.expression_panel)ChatExpressionRootPanel keyboardExpressionPanel;
	@BindView(R.id.empty_iv)ImageView emptyIcon;
	@BindView(R.id.title_tv)TextView titleTv;
	@BindView(R.id.empty_tv)TextView emptyTv;
	@BindView(R.id.empty_layout)LinearLayout emptyLayout;
	@BindView(R.id.btn_close)ImageView closeBtn;
	ReplySBEditText etInput;

	private boolean isEmojiShowing;
	private boolean isKeyboardShowing;

	CmtsAdapter mAdapter;
	private BabybookHomeService.BabybookLikesModel mLikeModel;

	private boolean isTagMode;	//是否是照片Tag的评论，否则为moment的评论

	private boolean whiteMode;

	private boolean isBacking = false;	//是否在返回动画

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        momentId = getIntent().getStringExtra("id");
        tagId = getIntent().getStringExtra("tag");
		eventId = getIntent().getStringExtra("event_id");
		babyId = getIntent().getLongExtra("baby_id", -1);
        whiteMode = getIntent().getBooleanExtra("flag", false);
		// An empty tag string counts as no tag, so the event or moment branch is used.
		isTagMode = !TextUtils.isEmpty(tagId);
    }

	@Override
	protected void initActivityBaseView() {
		setScreenPortrait();
		clearStatusBarLightTheme();
		getWindow().setStatusBarColor(ResourceUtils.getColorResource(R.color.black_50));

		// Hidden until refreshData decides whether the list is empty, so it does not flash while
		// the first load runs.
		emptyLayout.setVisibility(View.INVISIBLE);

		mRV.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new CmtsAdapter(whiteMode);
		mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CommentModel>() {
			@Override
			public void onItemClick(int position, CommentModel data) {
				clickCmtItem(data);
			}
		});

		mRV.setAdapter(mAdapter);

		mLikesView.setAvatarWidth(DeviceUtils.dpToPx(24.0));
		mLikesView.setIconWidth(DeviceUtils.dpToPx(20.0));

		refreshMode();
		initKeyboard();
	}

	@Override
	protected void loadDataOnCreate() {
        mCmtBar.setAvatar(UserProvider.getUser().profile_picture);
        // The emoji button only focuses the editor here, and emoji visibility changes are ignored.
        mCmtBar.mEmojiBtnListener = () -> mCmtBar.requestFocus4Edit(0);
        mCmtBar.mEmojiStateListener = isShow -> {

        };
        // Send handler: it validates the text, then posts it to whichever target is active. Every
        // failure path re-enables the send button and closes the dialog.
        mCmtBar.setCmtBarListener(content -> {
                // A blank string such as three spaces trims to empty and is rejected before any
                // network call.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    THToast.show(R.string.prompt_content_empty);
                    return;
                }

                if (!NetworkUtils.isNetAvailable()) {
                    THToast.show(R.string.prompt_network_off);
                    return;
                }

                // The uncancelable dialog and the disabled send button block a second post until a
                // callback runs; on success, refreshCmt restores both.
                showWaitingUncancelDialog();
				mCmtBar.setSendBtnEnable(false);
				if (isTagMode) {
					ImageTagServiceFactory.postTagCmt(tagId, content, replySomeone != null ? replySomeone.id : 0, new THDataCallback<CommentModel>() {
						@Override
						public void dataLoadSuccess(int requestCode, CommentModel data) {
							refreshCmt(data);
						}

						@Override
						public void dataLoadFail(int requestCode, ServerError error) {
							THToast.show(R.string.apply_request_failed);
							mCmtBar.setSendBtnEnable(true);
							hideProgressDialog();
						}
					});
				} else if (!TextUtils.isEmpty(eventId)) {
					NEventsFactory.getInstance().postEventCmts(eventId, content, replySomeone, new THDataCallback<CommentModel>() {
						@Override
						public void dataLoadSuccess(int requestCode, CommentModel data) {
							refreshCmt(data);
							// refreshCmt has already appended the new comment, so this size
							// includes it; for example, 4 loaded comments give a count of 5.
							int cmtCount = mCmtsList != null ? mCmtsList.size() : 0;
							NEventsFactory.getInstance().asyncUpdateCmtCount(eventId, cmtCount);
							Intent intent = new Intent();
							intent.putExtra("cmt_count", cmtCount);
							setResult(RESULT_OK, intent);
						}

						@Override
						public void dataLoadFail(int requestCode, ServerError error) {
							THToast.show(R.string.apply_request_failed);
							mCmtBar.setSendBtnEnable(true);
							hideProgressDialog();
						}
					});
				} else {
					NMomentFactory.getInstance().postMomentCmt(momentId, content, replySomeone != null ? replySomeone.id : 0, new THDataCallback<CommentModel>() {
						@Override
						public void dataLoadSuccess(int requestCode, CommentModel data) {
							refreshCmt(data);
							// The moment count is updated off the main thread, and the count read
							// there also includes the appended comment.
							ThreadHelper.runOnMinorThread(() -> {
								int cmtCount = mCmtsList != null ? mCmtsList.size() : 0;
								NMomentFactory.getInstance().updateCmtState(null, momentId, cmtCount);
								Intent intent = new Intent();
								intent.putExtra("cmt_count", cmtCount);
								setResult(RESULT_OK, intent);
							});
						}

						@Override
						public void dataLoadFail(int requestCode, ServerError error) {
							THToast.show(R.string.apply_request_failed);
							mCmtBar.setSendBtnEnable(true);
							hideProgressDialog();
						}
					});
				}
        });
		loadCmtData();
	}

	/**
	 * Clicking the area around the panel closes it through the same animated back path as the
	 * close button.
	 */
	@OnClick(R.id.cmt_container_rl)
	void clickToDissmiss() {
		onBackPressed();
	}

	private void refreshMode() {
		if(whiteMode) {
			mCmtRoot.setBackgroundResource(android.R.color.white);
			titleTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
			emptyTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
			closeBtn.setImageResource(R.drawable.close_black);
			emptyIcon.setImageResource(R.drawable.icon_no_comments);
		}else{
			mCmtBar.setBlackStyle();
			mCmtRoot.setBackgroundResource(R.drawable.black_60_top_corner_10);
		}
	}

	private void showLikesInfo(BabybookHomeService.BabybookLikesModel model) {
		mLikesView.setLikesData(model.list);
	}

	private void showCmtsInfo(List<CommentModel> list){
		mAdapter.setData(list);
		// Scrolls to the last item so the newest comment, including one just posted, is visible.
		mRV.scrollToPosition(mRV.getAdapter().getItemCount() - 1);
	}

	public void clearReplySomeone(){
		replySomeone = null;
	}

	/**
	 * Runs on a successful post: it clears the input, appends the server's comment, re-renders the
	 * list, hides the empty view and resets the reply target.
	 */
	final void refreshCmt(CommentModel model) {
		mCmtBar.clearContent();
		// The list is null if the first load failed or returned nothing, so here it is created
		// holding just this comment.
		if(mCmtsList != null) {
			mCmtsList.add(model);
		}else{
			mCmtsList = new ArrayList<CommentModel>(){{add(model);}};
		}
		showCmtsInfo(mCmtsList);
		mCmtBar.setSendBtnEnable(true);
		emptyLayout.setVisibility(View.GONE);
		clearReplySomeone();
		hideProgressDialog();

		// Listeners receive a +1 change for the event id, or otherwise for the moment id, falling
		// back to the tag id in tag mode.
		if (!TextUtils.isEmpty(eventId))
			EventBus.getDefault().post(new CommentCountChangeEvent(9, eventId, 1));
		else
			EventBus.getDefault().post(new CommentCountChangeEvent(0, !TextUtils.isEmpty(momentId) ? momentId : tagId, 1));
	}

	/**
	 * Uses the same target order as the send handler; each branch feeds refreshData on success and
	 * onLoadCmtFail on failure.
	 */
	private void loadCmtData() {
		if (isTagMode) {
            ImageTagServiceFactory.listComments(tagId, true, new THDataCallback<List<CommentModel>>() {
                @Override
                public void dataLoadSuccess(int requestCode, List<CommentModel> data) {
                    refreshData(data);
                }

                @Override
                public void dataLoadFail(int requestCode, ServerError error) {
                    onLoadCmtFail();
                }
            });
        } else if (!TextUtils.isEmpty(eventId)) {
			// Events and moments share one list call and are told apart by its first argument, 9
			// here and 10 for moments.
			NormalServerFactory.listComments(9, eventId, true, new THDataCallback<List<CommentModel>>() {
				@Override
				public void dataLoadSuccess(int requestCode, List<CommentModel> data) {
					refreshData(data);
				}

				@Override
				public void dataLoadFail(int requestCode, ServerError error) {
					onLoadCmtFail();
				}
			});
		} else {
			NormalServerFactory.listComments(10, momentId, true, new THDataCallback<List<CommentModel>>() {
				@Override
				public void dataLoadSuccess(int requestCode, List<CommentModel> data) {
					refreshData(data);
				}

				@Override
				public void dataLoadFail(int requestCode, ServerError error) {
					onLoadCmtFail();
				}
			});
		}
	}
	
	private void onLoadCmtFail() {
		findViewById(R.id.comment_loading_pb).setVisibility(View.GONE);
		THToast.show(R.string.apply_request_failed);
	}

	/**
	 * Null or empty data shows the empty view and opens the editor without touching the likes
	 * strip or the list. Otherwise each entry goes either to the likes strip or to mCmtsList; for
	 * example, 5 entries with 2 likes show 2 avatars and 3 comments.
	 */
	private void refreshData(List<CommentModel> data) {
		if(data == null || data.size() < 1){
			emptyLayout.setVisibility(View.VISIBLE);
			mCmtBar.requestFocus4Edit(0);
		}else {
			List<LikesModel> likeList = new ArrayList<>();
			if(mCmtsList == null) {
				mCmtsList = new ArrayList<>();
			}
			// Cleared before refilling so a repeated load does not duplicate comments.
			mCmtsList.clear();
			for (CommentModel item : data) {
				if (item.isTypeLike())
					likeList.add(item.createLike());
				else
					mCmtsList.add(item);
			}

			mLikeModel = new BabybookHomeService.BabybookLikesModel(null, likeList, false);
			showLikesInfo(mLikeModel);
			showCmtsInfo(mCmtsList);
			// If every entry was a like, the comment list is empty and the empty view still shows.
			emptyLayout.setVisibility(mCmtsList.size() > 0 ? View.GONE : View.VISIBLE);
		}
		findViewById(R.id.comment_loading_pb).setVisibility(View.GONE);
	}

	/**
	 * Tapping one's own comment does nothing. A stale reply target is dropped when the bar holds
	 * no text or no reply prefix, and tapping the current target again changes nothing.
	 */
	private void clickCmtItem(CommentModel model) {
		if (model == null || model.user_id == UserProvider.getUserId())
			return;
		if (TextUtils.isEmpty(mCmtBar.getText()) || !mCmtBar.hasReplySB())
			clearReplySomeone();
		if (replySomeone != null && model.id == replySomeone.id)
			return;

		replySomeone = model;

		// The reply prefix and focus are applied only when a relationship name exists, but
		// replySomeone is set either way.
		String replyName = model.getRelationship();
		if (!TextUtils.isEmpty(replyName)) {
			mCmtBar.setReplySB(Global.getString(R.string.replyBaby_to, replyName));
			mCmtBar.requestFocus4Edit(0);
		}
	}

	@OnClick(R.id.btn_close)
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				onBackPressed();
				break;
			default:
				break;
		}

	}

	@Override
	protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
		return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
	}

	/**
	 * Window focus can change many times, and showAnim plays only on the first call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		showAnim();
	}

	private boolean showedLaunchAnim = false;
	/**
	 * Clears earlier listeners and cancels any running animation, then starts the panel one full
	 * height below its place and slides it to 0.
	 */
	private void showAnim(){
		if(showedLaunchAnim)
			return;

		showedLaunchAnim = true;
		mCmtRoot.animate().setUpdateListener(null);
		mCmtRoot.animate().setListener(null);
		mCmtRoot.animate().cancel();

		mCmtRoot.setTranslationY(mCmtRoot.getHeight());
		mCmtRoot.animate().translationY(0).setListener(new THAnimatorListener(){
			@Override
			public void onAnimationFinish(Animator animation) {
				super.onAnimationFinish(animation);

				mCmtRoot.animate().setUpdateListener(null);
				mCmtRoot.animate().setListener(null);
			}
		})
		.start();
	}

	/**
	 * isBacking makes repeated back presses start the exit animation only once, and the activity
	 * finishes only when that animation ends.
	 */
	private void hideAnim(){
		if(isBacking)
			return;

		isBacking = true;
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.at_comment_dialog_exit);
		// Keeps the end frame so the panel does not jump back into view before the activity
		// closes.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Calls the base onBackPressed, because this class's override would just return on
				// isBacking.
				CommentListActivity.super.onBackPressed();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mCmtRoot.startAnimation(anim);
	}

	/**
	 * Every back path, including the close button and outside taps, goes through the exit
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		hideAnim();
	}

	/**
	 * Sets either id or event_id from targetId and leaves the other null. No tag is set, so this
	 * entry point never opens tag mode.
	 */
	public static void launchActivity(Activity thisAty, String targetId, boolean whiteMode, boolean isEvent){
		Intent intent = new Intent(thisAty, CommentListActivity.class);
		intent.putExtra("id", isEvent ? null : targetId);
		intent.putExtra("event_id", isEvent ? targetId : null);
		intent.putExtra("flag", whiteMode);
		thisAty.startActivityForResult(intent, REQUEST_CODE_SOCIAL_FOR_MOMENT_CLOSE);
	}

	private static class CmtsAdapter extends BaseRecyclerAdapter<CommentModel> {
		boolean whiteMode;
		public CmtsAdapter(boolean whiteMode){
			this.whiteMode = whiteMode;
		}

		@Override
		public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
			return new CmtsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.babybook_cmts_item_black, parent, false));
		}

		@Override
		public void onBind(RecyclerView.ViewHolder holder, int realPosition, CommentModel data) {
			CmtsHolder h = (CmtsHolder) holder;
			h.setData(data, whiteMode);
		}
	}

	public static class CmtsHolder extends BaseHolder {

		@BindView(R.id.babybook_cmts_item_name_tv)
		TextView mNameTv;
		@BindView(R.id.babybook_cmts_item_cmt_tv)
		TextView mContentTv;
		@BindView(R.id.babybook_cmts_item_time_tv)
		TextView mTimeTv;

		public CmtsHolder(View itemView) {
			super(itemView);
		}

		/**
		 * flag is the white-mode flag: it gives blue names and dark text on white, and otherwise
		 * hint-colored names and white text. A null model leaves the row showing whatever it was
		 * last bound to.
		 */
		public void setData(CommentModel model, boolean flag) {
			if (model != null) {
				mNameTv.setText(model.display_name);
				mContentTv.setText(model.content);
				mTimeTv.setText(DateHelper.getDistanceNowTime(model.created_at.getTime()));
				mNameTv.setTextColor(ResourceUtils.getColorResource(flag ? R.color.soltefen_txt_blue : R.color.hint));
				mContentTv.setTextColor(ResourceUtils.getColorResource(flag ? R.color.soltefen_txt_darkGray : android.R.color.white));

				if (TextUtils.isEmpty(model.getReply())) {
					mContentTv.setText(model.content);
				} else {
					// With a reply name, the content becomes the reply label, a space and then the
					// comment. Only the label part is colored and bold, and because the span ends
					// at commentTxt.length(), the space is included in it.
					String commentTxt = Global.getString(R.string.replyBaby_to, model.getReply()) + " ";
					String wholeTxt = commentTxt + model.content;

					SpannableString spannableString = new SpannableString(wholeTxt);
					spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.reply_text_color)), 0, commentTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, commentTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mContentTv.setText(spannableString);
				}
			}
		}

	}

	/**
	 * Wires the keyboard and the emoji panel: KeyboardUtil reports keyboard visibility, and
	 * KPSwitchConflictUtil switches between the keyboard and the emoji panel when the emoji button
	 * is tapped.
	 */
	private void initKeyboard() {
		etInput = mCmtBar.getEditText();

		KeyboardUtil.attach(this, chatPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
			@Override
			public void onKeyboardShowing(boolean isShowing) {
				// Visibility events are ignored unless isResuming is set, and a shown keyboard
				// marks the emoji panel as hidden.
				if(!isResuming)
					return;

				isKeyboardShowing = isShowing;
				if(isShowing){
					isEmojiShowing = false;
				}
			}
		});

		KPSwitchConflictUtil.attach(chatPanelRoot, etInput,
				new KPSwitchConflictUtil.SwitchClickListener() {
					@Override
					public void onClickSwitch(View v, boolean switchToPanel) {
						if(!isResuming)
							return;

						// Switching to the panel keeps focus in the editor so emoji go into it;
						// switching back reopens the soft keyboard.
						if (switchToPanel) {
							isEmojiShowing = true;
							etInput.requestFocus();
						} else {
							isEmojiShowing = false;
							isKeyboardShowing = true;
							KeyboardUtil.showKeyboard(etInput);
						}
					}
				}, new KPSwitchConflictUtil.SubPanelAndTrigger(keyboardExpressionPanel, mCmtBar.getEmojiBtn()));

		keyboardExpressionPanel.setListener(new EmojiVerticalView.EmojiKeyboardClick() {
			@Override
			public void onEmojiSelected(String key) {
				// Append failures are caught so an emoji tap cannot crash the screen; they are
				// reported through THToast.debugShow and the stack trace.
				try {
					etInput.getEdittext().append(key);
				} catch (Throwable e) {
					THToast.debugShow("E:"+e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onEmojiDelete() {
				// Sends a delete key down and then up to the editor, so deletion behaves like the
				// keyboard's backspace key.
				KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
				KeyEvent backKeyUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL);
				etInput.getEdittext().onKeyDown(KeyEvent.KEYCODE_DEL, backKey);
				etInput.getEdittext().onKeyUp(KeyEvent.KEYCODE_DEL, backKeyUp);
			}

			@Override
			public void onEmojiSend() {

			}
		});

	}

	@Override
	public int onCreateBase() {
		return R.layout.a_comment_list_2;
	}
}
