/*
 * A row holder that shows one upgrade warning string. Unlike the chat holders, it extends the
 * plain RecyclerView holder and binds its single view itself in the constructor.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;

public class WarnUpgradeVH extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_warn_upgrade)
    TextView tvWarnUpgrade;

    public WarnUpgradeVH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(String s) {
        tvWarnUpgrade.setText(s);
    }
}
