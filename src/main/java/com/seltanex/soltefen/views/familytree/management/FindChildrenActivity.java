/*
 * Runs the screen where a user looks up a child or pet by an ID, typed in or scanned from a QR
 * code, and asks its owner to link them. A search goes from clickSearchBtn to mPresenter.search,
 * and the answer comes back in onSearchCallback, which stores it in mResult, fills the owner block
 * and list, and sets the invite button. Tapping the enabled button opens FillRequestDescActivity,
 * and the FillRequestDescDoneEvent it posts leads to createRelationship, which sends the invite
 * through the presenter. The "type" extra picks the register flow: a guide screen first, then a
 * dialog on success that leads to the main screen. mResult, latestInviteKey and the adapter
 * selection together decide whether the button is enabled.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.dialog.THTwoDialog;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.baby.DealInvitationsQRCodeActivity;
import com.seltanex.soltefen.views.familytree.create.event.FinishAddBabyForRegisterActivityEvent;
import com.seltanex.soltefen.views.familytree.management.adapters.FindChildrenAdapter;
import com.seltanex.soltefen.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.soltefen.views.familytree.management.contract.FindChildrenContract;
import com.seltanex.soltefen.views.familytree.management.event.FillRequestDescDoneEvent;
import com.seltanex.soltefen.views.familytree.management.presenters.FindChildrenPresenter;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindChildrenActivity extends BaseActivityV2 implements FindChildrenContract.IView {

    @BindView(R.id.et_search)EditText mET;
    @BindView(R.id.a_find_children_search_btn)View searchBtn;
    @BindView(R.id.iv_search_clear)View clearContentBtn;
    @BindView(R.id.iv_scan_code)View QRBtn;
    @BindView(R.id.ll_search)ViewGroup mSearchBarRoot;
    @BindView(R.id.a_find_children_guide_root)ViewGroup mGuideRoot;
    @BindView(R.id.a_find_children_result_root)ViewGroup mResultRoot;
    @BindView(R.id.a_find_children_result_empty_view)ViewGroup mResultEmptyView;
    @BindView(R.id.a_find_children_rv)RecyclerView mRV;
    @BindView(R.id.a_find_children_find_btn)TextView mInviteBtn;
    /**
     * The "type" extra. Only "register" switches on the register flow, and it is also logged as
     * "from". It is null when the one-argument launchActivity is used.
     */
    String mType;
    /**
     * Owner member id of the last invite sent successfully. While it equals the owner id of the
     * current result, the send button stays disabled, so this screen cannot send the same owner a
     * second request.
     */
    String latestInviteKey;
    /**
     * Latest search result. It is null before any search, after a clear, and after an empty
     * answer, and the item click listener and createRelationship return early in that case.
     */
    FindChildrenServerBean mResult;
    FindChildrenPresenter mPresenter;
    private FindChildrenAdapter mAdapter;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mType = getIntent().getStringExtra("type");
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_find_children;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.find_child_or_pet);
        EventBus.getDefault().register(this);
        setNavBarColorRes(R.color.white);

        THStatisticsUtils.recordEventOnlyToFB("link_user_enter", "from", mType);
        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets a top offset of minus 30 dp, so each item is drawn 30 dp higher
                // and overlaps the row above it.
                outRect.set(0, -DeviceUtils.dpToPx(30), 0, 0);
            }
        });
        mET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search and clear buttons show only while the field has text, and the QR button
                // shows only while it is empty. Typing "1" swaps QR for search and clear, and
                // deleting it swaps them back.
                searchBtn.setVisibility(mET.length() > 0 ? View.VISIBLE : View.GONE);
                clearContentBtn.setVisibility(mET.length() > 0 ? View.VISIBLE : View.GONE);
                QRBtn.setVisibility(mET.length() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        TextView tips = findViewById(R.id.a_find_children_tips);
        tips.setText(Html.fromHtml(Global.getString(R.string.reach_us)));

        // In the register flow the search bar stays hidden behind the guide until clickSearchGuide
        // animates it in. Otherwise the bar is shown at once with its offset reset, and the field
        // is focused.
        if(isFromRegister()) {
            setTitle(null);
            mGuideRoot.setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.a_find_children_empty).setVisibility(View.VISIBLE);
            mSearchBarRoot.setTranslationY(0);
            mSearchBarRoot.setVisibility(View.VISIBLE);
            mET.requestFocus();
            ThreadHelper.postUIThreadDelayed(()->showSoftInput(mET), 500, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // The presenter hands itself to this view through setPresenter
        new FindChildrenPresenter(this);
    }

    @Override
    public void setPresenter(FindChildrenPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSearchCallback(FindChildrenServerBean result) {
        mResult = result;
        if(mResult == null) {
            THStatisticsUtils.recordEventOnlyToFB("link_user_null");
            showEmptyView(0, Global.getString(R.string.baby_id_not_match));
        }else {
            findViewById(R.id.a_find_children_master_tips).setVisibility(!mResult.isBaby() ? View.VISIBLE : View.GONE);
            ((TextView)findViewById(R.id.a_find_children_master_tips)).setText(ResourceUtils.getString(R.string.find_baby_send_request, result.getChildren().size()));

            if(!mResult.isBaby()) {
                result.getOwner().showMemberAvatar((ImageView) findViewById(R.id.a_find_children_master_avatar_iv));
                ((TextView)findViewById(R.id.a_find_children_master_name_tv)).setText(result.getOwner().getMName());

                // An empty or null phone hides the line. Otherwise getPhoneOrEmail fills it, so
                // the text shown may be an email.
                if(TextUtils.isEmpty(result.getOwner().getMPhone())) {
                    findViewById(R.id.a_find_children_master_phone_tv).setVisibility(View.GONE);
                }else {
                    ((TextView)findViewById(R.id.a_find_children_master_phone_tv)).setText(result.getOwner().getPhoneOrEmail());
                    findViewById(R.id.a_find_children_master_phone_tv).setVisibility(View.VISIBLE);
                }

                ((TextView)findViewById(R.id.a_find_children_master_sub_title)).setText(Global.getString(R.string.sb_children_and_pets, Global.getString("female".equals(result.getOwner().getMGender()) ? R.string.cap_her : R.string.his)));
            }

            // The layout manager and adapter are built on the first result only. Later searches
            // reuse the adapter, swap its data and refresh the whole list.
            if(mAdapter == null) {
                mRV.setLayoutManager(new LinearLayoutManager(this));
                mAdapter = new FindChildrenAdapter(new FindChildrenAdapter.ClickListener() {
                    @Override
                    public void onItemClick() {
                        if(mResult == null)
                            return;
                        // With nothing selected, the button is enabled only when the owner is not
                        // already a member known to MemberProvider. With a selection, it is
                        // enabled when the result allows adding and no invite has yet gone to this
                        // owner.
                        if(mAdapter.selectedBabies.isEmpty()) {
                            boolean canClick = MemberProvider.getInstance().getMemberById(mResult.getOwner().getMId()) == null;
                            setSendBtnState(canClick);
                        }else {
                            //Todo：判断最新的邀请KEY是否相等，不等就行
                            boolean canClick = mResult.canAdd() && (latestInviteKey == null || !latestInviteKey.equals(mResult.getOwner().getMId()));
                            setSendBtnState(canClick);
                        }
                    }
                });
                mAdapter.setData(result.getChildren());
                mRV.setAdapter(mAdapter);
            }else {
                mAdapter.setData(result.getChildren());
                mAdapter.notifyDataSetChanged();
            }

            // With no children there is nothing to request, so the tip, divider and subtitle are
            // hidden.
            if(result == null || result.getChildren() == null || result.getChildren().isEmpty()) {
                findViewById(R.id.a_find_children_master_tips).setVisibility(View.GONE);
                findViewById(R.id.a_find_children_master_divider).setVisibility(View.GONE);
                findViewById(R.id.a_find_children_master_sub_title).setVisibility(View.GONE);
            }

            mResultEmptyView.setVisibility(View.GONE);
            mResultRoot.setVisibility(View.VISIBLE);
            // The button starts with the same rule as the selected case. setSendBtnState also
            // disables it when the list is empty.
            boolean canClick = result.canAdd() && (latestInviteKey == null || !latestInviteKey.equals(mResult.getOwner().getMId()));
            setSendBtnState(canClick);
        }
        hideProgressDialog();
    }

    @Override
    public void onSendInviteResult(boolean success) {

    }

    @Override
    public void showEmptyView(int textId, String tips) {
        ((TextView)findViewById(R.id.a_find_children_result_empty_tv)).setText((!TextUtils.isEmpty(tips) ? tips : Global.getString(R.string.baby_id_not_match) ));

        mResultEmptyView.setVisibility(View.VISIBLE);
        mResultRoot.setVisibility(View.VISIBLE);
        hideProgressDialog();
    }

    @OnClick(R.id.a_find_children_guide_btn)
    void clickSearchGuide(View v) {
        // Any running animation and its listener are dropped first, so an earlier end callback
        // cannot hide views halfway through this run. The guide fades from full opacity to 0 and
        // is set GONE on either end or cancel.
        mGuideRoot.animate().cancel();
        mGuideRoot.animate().setListener(null);
        mGuideRoot.setVisibility(View.VISIBLE);
        mGuideRoot.setAlpha(1.0f);
        mGuideRoot.animate().alpha(0).setListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mGuideRoot.animate().setListener(null);
                mGuideRoot.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mGuideRoot.animate().setListener(null);
                mGuideRoot.setVisibility(View.GONE);
            }
        }).start();

        mSearchBarRoot.animate().cancel();
        mSearchBarRoot.animate().setListener(null);
        // The search bar fades in from 0 and slides to translation 0. Only a normal end restores
        // the title that the register flow set to null, while a cancel still focuses the field and
        // opens the keyboard.
        mSearchBarRoot.setAlpha(0);
        mSearchBarRoot.setVisibility(View.VISIBLE);
        mSearchBarRoot.animate().alpha(1.0f).translationY(0).setListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSearchBarRoot.animate().setListener(null);
                mET.requestFocus();
                showSoftInput(mET);
                setTitle(R.string.find_child_or_pet);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mSearchBarRoot.animate().setListener(null);
                mET.requestFocus();
                showSoftInput(mET);
            }
        }).start();
    }

    @OnClick(R.id.iv_search_clear)
    void clickClearContent(View v) {
        // Clearing mResult makes any later FillRequestDescDoneEvent a no-op until a new search
        // succeeds.
        mResult = null;
        mET.setText(null);
        searchBtn.setVisibility(View.GONE);
        clearContentBtn.setVisibility(View.GONE);
        QRBtn.setVisibility(View.VISIBLE);
        mResultRoot.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_scan_code)
    void clickQRBtn(View v) {
        // The scanner opens only after camera permission is granted. Its answer comes back in
        // onActivityResult.
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean aBoolean, Object... obj) {
                DealInvitationsQRCodeActivity.launchActivity(FindChildrenActivity.this);
            }

            @Override
            public void dataLoadFail(Object... obj) {
                THToast.show(R.string.no_permission_camera_content);
            }
        }, Manifest.permission.CAMERA);
    }

    @OnClick(R.id.a_find_children_search_btn)
    void clickSearchBtn(View v) {
        // The query is trimmed, so " 123 " is searched as "123". The field is not checked here, so
        // Enter on an empty field still sends an empty string.
        mET.clearFocus();
        hideSoftInput();;
        mPresenter.search(mET.getText().toString().trim());
    }

    @OnClick(R.id.a_find_children_find_btn)
    void clickInviteBtn(View v) {
        // Nothing is sent here. The description screen posts FillRequestDescDoneEvent, and onEvent
        // sends the invite.
        FillRequestDescActivity.launchActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FillRequestDescDoneEvent e) {
        createRelationship(true, e.desc);
    }

    private void createRelationship(boolean family, String desc) {
        // With no result it returns silently, and when offline it shows a toast and sends nothing.
        if(mResult == null)
            return;

        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        // The family flag and the selected member ids are written onto mResult, so the presenter
        // reads them from the bean it is given.
        mResult.l_isFamily = family;
        mResult.l_SelectedBabies = mAdapter.getSelectMId();

        showDataLoadProgressDialog();
        mPresenter.sendInvite(mResult, desc, new THDataCallback() {
            @Override
            public void dataLoadSuccess(int code, Object object) {
                hideProgressDialog();

                // Recording the owner id keeps the button disabled for this owner, both in item
                // clicks and in a new search that returns the same owner.
                latestInviteKey = mResult.getOwner().getMId();
                setSendBtnState(false);
                // In the register flow it finishes the add-baby screen by event, refreshes members
                // from the server, and stores the skip-create-baby preference. It then shows a
                // single-button dialog that cannot be cancelled and whose confirm opens the main
                // screen and closes this one.
                if(isFromRegister()) {
                    String dialogContent = Global.getString(R.string.request_sent_tips, mResult.user.getMDisplayName(), mResult.user.getMDisplayName());
                    EventBus.getDefault().post(new FinishAddBabyForRegisterActivityEvent());
                    MemberProvider.getInstance().refreshFromServer("link_baby", null);

                    SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);
                    new THTwoDialog.Builder()
                            .setTitle(Global.getString(R.string.note))
                            .setContent(Global.getString(R.string.recommend_after_register))
                            .setSingleBtnMode(Global.getString(R.string.ok))
                            .setCancelable(false)
                            .setConfirmClickListener(new BaseDialog.DialogBtnClickListener() {
                                @Override
                                public void onBtnClicked(View btn) {
                                    Global.fastLaunchPigMainActivity(FindChildrenActivity.this);
                                    finish();
                                }
                            })
                            .show(getSupportFragmentManager());
                }

                // The relation is logged as "family" when family is true, otherwise as
                // "relatives".
                THStatisticsUtils.recordEvent(null, "baby_new_page_connect_send", "from", mType, "relation", family?"family":"relatives");
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                THToast.show(R.string.request_failed);
            }
        });
    }

    private boolean isFromRegister() {
        return "register".equals(mType);
    }

    private void setSendBtnState(boolean enable) {
        // Expects mRV to already have an adapter, and every caller runs after onSearchCallback
        // sets one. Disabled also means the "request sent" text at 0.6 alpha, even when nothing
        // was sent yet.
        if(!enable || mRV.getAdapter().getItemCount() <= 0) {
            mInviteBtn.setEnabled(false);
            mInviteBtn.setText(R.string.request_sent);
            mInviteBtn.setAlpha(0.6f);
        }else {
            mInviteBtn.setText(R.string.send_request);
            mInviteBtn.setEnabled(true);
            mInviteBtn.setAlpha(1.0f);
        }
    }

    @OnClick(R.id.a_find_children_tips)
    void clickHelpBtn(View v) {
        FeedbackActivity.launchActivity(this, 2);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Search runs only on the key-up of Enter, so one press searches once. The event is still
        // passed on to super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            clickSearchBtn(searchBtn);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with the baby-ID request code is used. Setting the text fires the
        // text watcher, and the search then runs at once.
        if(requestCode == DealInvitationsQRCodeActivity.REQUEST_CODE_SCAN_QR_CODE_BABY_ID && resultCode == Activity.RESULT_OK) {
            mET.setText(data.getStringExtra("id"));
            clickSearchBtn(searchBtn);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter exists only if a search succeeded, hence the null check. The EventBus
        // registration made in initActivityBaseView is removed here.
        if(mAdapter != null)
            mAdapter.recycle();

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Leaves "type" unset, so the screen uses the non-register flow.
     */
    public static void launchActivity(Context ctx) {
        ctx.startActivity(new Intent(ctx, FindChildrenActivity.class));
    }

    public static void launchActivity(Context ctx, String type) {
        Intent i = new Intent(ctx, FindChildrenActivity.class);
        i.putExtra("type", type);
        ctx.startActivity(i);
    }
}
