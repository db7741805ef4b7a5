/*
 * Builds a statistics record for a list of stickers. The baby id picks a member, whose id becomes
 * user_id. Each sticker becomes one Theme whose extra fields depend on its category. Member data
 * feeds the sign, age, height and weight themes, the sticker's own count feeds counter themes, and
 * other categories carry only id and color. All the work happens in init, so the object is
 * complete once constructed.
 */
package com.seltanex.soltefen.repository.server.model

import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 *
 * 用于贴纸返回统计
 *
 */
class StickerStatisticsBean(baby_id:Long, record_type:String?, list:List<BBStickerV2CoreBean>) {
    var baby_id:Long = 0
    var record_type:String? = null
    var user_id:String? = null
    var used_for:String? = null
    var camera_themes:Array<Theme?>? = null

    init {
        this.baby_id = baby_id
        this.record_type = record_type
        // The member found here supplies user_id and the sign, age, height and weight values
        // below.
        val member: IMember = MemberProvider.getInstance().getMemberByBabyId(this.baby_id)
        user_id = member.mId

        // The array has one slot per sticker, and index i always holds the theme for list[i], so
        // an empty list gives an empty array.
        camera_themes = arrayOfNulls<Theme>(list.size)
        for((index, sticker) in list.withIndex()) {
            // Age themes pass null for taken_at_gmt. Sign themes fill only relation, height themes
            // only height, and weight themes only weight.
            camera_themes?.set(index, when(sticker.category) {
                "sign" -> Theme(sticker.getFId(), sticker.default_color, null, null, member.peerRelation)
                "age" -> Theme(sticker.getFId(), sticker.default_color, member.mBirthday, null)
                "counter" -> Theme(sticker.getFId(), sticker.default_color, sticker.count_num)
                "height" -> Theme(sticker.getFId(), sticker.default_color,
                        MediaProcessFactory.getHeightValue4PostServer(member.mId), null, null)
                "weight" -> Theme(sticker.getFId(), sticker.default_color, null,
                        MediaProcessFactory.getWeightValue4PostServer(member.mId), null)
                else -> Theme(sticker.getFId(), sticker.default_color)
            })
        }
    }

    inner class Theme {
        val id:Int?
        val color:String?
        var birthday:String? = null
        var taken_at_gmt:Long? = null
        var count_num:String? = null
        var height:String? = null
        var weight:String? = null
        var relation:String? = null

        constructor(id:Int?, color:String?) {
            this.id = id
            this.color = color
        }
        constructor(id:Int?, color:String?, birthday:Long?, taken_at_gmt:Long?):this(id, color) {
            val format = SimpleDateFormat("yyyy-MM-dd")
            try {
                // A null birthday falls back to the current time, so today's date is sent,
                // formatted in the default time zone.
                this.birthday = format.format(Date(if(birthday == null) System.currentTimeMillis() else birthday ?: 0))
            }catch (e:ParseException) {
                e.printStackTrace()
            }
            this.taken_at_gmt = DateHelper.getOneDayZeroTime(taken_at_gmt) / 1000
        }
        constructor(id:Int?, color:String?, height:String?, weight:String?, relation:String?):this(id, color) {
            this.height = height
            this.weight = weight
            this.relation = relation
        }
        constructor(id:Int?, color:String?, count_num:String?):this(id, color) {
            this.count_num = count_num
        }
    }
}
