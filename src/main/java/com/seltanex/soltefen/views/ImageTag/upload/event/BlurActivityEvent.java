/*
 * Event payload holding only the Context it was created with.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

import android.content.Context;

/**
 * 销毁模糊页面的Activity
 */
public class BlurActivityEvent {
    public Context context;

    public BlurActivityEvent(Context context){
        this.context=context;
    }
}
