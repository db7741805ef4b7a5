/*
 * RecyclerView adapter that shows an array of products as rows with a rounded image, a name and a
 * description. setProducts supplies the array and setGoodsListener the click callback; both are
 * read when a row binds, so they need to be set before the list binds rows. Each bind requests the
 * image at middle width through ImageLoaderHelper and, on success, wraps the bitmap in a drawable
 * with 4dp corners. Tapping a row or its details view reports the row's position and product to
 * the listener.
 */
package com.seltanex.soltefen.views.shop.product.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.repository.server.model.Product;

public class ProductsListAdapter extends RecyclerView.Adapter<ProductsListAdapter.ViewHolder> {
    /**
     * Null until setProducts is called; getItemCount treats null as an empty list.
     */
    private Product[] mProducts;
    private GoodsRecyclerViewListener mListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_list_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // position indexes straight into the array, so the array must not shrink without the
        // adapter being refreshed.
        final Product product = mProducts[position];
        String url = ImageLoaderHelper.getFullUrlFromWith(product.image.src, ImageLoaderHelper.IMG_WIDTH_MIDDLE);
        // The image loads asynchronously, and only the success callback changes it, rounding the
        // corners to 4dp converted to pixels.
        ImageLoaderHelper.getInstance().show(url, holder.image, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String imageUri, Bitmap bitmap) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.image.getContext().getResources(), bitmap);
                roundedBitmapDrawable.setCornerRadius(DeviceUtils.dpToPx(4));
                holder.image.setImageDrawable(roundedBitmapDrawable);
            }

            @Override
            public void OnImageLoaderFail(String imageUri, int errorCode) {

            }
        });
        holder.name.setText(product.name);
        holder.description.setText(product.description);

        // Holders are recycled, so the margin is set at every position: 10dp above the first row
        // and 0 elsewhere, so a reused first-row view does not keep its gap.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.topMargin = DeviceUtils.dpToPx(10);
        } else {
            params.topMargin = 0;
        }
        holder.itemView.setLayoutParams(params);

        // Click listeners are attached only if a listener was already set when the row binds; the
        // details view and the whole row report the same event.
        if (mListener != null) {
            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so it reflects the row's current
                    // place even if the data moved after binding.
                    mListener.onInfoClick(holder.getAdapterPosition(), product);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onInfoClick(holder.getAdapterPosition(), product);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mProducts == null ? 0 : mProducts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView description;
        View details;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            description = view.findViewById(R.id.description);
            details = view.findViewById(R.id.details);
        }
    }

    /**
     * Stores the array without notifying the adapter; the caller has to refresh it for the list to
     * redraw.
     */
    public void setProducts(Product[] products) {
        mProducts = products;
    }

    public interface GoodsRecyclerViewListener {
        void onInfoClick(int pos, Product product);
    }

    public void setGoodsListener(GoodsRecyclerViewListener listener) {
        this.mListener = listener;
    }
}
