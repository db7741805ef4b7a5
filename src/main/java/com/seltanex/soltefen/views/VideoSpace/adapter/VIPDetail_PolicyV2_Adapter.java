/*
 * Shows a vertical list whose position 0 is a header describing the current VIP state and whose
 * later positions show server images scaled to the screen width. setVipState rebinds only the
 * header, and setImages redraws every row. The header takes the baby from the presenter and member
 * records from MemberProvider, then passes both to a one-page VipDetailMemberAdapter. It also
 * decides whether to show a tip line. Image rows open their open_url when tapped.
 */
package com.seltanex.soltefen.views.VideoSpace.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.ServerImage;
import com.seltanex.soltefen.repository.server.model.VipStateBean;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailContract;

import java.util.List;

public class VIPDetail_PolicyV2_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these two values, so they are the only cases onCreateViewHolder
     * has to build.
     */
    private final int TYPE_NORMAL = 2;
    private final int TYPE_HEADER = 3;
    private final VIP_PolicyV2_DetailContract.Presenter mPresenter;
    private List<ServerImage> mImages;
    /**
     * Stays null until setVipState is called; the header is still bound with null, and its pager
     * then shows its waiting page.
     */
    private VipStateBean vipState;

    public VIPDetail_PolicyV2_Adapter(VIP_PolicyV2_DetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Only the header at position 0 reads vipState, so only that row is rebound.
     */
    public void setVipState(VipStateBean vipState) {
        this.vipState = vipState;
        notifyItemChanged(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType){
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vipdetail_policyv2_item_header, parent, false);
                return new VIPPolicyAdapterHeaderVH(v);
            case TYPE_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vipdetail_policyv2_normal_layout, parent, false);
                return new VIPPolicyAdapterNormalVH(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            // The header takes position 0, so image i sits at position i+1; for example, position
            // 3 binds mImages.get(2).
            case TYPE_NORMAL:
                ((VIPPolicyAdapterNormalVH) holder).bindData(mImages.get(position-1));
                break;
            case TYPE_HEADER:
                ((VIPPolicyAdapterHeaderVH) holder).bindData(mPresenter, vipState);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the image count plus one for the header, so a null or empty image list
        // still gives 1 and the header always shows.
        int c = (mImages == null ? 0 : mImages.size());
        return c + 1;
    }

    public void setImages(List<ServerImage> images){
        mImages = images;
        // The whole list is refreshed because any image row may have changed, while the header row
        // stays in place.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        }

        return TYPE_NORMAL;
    }

    public static class VIPPolicyAdapterNormalVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iv;
        private ServerImage mData;
        public VIPPolicyAdapterNormalVH(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.vipdetail_policyv2_titleIV);

            itemView.findViewById(R.id.vipdetail_policyv2_rv_item_root).setOnClickListener(this);
        }

        public void bindData(ServerImage data){
            mData = data;
            // An empty src collapses the image view with GONE, so the row takes no image height.
            if(TextUtils.isEmpty(data.src)){
                iv.setVisibility(View.GONE);
            }else{
                iv.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
                // The height keeps the image's aspect ratio at full screen width; for example, a
                // 1080-pixel screen and a 750x500 image give 1080*500/750 = 720. Multiplying
                // before dividing keeps the integer result from losing precision early.
                lp.height = DeviceUtils.screenWPixels * data.height / data.width;
                iv.setLayoutParams(lp);
                // The image is loaded at exactly the size just set on the view.
                ImageLoaderHelper.getInstance().resize(data.src, iv, DeviceUtils.screenWPixels, lp.height);
            }

        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.vipdetail_policyv2_rv_item_root){
                // Taps before the first bind, or on images without an open_url, do nothing;
                // otherwise the URL goes to SwitchToUriHelper with the "main_webview" target.
                if(mData != null && !TextUtils.isEmpty(mData.open_url)){
                    SwitchToUriHelper.switchTo(v.getContext(), mData.open_url, "main_webview");
                }
            }
        }
    }

    public class VIPPolicyAdapterHeaderVH extends RecyclerView.ViewHolder {
        private final ViewGroup clToolbar;
        private final ViewPager viewPager;
        private final VipDetailMemberAdapter vpAdapter;
        private final TextView pigTitle;
        private final TextView tvHeaderTip;

        public VIPPolicyAdapterHeaderVH(View itemView) {
            super(itemView);
            clToolbar = itemView.findViewById(R.id.layout_toolbar);
            // INVISIBLE hides the toolbar but keeps its space in the layout.
            clToolbar.setVisibility(View.INVISIBLE);
            pigTitle = itemView.findViewById(R.id.vip_detail_title_tv);
            Context mContext = itemView.getContext();
            // The title is copied from the host screen only when the item is inflated in a
            // VIPDetail_PolicyV2_Activity context.
            if(mContext instanceof VIPDetail_PolicyV2_Activity){
                pigTitle.setText(((VIPDetail_PolicyV2_Activity) mContext).getTitle());
            }
            tvHeaderTip = itemView.findViewById(R.id.tv_header_tip);

            // Adds a top margin equal to the status bar height so the header bar sits below the
            // status bar.
            ViewHelper.resetLayoutParams(itemView.findViewById(R.id.vip_header_ab))
                    .setTopMargin(DeviceUtils.statusBarHeight)
                    .requestLayout();
            itemView.findViewById(R.id.vip_detail_back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button finishes the host screen, but only if the view's context is
                    // an Activity.
                    if (v.getContext() instanceof Activity) {
                        ((Activity) v.getContext()).finish();
                    }
                }
            });
            viewPager = itemView.findViewById(R.id.vp_vip_member);
            // Leaves a 6dp gap between pager pages.
            viewPager.setPageMargin(DeviceUtils.dpToPx(6.0));
            // Each header holder creates its pager adapter once, and bindData only passes it new
            // data.
            vpAdapter = new VipDetailMemberAdapter();
            viewPager.setAdapter(vpAdapter);
        }

        public void bindData(VIP_PolicyV2_DetailContract.Presenter presenter, VipStateBean vipState) {
            // When the presenter has no baby, -1 is sent as the baby id.
            vpAdapter.setData(presenter.getBaby() != null ? presenter.getBaby().id : -1L, vipState);
            // baby state
            Baby baby = null;
            if (presenter != null) {
                baby = presenter.getBaby();
            }
            // The tip is shown only when the state and baby are known, the baby has a member
            // record that is not the user, the message is non-empty and neither that member nor
            // the current user is MVIP. When vipState or baby is null, the tip keeps its previous
            // visibility.
            if (vipState != null && baby != null) {
                IMember iMember = MemberProvider.getInstance().getMemberByBabyId(baby.id);
                if (iMember == null) {
                    tvHeaderTip.setVisibility(View.INVISIBLE);
                    return;
                }
                if (iMember.isMyself()) {
                    tvHeaderTip.setVisibility(View.INVISIBLE);
                } else {
                    // The current user's member record is looked up by the user id turned into a
                    // string.
                    IMember currentUser = MemberProvider.getInstance().getMemberById(String.valueOf(UserProvider.getUserId()));
                    if (TextUtils.isEmpty(vipState.message) || iMember.isMVIP() || currentUser.isMVIP()) {
                        tvHeaderTip.setVisibility(View.INVISIBLE);
                    } else {
                        tvHeaderTip.setVisibility(View.VISIBLE);
                        // The message is rendered as HTML, not shown as plain text.
                        tvHeaderTip.setText(Html.fromHtml(vipState.message));
                    }
                }
            }
        }
    }
}
