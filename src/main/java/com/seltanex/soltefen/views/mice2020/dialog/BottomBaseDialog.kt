/*
 * A base for bottom-sheet dialogs that places each subclass layout in a shared frame with a cancel
 * button. The constructor installs the shared layout. onCreate then inflates the subclass layout
 * into the shared content container, routes cancel taps through clickListener, calls processData
 * and forwards dismiss events to the registered listener. Subclasses can reach their own views
 * only from processData onward.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ResourceUtils

abstract class BottomBaseDialog(context: Context):BottomSheetDialog(context) {
    abstract fun processData()
    abstract fun setContentViewRes():Int
    interface BottomDialogClickListener{
        fun onViewClick(v:View?)
    }
    interface BottomDialogDismissListener{
        fun onDialogDismiss()
    }
    var cancelBtn:View?=null
    private var dismissListener:BottomDialogDismissListener?=null
    init {
        // This runs at construction, before onCreate, so the shared content container already
        // exists when the subclass layout is inflated into it.
        setContentView(R.layout.bottom_base_dialog)
    }
    /**
     * By default a tap on the shared cancel button goes to onCancelBtnClick. Replacing this
     * listener, or setting it to null, changes or drops that routing.
     */
    var clickListener:BottomDialogClickListener? = object: BottomDialogClickListener{
        override fun onViewClick(v: View?) {
            when(v?.id){
                R.id.bottom_base_btn->{
                    onCancelBtnClick()
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.navigationBarColor = ResourceUtils.getColorResource(R.color.black)
        // Subclass content goes into the shared bottom container
        LayoutInflater.from(context).inflate(setContentViewRes(),findViewById<ViewGroup>(R.id.bottom_base_content))
        cancelBtn = findViewById<View>(R.id.bottom_base_btn) as View
        cancelBtn?.setOnClickListener {
            clickListener?.onViewClick(it)
        }
        // processData is called after inflation and after the cancel button is wired, so
        // subclasses can find their views and hide or restyle the button here.
        processData()
        // The lambda reads dismissListener when the dialog is dismissed, so setDismissListener
        // works whether it is called before or after show.
        setOnDismissListener {
            dismissListener?.onDialogDismiss()
        }
    }
    open fun onCancelBtnClick(){
        dismiss()
    }
    fun hideCancelBtn(){
        cancelBtn?.visibility = View.GONE
    }
    /**
     * It returns this so the call can be chained onto the dialog returned by a showIt factory.
     */
    fun setDismissListener(listener: BottomDialogDismissListener?):BottomBaseDialog{
        dismissListener = listener
        return this
    }
}
