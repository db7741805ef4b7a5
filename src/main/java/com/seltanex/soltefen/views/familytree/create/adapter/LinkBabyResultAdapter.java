/*
 * Lists members as rows of avatar, display name and birthday age. The holder binds its own views
 * when created, and each bind fills them from the member, falling back to a gendered default
 * picture when the member has no avatar.
 */
package com.seltanex.soltefen.views.familytree.create.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

public class LinkBabyResultAdapter extends BaseRecyclerAdapter<IMember> {
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_link_result_baby,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, IMember item) {
        // Any other holder type is left untouched.
        if (holder instanceof ViewHolder){
            ((ViewHolder)holder).tvName.setText(item.getMDisplayName());
            ((ViewHolder)holder).tvAge.setText(item.getMDisplayBirthdayAge());
            showAvatar(item.getMAvatar(),((ViewHolder)holder).ivAvatar,item.isFemale());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_age)
        TextView  tvAge;

        /**
         * Binding happens here, once per holder, so onBind can use the fields straight away.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * A null or empty avatar shows the female or male default depending on the flag; otherwise the
     * avatar string is passed to ViewHelper to load.
     */
    private void showAvatar(String avatar, ImageView imageView, boolean girl){
        if (imageView == null)
            return ;
        if (TextUtils.isEmpty(avatar)){
            if (girl)
                imageView.setImageResource(R.drawable.avatar_female);
            else
                imageView.setImageResource(R.drawable.avatar_male);
        }else {
            ViewHelper.showUserAvatar(avatar,imageView);
        }
    }
}
