/*
 * A full-screen comment input that opens over the baby book, posts one comment for a timeline
 * event and reports back. The static show methods hand the event over as a sticky EventBus bean
 * and start this screen for a result. getIntentDataInActivityBase takes and removes that bean,
 * then loadDataOnCreate fills the bar from a per-event draft cache and wires up sending. A
 * successful post adds the comment to the event, broadcasts a list change and closes with
 * RESULT_OK.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.event.BabybookHomeShowCmtBarEvent;
import com.seltanex.soltefen.views.babybook.home.event.BabybookHomeListDataSetChangeEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

public class BabybookCmtDialog extends ActivityBase {

    /**
     * The request code that both show methods pass to startActivityForResult.
     */
    public static final int BABYBOOK_CMT_DIALOG_SHOW = 20;

    @BindView(R.id.babybook_cmt_fake)
    View mFakeView;
    @BindView(R.id.babybook_cmt_dialog_bar)
    BabyBookCmtBar mCmtBar;
    BabybookHomeShowCmtBarEvent event;
    private boolean isInnerMode;

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // Without the sticky bean there is no event to comment on, so the screen closes at once.
        BabybookCmtDialogInputBean bean = EventBus.getDefault().getStickyEvent(BabybookCmtDialogInputBean.class);
        if(bean == null){
            finish();
            return;
        }
        event = bean.event;
        // Removing the sticky event means each bean serves only one launch, so a later start
        // without show finds nothing.
        EventBus.getDefault().removeStickyEvent(BabybookCmtDialogInputBean.class);
        isInnerMode = getIntent().getBooleanExtra("type", false);
    }

    @Override
    protected void initActivityBaseView() {
        setScreenPortrait();
        clearStatusBarLightTheme();
        setStatusBarTransparent();
        hideToolbar();
        // The spacer is sized to the keyboard height so the comment bar sits above the soft
        // keyboard.
        mFakeView.getLayoutParams().height = KeyboardUtil.getKeyboardHeight();
        mFakeView.invalidate();

        mCmtBar.hideMyAvatar();
        mCmtBar.mEmojiStateListener = new BabyBookCmtBar.BabyBookCmtBarEmojiStateListener() {
            @Override
            public void onCmtBarEmojiStateChanged(boolean isShow) {
                // When the emoji panel shows, the spacer shrinks to zero, and it goes back to the
                // keyboard height when the panel hides.
                mFakeView.getLayoutParams().height = isShow ? 0 : KeyboardUtil.getKeyboardHeight();
                mFakeView.invalidate();
            }
        };
    }

    @Override
    public int onCreateBase() {
        return R.layout.babybook_cmt_dialog;
    }

    @Override
    protected void loadDataOnCreate() {
        if(event == null) {
            finish();
            return;
        }

        // Restores any unsent draft that onPause saved for this same event id.
        mCmtBar.setText(GlobalData.getEventCmtCache(event.getSmartCmtAndLikeId()));
        mCmtBar.setMode(BabyBookCmtBar.MODE_HIDE);
        mCmtBar.setAvatar(UserProvider.getUser().getAvatar());
        mCmtBar.setSendBtnEnable(true);
        mCmtBar.setCmtBarListener(new BabyBookCmtBar.BabyBookCmtBarListener() {
            @Override
            public void onCmtBarSendBtnClicked(String content) {
                // Whitespace-only input counts as empty: for example, "   " trims to "" and gets
                // the empty-content toast.
                if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())){
                    if(!NetworkUtils.isNetAvailable()){
                        THToast.show(R.string.prompt_network_off);
                        return;
                    }

                    // Send stays disabled until a callback runs, so a second tap cannot post the
                    // same comment twice.
                    mCmtBar.setSendBtnEnable(false);
                    showDataLoadProgressDialog();
                    NEventsFactory.getInstance().postFeedEventCmts(event.getSmartCmtAndLikeId(), content, null, new THDataCallback<CommentModel>() {
                        @Override
                        public void dataLoadSuccess(int code, CommentModel response) {
                            // Clears the draft under the id the server returns, so the next open
                            // starts blank.
                            GlobalData.putEventCmtCache(response.collection_id, null);
                            mCmtBar.clearContent();
                            // The new comment goes in at index 0, the head of the event's comment
                            // list, and the posted event tells the home list to redraw.
                            event.timelineEvent.addCmts(0, response);
                            mCmtBar.setSendBtnEnable(true);
                            EventBus.getDefault().post(new BabybookHomeListDataSetChangeEvent());
                            setResult(RESULT_OK);
                            hideProgressDialog();
                            finish();
                        }

                        @Override
                        public void dataLoadFail(int errorCode, ServerError error) {
                            // On failure the text stays in the bar and send is enabled again so
                            // the user can retry.
                            THToast.show(R.string.apply_request_failed);
                            mCmtBar.setSendBtnEnable(true);
                            hideProgressDialog();
                        }
                    });
                }else {
                    THToast.show(R.string.prompt_content_empty);
                }
            }
        });
        // Emoji mode focuses the bar and opens the emoji panel; otherwise the field is focused for
        // typing.
        if(event.showEmoji){
            mCmtBar.requestFocusOnly();
            mCmtBar.emojiBtnClick();
        }else {
            mCmtBar.requestFocus4Edit(0);
        }
    }

    @OnClick(R.id.babybook_cmt_dialog_root)
    void clickRoot() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, so a draft survives leaving the screen and loadDataOnCreate
        // reloads it.
        GlobalData.putEventCmtCache(event.getSmartCmtAndLikeId(), mCmtBar.getText());
    }

    public static void show(Activity activity, BabybookHomeShowCmtBarEvent event, boolean isInnerMode) {
        Intent intent = new Intent(activity, BabybookCmtDialog.class);
        // The event travels as a sticky EventBus post, not an intent extra; only the inner-mode
        // flag goes in the intent, under "type".
        EventBus.getDefault().postSticky(new BabybookCmtDialogInputBean(event));
        intent.putExtra("type", isInnerMode);
        activity.startActivityForResult(intent, BABYBOOK_CMT_DIALOG_SHOW);
    }

    public static void show(Fragment fragment, BabybookHomeShowCmtBarEvent event, boolean isInnerMode) {
        Intent intent = new Intent(fragment.getContext(), BabybookCmtDialog.class);
        EventBus.getDefault().postSticky(new BabybookCmtDialogInputBean(event));
        intent.putExtra("type", isInnerMode);
        // The result goes back to the fragment rather than to its activity.
        fragment.startActivityForResult(intent, BABYBOOK_CMT_DIALOG_SHOW);
    }

    /**
     * A wrapper class, so the sticky lookup by class picks out this hand-off and nothing else.
     */
    static class BabybookCmtDialogInputBean {
        public BabybookHomeShowCmtBarEvent event;

        public BabybookCmtDialogInputBean(BabybookHomeShowCmtBarEvent event) {
            this.event = event;
        }
    }
}
