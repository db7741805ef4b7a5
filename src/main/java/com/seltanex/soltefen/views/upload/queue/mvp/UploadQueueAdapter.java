/*
 * Shows a flat list, prepared by its caller, in which each header entry is followed by the task
 * entries of its batch. An entry's showHeader flag alone picks its view type. Clicks from a cell
 * come back to onClick, which reads the task from the view's tag and asks the shared task manager
 * to delete, restart or pause it. It then updates the affected rows and has the presenter's screen
 * refresh its bottom bar and error tip. Deletions edit the caller's list in place.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;

import java.util.Date;
import java.util.List;

/**
 * The upload queue as a grid: a full-width header per upload batch (member, upload time, done once
 * every task of the batch is uploaded) followed by one cell per task. A tap on an uploading cell
 * pauses it; on a paused or failed cell the retry button starts it again and the delete button
 * removes it from the queue.
 */
public class UploadQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_TASK = 2;

    private final UploadingPresenter mPresenter;
    /**
     * Null until setData, and getItemCount treats null as empty. Rows are removed from this same
     * list, so getAdapterData shows the removals too.
     */
    private List<UploadQueueVHBean> mData;

    /**
     * One list entry. A header carries the batch's baby id, time and completion; a task entry
     * carries only its task.
     */
    public static class UploadQueueVHBean {
        public boolean showHeader;
        public THUploadTask task;
        public boolean isUploadCompleted;
        long babyId;
        long uploadTime;

        public UploadQueueVHBean(long babyId, long uploadTime, boolean isUploadCompleted) {
            this.showHeader = true;
            this.babyId = babyId;
            this.uploadTime = uploadTime;
            this.isUploadCompleted = isUploadCompleted;
        }

        /**
         * showHeader stays false, so this entry is drawn as a task cell.
         */
        public UploadQueueVHBean(THUploadTask task) {
            this.task = task;
        }
    }

    public UploadQueueAdapter(UploadingPresenter presenter) {
        mPresenter = presenter;
    }

    public List<UploadQueueVHBean> getAdapterData() {
        return mData;
    }

    public void setData(List<UploadQueueVHBean> data) {
        mData = data;
        // A full refresh, since the new list may differ anywhere.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).showHeader ? TYPE_HEADER : TYPE_TASK;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_upload_queue_grid_for_item_header, parent, false));
        }
        // Task cells need no holder subclass of their own, since the UploadQueueImageView does the
        // work. The empty anonymous body exists only because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new UploadQueueImageView(parent.getContext(), null)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UploadQueueVHBean bean = mData.get(position);
        if (holder instanceof HeaderVH) {
            ((HeaderVH) holder).bind(bean, position);
        } else {
            // The cell refreshes only its overlay when it is bound to the same task again, which is
            // what the progress (300) and state payloads need. The tag names the task to a click
            // on the cell, as the cell does for its delete and retry buttons.
            holder.itemView.setTag(R.id.listview_tag1, bean.task);
            ((UploadQueueImageView) holder.itemView).setData(this, bean.task);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view not tagged with a task is ignored.
        if (!(v.getTag(R.id.listview_tag1) instanceof THUploadTask)) {
            return;
        }
        THUploadTask task = (THUploadTask) v.getTag(R.id.listview_tag1);
        THUploadTaskManager manager = THUploadTaskManager.getInstance();
        // The delete and retry buttons are told apart by id. Any other tagged view is the cell
        // itself, and a tap on it pauses the task.
        if (v.getId() == R.id.imgDelete) {
            manager.deleteTask(task.id);
            remove(task);
        } else if (v.getId() == R.id.imgFailed) {
            // A failed task is reset and any other task is started. Either way the row is then
            // redrawn with the progress payload.
            if (task.isErrorState()) {
                manager.resetTask(task.id);
            } else {
                manager.startTask(task.id);
            }
            notifyTask(task);
        } else {
            manager.pauseTask(task.id);
            notifyTask(task);
        }
        // The screen may already be gone, so the bars are refreshed only while the presenter has a
        // UI.
        if (mPresenter.getUI() != null) {
            mPresenter.getUI().updateBottomBarInfo();
            mPresenter.getUI().showTopErrorTip();
        }
    }

    /**
     * Matches by identity, so only entries holding this very task object are redrawn. Payload 300
     * lets the cell update its overlay instead of binding from scratch.
     */
    private void notifyTask(THUploadTask task) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).task == task) {
                notifyItemChanged(i, 300);
            }
        }
    }

    /**
     * Drops the task's row, and its header too when the batch is left empty.
     */
    private void remove(THUploadTask task) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).task != task) {
                continue;
            }
            mData.remove(i);
            notifyItemRemoved(i);
            // Example: in [H, T1, H, T2], removing T1 at i=1 leaves [H, H, T2]. The entry before i
            // and the one now at i are both headers, so the first header goes too. When the
            // removed task was the last entry, i equals the new size and the header before it is
            // likewise alone.
            boolean headerAlone = mData.get(i - 1).showHeader && (i == mData.size() || mData.get(i).showHeader);
            if (headerAlone) {
                mData.remove(i - 1);
                notifyItemRemoved(i - 1);
            }
            // Only the first matching entry is removed.
            break;
        }
        // Once the last row is gone, the screen switches to its empty view.
        if (mData.isEmpty() && mPresenter.getUI() != null) {
            mPresenter.getUI().showEmptyView(true);
        }
    }

    private class HeaderVH extends RecyclerView.ViewHolder {
        final View topLine;
        final ImageView avatarIV;
        final TextView nameTV;
        final TextView dateTV;

        HeaderVH(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.photo_upload_queue_gridTopLine);
            avatarIV = itemView.findViewById(R.id.upload_queue_item_avatarIV);
            nameTV = itemView.findViewById(com.seltanex.soltefen.llxj.R.id.tvName);
            dateTV = itemView.findViewById(R.id.tvDate);
        }

        /**
         * The top divider is hidden only for the header at position 0.
         */
        void bind(UploadQueueVHBean bean, int position) {
            // With no member for the baby, the avatar is cleared and a generic name is shown. This
            // keeps a recycled header from showing another batch's member.
            IMember member = MemberProvider.getInstance().getMemberByBabyId(bean.babyId);
            if (member != null) {
                member.showMemberAvatar(avatarIV);
                nameTV.setText(member.getMDisplayName());
            } else {
                avatarIV.setImageBitmap(null);
                nameTV.setText(R.string.your_baby);
            }
            // An upload time of 0 or less shows no date text.
            String date = bean.uploadTime > 0 ? DateHelper.prettifyDate(new Date(bean.uploadTime)) : "";
            dateTV.setText(bean.isUploadCompleted ? date + " " + Global.getString(R.string.label_upload_queue_state_done) : date);
            topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
