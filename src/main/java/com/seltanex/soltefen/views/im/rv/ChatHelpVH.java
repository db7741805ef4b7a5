/*
 * Fills the auto-help bubble. setData shows the assistant's avatar, sets the text from the
 * message's remote extension, and adds one ChatHelpItem row per help entry, preferring the list
 * parsed from the "origin" JSON over the global GlobalData list. A long press opens a one-item
 * dialog that deletes the bound message through THIMClient.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AutoHelpBean;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.views.im.widget.ChatHelpItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holder for the auto-help bubble. Help rows are added as child views of the bubble, and at most
 * one list is shown at a time per holder.
 */
public class ChatHelpVH extends RecyclerView.ViewHolder {

    /**
     * The avatar id comes from the llxj R class, while the other ids use the base package R.
     */
    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView mAvatarIV;

    @BindView(R.id.bubble)
    ViewGroup root;

    @BindView(R.id.chat_msg_help_content_tv)
    TextView contentTV;

    /**
     * Message last bound; the long-press delete acts on this value.
     */
    private MsgVM mMsg;


    public ChatHelpVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(MsgVM msg) {
        mMsg = msg;
        // When there is no assistant, the avatar view is left untouched.
        IMember member = MemberProvider.getInstance().getAssistant();
        if(null != member) {
            member.showMemberAvatar(mAvatarIV);
        }
        Map<String, Object> remoteExt = null;
        if(null != msg && null != msg.imMessage) {
            remoteExt = msg.imMessage.getRemoteExtension();
        }
        // A null message and a missing "content" value both lead to the default text. The cast
        // expects "content" to be a String.
        if(null != remoteExt && null != remoteExt.get("content")) {
            contentTV.setText((String) remoteExt.get("content"));
            // help items carried by the message itself take precedence over the global list
            try{
                // The "origin" cast sits inside the try, so a non-string value or malformed JSON
                // is swallowed and the global list is used instead.
                String content = (String) remoteExt.get("origin");
                if (!TextUtils.isEmpty(content)) {
                    AutoHelpBean bean = Global.getGson().fromJson(content, AutoHelpBean.class);
                    if (null != bean && null != bean.list) {
                        dynamicLoadMoreInfo(bean.list);
                        // Returning here keeps the global list from replacing the message's own
                        // rows.
                        return;
                    }
                }
            } catch (Throwable ignored) {}
            // Without a list of its own, the message shows the global list.
            if(null != GlobalData.gAutoHelpBean && null != GlobalData.gAutoHelpBean.list) {
                dynamicLoadMoreInfo(GlobalData.gAutoHelpBean.list);
            }
        } else {
            contentTV.setText(Global.getString(R.string.auto_help_default_text));
        }
    }

    private void dynamicLoadMoreInfo(List<AutoHelpBean.Msg> list) {
        // A null list is ignored. Rows from an earlier list are replaced.
        if(null == list)
            return;
        // Removes from the end so that removing one child does not shift the indexes still to be
        // checked. Children that are not ChatHelpItem stay.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) instanceof ChatHelpItem) root.removeViewAt(i);
        }

        int index = 0;
        for(AutoHelpBean.Msg msg : list) {
            ChatHelpItem item = new ChatHelpItem(root.getContext());
            // Only the last row gets true: with three entries, indexes 0 and 1 pass false and
            // index 2 passes true. An empty list leaves the bubble with no rows.
            item.setData(msg, index == list.size()-1);
            root.addView(item);
            index++;
        }
    }

    @OnLongClick(R.id.bubble)
    boolean OnLongClick(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogCustom);
        List<String> items = new ArrayList<>();
        items.add(ResourceUtils.getString(R.string.remove));
        // The dialog has a single entry, so any pick deletes the bound message.
        builder.setItems(items.toArray(new String[items.size()]), (dialog, which) -> THIMClient.delete(mMsg));
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
        // Returning true consumes the long press.
        return true;
    }
}
