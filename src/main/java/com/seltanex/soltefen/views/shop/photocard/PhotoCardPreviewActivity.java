/*
 * Shows a two-column preview of photo cards and lets the user save, buy, or add the card to the
 * shopping cart. Card state lives in the PhotoCardDataHelper for the baby id. It is filled from a
 * "detail" extra, from the stored draft JSON, or from photos returned by the online gallery. The
 * adapter reads the helper, and the edit screen is started with the baby id and card position.
 * Every button goes through saveCard, which creates the card on the server or updates it, then
 * runs one of three callbacks that record the order info and then show a hint, open order
 * creation, or add to the cart.
 */
package com.seltanex.soltefen.views.shop.photocard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetail;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.views.shop.order.create.CreateOrderActivity;
import com.seltanex.soltefen.views.shop.photocard.event.FinishPhotoCardPreviewActivityEvent;
import com.seltanex.soltefen.views.shop.shoppingcart.ShoppingCartActivity;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.soltefen.widgets.MarginDecoration;
import com.seltanex.soltefen.widgets.THToast;

import velvenor.freedom.os.helper.ActivityDialogHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoCardPreviewActivity extends ExtraToolbarBoundActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a gallery import from a card edit.
     */
    private static final int REQUEST_CODE_IMPORT_PHOTOS = 0;
    private static final int REQUEST_CODE_EDIT_CARD = 1;
    /**
     * Follow-up step for saveCard, which picks one of the three callbacks below after the server
     * call succeeds.
     */
    private static final int ACTION_AFTER_SAVE_NOTHING = 0;
    private static final int ACTION_AFTER_SAVE_BUY = 1;
    private static final int ACTION_AFTER_SAVE_ADD_SHOPCART = 2;

    private String mBabyId;
    private String mVariantId;
    private PhotoCardPreviewListAdapter mAdapter;
    /**
     * Zero-based card index without the header row, stored when a card is opened for editing so
     * onActivityResult can refresh that row.
     */
    private int mEditingPosition;
    private PhotoCardDataHelper mDataHelper;
    private TextView mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_card_preview);
        // Paired with unregister in onDestroy, so a FinishPhotoCardPreviewActivityEvent can close
        // this screen while it is alive.
        EventBus.getDefault().register(this);
        mVariantId = getIntent().getStringExtra("variant_id");
        mBabyId = getIntent().getStringExtra("baby_id");
        mDataHelper = PhotoCardDataHelper.getInstance(mBabyId);
        // Cleared first; each branch below then loads data into it or starts a photo import.
        mDataHelper.clearAll();

        // A detail extra means an existing shelf item: the baby id and variant id are taken from
        // it instead of from the intent strings, and the save button starts in the saved state.
        Parcelable obj = getIntent().getParcelableExtra("detail");
        if(obj != null) {
            BookShelfItemDetail detail = (BookShelfItemDetail) obj;
            mDataHelper.loadData(detail);
            mBabyId = mDataHelper.getBabyId();
            mVariantId = String.valueOf(detail.variant_id);
            initViews();
            initListeners();
            // Runs after initListeners because setOnClickListener makes the view clickable, and
            // setButtonSaved must turn that off afterwards.
            setButtonSaved();
        } else {
            // Without a detail, the stored draft for this baby is tried; if loadData returns
            // false, the draft is removed and photos are imported again.
            String cardJson = Global.getLastCardInfos(mBabyId);
            if(cardJson != null) {
                if(!mDataHelper.loadData(cardJson)) {
                    Global.removeLastCardInfos(mBabyId);
                    importPhotos();
                } else {
                    initViews();
                    initListeners();
                }
            } else {
                // With neither detail nor draft, views are built only once the gallery returns
                // photos, in onActivityResult.
                importPhotos();

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save: {
                saveCard(ACTION_AFTER_SAVE_NOTHING);
                break;
            }
            case R.id.btn_buy: {
                saveCard(ACTION_AFTER_SAVE_BUY);
                break;
            }
            case R.id.btn_add: {
                saveCard(ACTION_AFTER_SAVE_ADD_SHOPCART);
                break;
            }
            case R.id.shopping_cart:
                viewShoppingCart();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On the import path this is where the views and listeners are created; cancelling the
            // gallery finishes the screen because there is nothing to preview.
            case REQUEST_CODE_IMPORT_PHOTOS: {
                if (resultCode == RESULT_OK) {
                    initViews();
                    initListeners();
                    Parcelable[] parcelables = data.getParcelableArrayExtra("photos");
                    // Photos are set before notifyDataSetChanged so the adapter's count (photos
                    // plus one header) matches the new data.
                    mDataHelper.setPhotos(parcelables);
                    mAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
            }
            case REQUEST_CODE_EDIT_CARD: {
                if (resultCode == RESULT_OK) {
                    // Adds one to skip the header row; editing card 0 refreshes adapter row 1. The
                    // card changed, so saving is offered again.
                    mAdapter.notifyItemChanged(mEditingPosition + 1);
                    setButtonUnsaved();
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The helper is persisted only when it reports edits; onSaved clears that flag after a
        // successful server save.
        if (mDataHelper.isEdited()) {
            mDataHelper.saveData();
        }
    }

    private void initViews() {
        getActionbarBase().setHomeAsUpIndicator(null);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setHasFixedSize(true);
        list.addItemDecoration(new MarginDecoration(DeviceUtils.dpToPx(5.0)));
        list.setAdapter(mAdapter = new PhotoCardPreviewListAdapter(this, mDataHelper));

        //configure layout manager
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // The header row spans both columns and every card row takes one, so position 0 gets span
        // 2 and positions 1 and up get span 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        list.setLayoutManager(layoutManager);

        // mSave is assigned only here, so initListeners and setButtonSaved both need initViews to
        // have run first.
        mSave = (TextView) findViewById(R.id.btn_save);
    }

    private void initListeners() {
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.shopping_cart).setOnClickListener(this);
        mSave.setOnClickListener(this);
        mAdapter.setOnCardSelectListener(new PhotoCardPreviewListAdapter.OnCardSelectListener() {
            @Override
            public void onSelect(int position) {
                // Remembered so the matching row can be refreshed when the edit screen returns
                // RESULT_OK.
                mEditingPosition = position;
                Intent intent = new Intent(PhotoCardPreviewActivity.this, PhotoCardEditActivity.class);
                intent.putExtra("baby_id", mDataHelper.getBabyId());
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_CODE_EDIT_CARD);
            }
        });
    }

    /**
     * Asks the gallery for exactly CARD_COUNT online photos, since the minimum and maximum are
     * equal. Long.valueOf throws NumberFormatException if the baby id is not a decimal number.
     */
    private void importPhotos() {
        Intent intent = new Intent(this, OnlineGalleryActivity.class);
        intent.putExtra("baby_id", Long.valueOf(mDataHelper.getBabyId()));
        intent.putExtra("min_image_number", PhotoCardDataHelper.CARD_COUNT);
        intent.putExtra("max_image_number", PhotoCardDataHelper.CARD_COUNT);
        intent.putExtra("show_local_gallery", false);
        startActivityForResult(intent, REQUEST_CODE_IMPORT_PHOTOS);
    }

    /**
     * No order info yet means the card was never stored on the server, so it is created; otherwise
     * the existing customization is updated by its id.
     */
    private void saveCard(int action) {
        if (mDataHelper.getOrderInfo() == null) {
            orderCard(action);
        } else {
            updateCard(action);
        }
    }

    /**
     * Plain save: hides the progress dialog, records the result and shows a hint; on failure it
     * only hides the dialog.
     */
    private final THDataCallback<ShopOrderInfo> mOrderCallback = new THDataCallback<ShopOrderInfo>() {
        @Override
        public void dataLoadSuccess(int status, ShopOrderInfo output) {
            hideProgressDialog();
            onSaved(output);
            THToast.show(R.string.shop_hint_1);
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            hideProgressDialog();
        }
    };
    /**
     * Save then buy: after recording the result it opens order creation, which also finishes this
     * screen.
     */
    private final THDataCallback<ShopOrderInfo> mOrderCallbackWithBuy = new THDataCallback<ShopOrderInfo>() {
        @Override
        public void dataLoadSuccess(int status, ShopOrderInfo output) {
            hideProgressDialog();
            onSaved(output);
            buy();
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            hideProgressDialog();
        }
    };

    /**
     * Unlike the other two callbacks, success leaves the progress dialog up; the shopping-cart
     * request's own callback hides it when that second call returns.
     */
    private final THDataCallback<ShopOrderInfo> mOrderCallbackWithAdd = new THDataCallback<ShopOrderInfo>() {
        @Override
        public void dataLoadSuccess(int status, ShopOrderInfo output) {
            onSaved(output);
            addToShoppingCart();
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            hideProgressDialog();
        }
    };

    /**
     * Shows an uncancelable waiting dialog that every callback hides. The request body is built
     * from the current helper state and variant id at call time.
     */
    private void orderCard(int action) {
        ActivityDialogHelper.showWaitingUncancelDialog(this);
        if (action == ACTION_AFTER_SAVE_BUY) {
            CalendarServerFactory.orderPhotoCard(mDataHelper.generatePhotoAlbumCreateInfo(mVariantId), mOrderCallbackWithBuy);
        } else if (action == ACTION_AFTER_SAVE_ADD_SHOPCART) {
            CalendarServerFactory.orderPhotoCard(mDataHelper.generatePhotoAlbumCreateInfo(mVariantId), mOrderCallbackWithAdd);
        } else {
            CalendarServerFactory.orderPhotoCard(mDataHelper.generatePhotoAlbumCreateInfo(mVariantId), mOrderCallback);
        }
    }

    /**
     * Same dispatch as orderCard, but it sends the existing customize_info id so the server
     * updates the stored card instead of creating one.
     */
    private void updateCard(int action) {
        ActivityDialogHelper.showWaitingUncancelDialog(this);
        if (action == ACTION_AFTER_SAVE_BUY) {
            CalendarServerFactory.updatePhotoCard(mDataHelper.getOrderInfo().customize_info.id, mDataHelper.generatePhotoAlbumCreateInfo(mVariantId), mOrderCallbackWithBuy);
        } else if (action == ACTION_AFTER_SAVE_ADD_SHOPCART) {
            CalendarServerFactory.updatePhotoCard(mDataHelper.getOrderInfo().customize_info.id, mDataHelper.generatePhotoAlbumCreateInfo(mVariantId), mOrderCallbackWithAdd);
        } else {
            CalendarServerFactory.updatePhotoCard(mDataHelper.getOrderInfo().customize_info.id, mDataHelper.generatePhotoAlbumCreateInfo(mVariantId), mOrderCallback);
        }
    }

    /**
     * Storing the server's order info makes later saves go through updateCard. The edit flag is
     * reset so onPause does not persist again, the local draft is dropped, and the button shows
     * saved.
     */
    private void onSaved(ShopOrderInfo output) {
        mDataHelper.setOrderInfo(output);
        mDataHelper.resetEditState();
        Global.removeLastCardInfos(mBabyId);
        setButtonSaved();
    }

    /**
     * Takes the variant and customizable ids from the order info that onSaved has just stored, so
     * it must run after onSaved.
     */
    private void buy() {
        Intent intent = new Intent(this, CreateOrderActivity.class);
        intent.putExtra("from", PhotoCardPreviewActivity.class.getSimpleName());
        intent.putExtra("variant_id", mDataHelper.getOrderInfo().variant_id);
        intent.putExtra("customizable_id", mDataHelper.getOrderInfo().customize_info.id);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoCardPreviewActivityEvent event) {
        finish();
    }

    /**
     * The first add passes 2 as the third argument and later adds pass 1. The flag is cleared as
     * soon as the request is sent, not when it succeeds.
     */
    boolean isFirstAddToShoppingCart = true;

    private void addToShoppingCart() {
        ShopServerFactory.addItemToShoppingCart(mDataHelper.getOrderInfo().variant_id, mDataHelper.getOrderInfo().customize_info.id,
                (isFirstAddToShoppingCart ? 2 : 1),
                new THDataCallback<ResponseBody>() {
                    @Override
                    public void dataLoadSuccess(int status, ResponseBody output) {
                        hideProgressDialog();
                        THToast.show(R.string.shopping_cart_added);
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        hideProgressDialog();
                    }
                });
        isFirstAddToShoppingCart = false;
    }

    /**
     * Shows the saved label and icon and stops clicks until an edit result calls setButtonUnsaved.
     */
    private void setButtonSaved() {
        mSave.setText(R.string.saved);
        mSave.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_added_works, 0, 0);
        mSave.setClickable(false);
    }

    /**
     * Restores the button's initial unsaved look and lets it take clicks again.
     */
    private void setButtonUnsaved() {
        mSave.setText(R.string.save);
        mSave.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mSave.setClickable(true);
    }

    private void viewShoppingCart() {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
