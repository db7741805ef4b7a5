/*
 * Chat list holder for a location request message. setData shows the left layout for incoming
 * requests and the right layout for outgoing ones. On the left side, a share button stays active
 * until the message's local extension records that a share happened. Tapping it reads the current
 * user's cached location and posts it to the server. On a 200 or 204 response the flag is written
 * into the message and saved through the IM SDK, the holder redraws and a location notification
 * goes to the requester.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class ChatMsgLocationAskVH extends ChatMsgBaseVH {

    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.loc_layout_right)
    public LinearLayout locLayoutRight;
    @BindView(R.id.loc_layout_left)
    public LinearLayout locLayoutLeft;
    @BindView(R.id.tv_right_title)
    public TextView tvRightTitle;
    @BindView(R.id.tv_right_content)
    public TextView tvRightContent;
    @BindView(R.id.tv_left_title)
    public TextView tvLeftTitle;
    @BindView(R.id.tv_left_content)
    public TextView tvLeftContent;
    @BindView(R.id.tv_share_location)
    public TextView tvShareLocation;

    ChatMsgLocationAskVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(final MsgVM data, MsgVM prevMsg) {
        super.setData(data, prevMsg);
        if (data.gravity == MsgGravity.LEFT) {
            locLayoutLeft.setVisibility(View.VISIBLE);
            locLayoutRight.setVisibility(View.GONE);

            tvLeftTitle.setText(data.requestLocationModel.title);
            tvLeftContent.setText(data.requestLocationModel.content);

            // Only the presence of the key matters: any non-null value counts as already shared.
            boolean hasShared = false;
            if (data.imMessage.getLocalExtension() != null
                    && data.imMessage.getLocalExtension().get("im_REQUEST_HAS_SHARE_LOCATION") != null)
                hasShared = true;

            // Once shared, the button turns grey and its listener is removed, so it can't be
            // tapped again.
            if (hasShared) {
                tvShareLocation.setTextColor(0xFFB5B5B5);
                tvShareLocation.setOnClickListener(null);
            } else {
                tvShareLocation.setTextColor(0xFFFF9800);
                tvShareLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickShareLoc(data);
                    }
                });
            }
        } else if (data.gravity == MsgGravity.RIGHT) {
            locLayoutLeft.setVisibility(View.GONE);
            locLayoutRight.setVisibility(View.VISIBLE);
            tvRightTitle.setText(data.requestLocationModel.senderTitle);
            tvRightContent.setText(data.requestLocationModel.senderContent);
        } else {
            locLayoutLeft.setVisibility(View.GONE);
            locLayoutRight.setVisibility(View.GONE);
        }
    }

    /**
     * The network callback can arrive after this holder has been recycled for another row.
     * Comparing UUIDs ensures it only redraws when the holder still shows the same message.
     */
    private void refreshUI(IMMessage message) {
        if (StringUtils.equals(message.getUuid(), mMsg.imMessage.getUuid())) {
            setData(mMsg, mPrevMsg);
        }
    }


    /**
     * The button turns grey at once as tap feedback. If the sender is not a known member or no
     * location is cached for the current user, the method returns early and the button stays grey
     * until the next setData.
     */
    private void clickShareLoc(final MsgVM msg) {
        tvShareLocation.setTextColor(0xFFB5B5B5);
        IMember iUser = MemberProvider.getInstance().getMemberByIMID(msg.imMessage.getFromAccount());
        if (iUser == null)
            return;

        String userId = iUser.getMId();
        String status = SharedPreferenceProvider.getInstance().getUserSPString("USER_MAP_TYPE", null);
        CustomLocation curLoc = THLocation.getMap(MemberProvider.getInstance().getMemberById("" + UserProvider.getUserId()).getIMId());
        if (curLoc == null)
            return;
        // The readable address is the city and street joined by a middle dot.
        String re_geocode = curLoc.city + "·" + curLoc.street;
        final IMember finalOtherSide = iUser;
        UserServerFactory.shareLocation(userId,
                status,
                re_geocode,
                curLoc.activity_status,
                "" + curLoc.lat,
                "" + curLoc.lng,
                new THDataCallback<ResponseBody>() {
                    @Override
                    public void dataLoadSuccess(int code, ResponseBody responseBody) {
                        // Only 200 and 204 count as success. Any other code in this callback
                        // leaves the message unmarked and does not redraw.
                        if (code == 200 || code == 204) {
                            Map<String, Object> localExtension = msg.imMessage.getLocalExtension();
                            // A message with no local extension yet gets a new map, so the flag
                            // can be stored in either case.
                            if (localExtension == null) {
                                localExtension = new HashMap<>();
                                localExtension.put("im_REQUEST_HAS_SHARE_LOCATION", true);
                            } else
                                localExtension.put("im_REQUEST_HAS_SHARE_LOCATION", true);
                            msg.imMessage.setLocalExtension(localExtension);
                            // The updated message is saved through the IM SDK so the shared state
                            // lasts after the holder is rebound.
                            NIMClient.getService(MsgService.class).updateIMMessage(msg.imMessage);

                            refreshUI(msg.imMessage);

                            // The notification sends THLocation.curLocation, not the curLoc value
                            // read above.
                            THIMClient.sendLocationNotification(finalOtherSide.getIMAccount(), THLocation.curLocation);
                        }
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        // Redrawing on failure restores the orange, tappable button, because the
                        // extension flag was never set.
                        refreshUI(msg.imMessage);
                    }
                });
    }
}
