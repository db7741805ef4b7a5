/*
 * Requests album-map share info from the server and passes it to SNSShareHelper for a third-party
 * share. The activity's progress dialog is shown during the request and hidden on both success and
 * failure.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.pig2019.chat.share.bean.ShareInfoBean;

import java.util.List;

public class ThirdShareManager {
    /**
     * Only the title, coordinates, objectId and moment ids are sent to the server; shareType and
     * pictureUrl are held by the callback and passed on unchanged after the response.
     */
    public static void shareAlbumMap(BaseActivityV2 activityBase, String title, Double lat, Double lng, String objectId,
                                     List<String> momentIds, String shareType, String pictureUrl) {
        activityBase.showDataLoadProgressDialog();
        UserServerFactory.getShareAlbumMapInfoBean(title, lat, lng, objectId,
                momentIds, new THDataCallback<ShareInfoBean>() {
            @Override
            public void dataLoadSuccess(int successCode, ShareInfoBean data) {
                // The dialog is hidden before the share hand-off, so it does not stay over
                // whatever the helper opens.
                activityBase.hideProgressDialog();
                SNSShareHelper.shareTodo_AlbumMap(activityBase, data, shareType, pictureUrl);
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                // On failure only the dialog is hidden; no message is shown and no share happens.
                activityBase.hideProgressDialog();
            }
        });
    }
}
