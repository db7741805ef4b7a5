/*
 * Draws one purchasable VideoPriceModel plan as a pressable card with a billing label, a price, an
 * optional struck-through full price and a recommended tag. It is styled red when checked and gray
 * otherwise. init inflates the layout and looks up the child views once. Each setData call then
 * resets text, visibility and colors from the model.
 */
package com.seltanex.soltefen.views.VideoSpace;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;
import com.seltanex.soltefen.widgets.PressRelativeLayout;

public class ProductView extends PressRelativeLayout
{
    private TextView priceTv;
    private TextView discountPriceTv;
    private ImageView tagIv;
    private TextView typeTv;
    VideoPriceModel videoPriceModel;

    public ProductView(Context context) {
        super(context);
        init();
    }

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Inflating with this as root attaches the layout directly. The gray background matches
        // the unchecked look that setData also applies.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_vip_product, this);
        priceTv = (TextView) view.findViewById(R.id.tv_price);
        discountPriceTv = (TextView) view.findViewById(R.id.tv_price_unit);
        tagIv = (ImageView) view.findViewById(R.id.iv_tag);
        typeTv = (TextView) view.findViewById(R.id.tv_price_type);
        setBackgroundResource(R.drawable.vip_product_gray_bg);
    }

    /**
     * model must be non-null, since its getters are called at once.
     */
    public void setData(VideoPriceModel model, boolean checked)
    {
        videoPriceModel = model;
        String priceString = videoPriceModel.getDisplayPrice();
        String discountPriceString = videoPriceModel.getDiscountDisplayPrice();
        String copywriting = videoPriceModel.getDisplayDesc();
        // Without server text the label comes from months: 1 gives monthly, 3 quarterly, 12
        // annually, and any other value hides it. With server text, getDisplayDesc is shown as is.
        if (!videoPriceModel.hasServerCopywriting())
        {
            typeTv.setVisibility(View.VISIBLE);
            if (videoPriceModel.months == 1)
                typeTv.setText(R.string.billed_monthly);
            else if (videoPriceModel.months == 3)
                typeTv.setText(Global.getString(R.string.billed_quarterly3));
            else if (videoPriceModel.months == 12)
                typeTv.setText(Global.getString(R.string.billed_annually));
            else
                typeTv.setVisibility(View.GONE);
        }
        else
        {
            typeTv.setText(copywriting);
            typeTv.setVisibility(View.VISIBLE);
        }
        // With a discount, priceTv shows the discounted string and discountPriceTv shows
        // getPrice() as text, struck through. The strike flag is ORed in and stays on that view
        // across later calls.
        if (TextUtils.isEmpty(discountPriceString)){
            priceTv.setText(priceString);
            discountPriceTv.setVisibility(View.GONE);
        } else {
            priceTv.setText(discountPriceString);
            discountPriceTv.setText(videoPriceModel.getPrice() + "");
            discountPriceTv.setPaintFlags(discountPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountPriceTv.setVisibility(VISIBLE);
        }

        if (videoPriceModel.isRecommended())
            tagIv.setVisibility(View.VISIBLE);
        else
            tagIv.setVisibility(View.GONE);

        // Checked turns the price, type and full-price texts red. Unchecked uses dark gray for the
        // price and the hint color for the other two.
        if (checked) {
            setBackgroundResource(R.drawable.vip_product_red_bg);
            priceTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_red_light));
            typeTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_red_light));
            discountPriceTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_red_light));
        } else {
            setBackgroundResource(R.drawable.vip_product_gray_bg);
            priceTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            typeTv.setTextColor(ResourceUtils.getColorResource(R.color.hint));
            discountPriceTv.setTextColor(ResourceUtils.getColorResource(R.color.hint));
        }
    }

    /**
     * Returns null until setData has been called.
     */
    public VideoPriceModel getProduct()
    {
        return videoPriceModel;
    }
}
