/*
 * Handles taps on the active sticker tab of a StickerDialog by opening the editor that tab needs.
 * The tab is read from StickerDialog.currentTabKey. Height and weight open the dialog's input
 * views. Age opens a date picker that saves the member's birthday to the server and reloads age
 * stickers. Sign reveals the text edit row with the keyboard. Any other key does nothing.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.text.format.DateFormat
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent
import com.seltanex.soltefen.views.familytree.model.UserRelation
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerAPI
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import com.seltanex.soltefen.widgets.DateSelectDialog
import velvenor.freedom.os.io.FileUtils
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class StickerTabClickListener(private val dialog: StickerDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // currentTabKey must be set before a tap; lowercasing lets mixed-case keys match the
        // constants.
        when(StickerDialog.currentTabKey!!.lowercase(Locale.getDefault())) {
            STICKER_HEIGHT -> dialog.showHeightInputView()
            STICKER_WEIGHT -> dialog.showWeightInputView()
            STICKER_AGE -> {
                // The picker starts at the member's birthday, or at the current time when there is
                // no member or birthday.
                val defaultbirthday = dialog.cMember?.mBirthday ?: System.currentTimeMillis()
                val calendar = Calendar.getInstance()
                calendar.time = Date(defaultbirthday)

                dialog.birthdayDialog = DateSelectDialog(dialog, R.style.theme_dialog_transparent2, calendar, View.OnClickListener {
                    val newBirthday = dialog.birthdayDialog?.dateSelected?.time
                    // Only a changed date for an existing member is saved; picking the same date
                    // just closes the picker.
                    if(dialog.cMember != null && dialog.cMember?.mBirthday != newBirthday) {
                        val oldBirthday = dialog.cMember?.mBirthday
                        // The new birthday is applied locally before the server call and the label
                        // is redrawn, which is why oldBirthday is kept for rollback.
                        dialog.cMember?.mBirthday = newBirthday
                        dialog.findViewById<TextView>(R.id.props_height_display_tv)?.text = Global.getString(R.string.sb_age, dialog.cMember?.mName) +" "+ (dialog.cMember?.mDisplayBirthdayAge ?: "")
                        val member = dialog.cMember
                        // The server takes the date as yyyy-MM-dd text, for example 1990-05-01.
                        FamilyServerFactory.updateBirthday(member!!.mId, DateFormat.format("yyyy-MM-dd", newBirthday!!).toString(),
                                object : THDataCallback<UserRelation?> {
                                    override fun dataLoadSuccess(code: Int, data: UserRelation?) {
                                        // After a save, a MemberUpdateEvent is posted, the sticker
                                        // directory is deleted and age stickers are fetched again
                                        // for the updated member.
                                        EventBus.getDefault().post(MemberUpdateEvent(dialog.cMember))
                                        FileUtils.delete(AliRecoderHelper.getStickerDirPath(dialog))
                                        MediaProcessFactory.getBBSticker(STICKER_AGE, dialog.defaultTimeMS, dialog.cMember, dialog.isFromEdit(),
                                                object : THDataCallback<BBStickerAPI?> {
                                                    override fun dataLoadSuccess(code: Int, data: BBStickerAPI?) {
                                                        dialog.processData(STICKER_AGE, data)
                                                    }

                                                    override fun dataLoadFail(code: Int, error: ServerError?) {

                                                    }
                                                })
                                    }

                                    override fun dataLoadFail(code: Int, error: ServerError) {
                                        // Rollback restores the earlier birthday and the label
                                        // text when the server rejects the update.
                                        dialog.cMember?.mBirthday = oldBirthday
                                        dialog.findViewById<TextView>(R.id.props_height_display_tv)?.text = Global.getString(R.string.sb_age, dialog.cMember?.mName) +" "+ (dialog.cMember?.mDisplayBirthdayAge ?: "")
                                    }
                                })
                    }
                    // The picker closes whether or not anything was saved.
                    dialog.birthdayDialog?.dismiss()
                }, false, -1)
                dialog.birthdayDialog?.show()
            }
            STICKER_SIGN -> {
                val rootView = dialog.findViewById<LinearLayout>(R.id.props_dialog_top_edit_root)
                // The sign tab reveals the top edit row and focuses its field before asking for
                // the soft keyboard.
                rootView.visibility = View.VISIBLE
                dialog.findViewById<EditText>(R.id.props_dialog_top_edit_et).requestFocus()
                dialog.showSoftInput(dialog.findViewById<EditText>(R.id.props_dialog_top_edit_et))
            }
        }
    }
}
