/*
 * Shows a flip-through preview of a photo calendar on a Rajawali SurfaceView and lets the user
 * save it to the server, buy it, add it to the cart, or reopen it in CalendarActivity for editing.
 * Page layouts come from one of three sources: a BookShelfItemDetail passed in the intent, a JSON
 * draft stored in Global for the baby id, or a CalendarServerFactory request. createTextures then
 * draws each page into a bitmap and caches it under a URI. It hands these URIs to
 * CalendarPreviewRenderer through runnables queued on the surface, so the renderer is only driven
 * from the surface's queue. The mLoadingDone flag gates saving and editing until the first pages
 * are ready. A saved order's id then routes later saves to updateCalendar instead of
 * orderCalendar.
 */
package com.seltanex.soltefen.views.shop.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.base.dialog.SimpleDialog;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.AlbumTemplate;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetail;
import com.seltanex.soltefen.repository.server.model.CalendarCreateInfo;
import com.seltanex.soltefen.repository.server.model.CalendarInfo;
import com.seltanex.soltefen.repository.server.model.CalendarMagic;
import com.seltanex.soltefen.repository.server.model.CustomizeInfo;
import com.seltanex.soltefen.repository.server.model.LocalCalendarInfo;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.views.shop.calendar.event.FinishCalendarPreviewActivityEvent;
import com.seltanex.soltefen.views.shop.calendar.model.PageInfo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.seltanex.soltefen.views.shop.order.create.CreateOrderActivity;
import com.seltanex.soltefen.views.shop.shoppingcart.ShoppingCartActivity;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.rajawali3d.view.SurfaceView;

public class CalendarPreviewActivity extends BoundActivity implements View.OnClickListener {
    /**
     * Prefix for image cache keys. "loading" is appended for the placeholder texture and the page
     * index for each page, so page 3 is cached under this prefix plus "3".
     */
    private static final String PREVIEW_IMAGE_URI = "com.seltanex.soltefen.calendar.preview_";
    /**
     * Vertical offset in pixels of the page area inside the template bitmap; destRect in
     * createTextures spans from y = 24 down to the bitmap's bottom.
     */
    private static final int PAGE_OFFSET = 24;

    /**
     * Action codes carried from onClick through saveToShelf into orderCalendar or updateCalendar,
     * where they pick which of the three order callbacks handles the reply.
     */
    private static final int ACTION_AFTER_SAVE_NOTHING     = 0;
    private static final int ACTION_AFTER_SAVE_BUY         = 1;
    private static final int ACTION_AFTER_SAVE_ADD_SHOPCART= 2;

    private View mRootView;
    private SurfaceView mSurface;
    private View mGuide;
    private TextView mSave;
    private String mBabyId;
    private long mVariantId;
    private String mType;
    private String mFromDate;
    /**
     * Set on the UI thread once the second page texture is built, or once the loop ends for a
     * single page; until then saveToShelf and editCalendar return without doing anything.
     */
    private boolean mLoadingDone;
    private String mLoadingTextureUri;
    private String[] mTextureUris;
    /**
     * Persisted as JSON through Gson by saveLocalCalendarInfo. onCreate replaces it entirely when
     * a draft is restored, so values set from the intent before that, such as shared, are
     * overwritten by the stored ones.
     */
    private LocalCalendarInfo mLocalCalendarInfo = new LocalCalendarInfo();
    private CalendarInfo[] mCalendarInfos;
    /**
     * Per-page crop settings (zoom and x/y offsets), keyed by page index 0 to n-1 to match
     * mCalendarInfos.
     */
    private SparseArray<PosHolder> mPosHolders;
    private CalendarPreviewRenderer mRenderer;
    private AlbumTemplate mTemplate;

    /**
     * Handles the server fetch of layouts. On success it builds default crops, runs setRealUri on
     * the layouts and renders textures. The progress dialog stays up until createTextures
     * dismisses it.
     */
    private final THDataCallback<CalendarMagic> mCalendarInfoCallback = new THDataCallback<CalendarMagic>() {
        @Override
        public void dataLoadSuccess(int code, @NonNull CalendarMagic calendarMagic) {
            mCalendarInfos = calendarMagic.layouts;
            // A null or empty layout list cannot be previewed, so a one-button notice is shown and
            // its button closes the activity.
            if (mCalendarInfos!=null && mCalendarInfos.length!=0){
                setupDefaultPosHolder();
                CalendarHelper.setRealUri(mCalendarInfos);
                createTextures();
            } else {
                new SimpleDialog().setTitle(Global.getString(R.string.note), R.color.soltefen_txt_darkGray)
                        .setContent(Global.getString(R.string.soltefenNoPhotoCanSelect), R.color.soltefen_txt_darkGray)
                        .setCanCancel(true)
                        .setBtns(new String[]{Global.getString(R.string.done)}, new boolean[]{true},
                                new int[]{R.color.btn_blue})
                        .setDialogListener((dialog, which) -> CalendarPreviewActivity.this.finish()).showIt(getSupportFragmentManager());
            }
        }

        @Override
        public void dataLoadFail(int code, ServerError error) {
            hideProgressDialog();
            // On a failed fetch a retry dialog replaces the progress dialog.
            showReloadCalendarInfoDialog();
        }
    };

    /**
     * The three order callbacks all store the returned order and mark the calendar saved; they
     * differ only in the follow-up: a toast here, CreateOrderActivity for buy, and the cart
     * request for add.
     */
    private final THDataCallback<ShopOrderInfo> mOrderCalendarCallback = new THDataCallback<ShopOrderInfo>() {
        @Override
        public void dataLoadSuccess(int code, @NonNull ShopOrderInfo shopOrderInfo) {
            hideProgressDialog();
            // Once orderInfo is non-null, every later saveToShelf goes through updateCalendar
            // using this order's customize_info.id.
            mLocalCalendarInfo.orderInfo = shopOrderInfo;
            onSaved();
            THToast.show(R.string.shop_hint_1);
        }

        @Override
        public void dataLoadFail(int code, ServerError error) {
            hideProgressDialog();
        }
    };

    private final THDataCallback<ShopOrderInfo> mOrderCalendarWithBuyCallback = new THDataCallback<ShopOrderInfo>() {
        @Override
        public void dataLoadSuccess(int code, @NonNull ShopOrderInfo shopOrderInfo) {
            hideProgressDialog();
            mLocalCalendarInfo.orderInfo = shopOrderInfo;
            onSaved();
            buy();
        }

        @Override
        public void dataLoadFail(int code, ServerError error) {
            hideProgressDialog();
        }
    };

    private final THDataCallback<ShopOrderInfo> mOrderCalendarWithAddCallback = new THDataCallback<ShopOrderInfo>() {
        @Override
        public void dataLoadSuccess(int code, @NonNull ShopOrderInfo shopOrderInfo) {
            // The progress dialog is not hidden here because addToShoppingCart hides it when its
            // own request finishes.
            mLocalCalendarInfo.orderInfo = shopOrderInfo;
            onSaved();
            addToShoppingCart();
        }

        @Override
        public void dataLoadFail(int code, ServerError error) {
            hideProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the "data" bundle there is nothing to preview, so the activity closes before
        // registering for events or inflating the layout.
        Bundle data = getIntent().getBundleExtra("data");
        if(data == null) {
            finish();
            return;
        }

        // Registered so that a FinishCalendarPreviewActivityEvent posted elsewhere can close this
        // screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mBabyId = data.getString("baby_id");
        mVariantId = data.getLong("variant_id", 0);
        mType = data.getString("type");
        mFromDate = data.getString("from_date");
        mLocalCalendarInfo.shared = data.getBoolean("shared");
        mTemplate = new AlbumTemplate();
        // Only the id is known at this point; the detail and draft paths below replace the whole
        // template object.
        mTemplate.id = data.getInt("work_template_id", -1);

        setContentView(R.layout.calendar_preview);
        init();
        setupListener();
        // This dialog is dismissed by createTextures after the second page, or at its end, or by
        // the fetch failure path.
        showDataLoadProgressDialog();

        // A bookshelf detail takes priority over a local draft, and a draft over a fresh server
        // request.
        Parcelable parcelable = getIntent().getParcelableExtra("detail");
        if(parcelable != null) {
            BookShelfItemDetail calendarDetail = (BookShelfItemDetail) parcelable;
            mCalendarInfos = calendarDetail.layouts;
            mLocalCalendarInfo.calendarInfos = mCalendarInfos;
            mTemplate = calendarDetail.work_template;
            CalendarHelper.setRealUri(mCalendarInfos);
            setupPosHolderWithCalendarInfo();
            // Holders are also kept as a plain array on the local info so they can be written out
            // as JSON.
            mLocalCalendarInfo.holders = CalendarHelper.posHolderSparseArrayToArray(mPosHolders);
            createTextures();

            // An order record is built from the detail so that saving updates the existing
            // calendar by its id instead of creating a new one.
            mLocalCalendarInfo.orderInfo = new ShopOrderInfo();
            mLocalCalendarInfo.orderInfo.url = calendarDetail.order_url;
            mLocalCalendarInfo.orderInfo.share = calendarDetail.share;
            mLocalCalendarInfo.orderInfo.customize_info = new CustomizeInfo();
            mLocalCalendarInfo.orderInfo.customize_info.id = calendarDetail.id;

            // A calendar opened from the bookshelf already exists on the server, so the save
            // button starts in its disabled "saved" state.
            setButtonSaved();
        } else {
            // A draft is stored per baby id by saveLocalCalendarInfo before editing; restoring it
            // overrides the variant, type, date and template from the intent.
            String localCalendarInfos = Global.getLocalCalendarInfos(mBabyId);
            if (localCalendarInfos != null) {
                Gson gson = new Gson();
                mLocalCalendarInfo = gson.fromJson(localCalendarInfos, LocalCalendarInfo.class);
                mVariantId = mLocalCalendarInfo.variantId;
                mType = mLocalCalendarInfo.type;
                mFromDate = mLocalCalendarInfo.fromDate;
                mCalendarInfos = mLocalCalendarInfo.calendarInfos;
                mTemplate = mLocalCalendarInfo.template;
                mPosHolders = CalendarHelper.posHolderArrayToSparseArray(mLocalCalendarInfo.holders);

                createTextures();
            } else {
                // Textures for this path are built later, in mCalendarInfoCallback.
                requestCalendarInfo();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calendar_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The edit menu item does the same as a single tap on the preview.
            case R.id.edit: {
                editCalendar();

                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishCalendarPreviewActivityEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The renderer is not created when the activity finishes early without data
        if (mRenderer != null)
            mRenderer.destroy();

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The save, buy and add buttons share saveToShelf and differ only in the action code.
        switch (v.getId()) {
            case R.id.calendar_preview_hint: {
                mGuide.setVisibility(View.INVISIBLE);
                break;
            }

            case R.id.btn_save: {
                saveToShelf(ACTION_AFTER_SAVE_NOTHING);
                break;
            }

            case R.id.btn_buy: {
                saveToShelf(ACTION_AFTER_SAVE_BUY);
                break;
            }

            case R.id.btn_add: {
                saveToShelf(ACTION_AFTER_SAVE_ADD_SHOPCART);
                break;
            }

            case R.id.shopping_cart: {
                viewShoppingCart();

                break;
            }
        }
    }

    private void init() {
        getActionbarBase().setHomeAsUpIndicator(null);

        mSurface = findViewById(R.id.surface_view);
        // The renderer is created and attached as soon as the layout is inflated, before any data
        // is loaded; textures reach it later through queued events.
        mRenderer = new CalendarPreviewRenderer(this);
        mSurface.setSurfaceRenderer(mRenderer);
        mGuide = findViewById(R.id.calendar_preview_hint);
        mSave = findViewById(R.id.btn_save);
        mRootView = findViewById(R.id.root);
    }

    private void setupListener() {
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.shopping_cart).setOnClickListener(this);
        mSave.setOnClickListener(this);
        mGuide.setOnClickListener(this);
        // Touches on the root view feed a GestureDetector: vertical flings turn pages and a single
        // tap opens the editor.
        mRootView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeUp() {
                // Page changes are queued on the surface so the renderer's state is only changed
                // from the surface's event queue, not from the UI thread.
                mSurface.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.nextPage();
                    }
                });
            }

            @Override
            public void onSwipeDown() {
                mSurface.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.previousPage();
                    }
                });
            }

            @Override
            public void onClick() {
                editCalendar();
            }
        });
    }

    private void requestCalendarInfo() {
        CalendarServerFactory.getCalendar(mBabyId, mFromDate, mType, mCalendarInfoCallback);
    }

    /**
     * Used for layouts fresh from the server, which carry no saved crop, so each page gets
     * CalendarHelper's default holder.
     */
    private void setupDefaultPosHolder() {
        mPosHolders = new SparseArray<>();
        for (int i = 0; i < mCalendarInfos.length; i++) {
            mPosHolders.append(i, CalendarHelper.getDefaultPosHolder(mCalendarInfos[i]));
        }
    }

    /**
     * Used for bookshelf details, whose layouts carry their saved crop in pos.
     */
    private void setupPosHolderWithCalendarInfo() {
        mPosHolders = new SparseArray<>();
        for (int i = 0; i < mCalendarInfos.length; i++) {
            mPosHolders.append(i, mCalendarInfos[i].pos);
        }
    }

    private void createTextures() {
        // Builds all textures inside a runnable handed to ThreadHelper.runOnPrimeThread. UI
        // updates go back through runOnUiThread and renderer calls through mSurface.queueEvent.
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                // This template page bitmap is copied as the base for the loading texture and for
                // every page, and is recycled only after the loop has made all copies.
                Bitmap tmpBmp = ImageHelper.readBitmap(R.drawable.image_calendar_preview_page);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(ContextCompat.getColor(CalendarPreviewActivity.this, R.color.grey_6));
                paint.setTextSize(getResources().getDimension(R.dimen.font_size_caption_2));

                if(tmpBmp.isRecycled()) return;

                // The loading texture centers the loading icon on the page and writes the loading
                // text from the icon's left edge, with its baseline one icon height below the
                // middle. For a 600x800 page and a 100x100 icon: x = 250, y = 350, baseline at 400
                // + 100 = 500.
                Bitmap bg = tmpBmp.copy(tmpBmp.getConfig(), true);
                Bitmap loadingBmp = ImageHelper.readBitmap(R.drawable.image_calendar_preview_loading);
                int x = (bg.getWidth() - loadingBmp.getWidth()) / 2;
                int y = (bg.getHeight() - loadingBmp.getHeight()) / 2;

                if(bg.isRecycled()) return;
                Canvas canvas = new Canvas(bg);

                canvas.drawBitmap(loadingBmp, x, y, paint);
                canvas.drawText(getString(R.string.status_loading), x,
                        bg.getHeight() / 2 + loadingBmp.getHeight(), paint);
                mLoadingTextureUri = PREVIEW_IMAGE_URI + "loading";
                // Cached under the "loading" key, then the key is passed to the renderer,
                // presumably for pages whose textures are not ready yet.
                ImageLoaderHelper.getInstance().addBmpToCustomCache(mLoadingTextureUri, bg, true);
                loadingBmp.recycle();

                mSurface.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.setLoadingTextureUri(mLoadingTextureUri);
                    }
                });
                // The array is handed to the renderer while still empty. Each page's URI is stored
                // in it before that page's shouldChangeTexture(i) is queued.
                mTextureUris = new String[mCalendarInfos.length];
                mSurface.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.setTextureUris(mTextureUris);
                    }
                });

                for (int i = 0; i < mCalendarInfos.length; i++) {
                    CalendarInfo calendarInfo = mCalendarInfos[i];
                    PosHolder holder = mPosHolders.get(i);

                    Bitmap textureBmp = tmpBmp.copy(tmpBmp.getConfig(), true);
                    Canvas textureCanvas = new Canvas(textureBmp);
                    textureCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    // Pages are drawn across the full width, starting PAGE_OFFSET pixels down.
                    Rect destRect = new Rect(0, PAGE_OFFSET, textureBmp.getWidth(), textureBmp.getHeight());

                    //对基于日历模板和日历主题的日历进行兼容
                    if (mTemplate == null
                            || "calendar_normal".equals(mTemplate.name)
                            || TextUtils.isEmpty(mTemplate.name)) {
                        // With no template, a blank name or "calendar_normal", the background is
                        // drawn first and the photo on top of it. Other templates draw the photo
                        // first, so their background image is painted over it.
                        drawBackground(textureCanvas, destRect, calendarInfo);
                        drawPhoto(textureCanvas, destRect, calendarInfo, holder);
                    } else {
                        drawPhoto(textureCanvas, destRect, calendarInfo, holder);
                        drawBackground(textureCanvas, destRect, calendarInfo);
                    }

                    String uri = PREVIEW_IMAGE_URI + i;
                    ImageLoaderHelper.getInstance().addBmpToCustomCache(uri, textureBmp, true);
                    mTextureUris[i] = uri;
                    // After the second page is ready the renderer is prepared and the progress
                    // dialog dismissed. The user can start viewing while later pages are still
                    // being drawn; each one is swapped in by shouldChangeTexture.
                    if (i == 1) {
                        mSurface.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                mRenderer.prepare();
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                showGuide();
                                mLoadingDone = true;
                            }
                        });
                    }

                    // Copied into a final local so the queued runnable sees this iteration's
                    // index.
                    final int tmpI = i;
                    mSurface.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mRenderer.shouldChangeTexture(tmpI);
                        }
                    });
                }

                // Covers a calendar with only one page, where the i == 1 branch never runs and the
                // dialog would otherwise stay up.
                if(!mLoadingDone) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            showGuide();
                            mLoadingDone = true;
                        }
                    });
                }

                tmpBmp.recycle();
            }
        });
    }

    /**
     * Maps the placeholder's fractional x, y, w, h onto destRect and crops the photo to that box's
     * aspect ratio. For a 600x776 area at top 24 and placeholder (0.1, 0.2, 0.8, 0.5), the target
     * is (60, 179) to (540, 567), which is 480x388.
     */
    private void drawPhoto(Canvas canvas, Rect destRect, CalendarInfo calendarInfo, PosHolder holder) {
        if (calendarInfo.photo != null && !TextUtils.isEmpty(calendarInfo.photo.picture)) {
            // The photo is fetched at ImageLoaderHelper.IMG_WIDTH_MIDDLE through syncGetBmp; if no
            // bitmap comes back the page keeps only its background.
            String photoUrl = ImageLoaderHelper.getFullUrlFromWith(calendarInfo.photo.picture, ImageLoaderHelper.IMG_WIDTH_MIDDLE);
            Bitmap photo = ImageLoaderHelper.getInstance().syncGetBmp(photoUrl);
            if (photo != null) {
                Rect srcRect = new Rect();
                Rect targetRect = new Rect();

                srcRect.set(0, 0, photo.getWidth(), photo.getHeight());

                int x = (int) (calendarInfo.placeholder.x * destRect.width());
                int y = (int) (calendarInfo.placeholder.y * destRect.height()) + destRect.top;
                targetRect.set(x, y,
                        x + (int) (calendarInfo.placeholder.w * destRect.width()),
                        y + (int) (calendarInfo.placeholder.h * destRect.height()));

                //对图片进行裁剪。
                //如果原始图片长宽的比小于Placeholder长宽的比，根据长宽比对原始图片的高进行裁剪
                float rectRatio = (float) srcRect.width() / srcRect.height();
                float targetRatio = (float) targetRect.width() / targetRect.height();
                // The crop keeps the full height of a photo that is wider than the box and the
                // full width of one that is taller. A 1200x900 photo (ratio 1.33) into a 480x388
                // box (ratio 1.237) keeps height 900 and width 900 × 1.237 = 1113.
                if (rectRatio >= targetRatio) {
                    srcRect.right = (int) (srcRect.bottom * targetRatio);
                } else {
                    srcRect.bottom = (int) (srcRect.right / targetRatio);
                }
                // Zoom shrinks the crop, which magnifies the visible part. With zoom 1.5, the
                // 1113x900 crop above becomes 742x600.
                srcRect.right /= holder.zoom;
                srcRect.bottom /= holder.zoom;
                // holder.x and holder.y place the crop within the leftover space: 0 is the left or
                // top edge and 1 is the right or bottom edge. With 0.5 each, the crop above moves
                // by (1200 − 742) × 0.5 = 229 and (900 − 600) × 0.5 = 150.
                srcRect.offset((int) ((photo.getWidth() - srcRect.width()) * holder.x),
                        (int) ((photo.getHeight() - srcRect.height()) * holder.y));
                canvas.drawBitmap(photo, srcRect, targetRect, null);
            }
        }
    }

    /**
     * The background is stretched over the whole page area without keeping its aspect ratio; if no
     * bitmap is returned for calendarInfo.url, nothing is drawn.
     */
    private void drawBackground(Canvas canvas, Rect destRect, CalendarInfo calendarInfo) {
        Bitmap background = ImageLoaderHelper.getInstance().syncGetBmp(calendarInfo.url);
        if (background != null) {
            Rect srcRect = new Rect();
            Rect targetRect = new Rect();

            srcRect.set(0, 0, background.getWidth(), background.getHeight());
            targetRect.set(destRect);
            canvas.drawBitmap(background, srcRect, targetRect, null);
        }
    }

    /**
     * The dialog cannot be dismissed without a choice: retry shows the progress dialog and fetches
     * again, and cancel closes the activity.
     */
    private void showReloadCalendarInfoDialog() {
        SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(this, v -> {
            showDataLoadProgressDialog();
            requestCalendarInfo();
        });
        dialog.setCancelListener(v -> finish());
        dialog.setDefMsgContent(R.string.prompt_network_error);
        dialog.setConfirmContent(getString(R.string.retry));
        dialog.setCancelContent(getString(R.string.cancel));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void saveToShelf(int action) {
        //页数太少无法保存到书架
        if (!mLoadingDone)
            return;
        if (!checkCalendarInfo()) {
            THToast.show(R.string.calendar_photos_not_enough);
            return;
        }

        // A null orderInfo means this calendar has never been saved, so it is created; otherwise
        // the existing one is updated.
        if (mLocalCalendarInfo.orderInfo == null)
            orderCalendar(action);
        else
            updateCalendar(action);
    }

    private void editCalendar() {
        // Editing needs the page data and crops that only exist once loading is done.
        if (!mLoadingDone)
            return;
        // The draft is written before leaving, so reopening the preview for this baby id restores
        // it. The full state also travels to CalendarActivity in the bundle, and this activity
        // then finishes.
        saveLocalCalendarInfo();
        Intent intent = new Intent(this, CalendarActivity.class);
        Bundle data = new Bundle();
        data.putString("baby_id", mBabyId);
        data.putLong("variant_id", mVariantId);
        data.putString("type", mType);
        data.putString("from_date", mFromDate);
        data.putParcelableArray("calendar_infos", mCalendarInfos);
        data.putSparseParcelableArray("pos_holders", mPosHolders);
        data.putParcelable("order_info", mLocalCalendarInfo.orderInfo);
        data.putBoolean("shared", mLocalCalendarInfo.shared);
        data.putParcelable("template", mTemplate);
        intent.putExtra("data", data);
        startActivity(intent);
        finish();
    }

    private void orderCalendar(int action) {
        showDataLoadProgressDialog();
        CalendarCreateInfo calendarCreateInfo = generateCalendarCreateInfo();
        if (action == ACTION_AFTER_SAVE_BUY)
            CalendarServerFactory.orderCalendar(calendarCreateInfo, mOrderCalendarWithBuyCallback);
        else if (action == ACTION_AFTER_SAVE_ADD_SHOPCART)
            CalendarServerFactory.orderCalendar(calendarCreateInfo, mOrderCalendarWithAddCallback);
        else
            CalendarServerFactory.orderCalendar(calendarCreateInfo, mOrderCalendarCallback);
    }

    private void updateCalendar(int action) {
        showDataLoadProgressDialog();
        CalendarCreateInfo calendarCreateInfo = generateCalendarCreateInfo();
        // The id comes from the last server reply or, for a bookshelf calendar, from the order
        // info built in onCreate.
        long id = mLocalCalendarInfo.orderInfo.customize_info.id;
        if (action == ACTION_AFTER_SAVE_BUY)
            CalendarServerFactory.updateCalendar(id, calendarCreateInfo, mOrderCalendarWithBuyCallback);
        else if (action == ACTION_AFTER_SAVE_ADD_SHOPCART)
            CalendarServerFactory.updateCalendar(id, calendarCreateInfo, mOrderCalendarWithAddCallback);
        else
            CalendarServerFactory.updateCalendar(id, calendarCreateInfo, mOrderCalendarCallback);
    }

    /**
     * The server now holds this calendar, so the local draft for the baby id is dropped and the
     * save button is disabled.
     */
    private void onSaved() {
        Global.removeLocalCalendarInfos(mBabyId);
        setButtonSaved();
    }

    private void buy() {
        Intent intent = new Intent(this, CreateOrderActivity.class);
        intent.putExtra("from", CalendarPreviewActivity.class.getSimpleName());
        intent.putExtra("variant_id", mLocalCalendarInfo.orderInfo.variant_id);
        intent.putExtra("customizable_id", mLocalCalendarInfo.orderInfo.customize_info.id);
        startActivity(intent);
    }

    /**
     * The third argument of the cart request is 2 on the first add from this screen and 1
     * afterwards. The flag is cleared as soon as the request is sent, whether or not it succeeds.
     */
    boolean isFirstAddToShoppingCart = true;
    private void addToShoppingCart(){
        ShopServerFactory.addItemToShoppingCart(mLocalCalendarInfo.orderInfo.variant_id
                , mLocalCalendarInfo.orderInfo.customize_info.id
                , isFirstAddToShoppingCart?2:1
                , new THDataCallback<ResponseBody>() {
                    @Override
                    public void dataLoadSuccess(int code, @NonNull ResponseBody responseBody) {
                        hideProgressDialog();
                        THToast.show(R.string.shopping_cart_added);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        hideProgressDialog();
                    }
                });
        isFirstAddToShoppingCart = false;
    }

    /**
     * Saving requires every page to have a photo; a null page array also fails.
     * generateCalendarCreateInfo depends on this because it reads photo.id from every page.
     */
    private boolean checkCalendarInfo() {
        if (mCalendarInfos == null)
            return false;
        else {
            for (CalendarInfo calendarInfo : mCalendarInfos) {
                if (calendarInfo.photo == null)
                    return false;
            }
        }

        return true;
    }

    private CalendarCreateInfo generateCalendarCreateInfo() {
        // Builds one PageInfo per layout with the photo id, layout template and crop holder at the
        // same index. work_template_id is only set when a template object exists.
        CalendarCreateInfo calendarCreateInfo = new CalendarCreateInfo();
        calendarCreateInfo.baby_id = mBabyId;
        calendarCreateInfo.from_date = mFromDate;
        calendarCreateInfo.variant_id = mVariantId;
        calendarCreateInfo.pages = new PageInfo[mCalendarInfos.length];
        if(mTemplate != null)
            calendarCreateInfo.work_template_id = mTemplate.id;
        for (int i = 0; i < mCalendarInfos.length; i++) {
            CalendarInfo calendarInfo = mCalendarInfos[i];
            PageInfo pageInfo = new PageInfo();
            pageInfo.photo_id = String.valueOf(calendarInfo.photo.id);
            pageInfo.template = calendarInfo.template;
            pageInfo.pos = mPosHolders.get(i);

            calendarCreateInfo.pages[i] = pageInfo;
        }
        calendarCreateInfo.preview = "false";

        return calendarCreateInfo;
    }

    private void saveLocalCalendarInfo() {
        // Only writes when calendarInfos is set on the local info, which happens in the bookshelf
        // path and when a draft was restored.
        if (mLocalCalendarInfo.calendarInfos != null) {
            Gson gson = new Gson();
            Global.saveLocalCalendarInfos(mBabyId, gson.toJson(mLocalCalendarInfo));
        }
    }

    private void showGuide() {
        // The gesture hint is shown only while Global's flag is unset, and the flag is set right
        // away, so it appears once.
        if (!Global.isCalendarPreviewGestureGuideShowed()) {
            mGuide.setVisibility(View.VISIBLE);
            Global.setCalendarPreviewGestureGuideShowed();
        }
    }

    private void setButtonSaved() {
        // Also makes the button unclickable, so a saved calendar is not saved again from this
        // button.
        mSave.setText(R.string.saved);
        mSave.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_added_works, 0, 0);
        mSave.setClickable(false);
    }

    private void viewShoppingCart() {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        startActivity(intent);
    }

    /**
     * Turns touches into three hooks that do nothing by default; setupListener overrides them to
     * turn pages and open the editor.
     */
    class OnSwipeTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        public void onSwipeUp() {}

        public void onSwipeDown() {}

        public void onClick() {}

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            /**
             * Returning true from onDown lets the GestureDetector keep tracking the gesture;
             * otherwise onFling and onSingleTapUp would not be reported.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                if (Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceY > 0)
                        onSwipeDown();
                    else
                        onSwipeUp();
                    result = true;
                }

                return result;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();

                return true;
            }
        }
    }
}
