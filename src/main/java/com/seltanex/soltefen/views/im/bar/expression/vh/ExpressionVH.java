/*
 * Turns a page item, which must itself be a RecyclerView, into a four-column grid of custom
 * expressions backed by its own ChatExpressionCustomAdapter. The adapter is created once per
 * holder, setData only hands it the emoji list from the view model's group, and any scroll state
 * change asks the adapter to dismiss its preview.
 */
package com.seltanex.soltefen.views.im.bar.expression.vh;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionCustomAdapter;
import com.seltanex.soltefen.views.im.bar.expression.ChatExpressionPanelVM;

public class ExpressionVH extends RecyclerView.ViewHolder {

    private final RecyclerView recyclerView;

    private final ChatExpressionCustomAdapter adapter;

    public ExpressionVH(@NonNull View itemView) {
        super(itemView);
        this.recyclerView = (RecyclerView)itemView;
        // Four columns per row, so zero-based item i lands in row i / 4, column i % 4; item 9 sits
        // in row 2, column 1.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));

        adapter = new ChatExpressionCustomAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every state change (drag start, settling, idle), so a preview never
                // outlives the start of a scroll.
                adapter.postDismissPreView();
            }
        });
    }


    public void setData(ChatExpressionPanelVM vm) {
        // A null vm or null group skips setEmojis, so the adapter keeps whatever list it showed
        // before, including on a recycled holder.
        if(null != vm) {
            //当ExpressionGroupModel数据为null的情况，若出现需要处理
            if(null!=vm.expressionGroupModel){
                adapter.setEmojis(vm.expressionGroupModel.emojis);
            }
        }
    }
}
