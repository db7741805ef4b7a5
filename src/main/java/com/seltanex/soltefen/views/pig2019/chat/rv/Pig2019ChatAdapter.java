/*
 * Each position is offset by recommendCount(), which is read again from the invite helper on every
 * call, so getItemCount, getItemViewType and onBindViewHolder line up only while that count stays
 * the same between calls. getItemViewType picks the row type. onCreateViewHolder builds the holder
 * for that type. onBindViewHolder picks the filling by the holder's class. The empty-state flag is
 * set from outside and is read only when the last row's type is asked for.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.chat.helper.ChatPhoneAnimatorHelper;
import com.seltanex.soltefen.views.pig2019.chat.model.Pig2019ChatVM;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The family conversation list: the "maybe your family" row while recommendations or invitations
 * wait, one row per member (pending members as invitation rows), then the empty-state row when
 * the family has nobody to chat with, else the footer that fills the rest of the screen.
 */
public class Pig2019ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from one another.
     */
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_CONVERSATION = 2;
    private static final int TYPE_INVITATION = 3;
    private static final int TYPE_EMPTY = 4;
    private static final int TYPE_FOOTER = 5;

    /**
     * Only the footer holder receives this view.
     */
    private final NotificationHintView hintView;
    /**
     * The adapter's own list of rows, refilled in place by setData, so later changes to the
     * caller's list do not reach it.
     */
    private final List<Pig2019ChatVM> data = new ArrayList<>();
    private boolean showEmptyView;

    public Pig2019ChatAdapter(NotificationHintView hintView) {
        this.hintView = hintView;
    }

    /**
     * A null list leaves no member rows. The recommendation row and the trailing row still show.
     */
    public void setData(List<Pig2019ChatVM> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The row whose phone panel is open or opening, so that a refresh keeps it open.
     */
    public Pig2019ChatVM getExtendVM() {
        // Scans in list order and returns the first row whose mode is not Close, with a null mode
        // counted as closed; returns null when every panel is closed.
        for (Pig2019ChatVM vm : data) {
            if (vm.mode != null && vm.mode != ChatPhoneAnimatorHelper.PhoneUIMode.Close) {
                return vm;
            }
        }
        return null;
    }

    /**
     * Neither flag setter refreshes the list; the trailing row changes type only once it is bound
     * again.
     */
    public void hideEmptyView() {
        showEmptyView = false;
    }

    public void setShowEmptyView() {
        showEmptyView = true;
    }

    /**
     * Gives 0 or 1: one leading row however many items are waiting.
     */
    private int recommendCount() {
        return Pig2019InviteMsgHelper.getInstance().getWaiting4ProcessItemCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int recommend = recommendCount();
        // Example with one waiting item and three members: position 0 is the recommendation,
        // positions 1 to 3 map to data indexes 0 to 2, and position 4 is the empty or footer row.
        if (position < recommend) {
            return TYPE_RECOMMEND;
        }
        int index = position - recommend;
        if (index < data.size()) {
            // A pending member gets an invitation row instead of a conversation row.
            return data.get(index).member.isPending() ? TYPE_INVITATION : TYPE_CONVERSATION;
        }
        return showEmptyView ? TYPE_EMPTY : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // The trailing +1 is the empty or footer row, which always exists, so an empty family with
        // nothing waiting still has a count of 1.
        return recommendCount() + data.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Recommendation, invitation and conversation rows share one layout and differ only by
        // holder class.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_RECOMMEND:
                return new Pig2019ChatFamilyRecommendVH(inflater.inflate(R.layout.pig_2019_chat_conversation_item, parent, false));
            case TYPE_INVITATION:
                return new Pig2019ChatInvitationVH(inflater.inflate(R.layout.pig_2019_chat_conversation_item, parent, false));
            case TYPE_EMPTY:
                return new Pig2019ChatEmptyVH(inflater.inflate(R.layout.pig_2019_chat_empty_item, parent, false));
            case TYPE_FOOTER:
                return new Pig2019ChatFooterVH(inflater.inflate(R.layout.pig_2019_chat_footer_item, parent, false), hintView);
            // TYPE_CONVERSATION falls through to here, as would any unknown type.
            default:
                return new Pig2019ChatConversationVH(inflater.inflate(R.layout.pig_2019_chat_conversation_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subtracting recommend turns an adapter position back into a data index. The empty-state
        // holder matches no branch and gets no binding.
        int recommend = recommendCount();
        if (holder instanceof Pig2019ChatFamilyRecommendVH) {
            ((Pig2019ChatFamilyRecommendVH) holder).setPosition(position);
            ((Pig2019ChatFamilyRecommendVH) holder).refresh();
        } else if (holder instanceof Pig2019ChatInvitationVH) {
            ((Pig2019ChatInvitationVH) holder).setPosition(position);
            ((Pig2019ChatInvitationVH) holder).setData(data.get(position - recommend));
        } else if (holder instanceof Pig2019ChatConversationVH) {
            ((Pig2019ChatConversationVH) holder).setData(data.get(position - recommend), position);
        } else if (holder instanceof Pig2019ChatFooterVH) {
            ((Pig2019ChatFooterVH) holder).bindData(recommend, getItemCount());
        }
    }
}
