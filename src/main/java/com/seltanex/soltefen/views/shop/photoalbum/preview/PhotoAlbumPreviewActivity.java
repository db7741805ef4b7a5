/*
 * Shows a page-curl preview of a photo album, lets the user choose a cover template or import
 * photos, and then saves, orders or adds the album to the shopping cart. onCreate shows a blocking
 * dialog, reads the launch intent in initDatas to pick one of four entry paths, wires listeners,
 * and requests cover templates from the server. The album view draws pages from an
 * AlbumTextureGenerator, and textures are cached under per-page keys built by initTextureUris. The
 * dialog closes once the first frame is drawn and texture generation is done, or when the template
 * request completes. The shared PhotoAlbumDataHelper holds the album state; onBackPressed saves it
 * if edited, clears it and sets the field to null, so later callbacks must check for null.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.AlbumTemplate;
import com.seltanex.soltefen.repository.server.model.AlbumTemplates;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetail;
import com.seltanex.soltefen.repository.server.model.OrderShipment;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.Shipment;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.views.common.web.WebBaseActivity;
import com.seltanex.soltefen.views.shop.order.create.CreateOrderActivity;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumDataHelper;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumEditActivity;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumFormatInfo;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.Arrays;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoAlbumPreviewActivity extends BoundActivity implements View.OnClickListener, AlbumView.CurlPageGestureListener{
    static final int PRELOAD_PAGE_SIZE = 8;
    private static final int MAX_PHOTO_COUNT_PER_PAGE = 3;
    /**
     * Format for per-page texture cache keys: baby id, album type, then page index, for example
     * baby 12, type 4, page 0 gives the same prefix followed by 12_4_0.
     */
    private static final String PREVIEW_IMAGE_URI = "com.seltanex.soltefen.album.preview_%s_%s_%s";

    /**
     * Obtained per album type from the intent in onCreate and set to null in onBackPressed;
     * onPause and the save callback check for null because of this.
     */
    PhotoAlbumDataHelper mDataHelper;
    private AlbumTextureGenerator mTextureGenerator;
    /**
     * Texture cache keys, one per album page: index 0 is the front cover, the last index is the
     * back cover, and editable page i uses index i + 2.
     */
    String[] mTextureUris;
    private TextView mBtnBack, mMessage;
    private View mBtnSave, mBtnChangeCover, mLeftLayout, mMessageLayout, mBuyLeftLayout, mCoverHint, mBtnCloseCover, mTopMessage;
    AlbumView mAlbumView;
    private TextView mBtnImport, mBtnBuy, mBuyMessageLeft;
    private View mBtnAddToShippingCart;
    private RecyclerView mCoverList;
    private CoverListAdapter mCoverListAdapter;
    String mBabyId;
    private Subscription preLoadSub;
    private AlbumViewIndicator mIndicator;
    /**
     * mAutoSlideIn opens the cover list once templates arrive and is set only when there is no
     * local album data; mDrawFrameDone is one of the conditions checkLoadingDone waits for.
     */
    private boolean mAutoSlideIn, mFromShelf, mDrawFrameDone;
    /**
     * Must be true, together with mDrawFrameDone and a null preLoadSub, before checkLoadingDone
     * closes the waiting dialog.
     */
    boolean mGenerateTextureDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album_preview);

        // The dialog cannot be cancelled and stays up until checkLoadingDone or the template
        // request's onCompleted hides it.
        showWaitingUncancelDialog();
        // Album type 4 is used when the intent carries no "type" extra.
        mDataHelper = PhotoAlbumDataHelper.getInstance(getIntent().getIntExtra("type", 4));
        mTextureGenerator = new AlbumTextureGenerator(this);
        initViews();
        // initDatas must run after initViews because it sets visibility and text on the views
        // found there, and it can call finish() when there is no baby id.
        initDatas();

        setupListener();
        // Listeners are attached before the template request so that the cover list adapter
        // already has its listener when the templates arrive.
        getAlbumTemplate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is null after onBackPressed, so the save is skipped in that case.
        if(mDataHelper != null && mDataHelper.isEdited()) {
            mDataHelper.saveData();
        }
        mAlbumView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAlbumView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Texture generation is cancelled before the activity finishes, so no further textures are
        // produced for a closing screen.
        mTextureGenerator.cancelGenerate();
        super.onBackPressed();

        if(mDataHelper != null) {
            if(mDataHelper.isEdited())
                mDataHelper.saveData();
            // Clearing and dropping the helper reference makes in-flight callbacks such as
            // mSavePhotoAlbumCallback return early.
            mDataHelper.clear();
            mDataHelper = null;
        }
        if(preLoadSub != null) {
            preLoadSub.unsubscribe();
            preLoadSub = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_album_preview_back:
                onBackPressed();
                break;
            case R.id.photo_album_preview_save:
                // An album that already has an order is updated under its customize id; otherwise
                // a new album is created. Both paths use the same callback.
                if(!mDataHelper.ordered())
                    saveAlbum();

                else
                    updateAlbum();
                break;
            case R.id.photo_album_preview_import:
                importPhotos();
                break;
            case R.id.photo_album_preview_change_cover:
                slideInCoverList();
                break;
            case R.id.btn_buy:
                buy();
                break;
            case R.id.btn_add:
                addToShippingCart();
                break;
            case R.id.photo_album_close_cover_list:
                // The close button is only faded, never hidden, so its alpha tells whether the
                // cover list is open; a tap on a fully transparent button is ignored.
                if(mBtnCloseCover.getAlpha() > 0)
                    slideOutCoverList();
                break;
            default:
                break;
        }
    }

    /*
    * AlbumView.CurlPageGestureListener
    * */
    @Override
    public void onSingleTap(int page) {
        // Album page indices include two leading cover pages, so tapping page 2 opens editable
        // page 0. Taps on covers or on pages at or beyond EDITABLE_PAGE_COUNT do nothing.
        int i = page - 2;
        if(i >= 0 && i < PhotoAlbumDataHelper.EDITABLE_PAGE_COUNT) {
            Intent intent = new Intent(this, PhotoAlbumEditActivity.class);
            intent.putExtra("page", i);
            intent.putExtra("from_shelf", mFromShelf);
            startActivity(intent);
            // The preview closes, and the edit screen then opens the preview again with
            // "from_edit_activity" and the pages it changed.
            finish();
        }
    }

    /**
     * Dropping a cached texture makes the generator rebuild that page from the current data.
     */
    private void deleteTextureCache(int index) {
        ImageLoaderHelper.getInstance().deleteBmpFromCustomCache(mTextureUris[index]);
    }

    private void clearTextureCache() {
        for(int i=0; i < mTextureUris.length; i++)
            deleteTextureCache(i);
    }

    private void initViews() {
        mAlbumView = findViewById(R.id.album_view);
        mAlbumView.setPageProvider(mTextureGenerator);
        // The observer sets the page margins whenever the view is resized.
        mAlbumView.setSizeChangedObserver(new SizeChangedObserver());
        mAlbumView.setBackgroundColor(0);
        mBtnBack = findViewById(R.id.photo_album_preview_back);
        mBtnSave = findViewById(R.id.photo_album_preview_save);
        mBtnImport = findViewById(R.id.photo_album_preview_import);
        mMessage = findViewById(R.id.photo_album_preview_message);
        mBtnChangeCover = findViewById(R.id.photo_album_preview_change_cover);
        // mLeftLayout starts as the message layout; the shelf paths in initDatas point it at the
        // buy layout instead, and hide/showLeftMessage animate whichever one it holds.
        mMessageLayout = mLeftLayout = findViewById(R.id.photo_album_preview_message_layout);
        mBtnBuy = findViewById(R.id.btn_buy);
        mBtnAddToShippingCart = findViewById(R.id.btn_add);
        mBuyLeftLayout = findViewById(R.id.photo_album_buy_left_layout);
        mBuyMessageLeft = findViewById(R.id.photo_album_buy_message_left);
        mCoverList = findViewById(R.id.photo_album_preview_cover_list);
        mCoverList.setLayoutManager(new LinearLayoutManager(this));
        mCoverListAdapter = new CoverListAdapter();
        mCoverList.setAdapter(mCoverListAdapter);
        mCoverHint = findViewById(R.id.photo_album_preview_cover_hint);
        mBtnCloseCover = findViewById(R.id.photo_album_close_cover_list);
        mIndicator = findViewById(R.id.photo_album_preview_indicator);
        mIndicator.setAlbumView(mAlbumView);
        mTopMessage = findViewById(R.id.photo_album_preview_hint);
    }

    /**
     * Chooses one of four entry paths from intent extras: return from the editor, return from the
     * photo gallery, opening an existing bookshelf item, or starting a new album. Each path sets
     * mBabyId before initTextureUris, because the cache keys include it.
     */
    private void initDatas() {
        if(getIntent().getBooleanExtra("from_edit_activity", false)) {
            mBabyId = mDataHelper.getBabyId();
            // Without a baby id the keys cannot be built, so the screen closes right away.
            if(mBabyId == null) {
                finish();
                return;
            }

            initTextureUris();

            int page = getIntent().getIntExtra("page", 0);
            // Expects one flag per editable page; flag i marks texture index i + 2 as stale.
            boolean[] editedPages = getIntent().getBooleanArrayExtra("edited_pages");
            boolean hasEditedPage = false;
            for(int i = 0; i < editedPages.length; i++) {
                if(editedPages[i]) {
                    deleteTextureCache(i + 2);
                    hasEditedPage = true;
                }
            }
            mBtnSave.setVisibility(View.VISIBLE);


            // Any edited page also invalidates the cached front and back covers
            if(hasEditedPage) {
                deleteTextureCache(0);
                deleteTextureCache(mTextureUris.length - 1);
            }

            if(getIntent().getBooleanExtra("from_shelf", false)) {
                Baby baby = BabyProvider.getInstance().getBabyById(Long.valueOf(mBabyId));
                if(baby != null)
                    mBuyMessageLeft.setText(getResources().getString(R.string.photo_album_hint_1, StringHelper.getSomebodysStr(baby.getDisplayName())));
                mMessageLayout.setVisibility(View.INVISIBLE);
                mBuyLeftLayout.setVisibility(View.VISIBLE);
                mLeftLayout = mBuyLeftLayout;
                mFromShelf = true;
            }
            // Returns to the page that was being edited, for example page 3 shows spread 3.
            gotoPage(page);

        } else if(getIntent().getBooleanExtra("from_gallery_activity", false)) {
            mBabyId = mDataHelper.getBabyId();
            // New photos make any earlier order info invalid, so it is removed before loading
            // them.
            mDataHelper.removeOrderInfo();
            initTextureUris();

            Parcelable[] photos = getIntent().getParcelableArrayExtra("photos");
            if(photos != null) {
                // All cached textures are dropped because every page's content is replaced by the
                // new selection.
                clearTextureCache();

                mDataHelper.loadPhotos(photos);
                // Index 1 opens past the front cover to the first spread, so the new photos are
                // visible at once.
                mAlbumView.setCurrentIndex(1);
                hideLeftMessage();
                mTopMessage.setVisibility(View.VISIBLE);
            }

            mBtnSave.setVisibility(View.VISIBLE);
        } else if(getIntent().getParcelableExtra("detail") != null) {
            BookShelfItemDetail detail = getIntent().getParcelableExtra("detail");

            // The helper must be filled from the detail before getBabyId is read on the next line.
            mDataHelper.initFromBookShelfDetail(detail);
            mBabyId = mDataHelper.getBabyId();
            initTextureUris();
            clearTextureCache();
            // Cached textures and format info are cleared because they may belong to a different
            // album.
            PhotoAlbumFormatInfo.clear();
            mBtnBuy.setVisibility(View.VISIBLE);
            mBtnAddToShippingCart.setVisibility(View.VISIBLE);

            Baby baby = BabyProvider.getInstance().getBabyById(Long.valueOf(mBabyId));
            if(baby != null)
                mBuyMessageLeft.setText(getResources().getString(R.string.photo_album_hint_1, StringHelper.getSomebodysStr(baby.getDisplayName())));
            mMessageLayout.setVisibility(View.INVISIBLE);
            mBuyLeftLayout.setVisibility(View.VISIBLE);
            mLeftLayout = mBuyLeftLayout;
            mFromShelf = true;
        } else {
            // New album: product, variant and virtual flag come from the intent, with 0 or false
            // when an extra is missing.
            mBabyId = getIntent().getStringExtra("baby_id");
            initTextureUris();
            clearTextureCache();
            PhotoAlbumFormatInfo.clear();
            mDataHelper.setProductId(getIntent().getLongExtra("product_id", 0));
            mDataHelper.setVirtual(getIntent().getBooleanExtra("virtual", false));
            mDataHelper.setVariantId(getIntent().getLongExtra("variant_id", 0));

            // When locally stored album data exists the save button is shown at once; otherwise
            // the cover list slides in automatically after the templates load.
            if(mDataHelper.initFromLocal(mBabyId))
                mBtnSave.setVisibility(View.VISIBLE);
            else
                mAutoSlideIn = true;
        }

        // Fetches the avatar as a circular small bitmap on an io thread and stores it in the
        // custom cache under its URL. The family-tree build reads the member avatar, and other
        // builds read the baby's rounded avatar.
        Observable.just(mBabyId).subscribeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<String>() {
            @Override
            public void onNext(String babyId) {
                if(TextUtils.isEmpty(babyId))
                    return;

                if(Global.isFamilyTree()) {
                    IMember member = MemberProvider.getInstance().getMemberByBabyId(Long.valueOf(babyId));
                    if(member != null && !TextUtils.isEmpty(member.getMAvatar())) {
                        Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetCircleBmp(member.getMAvatar(), ImageLoaderHelper.IMG_WIDTH_SMALL, ImageLoaderHelper.IMG_WIDTH_SMALL);
                        ImageLoaderHelper.getInstance().addBmpToCustomCache(member.getMAvatar(), bitmap, true);
                    }
                } else {
                    Baby baby = BabyProvider.getInstance().getBabyById(Long.valueOf(babyId));
                    if(baby != null) {
                        String avatarUrl = null;
                        // Uses the nested avatar object's rounded URL when it is present,
                        // otherwise the flat avatar_rounded field.
                        if(baby.avatar != null)
                            avatarUrl = baby.avatar.rounded;
                        else
                            avatarUrl = baby.avatar_rounded;
                        if(!TextUtils.isEmpty(avatarUrl)) {
                            Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetCircleBmp(avatarUrl, ImageLoaderHelper.IMG_WIDTH_SMALL, ImageLoaderHelper.IMG_WIDTH_SMALL);
                            ImageLoaderHelper.getInstance().addBmpToCustomCache(avatarUrl, bitmap, true);
                        }
                    }
                }
            }
        });

        // When photos already exist, importing replaces them, so the button and hint text say so.
        if(mDataHelper.photoCount() > 0) {
            mBtnImport.setText(R.string.photo_album_clear_and_import_photos);
            mMessage.setText(R.string.photo_album_hint_2);
        }

        // A virtual product is delivered as a PDF, which orderPdf handles from buy().
        if(mDataHelper.isVirtual())
            mBtnBuy.setText(R.string.photo_album_get_pdf);
    }

    private void initTextureUris() {
        // Fixed at 40 keys; indices 0 and 39 are the covers, and editable pages start at index 2.
        mTextureUris = new String[40];
        for(int i = 0; i < mTextureUris.length; ++i) {
            mTextureUris[i] = String.format(PREVIEW_IMAGE_URI, mBabyId, mDataHelper.getType(), i);
        }
    }

    private void setupListener() {
        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnImport.setOnClickListener(this);
        mBtnCloseCover.setOnClickListener(this);
        mAlbumView.setCurlPageGestureListener(this);
        mIndicator.setMoveDoneListener(() -> {
            if(mCoverList.getVisibility() == View.VISIBLE) {
                slideOutCoverList();
            }
            hideLeftMessage();
        });
        // Texture generation waits for the first layout, when the album view has its size. The
        // listener removes itself so generation runs only once.
        mAlbumView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAlbumView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mTextureGenerator.generateTextures();
            }
        });
        // Fires as a cover turns. When the front cover reaches 180 degrees the cover list closes
        // and the side message hides; at any other angle the message returns unless the cover list
        // is open. The top hint fades in at 180 and out at 0 for the front cover, and does the
        // reverse for the back cover.
        mAlbumView.setOnCoverMovedListener((cover, degrees) -> {
            if(cover == CurlRenderer.Cover.FIRST) {
                if(Float.compare(degrees, 180) == 0) {
                    if(mCoverList.getVisibility() == View.VISIBLE)
                        slideOutCoverList();
                    hideLeftMessage();
                } else if(mCoverList.getVisibility() != View.VISIBLE){
                    showLeftMessage();
                }

                if(mTopMessage.getVisibility() == View.VISIBLE) {
                    if(Float.compare(degrees, 180) == 0)
                        mTopMessage.animate().alpha(1);
                    else if(Float.compare(degrees, 0) == 0)
                        mTopMessage.animate().alpha(0);
                }
            } else {
                if(mTopMessage.getVisibility() == View.VISIBLE) {
                    if(Float.compare(degrees, 0) == 0)
                        mTopMessage.animate().alpha(1);
                    else if(Float.compare(degrees, 180) == 0)
                        mTopMessage.animate().alpha(0);
                }
            }
        });

        // A one-shot listener: it unregisters itself after the first frame so checkLoadingDone is
        // triggered once from here.
        mAlbumView.setDrawFrameListener(new AlbumView.DrawFrameListener() {
            @Override
            public void onDrawFrameFinished() {
                mAlbumView.setDrawFrameListener(null);
                mDrawFrameDone = true;
                checkLoadingDone();
            }
        });
        // Picking a cover marks the album as changed, but the save button appears only while the
        // buy button is hidden, that is before the album has been saved.
        mCoverListAdapter.setCoverListener((v, t) -> {
            changeAlbumTemplate(t);

            if(mBtnBuy.getVisibility() != View.VISIBLE)
                mBtnSave.setVisibility(View.VISIBLE);
        });
        mBtnBuy.setOnClickListener(this);
        mBtnAddToShippingCart.setOnClickListener(this);
    }

    /**
     * Updates template, variant and virtual flag in the helper, then loads the front image and
     * redraws the cover when it arrives. The dialog is hidden on both success and failure.
     */
    private void changeAlbumTemplate(AlbumTemplate template) {
        mDataHelper.setTemplate(template);
        mDataHelper.setVariantId(template.variant_id);
        mDataHelper.setVirtual(template.virtual);
        ImageLoaderHelper.getInstance().asyncGetBmp(template.description.front, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String photoUrl, Bitmap bitmap) {
                hideProgressDialog();
                mAlbumView.refreshCover();
            }

            @Override
            public void OnImageLoaderFail(String photoUrl, int errorCode) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Pending animations are cancelled first so a quick hide after a show does not leave the views
     * partly visible. Turning off clicks keeps the faded buttons from reacting.
     */
    private void hideLeftMessage() {
        mLeftLayout.animate().cancel();
        mLeftLayout.animate().alpha(0);
        mBtnChangeCover.animate().cancel();
        mBtnChangeCover.animate().alpha(0);
        mBtnImport.setClickable(false);
        mBtnChangeCover.setClickable(false);
    }

    private void showLeftMessage() {
        mLeftLayout.animate().cancel();
        mLeftLayout.animate().alpha(1);
        mBtnChangeCover.animate().cancel();
        mBtnChangeCover.animate().alpha(1);
        mBtnImport.setClickable(true);
        mBtnChangeCover.setClickable(true);
    }

    /**
     * All three conditions are needed: first frame drawn, textures generated and no preload
     * subscription running.
     */
    void checkLoadingDone() {
        if(mDrawFrameDone && mGenerateTextureDone && preLoadSub == null)
            hideProgressDialog();
    }

    private boolean isFinished() {
        // unfinishPage returns -1 when every page is complete, and otherwise the index of the
        // first page that is not.
        return mDataHelper.unfinishPage() == -1;
    }

    private void gotoPage(int page) {
        // Each album index shows two pages, with two cover pages first, so index = round((page +
        // 2) / 2). For example page 0 gives 1, page 3 gives round(2.5) = 3, and page 4 gives 3.
        int cur = (int)Math.round((page + 2) / 2.0f);
        mAlbumView.setCurrentIndex(cur);
        hideLeftMessage();
    }

    private void saveAlbum() {
        showWaitingUncancelDialog();
        CalendarServerFactory.savePhotoAlbum(mDataHelper.generatePhotoAlbumCreateInfo(), mSavePhotoAlbumCallback);
    }

    private void updateAlbum() {
        showWaitingUncancelDialog();
        CalendarServerFactory.updatePhotoAlbum(mDataHelper.orderCustomizeId(), mDataHelper.generatePhotoAlbumCreateInfo(), mSavePhotoAlbumCallback);
    }

    private void buy() {
        if(!isFinished()) {
            int page = mDataHelper.unfinishPage();
            // The page number shown to the user is 1-based, so unfinished page 4 is reported as
            // page 5.
            THToast.show(getString(R.string.photo_album_hint_10, (page + 1)));
            gotoPage(page);
            return;
        }

        // Virtual albums go straight to a PDF order; physical ones go to the order form with
        // variant and customize id, and this screen closes.
        if(mDataHelper.isVirtual())
            orderPdf();
        else {
            Intent intent = new Intent(this, CreateOrderActivity.class);
            intent.putExtra("from", PhotoAlbumPreviewActivity.class.getSimpleName());
            intent.putExtra("variant_id", mDataHelper.getVariantId());
            intent.putExtra("customizable_id", mDataHelper.orderCustomizeId());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Applies the same completeness check as buy() before the server call.
     */
    private void addToShippingCart() {
        if (!isFinished()) {
            int page = mDataHelper.unfinishPage();
            THToast.show(getString(R.string.photo_album_hint_10, (page + 1)));
            gotoPage(page);
            return;
        }

        showWaitingUncancelDialog();
        // Every add in this screen sends quantity 1.
        ShopServerFactory.addItemToShoppingCart(mDataHelper.getVariantId(), mDataHelper.orderCustomizeId(), 1, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int flag, ResponseBody data) {
                hideProgressDialog();
                THToast.show(R.string.shopping_cart_added);
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    private void startWebBaseActivity(String url) {
        Intent intent = new Intent(this, WebBaseActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    private void orderPdf() {
        Shipment shipment = new Shipment();
        shipment.customizable_id = mDataHelper.orderCustomizeId();
        shipment.variant_id = mDataHelper.getVariantId();
        shipment.quantity = 1;
        OrderShipment orderShipment = new OrderShipment();
        // The order contains a single shipment of one copy, matching the saved customize id and
        // variant.
        orderShipment.shipments = new Shipment[]{shipment};

        showWaitingUncancelDialog();
        CalendarServerFactory.orderPdf(orderShipment, new THDataCallback<ShopOrder>() {
            @Override
            public void dataLoadSuccess(int flag, ShopOrder data) {
                hideProgressDialog();
                // Opens the order's confirm page on the shop host, for example order id 42 gives
                // host + "/orders/42/confirm".
                String url = CalendarHelper.getShopHost() + "/orders/" + data.id + "/confirm";
                startWebBaseActivity(url);
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Shared by saveAlbum and updateAlbum. On success it stores the returned order info, marks the
     * data as unedited, drops the stored last album data for this baby and type, and swaps the
     * save button for the buy and cart buttons.
     */
    private final THDataCallback<ShopOrderInfo> mSavePhotoAlbumCallback = new THDataCallback<ShopOrderInfo>() {

        @Override
        public void dataLoadSuccess(int flag, ShopOrderInfo data) {
            hideProgressDialog();
            // The helper may have been cleared by onBackPressed while the request was running, so
            // the result is discarded.
            if(mDataHelper == null)
                return;

            mDataHelper.setOrderInfo(data);
            mDataHelper.resetEditState();
            Global.removeLastPhotoAlbumData(mBabyId, mDataHelper.getType());

            mBtnSave.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.VISIBLE);
            mBtnAddToShippingCart.setVisibility(View.VISIBLE);
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            hideProgressDialog();
        }
    };

    /**
     * Requests the product's cover templates and, on an io thread, downloads the back, front, left
     * and right images of each template that has a description, skipping images already in the
     * custom cache. The list is then shown on the main thread.
     */
    private void getAlbumTemplate() {
        showWaitingUncancelDialog();
        Subscription sub = CalendarServerFactory.getAlbumTemplates(mDataHelper.getProductId())
                .map((Func1<AlbumTemplates, AlbumTemplates>) t -> {
                    if(t.work_templates != null) {
                        for(AlbumTemplate template : t.work_templates) {
                            if(template.description == null)
                                continue;

                            String imgUrl = template.description.back;
                            // Looks up the cache by URL first, so templates that were seen before
                            // are not downloaded again.
                            if(ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(imgUrl) == null) {
                                Bitmap bmp = ImageLoaderHelper.getInstance().syncGetBmp(imgUrl);
                                ImageLoaderHelper.getInstance().addBmpToCustomCache(imgUrl, bmp, true);
                            }
                            imgUrl = template.description.front;
                            if(ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(imgUrl) == null) {
                                Bitmap bmp = ImageLoaderHelper.getInstance().syncGetBmp(imgUrl);
                                ImageLoaderHelper.getInstance().addBmpToCustomCache(imgUrl, bmp, true);
                            }
                            imgUrl = template.description.left;
                            if(ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(imgUrl) == null) {
                                Bitmap bmp = ImageLoaderHelper.getInstance().syncGetBmp(imgUrl);
                                ImageLoaderHelper.getInstance().addBmpToCustomCache(imgUrl, bmp, true);
                            }
                            imgUrl = template.description.right;
                            if(ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(imgUrl) == null) {
                                Bitmap bmp = ImageLoaderHelper.getInstance().syncGetBmp(imgUrl);
                                ImageLoaderHelper.getInstance().addBmpToCustomCache(imgUrl, bmp, true);
                            }
                        }
                    }
                    return t;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<AlbumTemplates>() {
                    @Override
                    public void onNext(AlbumTemplates albumTemplates) {
                        mCoverListAdapter.setTemplates(Arrays.asList(albumTemplates.work_templates));
                        mCoverListAdapter.notifyDataSetChanged();
                        // An empty template list leaves the change-cover button without a listener
                        // and hides it; an error does the same.
                        if(albumTemplates.work_templates.length > 0) {
                            mBtnChangeCover.setOnClickListener(PhotoAlbumPreviewActivity.this);
                            // Only a new album without a chosen template falls back to the first
                            // one, so a saved choice is kept.
                            if(mDataHelper.getTemplate() == null)
                                changeAlbumTemplate(albumTemplates.work_templates[0]);
                            if(mAutoSlideIn)
                                mBtnChangeCover.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideInCoverList();
                                    }
                                }, 1000);
                        } else
                            mBtnChangeCover.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBtnChangeCover.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        hideProgressDialog();
                    }
                });
        // addRxTask receives the subscription so the base activity can handle it.
        addRxTask(sub);
    }

    private void importPhotos() {
        Intent it = new Intent(this, OnlineGalleryActivity.class);
        // The gallery requires at least one photo per editable page and allows up to 111. It
        // reopens this class with the chosen photos, which initDatas reads in its gallery branch.
        it.putExtra("baby_id", Long.valueOf(mBabyId));
        it.putExtra("min_image_number", PhotoAlbumDataHelper.EDITABLE_PAGE_COUNT);
        it.putExtra("max_image_number", 111);
        it.putExtra("show_local_gallery", false);
        it.putExtra("selected_count_string", getString(R.string.online_gallery_view_selected_with_max_and_min));
        it.putExtra("online_gallery_start_new_activity", getClass().getName());
        it.putExtra("online_gallery_album_type", mDataHelper.getType());
        startActivity(it);
        finish();
    }

    /**
     * Shows the cover list and fades out the controls it covers, disabling their clicks. Alpha on
     * the list itself is not set here, so slideOutCoverList restores it.
     */
    private void slideInCoverList() {
        mCoverList.setVisibility(View.VISIBLE);
        mCoverHint.animate().alpha(1);
        mBtnCloseCover.animate().alpha(1);
        mBtnCloseCover.setClickable(true);
        mIndicator.animate().alpha(0);
        mBtnSave.animate().alpha(0);
        mBtnSave.setClickable(false);
        mBtnBack.animate().alpha(0);
        mBtnBack.setClickable(false);
        hideLeftMessage();
    }

    private void slideOutCoverList() {
        // After the fade the list becomes invisible and its alpha is reset to 1, so the next
        // slideInCoverList shows it at full opacity just by making it visible.
        mCoverList.animate().alpha(0).setListener(new THAnimatorListener(){

            @Override
            public void onAnimationEnd(Animator animation) {
                mCoverList.setVisibility(View.INVISIBLE);
                mCoverList.setAlpha(1);
            }
        });
        mBtnBack.setText(R.string.back);
        mBtnBack.animate().translationX(0);
        mCoverHint.animate().alpha(0);
        mBtnCloseCover.animate().alpha(0);
        mBtnCloseCover.setClickable(false);
        mIndicator.animate().alpha(1);
        mBtnSave.animate().alpha(1);
        mBtnSave.setClickable(true);
        mBtnBack.animate().alpha(1);
        mBtnBack.setClickable(true);
        showLeftMessage();
    }

    private class SizeChangedObserver implements AlbumView.SizeChangedObserver {

        @Override
        public void onSizeChanged(int width, int height) {
            // Margins are fractions of the view size: 10% left and right, 5% top and bottom.
            mAlbumView.setMargins(0.1f, 0.05f, 0.1f, 0.05f);
        }

        @Override
        public void onPageSizeChanged(int width, int height) {
        }
    }




}
