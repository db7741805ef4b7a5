/*
 * Shows one list row per selectable look, with a thumbnail, an optional name and a cover image
 * that marks the selected row. Row positions are turned into FILTER ordinals through
 * ImageFilterModel.filterIndex, so when film looks are hidden the rows skip MOON through DRIFT. A
 * click first reports the position and constant to the listener, then moves the selection and
 * rebinds every row.
 */
package velvenor.freedom.imagefilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;

public class ImageFilterRecycleViewAdapter extends RecyclerView.Adapter<ImageFilterRecycleViewAdapter.ViewHolder> {
    /**
     * Indexed by FILTER ordinal, like the name array, and its length sets the row count.
     */
    private static final int[] filterThumbList = {
            R.drawable.filter_thumb_normal
    };
    private final String[] imageFiltersName;
    private final boolean mIncludeFilmFilter;
    /**
     * The selected row as an adapter position, not a FILTER ordinal; getCurrentFilter converts it.
     */
    private int index = 0;
    private ImageFilterChangeListener mListener;
    /**
     * Read only in onCreateViewHolder, so changing it affects only holders created afterwards.
     */
    private boolean mShowFilterName;

    public ImageFilterRecycleViewAdapter(boolean includeFilmFilter) {
        imageFiltersName = ImageFilterModel.getAllImageFiltersName();
        mIncludeFilmFilter = includeFilmFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_filter_list_item, parent, false);
        return new ViewHolder(view, mShowFilterName);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the selected row shows the cover. The else branch hides it again on recycled
        // holders that were selected before.
        if (index == position)
            holder.image_cover.setVisibility(View.VISIBLE);
        else
            holder.image_cover.setVisibility(View.GONE);
        holder.name.setText(imageFiltersName[ImageFilterModel.filterIndex(position, mIncludeFilmFilter)]);
        holder.preview.setImageResource(filterThumbList[ImageFilterModel.filterIndex(position, mIncludeFilmFilter)]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before setCurrentItem, so getCurrentFilter called from inside
                // it still returns the previous look. The position is the one captured at bind
                // time, and notifyDataSetChanged rebinds every row so it stays current.
                if (mListener != null)
                    mListener.onFilterChang(position, getImageFilter(position));
                setCurrentItem(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mIncludeFilmFilter)
            return filterThumbList.length;
        else
            return filterThumbList.length - ImageFilterModel.FILM_FILTER_COUNT;
    }

    public void setCurrentItem(int index) {
        this.index = index;
    }

    public ImageFilterModel.FILTER getImageFilter(int position) {
        return ImageFilterModel.FILTER.values()[ImageFilterModel.filterIndex(position, mIncludeFilmFilter)];
    }

    public ImageFilterModel.FILTER getCurrentFilter() {
        return getImageFilter(index);
    }

    public void setShowFilterName(boolean showFilterName) {
        mShowFilterName = showFilterName;
    }

    public void setImageFilterChangeListener(ImageFilterChangeListener imageFilterChangeListener) {
        this.mListener = imageFilterChangeListener;
    }

    public interface ImageFilterChangeListener {
        void onFilterChang(int index, ImageFilterModel.FILTER filter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        ImageView image_cover;

        TextView name;

        /**
         * Hides the name once, at creation, when names are turned off; nothing here makes it
         * visible again.
         */
        public ViewHolder(View itemView, boolean showFilterName) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.image_filter_preview);
            image_cover = (ImageView) itemView.findViewById(R.id.image_cover);
            name = (TextView) itemView.findViewById(R.id.image_filter_name);

            if (!showFilterName)
                name.setVisibility(View.GONE);
        }
    }
}
