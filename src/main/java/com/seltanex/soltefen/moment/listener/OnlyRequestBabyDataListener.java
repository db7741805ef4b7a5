/*
 * Callback reporting a baby data request's events and their source, or a failure message.
 */
package com.seltanex.soltefen.moment.listener;

import com.seltanex.soltefen.models.NEvents;

import java.util.List;

public interface OnlyRequestBabyDataListener {
    void onlyRequestBabyDataDone(boolean isFromLocal, List<NEvents> nEventsList);
    void onlyRequestBabyDataFail(String msg);
}
