/*
 * Supplies the preview grid: row 0 is a header message, and each later row shows the card at index
 * row minus one from the shared PhotoCardDataHelper, with its photo, text and date. Photos with a
 * filter other than NORMAL are filtered through ThreadHelper.runOnPrimeThread and cached under a
 * key built from the filter and uri, then posted to the UI thread; all other photos load through
 * asyncGetBmp. Each bind tags its ImageView with a fresh token, and a loaded bitmap is drawn only
 * while the view still holds that token. After drawing, checkMatrix crops the bitmap to the card's
 * stored position.
 */
package com.seltanex.soltefen.views.shop.photocard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.Date;

import velvenor.freedom.imagefilter.ImageFilterHelper;
import velvenor.freedom.imagefilter.ImageFilterModel;

public class PhotoCardPreviewListAdapter extends RecyclerView.Adapter<PhotoCardPreviewListAdapter.ViewHolder> {
    /**
     * View types chosen by isHeader; onCreateViewHolder inflates the header or item layout from
     * them.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private final Activity mActivity;
    private final PhotoCardDataHelper mDataHelper;
    private OnCardSelectListener mListener;

    public PhotoCardPreviewListAdapter(final Activity activity, final PhotoCardDataHelper dataHelper) {
        mActivity = activity;
        mDataHelper = dataHelper;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;
        TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            text = (TextView) itemView.findViewById(R.id.text);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }

    /**
     * Only adapter position 0 is the header; the activity's span lookup also calls this to make
     * that row full width.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == ITEM_VIEW_TYPE_HEADER ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_card_preview_list_header, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_card_preview_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int adapterPosition) {
        if (isHeader(adapterPosition)) {
            holder.text.setText(Global.getString(R.string.photo_card_preview_message, "29"));
        } else {
            // Converts the adapter position to a card index; row 1 is card 0. The value is
            // captured for the click listener and for the async callbacks.
            final int position = adapterPosition - 1;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onSelect(position);
                    }
                }
            });
            // Reset on every bind because checkMatrix may have switched a recycled view to MATRIX.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Photo photo = mDataHelper.getPhotos().get(position);
            holder.text.setText(mDataHelper.getText(position));
            // taken_at_gmt is read as epoch milliseconds; the label joins the two DateHelper
            // strings with a slash.
            Date date = new Date(photo.taken_at_gmt);
            String ymdday = DateHelper.ymddayFromBirthday(Long.valueOf(mDataHelper.getBabyId()), date);
            String ymd = DateHelper.formatYMDDate(date);
            holder.date.setText(ymdday + "/" + ymd);

            // Requested at half the screen width, since each card row fills one of two columns.
            String uri = CalendarHelper.getPhotoUri(photo, DeviceUtils.screenWPixels / 2);
            final ImageFilterModel.FILTER filter = mDataHelper.getFilter(position);
            // Cleared so a recycled view does not show its previous photo while the new one loads.
            holder.image.setImageBitmap(null);
            // Marks this bind, so a late load for an earlier bind of the holder is not drawn.
            final Object bindToken = new Object();
            holder.image.setTag(R.id.image, bindToken);
            if (filter != null && filter != ImageFilterModel.FILTER.NORMAL) {
                ThreadHelper.runOnPrimeThread(new Runnable() {
                    @Override
                    public void run() {
                        // Including the filter name means the same photo under different filters
                        // is cached under separate keys.
                        final String key = "soltefen.filter." + filter.name() + "." + uri;
                        File file = ImageLoaderHelper.getInstance().getBmpFileFromCustomCache(key);
                        Bitmap bmp = null;
                        // On a cache miss the original is loaded synchronously, filtered and
                        // cached; a cache write error is only printed, and the filtered bitmap is
                        // still shown.
                        if (file == null) {
                            Bitmap origin = ImageLoaderHelper.getInstance().syncGetBmp(uri);
                            if (origin != null) {
                                bmp = ImageFilterHelper.filterImage(origin, filter);
                                if (bmp != null) {
                                    try {
                                        ImageLoaderHelper.getInstance().addBmpToCustomCache(key, bmp, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The original is recycled once filtering has been tried, whether
                                // or not it produced a result.
                                if (!origin.isRecycled()) {
                                    origin.recycle();
                                }
                            }
                        } else {
                            bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }

                        final Bitmap finalBmp = bmp;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Draws only a valid bitmap, and only if no later bind has
                                // replaced this bind's token.
                                if (finalBmp != null && !finalBmp.isRecycled()
                                        && holder.image.getTag(R.id.image) == bindToken)
                                    displayPhoto(finalBmp, holder.image, position);
                            }
                        });
                    }
                });
            } else {
                displayPhoto(uri, holder.image, position);

            }
        }
    }

    /**
     * Reads the token when the load starts and checks it in the callback, so a rebind while
     * loading discards the result. On failure the view stays blank.
     */
    private void displayPhoto(String uri, final ImageView imageView, final int position) {
        final Object bindToken = imageView.getTag(R.id.image);
        ImageLoaderHelper.getInstance().asyncGetBmp(uri, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String imgUrl, Bitmap bmp) {
                if (imageView.getTag(R.id.image) != bindToken) {
                    return;
                }
                displayPhoto(bmp, imageView, position);
            }

            @Override
            public void OnImageLoaderFail(String imgUrl, int position) {

            }
        });
    }

    /**
     * Sets the bitmap first, then applies the crop, which needs the bitmap's size.
     */
    private void displayPhoto(Bitmap bmp, ImageView imageView, int position) {
        imageView.setImageBitmap(bmp);
        checkMatrix(position, bmp.getWidth(), bmp.getHeight(), imageView);
    }

    /**
     * Fits a window with the view's aspect ratio inside the bitmap, slides it along the extra axis
     * by holder.x or holder.y (0 for left or top, 1 for right or bottom), and maps it onto the
     * view. For example, with a 400x200 bitmap, a 100x100 view and x 0.5: 2 is greater than 1,
     * width is 200, left is 100 and right is 300. Without a PosHolder the view keeps CENTER_CROP.
     */
    private void checkMatrix(int position, int bitmapWidth, int bitmapHeight, ImageView imageView) {
        PosHolder holder = mDataHelper.getPosHolder(position);
        if (holder != null) {
            RectF src = new RectF(0, 0, bitmapWidth, bitmapHeight);

            float scaleW = (float) bitmapWidth / bitmapHeight;
            float scaleH = (float) imageView.getWidth() / imageView.getHeight();
            if (Float.compare(scaleW, scaleH) > 0) {
                float width = src.height() / imageView.getHeight() * imageView.getWidth();
                src.left = (src.width() - width) * holder.x;
                src.right = src.left + width;
            } else {
                float height = src.width() / imageView.getWidth() * imageView.getHeight();
                src.top = (src.height() - height) * holder.y;
                src.bottom = src.top + height;
            }

            Matrix matrix = new Matrix();
            matrix.setRectToRect(src, new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header row at position 0.
        return mDataHelper.getPhotos().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    public void setOnCardSelectListener(OnCardSelectListener listener) {
        this.mListener = listener;
    }

    public interface OnCardSelectListener {
        void onSelect(int position);
    }
}
