/*
 * Shows the empty state of a timeline list: on construction it makes the root visible and swaps in
 * server-supplied copy when available, and its two buttons open either member creation or the
 * find-children screen. Each click is first filtered by AntiShakeUtils, then recorded as an
 * "album" statistics event before the activity starts.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.management.FindChildrenActivity;
import com.soltefen.thcommon.util.AntiShakeUtils;

public class MiceTimelineEmptyVH extends BaseViewHolder {
    /**
     * View-type constant for this holder; the value 699 is used as given.
     */
    public static final int EMPTY_TYPE = 699;
    @BindView(R.id.mice_tag_empty_root)
    ViewGroup mRoot;
    @BindView(R.id.mice_tag_empty_tv)
    TextView tv;

    public MiceTimelineEmptyVH(@NonNull View itemView) {
        super(itemView);

        // mRoot and tv are read right after super, so they must already be bound by the time the
        // superclass constructor returns.
        mRoot.setVisibility(View.VISIBLE);

        try {
            // Looks up the copy under the key "baby.none"; a null result leaves the layout's text
            // in place.
            CharSequence text = NormalServerFactory.getSharCopywritings().get("baby.none");
            if (text != null) {
                tv.setText(text);
            }
        } catch (Throwable e) {
            // Server copy text is optional; keep the layout's default text
        }
    }

    @OnClick(R.id.mice_tag_empty_add_btn)
    void clickAddBabyBtn(View v) {
        // A click that AntiShakeUtils rejects returns here, so neither the statistics event nor
        // the launch happens.
        if(AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        THStatisticsUtils.recordEventOnlyToOurServer("A_guide_to_create_baby", "album");
        CreateMemberActivity.launchActivity(v.getContext(), false);
    }

    @OnClick(R.id.mice_tag_empty_link_btn)
    void clickLineBabyBtn(View v) {
        if(AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        THStatisticsUtils.recordEventOnlyToOurServer("A_guide_to_create_family", "album");
        FindChildrenActivity.launchActivity(v.getContext());
    }
}
