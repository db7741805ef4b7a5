/*
 * Shows the saved works on a shelf in a three-column grid, padding the list with blank filler
 * cells so the last row is always full. onBindViewHolder sends positions below the real item count
 * to bindItemView, which styles the cell by the item's type and loads its images. Later positions
 * go to bindAdditionItem, which blanks the recycled cell. Item clicks and delete clicks are passed
 * to a BookShelfOnClickListener. Callers must notify the adapter themselves after
 * setBookShelfItems, addBookShelfItems and setIsEditing, while removeItem sends its own
 * notifications.
 */
package com.seltanex.soltefen.views.shop.bookshelf;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.BookShelfItem;
import com.seltanex.soltefen.repository.server.model.BookShelfItemPreviewImage;
import com.seltanex.soltefen.widgets.ImagePlus;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookShelfAdapter extends RecyclerView.Adapter<BookShelfAdapter.ViewHolder> {
    /**
     * Holds real works only; getItemCount adds the filler cells on top of this list.
     */
    public List<BookShelfItem> mItemList = new ArrayList<>();
    public BookShelfOnClickListener mListener;
    /**
     * Read on each bind to show or hide the delete button, so a change appears only after the
     * cells are rebound.
     */
    public boolean mIsEditing = false;

    public BookShelfAdapter() {
    }

    /**
     * Replaces the whole list with the array's contents without notifying, so the caller must call
     * notifyDataSetChanged.
     */
    public void setBookShelfItems(BookShelfItem[] items) {
        mItemList.clear();
        Collections.addAll(mItemList, items);
    }

    /**
     * Appends in array order without notifying, so the caller must report the changed and inserted
     * ranges.
     */
    public void addBookShelfItems(BookShelfItem[] items) {
        Collections.addAll(mItemList, items);
    }

    public void setBookShelfOnClickListener(BookShelfOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isItems(position)) {
            bindItemView(holder, position);
        } else {
            bindAdditionItem(holder);
        }
    }

    /**
     * Cells are recycled, so every view this method touches is first reset to a default and then
     * set per type. The "background" preview image goes to the background view, and any other
     * image becomes the cover, with the last one winning if there are several. Types other than
     * the four handled leave cover and avatar hidden.
     */
    public void bindItemView(final ViewHolder holder, final int index) {
        final BookShelfItem item = mItemList.get(index);
        int padding = DeviceUtils.dpToPx(5);
        String coverUrl = null;
        String bgUrl = null;
        for (final BookShelfItemPreviewImage image : item.preview.images) {
            if ("background".equals(image.name)) {
                bgUrl = ImageLoaderHelper.getFullUrlFromWith(image.url, ImageLoaderHelper.IMG_WIDTH_SMALL);
            } else {
                coverUrl = image.url;
            }
        }
        // Clears state left by a previously bound item before the type switch shows what this item
        // needs.
        holder.cover.setVisibility(View.INVISIBLE);
        holder.avatar.setVisibility(View.INVISIBLE);
        holder.itemView.setBackgroundResource(R.drawable.bg_book_shelf_item);
        holder.divider.setVisibility(View.VISIBLE);
        // Raising cover, avatar and delete keeps them drawn over the background. Calendar layouts
        // other than "calendar_normal" later raise the background above them again, then put the
        // delete button back on top.
        holder.cover.bringToFront();
        holder.avatar.bringToFront();
        holder.delete.bringToFront();
        switch (item.type) {
            case "album":
                if ("normal".equals(item.layout_type)) {
                    ViewUtils.setViewWH(holder.background, DeviceUtils.dpToPx(100), DeviceUtils.dpToPx(100));
                    ViewUtils.setViewMargin(holder.avatar, 0, DeviceUtils.dpToPx(40), 0, 0);
                } else {
                    ViewUtils.setViewWH(holder.background, DeviceUtils.dpToPx(90), DeviceUtils.dpToPx(90));
                    ViewUtils.setViewMargin(holder.avatar, 0, DeviceUtils.dpToPx(35), 0, 0);
                }
                holder.background.setBackgroundResource(R.drawable.bg_book_shelf_item_shadow);
                holder.background.setPadding(padding, padding, padding, padding);
                holder.avatar.setVisibility(View.VISIBLE);
                if (item.has_banner) {
                    // Without a cover image, the current baby's avatar is used; otherwise the
                    // cover is loaded at small width.
                    String avatarUrl = TextUtils.isEmpty(coverUrl) ? BabyProvider.getInstance().getCurrentBaby().getAvatar() : ImageLoaderHelper.getFullUrlFromWith(coverUrl, ImageLoaderHelper.IMG_WIDTH_SMALL);
                    holder.avatar.setImageDrawableAvatar(avatarUrl, R.drawable.family_tree_baby_avatar);
                } else {
                    holder.avatar.setVisibility(View.INVISIBLE);
                }
                break;

            case "lomocard":
                ViewUtils.setViewWH(holder.background, DeviceUtils.dpToPx(70), DeviceUtils.dpToPx(82));
                holder.background.setBackgroundResource(R.drawable.bg_book_shelf_item_shadow);
                holder.background.setPadding(padding, padding, padding, padding);
                ViewUtils.setViewMargin(holder.cover, DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(20));
                String url = ImageLoaderHelper.getFullUrlFromWith(coverUrl, ImageLoaderHelper.IMG_WIDTH_SMALL);
                holder.cover.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(url, holder.cover);
                break;

            case "calendar":
                if (!"calendar_normal".equals(item.preview.layout)) {
                    holder.background.bringToFront();
                    holder.delete.bringToFront();
                }
                ViewUtils.setViewWH(holder.background, DeviceUtils.dpToPx(70), DeviceUtils.dpToPx(115));
                holder.background.setBackgroundResource(0);
                holder.background.setPadding(0, 0, 0, 0);
                if ("calendar_simple".equals(item.preview.layout)) {
                    ViewUtils.setViewMargin(holder.cover, DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(20), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(45));
                } else {
                    ViewUtils.setViewMargin(holder.cover, DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(20), DeviceUtils.dpToPx(20), DeviceUtils.dpToPx(55));
                }
                url = ImageLoaderHelper.getFullUrlFromWith(coverUrl, ImageLoaderHelper.IMG_WIDTH_SMALL);
                holder.cover.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(url, holder.cover);
                break;

            case "cartoonavatar":
                ViewUtils.setViewWH(holder.background, DeviceUtils.dpToPx(100), DeviceUtils.dpToPx(100));
                holder.background.setBackgroundResource(0);
                holder.background.setPadding(0, 0, 0, 0);
                ViewUtils.setViewMargin(holder.cover, DeviceUtils.dpToPx(18), DeviceUtils.dpToPx(18), DeviceUtils.dpToPx(18), DeviceUtils.dpToPx(24));
                url = ImageLoaderHelper.getFullUrlFromWith(coverUrl, ImageLoaderHelper.IMG_WIDTH_SMALL);
                holder.cover.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(url, holder.cover);
                break;
        }
        // Clearing the bitmap when there is no background image stops a recycled cell from showing
        // the previous item's picture.
        if (bgUrl != null) {
            ImageLoaderHelper.getInstance().show(bgUrl, holder.background);
        } else {
            holder.background.setImageBitmap(null);
        }
        // The name comes from the first baby listed in babies_in_work when BabyProvider knows that
        // baby, and otherwise from the preview name.
        Baby baby = item.babies_in_work != null
                ? BabyProvider.getInstance().getBabyById(item.babies_in_work[0].baby_id)
                : null;
        if (baby != null) {
            holder.name.setText(baby.getDisplayName());
        } else {
            holder.name.setText(item.preview.name);
        }
        // Keeps the first ten characters of created_at, which must be at least that long; for an
        // ISO-style timestamp this leaves the year-month-day part.
        holder.date.setText(item.created_at.substring(0, 10));
        holder.delete.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);

        // The listeners capture the index and item from this bind, so each rebind replaces them
        // with the cell's current item.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(index, item);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDeleteClick(index, item);
                }
            });
        }
    }

    /**
     * Blanks every part of a filler cell and removes its click handler so tapping it does nothing.
     * The cell keeps the normal cell background and divider unless the list is empty.
     */
    private void bindAdditionItem(ViewHolder holder) {
        holder.date.setText(null);
        holder.name.setText(null);
        holder.background.setImageBitmap(null);
        holder.background.setBackgroundResource(0);
        holder.avatar.setVisibility(View.INVISIBLE);
        holder.cover.setVisibility(View.INVISIBLE);
        holder.delete.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
        if (mItemList.size() == 0) {
            holder.itemView.setBackgroundResource(0);
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_book_shelf_item);
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds the real count up to a multiple of three. 4 items give offset 2 and 6 cells; 3 items
     * give offset 3, which becomes 0, and 3 cells; 0 items give 0 cells.
     */
    @Override
    public int getItemCount() {
        int size = mItemList.size();
        int offset = 3 - size % 3;
        return size + (offset == 3 ? 0 : offset);
    }

    /**
     * Counts real works without filler cells; the fragment uses it to decide whether there is
     * anything to edit or reload.
     */
    public int getRealItemCount() {
        return mItemList.size();
    }

    private boolean isItems(int position) {
        return position < mItemList.size();
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public void setIsEditing(boolean editMode) {
        mIsEditing = editMode;
    }

    /**
     * Removing an item changes the cell total only when the last row held exactly one real item;
     * otherwise the total stays the same.
     */
    public void removeItem(BookShelfItem item) {
        int index = mItemList.indexOf(item);
        // Example: 4 items fill 6 cells, and removing one leaves 3 items and 3 cells. So besides
        // the removed item, the two fillers at positions 3 and 4, counted after the removal, are
        // reported removed, with startIndex = 6 - 3 = 3. startIndex must be computed before the
        // removal, while getItemCount still returns the old total.
        boolean last2Line = mItemList.size() % 3 == 1;
        int startIndex = last2Line ? getItemCount() - 3 : 0;
        mItemList.remove(index);
        notifyItemRemoved(index);
        if (last2Line) {
            notifyItemRangeRemoved(startIndex, 2);
        }
    }

    /**
     * Looks up the bookshelf_item views once so that binding needs no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView background;
        public ImagePlus avatar;
        public ImageView cover;
        public TextView name;
        public TextView date;
        public View delete;
        public View divider;

        public ViewHolder(View view) {
            super(view);
            background = (ImageView) view.findViewById(R.id.image_background);
            avatar = (ImagePlus) view.findViewById(R.id.image_avatar);
            cover = (ImageView) view.findViewById(R.id.image_cover);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.date);
            delete = view.findViewById(R.id.delete);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Both callbacks receive the adapter position from the last bind along with the item.
     */
    public interface BookShelfOnClickListener {
        void onItemClick(int postion, BookShelfItem item);

        void onDeleteClick(int position, BookShelfItem bookShelfItem);
    }
}
