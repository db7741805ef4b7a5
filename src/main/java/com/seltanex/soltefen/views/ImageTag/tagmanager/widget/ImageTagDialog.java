/*
 * Shows a tag dialog that works in one of four modes: adding a tag, editing its attribute values,
 * deleting it, or confirming deletion of all tags. The static showDialog variants create the
 * dialog, pick the mode and pass in the tag, the taken value, the texts and an OnResultListener.
 * initView then sets the button labels through refreshView, and in add and modify modes it fills
 * the container with one input row per tag attribute. Clicks go through onClick, which uses the
 * mode and the isSpecial flag to choose a callback. Saving first range-checks height and weight
 * entries, then writes every entered value back into the TagEntity that the caller passed in.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView.AttrItemViewFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView.ItemView;
import com.seltanex.soltefen.widgets.THToast;

import java.util.List;

public class ImageTagDialog extends BaseDialog {
    public static final int MODE_NEW = 0;
    public static final int MODE_DELETE = 1;
    public static final int MODE_MODIFY = 2;
    public static final int MODE_DELETE_ALL = 3;
    /**
     *  0 = add new tag
     *  1 = delete tag
     *  2 = modify tag
     *  3 = delete all
     */
    private int mode = MODE_DELETE;

    /**
     * When true, a modify dialog labels the left button cancel in gray, and every delete-type mode
     * reports its left-button click as cancelClick instead of deleteClick.
     */
    private boolean isSpecial;

    @BindView(R.id.tv_cancel)
    TextView mCancelTv;
    @BindView(R.id.tv_ok)
    TextView mOkTv;
    @BindView(R.id.iv_tag_icon)
    ImageView mTagIconIv;
    @BindView(R.id.tv_tag_name)
    TextView mTagNameTv;
    @BindView(R.id.tv_msg)
    TextView mMsgTv;
    @BindView(R.id.ll_container)
    LinearLayout mContainer;

    private TagEntity tag;
    private OnResultListener mListener;
    /**
     * Handed to each attribute row built by AttrItemViewFactory; showDeleteDialog sets it to -1
     * because no rows are built in that mode.
     */
    public long taken;
    /**
     * title and msg are shown only in MODE_DELETE_ALL, as the heading and the message text.
     */
    String title;
    String msg;

    /**
     * Every callback has an empty body, so a caller overrides only the ones it needs; each one is
     * called before the dialog dismisses itself.
     */
    public static class OnResultListener {
        public void saveClick(TagEntity tag) {
        }

        public void deleteClick(TagEntity tag) {
        }

        public void cancelClick() {
        }

        public void modifyClick(TagEntity tag) {
        }
    }

    /**
     * refreshView reads mode, tag, isSpecial, title and msg only here, so they must already be set
     * when the view is built or the default delete layout is shown.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        ButterKnife.bind(this, rootView);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
        refreshView();
    }

    /**
     * true selects modify and false selects delete; showDialog passes whether the tag has an
     * attribute list.
     */
    public void setMode(boolean isModify) {
        this.mode = isModify ? MODE_MODIFY : MODE_DELETE;
    }

    public void setNewMode() {
        this.mode = MODE_NEW;
    }

    public void setDeleteAllMode() {
        this.mode = MODE_DELETE_ALL;
    }

    public void setData(TagEntity tag) {
        this.tag = tag;
    }


    public void setTaken(long taken) {
        this.taken = taken;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setListener(OnResultListener listener) {
        this.mListener = listener;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onClick(View v) {
        // hide input keyboard
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

        // tv_cancel is the left button, and its label depends on mode: in delete and delete-all
        // modes it reads remove or confirm, so a click reports deleteClick. For delete-all opened
        // through showDeleteDialog that call gets a null tag.
        switch (v.getId()) {
            case R.id.tv_cancel:
                switch (mode) {
                    case MODE_NEW:
                        if (mListener != null) {
                            mListener.cancelClick();
                        }
                        dismiss();
                        break;
                    case MODE_DELETE:
                    case MODE_MODIFY:
                    case MODE_DELETE_ALL:
                        if (mListener != null) {
                            // A special dialog labels this button cancel in modify mode, so
                            // nothing is removed and only cancelClick is sent.
                            if (isSpecial) {
                                mListener.cancelClick();
                            } else {
                                mListener.deleteClick(tag);
                            }
                        }
                        dismiss();
                        break;
                }
                break;
            case R.id.tv_ok:
                // In delete modes tv_ok is labeled cancel, so it only reports cancelClick; with no
                // listener set, the dialog stays open.
                switch (mode) {
                    case MODE_NEW:
                        if (mListener != null) {
                            // A failed saveValue has already shown a toast, and the dialog stays
                            // open so the value can be corrected. With no listener the values are
                            // not saved and the dialog never closes from this button.
                            if (saveValue()) {
                                mListener.saveClick(tag);
                                dismiss();
                            }
                        }
                        break;
                    case MODE_DELETE:
                    case MODE_DELETE_ALL:
                        if (mListener != null) {
                            mListener.cancelClick();
                            dismiss();
                        }
                        break;
                    case MODE_MODIFY:
                        if (mListener != null) {
                            if (saveValue()) {
                                mListener.modifyClick(tag);
                                dismiss();
                            }
                        }
                        break;
                }
                break;
        }
    }

    private void refreshView() {
        if (null != tag) {
            // Falls back to relation_name when tag_name is empty.
            mTagNameTv.setText(TextUtils.isEmpty(tag.tag_name) ? tag.relation_name : tag.tag_name);
        }

        switch (mode) {
            case MODE_NEW:
                mCancelTv.setText(Global.getString(R.string.cancel));
                mOkTv.setText(Global.getString(R.string.save));
                mMsgTv.setVisibility(View.GONE);
                mContainer.setVisibility(View.VISIBLE);
                // Needs a non-null tag, because loadAttributeView reads tag.tag_field_info.
                loadAttributeView();
                break;
            case MODE_MODIFY:
                if (isSpecial) {
                    mCancelTv.setText(Global.getString(R.string.cancel));
                    mCancelTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                } else {
                    mCancelTv.setText(Global.getString(R.string.remove));
                    mCancelTv.setTextColor(ResourceUtils.getColorResource(R.color.btn_red));
                }
                mOkTv.setText(Global.getString(R.string.save));
                mMsgTv.setVisibility(View.GONE);
                mContainer.setVisibility(View.VISIBLE);
                loadAttributeView();
                break;
            case MODE_DELETE:
                mCancelTv.setText(Global.getString(R.string.remove));
                mCancelTv.setTextColor(ResourceUtils.getColorResource(R.color.btn_red));
                mOkTv.setText(Global.getString(R.string.cancel));
                mOkTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                mMsgTv.setVisibility(View.VISIBLE);
                mContainer.setVisibility(View.GONE);
                break;
            case MODE_DELETE_ALL:
                // Replaces the tag name set above with the caller's title.
                mTagNameTv.setText(title);
                mCancelTv.setText(Global.getString(R.string.confirm));
                mCancelTv.setTextColor(ResourceUtils.getColorResource(R.color.btn_red));
                mOkTv.setText(Global.getString(R.string.cancel));
                mOkTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                mMsgTv.setVisibility(View.VISIBLE);
                mMsgTv.setText(msg);
                mContainer.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Adds one ItemView per attribute in list order, so child i of mContainer belongs to
     * tag_field_info entry i; saveValue depends on that match. A null or empty list leaves the
     * container as it was inflated.
     */
    private void loadAttributeView() {
        List<TagEntity.TagAttribute> data = tag.tag_field_info;
        if (null != data && data.size() != 0) {
            mContainer.removeAllViews();
            for (TagEntity.TagAttribute attribute : data) {
                ItemView item = AttrItemViewFactory.createItemView(getContext(),
                        attribute, taken);
                mContainer.addView(item);
            }
        }
    }

    /**
     * Returns true when every value was accepted and stored, and false after showing the
     * illegal-data toast. A null or empty attribute list returns true without touching the tag's
     * values.
     */
    private boolean saveValue() {
        List<TagEntity.TagAttribute> data = tag.tag_field_info;
        if (null == data) {
            return true;
        }
        int len = data.size();
        if (0 == len) {
            return true;
        }

        // Every height and weight is range checked before any value in the tag is touched.
        for (int i = 0; i < len; ++i) {
            String checkName = data.get(i).columns_name;
            String checkValue = ((ItemView) mContainer.getChildAt(i)).getValue();
            if ((TagUtil.isHeightTag(checkName) || TagUtil.isWeightTag(checkName))
                    && !TextUtils.isEmpty(checkValue)) {
                float checkV = StringHelper.valueToFloat(checkValue);
                // Example: a weight of "72.5" passes, while "-3" or "501" fails here, before
                // clearValues runs, so the tag keeps its old values.
                if (checkV > 500 || checkV < 0) {
                    // illegal data
                    THToast.show(R.string.illegal_data);
                    return false;
                }
            }
        }

        // Values are rebuilt from scratch once every entry has passed the range check.
        tag.clearValues();
        boolean isCorrect = true;
        // addValue appends in attribute order, so the tag's value list follows tag_field_info one
        // for one.
        for (int i = 0; i < len; ++i) {
            TagEntity.TagAttribute attr = data.get(i);
            ItemView item = (ItemView) mContainer.getChildAt(i);
            String value = item.getValue();

            if (TagUtil.isHeightTag(attr.columns_name)
                    || TagUtil.isWeightTag(attr.columns_name)) {
                // An empty height or weight counts as 0, which is inside the 0 to 500 range, so it
                // passes.
                float checkV = 0;
                if (!TextUtils.isEmpty(value)) {
                    checkV = StringHelper.valueToFloat(value);
                }
                boolean isDataIllegal = checkV > 500 || checkV < 0 ? true : false;
                if (isDataIllegal) {
                    // illegal data
                    THToast.show(R.string.illegal_data);
                    isCorrect = false;
                    break;
                }
            }
            // Every entered value is stored as it is, empty strings included; only height and
            // weight fields also get a unit.
            attr.columns_value = value;
            if (TagUtil.isHeightTag(attr.columns_name)) {
                attr.data_unit = "cm";
            } else if (TagUtil.isWeightTag(attr.columns_name)) {
                attr.data_unit = "kg";
            }
            tag.addValue(value);
        }
        if (!isCorrect) {
            return false;
        }
        return true;
    }

    /**
     * Opens add mode or, for an existing tag, modify or delete mode, always with isSpecial false.
     */
    public static void showDialog(FragmentManager manager, boolean isNewTag, TagEntity tag, long taken, OnResultListener listener) {
        showDialog(manager, isNewTag, false, false, tag, taken, "", "", listener);
    }

    /**
     * Opens delete-all mode with no tag.
     */
    public static void showDeleteDialog(FragmentManager manager, String title, String msg, OnResultListener listener) {
        showDialog(manager, false, true, false, null, -1, title, msg, listener);
    }

    /**
     * Opens the special form, whose modify mode lets the left button cancel instead of remove.
     */
    public static void showHeightDialog(FragmentManager manager, TagEntity tag, long timestamp, OnResultListener listener) {
        showDialog(manager, false, false, true, tag, timestamp, "", "", listener);
    }

    /**
     * tag may be null only when isDeleteAll is set: the last branch reads tag.tag_field_info here,
     * and add mode reads it when building rows. isNewTag takes precedence over isDeleteAll.
     */
    public static void showDialog(FragmentManager manager, boolean isNewTag, boolean isDeleteAll, boolean isSpecial, TagEntity tag, long taken, String title, String msg, OnResultListener listener) {
        ImageTagDialog dialog = new ImageTagDialog();
        dialog.show(manager);
        if (isNewTag) {
            dialog.setNewMode();
        } else if (isDeleteAll) {
            dialog.setDeleteAllMode();
        } else {
            // A tag with an attribute list opens in modify mode, even if the list is empty; a null
            // list opens delete mode.
            dialog.setMode(null != tag.tag_field_info);
        }
        dialog.setSpecial(isSpecial);
        dialog.setData(tag);
        dialog.setTaken(taken);
        dialog.setTitle(title);
        dialog.setMsg(msg);
        dialog.setListener(listener);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_imagetag_detail;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

}
