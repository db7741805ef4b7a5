/*
 * Binds one NEvents to the header of the album social screen: date and age lines, caption, tags,
 * like and comment counts, and the taps on them. bindData fills the texts and like state, clears
 * the tags, then asks the event for its tags asynchronously. refreshTags sets the tag row and
 * caption placeholder by whether the event is editable, and always ends in refreshCaption. Likes
 * are applied locally at once and undone if the request fails. Caption edits write into the bound
 * event and rebind. mData is the shared state every click handler reads, so handlers act on
 * whichever event was bound last.
 */
package com.seltanex.soltefen.views.babybook.albumsocial

import android.util.Pair
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.FeatureConfig
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.NEvents
import com.seltanex.soltefen.moment.NEventsFactory
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.model.LikesModel
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView
import com.seltanex.soltefen.widgets.NEditCaptionDialog
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import org.greenrobot.eventbus.EventBus
import java.util.Date

class AlbumSocialHeaderVH(view: View) : BaseViewHolder<NEvents>(view) {
    init {
        itemView.findViewById<PressTextView>(R.id.album_social_header_see_all_btn).setOnClickListener {
            // Lifting the limit before refreshCaption makes its posted check see Int.MAX_VALUE, so
            // the "see all" button hides itself.
            itemView.findViewById<TextView>(R.id.album_social_header_tv3).maxLines = Int.MAX_VALUE
            refreshCaption()
        }
        // Both the caption and its placeholder open the editor. editCaption decides whether
        // editing is allowed.
        itemView.findViewById<TextView>(R.id.album_social_header_tv3).setOnClickListener {
            editCaption()
        }
        itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).setOnClickListener {
            editCaption()
        }
        itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).grayMode = true
        itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).addBtnClickListener = object : BBSimpleCallback<Any> {
            override fun onCallback(t: Any?) {
                (itemView.context as? AlbumSocialActivity)?.showAddTagMode(true)
            }
        }
        itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).tagClickListener = object : BBSimpleCallback<MiceTagFlowView.MiceTag> {
            override fun onCallback(t: MiceTagFlowView.MiceTag?) {
                t?.let {
                    // Opens tag detail with the tapped tag's id and the baby id of the currently
                    // bound event.
                    NTagDetailActivity.launchActivity(itemView.context, NTagDetailActivity.EnterBean(it.id, mData.baby_id))
                }
            }
        }

        // like && cmt_btn
        itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv).setOnClickListener {
            // The like state and count flip locally (setIsLike) before the request is sent. A failed
            // request flips them back.
            mData.setIsLike(!mData.isLike)
            EventBus.getDefault().post(ChangeAlbumDescEvent())

            // A count of zero leaves the text empty, so only the icon shows.
            itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv).text = if(mData.likes_count > 0) mData.likes_count.toString() else null
            ViewHelper.setTextViewDrawable(itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv), if(mData.isLike) R.drawable.like_red else R.drawable.like_dark_gray, 0, 0, 0)
            // The event and the state sent are captured so the failure callback can tell whether
            // the state it would undo is still current.
            val event = mData
            val liked = mData.isLike
            NEventsFactory.getInstance().postEventLikeOrDislike(mData.id, mData.isLike, object : THDataCallback<LikesModel> {
                override fun dataLoadSuccess(result: Int, obj: LikesModel?) {}

                override fun dataLoadFail(error: Int, serverError: ServerError?) {
                    // A later tap has already changed the state, so this failure is stale.
                    // Example: tap like (isLike true), tap again (false), first request fails;
                    // false != true, so nothing is reverted.
                    if (event.isLike != liked) return
                    event.setIsLike(!liked)
                    EventBus.getDefault().post(ChangeAlbumDescEvent())
                    // Rebinds only when this holder still shows the same event object; a recycled
                    // holder may show another one.
                    if (mData === event) bindData(event)
                }
            })
        }
        itemView.findViewById<PressTextView>(R.id.album_social_header_cmt_tv).setOnClickListener {
            // Opens the comment list for this event's id.
            CommentListActivity.launchActivity(itemView.context as FragmentActivity, mData.id, true, true)
        }
    }

    override fun bindData(d: NEvents?) {
        super.bindData(d)
        // With no data, -1 is passed to the tag view and to the member lookup.
        val baby_id = d?.baby_id ?: -1L
        itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).babyId = baby_id

        // taken_at_gmt is read as epoch milliseconds. A null event gives an empty date text.
        val takenDate = d?.let { DateHelper.prettifyDate(Date(it.taken_at_gmt)) }.orEmpty()

        val member = MemberProvider.getInstance().getMemberByBabyId(baby_id)
        // The age line needs a non-empty albumAgeDate and a member who is neither self nor pet.
        // For self, the like and comment buttons are also hidden.
        var showAge = !(d?.albumAgeDate.isNullOrEmpty())
        if(null != member && (member.isMyself() || member.isPet())) {
            if(member.isMyself()) {
                itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv).visibility = View.GONE
                itemView.findViewById<PressTextView>(R.id.album_social_header_cmt_tv).visibility = View.GONE
            }
            showAge = false
        }

        // With age, tv1 shows the age and tv2 the date. Without it, tv1 shows the date and tv2 is
        // hidden.
        if(showAge) {
            itemView.findViewById<TextView>(R.id.album_social_header_tv1).text = d?.albumAgeDate
            itemView.findViewById<TextView>(R.id.album_social_header_tv2).text = takenDate
            itemView.findViewById<TextView>(R.id.album_social_header_tv2).visibility = View.VISIBLE

        } else {
            itemView.findViewById<TextView>(R.id.album_social_header_tv1).text = takenDate
            itemView.findViewById<TextView>(R.id.album_social_header_tv2).visibility = View.GONE
        }

        // Tags are reset to the empty state first, so a recycled holder shows no old tags while
        // loading. A failed load leaves that empty state.
        refreshTags(null)
        d?.getTags(object : DataCallback<ArrayList<TagEntity>> {
            override fun dataLoadSuccess(t: ArrayList<TagEntity>?, vararg info: Any?) {
                refreshTags(t)
            }

            override fun dataLoadFail(vararg info: Any?) {
            }
        })

        // like and comments count
        itemView.findViewById<PressTextView>(R.id.album_social_header_cmt_tv).text = if((d?.comments_count?:0) > 0) d?.comments_count.toString() else null
        itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv).text = if((d?.likes_count?:0) > 0) d?.likes_count.toString() else null
        ViewHelper.setTextViewDrawable(itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv), if(d?.isLike == true) R.drawable.like_red else R.drawable.like_dark_gray, 0, 0, 0)
    }

    private fun editCaption() {
        // Only editable events open the editor. An id in UUID form counts as still uploading; a
        // toast is shown and no dialog opens.
        if (mData != null && mData.canEditIt()) {
            if (StringHelper.isUUID(mData.id)) {
                THToast.show(R.string.image_edit_uploading)
                return
            }
            NEditCaptionDialog.showDialog((itemView.context as AppCompatActivity).supportFragmentManager, mData, object : DataCallback<String?> {
                override fun dataLoadSuccess(s: String?, vararg info: Any?) {
                    mData.caption = s
                    // Rebinds the header, so a caption taken away brings the placeholder back.
                    bindData(mData)
                    // Stores the event id and the new caption as a pair in
                    // GlobalData.updateEventsCaptionCache.
                    GlobalData.updateEventsCaptionCache = Pair(mData.id, mData.caption)
                    EventBus.getDefault().post(ChangeAlbumDescEvent())
                }

                override fun dataLoadFail(vararg info: Any?) {}
            })
        }
    }

    private fun refreshTags(data: ArrayList<TagEntity>?) {
        // Editable events always show the add button and the tag row. The placeholder appears only
        // when there are no tags and no caption.
        if(null != mData && mData.canEditIt()) {
            itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).setShowAddTagBtn(true)
            showOrHideTags(true)
            if (data == null || data.isEmpty()) {
                itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility = if (mData?.caption.isNullOrEmpty()) View.VISIBLE else View.GONE
                itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).setTags(null)

            } else {
                itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility = View.GONE
                itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).setTags(data)
            }

        } else {
            // Non-editable events hide the tag row when there are no tags and never show the
            // placeholder.
            if(null == data || data.isEmpty()) {
                showOrHideTags(false)
            } else {
                itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).setShowAddTagBtn(false)
                showOrHideTags(true)
                itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).setTags(data)
            }

            itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility = View.GONE
        }

        refreshCaption()
    }

    /** Shows the album's caption (three lines until "see all" lifts the limit). */
    private fun refreshCaption(){
        val captionTV = itemView.findViewById<TextView>(R.id.album_social_header_tv3)
        val seeAll = itemView.findViewById<PressTextView>(R.id.album_social_header_see_all_btn)
        val caption = mData?.caption
        captionTV.text = caption
        captionTV.visibility = if (caption.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A caption present always hides the placeholder, whatever refreshTags set.
        if (!caption.isNullOrEmpty()) itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility = View.GONE
        // Hidden first, then re-evaluated after layout.
        seeAll.visibility = View.GONE
        // lineCount is only valid once the TextView is laid out, so the check is posted. Example:
        // maxLines 3 and lineCount 5 shows the button; after "see all", maxLines is Int.MAX_VALUE
        // and it stays hidden.
        captionTV.post {
            seeAll.visibility = if (captionTV.maxLines != Int.MAX_VALUE && captionTV.lineCount > captionTV.maxLines) View.VISIBLE else View.GONE
        }
    }

    private fun showOrHideTags(show: Boolean) {
        // With the tag feature off, tags stay hidden even when show is true. Visible tags get 6dp
        // bottom padding instead of 16dp, so the row sits closer to the edge.
        if (show && FeatureConfig.enableTag()) {
            itemView.findViewById<ConstraintLayout>(R.id.album_social_header).setPadding(
                    DeviceUtils.dpToPx(16.0), DeviceUtils.dpToPx(22.0), DeviceUtils.dpToPx(16.0),
                    DeviceUtils.dpToPx(6.0))
            itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).visibility = View.VISIBLE

        } else {
            itemView.findViewById<ConstraintLayout>(R.id.album_social_header).setPadding(
                    DeviceUtils.dpToPx(16.0), DeviceUtils.dpToPx(22.0), DeviceUtils.dpToPx(16.0),
                    DeviceUtils.dpToPx(16.0))
            itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).visibility = View.GONE
        }
    }
}
