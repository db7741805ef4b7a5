/*
 * Lists album templates as rows showing the cover image and title from each template's
 * description. setTemplates only stores the list reference, so refreshing rows after a change is
 * left to the caller. A click on a row passes that row's template to the CoverListener and plays a
 * short shrink-and-return animation on the row layout.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.repository.server.model.AlbumTemplate;
import com.seltanex.soltefen.repository.server.model.AlbumTemplateDescription;

import java.util.List;

public class CoverListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CoverListener {
        void onClick(View v, AlbumTemplate template);
    }

    private CoverListener mListener;
    private List<AlbumTemplate> mTemplates;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_album_preview_cover_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no list set getItemCount is 0, so this guard only matters if the list is cleared
        // while rows are bound.
        if (mTemplates != null) {
            AlbumTemplateDescription des = mTemplates.get(position).description;
            ViewHolder h = (ViewHolder) holder;
            ImageLoaderHelper.getInstance().show(des.template, h.image);
            h.title.setText(des.title);
        }
    }

    @Override
    public int getItemCount() {
        return (mTemplates == null ? 0 : mTemplates.size());
    }

    public void setTemplates(List<AlbumTemplate> templates) {
        this.mTemplates = templates;
    }

    public void setCoverListener(CoverListener l) {
        mListener = l;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        View layout;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.photo_album_preview_cover_layout);
            image = (ImageView) itemView.findViewById(R.id.photo_album_preview_cover_image);
            title = (TextView) itemView.findViewById(R.id.photo_album_preview_cover_name);

            // Scales to 90% around a point 44dp in from the layout's top-left corner; 100ms each
            // way with one reverse repeat, so about 200ms in total.
            final ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.9f, 1, 0.9f, (float)DeviceUtils.dpToPx(44), (float)DeviceUtils.dpToPx(44));
            scaleAnim.setDuration(100);
            scaleAnim.setRepeatCount(1);
            scaleAnim.setRepeatMode(Animation.REVERSE);
            
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click does nothing, and no animation plays either.
                    if (mListener != null) {
                        // getPosition is read at click time, so the template matches the row's
                        // current place in the list; the listener runs before the animation
                        // starts.
                        AlbumTemplate template = mTemplates.get(getPosition());
                        mListener.onClick(v, template);
                        layout.startAnimation(scaleAnim);
                    }
                }
            });
        }
    }
}
