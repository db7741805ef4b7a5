/*
 * Shows a header row followed by one row per URL. Each URL row has a copy button and an open
 * button, and both pass that URL to the listener. Position 0 is always the header, so the item
 * count is the URL count plus one and each URL sits one position later. Example: two URLs give
 * three rows, and position 2 shows the second URL.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;

import java.util.List;

public class PhotoAlbumPDFAdapter extends RecyclerView.Adapter<PhotoAlbumPDFAdapter.ViewHolder> {

    /**
     * The view type for position 0.
     */
    private static final int HEADER = 0;
    /**
     * The view type for every other position.
     */
    private static final int ITEM = 1;
    /**
     * The same list object the caller passed in; this adapter never changes it.
     */
    private final List<String> mUrls;

    private final PDFLinkListener mListener;

    public interface PDFLinkListener {
        void copyLink(String text);

        void openInWeb(String url);
    }

    public PhotoAlbumPDFAdapter(List<String> urls, PDFLinkListener listener) {
        super();
        mUrls = urls;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_album_pdf_header, parent, false);
                break;
            case ITEM:
            // Any type other than HEADER gets the item layout.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_album_pdf_item_view, parent, false);
                break;
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The header row needs no binding.
        if (getItemViewType(position) == ITEM) {
            // Subtracts one to skip the header: position 1 reads mUrls[0].
            String url = mUrls.get(position - 1);
            holder.bindItem(url, mListener);
        }
    }

    @Override
    public int getItemCount() {
        return mUrls.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEM;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        View copy;
        View open;

        public ViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.url);
            copy = v.findViewById(R.id.copy_link);
            open = v.findViewById(R.id.open_in_web);
        }

        /**
         * The listener is called directly on every tap, so it must be non-null. The text is
         * captured in each click handler, so recycled rows report their current URL.
         */
        public void bindItem(final String text, final PDFLinkListener listener) {
            this.text.setText(text);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.copyLink(text);
                }
            });
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openInWeb(text);
                }
            });
        }
    }
}
