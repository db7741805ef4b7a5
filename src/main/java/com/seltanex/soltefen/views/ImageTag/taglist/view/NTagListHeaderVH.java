/*
 * Header row of the tag list: a horizontal member strip, a title naming whose tags are shown, a
 * notification bar, and an add-tag button. The constructor configures the strip once. bindData
 * stores the NTagListAdapter that both methods use to get the current member id, so it must run
 * before any click. Both methods look the member up through MemberProvider and fall back to the
 * cap_he string when none is found.
 */
package com.seltanex.soltefen.views.ImageTag.taglist.view;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.ImageTag.taglist.NTagListAdapter;
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumMemberAdapter;
import com.seltanex.soltefen.widgets.THToast;

public class NTagListHeaderVH extends RecyclerView.ViewHolder {
    @BindView(R.id.n_tag_list_header_member_rv)
    RecyclerView mRV;
    @BindView(R.id.n_tag_list_header_add_tag_tv)
    TextView addTagTV;
    @BindView(R.id.pig_2019_tag_nhv)
    NotificationHintView vNotificationBar;
    /**
     * Assigned only in bindData and null before it; clickAddTagBtn dereferences it without a
     * check.
     */
    NTagListAdapter mAdapter;

    public NTagListHeaderVH(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // The member strip scrolls horizontally in normal order, because reverseLayout is false.
        mRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        Pig2019AlbumMemberAdapter adapter = new Pig2019AlbumMemberAdapter();
        adapter.setMapMode();
        mRV.setAdapter(adapter);
        // Every member item, the last one included, gets 6dp of space on its right side and none
        // elsewhere.
        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.set(0, 0, DeviceUtils.dpToPx(6.0), 0);
            }
        });
    }

    /**
     * forceRefresh reloads the member strip; without it the strip keeps its current contents while
     * the title and notification bar are still updated.
     */
    public void bindData(NTagListAdapter adapter, boolean forceRefresh) {
        mAdapter = adapter;
        String memberId = adapter.getCurrentMemberId();

        if(forceRefresh) {
            // The cast holds because the constructor installed a Pig2019AlbumMemberAdapter and
            // nothing else here replaces it.
            Pig2019AlbumMemberAdapter mra = (Pig2019AlbumMemberAdapter) mRV.getAdapter();
            mra.refreshMembers();
        }

        // The notification bar settings are reapplied on every bind, not only the first.
        vNotificationBar.setProcessEvents(10001);
        vNotificationBar.setFromWhere("tag");

        IMember member = MemberProvider.getInstance().getMemberById(memberId);
        // The member's own tags get the my_tags text. Anyone else gets sbs_tags filled with the
        // possessive of their display name, or of cap_he when the member is not found.
        addTagTV.setText(
                (null != member && member.isMyself()) ? Global.getString(R.string.my_tags) : Global.getString(R.string.sbs_tags, StringHelper.getSomebodysStr(null == member?Global.getString(R.string.cap_he):member.getMDisplayName()))
        );

    }

    @OnClick(R.id.n_tag_list_header_add_tag_btn)
    void clickAddTagBtn(View view) {
        IMember member = MemberProvider.getInstance().getMemberById(mAdapter.getCurrentMemberId());
        // Tag search opens only for a found member whose permission is not the reader role.
        // Otherwise a toast names the member, or cap_he when no member is found.
        if(null != member && !Role.isReader(member.getPermissionTo())) {
            SearchImageTagForFamilyTreeActivity.launchActivity(view.getContext(), null, MemberProvider.getInstance().getBabyIdByMemberId(mAdapter.getCurrentMemberId()));
        } else {
            THToast.show(Global.getString(R.string.no_permission_allow_with_tag, null == member ? Global.getString(R.string.cap_he) : member.getMDisplayName()));
        }
    }
}
