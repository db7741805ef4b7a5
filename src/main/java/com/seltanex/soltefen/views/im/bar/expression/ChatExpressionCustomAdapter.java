/*
 * Shows the thumbnails of one custom expression group and turns gestures on each item into
 * ExpressionSelectEvent posts on the default EventBus. A tap posts FLAG_SELECT with the item, and
 * a long press posts FLAG_LONG_CLICK with the item and its view. Lifting the finger posts
 * FLAG_ACTION_UP. The adapter keeps no selection state of its own, so the subscribers of that
 * event decide what each flag does. setEmojis replaces the list and redraws every item.
 */
package com.seltanex.soltefen.views.im.bar.expression;

import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import org.greenrobot.eventbus.EventBus;

public class ChatExpressionCustomAdapter extends RecyclerView.Adapter<ChatExpressionCustomAdapter.CustomVH> {

    public List<ExpressionItemModel> emojis;

    public void setEmojis(List<ExpressionItemModel> emojis){
        this.emojis= emojis;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expression_panel_item_content,parent,false);

        return new CustomVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomVH holder, int position) {
        // The listeners below capture this vm and are replaced on every bind, so a recycled holder
        // always posts the item it currently shows.
        ExpressionItemModel vm = CollectionUtils.get(emojis,position);
        holder.setData(vm);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpressionSelectEvent event = new ExpressionSelectEvent();
                event.flag = ExpressionSelectEvent.FLAG_SELECT;
                event.expressionItemModel = vm;

                EventBus.getDefault().post(event);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ExpressionSelectEvent event = new ExpressionSelectEvent();
                event.flag = ExpressionSelectEvent.FLAG_LONG_CLICK;
                event.expressionItemModel = vm;
                // Only the long-press event carries the pressed view.
                event.itemView = v;

                EventBus.getDefault().post(event);
                // Returning true marks the long press as consumed, so Android does not also run
                // the click listener and post FLAG_SELECT on release.
                return true;
            }
        });

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if(action == MotionEvent.ACTION_UP){
                    postDismissPreView();
                }
                // Returning false leaves the touch unconsumed, so the click and long-click
                // listeners still receive the gesture.
                return false;
            }
        });
    }

    /**
     * Posts an event that holds only FLAG_ACTION_UP, with no item and no view.
     */
    public void postDismissPreView(){
        ExpressionSelectEvent event = new ExpressionSelectEvent();
        event.flag = ExpressionSelectEvent.FLAG_ACTION_UP;

        EventBus.getDefault().post(event);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(emojis);
    }

    /**
     * Carries one gesture from an expression item to its subscribers. flag defaults to
     * FLAG_SELECT, and itemView is set only for long presses.
     */
    public static class ExpressionSelectEvent {
        public static int FLAG_SELECT = 1;
        public static int FLAG_LONG_CLICK = 2;
        public static int FLAG_ACTION_UP = 3;

        public int flag = FLAG_SELECT;
        public ExpressionItemModel expressionItemModel;
        public View itemView;
    }

    /**
     * Not static, and its thumbnail field is filled by the generated ButterKnife binding that the
     * constructor's bind call invokes.
     */
    public class CustomVH extends RecyclerView.ViewHolder{

        @BindView(R.id.img_expression_thumb)
        public ImageView expressionThumb;

        public CustomVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void setData(ExpressionItemModel vm){
            // Loads the item's thumbnail URL through the shared image loader into the bound
            // ImageView.
            ImageLoaderHelper.getInstance().show(vm.thumbnailUrl,expressionThumb);
        }
    }
}
