/*
 * Shows one moment as a square image tile in the album social list and handles taps on it.
 * bindData or bindMoment stores the adapter and moment in fields, sizes the tile, picks an image
 * source and sets the video-duration, upload and check-box states. The listeners attached in init
 * read those fields and dereference mAdapter with !!, so a bind must run before any click. A long
 * press starts multi-select mode. A tap either toggles selection, which is capped in set-cover
 * mode, or opens the full-screen photo viewer.
 */
package com.seltanex.soltefen.views.babybook.albumsocial

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.DebugUtils
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.VideoHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.NEvents
import com.seltanex.soltefen.models.NMoment
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean
import com.seltanex.soltefen.views.babybook.beans.AlbumSocialMoment
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.util.AntiShakeUtils

import velvenor.freedom.os.io.FileUtils

/**
 * Pixel size of 10dp. Tile widths below subtract it twice, once for each side of the screen.
 */
internal val SIDE_MARGIN = DeviceUtils.dpToPx(10.0)

class AlbumSocialPhotoVH(var mUI: AlbumSocialFragment, itemView: View?) : BaseViewHolder<NEvents>(itemView) {
    // These fields are replaced on every bind, so the click listeners always act on the moment
    // most recently bound to this recycled view.
    var mom: NMoment? = null
    var sdf: AlbumSocialMoment? = null
    var mAdapter: AlbumSocialAdapter? = null

    init {
        itemView?.findViewById<VideoStateImageView>(R.id.three_photos_iv)?.setOnLongClickListener(object:View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                // Moments whose id passes StringHelper.isUUID only get a status_uploading toast
                // and cannot start selection.
                if (StringHelper.isUUID(mom?.id)) {
                    THToast.show(R.string.status_uploading)
                }else{
                    // Only the first long press opens multi-select. It seeds the selection with
                    // this moment and refreshes every row so all tiles redraw their check boxes.
                    if(!mAdapter!!.activity.isMultiSelectedModeShowing()) {
                        mAdapter!!.activity.showMultiSelectMode(true)
                        mAdapter!!.mSelectedData.add(mom?.id)
                        mAdapter!!.notifyDataSetChanged()
                        mAdapter!!.activity.setMultiBarText(mAdapter!!.mSelectedData.size)
                        mAdapter!!.activity.isSelectedAll(mAdapter!!.isSelectedAll())
                        mAdapter!!.activity.checkHasMeUploadInMultiSelected()
                    }
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true
            }

        })
        itemView?.findViewById<VideoStateImageView>(R.id.three_photos_iv)?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Throttled repeat taps, and taps before a moment is bound, are ignored.
                if(AntiShakeUtils.isInvalidClick(v!!) || mom == null)
                    return
                if(mAdapter!!.isMultiSelectMode()){
                    val isSetCoverMode = mAdapter!!.activity.isSetCoverMode()
                    // A selected moment is always deselected.
                    if(mAdapter!!.mSelectedData.contains(mom!!.id)){
                        mAdapter!!.mSelectedData.remove(mom!!.id)
                        mAdapter!!.notifyItemChanged(position, position)
                    }else if(!isSetCoverMode || mAdapter!!.mSelectedData.size < 3 /*最多三张*/ ){
                        mAdapter!!.mSelectedData.add(mom!!.id)
                        mAdapter!!.notifyItemChanged(position, position)
                    }

                    if(isSetCoverMode){
                        var _mom:NMoment?=null
                        // Looks up the matching moment in the fragment's event list, skipping null
                        // ids. _mom stays null if nothing matches.
                        for (m in mUI.event.moments) {
                            if (m.id == null)
                                continue
                            if (m.id == mom!!.id) {
                                _mom = m
                                break
                            }
                        }
                        // The cover menu gets the matched moment and whether it is selected after
                        // the toggle above.
                        mAdapter!!.activity.mSetCoverMenu.setData(_mom, mAdapter!!.mSelectedData.contains(mom!!.id))
                    }else{
                        mAdapter!!.activity.setMultiBarText(mAdapter!!.mSelectedData.size)
                        mAdapter!!.activity.isSelectedAll(mAdapter!!.isSelectedAll())
                        mAdapter!!.activity.checkHasMeUploadInMultiSelected()
                    }
                }else{
                    // Outside multi-select mode, opens the viewer at mPosition within the event's
                    // moments, using this image view as the shared element. The fragment's enter
                    // bean decides which viewer controls are shown.
                    NAlbumBigPhotoActivity.launchActivity(mAdapter!!.activity, itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv),
                            NAlbumBigPhotoEnterBean(mPosition, mUI.event.moments)
                                    .setAllTimelineData(mUI.getVPIndex(), mUI.enterBean.timelineAllEvents)
                                    .setShowTagBtn(mUI.enterBean.isAdmin())
                                    .setShowSocialBar(mUI.enterBean.isShowSocialFunction())
                                    .setShowOptionMenu(mUI.enterBean.isShowOptionMenu())
                                    .setDescCanEdit(!mUI.enterBean.isOnlyCanView()))
                    THStatisticsUtils.recordEventOnlyToOurServer("timeline_moments_show", mUI.enterBean.fromWhere)
                }
            }
        })
    }

    fun bindMoment(adapter: AlbumSocialAdapter, moment: NMoment?) {
        mAdapter = adapter
        mom = moment

        // Width of one of three columns, with 8dp split between the two gaps. If the margin is
        // 30px and 8dp is 24px on a 1080px screen, each tile is (1080 - 60 - 24) / 3 = 332px
        // square.
        val w = (DeviceUtils.screenWPixels - SIDE_MARGIN * 2 - DeviceUtils.dpToPx(8.0)) / 3
        ViewHelper.resetLayoutParams(itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv)).setWidth(w).setHeight(w).requestLayout()
        if (moment != null) {
            ViewHelper.setTransitionName(itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv), moment.selectedId)
            // beautyPhoto wins when present. Otherwise the source is chosen in the order below.
            var androidQPath: String? = moment.beautyPhoto
            var thumb: String? = null
            var orientation: Int? = null
            if (androidQPath == null) {
                // For the current user's own moment whose local file exists, androidQPath is used.
                // A video prefers its custom cover when that file exists, and a local photo also
                // passes its orientation to the loader.
                if (moment.user_id == UserProvider.getUserId() && FileUtils.isFileExists(moment.localResPath)) {
                    androidQPath = moment.androidQPath
                    if (moment.isVideo) {
                        val coverRealPath = VideoHelper.getVideoCustomCoverPath(moment.localResPath)
                        if (FileUtils.isFileExists(coverRealPath)) {
                            androidQPath = coverRealPath
                        }
                    }else if(moment.isLocal){
                        orientation = moment.orientation
                    }
                } else if(moment.isVideo && TextUtils.isEmpty(moment.picture)){
                    androidQPath = moment.videoPath
                    if(TextUtils.isEmpty(androidQPath))
                        androidQPath = moment.originalPhoto
                } else {
                    // Any other moment loads getPicture(1) as a thumbnail alongside the
                    // middle-width picture.
                    thumb = moment.getPicture(1)
                    androidQPath = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE)
                }
            }

            if (TextUtils.isEmpty(androidQPath)) {
                // With no usable path, the old bitmap is cleared so a recycled view does not show
                // a previous moment.
                itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).setImageBitmap(null)
            } else {
                if(DebugUtils.SUPER_ADMIN_MODE())
                    (itemView.findViewById<View>(R.id.h3c_text_tv1) as TextView).text = androidQPath
                ImageLoaderHelper.getInstance().showV2(thumb, androidQPath, orientation, ImageLoaderHelper.IMG_WIDTH_MIDDLE,
                        itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv)
                )
            }
            // The moment id is stored on the image view under listview_tag1.
            itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).setTag(R.id.listview_tag1, moment.id)
            if (moment.isVideo) {
                // dduration is multiplied by 1000 before being passed to getDurationFromMill.
                // Non-videos get a null state instead.
                itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).setVideoState(DateHelper.getDurationFromMill(moment.dduration * 1000))
            } else {
                itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).setVideoState(null)
            }
            itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).setCantUpload(moment.isLocal())
            itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).invalidate()
        } else {
            // A null moment clears both the image and the transition name left over from an
            // earlier bind.
            itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).setImageBitmap(null)
            ViewHelper.setTransitionName(itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv), null)
        }
        // No check box outside multi-select mode or for a null moment. Otherwise selected or
        // unselected follows membership in mSelectedData.
        if(mAdapter!!.isMultiSelectMode() && moment!=null){
            itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).setSelectedStateI(if (mAdapter!!.mSelectedData.contains(moment.id)) VideoStateImageView.CHECK_BOX_STATE_SELECTED else VideoStateImageView.CHECK_BOX_STATE_UNSELECTED)
        }else{
            itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv).setSelectedStateI(VideoStateImageView.CHECK_BOX_STATE_NONE)
        }
    }

    // Binds the moment, then overrides the position and the tile width according to how many
    // moments the group holds.
    fun bindData(adapter: AlbumSocialAdapter, data: AlbumSocialMoment) {
        bindMoment(adapter, data.moment)
        // mPosition is what the tap handler passes to the viewer as the starting index.
        mPosition = data.index
        val w : Int
        // A null list counts as 0, so 0 or 1 moments give one full-width tile.
        if(data.moments?.size ?: 0 < 2){
            w = DeviceUtils.screenWPixels - SIDE_MARGIN * 2
        }else if(data.moments?.size ?: 0 < 3){
            // Two moments share the row, with 9dp between them.
            w = (DeviceUtils.screenWPixels - SIDE_MARGIN * 2 - DeviceUtils.dpToPx(9.0)) / 2
        }else{
            // Three or more keep the three-column size already set by bindMoment.
            return
        }
        ViewHelper.resetLayoutParams(itemView.findViewById<VideoStateImageView>(R.id.three_photos_iv)).setWidth(w).setHeight(w).requestLayout()
    }
}
