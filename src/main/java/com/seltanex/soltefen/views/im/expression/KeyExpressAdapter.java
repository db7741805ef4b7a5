/*
 * Shows a flat list of expression thumbnails, one cell per item of the list given to setModelList,
 * and passes a tapped item to its OnExpressionSelectListener. The list is kept by reference, and
 * every replacement redraws all cells.
 */
package com.seltanex.soltefen.views.im.expression;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.List;

public class KeyExpressAdapter extends RecyclerView.Adapter<KeyExpressAdapter.KeyExpressVH> {

    private List<ExpressionItemModel> modelList;

    public void setOnExpressionSelectListener(OnExpressionSelectListener onExpressionSelectListener) {
        this.onExpressionSelectListener = onExpressionSelectListener;
    }

    private OnExpressionSelectListener onExpressionSelectListener;

    /**
     * Replaces the whole list and redraws; edits made later to the same list object show only
     * after another notify.
     */
    public void setModelList(List<ExpressionItemModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public KeyExpressVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expression_key_item, parent, false);
        return new KeyExpressVH(view);
    }

    @Override
    public void onBindViewHolder(KeyExpressVH holder, int position) {
        // The position comes from the adapter, so it lies within the count getItemCount last gave.
        ExpressionItemModel itemModel = modelList.get(position);
        ImageLoaderHelper.getInstance().show(itemModel.thumbnailUrl, holder.imgExpressionThumb);
        // A new listener per bind captures this item, so a recycled cell reports what it shows
        // now, and the listener field is read at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExpressionSelectListener != null) {
                    onExpressionSelectListener.onExpressionSelect(itemModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(modelList);
    }


    /**
     * Holds the thumbnail ImageView that ButterKnife binds from img_expression_thumb.
     */
    public static class KeyExpressVH extends RecyclerView.ViewHolder {

        @BindView(R.id.img_expression_thumb)
        ImageView imgExpressionThumb;

        public KeyExpressVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnExpressionSelectListener {
        void onExpressionSelect(ExpressionItemModel model);
    }
}
