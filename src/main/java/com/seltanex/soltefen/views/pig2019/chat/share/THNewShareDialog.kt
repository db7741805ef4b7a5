/*
 * Builds a bottom-sheet share dialog for an album, a single picture or an album map, which can
 * send that content to chosen family members or to outside platforms. The constructor inflates the
 * layout and runs three setup steps in order: the member list, the content preview, then the click
 * handlers. Picking members turns the send button on or off, and the send button posts the
 * selected user ids, the typed message and content ids to the server. Outside shares first fetch a
 * share URL for albums and maps, while a picture is handed straight to THNewShareHelper. Every
 * step reads `shareContent.shareType` to pick its branch.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.moment.NEventsFactory
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.pig2019.chat.share.bean.ShareInfoBean
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.util.CollectionUtils
import com.soltefen.thcommon.util.NetworkUtils
import com.soltefen.thcommon.util.StringUtils

/**
 * 分享自map、picture & album
 * */
class THNewShareDialog constructor(var activity: AppCompatActivity, var shareContent: ShareChatData) {
    /**
     * Inflated with a null parent, so the layout root's own layout params are dropped; every later
     * lookup goes through this view.
     */
    private val view = LayoutInflater.from(activity).inflate(R.layout.th_new_share_dialog, null)
    private val dialog = BottomSheetDialog(activity)
    /**
     * Stays null until initMember runs, so later code reads it through safe calls.
     */
    private var adapter: MemberSelectAdapter? = null

    /**
     * Kotlin runs initializers in source order, so this block runs before `callback` below is
     * assigned. These setup steps must not use it; only the click handlers, which fire later, do.
     */
    init {
        dialog.setContentView(view)

        initMember()
        initShareContent()
        initClickEvent()
    }

    /**
     * Shared by every family-share request; it only shows a toast and does not touch the dialog,
     * which is already dismissed by then.
     */
    private val callback = object : THDataCallback<Any>{
        override fun dataLoadSuccess(code: Int, data: Any) {
            THToast.show(R.string.success)
        }

        override fun dataLoadFail(code: Int, serverError: ServerError) {
            THToast.show(R.string.fail)
        }

    }

    fun show() {
        // A peek height equal to the screen height lets the sheet open at its full content height
        // instead of half-collapsed.
        dialog.behavior.peekHeight = DeviceUtils.screenHPixels
        dialog.show()
    }

    private fun initMember() {
        val list = MemberProvider.getInstance().pigChatMemberList

        // Keeps only members that are adopted and not assistants, so a list of 5 with 1 assistant
        // and 1 non-adopted member shows 3. A null provider list gives an empty one.
        val data = list?.asSequence()?.filter { !it.isAssistant }
            ?.filter { it.isAdopted }?.toMutableList() ?: ArrayList()

        adapter = MemberSelectAdapter(data, false, true)
        adapter?.let{
            it.setOnItemClickListener(object: MemberSelectAdapter.OnItemClickListener{
                override fun onInviteClick() {
                    inviteFamilyMember()
                }

                override fun onMemberClick() {
                    // Each tap recomputes the button state from the adapter's current selection,
                    // so unselecting the last member disables sending again.
                    setShareBtnEnable(adapter != null && adapter!!.hasMemberSelected())
                }

                override fun onShareOutClick() {
                }

            })
        }
        // The same RecyclerView is looked up three times; it gets a horizontal layout manager
        // before the adapter is attached.
        ViewHelper.removeRecyclerViewAnim(view.findViewById(R.id.th_new_share_member_rv))
        view.findViewById<RecyclerView>(R.id.th_new_share_member_rv)?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.th_new_share_member_rv)?.adapter = adapter
    }

    /**
     * Swaps the background between red and gray along with the enabled flag, so the button's look
     * matches whether shareToFamilyMembers will act.
     */
    private fun setShareBtnEnable(enable: Boolean) {
        view.findViewById<PressTextView>(R.id.th_new_share_btn)?.setBackgroundResource(if(enable) R.drawable.round_red_normal else R.drawable.round_gray_normal)
        view.findViewById<PressTextView>(R.id.th_new_share_btn)?.isEnabled = enable
    }

    /**
     * Fills the preview card (title, thumbnail, count text) from the share type; any type not
     * handled here hides the whole card.
     */
    private fun initShareContent() {
        if (shareContent == null) {
            view.findViewById<ConstraintLayout>(R.id.th_new_share_content_root)?.visibility = View.GONE
            return
        }

        when (shareContent.shareType) {
            ShareContentType.ALBUM -> {
                // The title is the localized hashtag text followed directly by the album title,
                // with nothing added between them.
                val momentTitle =
                        Global.getString(R.string.album_hashtag) + shareContent.albumTitle
                view.findViewById<TextView>(R.id.th_new_share_title)?.text = momentTitle
                ImageLoaderHelper.getInstance().show(
                    ImageLoaderHelper.getFullUrlFromWith(
                        shareContent.cover,
                        ImageLoaderHelper.IMG_WIDTH_SMALL
                    ), view.findViewById(R.id.th_new_share_content_iv)
                )
                // For an album the description is just the image count, e.g. 12 images shows "12".
                view.findViewById<TextView>(R.id.th_new_share_photo_desc)?.text = shareContent.imageCount.toString()
            }
            ShareContentType.PICTURE -> {
                val momentTitle =
                        Global.getString(R.string.photo_hashtag) + shareContent.picTitle
                view.findViewById<TextView>(R.id.th_new_share_title)?.text = momentTitle
                ImageLoaderHelper.getInstance().show(
                    ImageLoaderHelper.getFullUrlFromWith(
                        shareContent.picPath,
                        ImageLoaderHelper.IMG_WIDTH_SMALL
                    ), view.findViewById(R.id.th_new_share_content_iv)
                )
                // A single picture has no count, so the description view is hidden.
                view.findViewById<TextView>(R.id.th_new_share_photo_desc)?.visibility = View.GONE
            }
            ShareContentType.ALBUM_MAP -> {
                var momentTitle = Global.getString(R.string.photos_map)
                // The formatted map title is appended only when mapTitle is non-empty; otherwise
                // the title is just the base map text.
                if(StringUtils.isNotEmpty(shareContent.mapTitle)) momentTitle += Global.getString(R.string.photos_map_share_title, shareContent.mapTitle)
                view.findViewById<TextView>(R.id.th_new_share_title)?.text = momentTitle

                // The thumbnail comes from the first map moment's picture, and the description
                // shows how many moments the map holds.
                ImageLoaderHelper.getInstance().show(
                    ImageLoaderHelper.getFullUrlFromWith(
                        shareContent.mapMomentList[0].picture,
                        ImageLoaderHelper.IMG_WIDTH_SMALL
                    ), view.findViewById(R.id.th_new_share_content_iv)
                )
                view.findViewById<TextView>(R.id.th_new_share_photo_desc)?.text = shareContent.mapMomentList.size.toString()
            }
            else ->{
                view.findViewById<ConstraintLayout>(R.id.th_new_share_content_root).visibility = View.GONE
            }
        }
    }

    /**
     * Each outside-platform button passes its own platform string to shareToOther unchanged.
     */
    private fun initClickEvent() {
        view.findViewById<PressTextView>(R.id.th_new_share_fb).setOnClickListener { shareToOther("facebook") }
        view.findViewById<PressTextView>(R.id.th_new_share_fbmsg).setOnClickListener { shareToOther("message") }
        view.findViewById<PressTextView>(R.id.th_new_share_tw).setOnClickListener { shareToOther("SHARE_TWITTER") }
        view.findViewById<PressTextView>(R.id.th_new_share_ins).setOnClickListener { shareToOther("SHARE_INSTAGRAM") }
        view.findViewById<PressTextView>(R.id.th_new_share_oth).setOnClickListener { shareToOther("SHARE_MORE") }
        view.findViewById<PressTextView>(R.id.th_new_share_btn).setOnClickListener { shareToFamilyMembers() }
    }

    private fun shareToFamilyMembers() {
        val btn = view.findViewById<PressTextView>(R.id.th_new_share_btn)
        // Checked again here because the click listener is attached to the button whatever its
        // enabled state.
        if(!btn.isEnabled) {
            return
        }

        // Reads the ids chosen in the adapter; a null or empty result shows a prompt and sends
        // nothing.
        val ids = adapter?.selectUserid
        if(CollectionUtils.isEmpty(ids)) {
            THToast.show(R.string.please_select_share_family)
            return
        }
        when(shareContent.shareType) {
            ShareContentType.ALBUM -> {
                // Albums are sent with type "event" and the one moment id; pictures below use type
                // "moments" with the picture id.
                UserServerFactory.share2Family(ids, view.findViewById<EditText>(R.id.th_new_share_et)?.text.toString(), "event", listOf(shareContent.momentId), callback)
            }
            ShareContentType.ALBUM_MAP -> {
                // The map request is sent only when there are map moments; their ids are gathered
                // in list order.
                if(CollectionUtils.isNotEmpty(shareContent.mapMomentList)) {
                    val list = ArrayList<String>()
                    for (i in shareContent.mapMomentList.indices) {
                        val mapMoment = shareContent.mapMomentList[i]
                        list.add(mapMoment.id)
                    }
                    // Sends the map title, coordinates with the literal "GCJ02" and the moment
                    // ids; the same values are used for the outside-share request.
                    UserServerFactory.shareAlbumMap2Family(ids, view.findViewById<EditText>(R.id.th_new_share_et)?.text.toString(),
                        shareContent.mapTitle, shareContent.lat, shareContent.lng, "GCJ02", list, callback)
                }
            }
            ShareContentType.PICTURE -> {
                val list = ArrayList<String>()
                list.add(shareContent.pictureId)
                UserServerFactory.share2Family(ids, view.findViewById<EditText>(R.id.th_new_share_et)?.text.toString(),
                    "moments", list, callback)
            }
        }
        // Runs right after the request starts in every branch, even when no request went out, so
        // the result toast from `callback` appears after the sheet has closed.
        dialog.dismiss()
    }

    private fun shareToOther(platform: String) {

        // With no network this returns early, so no request is made and no share is launched.
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.offline_edit_tip)
            return
        }

        when (shareContent.shareType) {
            ShareContentType.ALBUM -> {
                // Albums need a share URL from the server first; the share itself starts only in
                // the success callback.
                NEventsFactory.getInstance()
                    .getNEventsShareUrl(shareContent.momentId, null, platform, object: THDataCallback<NEventsShareUrl>{
                        override fun dataLoadSuccess(code: Int, nEventsShareUrl: NEventsShareUrl) {

                            // The URL, title and description all come from the server response,
                            // not from local data.
                            THNewShareHelper.shareUrl(activity, platform, nEventsShareUrl.url)
                                .setTitle(nEventsShareUrl.app_message_title)
                                .setContent(nEventsShareUrl.app_message_description)
                                .share()
                        }

                        override fun dataLoadFail(code: Int, serverError: ServerError) {
                            THToast.show(R.string.prompt_share_failed)

                        }

                    })
            }
            ShareContentType.ALBUM_MAP -> {
                val ids = ArrayList<String>()
                for (i in shareContent.mapMomentList.indices) {
                    val mapMoment = shareContent.mapMomentList[i]
                    ids.add(mapMoment.id)
                }
                // The cover is read from the first map moment; it is not used in this branch.
                val coverUrl = shareContent.mapMomentList[0].picture
                // Map shares also fetch their URL from the server, using the same title,
                // coordinates and id list as the family share.
                UserServerFactory.getShareAlbumMapInfoBean(
                    shareContent.mapTitle,
                    shareContent.lat,
                    shareContent.lng,
                    "GCJ02",
                    ids,
                    object : THDataCallback<ShareInfoBean> {
                        override fun dataLoadSuccess(code: Int, shareInfoBean: ShareInfoBean) {
                            THNewShareHelper.shareUrl(activity, platform, shareInfoBean.url)
                                .setTitle(shareInfoBean.app_message_title)
                                .setContent(shareInfoBean.app_message_description)
                                .share()
                        }

                        override fun dataLoadFail(code: Int, serverError: ServerError) {
                            THToast.show(R.string.prompt_share_failed)
                        }
                    })
            }
            ShareContentType.PICTURE -> {
                // A picture is shared directly from `moment.picture`, not from `picPath` used in
                // the preview, with the typed text as content and no server call.
                THNewShareHelper.shareSinglePhoto(activity, platform, shareContent.moment.picture)
                        .setContent(view.findViewById<EditText>(R.id.th_new_share_et).text.toString())
                        .share()
            }
        }
    }

    /**
     * Passes the current user id as a string, the literal "facebook", and "share_select_member" as
     * the source tag.
     */
    private fun inviteFamilyMember() {
        Pig2019InviteMsgHelper.getInstance().inviteBySource(
            view.findViewById<PressTextView>(R.id.th_new_share_btn)?.context,
            "${UserProvider.getUserId()}",
            "facebook",
            true,
            null,
            "share_select_member"
        )
    }

}
