/*
 * Shows incoming family or friend requests one at a time and sends the user's accept or reject
 * reply to the server. The caller hands over the whole request through a sticky EventBus event;
 * `index` and `data` then track which invitation is on screen, and `loadDataOnCreate` is rerun for
 * each one. When an invitation names babies, a horizontal member list and a non-swipeable
 * ViewPager2 are filled from the same bean list; the list switches pages, and each page edits that
 * baby's relation and album permission directly on the shared bean. On reply, those beans become
 * the request body. After a successful reply the activity moves to the next invitation, or
 * finishes after the last one.
 */
package com.seltanex.soltefen.views.mice2020.invite_and_request

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.base.Role
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class RequestAcceptActivity: BaseActivityV2() {
    companion object {
        /**
         * The bean is posted as a sticky event before the activity starts, so
         * `getIntentDataInActivityBase` can pick it up when the activity is created instead of
         * passing it through the Intent.
         */
        fun launchActivity(context: Context, enterBean: EnterBean) {
            val intent = Intent(context, RequestAcceptActivity::class.java)
            EventBus.getDefault().postSticky(enterBean)
            context.startActivity(intent)
        }
    }

    /**
     * Wraps the whole request; `index` walks through its `family_invitations` list.
     */
    class EnterBean(val request: InvitationForFamiHouse)

    lateinit var enterBean: EnterBean
    /**
     * Position of the invitation on screen within `enterBean.request.family_invitations`; `toNext`
     * advances it.
     */
    var index = 0
    /**
     * Invitation on screen; null when no bean arrived, in which case `loadDataOnCreate` finishes
     * the activity.
     */
    var data: InvitationForFamiHouse.Invitation ?= null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreateBase(): Int {
        return R.layout.request_accept_activity
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        // Removing the sticky event uses it up, so a later launch cannot get a stale request; if
        // none was posted, `enterBean` stays uninitialized and `data` becomes null.
        EventBus.getDefault().removeStickyEvent(EnterBean::class.java)?.let { enterBean = it }
        data = if (::enterBean.isInitialized) enterBean.request.family_invitations[index] else null
    }

    override fun initActivityBaseView() {
        setNavBarTransparent()
        findViewById<PressTextView>(R.id.request_accept_btn).setOnClickListener {
            accept()
        }

        findViewById<PressTextView>(R.id.request_accept_cancel_btn).setOnClickListener {
            cancel()
        }
    }

    /**
     * Runs on creation and again from `toNext` for each later invitation, so every view it sets
     * must be fully overwritten for the new `data`.
     */
    override fun loadDataOnCreate() {
        if (data == null) {
            finish()
            return
        }

        if (data!!.isFamily()) {
            setTitle(R.string.family_request)
        } else {
            setTitle(R.string.friend_request)
        }
        findViewById<TextView>(R.id.tvEmail).text = data!!.user.email
        findViewById<TextView>(R.id.tvNote).text = ResourceUtils.getString(R.string.family_request_content, data!!.note)

        // Swiping is off, so pages change only through taps in the member list (see the callback
        // passed to MemberAdapter).
        findViewById<ViewPager2>(R.id.request_member_vp).isUserInputEnabled = false
        // The callback from the previous invitation is removed first; otherwise each call from
        // `toNext` would stack another listener on the same pager.
        pageChangeCallback?.let { findViewById<ViewPager2>(R.id.request_member_vp).unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Page views are found by tag because `PermissionAdapter.VH.bindData` tags each
                // page's itemView with its position; the current page's relation button is kept so
                // validation can shake it.
                if (findViewById<ViewPager2>(R.id.request_member_vp).findViewWithTag<View>(findViewById<ViewPager2>(R.id.request_member_vp).currentItem) != null) {
                    currentRelationBtn = findViewById<ViewPager2>(R.id.request_member_vp)
                        .findViewWithTag<ViewGroup>(findViewById<ViewPager2>(R.id.request_member_vp).currentItem)
                        .findViewById(R.id.invite_member_relation_btn)
                }
            }
        }
        findViewById<ViewPager2>(R.id.request_member_vp).registerOnPageChangeCallback(pageChangeCallback!!)

        // Without invitee babies the relation belongs to the invitation itself, so the member list
        // and pager are hidden.
        if (data!!.invitee_babies.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.request_member_rv).visibility = View.GONE
            findViewById<ViewPager2>(R.id.request_member_vp).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.request_member_rv).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.request_member_rv).adapter = MemberAdapter(object: BBSimpleCallback<Int> {
                override fun onCallback(t: Int?) {
                    // A null position is ignored; otherwise the pager scrolls to the page of the
                    // tapped member.
                    findViewById<ViewPager2>(R.id.request_member_vp).setCurrentItem(t ?: return, true)
                }
            })
            (findViewById<RecyclerView>(R.id.request_member_rv).adapter as MemberAdapter).setData(data!!.invitee_babies)
            findViewById<RecyclerView>(R.id.request_member_rv).adapter?.notifyDataSetChanged()

            findViewById<ViewPager2>(R.id.request_member_vp).adapter = PermissionAdapter()
            (findViewById<ViewPager2>(R.id.request_member_vp).adapter as PermissionAdapter).setData(data!!.invitee_babies)
            findViewById<ViewPager2>(R.id.request_member_vp).adapter?.notifyDataSetChanged()
        }

        // Event code 0 is posted when an invitation is shown; the reply callback posts 1 for
        // accept and 2 for reject with the same invitation.
        EventBus.getDefault().post(
            com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent(
            0, data!!))
    }

    /**
     * An empty `peer_permission` falls back by type: a family invitation gets "can_upload", any
     * other gets "can_view"; a non-empty value is returned unchanged.
     */
    private fun getPermission(): String {
        return if (TextUtils.isEmpty(data?.peer_permission)) {
            if (data != null && data!!.isFamily()) "can_upload" else "can_view"
        } else {
            data!!.peer_permission
        }
    }

    private fun accept() {
        reallyProcessInvitation(true, data)
    }

    private fun cancel() {
        reallyProcessInvitation(false, data)
    }

    //-----------------------------------------------------
    /** 当前页的亲属关系按钮View */
    var currentRelationBtn: View ?= null
    /**
     * Checks run only for acceptance; a reject is sent without any relation. With no babies, the
     * invitation's own relation must be set. With babies, the first one missing a relation stops
     * the reply.
     */
    private fun reallyProcessInvitation(isAccept: Boolean, invitation: InvitationForFamiHouse.Invitation?) {
        if (isAccept) {
            if (invitation?.invitee_babies == null || invitation.invitee_babies.isEmpty()) {
                if (TextUtils.isEmpty(data?.relation)) {
                    THToast.show(R.string.must_choose_relatioinship)
                    return
                }
            } else {
                invitation.invitee_babies?.let {
                    for (item in it) {
                        if (TextUtils.isEmpty(item?.relation)) {
                            // The tip names the baby missing a relation, the current page's
                            // relation button is shaken, and the tip hides again after one second.
                            findViewById<TextView>(R.id.request_member_tips).text = Global.getString(R.string.relationship_required, item.name)
                            findViewById<TextView>(R.id.request_member_tips).visibility = View.VISIBLE
                            ViewHelper.shakeView(currentRelationBtn)
                            ThreadHelper.postUIThreadDelayed({
                                findViewById<TextView>(R.id.request_member_tips).visibility = View.INVISIBLE
                            }, 1, TimeUnit.SECONDS)

                            return
                        }
                    }
                }
            }
        }

        showDataLoadProgressDialog()

        // Each baby's id is sent as a string together with the permission and relation set on its
        // pager page.
        val invitee_babies = ArrayList<RequestAcceptObj.Baby>()
        invitation?.invitee_babies?.let {
            for (item in it) {
                invitee_babies.add(RequestAcceptObj.Baby(
                    item?.id.toString(),
                    item.permission,
                    item.relation,
                ))
            }
        }

        // Top-level relation and permission are filled only when there are no babies; with babies
        // they are null and each baby carries its own values.
        val obj = RequestAcceptObj(
            RequestAcceptObj.Invitation(
                if (invitee_babies.isEmpty()) invitation?.relation else null,
                if (invitee_babies.isEmpty()) getPermission() else null,
                if (isAccept) "accepted" else "rejected",
                invitee_babies
            )
        )

        // Logs "ace" for accept and "ign" for reject.
        THStatisticsUtils.recordEventOnlyToFB("A_family_req_ace", "type", if (isAccept) "ace" else "ign")
        FamilyServerFactory.replyFollowRequestNew2(invitation?.id ?: 0L,
            obj, object : THDataCallback<ResponseBody> {
                override fun dataLoadSuccess(code: Int, baseData: ResponseBody?) {
                    // Removes the answered invitation from every cached list in
                    // `GlobalData.bbRequest`; the `break` leaves a list right after removing from
                    // it, so iteration does not go on over the changed list.
                    GlobalData.bbRequest?.let {
                        for (key in it.keys) {
                            it[key]?.let { list ->
                                for (item in list) {
                                    if (item.id == invitation?.id) {
                                        it[key]?.remove(item)
                                        break
                                    }
                                }
                            }
                        }
                    }

                    EventBus.getDefault().post(
                        com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent(
                            if (isAccept) 1 else 2, data!!))

                    if (isAccept) {
                        // Only accepted replies register each entry of `invitation.babies` with
                        // `addServerTimelineSort`.
                        invitation?.babies?.let {
                            for (item in it) {
                                MemberProvider.getInstance().addServerTimelineSort("" + item.id)
                            }
                        }
                    }

                    hideProgressDialog()
                    toNext()
                }

                // On failure only the progress dialog goes away; the same invitation stays on
                // screen so the user can reply again.
                override fun dataLoadFail(code: Int, error: ServerError) {
                    hideProgressDialog()
                }
            })
    }

    private fun toNext() {
        // With three invitations, index moves 0 to 1 to 2, and after the reply at index 2 the
        // condition 3 < 3 fails and the activity finishes.
        if (index + 1 < (enterBean.request.family_invitations?.size ?: 0)) {
            index++
            data = enterBean.request.family_invitations?.get(index)
            loadDataOnCreate()
        } else {
            finish()
        }
    }

    /**
     * The permission picked in RelationPermissionSettingActivity is written to MemberAdapter's
     * `currentMember`, which is also the bean of the visible page because pages change only
     * through member taps; the pager is then rebound to show the new role text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RelationPermissionSettingActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val adapter = findViewById<RecyclerView>(R.id.request_member_rv).adapter as MemberAdapter
                adapter.currentMember?.permission = data?.getStringExtra("permission")
                findViewById<ViewPager2>(R.id.request_member_vp).adapter?.notifyDataSetChanged()
            }
        }
    }

    //---------------------------------------------------------------------
    inner class MemberAdapter(val clickListener: BBSimpleCallback<Int>) :
        BaseRecycleViewAdapter<InviteBabyPermissionBean, MemberAdapter.VH>() {

        /**
         * Member whose page is shown; `setData` resets it to the first item, or null for an empty
         * list, and it gets the highlighted avatar.
         */
        var currentMember: InviteBabyPermissionBean?= null
        val selected:ArrayList<InviteBabyPermissionBean> = ArrayList()

        override fun setData(list: MutableList<InviteBabyPermissionBean>?) {
            super.setData(list)

            currentMember = if (list.isNullOrEmpty()) null else list[0]
        }

        override fun createNewViewHolder(rootView: View?): VH {
            return VH(rootView)
        }

        override fun onBaseBindViewHolder(holder: VH?, position: Int) {
            holder?.setPosition(position)
            holder?.bindData(this, getDataWithPosition(position))
        }

        override fun setLayoutContent(): Int {
            return R.layout.invite_member_item
        }

        inner class VH(view: View?) : BaseViewHolder<InviteBabyPermissionBean>(view) {
            var adapter: MemberAdapter? = null

            init {
                // A tap marks this member as current, rebinds all rows to move the highlight, and
                // passes the row position so the pager shows the matching page.
                view!!.findViewById<ConstraintLayout>(R.id.invite_member_item).setOnClickListener {
                    adapter?.currentMember = mData
                    adapter?.notifyDataSetChanged()
                    adapter?.clickListener?.onCallback(mPosition)
                }
                view.findViewById<ImageView>(R.id.invite_member_item_cb).visibility = View.GONE
            }

            fun bindData(adapter: MemberAdapter, data: InviteBabyPermissionBean?) {
                // Tagging the row with its position gives it the same tag form as pager pages use.
                itemView.tag = mPosition
                super.bindData(data)
                this.adapter = adapter

                ImageLoaderHelper.getInstance()
                    .showCircle(data?.profile_picture, itemView.findViewById(R.id.invite_member_item_iv))
                itemView.findViewById<TextView>(R.id.invite_member_item_tv).text = data?.name

                itemView.findViewById<ImageView>(R.id.invite_member_item_cb).isSelected =
                        adapter.selected.contains(data)
                // Highlighting compares with `==`, so it depends on the bean's equals.
                if (adapter.currentMember == data) {
                    itemView.findViewById<FrameLayout>(R.id.invite_member_item_avatar)
                        .setBackgroundResource(R.drawable.circle_yellow)
                } else {
                    itemView.findViewById<FrameLayout>(R.id.invite_member_item_avatar).background = null
                }
            }
        }
    }

    inner class PermissionAdapter:
        BaseRecycleViewAdapter<InviteBabyPermissionBean, PermissionAdapter.VH>(){
        override fun createNewViewHolder(rootView: View): VH {
            return VH(rootView)
        }

        override fun onBaseBindViewHolder(holder: VH?, position: Int) {
            holder?.setPosition(position)
            holder?.bindData(this, getDataWithPosition(position))
        }

        override fun setLayoutContent(): Int {
            return R.layout.invite_permission_item2
        }

        inner class VH(view: View) : BaseViewHolder<InviteBabyPermissionBean>(view) {
            private var adapter: PermissionAdapter? = null

            init {
                view.findViewById<PressTextView>(R.id.invite_member_relation_btn).setOnClickListener {
                    inviteMemberRelationClick(mData?.relation)
                }
                view.findViewById<ConstraintLayout>(R.id.invite_member_permission_btn).setOnClickListener {
                    inviteMemberPermissionClick()
                }
            }

            /**
             * Binding also writes defaults into the bean: a null permission becomes "can_upload",
             * and `refreshRelationship` stores the relation again, so the reply body sends the
             * values that are shown.
             */
            fun bindData(adapter: PermissionAdapter?, data: InviteBabyPermissionBean?) {
                itemView.tag = mPosition
                super.bindData(data)
                this.adapter = adapter

                refreshRelationship(data?.relation)

                if (data?.permission == null) {
                    data?.permission = "can_upload"
                }
                itemView.findViewById<TextView>(R.id.invite_member_permission_title).text =
                        Global.getString(R.string.album_permission_to, data?.name)
                itemView.findViewById<TextView>(R.id.invite_member_relation_title).text =
                        Global.getString(R.string.relation_2sb, data?.name)
                itemView.findViewById<TextView>(R.id.invite_member_album_permission_tv1).text =
                        Role.getRole(data?.permission)
                itemView.findViewById<TextView>(R.id.invite_member_album_permission_tv2).text =
                        Role.getPermissionDescWithRole(data?.permission, data?.name)
            }

            /**
             * An empty relation shows a placeholder in the hint color; otherwise the localized
             * name is shown in dark gray. Either way the value is saved to `mData`, which is where
             * acceptance validation reads it.
             */
            fun refreshRelationship(relation: String?) {
                if (TextUtils.isEmpty(relation)) {
                    itemView.findViewById<PressTextView>(R.id.invite_member_relation_btn).text = Global.getString(R.string.dlg_relationship2)
                    itemView.findViewById<PressTextView>(R.id.invite_member_relation_btn).setTextColor(ResourceUtils.getColorResource(R.color.hint))
                } else {
                    itemView.findViewById<PressTextView>(R.id.invite_member_relation_btn).setText(
                        StringHelper.getMemberInternationalizingRelation(
                            null,
                            null,
                            relation
                        )
                    )
                    itemView.findViewById<PressTextView>(R.id.invite_member_relation_btn).setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
                }

                mData?.relation = relation
            }

            /**
             * The dialog starts with the current relation selected, and the chosen value goes
             * through `refreshRelationship`, updating the button and the bean.
             */
            fun inviteMemberRelationClick(relation: String?) {
                val title = Global.getString(R.string.relation_2sb, mData?.name)
                val context = itemView.context as AppCompatActivity
                NewSelectRelationDialog.showDialog(
                    context.supportFragmentManager,
                    title,
                    null,
                    title,
                    null,
                    relation,
                    false,
                    object : NewSelectRelationDialog.OnRelationSelectedListener {
                        override fun onSelected(relations: String?) {
                            refreshRelationship(relations)
                        }
                    })
            }

            /**
             * The member is looked up by id only to pass its admin flag; if no member is found,
             * false is passed. The result comes back in the activity's `onActivityResult`.
             */
            fun inviteMemberPermissionClick() {
                val member = MemberProvider.getInstance().getMemberById(mData?.id?.toString())
                RelationPermissionSettingActivity.launchActivity(
                    itemView.context as AppCompatActivity,
                    mData?.permission,
                    member?.isAdmin ?: false
                )
            }
        }
    }
}
