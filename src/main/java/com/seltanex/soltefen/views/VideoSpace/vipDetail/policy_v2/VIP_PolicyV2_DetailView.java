/*
 * Shows a VIP detail screen with three parts: a list of images, a title bar that fades in as the
 * list scrolls, and a bottom purchase area. The constructor binds the views, sets up the list,
 * then builds the presenter, which must hand itself back through setPresenter before initData goes
 * on. The presenter then drives the screen through the contract callbacks: showLoading,
 * showLoadFail, setAdapterData, showVIPState and showBottomInfo. showBottomInfo picks one bottom
 * layout from the VipDetailStateBean, either the single button or the three product views. onClick
 * and onActivityResult send user actions and results from other screens back into the presenter.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.ServerImage;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;
import com.seltanex.soltefen.repository.server.model.VipStateBean;
import com.seltanex.soltefen.views.VideoSpace.ProductView;
import com.seltanex.soltefen.views.VideoSpace.adapter.VIPDetail_PolicyV2_Adapter;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.ColorGradientUtils;

import java.util.List;

public class VIP_PolicyV2_DetailView extends BaseUIHelper<VIPDetail_PolicyV2_Activity> implements VIP_PolicyV2_DetailContract.View{

    /**
     * Scroll distance in pixels over which the title bar goes from fully transparent to fully
     * opaque; from this offset on, the gradient is held at 1.
     */
    private static final float scrollMaxHeight = DeviceUtils.dpToPx(85.0);
    /**
     * Gradient for the title text and back icon tint, running from white at scroll fraction 0 to
     * dark gray at 1.
     */
    private final ColorGradientUtils mColorGradientUtil1 = new ColorGradientUtils(ResourceUtils.getColorResource(R.color.white), ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
    /**
     * Gradient for the fake action bar background, running from transparent at 0 to white at 1.
     */
    private final ColorGradientUtils mColorGradientUtil2 = new ColorGradientUtils(ResourceUtils.getColorResource(R.color.transparent), ResourceUtils.getColorResource(R.color.white));

    @BindView(R.id.vip_detail_back_btn) ImageView backBtn;
    @BindView(R.id.vip_detail_title_tv) TextView pigTitle;
    @BindView(R.id.vipdetail_policyv2_rv) RecyclerView mRV;

    @BindView(R.id.layoutBottomPrice) ViewGroup layoutBottomPrice;
    /**
     * Fixed slots for the first three entries of getServerPlans(), in list order; onClick maps
     * each slot to plan index 0, 1 or 2.
     */
    @BindViews({R.id.vip_product_multi1, R.id.vip_product_multi2, R.id.vip_product_multi3}) ProductView[] multiProductViews;
    @BindView(R.id.vip_product_desc_tv) TextView productDescTV;

    @BindView(R.id.vip_fake_action_bar) ViewGroup faceAB;

    @BindView(R.id.layoutFooter) FrameLayout layoutFooterRoot;
    @BindView(R.id.layoutFooterLoading) LinearLayout layoutFooterLoading;
    @BindView(R.id.layoutFooterLoadFailed) RelativeLayout layoutFooterLoadFailed;
    //单个按钮
    @BindView(R.id.single_one_root) ViewGroup singleBtn;
    @BindView(R.id.single_product_price_tv) TextView singleBtnTitleTv;
    @BindView(R.id.single_product_discount_tv) TextView singleDiscountTv;
    @BindView(R.id.vip_detail_foot_promotionTipsTV) TextView singleBtnDescTv;
    @BindView(R.id.single_state_btn) LinearLayout singleStateBtn;
    @BindView(R.id.single_state_tv) TextView singleStateTV;

    /**
     * Assigned only through setPresenter, so it is null until the presenter constructor created in
     * initData has called back.
     */
    private VIP_PolicyV2_DetailContract.Presenter mPresenter;
    private VIPDetail_PolicyV2_Adapter mAdapter;

    public VIP_PolicyV2_DetailView(VIPDetail_PolicyV2_Activity activity, Baby baby) {
        super(activity);
        ButterKnife.bind(this, getUI());
        initView();
        initData(baby);
    }

    private void initView() {
        ViewHelper.removeRecyclerViewAnim(mRV);
        pigTitle.setText(getActivity().getTitle());
        // The bar colors follow the list's total vertical scroll offset rather than the per-event
        // dy, so they stay right after jumps or layout changes.
        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //根据滑动距离渐变标题栏
                LinearLayoutManager mLayoutManager =  (LinearLayoutManager)recyclerView.getLayoutManager();
                if (mLayoutManager != null) {
                    mLayoutManager.findViewByPosition(mLayoutManager.findFirstVisibleItemPosition());
                    final float scrollY = recyclerView.computeVerticalScrollOffset();
                    final float Y;
                    // Example: if scrollMaxHeight is 170 px, an offset of 85 px gives Y = 0.5 to
                    // both gradients, and any offset of 170 px or more clamps Y to 1 and switches
                    // the status bar to its dark theme.
                    if (scrollY >= scrollMaxHeight) {
                        Y = 1f;
                        getActivity().setStatusBarDarkTheme();
                    }else if(scrollY < scrollMaxHeight) {
                        Y = scrollY/scrollMaxHeight;
                        getActivity().setStatusBarLightColor();
                    }else {
                        Y = 0f;
                        getActivity().setStatusBarLightColor();
                    }

                    final int color1 = mColorGradientUtil1.getColor(Y);
                    final int color2 = mColorGradientUtil2.getColor(Y);
                    pigTitle.setTextColor(color1);
                    backBtn.setColorFilter(color1);
                    faceAB.setBackgroundColor(color2);

                }
            }
        });
        mRV.setBackgroundColor(ResourceUtils.getColorResource(R.color.white));
        LinearLayoutManager manager = new LinearLayoutManager(getUI());
        mRV.setLayoutManager(manager);
        // Adds a 2 dp gap under every list item.
        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DeviceUtils.dpToPx(2.0);
            }
        });
    }

    private void initData(Baby baby){
        // The presenter object is not kept here; mPresenter is expected to be set through
        // setPresenter during this construction, and the next line depends on that.
        new VIP_PolicyV2_DetailPresenter(this, baby);
        // Without a baby the screen cannot work, so the activity closes before the adapter is
        // created; later callbacks such as setAdapterData check for the missing adapter.
        if(mPresenter.getBaby() == null){
            getUI().finish();
            return;
        }
        mAdapter = new VIPDetail_PolicyV2_Adapter(mPresenter);
        mRV.setAdapter(mAdapter);
        mPresenter.loadData();
    }

    @Override
    public void showLoading() {
        layoutFooterLoading.setVisibility(View.VISIBLE);
        layoutFooterLoadFailed.setVisibility(View.GONE);
        layoutBottomPrice.setVisibility(View.GONE);

        singleStateBtn.setVisibility(View.GONE);
        showSingleBtnState(View.GONE, null, null);
    }

    @Override
    public void showVIPState(VipStateBean state) {
        mAdapter.setVipState(state);
    }

    @Override
    public void hideProgressDialog() {
        getUI().hideProgressDialog();
    }

    @Override
    public void showLoadFail() {
        layoutFooterLoadFailed.setVisibility(View.VISIBLE);
        layoutFooterLoading.setVisibility(View.GONE);
        layoutBottomPrice.setVisibility(View.GONE);
    }

    @Override
    public void setBottomStateViewVisible(boolean visible) {
        if(visible){
            singleStateBtn.setVisibility(View.VISIBLE);
        }else{
            singleStateBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapterData(List<ServerImage> images) {
        if(mAdapter == null)
            return;
        mAdapter.setImages(images);
    }

    @Override
    public void showBottomInfo(Baby baby, VipDetailStateBean bean) {
        // Clears the upgrade tag so that, by default, a tap on the single button buys.
        singleBtn.setTag(null);
        showSingleBtnState(View.GONE, null, null);
        layoutBottomPrice.setVisibility(View.GONE);
        if(bean == null){
            showLoadFail();
            return;
        }
        // A baby that is not a VIP account but can be bound gets a bind button; the "upgrade" tag
        // sends the tap to the baby selection screen.
        if(!baby.isVipAccount() && bean.isCanBind()) {
            singleBtn.setTag("upgrade");
            showSingleBtnState(View.VISIBLE, Global.getString(R.string.authorize_vip), null);
            return;
        }
        // When subscribing or buying is blocked, the screen shows only the tip text with a check
        // icon, and no buy button.
        if(bean.isCantSub() || bean.isCantBuy()) {
            //不能订阅或购买时显示提示
            ViewHelper.setTextViewDrawable(singleStateTV, R.drawable.icon_dialog_selected, 0, 0,0);
            singleStateTV.setText(bean.getBottomPromotionTips());
            singleStateBtn.setVisibility(View.VISIBLE);
            layoutFooterLoadFailed.setVisibility(View.GONE);
            layoutFooterLoading.setVisibility(View.GONE);
            return;
        }
        final VideoPriceModel currentProduct = mPresenter.getCurrentProduct();
        ViewHelper.setTextViewDrawable(singleStateTV, 0, 0,0, 0);
        singleStateBtn.setVisibility(View.GONE);
        // The baby null check sits here, after baby.isVipAccount() has already been called above.
        if(bean.isSubed()){
            //获取购买按钮的标题
            if(baby == null){
                getActivity().finish();
                return;
            }
            //可升级为年度订阅
            if (bean.canUpgradeToYearPackage()) {
                String btnTitle = bean.getUpgradeToYearBtnStr();
                if (TextUtils.isEmpty(btnTitle)) {
                    btnTitle = StringHelper.getString4Res(R.string.upgrade_vip);
                }
                singleBtn.setTag("upgrade");
                showSingleBtnState(View.VISIBLE, btnTitle, null);
                layoutFooterLoadFailed.setVisibility(View.GONE);
                layoutFooterLoading.setVisibility(View.GONE);
            }else{
                //已经订阅了
                String state = bean.state;
                bean.state = "cant_subscribe";
                showBottomInfo(baby, bean);
                bean.state = state;
            }
            return;
        }else if(bean.isCantBuy()){
            //不能直接购买
            LogForServer.e("VIP_LOG_监控", "不会进来1");
            singleBtn.setTag("upgrade");
            if(bean.canSubscribe())
                showSingleBtnState(View.VISIBLE, Global.getString(R.string.label_vip_buy_direct_over_sea), null);
            else
                showSingleBtnState(View.VISIBLE, Global.getString(R.string.label_vip_buy_continue), null);
            layoutFooterLoadFailed.setVisibility(View.GONE);
            layoutFooterLoading.setVisibility(View.GONE);
            return;
        }
        // Prices still being fetched keep the footer in its loading state instead of showing a
        // price.
        if(!bean.getPriceFromGoogle) {
            showLoading();
            return;
        }
        // A zero or negative price is treated as a failed load, which stops a purchase at an
        // unknown price.
        if(currentProduct == null || currentProduct.getPrice() <= 0){
            showLoadFail();
            return;
        }
        if(mPresenter.isOnlyOneProduct()) {
            if(currentProduct == null) {
                //todo 这里不知道当为空的时候，显示失败还是隐藏整个layout
                showLoadFail();
                return;
            }
            //单个价格的计算一下原价和折扣
            String priceTxt = " " + currentProduct.getDisplayPrice();
            if(TextUtils.isEmpty(currentProduct.getDiscountDisplayPrice())){
                singleDiscountTv.setVisibility(View.GONE);
            }else{
                // When a discount price exists, this view shows the base price struck through next
                // to the discounted button price.
                singleDiscountTv.setText(StringHelper.num_formatDot2.format(currentProduct.getPrice()));
                singleDiscountTv.setPaintFlags(singleDiscountTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                singleDiscountTv.setVisibility(View.VISIBLE);
            }
            String discountContent = currentProduct.getDisplayDesc();
            String title = Global.getString(R.string.subscribe4) + priceTxt;
            showSingleBtnState(View.VISIBLE, title, discountContent);
        } else {
            //利多市场信息
            String marketingMsg = bean.getMarketingMsg();
            // Set when any shown plan offers a free trial, so that a trial hint can be shown if
            // the server sends no marketing message.
            boolean needFreeTrialInfo = false;
            try {
                VipDetailStateBean productBean = mPresenter.getAllProduct();
                int pListSize = productBean.getServerPlans().size();
                boolean canNotPurchase = false;
                // Goes through all three slots. Example: with 2 plans, slots 1 and 2 are filled
                // and slot 3 is hidden; with 4 plans, only the first three appear.
                for (int i=0; i<3; i++) {
                    if (i < pListSize) {
                        VideoPriceModel pro = productBean.getServerPlans().get(i);
                        if (pro.getPrice() <= 0) {
                            // The loop still fills the remaining slots, but after it ends, any
                            // plan with a price of zero or less turns the whole area into the
                            // failed state.
                            canNotPurchase = true; //防止某一个产品价格未下来
                        }

                        // The slot that matches the selected product is drawn as current.
                        boolean isCurrent = pro.equals(mPresenter.getAllProduct().getSelectProduct());
                        multiProductViews[i].setData(pro, isCurrent);
                        multiProductViews[i].setVisibility(View.VISIBLE);
                        if (pro.hasFreeTrial()) {
                            needFreeTrialInfo = true;
                        }
                    } else {
                        multiProductViews[i].setVisibility(View.GONE);
                    }
                }
                if (canNotPurchase) {
                    showLoadFail();
                    return;
                }
            } catch (Exception e) {

            }

            // The trial period text comes from the current product, not from whichever plan set
            // needFreeTrialInfo.
            if (TextUtils.isEmpty(marketingMsg) && needFreeTrialInfo) {
                marketingMsg = Global.getString(R.string.free_trial_tips, mPresenter.getCurrentProduct().getFreeTrialPeriodStr());
            }

            if (TextUtils.isEmpty(marketingMsg)) {
                productDescTV.setVisibility(View.GONE);
            } else {
                productDescTV.setText(marketingMsg);
                productDescTV.setVisibility(View.VISIBLE);
            }
            layoutBottomPrice.setVisibility(View.VISIBLE);
        }
        // Each path that reaches this point shows a purchase layout, so both footer status views
        // are hidden.
        layoutFooterLoadFailed.setVisibility(View.GONE);
        layoutFooterLoading.setVisibility(View.GONE);
    }

    /**
     * Title and description are parsed as HTML; a GONE visibility hides the button and skips the
     * text fields entirely.
     */
    private void showSingleBtnState(int visibility, String tltle, String desc){
        if(visibility == View.VISIBLE) {
            singleBtnTitleTv.setText(Html.fromHtml(tltle));
            // An empty or null description hides the line below the title, so the button shows
            // only its title.
            if (TextUtils.isEmpty(desc)) {
                singleBtnDescTv.setVisibility(View.GONE);
            } else {
                singleBtnDescTv.setText(Html.fromHtml(desc));
                singleBtnDescTv.setVisibility(View.VISIBLE);
            }
            singleBtn.setVisibility(View.VISIBLE);
        } else {
            singleBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(VIP_PolicyV2_DetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return getUI();
    }

    @Override
    public BaseActivityV2 getActivity(){
        return getUI();
    }

    @Override
    public void destory() {
        if(mPresenter != null)
            mPresenter.destory();
    }

    @OnClick({R.id.vip_detail_back_btn, R.id.tvReload,
            R.id.vip_product_multi1, R.id.vip_product_multi2, R.id.vip_product_multi3,
            R.id.single_one_root, R.id.single_state_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vip_detail_back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.tvReload:
                mPresenter.loadData();
                break;
            case R.id.vip_product_multi1:
                // Each product slot first makes its plan current and then buys it, so buyNow works
                // on the tapped plan; the index matches the slot filled in showBottomInfo.
                mPresenter.setCurrentProduct(mPresenter.getAllProduct().getServerPlans().get(0));
                mPresenter.buyNow();
                break;
            case R.id.vip_product_multi2:
                mPresenter.setCurrentProduct(mPresenter.getAllProduct().getServerPlans().get(1));
                mPresenter.buyNow();
                break;
            case R.id.vip_product_multi3:
                mPresenter.setCurrentProduct(mPresenter.getAllProduct().getServerPlans().get(2));
                mPresenter.buyNow();
                break;
            case R.id.single_one_root:
                // With no "upgrade" tag, the single button buys the current product.
                if(!"upgrade".equals(view.getTag())){
                    mPresenter.buyNow();
                    return;
                }
                VipDetailStateBean bean = mPresenter.getAllProduct();
                if(bean == null)
                    return;
                // The bind check here is the same one as in showBottomInfo, so the tap follows
                // what the button showed; the result comes back as request 798.
                if(!mPresenter.getBaby().isVipAccount() && bean.isCanBind()){
                    VIPSelectBabyActivity.launchActivity(getUI(), null, false, 798);
                    return;
                }
                //可升级为年度订阅
                if (bean.canUpgradeToYearPackage()) {
                    // The expiry is passed scaled by 1000 (seconds to milliseconds), or 0 when
                    // there is no baby; the result comes back as request 799.
                    VIPUpgradeToYearPackageActivity.launchActivity(getUI(),
                            new VIPUpgradeToYearPackageActivity.VIPUpgradeToYearPackageBean(mPresenter.getBaby(),
                                    mPresenter.getAllProduct(),
                                    mPresenter.getBaby() != null ? mPresenter.getBaby().vip_expiration * 1000L : 0L),
                            799);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 322 always reloads. When it returns OK with a valid "baby_id", the presenter
        // first switches to that baby; the default of -1 means no id was sent.
        if (requestCode == 322) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                long babyid = data.getLongExtra("baby_id", -1);
                if (babyid != -1) {
                    Baby b = BabyProvider.getInstance().getBabyById(babyid);
                    mPresenter.setBaby(b);
                    //重新展示页面
                    mPresenter.loadData();
                    return;
                }
            }
            mPresenter.loadData();
        } else if (requestCode == 798 || requestCode == 797) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.refreshPigVIPState();
                mPresenter.loadData();
            }
        } else if (requestCode == 799) {
            if (resultCode == Activity.RESULT_OK) {
                //直接调用购买接口
                mPresenter.setCurrentProduct(mPresenter.getAnnualProduct());
                mPresenter.buyNow();
            }
        } else if (requestCode == 10003) {
            if(Activity.RESULT_OK == resultCode){
                THToast.show(R.string.refunding_state_success);
            }
        } else if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.loadData();
            }
        }
    }
}
