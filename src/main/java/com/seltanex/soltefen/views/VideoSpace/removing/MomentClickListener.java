/*
 * Callback receiving the clicked view and the id of a moment.
 */
package com.seltanex.soltefen.views.VideoSpace.removing;

import android.view.View;

interface MomentClickListener {
    void onMomentClick(View v, int momentId);
}
