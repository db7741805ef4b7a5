/*
 * A horizontal RecyclerView of tappable chips, each an optional icon or avatar with a label over a
 * background, where the chip whose id matches the selected id is drawn selected. The outer view
 * owns the list, the selected id, the listener and the computed gap, and the nested adapter and
 * view holder read those fields straight from it when binding. setData, setMinItemCount and
 * setSelectedId update what they affect and redraw every row. A tap in the holder stores the new
 * id, redraws, and then notifies the listener. When the list is no longer than mMinItemCount,
 * scrolling is switched off and the gap is sized so the items span the given width.
 */
package com.seltanex.soltefen.views.familytree.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;

import java.util.List;

public class LandscapeSelector extends RecyclerView {
    /**
     * In dp; it is converted with DeviceUtils.dpToSp both when labels are measured and when they
     * are bound.
     */
    public static final int DEFAULT_TEXT_SIZE = 14;
    /**
     * Pixel sizes computed once when the class loads; the icon pair applies to chips with a
     * selected icon, the avatar pair to chips with only a normal icon.
     */
    public static final int DEFAULT_ICON_WIDTH = DeviceUtils.dpToPx(16);
    public static final int DEFAULT_ICON_MARGIN = DeviceUtils.dpToPx(15);
    public static final int DEFAULT_AVATAR_WIDTH = DeviceUtils.dpToPx(32);
    public static final int DEFAULT_AVATAR_MARGIN = DeviceUtils.dpToPx(3);
    public static final int DEFAULT_TEXT_MARGIN = DeviceUtils.dpToPx(12);

    /**
     * Threshold for fit-all mode: lists of at most this many items get no scrolling and a spread
     * gap.
     */
    private int mMinItemCount = 3;
    /**
     * Width in pixels the caller wants the items to span; it is capped by the real width once the
     * view is laid out.
     */
    private int mViewWidth;
    /**
     * Right margin in pixels given to every item's background, the last one included.
     */
    private int mBlockSpaceWidth = 0;
    private List<LandscapeSelectorBean> mData;
    private LandscapeSelectorAdapter mAdapter;
    private LandscapeSelectorListener mListener;
    private LandscapeSelectorLLM mLLM;
    /**
     * Compared with equals against each bean id, so null leaves every chip unselected.
     */
    private String mSelectedId;

    public LandscapeSelector(Context context) {
        super(context);
        init();
    }

    public LandscapeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LandscapeSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLLM = new LandscapeSelectorLLM(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLLM);

        mAdapter = new LandscapeSelectorAdapter(this);
        // mData is still null here, so the gap takes the 3 dp default; the adapter reads the outer
        // mData directly when it counts and binds.
        mAdapter.setData(mData);
        reCalculationBlockSpaceWidth();
        setAdapter(mAdapter);
    }

    public void setMinItemCount(int minItemCount) {
        this.mMinItemCount = minItemCount;

        // Scrolling is not re-evaluated here; it follows a new mMinItemCount only at the next
        // setData.
        if(mAdapter != null) {
            reCalculationBlockSpaceWidth();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setData(int viewWidth, List<LandscapeSelectorBean> data) {
        mViewWidth = viewWidth;
        this.mData = data;
        // A null list or a short one disables horizontal scrolling; with mMinItemCount 3, four
        // items scroll and three do not.
        mLLM.setScrollEnabled(mData != null && mData.size() > mMinItemCount);

        if(mAdapter != null) {
            // The gap must be computed before the redraw, because bindData reads mBlockSpaceWidth.
            reCalculationBlockSpaceWidth();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes the highlighted chip without calling the listener; only taps call it.
     */
    public void setSelectedId(String id) {
        this.mSelectedId = id;
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    // When all items fit, spread the remaining width evenly between them
    private void reCalculationBlockSpaceWidth() {
        if(mData != null && mData.size() <= mMinItemCount) {
            int width = 0;
            // A throwaway TextView supplies a Paint at the same text size the holder sets, so
            // measured widths match the drawn labels.
            TextView textView = new TextView(getContext());
            textView.setTextSize(DeviceUtils.dpToSp(DEFAULT_TEXT_SIZE, getContext()));

            // Equals mData.size() here, since this branch runs only when the size is at most
            // mMinItemCount.
            int count = Math.min(mMinItemCount, mData.size());

            for(int i=0; i<count; i++) {
                LandscapeSelectorBean bean = mData.get(i);
                if(bean.normalIconRes != 0) {
                    // Mirrors bindData: icon size plus its left margin, less the 10 dp the image
                    // overlaps the label through its negative right margin; an icon chip adds 16 +
                    // 15 - 10 = 21 dp.
                    width += (bean.selectedIconRes > 0 ? DEFAULT_ICON_WIDTH : DEFAULT_AVATAR_WIDTH) + (bean.selectedIconRes > 0 ? DEFAULT_ICON_MARGIN : DEFAULT_AVATAR_MARGIN) - DeviceUtils.dpToPx(10);
                }
                // Adds the label's pixel width plus 24 dp of left and right margins; a null name
                // would throw here.
                width = (int)(width + StringHelper.getTextWidth(textView.getPaint(), bean.name, 0, bean.name.length())) + (DEFAULT_TEXT_MARGIN * 2);
            }

            // Before layout getWidth() is 0, so only the caller's width is used.
            int viewWidthUsing = getWidth() > 0 ? Math.min(mViewWidth, getWidth()) : mViewWidth;
            // Leftover width is split over the count - 1 gaps between items: a 1000 px view
            // holding three items that total 700 px gives (1000 - 700) / 2 = 150 px, while a
            // single item gives 0.
            mBlockSpaceWidth = count > 1 ? (viewWidthUsing - width) / (count - 1) : 0;
            // Items wider than the view, or a single item, fall back to a 3 dp gap.
            if(mBlockSpaceWidth <= 0) {
                mBlockSpaceWidth = DeviceUtils.dpToPx(3);
            }
        }else{
            // Scrolling lists, and a null list, use a fixed 3 dp gap.
            mBlockSpaceWidth = DeviceUtils.dpToPx(3);
        }
    }

    public void setListener(LandscapeSelectorListener listener) {
        this.mListener = listener;
    }

    /**
     * Layout manager whose horizontal scrolling can be switched off by setData.
     */
    public class LandscapeSelectorLLM extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public LandscapeSelectorLLM(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollHorizontally() {
            // For this horizontal manager the super call returns true, so the flag alone decides.
            return isScrollEnabled && super.canScrollHorizontally();
        }
    }

    /**
     * Display data for one chip: colors are stored as resolved color values, while icon and
     * background fields hold resource ids, with 0 meaning no icon.
     */
    public static class LandscapeSelectorBean implements Cloneable  {
        public String id;
        public String name;
        public String iconUrl;
        public int normalIconRes;
        public int selectedIconRes;
        public int normalTxtColor;
        public int selectedTxtColor;
        public int normalBGRes;
        public int selectedBGRes;

        /**
         * Text-only chip: both icon ids stay 0, so bindData hides the image.
         */
        public LandscapeSelectorBean(String id, String name, int normalTxtColorRes, int selectedTxtColorRes, int normalBGRes, int selectedBGRes) {
            this.normalTxtColor = ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray);
            this.id = id;
            this.name = name;
            this.normalTxtColor = ResourceUtils.getColorResource(normalTxtColorRes);
            this.selectedTxtColor = ResourceUtils.getColorResource(selectedTxtColorRes);
            this.normalBGRes = normalBGRes;
            this.selectedBGRes = selectedBGRes;
        }

        /**
         * A nonzero selectedIconRes gives a small icon that switches with selection; a zero
         * selectedIconRes with a nonzero normalIconRes gives an avatar, loaded from iconUrl when
         * that is set.
         */
        public LandscapeSelectorBean(String id, String name, int normalIconRes, int selectedIconRes, int normalTxtColorRes, int selectedTxtColorRes, int normalBGRes, int selectedBGRes) {
            this.normalTxtColor = ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray);
            this.id = id;
            this.name = name;
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
            this.normalTxtColor = ResourceUtils.getColorResource(normalTxtColorRes);
            this.selectedTxtColor = ResourceUtils.getColorResource(selectedTxtColorRes);
            this.normalBGRes = normalBGRes;
            this.selectedBGRes = selectedBGRes;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Shallow copy; the fields are strings and ints.
            return super.clone();
        }
    }
    /**
     * Preset text-only chips that differ only in id, label and selected background.
     */
    public static class MailLandscapeSelector extends LandscapeSelectorBean {
        public MailLandscapeSelector() {
            super("2131887292", Global.getString(R.string.male), R.color.hint, R.color.white, R.drawable.hollow_dddddd_gray_ac, R.drawable.round_blue_normal);
        }
    }
    public static class FemailLandscapeSelector extends LandscapeSelectorBean {
        public FemailLandscapeSelector() {
            super("2131886921", Global.getString(R.string.female), R.color.hint, R.color.white, R.drawable.hollow_dddddd_gray_ac, R.drawable.round_pink_normal);
        }
    }
    public static class UnknowGenderSelector extends LandscapeSelectorBean {
        public UnknowGenderSelector() {
            super("2131887524", Global.getString(R.string.non_binary), R.color.hint, R.color.white, R.drawable.hollow_dddddd_gray_ac, R.drawable.round_dark_gray_normal);
        }
    }

    public interface LandscapeSelectorListener {
        /**
         * Called only from a tap that changes the selection, with the newly selected id.
         */
        void onLandscapeSelectorSelected(String id);
    }

    static public class LandscapeSelectorAdapter extends BaseRecycleViewAdapter<LandscapeSelectorBean, LandscapeSelectorVH> {

        private final LandscapeSelector mSelector;

        public LandscapeSelectorAdapter(LandscapeSelector selector) {
            this.mSelector = selector;
        }

        @Override
        public int getItemCount() {
            // Reads the outer view's list, so it follows setData directly; a null list counts as
            // empty.
            return mSelector == null || mSelector.mData == null ? 0 : mSelector.mData.size();
        }

        @Override
        public LandscapeSelectorVH createNewViewHolder(View itemView) {
            return new LandscapeSelectorVH(itemView);
        }

        @Override
        public int setLayoutContent() {
            return R.layout.landscape_selector_item;
        }

        @Override
        public void onBaseBindViewHolder(LandscapeSelectorVH holder, int position) {
            // Binds from the outer list; position must be below the size getItemCount reported.
            holder.bindData(this, mSelector.mData.get(position));
        }
    }

    static public class LandscapeSelectorVH extends BaseViewHolder<LandscapeSelectorBean> {
        /**
         * Set on every bind; clickItem dereferences it, so a holder must be bound before it is
         * tapped.
         */
        LandscapeSelectorAdapter mAdapter;

        public LandscapeSelectorVH(View itemView) {
            super(itemView);
        }

        @BindView(R.id.landscape_selector_item_root)
        ViewGroup mRoot;

        @BindView(R.id.landscape_selector_item_bg)
        ViewGroup mBG;

        @BindView(R.id.landscape_selector_item_icon_iv)
        ImageView mIV;

        @BindView(R.id.landscape_selector_item_name_tv)
        TextView mTV;

        /**
         * Tapping the already selected chip does nothing; otherwise the id is stored and every row
         * is redrawn so the old and new selection swap styles, and only then is the listener told.
         */
        @OnClick(R.id.landscape_selector_item_bg)
        void clickItem() {
            if(!mData.id.equals(mAdapter.mSelector.mSelectedId)) {
                mAdapter.mSelector.mSelectedId = mData.id;
                mAdapter.notifyDataSetChanged();

                if(mAdapter.mSelector.mListener != null) {
                    mAdapter.mSelector.mListener.onLandscapeSelectorSelected(mData.id);
                }
            }
        }

        public void bindData(LandscapeSelectorAdapter adapter, LandscapeSelectorBean data) {
            super.bindData(data);
            this.mAdapter = adapter;

            // A nonzero selectedIconRes wins over normalIconRes and picks the small icon layout;
            // the -10 dp right margin matches the width formula in reCalculationBlockSpaceWidth.
            if(data.selectedIconRes != 0) {
                if(data.id.equals(adapter.mSelector.mSelectedId)) {
                    mIV.setImageResource(data.selectedIconRes);
                }else{
                    mIV.setImageResource(data.normalIconRes);
                }
                RelativeLayout.LayoutParams mIVLP = (RelativeLayout.LayoutParams) mIV.getLayoutParams();
                mIVLP.width = DEFAULT_ICON_WIDTH;
                mIVLP.height = DEFAULT_ICON_WIDTH;
                mIVLP.leftMargin = DEFAULT_ICON_MARGIN;
                mIVLP.rightMargin = -DeviceUtils.dpToPx(10);
                mIV.setLayoutParams(mIVLP);
                // Clears the gray circle a recycled avatar row may have left.
                mIV.setBackground(null);
                mIV.setVisibility(VISIBLE);
            }else if(data.normalIconRes != 0) {
                // Avatar mode shows the same image in both states, and a URL, when present,
                // replaces the resource and is drawn as a circle.
                if(TextUtils.isEmpty(data.iconUrl)){
                    mIV.setImageResource(data.normalIconRes);
                }else{
                    ImageLoaderHelper.getInstance().showCircle(data.iconUrl, mIV);
                }
                RelativeLayout.LayoutParams mIVLP = (RelativeLayout.LayoutParams) mIV.getLayoutParams();
                mIVLP.width = DEFAULT_AVATAR_WIDTH;
                mIVLP.height = DEFAULT_AVATAR_WIDTH;
                mIVLP.leftMargin = DEFAULT_AVATAR_MARGIN;
                mIVLP.rightMargin = -DeviceUtils.dpToPx(10);
                mIV.setLayoutParams(mIVLP);
                mIV.setBackgroundResource(R.drawable.gray_circle);
                mIV.setVisibility(VISIBLE);
            }else{
                // Neither icon id is set, so the image takes no space and only the label shows.
                mIV.setVisibility(GONE);
            }

            // Matching by equals on the bean id, so a null bean id would throw.
            if(data.id.equals(adapter.mSelector.mSelectedId)) {
                mTV.setTextColor(data.selectedTxtColor);
                mBG.setBackgroundResource(data.selectedBGRes);
            }else{
                mTV.setTextColor(data.normalTxtColor);
                mBG.setBackgroundResource(data.normalBGRes);
            }

            // Size and margins are reapplied on every bind so they match what
            // reCalculationBlockSpaceWidth measured.
            mTV.setTextSize(DeviceUtils.dpToSp(DEFAULT_TEXT_SIZE, mTV.getContext()));
            mTV.setText(data.name);
            RelativeLayout.LayoutParams mTVLP = (RelativeLayout.LayoutParams) mTV.getLayoutParams();
            mTVLP.leftMargin = DEFAULT_TEXT_MARGIN;
            mTVLP.rightMargin = DEFAULT_TEXT_MARGIN;
            mTV.setLayoutParams(mTVLP);

            RelativeLayout.LayoutParams mBGLP = (RelativeLayout.LayoutParams) mBG.getLayoutParams();
            // The gap goes on the right side, so the last item carries it too.
            mBGLP.rightMargin = adapter.mSelector.mBlockSpaceWidth;
            mBG.setLayoutParams(mBGLP);
        }
    }
}
