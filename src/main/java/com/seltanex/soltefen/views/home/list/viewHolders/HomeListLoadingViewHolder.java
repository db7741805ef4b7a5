/*
 * Footer row of a list that shows either a loading indicator or a "no more" message, with exactly
 * one of the two roots visible. The row starts in the loading state; setLoadingShow switches
 * between the states, and setNoMoreString fills in the message text and its icon.
 */
package com.seltanex.soltefen.views.home.list.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRVHolder;
import com.seltanex.soltefen.helper.ViewHelper;

public class HomeListLoadingViewHolder extends BaseRVHolder {
    @BindView(R.id.home_list_nomoreRoot)
    LinearLayout mNoMoreRoot;
    @BindView(R.id.home_list_nomoreTV)
    TextView mNoMoreTV;

    @BindView(R.id.layoutListFooterLoading)
    LinearLayout mLoadingRoot;
    @BindView(R.id.tvMsg)
    TextView mLoadingTV;

    public HomeListLoadingViewHolder(View itemView) {
        super(itemView);

        mLoadingRoot.setVisibility(View.VISIBLE);
        mNoMoreRoot.setVisibility(View.GONE);
    }

    /**
     * dr is passed as the second of the four drawable arguments to ViewHelper, and 0 goes in the
     * other three.
     */
    public void setNoMoreString(String str, int dr) {
        mNoMoreTV.setText(str);
        ViewHelper.setTextViewDrawable(mNoMoreTV, 0, dr, 0, 0);
    }

    public void setLoadingShow(boolean show) {
        // The two roots always get opposite visibility, so hiding the loader shows the message.
        mLoadingRoot.setVisibility(show ? View.VISIBLE : View.GONE);
        mNoMoreRoot.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
