/*
 * Row for choosing a payment platform, showing an icon, a label and a check mark. The only
 * constructor inflates the row, styles it, reads the icon, label and initial selection from XML
 * attributes, and applies them. Selecting the row also selects its check mark.
 */
package com.seltanex.soltefen.views.VideoSpace.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;

public class PayPlatformLayout extends RelativeLayout{
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.imgCheck)
    ImageView imgCheck;
    @BindView(R.id.tvPlatform)
    TextView tvPlatform;

    public PayPlatformLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.video_space_pay_for, this, true);
        // In the layout editor the row stops after inflating and skips binding, styling and
        // attribute reading.
        if(isInEditMode())
            return;

        ButterKnife.bind(this);
        setBackgroundResource(R.color.white);
        setMinimumHeight(DeviceUtils.dpToPx(50));
        int padding = DeviceUtils.dpToPx(20);
        setPadding(padding, 0, padding, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayPlatformLayout);
        // Indices are positions in the R.styleable.PayPlatformLayout array. Index 0 is the icon,
        // defaulting to icon_pay_alipay; 2 is the label, null when absent; and 1 is the selected
        // flag, defaulting to false.
        int resId = a.getResourceId(0, R.drawable.icon_pay_alipay);
        String txt = a.getString(2);
        boolean selected = a.getBoolean(1, false);
        a.recycle();

        setContent(resId, txt, selected);
    }

    private void setContent(int resId, String txt, boolean selected) {
        image.setImageResource(resId);
        imgCheck.setSelected(selected);
        tvPlatform.setText(txt);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the check mark's selected state in step with the row's.
        imgCheck.setSelected(selected);
    }
}
