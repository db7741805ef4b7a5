/*
 * Builds and shows a one-button tips dialog about a baby member through SimpleDialog's chained
 * setters. The static launcher sets the icon, title, content and a single "iSee" button, attaches
 * the listener and returns what showIt gives back.
 */
package com.seltanex.soltefen.views.familytree.dialog;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.dialog.SimpleDialog;

public class BabyHasNoPhoneTipsDialog extends SimpleDialog {

    public BabyHasNoPhoneTipsDialog()
    {
    }

    public static SimpleDialog launch(FragmentManager fm, String baby_has_no_phone, String babyName, SimpleDialogListener listener)
    {
        // babyName is passed as both format arguments of the tips string. The one-entry arrays
        // give one button, one flag and one color.
        return new BabyHasNoPhoneTipsDialog()
                .setIcon(R.drawable.icon_mobile_new)
                .setTitle(Global.getString(R.string.baby_has_phone_dialog_title), R.color.soltefen_txt_darkGray)
                .setContent(Global.getString(R.string.baby_has_phone_dialog_tips, babyName, babyName), R.color.soltefen_txt_darkGray)
                .setCanCancel(true)
                .setBtns(new String[]{Global.getString(R.string.iSee)}
                        , new boolean[]{true}
                        , new int[]{R.color.btn_blue})
                .setDialogListener(listener)
                .showIt(fm);
    }
}
