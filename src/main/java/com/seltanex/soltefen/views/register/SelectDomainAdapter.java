/*
 * Adapts a list of strings to rows built from select_domain_item_2. Each holder shows its string
 * in a text view. When the row root is tapped, the holder passes the displayed text to the
 * listener given to the adapter's constructor.
 */
package com.seltanex.soltefen.views.register;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;

public class SelectDomainAdapter extends BaseRecycleViewAdapter<String, SelectDomainAdapter.VH> {

    private final ItemClickListener listener;

    public SelectDomainAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VH createNewViewHolder(View v) {
        return new VH(v);
    }

    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        // Every bind hands the holder the adapter's listener along with its string, so a recycled
        // holder reports to this adapter's listener.
        holder.bindData(getDataWithPosition(position), listener);
    }

    @Override
    public int setLayoutContent() {
        return R.layout.select_domain_item_2;
    }

    public static class VH extends BaseViewHolder<String> {

        @BindView(R.id.select_domain_item_tv)
        TextView tv;

        ItemClickListener listener;

        public VH(View itemView) {
            super(itemView);
        }

        public void bindData(String s, ItemClickListener listener) {
            super.bindData(s);
            this.listener = listener;

            tv.setText(s);
        }

        /**
         * Reports the text currently shown rather than a stored copy of the bound string. With a
         * null listener the tap does nothing.
         */
        @OnClick(R.id.select_domain_item_root)
        void clickRoot(View v) {
            if (listener != null) {
                listener.onClick(tv.getText().toString());
            }
        }
    }

    public interface ItemClickListener {
        void onClick(String s);
    }
}
