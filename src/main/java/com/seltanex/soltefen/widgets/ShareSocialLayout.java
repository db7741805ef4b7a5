/*
 * Horizontal row of two share buttons. The second button shows either a default small icon at 30dp
 * width or, in special mode, a bitmap loaded from a URL, sized to keep its aspect ratio. isSpecial
 * stops repeated loads and makes late load callbacks ignore a style that has since changed. Clicks
 * become identifier strings passed to an optional listener. The views are bound by
 * ButterKnife.bind, which needs the layout inflated first.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;

public class ShareSocialLayout extends LinearLayout {

	@BindView(R.id.tvFirst)
    PressImageView tvFirst;
    @BindView(R.id.tvSecond)
    public PressImageView tvSecond;

	/**
	 * True while a special image is requested or shown. It is cleared by a non-special setStyle
	 * call or by a failed load.
	 */
	public boolean isSpecial;

	public ShareSocialLayout(Context context) {
		this(context, null);
	}

	public ShareSocialLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_share_social, this, true);
		// Binding must follow inflation, and init must follow binding, since init uses the bound
		// views.
		ButterKnife.bind(this);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		init();
	}

	public void setStyle(boolean isSpecial, String url)
	{
        // Falls back to the default icon unless Global.isMainland() is true, url is non-empty and
        // special mode is requested.
        if (!Global.isMainland() || TextUtils.isEmpty(url) || !isSpecial)
        {
            this.isSpecial = false;
            tvSecond.setImageResource(R.drawable.btn_photo_share_gram_small);
            LinearLayout.LayoutParams params = (LayoutParams) tvSecond.getLayoutParams();
            params.width = DeviceUtils.dpToPx(30);
            tvSecond.setLayoutParams(params);
        } else
        {
            // Already special: returns without loading again, even if url differs from the earlier
            // call.
            if (this.isSpecial)
        	    return;
            this.isSpecial = true;
		    ImageLoaderHelper.getInstance().asyncGetBmp(url, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String url, final Bitmap bmp) {
                    // isSpecial is re-checked because setStyle may have reverted to the default
                    // before the load finished.
                    if (ShareSocialLayout.this.isSpecial && tvSecond != null)
                    {
                        tvSecond.setImageBitmap(bmp);
                    }
                    if( ShareSocialLayout.this.isSpecial && bmp != null && !bmp.isRecycled() && tvSecond != null) {
                        int pw = bmp.getWidth();
                        int pH = bmp.getHeight();
                        LinearLayout.LayoutParams newLp = (LayoutParams) tvSecond.getLayoutParams();
                        // The width keeps the bitmap's aspect ratio at a 30dp-equivalent height.
                        // For example, a 120×40 bitmap with 30dp = 90px gives 120 × 90 / 40 =
                        // 270px.
                        newLp.width = (int) (pw * ((float) DeviceUtils.dpToPx(30) / pH));

                        tvSecond.setLayoutParams(newLp);
                    }
                }

                @Override
                public void OnImageLoaderFail(String url, int FailedReason) {
                    // Clearing the flag lets a later setStyle call retry the load.
                    ShareSocialLayout.this.isSpecial = false;

                }
            });
        }
	}

	private void init() {
		tvFirst.setImageResource(R.drawable.facebook_icon_round);
        tvSecond.setImageResource(R.drawable.btn_photo_share_gram_small);
    }

    OnShareSelectedListener mListener;
    public void setListener(OnShareSelectedListener mListener) {
        this.mListener = mListener;
    }

    @OnClick({R.id.tvFirst, R.id.tvSecond})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFirst:
                // These identifier strings are what listener implementations receive and must
                // match on.
                onShareSelected("facebook");
                break;
            case R.id.tvSecond:
                onShareSelected("SHARE_INSTAGRAM");
                break;
        }
    }

    private void onShareSelected(String identifier) {
        if (mListener != null)
            mListener.onShareSelected(identifier);
    }

    public interface OnShareSelectedListener {
        void onShareSelected(String shareItem);
    }
}
