/*
 * Edits one delivery address, or creates one when no address arrives in the starting Intent. The
 * text fields and an AreasDialog fill a shared OrderAddress. On save the text is copied into it,
 * checked, and sent as an add or an update depending on mIsNewAddress. Delete asks for
 * confirmation first. Every successful server call ends the activity with RESULT_OK, which the
 * address list uses to reload.
 */
package com.seltanex.soltefen.views.shop.order.create.delivery;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.Area;
import com.seltanex.soltefen.repository.server.model.OrderAddress;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;

import okhttp3.ResponseBody;

public class EditAddressActivity extends ActivityBase {

    /**
     * Extra key for the address passed in. A missing or null extra means a new address.
     */
    public static String KEY_ADDRESS = "address";

    @BindView(R.id.name) EditText mName;
    @BindView(R.id.phone) EditText mPhone;
    @BindView(R.id.prefecture) TextView mPrefecture;
    @BindView(R.id.address) EditText mAddress;
    @BindView(R.id.btn_delete) View mBtnDelete;

    private OrderAddress mOrderAddress;
    /**
     * Set once from the starting Intent. It decides between add and update on save, and whether
     * delete is shown.
     */
    private boolean mIsNewAddress;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A null extra, as sent by the list's add button, produces an empty OrderAddress.
        mOrderAddress = getIntent().getParcelableExtra(KEY_ADDRESS);
        if (mOrderAddress == null) {
            mOrderAddress = new OrderAddress();
            mIsNewAddress = true;
        }
    }

    @Override
    protected void initActivityBaseView() {
        if (!mIsNewAddress) {
            mName.setText(mOrderAddress.receiver_name);
            mPhone.setText(mOrderAddress.phone);
            // The three names are joined with no separator, the same way the area picker's result
            // is shown.
            mPrefecture.setText(mOrderAddress.province_name + mOrderAddress.city_name + mOrderAddress.district_name);
            mAddress.setText(mOrderAddress.address);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout. A new address has
            // nothing on the server to delete.
            mBtnDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @OnClick({R.id.prefecture, R.id.btn_delete, R.id.btn_save})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveAddress();
                break;
            case R.id.btn_delete:
                deleteAddress();
                break;
            case R.id.prefecture:
                selectArea();
                break;
        }
    }

    private void saveAddress() {
        // Text is copied into the model before validation, so isValidAddress checks these values
        // along with the area codes set by the picker.
        mOrderAddress.receiver_name = mName.getText().toString();
        mOrderAddress.phone = mPhone.getText().toString();
        mOrderAddress.address = mAddress.getText().toString();
        if (isValidAddress()) {
            showWaitingUncancelDialog();
            if (mIsNewAddress) {
                // Both requests share mAddressCallback, so success is handled the same way for add
                // and update.
                ShopServerFactory.addAddress(mOrderAddress, mAddressCallback);
            } else {
                ShopServerFactory.updateAddress(mOrderAddress, mAddressCallback);
            }
        }
    }

    /**
     * On success the address the server returns is sent back under the "address" extra. On failure
     * only the progress dialog closes, and the screen stays open with its input.
     */
    private final THDataCallback<OrderAddress> mAddressCallback = new THDataCallback<OrderAddress>() {
        @Override
        public void dataLoadSuccess(int tag, OrderAddress address) {
            hideProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void dataLoadFail(int tag, ServerError error) {
            hideProgressDialog();
        }
    };

    /**
     * The checks run in form order and stop at the first failure, showing only that one message.
     * For example, an empty name and an empty phone report just the name.
     */
    private boolean isValidAddress() {
        if (TextUtils.isEmpty(mOrderAddress.receiver_name)) {
            THToast.show(R.string.edit_address_name_empty);
            return false;
        }

        if (TextUtils.isEmpty(mOrderAddress.phone)) {
            THToast.show(R.string.edit_address_phone_empty);
            return false;
        }

        // The product is zero when any of the three codes is zero, which is how an unpicked area
        // shows. With province 11, city 5 and district 0 the product is 0, so saving stops.
        if (mOrderAddress.province * mOrderAddress.city * mOrderAddress.district == 0) {
            THToast.show(R.string.edit_address_prefecture_empty);
            return false;
        }

        if (TextUtils.isEmpty(mOrderAddress.address)) {
            THToast.show(R.string.edit_address_details_empty);
            return false;
        }

        return true;
    }

    private void deleteAddress() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.edit_address_confirm_delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitingUncancelDialog();
                        // Deletes by the id of the loaded address. The delete button is hidden for
                        // new addresses.
                        ShopServerFactory.deleteAddress(mOrderAddress.id, new THDataCallback<ResponseBody>() {
                            @Override
                            public void dataLoadSuccess(int tag, ResponseBody responseBody) {
                                hideProgressDialog();
                                // No address extra is sent here, because the list only needs the
                                // OK to reload.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void dataLoadFail(int tag, ServerError error) {
                                hideProgressDialog();
                            }
                        });
                    }
                }).show();
    }

    private void selectArea() {
        AreasDialog dialog = new AreasDialog();
        // Fixes the dialog at 240 by 300 dp, converted to pixels for this device.
        dialog.setCustomWidthAndHeight(DeviceUtils.dpToPx(240.0), DeviceUtils.dpToPx(300.0));
        dialog.setListener(new AreasDialog.AreasListener() {
            @Override
            public void onAreasSelected(Area province, Area city, Area district) {
                // All codes and names are replaced together, and the listener fires only after a
                // district is chosen, so a half-picked area never reaches the model.
                mOrderAddress.province = province.code;
                mOrderAddress.province_name = province.name;
                mOrderAddress.city = city.code;
                mOrderAddress.city_name = city.name;
                mOrderAddress.district = district.code;
                mOrderAddress.district_name = district.name;
                mPrefecture.setText(mOrderAddress.province_name + mOrderAddress.city_name + mOrderAddress.district_name);
            }
        });
        // No fragment tag is given.
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_edit_address;
    }
}
