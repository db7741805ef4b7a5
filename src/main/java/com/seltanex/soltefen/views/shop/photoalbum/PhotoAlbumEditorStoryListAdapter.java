/*
 * Turns a list of photos into text rows that a photo album editor can insert: each photo is looked
 * up as a moment, and the moment is looked up as an event. setPhotos rebuilds the rows. It adds at
 * most one caption row per distinct event, with no image, and one row per moment that has content,
 * with its picture. Each row shows its text and a date label built from the baby's age and a
 * prettified date. The row's insert button passes the row text to the listener.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.model.Photo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoAlbumEditorStoryListAdapter extends RecyclerView.Adapter<PhotoAlbumEditorStoryListAdapter.ViewHolder> {

    /**
     * Rows in display order. They are rebuilt from scratch by each setPhotos call.
     */
    private final List<DataHolder> data = new ArrayList<>();
    /**
     * Ids of events already handled in the current setPhotos pass. When several photos share an
     * event, its caption is added only once. Cleared at the start of each setPhotos call.
     */
    private final Set<String> eventIds = new HashSet<>();

    /**
     * Used only by getDateString to compute the age part of every date label.
     */
    private final long mBabyId;

    /**
     * Receives the text of the row whose insert button was tapped.
     */
    public interface OnInsertClickListener {
        void onInsertClicked(String text);
    }

    private final OnInsertClickListener mListener;

    public PhotoAlbumEditorStoryListAdapter(long babyId, OnInsertClickListener listener) {
        super();
        mBabyId = babyId;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_album_editor_story_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DataHolder dataHolder = data.get(position);
        if (dataHolder != null) {
            // Caption rows are built with a null url, so they show the diary icon instead of
            // loading an image.
            if (dataHolder.url != null) {
                ImageLoaderHelper.getInstance().show(dataHolder.url, holder.image);
            } else {
                holder.image.setImageResource(R.drawable.icon_photo_album_editor_diary);
            }
            holder.text.setText(dataHolder.text);
            holder.date.setText(dataHolder.date);
            // A fresh listener is set on every bind and captures this position's DataHolder, so a
            // recycled view always reports the row it currently shows. When mListener is null,
            // taps do nothing.
            holder.insert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onInsertClicked(dataHolder.text);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;
        public TextView date;
        public View insert;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.photo_album_editor_story_list_image);
            text = v.findViewById(R.id.photo_album_editor_story_list_text);
            date = v.findViewById(R.id.photo_album_editor_story_list_date);
            insert = v.findViewById(R.id.photo_album_editor_story_list_insert);
        }
    }

    /**
     * Replaces all rows; a null or empty list leaves the adapter empty. Example: photos A and B
     * both belong to event E with caption "trip"; A has content "smile" and B has none. The rows
     * are then "trip" (no image) followed by "smile" (A's picture), because an event's caption row
     * comes just before the row of its first moment.
     */
    public void setPhotos(List<Photo> photos) {
        data.clear();
        eventIds.clear();
        if (photos != null && photos.size() != 0) {

            NMoment moment = null;
            NEvents events = null;
            for (Photo photo : photos) {
                // Photos with no matching moment add no rows at all.
                moment = NMomentFactory.getInstance().getMomentById(String.valueOf(photo.id));
                if (moment != null) {
                    events = NEventsFactory.getInstance().getEventById(moment.event_id);
                    // The event id is recorded even when the caption is empty, so later moments of
                    // the same event never recheck it.
                    if (events != null && !eventIds.contains(events.id)) {
                        eventIds.add(events.id);
                        if (!TextUtils.isEmpty(events.caption)) {
                            data.add(new DataHolder(null, events.caption, getDateString(events.taken_at_gmt)));
                        }
                    }
                    // A moment's row is added whether or not its event was found.
                    if (!TextUtils.isEmpty(moment.content)) {
                        data.add(new DataHolder(moment.getPicture(), moment.content, getDateString(moment.taken_at_gmt)));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Treats taken as epoch milliseconds and joins the age-from-birthday string and the prettified
     * date with a middle dot.
     */
    private String getDateString(long taken) {
        Date date = new Date(taken);
        return DateHelper.ymddayFromBirthday(mBabyId, date) + "·" + DateHelper.prettifyDate(date);
    }

    static class DataHolder {
        String url;
        String text;
        String date;

        public DataHolder(String url, String text, String date) {
            this.url = url;
            this.text = text;
            this.date = date;
        }
    }
}
