/*
 * Backs a privacy spinner. initData builds a list of options, each with a label string, an icon
 * and a privacy key, and getView and getDropDownView draw them in a reusable row layout. The
 * setters for baby ids, hiding myself and hiding public rebuild that list, while the style setters
 * only take effect on the next draw. Callers convert between spinner positions and keys with
 * getPrivacy and getPositionByPrivacy, and getPrivacyName turns a stored key into a label without
 * needing an adapter. The constructors never build the list, so initData or a rebuilding setter
 * must run before anything is shown.
 */
package com.seltanex.soltefen.widgets.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私设置下拉列表
 */
public class PrivacyAdapter extends BaseAdapter {
    /**
     * Null until the first initData, and getCount reports 0 until then. Later builds clear and
     * refill the same list.
     */
    private List<PrivacyBean> datas;
    /**
     * Null means the row keeps the size and color from its layout; getView only overrides them
     * when they are set.
     */
    private Integer mTextSize, mTextColor;
    private int resId = R.layout.spinner_view_privacy;
    private boolean mShowIcon = true;
    private boolean ifShowHead = true;
    /**
     * Any value of zero or less leaves the row background as the layout defines it; the default of
     * -1 means no override.
     */
    private int itemBgResId = -1;
    private long[] mBabyIds;
    private boolean mHideMyself;
    private boolean mHidePublic;
    /**
     * When false, the myself row shows the label for the uploader plus another person instead of
     * the plain myself label.
     */
    private boolean isMyselfUpload = true;//用于标志上传者是否是自己

    /**
     * Read only in initData, so it must be set before initData runs. When true, an unselectable
     * hint row with key "null" becomes position 0 and every other option shifts down by one.
     */
    public boolean showHintItem = false;

    public PrivacyAdapter(long[] babyIds, boolean hideMyself, boolean hidePublic) {
        mBabyIds = babyIds;
        mHideMyself = hideMyself;
        mHidePublic = hidePublic;
    }

    public PrivacyAdapter() {
        this(false);
    }

    public PrivacyAdapter(boolean hideMyself) {
        this(null, hideMyself);
    }

    public PrivacyAdapter(long[] babyIds, boolean hideMyself) {
        this(babyIds, hideMyself, false);
    }

    /**
     * Builds the rows in a fixed order: the optional hint, then private, then myself unless it is
     * hidden. For example, with showHintItem true and mHideMyself false the keys are null, private
     * and myself at positions 0, 1 and 2. With the hint off and myself hidden, only private
     * remains, at 0.
     */
    public void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }
        if (showHintItem) {
            datas.add(new PrivacyBean(R.string.privacy_setting, R.drawable.icon_lock_gray, "null"));
        }
        datas.add(new PrivacyBean(R.string.rdo_visibility_private, R.drawable.icon_visible_family, "private"));
        if(!mHideMyself) {
            datas.add(new PrivacyBean(R.string.rdo_visibility_myself, R.drawable.icon_visible_me, "myself"));
        }
        // The spinner only redraws its rows after this notification.
        notifyDataSetChanged();
    }

    /**
     * Does not rebuild the list; only the label drawn for the myself row changes on the next draw.
     */
    public void setIsMyselfUploadFlag(boolean isMyself) {
        isMyselfUpload = isMyself;
        notifyDataSetChanged();
    }

    private boolean needParents(long[] babyIds) {
        if (babyIds != null) {
            for (long id : babyIds) {
                Baby baby = BabyProvider.getInstance().getBabyById(id);
                if (baby != null && !baby.isDadOrMom()) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * 获取隐私设置名称
     */
    public static String getPrivacyName(String key) {
        return getPrivacyName(key, null);
    }

    /**
     * Maps a stored key to a label string. An empty key, or one that matches no case, gives an
     * empty string because nameId stays 0.
     */
    public static String getPrivacyName(String key, String authorId) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        int nameId = 0;
        switch (key){
            case "null":
                nameId = R.string.privacy_setting;
                break;
            case "public":
                nameId = R.string.rdo_visibility_private;
                break;
            case "myself":
                // The alternate label is used only when the author is a known member, is not the
                // current user and is adopted. Any other outcome, including no member found, gives
                // the plain myself label.
                boolean isMyUpload = true;
                IMember member = MemberProvider.getInstance().getMemberById(authorId);
                if (member != null && !member.isMyself() && member.isAdopted()) {
                    isMyUpload = false;
                }
                if (isMyUpload) {
                    nameId = R.string.rdo_visibility_myself;
                } else {
                    nameId = R.string.privacy_myself_and_otherself;
                }
                break;
            case "parents":
                nameId = R.string.rdo_visibility_parents;
                break;
            case "private":
                nameId = R.string.rdo_visibility_private;
                break;
            case "custom":
                nameId = R.string.me_and_others_can_see2;
                break;
        }

        if (nameId != 0) {
            return Global.getString(nameId);
        }
        return "";
    }

    /**
     * Always replaces the ids and rebuilds the list, even when the id is unchanged.
     */
    public void setBabyIds(long babyId) {
        mBabyIds = new long[]{babyId};
        initData();
    }

    public void setBabyIds(long[] babyIds) {
        // A null or empty array is ignored, so the previous ids and rows stay in place.
        if (babyIds != null && babyIds.length != 0) {
            mBabyIds = babyIds;
            initData();
        }
    }

    public void setHideMyself(boolean hideMyself) {
        mHideMyself = hideMyself;
        initData();
    }

    public void setHidePublic(boolean hidePublic) {
        mHidePublic = hidePublic;
        initData();
    }

    /**
     * When true, getView shows the arrow in the closed spinner; when false, getView leaves the
     * arrow's visibility untouched.
     */
    private boolean mIsShowCustomArrow;

    public void setShowCustomArrow(boolean isShow) {
        mIsShowCustomArrow = isShow;
    }
    public void setTextSize(int size) {
        this.mTextSize = size;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    public void setIfShowHead(boolean isShow) {
        this.ifShowHead = isShow;
    }

    public void setShowIcon(boolean isShow) {
        this.mShowIcon = isShow;
    }


    public void setItemBgResId(int resId) {
        this.itemBgResId = resId;
    }

    public void setLayoutResId(int resid) {
        this.resId = resid;
    }
    /**
     * Returns null for a position outside the list, or before initData has run.
     */
    public String getPrivacy(int pos) {
        if (datas != null && pos >= 0 && pos < datas.size()) {
            return datas.get(pos).privacyKey;
        }
        return null;
    }

    /**
     * Matches keys ignoring case, and falls back to 0 when the key is empty, the list is empty or
     * nothing matches. With the rows null, private and myself, "MYSELF" gives 2. An unknown key
     * gives 0, which is the hint row when showHintItem is set.
     */
    public int getPositionByPrivacy(String privacy) {
        if (TextUtils.isEmpty(privacy) || datas == null || datas.size() == 0) {
            return 0;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (privacy.equalsIgnoreCase(datas.get(i).privacyKey)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // The hint row cannot be chosen, so the selection stays on a real option.
        if (showHintItem && position == 0) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is none to recycle. The holder is stored as the
        // view's tag, so later calls and getDropDownView can fetch it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mShowIcon) {
            holder.icon.setImageResource(datas.get(position).iconId);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // Only the myself row depends on the uploader flag; every other row uses its own string.
        if (TextUtils.equals("myself", datas.get(position).privacyKey)){
            if (isMyselfUpload){
                holder.text.setText(datas.get(position).strId);
            } else {
                holder.text.setText(R.string.privacy_myself_and_otherself);
            }
        } else{
            holder.text.setText(datas.get(position).strId);
        }
        // The closed spinner never shows the split line; getDropDownView turns it back on for each
        // row as needed.
        holder.splitLine.setVisibility(View.INVISIBLE);
        if (mIsShowCustomArrow) {
            holder.arrow.setVisibility(View.VISIBLE);
        }
        if (mTextSize != null) {
            // TextView.setTextSize(float) reads the value as scaled pixels.
            holder.text.setTextSize((float) mTextSize);
        }
        if (mTextColor != null) {
            holder.text.setTextColor(mTextColor);
        }
        if (itemBgResId > 0) {
            convertView.setBackgroundResource(itemBgResId);
        }
        // Runs after the custom color, so the hint row keeps the hint color even when mTextColor
        // is set.
        if(showHintItem && position == 0) {
            holder.text.setTextColor(ResourceUtils.getColorResource(R.color.hint));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Starts from the closed-row drawing, then adjusts the parts that differ in the open list.
        View result = getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) result.getTag();
        // 分割线： 最后一项不显示
        holder.splitLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // 箭头
        holder.arrow.setVisibility(View.GONE);
        // 标题只在第一项显示
        holder.dropdownTitle.setVisibility(ifShowHead && position == 0 ? View.VISIBLE : View.GONE);
        // Both branches are needed because rows are recycled: a view last used for the hint row
        // would otherwise keep the hint color at another position. While the hint is on, this also
        // overrides mTextColor for the drop-down rows.
        if(showHintItem) {
            if(position == 0) {
                ((TextView)result.findViewById(R.id.text)).setTextColor(ResourceUtils.getColorResource(R.color.hint));
            }else {
                ((TextView)result.findViewById(R.id.text)).setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            }
        }
        return result;
    }

    /**
     * Held as the row view's tag; ButterKnife fills its fields from the ids in the row layout.
     */
    static class ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.arrow)
        View arrow;
        @BindView(R.id.title)
        View dropdownTitle;
        @BindView(R.id.split_line)
        View splitLine;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * One option: a string resource for the label, a drawable for the icon, and the key returned
     * by getPrivacy.
     */
    static class PrivacyBean {
        int strId;
        int iconId;
        String privacyKey;

        public PrivacyBean(int strId, int iconId, String privacyKey) {
            this.strId = strId;
            this.iconId = iconId;
            this.privacyKey = privacyKey;
        }
    }
}
