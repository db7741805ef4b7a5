/*
 * Reuses or creates a GlobalLoadingStatusView, copies the holder's StateResource into it and
 * applies the requested status.
 */
package com.seltanex.soltefen.widgets.state;

import android.view.View;

/**
 * Builds the state view for THLoadingHelper. The status argument is used as the
 * GlobalLoadingStatusView status code.
 */
public class THDefaultAdapter implements THLoadingHelper.Adapter {
    @Override
    public View getView(THLoadingHelper.Holder holder, View convertView, int status) {
        // The view is reused only when convertView has that type. Otherwise a new one is created
        // with the holder's retry task; a reused view keeps the task it was created with.
        GlobalLoadingStatusView self = convertView instanceof GlobalLoadingStatusView ? (GlobalLoadingStatusView) convertView : null;
        if (self == null) {
            self = new GlobalLoadingStatusView(holder.getContext(), holder.getRetryTask());
        }

        // The order is image ids, then text ids, then direct texts. Because the setters skip 0 and
        // null, unset fields keep the reused view's earlier values or its defaults, and direct
        // texts, applied last, win over ids.
        self.setLoadingImgResId(holder.getResource().getLoadingImgId());
        self.setEmptyImgResId(holder.getResource().getEmptyImgId());
        self.setNetworkErrorImgResId(holder.getResource().getErrorImgId());
        self.setNoNetworkImgResId(holder.getResource().getNoNetworkImgId());
        self.setLoadingTextResId(holder.getResource().getLoadingStringResId());
        self.setEmptyTextResId(holder.getResource().getEmptyStringResId());
        self.setNetworkErrorTextResId(holder.getResource().getErrorStringResId());
        self.setNoNetworkTextResId(holder.getResource().getNoNetWorkStringResId());
        self.setLoadingText(holder.getResource().getLoadingString());
        self.setEmptyText(holder.getResource().getEmptyString());
        self.setNetworkErrorText(holder.getResource().getErrorString());
        self.setNoNetworkText(holder.getResource().getNoNetWorkString());
        // The status is applied last so that it shows the resources just copied in.
        self.setStatus(status);
        return self;
    }
}
