/*
 * Shows a group album's avatar, name and member grid. It starts from the locally cached member and
 * replaces it with the server's family relation on every resume. getIntentDataInActivityBase
 * resolves the album by id, and loadDataOnCreate draws the cached copy. onResume and each
 * MemberUpdateEvent fetch the album again, and showAlbum redraws from whichever copy mGroupAlbum
 * holds. The activity stays registered on the EventBus from view setup until onDestroy, and closes
 * itself when a GroupAlbumQuitEvent names this album.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.groupAlbum.event.GroupAlbumQuitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group or lover album's detail: its avatar, name and members in a grid whose last cells add
 * members (GroupAlbumInviteActivity) or, for an admin, remove them (GroupAlbumMemberManageActivity).
 * The members come from the album's family relation on the server, fetched again each time the
 * screen shows, so changes made on those screens appear on return.
 */
public class GroupAlbumDetailActivity extends BaseActivityV2 {
    private String mId;
    private IMember mGroupAlbum;
    private ImageView mAvatarIV;
    private TextView mNameTV;
    private RecyclerView mMembersRV;
    /**
     * The adapter reads mMembers by reference, so showAlbum refills this list in place instead of
     * replacing it.
     */
    private final GroupAlbumMemberAdapter mAdapter = new GroupAlbumMemberAdapter();
    private final List<IMember> mMembers = new ArrayList<>();

    public static Intent getLaunchActivityIntent(Context context, String id) {
        Intent intent = new Intent(context, GroupAlbumDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    public static void launchActivity(Context context, IMember groupAlbum) {
        context.startActivity(getLaunchActivityIntent(context, groupAlbum.getMId()));
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_group_album_detail;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mId = getIntent().getStringExtra("id");
        // The album is looked up in the local member cache, so an id with no cached member closes
        // the screen.
        mGroupAlbum = MemberProvider.getInstance().getMemberById(mId);
        // Without the album there is nothing to show.
        if (TextUtils.isEmpty(mId) || mGroupAlbum == null)
            finish();
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.group_album);
        EventBus.getDefault().register(this);
        mAvatarIV = findViewById(R.id.group_album_detail_avatar_iv);
        mNameTV = findViewById(R.id.group_album_detail_name_tv);
        mMembersRV = findViewById(R.id.group_album_detail_members_rv);
        // Five members per grid row.
        mMembersRV.setLayoutManager(new GridLayoutManager(this, 5));
        mAdapter.setData(mMembers);
    }

    @Override
    protected void loadDataOnCreate() {
        if (mGroupAlbum != null)
            showAlbum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mGroupAlbum is null only when the intent lookup failed and finish was already requested.
        if (mGroupAlbum != null)
            loadFromServer();
    }

    private void loadFromServer() {
        FamilyServerFactory.getFamilyDetailById(mId, new THDataCallback<FamilyRelation>() {
            @Override
            public void dataLoadSuccess(int code, FamilyRelation relation) {
                // A result that arrives after the screen started finishing is dropped, so no views
                // of a closing activity are touched.
                if (relation == null || isFinishing())
                    return;
                // The server's relation replaces the cached member, so later redraws use the fresh
                // copy.
                mGroupAlbum = relation;
                showAlbum();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    private void showAlbum() {
        mGroupAlbum.showMemberAvatar(mAvatarIV);
        mNameTV.setText(mGroupAlbum.getMName());

        // A null member array leaves the grid empty instead of keeping the previous members.
        mMembers.clear();
        IMember[] members = mGroupAlbum.getFamilyMembers();
        if (members != null)
            mMembers.addAll(Arrays.asList(members));

        mAdapter.setGroupAlbum(mGroupAlbum);
        // The adapter is attached on the first draw only; later draws just notify it of the
        // refilled list.
        if (mMembersRV.getAdapter() == null)
            mMembersRV.setAdapter(mAdapter);
        else
            mAdapter.notifyDataSetChanged();
    }

    /** I left the album (GroupAlbumMemberManageActivity): its detail is no longer mine to see. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GroupAlbumQuitEvent event) {
        // This runs on a background thread, so finish is posted to the UI thread.
        if (mId.equals(event.id))
            runOnUiThread(this::finish);
    }

    /** The album or one of its members changed, e.g. a member's role. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        // The whole album is fetched again instead of patching the one changed member, so any
        // change to the album or its members shows.
        if (mGroupAlbum != null && !isFinishing())
            loadFromServer();
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration made in initActivityBaseView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
