package com.seltanex.soltefen.views.im.market.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.market.bean.StrangerBeanVM;
import com.seltanex.soltefen.views.pig2019.chat.helper.ChatDateHelper;

import java.util.List;

/**
 * One row per stranger conversation. Row and delete taps go to OnChatListener, which may be unset.
 */
public class MarketChatAdapter extends RecyclerView.Adapter<MarketChatAdapter.MarketChatVH> {

    private OnChatListener onChatListener;
    private List<StrangerBeanVM> dataList;

    /**
     * Keeps the given list by reference and redraws every row. A null list shows no rows.
     */
    public void setDataList(List<StrangerBeanVM> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnChatListener(OnChatListener onChatListener) {
        this.onChatListener = onChatListener;
    }

    @NonNull
    @Override
    public MarketChatVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_chat_item, parent, false);
        return new MarketChatVH(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketChatVH holder, int position) {
        // dataList is non-null here because getItemCount returns 0 while it is null.
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public final class MarketChatVH extends RecyclerView.ViewHolder {
        @BindView(R.id.img_stranger_avatar)
        public ImageView imgStrangerAvatar;
        @BindView(R.id.tv_stranger_name)
        public TextView tvStrangerName;
        @BindView(R.id.tvBadge)
        public TextView tvBadge;
        @BindView(R.id.tv_msg_digest)
        public TextView tvMsgDigest;
        @BindView(R.id.tv_time)
        public TextView tvTime;
        /**
         * The id comes from a different R class than the other bound views.
         */
        @BindView(com.seltanex.soltefen.llxj.R.id.btnDelete)
        public FrameLayout btnDelete;

        /**
         * Holds the last bound item so the click handlers report this row's current stranger.
         */
        private StrangerBeanVM vm;

        public MarketChatVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(StrangerBeanVM vm) {
            this.vm = vm;
            ImageLoaderHelper.getInstance().showCircle(vm.avatar, imgStrangerAvatar);
            tvStrangerName.setText(vm.nickName);
            // Only a positive timestamp is formatted. Zero or a negative time leaves tvTime as it
            // is.
            if (vm.lastMsgTime > 0) {
                tvTime.setText(ChatDateHelper.getTime(vm.lastMsgTime));
            }

            tvMsgDigest.setText(vm.lastMsgDigest);
            // recentContact must be non-null for every bound item.
            int unreadCount = vm.recentContact.getUnreadCount();
            // Only an exact zero hides the badge. Any other count is shown as its number.
            if (unreadCount == 0) {
                tvBadge.setVisibility(View.GONE);
            } else {
                tvBadge.setVisibility(View.VISIBLE);
                tvBadge.setText(String.valueOf(unreadCount));
            }
        }

        @OnClick(R.id.layout_content)
        void onClickItem(View view) {
            if (onChatListener != null) {
                onChatListener.onItemClick(vm);
            }
        }


        @OnClick(com.seltanex.soltefen.llxj.R.id.btnDelete)
        void onClickDelete(View view) {
            if (onChatListener != null) {
                onChatListener.onStrangerDelete(vm);
            }
        }
    }


    public interface OnChatListener {
        void onItemClick(StrangerBeanVM beanVM);
        void onStrangerDelete(StrangerBeanVM beanVM);
    }

}
