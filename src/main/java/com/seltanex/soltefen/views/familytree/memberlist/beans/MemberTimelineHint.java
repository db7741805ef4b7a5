/*
 * Timeline row for a NotificationHintDTO, tagged TYPE_HINT. clickHintBar handles a tap by opening
 * the hint's path and, in some cases, marking the hint read through THHintManager.
 */
package com.seltanex.soltefen.views.familytree.memberlist.beans;

import android.content.Context;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.pig2019.widgets.THHintManager;

public class MemberTimelineHint extends MemberTimelineBaseModel<NotificationHintDTO> {
    public MemberTimelineHint(NotificationHintDTO data) {
        super();
        setContentType(TYPE_HINT);

        this.data = data;
    }

    public void clickHintBar(Context context) {
        if(data == null)
            return;

        // While unuploaded tasks exist, the path is opened directly. This branch skips both the
        // statistics event and marking the hint read.
        if(THUploadTaskManager.getInstance().hasUnuploadTask()) {
            SwitchToUriHelper.switchTo(context, data.path, null);
        }
        else {
            if ("hint_invite".equals(data.source)) {
                THStatisticsUtils.recordEvent(Long.valueOf(BabyProvider.getInstance().getCurrentBabyId()), "family_invite_page", "source", "timeline_hint");
            }

            // An empty path skips navigation but still lets a non-persistent hint be marked read
            // below.
            if(!TextUtils.isEmpty(data.path))
                SwitchToUriHelper.switchTo(context, data.path, null);

            //如果点击后可以重新浏览，则不自动隐藏
            if(!data.persistent) {
                THHintManager.getInstance().setHintReaded(data);
            }
        }
    }
}
