/*
 * Supplies the ViewPager2 pages of the expression panel, one page per ChatExpressionPanelVM. The
 * view type of each page is the ordinal of its expressionEnum. Emoji builds an EmojiVerticalView
 * wired to the keyboard-click listener. Custom inflates a nested RecyclerView held by
 * ExpressionVH, which receives the page's vm on bind. setDataList replaces the list and redraws
 * all pages.
 */
package com.seltanex.soltefen.views.im.bar.expression;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.bar.expression.vh.ChatEmojiVH;
import com.seltanex.soltefen.views.im.bar.expression.vh.ExpressionVH;
import com.soltefen.emojikeyboardlibrary.EmojiVerticalView;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatExpressionPanelAdapter extends RecyclerView.Adapter{

    private List<ChatExpressionPanelVM> dataList = new ArrayList<>();
    /**
     * Given to emoji pages when they are created and again on every bind while non-null. This way
     * pages built before setListener still receive it.
     */
    private EmojiVerticalView.EmojiKeyboardClick mListener;

    public void setListener(EmojiVerticalView.EmojiKeyboardClick l){
        this.mListener = l;
    }

    public void setDataList(List<ChatExpressionPanelVM> dataList) {
        this.dataList = dataList;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ChatExpressionPanelVM vm = CollectionUtils.get(dataList,position);
        // With the enum's order, Emoji gives 0 and Custom gives 1. A Custom item therefore returns
        // 1, which onCreateViewHolder compares against Custom.ordinal().
        return vm.expressionEnum.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == ChatExpressionEnum.Emoji.ordinal()){
            EmojiVerticalView emojiVerticalView = new EmojiVerticalView(parent.getContext(),null);
            // ViewPager2 requires every page to fill the pager and throws otherwise, hence
            // MATCH_PARENT in both directions.
            emojiVerticalView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            );
            emojiVerticalView.setListener(mListener);

            return new ChatEmojiVH(emojiVerticalView);
        } else if(viewType == ChatExpressionEnum.Custom.ordinal()){
           RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_single_recycler_view, parent,false);

           // Same fill requirement as the emoji page. The inflated layout's root must be a
           // RecyclerView for this cast.
           recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                   ViewGroup.LayoutParams.MATCH_PARENT,
                   ViewGroup.LayoutParams.MATCH_PARENT)
           );

            return new ExpressionVH(recyclerView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ChatExpressionPanelVM vm = CollectionUtils.get(dataList,position);

        // The type is read again from the data, so holder and vm match only because
        // onCreateViewHolder used the same mapping.
        if(getItemViewType(position) == ChatExpressionEnum.Emoji.ordinal()){
            ChatEmojiVH viewHolder = (ChatEmojiVH) holder;
            viewHolder.setData();

            // Reapplied on each bind so that a listener set after this page was created reaches
            // it.
            if(mListener != null){
                viewHolder.emojiView.setListener(mListener);
            }
        } else if(getItemViewType(position) == ChatExpressionEnum.Custom.ordinal()){
            ExpressionVH  viewHolder = (ExpressionVH) holder;
            viewHolder.setData(vm);
        }
    }



    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(dataList);
    }
}
