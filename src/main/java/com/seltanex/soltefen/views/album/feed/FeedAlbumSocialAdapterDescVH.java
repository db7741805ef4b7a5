/*
 * Shows an event caption under the post, clipped to three lines, with a button that expands or
 * collapses it. bindData hides the whole block when data is missing or the caption is empty.
 * Otherwise it measures the caption's line count to decide whether the button appears and sets the
 * line limit from the holder's expand flag. Clicking the button flips the flag and binds again.
 */
package com.seltanex.soltefen.views.album.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;

public class FeedAlbumSocialAdapterDescVH extends BaseViewHolder<FeedAlbumSocialAdapterItemBean> {
    @BindView(R.id.album_social_adapter_desc_root)
    ViewGroup mRoot;
    @BindView(R.id.album_social_adapter_desc_real_root)
    ViewGroup mRealRoot;
    @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
    ViewGroup mLeftDivider;

    @BindView(R.id.album_social_adapter_descTV)
    TextView descTV;
    @BindView(R.id.album_social_adapter_moreBtn)
    TextView moreBtn;

    /**
     * The expand state belongs to the holder, not the item. It is cleared when the holder binds a
     * different item.
     */
    boolean isExpand;
    private FeedAlbumSocialAdapterItemBean mBoundData;

    public FeedAlbumSocialAdapterDescVH(View itemView) {
        super(itemView);

        // These layout changes are made once per holder: a 42dp left indent, 10dp text padding,
        // padding around the button, and a visible divider.
        ViewHelper.resetLayoutParams(mRoot).setLeftMargin(DeviceUtils.dpToPx(42)).requestLayout();

        descTV.setPadding(DeviceUtils.dpToPx(10), 0, 0, 0);
        moreBtn.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(25), 0);

        mLeftDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(FeedAlbumSocialAdapterItemBean data) {
        super.bindData(data);
        // This is a reference comparison. Binding the same object again keeps isExpand, which is
        // what lets the toggle in clickBtn survive its own call to bindData.
        if(data != mBoundData) {
            isExpand = false;
            mBoundData = data;
        }

        if(data == null || data.getData() == null) {
            setRootVisibility(View.GONE);
            return;
        }

        String desc = data.getEventData().caption;
        if(TextUtils.isEmpty(desc)) {
            setRootVisibility(View.GONE);
            return;
        }

        setRootVisibility(View.VISIBLE);

        // The measure uses 16sp text over the screen width less 64dp (32+15+15+2). A measured
        // count of 4 or more shows the button.
        final int maxLines = 3;
        // Placeholder suffix pads the measured text so a nearly full last line still counts
        int lines = ViewHelper.measureTextViewlineCount(desc+"占位", DeviceUtils.spToPx(16), DeviceUtils.screenWPixels-DeviceUtils.dpToPx(32+15+15+2));
        // The button label follows the current state: collapse when expanded, view all otherwise.
        moreBtn.setText(isExpand?R.string.collapse:R.string.view_all);
        moreBtn.setVisibility(lines>maxLines?View.VISIBLE:View.GONE);
        if((!isExpand)) {
            descTV.setMaxLines(maxLines);
        }else{
            descTV.setMaxLines(Integer.MAX_VALUE);
        }
        descTV.setText(desc);
        descTV.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
    }

    private void setRootVisibility(int visib) {
        // Hiding sets both a zero height and the given visibility, and showing restores
        // WRAP_CONTENT, so the two always change together.
        ViewHelper.resetLayoutParams(mRealRoot).setHeight(visib==View.VISIBLE?ViewGroup.LayoutParams.WRAP_CONTENT:0).requestLayout();
        mRealRoot.setVisibility(visib);
    }

    @OnClick(R.id.album_social_adapter_moreBtn)
    void clickBtn(){
        // The flag flips before the rebind, so bindData lays out the button label and line limit
        // from the new state.
        isExpand = !isExpand;
        bindData(mData);

    }
}
