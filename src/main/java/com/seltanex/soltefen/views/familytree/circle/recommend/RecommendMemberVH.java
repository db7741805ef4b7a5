/*
 * View holder for one recommendation row. ButterKnife fills the avatar and name views. setData
 * keeps the model and lets it draw itself, and a tap hands control back to that same model.
 */
package com.seltanex.soltefen.views.familytree.circle.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.llxj.R;

public class RecommendMemberVH extends RecyclerView.ViewHolder {
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;

    private RecommendModel model;

    public RecommendMemberVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(RecommendModel model) {
        // The model is stored so the click handler can reach the item that is currently bound.
        this.model = model;
        model.show(ivAvatar, tvName);
    }

    /**
     * With no ids given, the click is bound to the whole item view, as the generated binding class
     * shows.
     */
    @OnClick
    void onClick(View view) {
        model.onClick(view.getContext());
    }
}
