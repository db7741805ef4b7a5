/*
 * Base for popup screens whose panel rises with the soft keyboard and which close when the
 * backdrop or cancel button is tapped. During view setup a keyboard listener is attached to the
 * root layout and kept in a field so onDestroy can hand it to KeyboardUtil for recycling.
 * Subclasses that return true from autoShowKeyboard also get the content field focused and the
 * keyboard shown after a 200 ms delay.
 */
package com.seltanex.soltefen.base.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity.PendingTransitionStyle;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.KeyboardUtil;

public abstract class BasePopupActivity extends BaseActivityV2 {

    @BindView(R.id.layoutPanel)
    protected View layoutPanel;
    @BindView(R.id.etContent)
    protected EditText etContent;

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    @Override
    protected PendingTransitionStyle getPendingTransitionStyle() {
        return PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void initActivityBaseView() {
        setStatucBarColor(R.color.black_50);

        mLayoutListener = KeyboardUtil.setKeyboardListerToView(this, findViewById(R.id.layoutRoot), (isOpened, keyboardHeight) -> {
            if(isOpened) {
                // Negative translation lifts the panel by exactly the reported keyboard height;
                // closing the keyboard resets it to 0.
                layoutPanel.setTranslationY(-keyboardHeight);
            }else{
                layoutPanel.setTranslationY(0);
            }
        });
        // etContent is bound as optional, so layouts without it leave the field null.
        if(etContent != null && autoShowKeyboard()) {
            ThreadHelper.postUIThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    etContent.requestFocus();
                    showSoftInput(etContent);
                }
            }, 200, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        KeyboardUtil.recycleKeyboardListener(findViewById(R.id.layoutContent), mLayoutListener);
    }

    /**
     * Giving the panel its own click listener makes it handle taps itself, so taps inside the
     * panel do not reach layoutRoot and close the screen.
     */
    @OnClick(R.id.layoutPanel)
    void onClickPanel(View v){

    }

    @OnClick(R.id.layoutRoot)
    void onClickRoot(View v){
        finish();
    }

    @OnClick(R.id.btnCancel)
    void onClickCancel(View v){
        finish();
    }

    protected boolean autoShowKeyboard() {
        return false;
    }
}
