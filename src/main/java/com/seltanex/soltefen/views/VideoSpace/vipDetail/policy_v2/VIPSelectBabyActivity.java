/*
 * Shows the user's VIP status and lets them bind babies to it or remove a bound one. The VIP state
 * arrives through a sticky EnterBean that the page removes on entry; without it the state is
 * fetched from the server, as a pig state in family tree mode or an oversea state otherwise.
 * setVIPData fills the header and builds the bound and unbound lists with their click handlers,
 * and each server refresh calls it again. Binding and unbinding run on an io thread, mark
 * RESULT_OK, reload the state and the members or babies, then post a sticky PurchaseEvent.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.model.OverseaVipStateBean;
import com.seltanex.soltefen.repository.server.model.PigVipStateBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.VipStateBean;
import com.seltanex.soltefen.views.VideoSpace.adapter.VIPSelectBabyAdapter;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.dialog.AuthBabyVipWarnningDialog;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.dialog.RemoveVipBabyDialog;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig.FamilyMemberStatusListAdapter;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig.VIPSelectBabyConfirmDialog;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class VIPSelectBabyActivity extends ActivityBase {

    @BindView(R.id.vip_select_baby_tips_tv)
    TextView mBabySelectTipsTV;
    @BindView(R.id.vip_select_baby_rv)
    RecyclerView mRV;

    private VIPSelectBabyAdapter mAdapter;

    @BindView(R.id.vip_select_baby_avatar_iv)
    ImageView mBabyAvatarIV;
    @BindView(R.id.vip_select_baby_crown_iv)
    ImageView mVIPCrownIV;
    @BindView(R.id.vip_select_baby_title)
    TextView mUserTitle;
    @BindView(R.id.vip_select_baby_time_tv)
    TextView mUserTime;
    @BindView(R.id.vip_select_baby_desc_tv)
    TextView mUserDesc;
    @BindView(R.id.vip_select_baby_vip_rv)
    RecyclerView mVIPRV;
    /**
     * Adapter for babies already bound to the VIP; a new one is built on every setVIPData call.
     */
    private FamilyMemberStatusListAdapter mVIPAdapter;

    private User mUser;
    /**
     * Current VIP state: taken from the EnterBean or replaced by each server refresh, and read by
     * setVIPData and the click handlers.
     */
    private VipStateBean vipStateBean;
    /**
     * Expiration in milliseconds, set in setVIPData; it decides the crown shown in the header and
     * the date passed to the bind confirm dialog.
     */
    long vipExpiration;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        try {
            // removeStickyEvent gives null when no EnterBean was posted, so reading bean throws
            // and the empty catch leaves vipStateBean null, which makes loadDataOnCreate fetch
            // from the server. Removing the event also keeps it from reaching a later launch.
            vipStateBean = EventBus.getDefault().removeStickyEvent(EnterBean.class).bean;
        }catch (Exception e) {
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.btn_baby_setting_vip2);

        // The header starts with the logged-in user's name and avatar; setVIPData may set the
        // avatar again.
        mUser = UserProvider.getUser();
        if(mUser != null) {
            if(!TextUtils.isEmpty(mUser.getAvatar())) {
                ImageLoaderHelper.getInstance().showCircle(mUser.getAvatar(), mBabyAvatarIV, R.drawable.avatar_male);
            }

            mUserTitle.setText(mUser.getName());
            mUserTitle.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
        }

        // Registration lets onEvent receive MemberAddEvent while the page is alive; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * After a member is added the result is marked RESULT_OK so the caller knows data changed, and
     * the VIP state is reloaded, which rebuilds both lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        setResult(RESULT_OK);
        refreshFromServer();
    }

    @Override
    protected void loadDataOnCreate() {
        // State handed over by launchActivity is shown right away with no server call; without it
        // the page waits for refreshFromServer.
        if(vipStateBean != null) {
            setVIPData();
        }else {
            refreshFromServer();
        }
    }

    private void setVIPData() {
        // In family tree mode the expiration and avatar come from the current user's member
        // record; otherwise the expiration comes from the state's current_vip_expiration and the
        // avatar from the user.
        if(Global.isFamilyTree()) {
            IMember m = MemberProvider.getInstance().getMemberById(""+UserProvider.getUserId());
            // Seconds become milliseconds, e.g. 1000 s gives 1,000,000 ms; the long literal keeps
            // the product in long arithmetic.
            vipExpiration = m.getMVIPExpiration() * 1000L;
            ViewHelper.showBabyCircleAvatar(m.getBaby(), mBabyAvatarIV);
        }else {
            vipExpiration = vipStateBean.current_vip_expiration*1000L;
            User u = UserProvider.getUser();
            if(!TextUtils.isEmpty(u.getAvatar())) {
                ImageLoaderHelper.getInstance().showCircle(u.getAvatar(), mBabyAvatarIV);
            }
        }

        // Three cases: an expiration in the future shows the VIP crown and the formatted date, one
        // in the past but above zero shows the expired badge, and zero or less hides the crown.
        if(vipExpiration > System.currentTimeMillis()) {
            mVIPCrownIV.setImageResource(R.drawable.timeline_member_vip);
            mVIPCrownIV.setVisibility(View.VISIBLE);
            mUserTime.setText(Global.getString(R.string.vip_expiration_date)
                    + Global.getString(R.string.maohao)
                    + DateHelper.getYYYYMMDDFormat(vipExpiration));
        }else if(vipExpiration > 0) {
            mVIPCrownIV.setImageResource(R.drawable.bb_vip_expired);
            mVIPCrownIV.setVisibility(View.VISIBLE);
        }else {
            mVIPCrownIV.setImageBitmap(null);
            mVIPCrownIV.setVisibility(View.GONE);
        }
        // The state message is rendered as HTML; the add button appears only while
        // rest_binded_count is above zero, e.g. 2 shows it and 0 hides it.
        mUserDesc.setText(Html.fromHtml(vipStateBean.message));
        findViewById(R.id.vip_select_baby_add_btn).setVisibility(vipStateBean.rest_binded_count > 0 ? View.VISIBLE : View.GONE);

        mVIPRV.setLayoutManager(new LinearLayoutManager(this));
        mVIPAdapter = new FamilyMemberStatusListAdapter();
        // Bound babies: tapping an item opens that baby's member detail, and the more button asks
        // whether to remove the baby from the VIP.
        mVIPAdapter.setListener(new FamilyMemberStatusListAdapter.FamilyMemberStatusListListener() {
            @Override
            public void clickItemBtn(Baby baby) {
                //进家族树详情
                MemberDetailActivity.launchActivity(VIPSelectBabyActivity.this, MemberProvider.getInstance().getMemberByBabyId(baby.id));
            }

            @Override
            public void clickMoreBtn(Baby baby) {
                //弹出取消vip确认弹窗
                RemoveVipBabyDialog artDialog = new RemoveVipBabyDialog();
                // The dialog is closed before the unbind request starts, and the callback passes
                // on the baby to remove.
                artDialog.setData(baby, b -> {
                    artDialog.dismiss();
                    reportToServerDisconnect(b);
                });
                artDialog.show(getSupportFragmentManager());
            }
        });
        // In family tree mode a bound baby is left out when it has no member record or its member
        // is the user; otherwise every bound baby is listed. When getBinded is null the adapter is
        // given null instead of a list.
        if(vipStateBean.getBinded() != null) {
            List<Baby> data = new ArrayList<>();
            for (Baby b : vipStateBean.getBindedBabies()) {
                if(Global.isFamilyTree()) {
                    if(MemberProvider.getInstance().getMemberByBabyId(b.id) == null || MemberProvider.getInstance().getMemberByBabyId(b.id).isMyself())
                        continue;
                    else
                        data.add(b);
                }else {
                    data.add(b);
                }
            }
            mVIPAdapter.setData(data);
        }else {
            mVIPAdapter.setData(null);
        }
        mVIPRV.setAdapter(mVIPAdapter);

        // The unbound section is hidden when nothing is left to bind; otherwise its adapter shows
        // a button per item and gets the VIP state.
        if(vipStateBean.isUnbindedEmpty()) {
            findViewById(R.id.vip_select_baby_root).setVisibility(View.GONE);
        }else {
            findViewById(R.id.vip_select_baby_root).setVisibility(View.VISIBLE);
            mRV.setLayoutManager(new LinearLayoutManager(this));
            FamilyMemberStatusListAdapter adapter = new FamilyMemberStatusListAdapter();
            adapter.setData(vipStateBean.getUnbindedBabies());
            adapter.setShowBtn(true);
            adapter.setVIPState(vipStateBean);
            adapter.setListener(new FamilyMemberStatusListAdapter.FamilyMemberStatusListListener() {
                @Override
                public void clickItemBtn(Baby baby) {
                    // Tapping an unbound baby: a baby whose VIP link was disconnected gets a
                    // warning dialog, no free binding slots does nothing, and otherwise a confirm
                    // dialog showing the expiration date binds the baby through reportToServer.
                    if(baby.isVip_disconected()){
                        AuthBabyVipWarnningDialog dialog = new AuthBabyVipWarnningDialog();
                        dialog.setData(baby);
                        dialog.show(getSupportFragmentManager());
                    }else if(vipStateBean.rest_binded_count < 1){
                        ;
                    }else {
                        VIPSelectBabyConfirmDialog.show(getSupportFragmentManager(), baby, vipStateBean,
                                DateHelper.getYYYYMMDDFormat(vipExpiration),
                                b -> reportToServer(b));
                    }
                }

                @Override
                public void clickMoreBtn(Baby baby) {
                }
            });
            mRV.setAdapter(adapter);
        }
    }

    /**
     * Starts member creation; onEvent reloads the lists when a MemberAddEvent arrives.
     */
    @OnClick(R.id.vip_select_baby_add_btn)
    void clickAddBabyBtn(View v) {
        CreateMemberActivity.launchActivity(v.getContext(), false);
    }

    /**
     * Passing null makes reportToServer send the selected id set instead of a single baby.
     */
    @OnClick(R.id.vip_select_baby_confirm)
    void confirmClick() {
        reportToServer(null);
    }

    /**
     * Builds the id string to bind: one baby's id, or all selected ids joined by commas. Example:
     * selected ids 3 and 7 give "3,7," and removing the last character leaves "3,7", in HashSet
     * order. An empty selection shows a toast and sends nothing.
     */
    private void reportToServer(Baby baby) {
        StringBuffer sb = new StringBuffer();
        if (baby != null) {
            sb.append(baby.id);
        } else {
            HashSet<Long> set = mAdapter.getSelectedBabySet();
            if (set.size() < 1) {
                THToast.show(R.string.no_selected);
                return;
            }
            for (Long l : set) {
                sb.append(l);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        showDataLoadProgressDialog();
        // Observable.just emits the id string once; subscribeOn puts the request and these
        // callbacks on an io thread, since no observeOn follows.
        Observable.just(sb.toString())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<String>() {
                               @Override
                               public void onNext(String sb) {
                                   // A missing response or any code other than 200 or 204 throws,
                                   // so Rx routes the failure to onError and onCompleted does not
                                   // run.
                                   Response response = BabyServerFactory.setVIPSelectBaby(sb);
                                   if (response == null || (response.code() != 200 && response.code() != 204))
                                       throw new NullPointerException();
                                   else {
                                       // On success the result is marked, then the io thread waits
                                       // two seconds before onCompleted reloads.
                                       setResult(RESULT_OK);
                                       try {
                                           Thread.sleep(2000);
                                       } catch (InterruptedException e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // A failed bind shows an input error toast.
                                   THToast.show(R.string.prompt_input_error);
                               }

                               // Reloads the VIP state, then refreshes members in family tree mode
                               // or the baby list otherwise; only the baby list path hides the
                               // progress dialog and finishes the page, on success and on failure
                               // alike. The sticky PurchaseEvent tells later subscribers which
                               // baby changed.
                               @Override
                               public void onCompleted() {
                                   refreshFromServer();
                                   if(Global.isFamilyTree()) {
                                       MemberProvider.getInstance().refreshFromServer("vip_select_baby", null);
                                   }else {
                                       BabyServerFactory.getBabies(new THDataCallback<List<Baby>>() {
                                           @Override
                                           public void dataLoadSuccess(int code, List<Baby> obj) {
                                               BabyProvider.getInstance().resetBabiesAndBuddiesFromServer(obj, 9);
                                               hideProgressDialog();
                                               finishOnUiThread();
                                           }

                                           @Override
                                           public void dataLoadFail(int code, ServerError obj) {
                                               hideProgressDialog();
                                               finishOnUiThread();
                                           }
                                       });
                                   }

                                   EventBus.getDefault().postSticky(new PurchaseEvent(baby.getId()));
                               }
                           }
                );
    }

    /**
     * Removes one baby from the VIP with the same flow as reportToServer but the unbind call,
     * sending that baby's id alone.
     */
    private void reportToServerDisconnect(Baby baby) {
        showDataLoadProgressDialog();
        Observable.just(String.valueOf(baby.id))
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<String>() {
                               @Override
                               public void onNext(String sb) {
                                   Response response = BabyServerFactory.setVIPUnSelectBaby(sb);
                                   // A missing response or any code other than 200 or 204 toasts
                                   // failure and throws, so onError runs; success toasts, marks
                                   // the result and waits two seconds on the io thread.
                                   if (response == null || (response.code() != 200 && response.code() != 204)) {
                                       THToast.show(R.string.toast_remove_vip_fail);
                                       throw new NullPointerException();
                                   } else {
                                       THToast.show(R.string.toast_remove_vip_success);
                                       setResult(RESULT_OK);
                                       try {
                                           Thread.sleep(2000);
                                       } catch (InterruptedException e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }

                               // Hides the progress dialog and shows the failure toast, leaving
                               // the page open.
                               @Override
                               public void onError(Throwable e) {
                                   hideProgressDialog();
                                   THToast.show(R.string.toast_remove_vip_fail);
                               }

                               // Same follow-up as the bind flow: reload the state, refresh
                               // members or babies by mode, then post a sticky PurchaseEvent for
                               // the removed baby.
                               @Override
                               public void onCompleted() {
                                   refreshFromServer();
                                   if (Global.isFamilyTree()) {
                                       MemberProvider.getInstance().refreshFromServer("vip_select_baby", null);
                                   } else {
                                       BabyServerFactory.getBabies(new THDataCallback<List<Baby>>() {
                                           @Override
                                           public void dataLoadSuccess(int code, List<Baby> obj) {
                                               BabyProvider.getInstance().resetBabiesAndBuddiesFromServer(obj, 9);
                                               hideProgressDialog();
                                               finishOnUiThread();
                                           }

                                           @Override
                                           public void dataLoadFail(int code, ServerError obj) {
                                               hideProgressDialog();
                                               finishOnUiThread();
                                           }
                                       });
                                   }

                                   EventBus.getDefault().postSticky(new PurchaseEvent(baby.getId()));
                               }
                           }
                );
    }

    /**
     * Fetches the VIP state by mode, the pig state in family tree mode and the oversea state
     * otherwise; both are VipStateBeans, so setVIPData handles either. On failure the old state
     * and views are kept and only the progress dialog closes.
     */
    private void refreshFromServer() {
        showDataLoadProgressDialog();
        if(Global.isFamilyTree()) {
            BabyServerFactory.getPigVIPState(null, new THDataCallback<PigVipStateBean>() {
                @Override
                public void dataLoadSuccess(int code, PigVipStateBean obj) {
                    vipStateBean = obj;
                    setVIPData();

                    hideProgressDialog();
                }

                @Override
                public void dataLoadFail(int code, ServerError obj) {
                    hideProgressDialog();
                }
            });
        }else {
            BabyServerFactory.getOverseaVIPState(null, new THDataCallback<OverseaVipStateBean>() {
                @Override
                public void dataLoadSuccess(int code, OverseaVipStateBean obj) {
                    vipStateBean = obj;
                    setVIPData();

                    hideProgressDialog();
                }

                @Override
                public void dataLoadFail(int code, ServerError obj) {
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Sends finish() to the UI thread through ThreadHelper, so the bind and unbind flows can call
     * it from their background callbacks.
     */
    private void finishOnUiThread() {
        ThreadHelper.runOnUIThread(() -> {
            finish();
        });
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_vip_select_baby;
    }

    /**
     * Hands the state over in a sticky EnterBean that getIntentDataInActivityBase removes on
     * entry; act gets its result under requestCode, RESULT_OK after a bind, unbind or added
     * member.
     */
    public static void launchActivity(Activity act, VipStateBean vipState, boolean canChangeBestBaby, int requestCode) {
        Intent intent = new Intent(act, VIPSelectBabyActivity.class);
        EventBus.getDefault().postSticky(new EnterBean(vipState));
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Wrapper posted sticky by launchActivity; EventBus keys sticky events by class, so only the
     * latest posted state is kept.
     */
    public static class EnterBean {
        public VipStateBean bean;

        public EnterBean(VipStateBean bean) {
            this.bean = bean;
        }
    }

}
