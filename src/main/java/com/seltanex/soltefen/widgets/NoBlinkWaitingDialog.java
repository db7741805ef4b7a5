/*
 * Factory for a DialogLoadingProcess variant that answers true to removeDimAmount.
 */
package com.seltanex.soltefen.widgets;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 除去背景色
 */
public class NoBlinkWaitingDialog extends DialogLoadingProcess {

    public static NoBlinkWaitingDialog newInstance(){
        return newInstance(null);
    }
    public static NoBlinkWaitingDialog newInstance(String content){
        return newInstance(content, 0);
    }
    /**
     * The limit is passed to setBlockDurationMS unchanged. Content goes into the "content"
     * argument only when it is non-empty, so null or empty content leaves no arguments set.
     */
    public static NoBlinkWaitingDialog newInstance(String content, long forceCloseTimeLimited){
        NoBlinkWaitingDialog myDialog = new NoBlinkWaitingDialog();
        myDialog.setBlockDurationMS(forceCloseTimeLimited);
        if(!TextUtils.isEmpty(content)){
            Bundle args = new Bundle();
            args.putString("content", content);
            myDialog.setArguments(args);
        }
        return myDialog;
    }

    @Override
    public boolean removeDimAmount() {
        return true;
    }
}
