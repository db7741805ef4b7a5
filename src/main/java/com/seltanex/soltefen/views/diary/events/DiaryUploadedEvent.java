/*
 * Pairs an int result with an Intent; unset fields stay 0 and null.
 */
package com.seltanex.soltefen.views.diary.events;

import android.content.Intent;

public class DiaryUploadedEvent {
    public int result;
    public Intent intent;
}
