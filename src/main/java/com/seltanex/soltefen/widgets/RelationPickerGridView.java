/*
 * Shows relation choices as a RecyclerView grid with three columns, where header entries fill a
 * whole row and each item takes one cell. setDataForDirect wraps plain relation keys into
 * RelationModel objects marked direct. setData hands the models and an initial chosen index to the
 * inner adapter, then sets a minimum height from the entry count. The adapter keeps the chosen
 * position and rebinds every row when it changes. It reports a newly chosen key to
 * OnSelectRelationListener, and getCurrentSelectedRelation reads that key back. Holders get their
 * views from Butter Knife bindings.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.familytree.relation.bean.RelationModel;

import java.util.ArrayList;
import java.util.List;

public class RelationPickerGridView extends RecyclerView {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER = 0;
    /**
     * Pixel sizes are computed once through DeviceUtils when the class is loaded, not per
     * instance.
     */
    private static final int itemMargin = DeviceUtils.dpToPx(8.0);
    private static final int spanCount = 3;
    private static final int itemHeight = DeviceUtils.dpToPx(56.0);

    private RelationPickerGridAdapter adapter;
    private RelationPickerGridView.OnSelectRelationListener listener;

    public RelationPickerGridView(Context context) {
        super(context);
        init();
    }

    public RelationPickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelationPickerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        adapter = new RelationPickerGridAdapter();
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        setNestedScrollingEnabled(false);

        // Every cell gets 8dp on all four sides, so neighbouring cells end up 16dp apart and the
        // outer cells sit 8dp from the grid edge.
        addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.top = itemMargin;
                outRect.bottom = itemMargin;
                outRect.left = itemMargin;
                outRect.right = itemMargin;
            }
        });
    }

    public void reset(){
        if(adapter != null){
            adapter.resetChosen();
        }
    }

    public void setListener(RelationPickerGridView.OnSelectRelationListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> data){
        // -1 starts the grid with nothing chosen.
        setDataForDirect(data, -1);
    }

    public void setDataForDirect(List<String> data, int chosen){
        // Null or empty input returns early and leaves the adapter's current data in place.
        if(data == null || data.size() == 0){
            return;
        }

        List<RelationModel> models = new ArrayList<>();
        for(String item : data){
            // Each key becomes a model marked direct; header entries are never created on this
            // path.
            models.add(RelationModel.newBuilder()
                    .relationKey(item)
                    .isDirect(true).build());
        }

        setData(models, chosen);
    }

    /**
     * setAdapter is called on every update, which makes the grid rebind all rows with the new
     * list.
     */
    public void setData(List<RelationModel> data, int chosen){
        adapter.setData(data, chosen);
        setAdapter(adapter);

        // Counts every entry, headers included, as one cell. Example: 7 entries give 7 / 3 = 2
        // with remainder 1, so 3 rows and a minimum height of 3 × 56dp.
        int row = data.size() / spanCount;
        if(data.size() % spanCount > 0){
            ++row;
        }
        setMinimumHeight(row * itemHeight);
    }

    public String getCurrentSelectedRelation(){
        // Returns the key of the chosen model, or null while nothing is chosen.
        if(adapter.getCurrentData() != null) {
            return adapter.getCurrentData().relationKey;
        }
        else {
            return null;
        }
    }

    class RelationPickerGridAdapter extends Adapter<RecyclerView.ViewHolder> {
        private List<RelationModel> mData;
        /**
         * Index into mData of the chosen entry; -1 means none is chosen.
         */
        int chosen = -1;

        public RelationPickerGridAdapter() {
        }

        public RelationModel getCurrentData(){
            // A non-negative chosen value must be a valid index into mData, or get throws.
            return chosen >= 0 ? mData.get(chosen) : null;
        }

        public void setData(List<RelationModel> data){
            setData(data, -1);
        }

        /**
         * No change is notified here; the outer setData calls setAdapter right afterwards, and
         * that is what redraws the rows.
         */
        public void setData(List<RelationModel> data, int chosen) {
            mData = data;
            this.chosen = chosen;
        }

        /**
         * Tapping the chosen cell clears the choice, and tapping any other cell chooses it.
         * Example: with chosen 2, tapping 2 sets -1 and tapping 4 sets 4; every row is rebound so
         * both the old and new cells redraw.
         */
        private void onItemClick(int position){
            if(position == chosen){
                chosen = -1;
            }else{
                chosen = position;
            }
            notifyDataSetChanged();

            // The listener hears only of a new choice, never of a cleared one.
            if(listener != null && mData != null && chosen >= 0 && mData.size() > position){
                listener.onSelected(mData.get(chosen).relationKey);
            }
        }

        public void resetChosen(){
            chosen = -1;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Any view type other than TYPE_ITEM gets the header layout.
            switch (viewType){
                case TYPE_ITEM:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_picker_grid, parent, false);
                    holder = new RelationPickerGridView.RelationPickerGridVH(itemView);
                    break;
                default:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_picker_header, parent, false);
                    holder = new RelationPickerGridView.RelationHeaderVH(headerView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)){
                case TYPE_ITEM:
                    ((RelationPickerGridView.RelationPickerGridVH)holder).setData(position, mData.get(position), this);
                    break;
                case TYPE_HEADER:
                    ((RelationPickerGridView.RelationHeaderVH)holder).setData(mData.get(position));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type comes from the model's isHeader flag, and the span lookup below depends
            // on it too.
            return (mData.get(position).isHeader?TYPE_HEADER:TYPE_ITEM);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                // Headers take the full span count so they always occupy a row of their own, while
                // items take one of the three cells.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = getItemViewType(position);
                        return viewType == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    public interface OnSelectRelationListener {
        void onSelected(String relation);
    }

    class RelationPickerGridVH extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        View root;
        @BindView(R.id.tvRelation)
        TextView tvRelation;
        @BindView(R.id.ivChosen)
        ImageView ivChosen;

        /**
         * The adapter and position from the latest bind are kept so that a click can report which
         * cell was tapped.
         */
        RelationPickerGridAdapter adapter;
        int position;

        RelationPickerGridVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * With no ids given, the click is bound to the item view itself, as its binding class
         * shows.
         */
        @OnClick()
        void onClick(View view){
            adapter.onItemClick(position);
        }

        void setData(int position, RelationModel model, RelationPickerGridAdapter adapter) {
            this.adapter = adapter;
            // Because every choice change rebinds all rows, this stored position is refreshed each
            // time the choice changes.
            this.position = position;

            tvRelation.setText(model.getDisplayName());

            // Fake bold is set on the TextView's paint in both branches, because a recycled holder
            // would otherwise keep the style from its previous row.
            TextPaint paint = tvRelation.getPaint();

            if (position == adapter.chosen) {
                ivChosen.setVisibility(View.VISIBLE);
                root.setBackgroundResource(R.drawable.btn_relation_picker_grid_pressed);
                paint.setFakeBoldText(true);
            } else {
                ivChosen.setVisibility(View.GONE);
                root.setBackgroundResource(R.drawable.btn_relation_picker_grid_normal);
                paint.setFakeBoldText(false);
            }
        }
    }

    /**
     * Header rows only show a title taken from the model's getHeaderTitle.
     */
    class RelationHeaderVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        RelationHeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setData(RelationModel bean) {
            tvTitle.setText(bean.getHeaderTitle());
        }
    }
}
