/*
 * Shows a title, content text and two buttons laid out horizontally or vertically, with a
 * single-button mode that hides the first button. Each setter stores its value in a field and also
 * updates the view if ButterKnife has already bound it. processData replays the stored
 * orientation, cancel flag, button texts, gravity, title and content, so values set before the
 * views exist still take effect. A click runs BaseDialog's general listener, then the cancel
 * listener for button one or the confirm listener for button two, and then always dismisses.
 */
package com.seltanex.soltefen.base.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * 双按钮对话框，按钮可水平或垂直排列
 */
public class THTwoDialog extends BaseDialog {
    // 对布局的约定，用于确定上层容器的动态消失、显示
    public static final int BTNS_VERTICAL = 0;//垂直布局
    /**
     * setBtnsOrientation treats any value other than BTNS_HORIZONTAL as vertical, not only
     * BTNS_VERTICAL.
     */
    public static final int BTNS_HORIZONTAL = 1;//水平布局
    // 变量
    private int btnsOrientation = BTNS_HORIZONTAL;
    private int contentGravity = Gravity.CENTER;//文本内容位置
    // 数据
    private String[] btns; //按钮
    private String title;
    private String content;
    /**
     * Defaults to true and is pushed to the Dialog in processData through setCanCancel.
     */
    private boolean canCancel = true;
    @BindView(R.id.simple_two_top_iv)
    ImageView topIV;
    @BindView(R.id.simple_two_top_title)
    TextView titleTV;
    @BindView(R.id.simple_two_top_content)
    TextView contentTV;
    @BindView(R.id.simple_two_btns_divider)
    View btnsTopDivider;
    @BindView(R.id.simple_two_dialog_v_btns)
    ViewGroup vBtnsRoot;
    @BindView(R.id.simple_two_dialog_v_divider)
    View vDivider;
    @BindView(R.id.simple_two_dialog_h_btns)
    ViewGroup hBtnsRoot;
    @BindViews({R.id.simple_two_dialog_v_btn1, R.id.simple_two_dialog_v_btn2})
    TextView[] vBtns;
    @BindViews({R.id.simple_two_dialog_h_btn1, R.id.simple_two_dialog_h_btn2})
    TextView[] hBtns;

    // 监听
    private DialogBtnClickListener confirmListener;
    private DialogBtnClickListener cancelListener;

    @Override
    public int getLayoutInflate() {
        return R.layout.simple_two_dialog;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Binding must happen here, before processData, because processData uses bound views such
        // as contentTV and titleTV without null checks.
        ButterKnife.bind(this, view);

        setCustomWidthAndHeight(DeviceUtils.dpToPx(320), null);
    }

    @Override
    public void processData() {
        // Replays every stored value now that the views are bound, since each setter skipped its
        // view update if it was called earlier.
        setBtnsOrientation(btnsOrientation);
        setCanCancel(canCancel);
        setBtnsTxt(btns);
        contentTV.setGravity(contentGravity);
        titleTV.setText(title);
        contentTV.setText(content);
    }

    @OnClick({R.id.simple_two_dialog_v_btn1, R.id.simple_two_dialog_v_btn2,
            R.id.simple_two_dialog_h_btn1, R.id.simple_two_dialog_h_btn2})
    void onClick(View view) {
        // The shared listener fires first for every button, before the role-specific listener.
        if (null != getDialogClickListener()) {
            getDialogClickListener().onBtnClicked(view);
        }
        // Button one in either layout counts as cancel and button two as confirm, so both
        // orientations share the same callbacks.
        switch (view.getId()){
            case R.id.simple_two_dialog_v_btn1:
            case R.id.simple_two_dialog_h_btn1:
                if (null != cancelListener){
                    cancelListener.onBtnClicked(view);
                }
                break;
            case R.id.simple_two_dialog_v_btn2:
            case R.id.simple_two_dialog_h_btn2:
                if (null != confirmListener){
                    confirmListener.onBtnClicked(view);
                }
                break;
            default:break;
        }
        // Dismisses after every click, even when no listener is set.
        dismiss();
    }

    public THTwoDialog setBtnsOrientation(int orientation) {
        this.btnsOrientation = orientation;
        // Before binding, only the field changes; processData calls this again to apply it.
        if(hBtnsRoot!=null && vBtnsRoot!=null){
            if (orientation == BTNS_HORIZONTAL) {
                hBtnsRoot.setVisibility(View.VISIBLE);
                vBtnsRoot.setVisibility(View.GONE);
            }else {
                hBtnsRoot.setVisibility(View.GONE);
                vBtnsRoot.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * 单一按钮样式，隐藏第一个按钮
     */
    public THTwoDialog setSingleBtnMode(String confirmTEXT, int resId){
        // Replacing btns with a one-element array makes the replay in processData go through
        // setBtnsTxt and back into this method once the views exist.
        this.btns = new String[]{confirmTEXT};
        //init view
        if(vBtns != null && hBtns != null) {
            vBtns[0].setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
            hBtns[0].setVisibility(View.GONE);
            // An empty text keeps the button's layout text.
            if (!TextUtils.isEmpty(confirmTEXT)) {
                vBtns[1].setText(confirmTEXT);
                hBtns[1].setText(confirmTEXT);
            }
            if (resId > 0) {
                vBtns[1].setTextColor(resId);
                hBtns[1].setTextColor(resId);
            }
        }
        return this;
    }

    public THTwoDialog setBtnsTxt(String... btns){
        this.btns = btns;
        // Returns early before binding; processData calls it again with the stored array.
        if(btns==null || btns.length<1 || vBtns==null || hBtns==null)return this;
        if (btns.length==1){
            //init view
            setSingleBtnMode(btns[0], 0);
            return this;
        }
        // Indexes the two-element button arrays directly, so at most two texts are expected, and
        // empty entries keep the layout text. Example: setRightBtnTxt("x") passes {"", "x"}, which
        // leaves button one's text and labels button two "x".
        for (int i = 0; i < btns.length; i++) {
            String txt = btns[i];
            if(!TextUtils.isEmpty(txt)){
                vBtns[i].setText(txt);
                hBtns[i].setText(txt);
            }
        }
        return this;
    }

    public THTwoDialog setContentGravity(int gravity){
        this.contentGravity = gravity;
        if(contentTV!=null) {
            contentTV.setGravity(contentGravity);
        }
        return this;
    }
    public THTwoDialog setTitle(String title){
        this.title = title;
        if(titleTV!=null) {
            titleTV.setText(title);
        }
        return this;
    }
    public THTwoDialog setContent(String content){
        this.content = content;
        if(contentTV!=null) {
            contentTV.setText(content);
        }
        return this;
    }

    /**
     * 设置是否能点击外边取消
     */
    public THTwoDialog setCanCancel(boolean canCancel){
        this.canCancel = canCancel;
        // Without a Dialog yet, only the field is stored, and processData applies it later.
        if (null == getDialog()) return this;
        getDialog().setCancelable(canCancel);
        getDialog().setCanceledOnTouchOutside(canCancel);
        return this;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    // 点击按钮监听
    public THTwoDialog setConfirmClickListener(DialogBtnClickListener listener){
        confirmListener = listener;
        return this;
    }
    public THTwoDialog setCancelClickListener(DialogBtnClickListener listener){
        cancelListener = listener;
        return this;
    }

    /**建造器*/
    public static final class Builder {
        /**
         * Wraps the single THTwoDialog created in the constructor, and every builder setter
         * forwards to it.
         */
        private final THTwoDialog dialog;

        public Builder(){
            dialog = new THTwoDialog();
        }

        /**
         * The orientation is stored before the views exist and applied in processData.
         */
        public Builder(int orientation){
            dialog = new THTwoDialog();
            dialog.setBtnsOrientation(orientation);
        }

        public Builder setTitle(String title){
            dialog.setTitle(title);
            return this;
        }
        public Builder setContentGravity(int gravity){
            dialog.setContentGravity(gravity);
            return this;
        }
        public Builder setContent(String content){
            dialog.setContent(content);
            return this;
        }
        public Builder setContent(String content, int gravity){
            dialog.setContent(content);
            dialog.setContentGravity(gravity);
            return this;
        }
        public Builder setSingleBtnMode(String t){
            dialog.setSingleBtnMode(t, 0);
            return this;
        }
        public Builder setBtnsTxt(String... txt){
            dialog.setBtnsTxt(txt);
            return this;
        }
        public Builder setRightBtnTxt(String txt){
            return setBtnsTxt("", txt);
        }
        /**
         * Forwards to the inherited setCancelable, not to setCanCancel, so the canCancel field is
         * unchanged.
         */
        public Builder setCancelable(boolean t){
            dialog.setCancelable(t);
            return this;
        }
        /**
         * Sets the BaseDialog listener that onClick reads through getDialogClickListener for every
         * button.
         */
        public Builder setClickListener(DialogBtnClickListener l){
            dialog.setDialogClickListener(l);
            return this;
        }
        public Builder setConfirmClickListener(DialogBtnClickListener l){
            dialog.setConfirmClickListener(l);
            return this;
        }
        public Builder setCancelClickListener(DialogBtnClickListener l){
            dialog.setCancelClickListener(l);
            return this;
        }
        public Builder show(FragmentManager manager){
            if (null != dialog) dialog.show(manager);
            return this;
        }
    }

}
