/*
 * Shows three pill-style choices (mom, dad and a custom relation) and keeps the chosen relation
 * key in isSelected. Tapping mom or dad stores that key directly. Tapping the third choice opens
 * NewSelectRelationDialog through the FragmentManager given to setFm; the dialog's callback then
 * stores the picked key, relabels the third choice and restyles all three. setChecked both stores
 * the key and repaints the highlight, and the internal click handler runs before any listener
 * passed to addOnClickListener.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog;

public class LayoutGetRelationship extends LinearLayout {

    private View.OnClickListener mOnClickListener;
    private TextView rdMom, rdDad, rdOther;
    /**
     * Relation key returned by getSelected; it stays null until init runs its setChecked call,
     * which replaces it with "mom".
     */
    private String isSelected;
    private FragmentManager fm;
    private RelativeDialog dlgRelationship;
    /**
     * Lower-cased name used in the dialog title; it is set only through setFm.
     */
    private String actor;
    Context context;

    public LayoutGetRelationship(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated, so the three child views stay null.
        if( isInEditMode() ) {
            return;
        }
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_select_relationship, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;

        rdMom = findViewById(R.id.rdMom);
        rdDad = findViewById(R.id.rdDad);
        rdOther = findViewById(R.id.rdOther);

        // Each choice gets a fixed third of the screen width minus 36dp. If screenWPixels is 1080
        // and dpToPx(36.0) is 108, each choice is (1080 - 108) / 3 = 324px wide.
        int realWidth = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(36.0))/3;
        rdMom.setMaxWidth(realWidth);
        rdMom.setMinWidth(realWidth);
        rdDad.setMaxWidth(realWidth);
        rdDad.setMinWidth(realWidth);
        rdOther.setMaxWidth(realWidth);
        rdOther.setMinWidth(realWidth);

        rdMom.setOnClickListener(onClickListener);
        rdDad.setOnClickListener(onClickListener);
        rdOther.setOnClickListener(onClickListener);

        // isSelected is still null here, so this call falls through to setChecked("mom") and the
        // mom choice starts highlighted.
        setChecked(isSelected);
    }

    public void addOnClickListener(View.OnClickListener v) {
        mOnClickListener = v;
    }

    /**
     * Call this before the custom choice is tapped, because the dialog is shown with fm and its
     * title uses actor.
     */
    public void setFm(FragmentManager frm, String actor) {
        fm = frm;
        this.actor = actor != null ? actor.toLowerCase() : null;
    }

    /**
     * All three choices are first reset to the gray style so that only one stays highlighted. The
     * highlight follows StringHelper.isMom and isDad, and any other key lights the custom choice.
     * A null key is treated as "mom".
     */
    public void setChecked(String relationString) {
        if( relationString != null ) {
            isSelected = relationString;

            rdMom.setBackground(null);
            rdDad.setBackground(null);
            rdOther.setBackground(null);

            rdMom.setBackgroundResource(R.drawable.round_gray_normal);
            rdDad.setBackgroundResource(R.drawable.round_gray_normal);
            rdOther.setBackgroundResource(R.drawable.round_gray_normal);

            rdMom.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            rdDad.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            rdOther.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));

            if (StringHelper.isMom(relationString)) {
                rdMom.setTextColor(Color.WHITE);
                rdMom.setBackgroundResource(R.drawable.bb_red_btn);
            }
            else if (StringHelper.isDad(relationString)) {
                rdDad.setTextColor(Color.WHITE);
                rdDad.setBackgroundResource(R.drawable.bb_blue_btn);
            }
            else {
                rdOther.setTextColor(Color.WHITE);
                rdOther.setBackgroundResource(R.drawable.bb_yellow_btn);
            }
        }
        else {
            setChecked("mom");
        }
    }

    private void showInputDialogForFamilyTree() {
        String defaultRelation = LocalizationUtils.getSettingRelationTitle(null, null);
        String title = Global.getString(R.string.dlg_choose_relation, actor, Global.getString(R.string.you));
        // Only a custom relation is preselected in the dialog
        String selection = isSelected;
        if( "mom".equalsIgnoreCase(selection) || "dad".equalsIgnoreCase(selection) ) {
            selection = null;
        }
        NewSelectRelationDialog.INewSelectRelationListener newSelectRelationListener = new NewSelectRelationDialog.INewSelectRelationListener() {
            @Override
            public void onSelectRelation(String relationship) {
                // For the custom choice, isSelected changes only when this callback runs, not in
                // the click handler.
                isSelected = relationship;
                rdOther.setText(StringHelper.getRelationVisibleByKey(relationship) + " >");
                // If the picked key satisfies isMom or isDad, the mom or dad choice is
                // highlighted, even though the custom label was just updated.
                setChecked(relationship);
            }
        };
        NewSelectRelationDialog.showDialog(fm, true, true, defaultRelation, title, defaultRelation, selection, newSelectRelationListener);
    }

    public String getSelected() {
        return isSelected;
    }

    /**
     * One handler serves all three choices. The switch runs first, so after a mom or dad tap
     * getSelected is already updated when the external listener is called.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rdOther:
                    showInputDialogForFamilyTree();
                    break;

                case R.id.rdMom:
                    setChecked("mom");
                    break;

                case R.id.rdDad:
                    setChecked("dad");
                    break;
            }

            if( mOnClickListener != null ) {
                mOnClickListener.onClick(view);
            }
        }
    };
}
