/*
 * Shows one shop product and starts whatever purchase or editing flow its server configuration
 * names. onCreate takes a parcelled product and/or an id from the intent, draws any product it
 * already has, then loads the full detail and redraws with it. The loaded detail replaces mProduct
 * and feeds the image list adapter. Button clicks read mProduct's config.maker and extra bars.
 * They either add to the cart, create an order, open the model and color panel, or pass through a
 * version check and baby selection to a maker-specific editor. Editors that start from make()
 * close this page behind them.
 */
package com.seltanex.soltefen.views.shop.product;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.CalendarTemplate;
import com.seltanex.soltefen.repository.server.model.Product;
import com.seltanex.soltefen.repository.server.model.ProductColorVariant;
import com.seltanex.soltefen.repository.server.model.ProductDetail;
import com.seltanex.soltefen.repository.server.model.ProductImage;
import com.seltanex.soltefen.repository.server.model.ProductModel;
import com.seltanex.soltefen.repository.server.model.ProductVersionVariant;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.tagFlowView.FlowLayout;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.common.web.WebBaseActivity;
import com.seltanex.soltefen.views.shop.BabySelectDialog;
import com.seltanex.soltefen.views.shop.CouponsActivity;
import com.seltanex.soltefen.views.shop.bookshelf.MyBookShelfActivity;
import com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity;
import com.seltanex.soltefen.views.shop.manga.MangaEditActivity;
import com.seltanex.soltefen.views.shop.order.create.CreateOrderActivity;
import com.seltanex.soltefen.views.shop.order.manage.ManageOrderActivity;
import com.seltanex.soltefen.views.shop.photoalbum.preview.PhotoAlbumPreviewActivity;
import com.seltanex.soltefen.views.shop.photocard.PhotoCardPreviewActivity;
import com.seltanex.soltefen.views.shop.shoppingcart.ShoppingCartActivity;
import com.seltanex.soltefen.widgets.CalendarTimeDialog;
import com.seltanex.soltefen.widgets.CalendarTypeDialog;
import com.seltanex.soltefen.widgets.ShopNewWorkDialog;
import com.seltanex.soltefen.widgets.SingleBtnDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.Calendar;

import okhttp3.ResponseBody;

/**
 * <pre>
 *     desc  : 商品详情 ，分版本变体 色彩变体
 * </pre>
 */

public class ProductDetailActivity extends ExtraToolbarBoundActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.layoutServerBar)
    RelativeLayout layoutServerBar;
    @BindView(R.id.tvServerMsg)
    TextView tvServerMsg;
    @BindView(R.id.btnServer)
    FrameLayout btnServer;

    @BindView(R.id.btn_add)
    View mBtnAdd;
    @BindView(R.id.shopping_cart)
    View mBtnShoppingCart;
    @BindView(R.id.btn_buy)
    View mBtnBuy;

    /**
     * Read from the "product_id" extra with 0 as default, but overwritten by the parcelled
     * product's id when one is given, so the detail request follows that product.
     */
    private long mProductId;
    /**
     * Starts as the product parcelled in the intent, possibly null, and is replaced by the
     * server's ProductDetail after a non-null load; every refresh and click handler reads this
     * field.
     */
    private Product mProduct;
    /**
     * Filled from the "baby_id" extra; when empty, checkBabyId sets it from the only baby or from
     * the user's pick, and the VIP flows convert it with Long.valueOf.
     */
    private String mBabyId;

    @BindView(R.id.btnTip)
    TextView btnTip;
    @BindView(R.id.make)
    TextView make;
    @BindView(R.id.layoutButton)
    View layoutButton;

    /**
     * The order matters: views are prepared and any parcelled product is drawn before the network
     * load, so the page shows known data at once and is redrawn when the detail arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        mProduct = getIntent().getParcelableExtra("product");
        mProductId = getIntent().getLongExtra("product_id", 0);
        if (mProduct != null) {
            mProductId = mProduct.id;
        }
        mBabyId = getIntent().getStringExtra("baby_id");

        initViews();
        refreshProductUI();
        getProductDetail();

    }

    /**
     * The toolbar title is set only when a product was passed in; otherwise it waits for the
     * loaded detail.
     */
    private void initViews() {
        if (mProduct != null) {
            getActionbarBase().setTitle(mProduct.name);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The whole button row stays visible only when the caller sets "show_button" to true; a
        // missing extra counts as false.
        if (!getIntent().getBooleanExtra("show_button", false)) {
            findViewById(R.id.button_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Redraws price, top bar and bottom bar from mProduct; it returns early while no product is
     * known, so onCreate can call it before the load finishes.
     */
    public void refreshProductUI() {
        if (mProduct == null) {
            return;
        }

        // The price shows only for a non-empty prefer_price; otherwise the text is also cleared so
        // a stale price cannot survive a later refresh.
        if (mProduct.config != null && StringUtils.isNotEmpty(mProduct.config.prefer_price)) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(mProduct.config.prefer_price);
        } else {
            tvPrice.setVisibility(View.GONE);
            tvPrice.setText("");
        }

        // The top bar needs extra, topbar and displayable all present and true; inside it the
        // server button depends on touchable alone.
        if (mProduct.extra != null && mProduct.extra.topbar != null && mProduct.extra.topbar.displayable) {
            layoutServerBar.setVisibility(View.VISIBLE);
            tvServerMsg.setText(mProduct.extra.topbar.content);
            btnServer.setVisibility(mProduct.extra.topbar.touchable ? View.VISIBLE : View.GONE);
        } else {
            layoutServerBar.setVisibility(View.GONE);
        }

        if (mProduct.extra != null && mProduct.extra.bottombar != null) {
            layoutButton.setVisibility(View.VISIBLE);

            // A maker of "ProductBuy" selects the buy layout: tip and make become INVISIBLE,
            // keeping their space, the buy button shows, and the add and cart buttons appear only
            // when the config allows the shopping cart.
            if ("ProductBuy".equals(mProduct.config.maker)) {
                btnTip.setVisibility(View.INVISIBLE);
                make.setVisibility(View.INVISIBLE);

                mBtnBuy.setVisibility(View.VISIBLE);
                if (mProduct.config.allowAddToShoppingCart) {
                    mBtnAdd.setVisibility(View.VISIBLE);
                    mBtnShoppingCart.setVisibility(View.VISIBLE);
                } else {
                    mBtnAdd.setVisibility(View.GONE);
                    mBtnShoppingCart.setVisibility(View.GONE);
                }
            } else {

                // For other makers, a shown info block puts the tip next to a filled red make
                // button; without it the tip is removed and make uses the white style with red
                // text.
                if (mProduct.extra.bottombar.info != null && mProduct.extra.bottombar.info.show) {

                    btnTip.setVisibility(View.VISIBLE);
                    // An empty title keeps whatever text the layout or an earlier refresh left on
                    // the tip.
                    if (!TextUtils.isEmpty(mProduct.extra.bottombar.info.title)) {
                        btnTip.setText(mProduct.extra.bottombar.info.title);
                    }

                    make.setTextColor(ResourceUtils.getColorResource(R.color.white));
                    make.setBackgroundResource(R.drawable.btn_rect_red);
                } else {

                    btnTip.setVisibility(View.GONE);
                    make.setTextColor(ResourceUtils.getColorResource(R.color.th_red));
                    make.setBackgroundResource(R.drawable.btn_rect_white);
                }

                // The make button exists only when the bottom bar carries a button entry; its
                // title is applied only when non-empty, as for the tip.
                if (mProduct.extra.bottombar.button != null) {
                    make.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mProduct.extra.bottombar.button.title)) {
                        make.setText(mProduct.extra.bottombar.button.title);
                    }
                } else {
                    make.setVisibility(View.GONE);
                }
            }

            // Whenever a topbar exists, its text and server button are written again, even if it
            // is not displayable; the bar's own visibility stays as decided above.
            if (mProduct.extra.topbar != null) {
                tvServerMsg.setText(mProduct.extra.topbar.content);
                btnServer.setVisibility(mProduct.extra.topbar.touchable ? View.VISIBLE : View.GONE);
            }
        } else {
            layoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the detail for mProductId behind a progress dialog; without a parcelled product the
     * bottom row is hidden until the result arrives and is redrawn.
     */
    private void getProductDetail() {
        showDataLoadProgressDialog();
        if (mProduct == null) {
            layoutButton.setVisibility(View.GONE);
        }
        CalendarServerFactory.getProductDetail(mProductId, new THDataCallback<ProductDetail>() {
            @Override
            public void dataLoadSuccess(int reqCode, ProductDetail data) {
                // mProduct, the images and the title are replaced only by a non-null result, so a
                // product passed in survives an empty response.
                if (data != null) {
                    mProduct = data;
                    mRecyclerView.setAdapter(new ProductDetailAdapter(data));
                    getActionbarBase().setTitle(data.name);
                }
                hideProgressDialog();

                // This runs whether or not data came back, so the options menu and the bars are
                // rebuilt from whatever mProduct holds now.
                supportInvalidateOptionsMenu();
                refreshProductUI();
            }

            @Override
            public void dataLoadFail(int errCode, ServerError error) {
                hideProgressDialog();
                // A failed load closes the page only when nothing is known about the product; with
                // a parcelled product the page stays and shows that data.
                if (mProduct == null) {
                    THToast.show(R.string.load_failed);
                    finish();
                }
            }
        });
    }

    /**
     * A single ButterKnife handler serves every listed view and branches on the clicked view's id.
     */
    @OnClick({R.id.shopping_cart, R.id.btn_add, R.id.btn_buy, R.id.btnTip, R.id.make, R.id.layoutTicket, R.id.layoutOrder, R.id.layoutBookshelf, R.id.layoutHelp, R.id.btnServer, R.id.btn_help, R.id.img_close, R.id.view_top_bg})
    void onClick(View view) {
        switch (view.getId()) {
            // btn_help and layoutHelp open the same store feedback page; only btn_help also
            // records a statistics event.
            case R.id.btn_help: {
                Intent commentIntent = new Intent(this, FeedbackActivity.class);
                commentIntent.putExtra("category", "store");
                startActivity(commentIntent);
                THStatisticsUtils.recordEvent(null, "click_shop_feedback_new",
                        "from", "product");
                break;
            }
            case R.id.layoutHelp: {
                Intent commentIntent = new Intent(this, FeedbackActivity.class);
                commentIntent.putExtra("category", "store");
                startActivity(commentIntent);
                break;
            }
            case R.id.layoutOrder:
                startActivity(new Intent(this, ManageOrderActivity.class));
                break;
            case R.id.layoutTicket:
                startActivity(new Intent(this, CouponsActivity.class));
                break;
            case R.id.layoutBookshelf:
                startActivity(new Intent(this, MyBookShelfActivity.class));
                break;
            case R.id.shopping_cart:
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            case R.id.btnTip: {
                // The tip opens its info URL through the app's URI router only when every link of
                // the chain exists and the URL is non-empty.
                if (mProduct != null && mProduct.extra != null && mProduct.extra.bottombar != null && mProduct.extra.bottombar.info != null && !TextUtils.isEmpty(mProduct.extra.bottombar.info.url)) {
                    SwitchToUriHelper.switchTo(this, mProduct.extra.bottombar.info.url, null);
                }
                break;
            }

            // Without models, the configured variant_id goes straight to the cart. With models,
            // the panel opens and the confirmed color variant's id is added. The event below is
            // recorded at once with the config variant_id, before any panel choice.
            case R.id.btn_add: {
                if (CollectionUtils.isEmpty(mProduct.config.modelList)) {
                    addToShoppingCart(mProduct.config.variant_id);
                } else {
                    showVariantDialog(new OnVariantSelectCallback() {
                        @Override
                        public void onVariantSelect() {
                            if (selectColorVariant != null) {
                                addToShoppingCart(selectColorVariant.id);
                            }
                        }

                    });
                }

                THStatisticsUtils.recordEvent(null, "click_shop_product_add_shopping_cart",
                        "variant_id", "" + mProduct.config.variant_id);
                break;
            }

            // Buying follows the same split as adding: the config variant_id, or the confirmed
            // color variant's id, is passed to order creation as a long "variant_id" together with
            // this class's simple name as "from".
            case R.id.btn_buy: {
                if (CollectionUtils.isEmpty(mProduct.config.modelList)) {
                    Intent intent = new Intent(this, CreateOrderActivity.class);
                    intent.putExtra("from", ProductDetailActivity.class.getSimpleName());
                    intent.putExtra("variant_id", (long) mProduct.config.variant_id);
                    startActivity(intent);
                } else {
                    showVariantDialog(new OnVariantSelectCallback() {
                        @Override
                        public void onVariantSelect() {
                            if (selectColorVariant != null) {
                                long variant_id = selectColorVariant.id;
                                Intent intent = new Intent(ProductDetailActivity.this, CreateOrderActivity.class);
                                intent.putExtra("from", ProductDetailActivity.class.getSimpleName());
                                intent.putExtra("variant_id", variant_id);

                                startActivity(intent);
                            }
                        }
                    });
                }

                THStatisticsUtils.recordEvent(null, "click_shop_product_buy_now",
                        "variant_id", "" + mProduct.config.variant_id);

                break;
            }
            // The VIP page needs a baby id, so checkBabyId supplies one or asks for it first; with
            // no babies at all, nothing opens.
            case R.id.btnServer:
                checkBabyId(new Runnable() {
                    @Override
                    public void run() {
                        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(
                                ProductDetailActivity.this,
                                Long.valueOf(mBabyId),
                                "product_detail_bar");
                    }
                });
                break;
            // Make continues only if this app meets the product's minimum version; customizable
            // products go through baby selection and the maker dispatch, others open the
            // bottom-bar URL in a web page.
            case R.id.make:
                if (checkVersion(mProduct)) {
                    if (mProduct.customizable) {
                        checkBabyId();
                    } else {
                        buyStandardProduct();
                    }
                }
                break;
            // Both the close icon and the area above the panel dismiss the variant panel without
            // running any callback.
            case R.id.img_close:
            case R.id.view_top_bg:
                hideVariantSelectPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Panel holding the model row, the color row and the confirm button; it is only shown and
     * hidden through visibility.
     */
    @BindView(R.id.layout_variant)
    LinearLayout layoutVariant;
    @BindView(R.id.variant_flow)
    FlowLayout variantFlow;
    @BindView(R.id.tb_confirm)
    TextView tbConfirm;
    @BindView(R.id.tv_variant_name)
    TextView tvVariantName;
    @BindView(R.id.model_flow)
    FlowLayout modelFlow;

    @BindView(R.id.tv_device_price)
    TextView tvDevicePrice;
    @BindView(R.id.tv_device_description)
    TextView tvDeviceDescription;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.img_device_logo)
    ImageView imgDeviceLogo;
    @BindView(R.id.img_close)
    ImageView imgClose;
    /**
     * The color variant picked in the panel; it is reset to null whenever the panel opens and
     * whenever the model changes, so confirm can tell whether a color is chosen.
     */
    private ProductColorVariant selectColorVariant;

    private void showVariantSelectPanel() {
        layoutVariant.setVisibility(View.VISIBLE);
    }

    private void hideVariantSelectPanel() {
        layoutVariant.setVisibility(View.GONE);
    }

    /**
     * Fills the model row from config.modelList, preselects a model, which fills the color row,
     * and wires confirm. The callback takes no argument and reads selectColorVariant itself. With
     * an empty model list it returns without showing the panel.
     */
    private void showVariantDialog(final OnVariantSelectCallback callback) {
        if (CollectionUtils.isEmpty(mProduct.config.modelList)) {
            return;
        }
        selectColorVariant = null;
        showVariantSelectPanel();
        modelFlow.removeAllViews();
        tvDeviceName.setText(mProduct.name);


        boolean selected = false;

        for (int i = 0; i < mProduct.config.modelList.size(); i++) {
            final ProductModel model = mProduct.config.modelList.get(i);

            // Each model chip stores its ProductModel as its tag, which the click handler reads
            // back.
            final TextView itemView = (TextView) LayoutInflater.from(modelFlow.getContext()).inflate(R.layout.product_variant_item, modelFlow, false);
            itemView.setText(model.model);
            itemView.setTag(model);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every chip before selecting the clicked one keeps a single model
                    // highlighted.
                    for (int j = 0; j < modelFlow.getChildCount(); j++) {
                        modelFlow.getChildAt(j).setSelected(false);
                    }

                    itemView.setSelected(true);
                    selectColorVariant = null;
                    initColorVariant((ProductModel) v.getTag());
                }
            });

            modelFlow.addView(itemView);

            // Every model flagged defaultSelect is highlighted and loads its colors; with several
            // flagged, all stay highlighted but the last one's colors and first color remain
            // active.
            if (model.defaultSelect) {
                itemView.setSelected(true);
                initColorVariant(model);
                selected = true;
            }
        }

        // With no flagged model, the first one is selected: models A and B without defaults leave
        // A highlighted and A's colors shown.
        if (!selected && CollectionUtils.isNotEmpty(mProduct.config.modelList)) {

            if (modelFlow.getChildAt(0) != null) {
                modelFlow.getChildAt(0).setSelected(true);
            }
            initColorVariant(mProduct.config.modelList.get(0));
        }

        // The listener is replaced on each opening, so confirm always runs the callback of the
        // latest add or buy press; without a chosen color it shows a tip and the panel stays open.
        tbConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectColorVariant == null) {
                    THToast.show(R.string.device_type_tip);
                } else {

                    if (callback != null) {
                        callback.onVariantSelect();
                    }

                    layoutVariant.setVisibility(View.GONE);
                }
            }
        });


    }


    /**
     * Shows the colors of the model's first customItems entry only; later entries are ignored. The
     * first color is selected and fills price, description, name and picture in the header. With
     * no customItems, or an empty variants list, the row stays empty and selectColorVariant stays
     * null, so confirm shows the device type tip.
     */
    private void initColorVariant(final ProductModel item) {
        variantFlow.removeAllViews();

        if (!CollectionUtils.isEmpty(item.customItems)) {
            tvVariantName.setText(item.customItems.get(0).name);
        }

        if (CollectionUtils.isEmpty(item.customItems)) {
            return;
        }

        if (!CollectionUtils.isEmpty(item.customItems)) {
            final ProductVersionVariant productVersionVariant = item.customItems.get(0);

            for (int i = 0; i < productVersionVariant.variants.size(); i++) {
                final ProductColorVariant colorVariant = productVersionVariant.variants.get(i);
                final TextView itemView = (TextView) LayoutInflater.from(variantFlow.getContext()).inflate(R.layout.product_variant_item, variantFlow, false);
                itemView.setText(colorVariant.value);
                itemView.setTag(colorVariant);

                // Selecting the first color here, before any click, means confirm works right away
                // without a color tap.
                if (i == 0) {
                    selectColorVariant = colorVariant;
                    itemView.setSelected(true);
                    tvDevicePrice.setText(selectColorVariant.price);
                    tvDeviceDescription.setText(selectColorVariant.description);
                    tvDeviceName.setText(selectColorVariant.name);
                    ImageLoaderHelper.getInstance().show(selectColorVariant.picture, imgDeviceLogo);
                }
                variantFlow.addView(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All color chips are cleared first so only the tapped one is selected;
                        // the header then shows the tapped variant's data.
                        for (int j = 0; j < variantFlow.getChildCount(); j++) {
                            variantFlow.getChildAt(j).setSelected(false);
                        }

                        selectColorVariant = (ProductColorVariant) v.getTag();

                        itemView.setSelected(true);

                        tvDevicePrice.setText(selectColorVariant.price);
                        tvDeviceDescription.setText(selectColorVariant.description);
                        tvDeviceName.setText(selectColorVariant.name);
                        ImageLoaderHelper.getInstance().show(selectColorVariant.picture, imgDeviceLogo);
                    }
                });
            }
        }
    }


    /**
     * Run by the panel's confirm only after a color is chosen; implementations read
     * selectColorVariant instead of receiving it.
     */
    private interface OnVariantSelectCallback {
        void onVariantSelect();

    }


    /**
     * Compares the product's Android min_version with the fixed string below, part by part as
     * integers, and the first differing part decides. It returns false for a null product and true
     * for an empty minimum, for all compared parts equal, or for any part that is not a number.
     * Only as many parts as the shorter string has are compared. Example: a minimum of "1.1" gives
     * 1 equal to 1, then 0 less than 1, so the dialog shows and false is returned.
     */
    private boolean checkVersion(Product mProductInfo) {
        if (mProductInfo == null) {
            return false;
        }

        String appMinVersion = mProductInfo.useable.android.min_version;
        if (TextUtils.isEmpty(appMinVersion)) {
            return true;
        }

        String[] minVersions = appMinVersion.split("\\.");
        String[] currentVersions = "1.0.3.6".split("\\.");
        int length = Math.min(minVersions.length, currentVersions.length);

        try {
            for (int i = 0; i < length; i++) {
                int min = Integer.valueOf(minVersions[i]);
                int cur = Integer.valueOf(currentVersions[i]);

                if (cur > min) {
                    return true;
                }
                if (cur < min) {
                    // The dialog's single button opens the web server's "/download" page in a
                    // browser; this page stays open behind it.
                    final SingleBtnDialog dialog = new SingleBtnDialog(this);
                    dialog.setTitle(Global.getString(R.string.app_name));
                    dialog.setContentTV(getString(R.string.bookshelf_need_update, mProductInfo.name));
                    dialog.setOneListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String update = THNetworkHelper.getWebServerUrl(false) + "/download";
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(update));
                            startActivity(it);
                        }
                    });
                    dialog.show();
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Makes sure mBabyId is set before running the callback. An existing id runs it at once, and a
     * single baby is taken automatically. Several babies open a picker, where a null choice
     * cancels. With zero babies nothing happens.
     */
    private void checkBabyId(final Runnable callback) {
        if (TextUtils.isEmpty(mBabyId)) {
            if (BabyProvider.getInstance().getBabyCount() == 1) {
                mBabyId = BabyProvider.getInstance().getCurrentBabyId() + "";

                callback.run();
            } else if (BabyProvider.getInstance().getBabyCount() > 1) {
                BabySelectDialog.showDialog(getSupportFragmentManager(), (Baby baby) -> {
                    if (baby == null) {
                        return;
                    }

                    mBabyId = baby.id + "";

                    callback.run();

                });
            }
        } else {
            callback.run();
        }
    }

    private void checkBabyId() {
        // A "policyBuying" maker, compared ignoring case, skips baby selection and goes straight
        // to make().
        if (mProduct != null && mProduct.config != null && "policyBuying".equalsIgnoreCase(mProduct.config.maker)) {
            make();
        } else {
            checkBabyId(new Runnable() {
                @Override
                public void run() {
                    make();
                }
            });
        }

    }

    /**
     * Dispatches on config.maker to the matching editor or purchase flow; an empty or unknown
     * maker falls back to the bottom-bar button URL.
     */
    void make() {
        if (mProduct == null || mProduct.config == null) {
            return;
        }
        if (TextUtils.isEmpty(mProduct.config.maker)) {
            switchForButton();
            return;
        }


        // These values are read before the switch, so default_variant goes through Long.valueOf
        // for every listed maker, not only for book and avatar.
        int variantId = mProduct.config.variant_id;
        long productId = mProduct.id;
        long defaultVariant = Long.valueOf(mProduct.config.default_variant);
        boolean virtual = mProduct.config.virtual;

        switch (mProduct.config.maker) {
            case "vipBuying":
                buyVIP(mBabyId);
                break;
            case "cardMaker":
                beforeMakeCard(mBabyId, variantId);
                break;
            case "calendarMaker":
                beforeMakeCalendar(mBabyId, variantId, productId);
                break;
            case "bookMaker":
                beforeMakeBook(mBabyId, variantId, productId, defaultVariant, virtual);
                break;

            case "avatarMaker":
                makeAvatar(mBabyId, defaultVariant);
                break;
            default:
                switchForButton();
                break;
        }
    }

    /**
     * Opens the bottom-bar button URL through the app's URI router; it does nothing if any link of
     * the chain is missing or the URL is empty.
     */
    private void switchForButton() {
        if (mProduct != null && mProduct.extra != null && mProduct.extra.bottombar != null && mProduct.extra.bottombar.button != null && !TextUtils.isEmpty(mProduct.extra.bottombar.button.url)) {
            SwitchToUriHelper.switchTo(this, mProduct.extra.bottombar.button.url, null);
        }
    }

    /**
     * When a saved photo album exists for this baby and variant, the user picks new work, which
     * deletes the saved data first, or continuing; both then open the album editor.
     */
    private void beforeMakeBook(final String babyId, final int variantId, final long productId, final long defaultVariant, final boolean virtual) {

        if (Global.getLastPhotoAlbumData(babyId, variantId) != null) {
            ShopNewWorkDialog dialog = new ShopNewWorkDialog(this);
            dialog.setListener(new ShopNewWorkDialog.OnItemClickListener() {
                @Override
                public void newWork() {
                    Global.removeLastPhotoAlbumData(babyId, variantId);
                    makeBook(babyId, variantId, productId, defaultVariant, virtual);
                }

                @Override
                public void continueWork() {
                    makeBook(babyId, variantId, productId, defaultVariant, virtual);
                }
            });
            dialog.show();
        } else {
            makeBook(babyId, variantId, productId, defaultVariant, virtual);
        }
    }

    /**
     * Continuing a saved calendar skips the template choice and passes template -1, a null type
     * and bNewCalendar false; new work, or no saved calendar, first loads the templates.
     */
    private void beforeMakeCalendar(final String babyId, final int variantId, final long productId) {
        if (Global.getLocalCalendarInfos(babyId) != null) {
            ShopNewWorkDialog dialog = new ShopNewWorkDialog(this);
            dialog.setListener(new ShopNewWorkDialog.OnItemClickListener() {
                @Override
                public void newWork() {
                    Global.removeLocalCalendarInfos(babyId);
                    chooseCalendarType(babyId, variantId, productId, true);
                }

                @Override
                public void continueWork() {
                    makeCalendar(babyId, variantId, -1, null, false);
                }
            });
            dialog.show();
        } else {
            chooseCalendarType(babyId, variantId, productId, true);
        }
    }

    /**
     * Same choice as for books, keyed by baby only: new work removes the saved card data, and both
     * options open the card editor.
     */
    private void beforeMakeCard(final String babyId, final int variantId) {
        if (Global.getLastCardInfos(babyId) != null) {
            ShopNewWorkDialog dialog = new ShopNewWorkDialog(this);
            dialog.setListener(new ShopNewWorkDialog.OnItemClickListener() {
                @Override
                public void newWork() {
                    Global.removeLastCardInfos(babyId);
                    makeCard(babyId, variantId);
                }

                @Override
                public void continueWork() {
                    makeCard(babyId, variantId);
                }
            });
            dialog.show();
        } else {
            makeCard(babyId, variantId);
        }
    }

    /**
     * The extras differ from their names: "type" carries the config variant id and "variant_id"
     * carries the default variant; this page closes after starting the editor.
     */
    private void makeBook(String babyId, int variantId, long productId, long defaultVariantId, boolean virtual) {
        Intent photoAlbumIntent = new Intent(this, PhotoAlbumPreviewActivity.class);
        photoAlbumIntent.putExtra("baby_id", babyId);
        photoAlbumIntent.putExtra("type", variantId);
        photoAlbumIntent.putExtra("product_id", productId);
        photoAlbumIntent.putExtra("variant_id", defaultVariantId);
        photoAlbumIntent.putExtra("virtual", virtual);
        startActivity(photoAlbumIntent);
        finish();
    }

    /**
     * Loads the product's calendar templates and shows a type dialog, whose choice starts the
     * calendar; on failure only the progress dialog is hidden and nothing opens.
     */
    private void chooseCalendarType(final String babyId, final int variantId, final long productId, final boolean bNewCalendar) {
        showDataLoadProgressDialog();
        CalendarServerFactory.getCalendarTemplates(productId, new THDataCallback<CalendarTemplate[]>() {

            @Override
            public void dataLoadSuccess(int reqCode, CalendarTemplate[] data) {
                hideProgressDialog();
                new CalendarTypeDialog(ProductDetailActivity.this, data, new CalendarTypeDialog.OnTypeChooseListener() {
                    @Override
                    public void onChoose(int template_id, String type) {
                        makeCalendar(babyId, variantId, template_id, type, bNewCalendar);
                    }
                }).show();
            }

            @Override
            public void dataLoadFail(int errCode, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Everything for the preview travels in one Bundle under "data": baby id, the variant as a
     * long, template id and type. A new calendar also needs "from_date" before the preview starts.
     */
    private void makeCalendar(final String babyId, int variantId, final int template_id, String type, boolean bNewCalendar) {
        final Intent calendarIntent = new Intent(this, CalendarPreviewActivity.class);
        Bundle data = new Bundle();
        calendarIntent.putExtra("data", data);
        data.putString("baby_id", babyId);
        data.putLong("variant_id", variantId);
        data.putInt("work_template_id", template_id);
        data.putString("type", type);

        if (bNewCalendar) {

            Calendar now = Calendar.getInstance();
            int month = now.get(Calendar.MONTH);

            // In December or January the calendar starts on the first of the coming/current January
            if (month == Calendar.DECEMBER || month == Calendar.JANUARY) {
                // In December, adding one month rolls into January of the next year; day 1 then
                // makes from_date that first of January, written by %tF as year-month-day.
                if (month == Calendar.DECEMBER) {
                    now.add(Calendar.MONTH, 1);
                }
                now.set(Calendar.DAY_OF_MONTH, 1);
                data.putString("from_date", String.format("%tF", now));
                startActivity(calendarIntent);
                finish();
            } else {
                // In other months the user picks the start date, and the preview starts and this
                // page closes only once a date is selected.
                CalendarTimeDialog timeDialog = new CalendarTimeDialog(this);
                timeDialog.setOnSelectCalendarTimeListener(new CalendarTimeDialog.OnSelectCalendarTimeListener() {
                    @Override
                    public void onSelect(String startDate) {
                        data.putString("from_date", startDate);
                        startActivity(calendarIntent);
                        finish();
                    }
                });
                timeDialog.show();
            }
        } else {
            // A continued calendar starts without a from_date, using the saved local data.
            startActivity(calendarIntent);
            finish();
        }

    }

    /**
     * The card editor gets the variant id as a String extra, unlike the other editors, which get
     * numbers.
     */
    private void makeCard(String babyId, int variantId) {
        Intent cardIntent = new Intent(this, PhotoCardPreviewActivity.class);
        cardIntent.putExtra("baby_id", babyId);
        cardIntent.putExtra("variant_id", String.valueOf(variantId));
        startActivity(cardIntent);
        finish();
    }

    /**
     * The avatar editor receives the default variant passed in by make(), not config.variant_id.
     */
    private void makeAvatar(String babyId, long variantId) {
        Intent avatarIntent = new Intent(this, MangaEditActivity.class);
        avatarIntent.putExtra("baby_id", babyId);
        avatarIntent.putExtra("variant_id", variantId);
        startActivity(avatarIntent);
        finish();
    }

    /**
     * mBabyId is converted with Long.valueOf, and the page closes only when the VIP starter
     * returns true.
     */
    private void buyVIP(String babyId) {
        if (VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(
                this,
                Long.valueOf(babyId),
                "product_detail")) {
            finish();
        }
    }

    /**
     * Appends the default variant as a query parameter to the bottom-bar button URL: a URL u and
     * default variant 12 give u?variant_id=12. It needs extra, bottombar and button all present.
     */
    private void buyStandardProduct() {
        startWebBaseActivity(mProduct.extra.bottombar.button.url + "?variant_id=" + mProduct.config.default_variant);
    }

    private void startWebBaseActivity(String url) {
        Intent intent = new Intent(this, WebBaseActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    boolean isFirstAddToShoppingCart = true;

    /**
     * Adds the variant to the cart with the fixed arguments 0L and 1 behind a non-cancelable wait
     * dialog; success shows a toast and failure only hides the dialog.
     */
    private void addToShoppingCart(int variant_id) {
        showWaitingUncancelDialog();
        ShopServerFactory.addItemToShoppingCart(variant_id, 0L, 1, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int reqCode, ResponseBody data) {
                hideProgressDialog();

                THToast.show(R.string.shopping_cart_added);
            }

            @Override
            public void dataLoadFail(int errCode, ServerError error) {
                hideProgressDialog();
            }
        });

        isFirstAddToShoppingCart = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When this check holds, RESULT_OK is passed back to the caller and the page closes.
        if (requestCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Lists the detail images in array order, one full-width image per row, sized from each
     * image's stated width and height.
     */
    static class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.ViewHolder> {

        private final ProductDetail mDetail;

        public ProductDetailAdapter(ProductDetail detail) {
            mDetail = detail;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_detail_item_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ProductImage image = mDetail.images[position];
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            // Row height keeps the image's aspect ratio at screen width; float division avoids
            // truncating the ratio. Example: a 1080 px screen and a 750 by 1500 image give 1080 /
            // 750 * 1500 = 2160 px.
            layoutParams.height = (int) ((float) DeviceUtils.screenWPixels / image.width * image.height);
            holder.image.setLayoutParams(layoutParams);
            // The image is requested at screen width through the loader's URL helper, so the
            // download matches the displayed size.
            String fullUrl = ImageLoaderHelper.getFullUrlFromWith(image.src, DeviceUtils.screenWPixels);
            ImageLoaderHelper.getInstance().show(fullUrl, holder.image);
        }

        @Override
        public int getItemCount() {
            return mDetail.images.length;
        }

        /**
         * Holds the row's single ImageView, looked up once when the row is created.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }
    }
}
