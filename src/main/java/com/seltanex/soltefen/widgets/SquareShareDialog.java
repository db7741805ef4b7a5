/*
 * Shows a dialog of up to nine tappable cells, each an optional icon over a string-resource title,
 * and reports the tapped cell's title resource id to a listener. The constructors only copy icons,
 * titles and a row count into fields. The views are looked up in onCreate, so whatever content is
 * set before show() is what gets drawn. Layout ids map by position into three parallel nine-slot
 * arrays, so cell i shows titleStrs[i] and iconRes[i]. Once a listener is set, any tap, including
 * cancel, calls it with the stored tag objects and then dismisses the dialog.
 */
package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;

import java.util.List;

import velvenor.freedom.controller.PopupMenuIconItem;

public class SquareShareDialog extends Dialog implements View.OnClickListener{
    private SquareShareDialogItemClickListener mListener;
    private final Context mContext;
    /**
     * Number of entries to show; initData reveals cell index k when this count is greater than k.
     */
    private int mDialogRowCount = 1;
    private final int[] iconRes;
    private final int[] titleStrs;
    private String dialogTitle;
    /**
     * Slot i of these three arrays holds the cell, icon and title views whose layout id ends in
     * i+1; nine matches the number of ids looked up in initView.
     */
    private final LinearLayout[] itemLLs = new LinearLayout[9];
    private final ImageView[] itemIVs = new ImageView[9];
    private final TextView[] itemTVs = new TextView[9];

    /**
     * Extra values passed unchanged to every listener call; stays null until setTagObject is
     * called.
     */
    private Object tagObject[];

    public SquareShareDialog(Context context, final int[] iconRes, final int[] titleStrs, final SquareShareDialogItemClickListener listener) {
        super(context, R.style.theme_dialog_transparent2);
        mContext = context;
        // The row count follows the titles, so the length of the icon array does not change how
        // many cells are revealed.
        mDialogRowCount = titleStrs.length;
        this.iconRes = iconRes;
        this.titleStrs = titleStrs;
        setItemCliclkListener(listener);
    }

    public SquareShareDialog(Context context, final List<PopupMenuIconItem> items, final SquareShareDialogItemClickListener listener) {
        super(context, R.style.theme_dialog_transparent2);
        mContext = context;
        mDialogRowCount = items.size();
        iconRes = new int[mDialogRowCount];
        titleStrs = new int[mDialogRowCount];
        // Unpacks each item's icon and title id into parallel arrays, so every constructor hands
        // initView and initData the same shape of data.
        for (int i = 0; i < items.size(); i++){
            iconRes[i] = items.get(i).icon;
            titleStrs[i] = items.get(i).titleId;
        }
        setItemCliclkListener(listener);
    }

    public SquareShareDialog(Context context, final List<PopupMenuIconItem> items, String title, final SquareShareDialogItemClickListener listener) {
        this(context,items,listener);
        // The title is set after the delegated constructor returns but before onCreate runs, so
        // initView still sees it.
        dialogTitle = title;
    }

    public void setTagObject(Object... objects){
        tagObject = objects;
    }

    public void setItemCliclkListener(SquareShareDialogItemClickListener listener){
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_share_dialog);
        setCanceledOnTouchOutside(true);
        // initView must run first, because initData writes into the view arrays that initView
        // fills.
        initView();
        initData();
    }

    private void initView() {
        itemLLs[0] = (LinearLayout) findViewById(R.id.squareShareDialog_btn1);
        itemLLs[1] = (LinearLayout) findViewById(R.id.squareShareDialog_btn2);
        itemLLs[2] = (LinearLayout) findViewById(R.id.squareShareDialog_btn3);
        itemLLs[3] = (LinearLayout) findViewById(R.id.squareShareDialog_btn4);
        itemLLs[4] = (LinearLayout) findViewById(R.id.squareShareDialog_btn5);
        itemLLs[5] = (LinearLayout) findViewById(R.id.squareShareDialog_btn6);
        itemLLs[6] = (LinearLayout) findViewById(R.id.squareShareDialog_btn7);
        itemLLs[7] = (LinearLayout) findViewById(R.id.squareShareDialog_btn8);
        itemLLs[8] = (LinearLayout) findViewById(R.id.squareShareDialog_btn9);

        itemIVs[0] = (ImageView) findViewById(R.id.squareShareDialog_icon1);
        itemIVs[1] = (ImageView) findViewById(R.id.squareShareDialog_icon2);
        itemIVs[2] = (ImageView) findViewById(R.id.squareShareDialog_icon3);
        itemIVs[3] = (ImageView) findViewById(R.id.squareShareDialog_icon4);
        itemIVs[4] = (ImageView) findViewById(R.id.squareShareDialog_icon5);
        itemIVs[5] = (ImageView) findViewById(R.id.squareShareDialog_icon6);
        itemIVs[6] = (ImageView) findViewById(R.id.squareShareDialog_icon7);
        itemIVs[7] = (ImageView) findViewById(R.id.squareShareDialog_icon8);
        itemIVs[8] = (ImageView) findViewById(R.id.squareShareDialog_icon9);

        itemTVs[0] = (TextView) findViewById(R.id.squareShareDialog_title1);
        itemTVs[1] = (TextView) findViewById(R.id.squareShareDialog_title2);
        itemTVs[2] = (TextView) findViewById(R.id.squareShareDialog_title3);
        itemTVs[3] = (TextView) findViewById(R.id.squareShareDialog_title4);
        itemTVs[4] = (TextView) findViewById(R.id.squareShareDialog_title5);
        itemTVs[5] = (TextView) findViewById(R.id.squareShareDialog_title6);
        itemTVs[6] = (TextView) findViewById(R.id.squareShareDialog_title7);
        itemTVs[7] = (TextView) findViewById(R.id.squareShareDialog_title8);
        itemTVs[8] = (TextView) findViewById(R.id.squareShareDialog_title9);

        findViewById(R.id.squareShareDialog_cancelBtn).setOnClickListener(this);
        // All nine cells get the click listener, whether or not initData later makes them visible.
        for(LinearLayout ll : itemLLs){
            ll.setOnClickListener(this);
        }

        // Without a title, the title text from the layout stays as it is.
        if(!TextUtils.isEmpty(dialogTitle)){
            TextView titleTV = ((TextView) findViewById(R.id.squareShareDialog_title));
            titleTV.setText(dialogTitle);
        }
    }

    private void initData(){
        for(int i = 0; i < titleStrs.length; i++){
            itemTVs[i].setText(titleStrs[i]);
        }

        // The first constructor may receive a null icon array; then the icon views keep their
        // layout visibility and only the titles are set.
        if(iconRes != null) {
            for (int i = 0; i < iconRes.length; i++) {
                itemIVs[i].setImageResource(iconRes[i]);
                itemIVs[i].setVisibility(View.VISIBLE);
            }
        }

        // Four titles, for example, reveal indices 1, 2 and 3; index 0 is never changed here, so
        // it keeps the layout's visibility.
        if(mDialogRowCount > 8){
            itemLLs[8].setVisibility(View.VISIBLE);
        }
        if(mDialogRowCount > 7){
            itemLLs[7].setVisibility(View.VISIBLE);
        }
        if(mDialogRowCount > 6){
            itemLLs[6].setVisibility(View.VISIBLE);
        }
        if(mDialogRowCount > 5){
            itemLLs[5].setVisibility(View.VISIBLE);
        }
        if(mDialogRowCount > 4){
            itemLLs[4].setVisibility(View.VISIBLE);
        }
        if(mDialogRowCount > 3){
            itemLLs[3].setVisibility(View.VISIBLE);
        }
        if(mDialogRowCount > 2){
            itemLLs[2].setVisibility(View.VISIBLE);
        }
        if(mDialogRowCount > 1){
            itemLLs[1].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, the click returns before dismiss, so even the cancel button leaves the
        // dialog open.
        if(mListener == null)
            return;

        // The cancel button matches no case and falls through to dismiss. The listener receives
        // the title resource id, not the cell position, so callers tell the items apart by their
        // titles.
        switch (v.getId()){
            case R.id.squareShareDialog_btn1:
                mListener.clickSquareShareDialogItem(titleStrs[0], tagObject);
                break;
            case R.id.squareShareDialog_btn2:
                mListener.clickSquareShareDialogItem(titleStrs[1], tagObject);
                break;
            case R.id.squareShareDialog_btn3:
                mListener.clickSquareShareDialogItem(titleStrs[2], tagObject);
                break;
            case R.id.squareShareDialog_btn4:
                mListener.clickSquareShareDialogItem(titleStrs[3], tagObject);
                break;
            case R.id.squareShareDialog_btn5:
                mListener.clickSquareShareDialogItem(titleStrs[4], tagObject);
                break;
            case R.id.squareShareDialog_btn6:
                mListener.clickSquareShareDialogItem(titleStrs[5], tagObject);
                break;
            case R.id.squareShareDialog_btn7:
                mListener.clickSquareShareDialogItem(titleStrs[6], tagObject);
                break;
            case R.id.squareShareDialog_btn8:
                mListener.clickSquareShareDialogItem(titleStrs[7], tagObject);
                break;
            case R.id.squareShareDialog_btn9:
                mListener.clickSquareShareDialogItem(titleStrs[8], tagObject);
                break;
        }
        this.dismiss();
    }

    /**
     * Callback for a cell tap; tags is the array given to setTagObject, or null if none was set.
     */
    public interface SquareShareDialogItemClickListener{
        void clickSquareShareDialogItem(int actionTitle, Object... tags);
    }
}
