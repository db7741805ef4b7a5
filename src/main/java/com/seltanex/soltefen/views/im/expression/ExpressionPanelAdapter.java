/*
 * Flattens an ExpressionBean into entries for a three-column grid: per non-null group a heading
 * and one cell per emoji, then a single trailing spacer. getSpanSize gives headings and the spacer
 * a full row and each cell one column. The spacer's height is what the content area from
 * LayoutContentHeightProvider leaves after the last group's rows and fixed head and bottom
 * heights. Cell taps, long presses and touch releases go to OnExpressionSelectListener.
 */
package com.seltanex.soltefen.views.im.expression;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionBean;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionGroupModel;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionPanelViewModel;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPanelAdapter extends RecyclerView.Adapter {

    /**
     * Columns per grid row: full-width entries span all of them, and the spacer math divides both
     * the width and the emoji count by it.
     */
    public static final int SPAN_COUNT = 3;
    /**
     * Entries in display order; null until setExpressionModel runs, after which it always ends
     * with the spacer.
     */
    private List<ExpressionPanelViewModel> viewModelList;
    /**
     * Type codes from getItemViewType; onCreateViewHolder treats any code other than head or
     * expression as the spacer.
     */
    public static final int VIEW_TYPE_HEAD = 1;
    public static final int VIEW_TYPE_EXPRESSION = 2;
    public static final int VIEW_TYPE_BOTTOM = 3;


    /**
     * Must be set before the spacer row is bound, as that binding calls it directly.
     */
    private LayoutContentHeightProvider layoutContentHeightProvider;

    public void setOnExpressionSelectListener(OnExpressionSelectListener onExpressionSelectListener) {
        this.onExpressionSelectListener = onExpressionSelectListener;
    }

    private OnExpressionSelectListener onExpressionSelectListener;

    public void setLayoutContentHeightProvider(LayoutContentHeightProvider layoutContentHeightProvider) {
        this.layoutContentHeightProvider = layoutContentHeightProvider;
    }

    public ExpressionPanelViewModel getViewModel(int pos) {
        return CollectionUtils.get(viewModelList, pos);
    }

    /**
     * Example: entries [head, cell×4, spacer] give spans 3,1,1,1,1,3; three cells fill a row, the
     * fourth sits alone on the next, and the spacer starts a new row.
     */
    public int getSpanSize(int pos) {
        ExpressionPanelViewModel viewModel = getViewModel(pos);
        if (viewModel.isHead || viewModel.isWhiteSpace) {
            return SPAN_COUNT;
        } else {
            return 1;
        }
    }

    /**
     * Matches by group id and returns the first hit, which is the group's heading because headings
     * precede their cells and the spacer; -1 when empty or unmatched.
     */
    public int findSelectGroupPos(ExpressionGroupModel model) {
        if (CollectionUtils.isEmpty(viewModelList)) {
            return -1;
        }
        for (int i = 0; i<viewModelList.size(); i++) {
            if (viewModelList.get(i).groupModel != null && viewModelList.get(i).groupModel.id == model.id) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Rebuilds the list each call. Example: groups A (5 emojis) and B (2) give head A, five cells,
     * head B, two cells, spacer: ten entries. A null bean still yields the spacer alone.
     */
    public void setExpressionModel(ExpressionBean expressionModel) {
        viewModelList = new ArrayList<>();
        if (expressionModel != null && CollectionUtils.isNotEmpty(expressionModel.list)) {
            for (int i = 0; i<expressionModel.list.size(); i++) {
                ExpressionGroupModel groupModel = expressionModel.list.get(i);
                // Null groups get neither a heading nor cells.
                if (groupModel != null) {
                    ExpressionPanelViewModel headViewModel = new ExpressionPanelViewModel();
                    headViewModel.isHead = true;
                    headViewModel.groupModel = groupModel;
                    viewModelList.add(headViewModel);

                    // A group with no emojis contributes only its heading.
                    for (int j = 0; j < CollectionUtils.getSize(groupModel.emojis); j++) {
                        ExpressionItemModel expressionItemModel = groupModel.emojis.get(j);
                        ExpressionPanelViewModel contentViewModel = new ExpressionPanelViewModel();
                        contentViewModel.isHead = false;
                        contentViewModel.itemModel = expressionItemModel;
                        // Cells carry their group too, so isHead, not groupModel, tells a heading
                        // from a cell.
                        contentViewModel.groupModel = groupModel;

                        viewModelList.add(contentViewModel);
                    }
                }
            }
        }

        // Added unconditionally; its group is the last one, whose emoji count sizes it in
        // onBindViewHolder.
        ExpressionPanelViewModel whiteSpaceModel = new ExpressionPanelViewModel();
        whiteSpaceModel.isWhiteSpace = true;
        whiteSpaceModel.groupModel = expressionModel != null ? CollectionUtils.getLast(expressionModel.list) : null;
        viewModelList.add(whiteSpaceModel);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expression_panel_item_head, parent, false);
            return new ExpressionGroupHeadVH(headView);
        } else if (viewType == VIEW_TYPE_EXPRESSION) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expression_panel_item_content, parent, false);
            return new ExpressionGroupVH(contentView);
        } else {
            View bottomView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expression_panel_item_bottom, parent, false);
            return new ExpressionGroupBottomVH(bottomView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Checked as heading, spacer, then cell, the same order getItemViewType uses, so each cast
        // below matches the holder created for this position.
        ExpressionPanelViewModel viewModel = viewModelList.get(position);
        if (viewModel.isHead) {
            ExpressionGroupHeadVH
                    headVH = (ExpressionGroupHeadVH) holder;
            headVH.tvGroupName.setText(viewModel.groupModel.name);

            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        } else if (viewModel.isWhiteSpace) {
            ExpressionGroupBottomVH
                    bottomVH = (ExpressionGroupBottomVH) holder;
            // 计算行数
            int rowCount = viewModel.groupModel == null ? 0
                    : (int) Math.ceil(CollectionUtils.getSize(viewModel.groupModel.emojis) / (SPAN_COUNT * 1f));
            // Each cell row is one column's width tall: the content width over SPAN_COUNT.
            int itemHeight = layoutContentHeightProvider.getLayoutContentWidthProvider() / SPAN_COUNT;
            // Example: 7 emojis give ceil(7/3)=3 rows; a 1080px width gives 360px rows, so
            // rowHeight is 1080.
            int rowHeight = itemHeight * rowCount;
            int headHeight = DeviceUtils.dpToPx(40d);
            int bottomHeight = DeviceUtils.dpToPx(40d);
            // Example: content height 1500, 40dp at 120px for both head and bottom, rows 1080
            // leave 1500-120-120-1080=180; a negative result is clamped to 0.
            int whiteSpaceHeight = Math.max(0, layoutContentHeightProvider.getLayoutContentHeightProvider() - bottomHeight - headHeight - rowHeight);
            // 还要加上最后一个的间距, inner
            int margin = DeviceUtils.dpToPx(10d);
            // The margin is added after clamping, so the spacer is never shorter than 10dp.
            whiteSpaceHeight += margin;
            ViewUtils.setViewWH(bottomVH.itemView, ViewGroup.LayoutParams.MATCH_PARENT, whiteSpaceHeight);

            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        } else {
            ExpressionGroupVH
                    groupVH = (ExpressionGroupVH) holder;
            ExpressionItemModel itemModel = viewModel.itemModel;
            ImageLoaderHelper.getInstance().show(itemModel.thumbnailUrl, groupVH.imgExpressionThumb);

            // Listeners are made per bind and read the listener field at event time, so a recycled
            // holder reports its current entry and a later-set listener is used.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onExpressionSelectListener != null) {
                        onExpressionSelectListener.onExpressionSelect(viewModel.itemModel);
                    }
                }
            });
            // Returning true consumes the long press so no click follows; the view is passed as an
            // anchor.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onExpressionSelectListener != null) {
                        onExpressionSelectListener.onExpressionLong(viewModel.itemModel, v);
                    }
                    return true;
                }
            });
            // Reports every lift or cancel, long press or not; returning false leaves click and
            // long-click handling untouched.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (onExpressionSelectListener != null) {
                            onExpressionSelectListener.onExpressionActionUp();
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (viewModelList.get(position).isHead) {
            return VIEW_TYPE_HEAD;
        } else if (viewModelList.get(position).isWhiteSpace) {
            return VIEW_TYPE_BOTTOM;
        } else {
            return VIEW_TYPE_EXPRESSION;
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(viewModelList);
    }

    public static class ExpressionGroupHeadVH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_panel_group_name)
        TextView tvGroupName;

        public ExpressionGroupHeadVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ExpressionGroupVH extends RecyclerView.ViewHolder {

        @BindView(R.id.img_expression_thumb)
        ImageView imgExpressionThumb;

        public ExpressionGroupVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * No bound views; its height is set in onBindViewHolder.
     */
    public static class ExpressionGroupBottomVH extends RecyclerView.ViewHolder {
        public ExpressionGroupBottomVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Cell-only callbacks: tap, long press with the pressed view, and any touch lift or cancel.
     */
    public interface OnExpressionSelectListener {
        void onExpressionSelect(ExpressionItemModel model);
        void onExpressionLong(ExpressionItemModel model, View anchorView);
        void onExpressionActionUp();
    }

    /**
     * Both values are mixed with DeviceUtils.dpToPx results, so they are read as pixels.
     */
    public interface LayoutContentHeightProvider {
        int getLayoutContentHeightProvider();

        int getLayoutContentWidthProvider();
    }
}
