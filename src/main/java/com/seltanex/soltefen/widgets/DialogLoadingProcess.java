/*
 * Shows a waiting-circle dialog fragment that cannot be cancelled at first and only becomes
 * cancellable after a delay. newInstance can pass optional text in the "content" argument. show()
 * displays the dialog and posts a delayed task on the UI thread. That task turns cancelling back
 * on unless its reference to the dialog is already null.
 */
package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.soltefen.thcommon.thread.BaseThreadInnerClass;
import com.soltefen.thcommon.thread.ThreadHelper;

import velvenor.freedom.controller.WaitingCircleView;

public class DialogLoadingProcess extends WaitingCircleView {
    /**
     * The default is 1 * 60 * 1000 = 60000 ms, or one minute.
     */
    protected long blockDurationMS = 1* 60 * 1000;

    public static DialogLoadingProcess newInstance(){
        return newInstance(null);
    }

    public static DialogLoadingProcess newInstance(String content){
        DialogLoadingProcess loadingProcess = new DialogLoadingProcess();
        // Null or empty content sets no arguments bundle.
        if(!TextUtils.isEmpty(content)){
            Bundle bundle = new Bundle();
            bundle.putString("content", content);
            loadingProcess.setArguments(bundle);
        }
        return loadingProcess;
    }

    @Override
    public void customSetting(Dialog dl) {
        super.customSetting(dl);
        setCancelable(false);
    }

    // Delay after which the dialog becomes cancelable
    public void setBlockDurationMS(long durationMS){
        // A zero or negative value is ignored and the previous delay is kept. The timer reads the
        // value in show(), so call this before show().
        if(durationMS > 0)
            blockDurationMS = durationMS;
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
        // The delay starts when show() is called, not when the dialog is created.
        ThreadHelper.postUIThreadDelayed(new ProcessLoadingRunnable(this), blockDurationMS);
    }

    private static class ProcessLoadingRunnable extends BaseThreadInnerClass<DialogLoadingProcess> {
        public ProcessLoadingRunnable(DialogLoadingProcess innerClass) {
            super(innerClass);
        }

        @Override
        public void run() {
            // If the dialog reference is gone, nothing happens.
            if(getReference() == null)
                return;

            getReference().setCancelable(true);
        }
    }
}
