/*
 * A bottom date picker that can't be dismissed by back or outside touches, with a title, optional
 * date bounds and cancel and done buttons. Every result goes through the two-argument callback.
 * Picker changes update a shared Calendar and feed a debounced PublishSubject, which sends a
 * preview of (time, false) 600 ms after the last change. Done sends (time, true) and cancel sends
 * (null, false). Both buttons first unsubscribe the debounce so that no late preview follows the
 * final result.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.widgets.PressTextView
import com.soltefen.th_camera.callback.BBC2PCallback
import com.soltefen.thcommon.thread.BaseRxSubscriber

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

class FakeIOSDateSelectDialog(context: Context
,val title:String?
,val defaultTimeMS:Long?
,var maxDateToday:Boolean?
,val callback:BBC2PCallback<Long,Boolean>?):BottomBaseDialog(context) {
    private val calendar = Calendar.getInstance()
    var DCPS:PublishSubject<Long>?=null
    private var dcpsSub:Subscription?=null
    override fun setContentViewRes(): Int {
        // These calls sit here because setContentViewRes is called during onCreate. A dim amount
        // of 0 leaves the screen behind the sheet undimmed.
        setCancelable(false)
        window!!.setDimAmount(0f)
        return R.layout.fake_ios_date_select_dialog
    }
    @SuppressLint("SetTextI18n")
    override fun processData() {
        findViewById<View>(R.id.bottom_base_dialog_root)?.setPadding(0,0,0,0)
        findViewById<TextView>(R.id.fake_ios_date_title_tv)?.text = title
        cancelBtn?.visibility = View.GONE
        findViewById<DatePicker>(R.id.fake_ios_date_select_dp)!!.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
        val listener = DatePicker.OnDateChangedListener { datePicker, year, month, day ->
            calendar[year, month] = day
            dateChange()
        }
        // With no default, the calendar keeps the time at which the dialog was constructed, so the
        // picker opens on that day.
        if(defaultTimeMS!=null){
            calendar.time = Date(defaultTimeMS)
        }
        findViewById<DatePicker>(R.id.fake_ios_date_select_dp)!!.init(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH],
            listener
        )
        // The nullable flag has three cases. True caps the picker at now and shows the start-date
        // tip. False sets the floor one day later and shows the end-date tip. Null leaves the
        // picker unbounded and the tip text untouched.
        if(maxDateToday == true){
            findViewById<DatePicker>(R.id.fake_ios_date_select_dp)!!.maxDate=System.currentTimeMillis()
            findViewById<TextView>(R.id.fake_ios_date_tips_tv)!!.text= Global.getString(R.string.edit_sticker_tips_4_start_date)
        }else if(maxDateToday == false){
            // One day ahead of now.
            findViewById<DatePicker>(R.id.fake_ios_date_select_dp)!!.minDate = System.currentTimeMillis()+DateHelper.DAY_TIME
            findViewById<TextView>(R.id.fake_ios_date_tips_tv)!!.text=Global.getString(R.string.edit_sticker_tips_4_end_date)
        }
        findViewById<PressTextView>(R.id.fake_ios_date_cancel_btn)!!.setOnClickListener {
            // Unsubscribing and clearing DCPS here stops a pending debounced preview from arriving
            // after the final callback.
            dcpsSub?.unsubscribe()
            DCPS = null
            // Cancel uses the same false flag as a preview, so callers can only tell the two apart
            // by the null time.
            callback?.onBBC2PCallback(null,false)
            dismiss()
        }
        findViewById<PressTextView>(R.id.fake_ios_date_done_btn)!!.setOnClickListener {
            dcpsSub?.unsubscribe()
            DCPS = null
            callback?.onBBC2PCallback(calendar.timeInMillis,true)
            dismiss()
        }
    }
    // Debounced preview callback while the user scrolls the picker
    fun dateChange(){
        // The subject and its subscription are created on the first change and then reused. The
        // emitted 0L is only a trigger, because onNext reads the calendar when it fires. For
        // example, three changes within 600 ms produce a single preview carrying the last date
        // picked.
        if(DCPS==null){
            DCPS = PublishSubject.create()
            dcpsSub = DCPS?.debounce(600,TimeUnit.MILLISECONDS)?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : BaseRxSubscriber<Long>() {
                override fun onNext(t: Long) {
                    callback?.onBBC2PCallback(calendar.timeInMillis,false)
                }
            })
        }
        DCPS?.onNext(0L)
    }
}
