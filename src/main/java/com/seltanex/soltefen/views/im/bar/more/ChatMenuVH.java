/*
 * Holds the divider, icon and label views of one chat_menu cell, filled from the item view by
 * ButterKnife.
 */
package com.seltanex.soltefen.views.im.bar.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;

public class ChatMenuVH extends RecyclerView.ViewHolder {

    @BindView(R.id.divider_left)
    public View dividerLeft;

    @BindView(R.id.img_menu)
    public ImageView imgMenu;

    @BindView(R.id.tv_menu_label)
    public TextView tvMenuLabel;

    public ChatMenuVH(@NonNull View itemView) {
        super(itemView);

        // Binding in the constructor sets the public fields before the adapter's first
        // onBindViewHolder reads them.
        ButterKnife.bind(this, itemView);
    }
}
