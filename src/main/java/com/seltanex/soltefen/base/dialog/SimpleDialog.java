/*
 * Builds a configurable alert dialog with an optional icon, a title, content text, and either
 * three stacked buttons or two side-by-side buttons. Callers chain setters that only store values
 * in fields. BaseDialog's lifecycle then runs initView to look up views and processData to push
 * the stored values into them, so values set after processData do not appear until it runs again.
 * Every button click goes to one SimpleDialogListener along with the clicked view's id.
 */
package com.seltanex.soltefen.base.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class SimpleDialog extends BaseDialog implements View.OnClickListener {

    ViewGroup mIconBg;
    ImageView mIconIv;
    TextView mTitleTV, mContentTV;
    /**
     * Index i of each divider array pairs with button i. mHoriDividers fills only index 0, so its
     * index 1 stays null; that is why initButtons null-checks dividers.
     */
    View[] mDividers, mHoriDividers;
    TextView[] mBtns, mHoriBtns;
    ViewGroup mHoriBtnLayout;

    private int mIconBgResId, mIconResId;
    private String mTitle;
    private int mTitleColorRes;
    private String mContent;
    private int mContentColorRes;
    private boolean mCanCancel;
    private boolean dismissAfterClick;
    private String[] btnTexts;
    private boolean[] btnDividerShowFlags;
    private int[] btnColors;//一维数组对应位置的资源，赋值为0时是默认蓝色

    /**
     * Chooses which button set initButtons fills. Only setHorizontalBtns turns it on, and nothing
     * in this class turns it back off.
     */
    boolean showHoriBtns = false;

    private SimpleDialogListener mSimpleDialogListener;

    @Override
    public int getLayoutInflate() {
        return R.layout.simple_dialog;
    }

    @Override
    public void initView(View view) {
        mIconBg = view.findViewById(R.id.simple_dialog_icon_bg);
        mIconIv = view.findViewById(R.id.simple_dialog_icon);
        mTitleTV = view.findViewById(R.id.simple_dialog_title);
        mContentTV = view.findViewById(R.id.simple_dialog_content);

        mDividers = new View[3];
        mBtns = new TextView[3];
        mDividers[0] = view.findViewById(R.id.simple_dialog_divider1);
        mDividers[1] = view.findViewById(R.id.simple_dialog_divider2);
        mDividers[2] = view.findViewById(R.id.simple_dialog_divider3);
        mBtns[0] = view.findViewById(R.id.simple_dialog_btn1);
        mBtns[1] = view.findViewById(R.id.simple_dialog_btn2);
        mBtns[2] = view.findViewById(R.id.simple_dialog_btn3);

        mBtns[0].setOnClickListener(this);
        mBtns[1].setOnClickListener(this);
        mBtns[2].setOnClickListener(this);

        mHoriDividers = new View[2];
        mHoriBtns = new TextView[2];
        mHoriBtnLayout = view.findViewById(R.id.hori_btn_layout);
        mHoriDividers[0] = view.findViewById(R.id.simple_dialog_hori_divider1);
        mHoriBtns[0] = view.findViewById(R.id.simple_dialog_hori_btn1);
        mHoriBtns[1] = view.findViewById(R.id.simple_dialog_hori_btn2);
        mHoriBtns[0].setOnClickListener(this);
        mHoriBtns[1].setOnClickListener(this);

        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
    }

    @Override
    public void processData() {
        // A zero background id means no icon area, so the container loses its background and is
        // removed from layout with GONE.
        if(mIconBgResId != 0) {
            mIconBg.setBackgroundResource(mIconBgResId);
            mIconBg.setVisibility(View.VISIBLE);
        }
        else {
            mIconBg.setBackground(null);
            mIconBg.setVisibility(View.GONE);
        }

        mIconIv.setImageResource(mIconResId);

        // Null or empty text hides the view, so the color id is resolved only when there is text
        // to show.
        if(TextUtils.isEmpty(mTitle)) {
            mTitleTV.setVisibility(View.GONE);
        }
        else {
            mTitleTV.setText(mTitle);
            mTitleTV.setTextColor(ResourceUtils.getColorResource(mTitleColorRes));
            mTitleTV.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(mContent)) {
            mContentTV.setVisibility(View.GONE);
        }
        else {
            mContentTV.setText(mContent);
            mContentTV.setTextColor(ResourceUtils.getColorResource(mContentColorRes));
            mContentTV.setVisibility(View.VISIBLE);
        }

        // Only one button set is filled, and the other set's views keep their layout state. In
        // vertical mode the horizontal container is also hidden.
        if (showHoriBtns) {
            mHoriBtnLayout.setVisibility(View.VISIBLE);
            initButtons(mHoriDividers, mHoriBtns);
        } else {
            mHoriBtnLayout.setVisibility(View.GONE);
            initButtons(mDividers, mBtns);
        }

        // mCanCancel defaults to false, so unless setCanCancel(true) was called, outside touches
        // are ignored and the key listener consumes the back key by returning true for it. When
        // mCanCancel is true, the dialog's own settings are left untouched.
        if (!mCanCancel) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    /**
     * Indexes buttons by the position in btnTexts, so btnTexts may hold at most as many entries as
     * the given button array (three vertical, two horizontal). An empty entry hides that button
     * and its divider. Divider flags and colors apply only where their arrays cover the index;
     * otherwise the layout defaults remain. Example: setBtn("OK") gives {"OK","",""}, so button
     * one shows, buttons two and three and their dividers hide, and divider one keeps its layout
     * visibility because the flags are null.
     */
    private void initButtons(View[] dividers, TextView[] buttons) {
        if(btnTexts != null) {
            for(int i=0; i<btnTexts.length; i++) {
                if(TextUtils.isEmpty(btnTexts[i])) {
                    buttons[i].setVisibility(View.GONE);
                    if(dividers[i] != null) {
                        dividers[i].setVisibility(View.GONE);
                    }
                }
                else {
                    buttons[i].setText(btnTexts[i]);
                    buttons[i].setVisibility(View.VISIBLE);

                    if(btnDividerShowFlags != null && i < btnDividerShowFlags.length && dividers[i] != null) {
                        dividers[i].setVisibility(btnDividerShowFlags[i] ? View.VISIBLE : View.GONE);
                    }
                    if(btnColors != null && i < btnColors.length) {
                        buttons[i].setTextColor(ResourceUtils.getColorResource(btnColors[i] != 0 ? btnColors[i] : R.color.btn_blue));
                    }
                }
            }
        }
    }

    public SimpleDialog setIconBg(int iconBgResId) {
        mIconBgResId = iconBgResId;
        return this;
    }

    public SimpleDialog setIcon(int iconResId) {
        mIconResId = iconResId;
        return this;
    }

    public SimpleDialog setTitle(String title, int titleColorRes) {
        mTitle = title;
        mTitleColorRes = titleColorRes;
        return this;
    }

    public SimpleDialog setContent(String title, int colorRes) {
        mContent = title;
        mContentColorRes = colorRes;
        return this;
    }

    public SimpleDialog setCanCancel(boolean canCancel) {
        mCanCancel = canCancel;
        return this;
    }

    private void setDismissAfterClick(boolean val) {
        dismissAfterClick = val;
    }

    /**
     * Stores the arrays by reference. They are read only in processData, so they must be set
     * before the dialog is shown.
     */
    public SimpleDialog setBtns(String[] btnTextRes, boolean[] btnDividerShowFlags, int[] btnColorRes) {
        this.btnTexts = btnTextRes;
        this.btnDividerShowFlags = btnDividerShowFlags;
        this.btnColors = btnColorRes;
        return this;
    }

    /**
     * Sets horizontal mode before storing the arrays, which limits the texts to two.
     */
    public SimpleDialog setHorizontalBtns(String[] btnTextRes, boolean[] btnDividerShowFlags, int[] btnColorRes) {
        this.showHoriBtns = true;
        return setBtns(btnTextRes, btnDividerShowFlags, btnColorRes);
    }
    
    /**
     * Pads to three entries with empty strings, which fits the vertical set; the horizontal set
     * has only two buttons.
     */
    public SimpleDialog setBtn(String content) {
        setBtns(new String[]{content, "", ""}, null, null);
        return this;
    }

    public SimpleDialog setDialogListener(SimpleDialogListener listener) {
        mSimpleDialogListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The id passed is the clicked view's id, one of the five button ids, so listeners switch
        // on those R.id values. dismissAfterClick defaults to false and has no public setter, so
        // the dialog stays open unless the listener dismisses it.
        if(mSimpleDialogListener != null) {
            mSimpleDialogListener.onDialogBtnClick(this, v.getId());
        }
        if(dismissAfterClick) {
            dismiss();
        }
    }

    public SimpleDialog showIt(FragmentManager fragmentManager) {
        super.show(fragmentManager);
        return this;
    }

    public interface SimpleDialogListener {
        //参数：当前Dialog，被点击按钮的id
        void onDialogBtnClick(SimpleDialog dialog, int btnId);
    }
}
