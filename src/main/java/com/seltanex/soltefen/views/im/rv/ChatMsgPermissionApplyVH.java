/*
 * Renders a location permission request in chat and lets the receiver answer it. setData picks the
 * texts by bubble side, shows the agree and refuse actions only on left-side requests, and reads
 * the answered state from the message's local extension map. Tapping a button resolves the sender
 * to a member and calls UserServerFactory.handleRequest. On a 200 or 204 response it writes a flag
 * into that map, saves the message through the NIM MsgService, and re-renders the row if the row
 * still holds the same message.
 */
package com.seltanex.soltefen.views.im.rv;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.THToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.soltefen.thcommon.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class ChatMsgPermissionApplyVH extends ChatMsgBaseVH {
    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.request_title)
    TextView tvRequestTitle;
    @BindView(R.id.request_content)
    TextView tvRequestContent;
    @BindView(R.id.layout_action)
    LinearLayout layoutAction;
    @BindView(R.id.tv_action_agree)
    TextView tvActionAgree;
    @BindView(R.id.tv_action_refuse)
    TextView tvActionRefuse;
    @BindView(R.id.v_action_divider)
    View vActionDivider;
    @BindView(R.id.space_no_action)
    Space spaceNoAction;

    /**
     * These hold the button texts and the refuse colors, taken from the layout on the holder's
     * first bind. They let a recycled holder whose buttons were turned into answered labels be
     * restored to the originals.
     */
    private CharSequence mAgreeText;
    private CharSequence mRefuseText;
    private ColorStateList mRefuseColors;

    ChatMsgPermissionApplyVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(final MsgVM msg, MsgVM prevMsg) {
        super.setData(msg, prevMsg);

        // Left-side requests show title and content with the action bar. Right-side requests show
        // the sender versions with a spacer in place of the actions.
        if (msg.gravity == MsgGravity.LEFT) {
            tvRequestTitle.setText(msg.requestLocationModel.title);
            tvRequestContent.setText(msg.requestLocationModel.content);
            layoutAction.setVisibility(View.VISIBLE);
            spaceNoAction.setVisibility(View.GONE);
        } else if (msg.gravity == MsgGravity.RIGHT) {
            tvRequestTitle.setText(msg.requestLocationModel.senderTitle);
            tvRequestContent.setText(msg.requestLocationModel.senderContent);
            layoutAction.setVisibility(View.GONE);
            spaceNoAction.setVisibility(View.VISIBLE);
        } else {
            tvRequestTitle.setText("");
        }

        // An answer is recorded only by the presence of a key, so any non-null value counts and
        // the value itself is never read.
        boolean hasAgree = msg.imMessage.getLocalExtension() != null && msg.imMessage.getLocalExtension().get("im_REQUEST_HAS_AGREE") != null;
        boolean hasRefuse = msg.imMessage.getLocalExtension() != null && msg.imMessage.getLocalExtension().get("im_REQUEST_HAS_REFUSE") != null;
        // The agree color is reset on every bind because doAgree and the answered branch both grey
        // it out.
        tvActionAgree.setTextColor(0xff4cd964);
        // The capture runs before either branch rewrites the texts, so the first bind of each
        // holder records the layout defaults.
        if (mAgreeText == null) {
            mAgreeText = tvActionAgree.getText();
            mRefuseText = tvActionRefuse.getText();
            mRefuseColors = tvActionRefuse.getTextColors();
        }
        // For an unanswered request, defaults are restored and new listeners capture this msg,
        // replacing listeners left from a previous message.
        if (!hasAgree && !hasRefuse) {
            tvActionAgree.setText(mAgreeText);
            tvActionRefuse.setText(mRefuseText);
            tvActionRefuse.setTextColor(mRefuseColors);
            tvActionAgree.setVisibility(View.VISIBLE);
            tvActionRefuse.setVisibility(View.VISIBLE);
            vActionDivider.setVisibility(View.VISIBLE);
            tvActionAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doAgree(msg.imMessage);
                }
            });
            tvActionRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doRefuse(msg.imMessage);
                }
            });
        } else {
            // For an answered request, listeners are dropped so no second request is sent, both
            // buttons are greyed, and only the button matching the answer stays. If both keys are
            // present, agree wins.
            tvActionAgree.setOnClickListener(null);
            tvActionRefuse.setOnClickListener(null);
            vActionDivider.setVisibility(View.GONE);
            tvActionAgree.setTextColor(0xffb5b5b5);
            tvActionRefuse.setTextColor(0xffb5b5b5);
            if (hasAgree) {
                tvActionAgree.setText(R.string.request_has_agree);
                tvActionRefuse.setVisibility(View.GONE);
            } else {
                tvActionAgree.setVisibility(View.GONE);
                tvActionRefuse.setText(R.string.request_has_refuse);
            }
        }
    }

    /**
     * The network callback can arrive after the holder has been rebound to another message.
     * Comparing uuids with mMsg prevents drawing the answer on the wrong row; on a match, setData
     * runs again with mMsg and mPrevMsg.
     */
    private void refreshUI(IMMessage message) {
        if (StringUtils.equals(message.getUuid(), mMsg.imMessage.getUuid())) {
            setData(mMsg, mPrevMsg);
        }
    }

    /**
     * The agree text is greyed immediately as feedback, and both failure paths restore the green.
     * If the sender's IM account maps to no member, the method returns with the text still grey
     * and nothing is sent.
     */
    private void doAgree(final IMMessage imMessage) {
        tvActionAgree.setTextColor(0xffb5b5b5);
        IMember member = MemberProvider.getInstance().getMemberByIMID(imMessage.getFromAccount());
        if (member == null) return;

        UserServerFactory.handleRequest(member.getMId(), true, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int status, ResponseBody data) {
                // Both 200 and 204 count as success; a 204 response carries no body.
                if (status == 200 || status == 204) {
                    // An existing map is reused so other extension keys are kept, and both
                    // branches put the same flag.
                    Map<String, Object> map = imMessage.getLocalExtension();
                    if (map == null) {
                        map = new HashMap<String, Object>();
                        map.put("im_REQUEST_HAS_AGREE", true);
                    } else {
                        map.put("im_REQUEST_HAS_AGREE", true);
                    }
                    imMessage.setLocalExtension(map);
                    // Saving the updated message lets later binds find the flag through
                    // getLocalExtension.
                    NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
                    refreshUI(imMessage);
                } else {
                    THToast.show(R.string.request_action_failure);
                    tvActionAgree.setTextColor(0xff4cd964);
                }
            }

            @Override
            public void dataLoadFail(int error_code, ServerError error) {
                THToast.show(R.string.request_action_failure);
                tvActionAgree.setTextColor(0xff4cd964);
            }
        });
    }

    /**
     * Same flow as doAgree, but it passes false and uses the refuse key, and it does not grey the
     * button while waiting.
     */
    private void doRefuse(final IMMessage imMessage) {
        IMember member = MemberProvider.getInstance().getMemberByIMID(imMessage.getFromAccount());
        if (member == null) return;

        UserServerFactory.handleRequest(member.getMId(), false, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int status, ResponseBody data) {
                if (status == 200 || status == 204) {
                    Map<String, Object> map = imMessage.getLocalExtension();
                    if (map == null) {
                        map = new HashMap<String, Object>();
                        map.put("im_REQUEST_HAS_REFUSE", true);
                    } else {
                        map.put("im_REQUEST_HAS_REFUSE", true);
                    }
                    imMessage.setLocalExtension(map);
                    NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
                    refreshUI(imMessage);
                } else {
                    THToast.show(R.string.request_action_failure);
                }
            }

            @Override
            public void dataLoadFail(int error_code, ServerError error) {
                THToast.show(R.string.request_action_failure);
            }
        });
    }
}
