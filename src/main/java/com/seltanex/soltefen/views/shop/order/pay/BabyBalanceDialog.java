/*
 * Shows a list of babies with their gift-money balances and reports which one the user taps.
 * newInstance packs the babies and a currency code into the fragment arguments, and onCreate reads
 * them back and builds a list adapter over them. initView attaches that adapter to the dialog's
 * list view. A tap forwards the row to the listener given through setListener, with no null check,
 * and then dismisses the dialog.
 */
package com.seltanex.soltefen.views.shop.order.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;

import java.util.ArrayList;
import java.util.List;

public class BabyBalanceDialog extends BaseDialog {

    /**
     * Read back from the arguments in onCreate; every adapter call indexes into this list by row
     * position.
     */
    private List<Baby> mBabies;
    /**
     * Currency code passed to StringHelper.formatCurrency for each row's balance.
     */
    private String mCurrency;

    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mListener;

    /**
     * Wraps the babies in a new ArrayList because Bundle.putParcelableArrayList takes only an
     * ArrayList; a null list throws in the ArrayList constructor.
     */
    public static BabyBalanceDialog newInstance(List<Baby> babies, String currency) {
        BabyBalanceDialog fragment = new BabyBalanceDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("babies", new ArrayList<Baby>(babies));
        args.putString("currency", currency);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values come from the arguments rather than from fields set in newInstance, so they are
        // still present when Android recreates the fragment.
        mBabies = getArguments().getParcelableArrayList("babies");
        mCurrency = getArguments().getString("currency");

        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mBabies.size();
            }

            @Override
            public Object getItem(int position) {
                // Rows expose no item object, so callers must look babies up by position or id;
                // PayOrderActivity's listener uses the position.
                return null;
            }

            @Override
            public long getItemId(int position) {
                // The row id is the baby's own id, which is why hasStableIds can report true.
                return mBabies.get(position).id;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a row only when the list offers no recycled view; a recycled row is
                // simply refilled below. Passing false leaves attaching the row to the list view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.baby_balance_dialog_item_view, parent, false);
                }

                Baby baby = mBabies.get(position);
                ViewHelper.showBabyCircleAvatar(baby, (ImageView) convertView.findViewById(R.id.avatar));
                ((TextView) convertView.findViewById(R.id.name)).setText(baby.getDisplayName());
                ((TextView) convertView.findViewById(R.id.balance)).setText(StringHelper.formatCurrency(mCurrency, baby.gift_money));

                return convertView;
            }
        };
    }

    @Override
    public void initView(final View v) {
        final ListView listView = (ListView) v.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before dismiss, so it still sees the dialog's list
                // and row.
                mListener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_baby_balance;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }
}
