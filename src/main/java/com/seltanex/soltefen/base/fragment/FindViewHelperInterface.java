/*
 * Declares lookups that return a view of a given type by resource id from a layout. Each view type
 * has two overloads: a plain lookup and one that also attaches a listener. FragmentBase implements
 * them against its root view.
 */
package com.seltanex.soltefen.base.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.widgets.ImagePlus;

public interface FindViewHelperInterface {
    TextView findTextViewById(int id);
    TextView findTextViewById(int id, View.OnClickListener listener);
    EditText findEditTextById(int id, View.OnClickListener listener);
    EditText findEditTextById(int id);
    ImageView findImageViewById(int id, View.OnClickListener listener);
    ImageView findImageViewById(int id);
    LinearLayout findLinearLayoutById(int id, View.OnClickListener listener);
    LinearLayout findLinearLayoutById(int id);
    RelativeLayout findRelativeLayoutById(int id, View.OnClickListener listener);
    RelativeLayout findRelativeLayoutById(int id);
    ImageButton findImageButtonById(int id, View.OnClickListener listener);
    ImageButton findImageButtonById(int id);
    ImagePlus findImagePlusById(int id, View.OnClickListener listener);
    ImagePlus findImagePlusById(int id);
    ListView findListViewById(int id);
    /**
     * Takes an item click listener, unlike the other overloads, which take a click listener.
     */
    ListView findListViewById(int id, AdapterView.OnItemClickListener listener);
}
