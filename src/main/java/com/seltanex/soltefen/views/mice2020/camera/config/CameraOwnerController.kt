/*
 * Drives the title view that names the member the camera is working for. It refreshes that name
 * from MemberProvider and marks the title as editable. On a tap it posts an EventBus event that
 * asks for the member-switch dialog, and that runs before the outside listener.
 */
package com.seltanex.soltefen.views.mice2020.camera.config

import android.view.View
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.views.mice2020.events.ShowCameraWaterMarkChangeDialog
import com.soltefen.th_camera.views.BBCRecordView
import com.soltefen.thcommon.thread.ThreadHelper
import com.soltefen.thcommon.util.AntiShakeUtils
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class CameraOwnerController(
    btn: View, camera: BBCRecordView, listener: View.OnClickListener?
) : CameraBaseController(camera) {

    /**
     * The cast requires btn to be a TextView.
     */
    private val titleTV: TextView = btn as TextView

    init {
        btn.setOnClickListener(View.OnClickListener { v: View? ->
            showSwitchMemberDialog(
                v
            )
            listener?.onClick(v)
        })
    }

    private fun showSwitchMemberDialog(v: View?) {
        // AntiShakeUtils drops rapid repeated taps.
        if (AntiShakeUtils.isInvalidClick(v!!)) {
            return
        }

        val flag: Any? = titleTV.getTag(R.id.edit_tag)
        //如果不允许编辑，禁止此操作
        if (flag != null && !(flag as Boolean)) {
            return
        }

        EventBus.getDefault().post(
            ShowCameraWaterMarkChangeDialog(
                MemberProvider.getInstance().currentSelectedMemberId
            )
        )
    }

    /**
     * Stores editability under edit_tag and shows the down-triangle compound drawable only when
     * editable.
     */
    private fun setCanChangeMember(flag: Boolean) {
        //标记是否可以修改目标member
        titleTV.setTag(R.id.edit_tag, flag)
        //是否显示编辑菜单
        ViewHelper.setTextViewDrawable(titleTV, 0, 0, if (flag) R.drawable.trangle_down_white else 0, 0)
    }

    fun refreshCurrentTargetMember(callback: BBSimpleCallback<Any>?) {
        var member: IMember? = MemberProvider.getInstance().currentSelectedMember
        // With no selected member, the first call sets the plain tag to "Y" and retries once after
        // 1300 ms. Because the tag stays set, later calls go straight to the member whose id is
        // the user id.
        if (null == member) {
            if (titleTV.getTag() == null) {
                titleTV.setTag("Y")
                ThreadHelper.postUIThreadDelayed(
                    {
                        refreshCurrentTargetMember(callback)
                    },
                    1300,
                    TimeUnit.MILLISECONDS
                )
                return
            } else {
                member = MemberProvider.getInstance()
                    .getMemberById(UserProvider.getUserId().toString() + "")
            }
        }
        // If both lookups fail, the title is not updated and the callback is not called.
        if (member == null) return
        titleTV.setText(member.getMName())
        setCanChangeMember(true)
        // The callback only signals completion and receives null.
        callback?.onCallback(null)
    }
}
