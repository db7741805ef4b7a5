/*
 * Shows the tags of one moment as a list of tag chips. setMoment swaps the moment and refreshes
 * the list; getItemCount and binding both read moment.getTags() each time, so rows follow that
 * list as it is. Each ViewHolder keeps the moment's baby id, the moment and the adapter. A tap
 * opens the tag detail screen for that baby and tag, and a long press asks to delete the tag and
 * refreshes the adapter when removal succeeds.
 */
package com.seltanex.soltefen.views.album.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.ImageTagDialog;
import com.soltefen.thcommon.util.NetworkUtils;

public class HorizontalScrollTagAdapter extends BaseRecycleViewAdapter<TagEntity, HorizontalScrollTagAdapter.ViewHolder> {

    /**
     * Null until setMoment is called; getItemCount then returns 0, so no row is bound without a
     * moment.
     */
    private NMoment moment;

    @Override
    public HorizontalScrollTagAdapter.ViewHolder createNewViewHolder(View itemView) {
        return new HorizontalScrollTagAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBaseBindViewHolder(HorizontalScrollTagAdapter.ViewHolder holder, int position) {
        // Indexes moment.getTags() directly; this holds because getItemCount reports that same
        // list's size.
        holder.bindData(moment.getTags().get(position), moment.baby_id, moment, this);
    }

    @Override
    public int getItemCount() {
        // A null moment or a null tag list both give zero rows.
        if (moment != null && moment.getTags() != null) {
            return moment.getTags().size();
        }
        return 0;
    }

    public void setMoment(NMoment moment) {
        this.moment = moment;
        // A full refresh, since the new moment's tags may differ in count and content.
        notifyDataSetChanged();
    }

    @Override
    public int setLayoutContent() {
        return R.layout.album_big_tag_layout;
    }

    public static class ViewHolder extends BaseViewHolder<TagEntity> {

        @BindView(R.id.album_big_tag_tv)
        TextView mTV;

        /**
         * The moment's baby_id, passed with the tag to the tag detail screen.
         */
        long bId;
        NMoment moment;
        HorizontalScrollTagAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(TagEntity data, long bId, NMoment moment, HorizontalScrollTagAdapter adapter) {
            // The base holder stores the tag as mData, which both the tap and the delete handler
            // read.
            super.bindData(data);
            this.bId = bId;
            this.moment = moment;
            this.adapter = adapter;

            mTV.setText(data.getName());
        }

        @OnClick(R.id.album_big_tag_root)
        void clickView(View view) {
            NTagDetailActivity.launchActivity(view.getContext(),
                    new NTagDetailActivity.EnterBean(bId, mData));
        }

        @OnLongClick(R.id.album_big_tag_root)
        boolean longClickView(View view) {
            // Delete is offered only when a moment is bound and the network is up; true is
            // returned either way, so the long press is consumed and no click follows it.
            if (moment != null && NetworkUtils.isNetAvailable()) {
                // The cast requires the row's context to be an AppCompatActivity, because the
                // dialog needs its support fragment manager.
                ImageTagDialog.showDeleteDialog(((AppCompatActivity)view.getContext()).getSupportFragmentManager(), Global.getString(R.string.delete_image), Global.getString(R.string.delete_image_msg), new ImageTagDialog.OnResultListener() {
                    @Override
                    public void deleteClick(TagEntity entity) {
                        // Removes the holder's own tag mData, not the entity passed to
                        // deleteClick. On success the whole list is refreshed because positions
                        // shift; a failure changes nothing on screen.
                        moment.removeTagFromMoment(mData, new NMoment.onTagResultListener() {
                            @Override
                            public void onSuccessed() {
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                });
            }
            return true;
        }
    }
}
