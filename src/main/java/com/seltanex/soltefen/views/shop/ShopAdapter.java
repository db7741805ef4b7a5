/*
 * Shows the shop as a vertical list: position 0 is a header with a banner carousel and four
 * shortcut tiles, and each later position is one product image. Layout ids double as view types,
 * so onCreateViewHolder inflates the viewType directly and chooses the holder by comparing it with
 * the header layout. The fragment pushes data through setBanners and setChoices and must notify
 * the adapter itself. The product list alone decides whether anything appears: getItemCount stays
 * zero until choices are set, even when banners exist.
 */
package com.seltanex.soltefen.views.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.Product;
import com.seltanex.soltefen.repository.server.model.ShopBanner;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.shop.bookshelf.MyBookShelfActivity;
import com.seltanex.soltefen.views.shop.order.manage.ManageOrderActivity;
import com.seltanex.soltefen.views.shop.product.ProductDetailActivity;
import com.seltanex.soltefen.widgets.ShopConvenientBanner;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any further view type must also be a distinct layout id, because onCreateViewHolder inflates
     * the type value as is.
     */
    private static final int VIEW_TYPE_HEADER = R.layout.shop_header_view;
    private static final int VIEW_TYPE_ITEM = R.layout.shop_item_view;

    private List<ShopBanner> mBanners;
    private List<Product> mChoices;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == VIEW_TYPE_HEADER) {
            viewHolder = new HeaderViewHolder(view);
        } else
            viewHolder = new ItemViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item rows are offset by one for the header, so position 3 reads mChoices.get(2).
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            ((HeaderViewHolder) holder).bindHeader(mBanners);
        } else {
            ((ItemViewHolder) holder).bindItem(mChoices.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One slot is added for the header. Null choices give 0, so not even the header shows,
        // while an empty list gives 1 and shows only the header.
        return mChoices == null ? 0 : mChoices.size() + 1;
    }

    /**
     * Stores the reference only; the caller must notify, as ShopFragment does with
     * notifyItemChanged(0).
     */
    public void setBanners(List<ShopBanner> banners) {
        mBanners = banners;
    }

    /**
     * Stores the reference only; the caller must refresh the rows, as ShopFragment does with
     * notifyDataSetChanged.
     */
    public void setChoices(List<Product> products) {
        mChoices = products;
    }

    /* 通过位移区分 ViewType */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /**
     * A row showing one product image sized to its own aspect ratio, which opens that product's
     * detail page on tap.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView mImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bindItem(final Product product) {
            // The cast to float keeps the fraction. A 600x300 image gives a ratio of 0.5, so on a
            // 1080-pixel-wide screen the row is 540 pixels tall.
            float ratio = (float) product.image.height / product.image.width;
            ViewUtils.setViewWH(mImage, -1, (int) (ratio * DeviceUtils.screenWPixels));
            ImageLoaderHelper.getInstance().show(product.image.src, mImage);
            // The listener is replaced on every bind, so a recycled row opens the product it now
            // shows, not the one it first held.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                    intent.putExtra("product", product);
                    itemView.getContext().startActivity(intent);
                    // The product id goes to the event as a string, and the event is recorded
                    // after the detail screen is started.
                    THStatisticsUtils.recordEvent(null, "click_shop_product_item", "product_id", product.id +"");
                }
            });
        }
    }

    /**
     * The list header: a banner carousel and four tiles that open the bookshelf, orders, coupons
     * and help screens.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.shop_banner)
        ShopConvenientBanner mBanner;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * One handler serves all four tiles; the binding class sends each tile's tap here and the
         * switch picks the screen by view id.
         */
        @OnClick({R.id.layoutBookshelf, R.id.layoutOrder, R.id.layoutTicket, R.id.layoutHelp})
        void onClick(View v) {
            switch (v.getId()) {
                case R.id.layoutBookshelf:
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), MyBookShelfActivity.class));
                    break;
                case R.id.layoutOrder:
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), ManageOrderActivity.class));
                    break;
                case R.id.layoutTicket:
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), CouponsActivity.class));
                    break;
                case R.id.layoutHelp: {
                    Intent intent = new Intent(itemView.getContext(), FeedbackActivity.class);
                    // Help opens feedback with category "store" and records where it was opened
                    // from.
                    intent.putExtra("category", "store");
                    itemView.getContext().startActivity(intent);
                    THStatisticsUtils.recordEvent(null, "click_shop_feedback_new", "from", "main_page");
                    break;
                }
            }
        }

        /**
         * A long press on help opens a dialog that edits the stored "shop_host" value, which is
         * prefilled with the current value or empty if none is saved.
         */
        @OnLongClick(R.id.layoutHelp)
        boolean onLongClick() {
            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            builder.setMessage("哇哦你发现厉害的功能了！千万不要乱填哦！");
            final EditText editText = new EditText(itemView.getContext());
            editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            editText.setText(SharedPreferenceProvider.getInstance().getAppSP().getString("shop_host", ""));
            editText.setTextColor(itemView.getContext().getResources().getColor(R.color.soltefen_txt_darkGray));
            builder.setView(editText);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String content = editText.getText().toString();
                    // Non-empty text is saved. Clearing the field removes the key entirely rather
                    // than storing an empty string.
                    if (!TextUtils.isEmpty(content)) {
                        SharedPreferenceProvider.getInstance().putAppSPString("shop_host", content);
                    } else {
                        SharedPreferenceProvider.getInstance().removeAppSP("shop_host");
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
            // Returning true consumes the long press, so feedback does not also open.
            return true;
        }

        /**
         * Used by banner taps that lead to a URI rather than to a product.
         */
        private void startWebBaseActivity(String uri) {
            SwitchToUriHelper.switchTo(itemView.getContext(), uri, "shop_webview");
        }

        public void bindHeader(List<ShopBanner> banners) {
            // With no banners only the carousel is hidden; the header row and its tiles still take
            // position 0.
            if (banners == null || banners.size() == 0) {
                mBanner.setVisibility(View.GONE);
            } else {
                mBanner.setVisibility(View.VISIBLE);
                // Banner height is screen width divided by 2.4; a 1080-pixel-wide screen gives
                // 450.
                ViewUtils.setViewWH(mBanner, -1, (int) (DeviceUtils.screenWPixels / 2.4f));
                // The banner asks this creator for page holders, and each holder makes its view in
                // createView before UpdateUI fills it with one ShopBanner.
                mBanner.setPages(new CBViewHolderCreator<CBPageAdapter.Holder<ShopBanner>>() {
                    @Override
                    public CBPageAdapter.Holder<ShopBanner> createHolder() {
                        return new CBPageAdapter.Holder<ShopBanner>() {

                            // Kept so that UpdateUI can fill the view that createView made for
                            // this same holder.
                            private ImageView imageView;

                            @Override
                            public View createView(Context context) {
                                imageView = new ImageView(context);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return imageView;
                            }

                            @Override
                            public void UpdateUI(Context context, int position, final ShopBanner data) {
                                ImageLoaderHelper.getInstance().show(data.banner, imageView);
                                // Banners without a config, or with clickable false, get no
                                // listener here.
                                if (data.config != null && data.config.clickable) {
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Product banners open the detail page by
                                            // "product_id", while list rows pass the whole object
                                            // under "product".
                                            if ("product".equals(data.category)) {
                                                Intent intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                                                intent.putExtra("product_id", data.product.id);
                                                itemView.getContext().startActivity(intent);
                                            } else {
                                                String uri = data.config.url;
                                                // An empty url falls back to the shop host's
                                                // variants page for the last baby id.
                                                if (TextUtils.isEmpty(uri)) {
                                                    uri = CalendarHelper.getShopHost() + "/variants/?baby_id=" + BabyProvider.getLastMyBabyId();
                                                }
                                                startWebBaseActivity(uri);
                                            }
                                        }

                                    });
                                }
                            }
                        };
                    }
                }, banners);

                // Auto-turning every 5000 ms happens only with two or more pages. A single page
                // stops turning and cannot be swiped, which also halts a carousel left running by
                // an earlier bind with several banners.
                if (banners.size() > 1) {
                    mBanner.setScrollable(true);
                    mBanner.startTurning(5000);
                } else {
                    mBanner.stopTurning();
                    mBanner.setScrollable(false);
                }
            }
        }
    }
}
