/*
 * Full-screen dialog that lists relationship keys. The user picks a key or chooses "custom" to
 * type one, and the result string goes to the listener. Callers set fields through the setters, as
 * the static showDialog helpers do, then call show. processData builds the list from those flags:
 * edit mode picks by gender, child mode picks by create or invite, and otherwise the user's own
 * relations are used. It can append "relative" and maps the default relation onto an entry.
 * processData relies on mAdapter, which initView creates. Both the list path and the input path
 * dismiss the dialog after reporting.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.babybook.circle.widget.InputDialog;
import com.seltanex.soltefen.views.familytree.create.adapter.SimpleRelationAdapter;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewSelectRelationDialog extends BaseDialog {
    /**
     * Used in edit mode when gender is unknown or unrecognised, and in child mode when not
     * creating.
     */
    private final String[] invite = new String[]{"mom", "dad", "grandpa", "grandma", "grandpa_law", "grandma_law", "custom"};
    /**
     * Edit-mode lists keep only relations of the given gender and always end in "custom".
     */
    private final String[] edit_relation_male_en = new String[]{"dad", "grandpa", "grandpa_law", "custom"};
    private final String[] edit_relation_female_en = new String[]{"mom", "grandma", "grandma_law", "custom"};
    /**
     * Child-create mode offers only grandparent entries plus "custom".
     */
    private final String[] childCreateRelationEN = new String[]{"grandpa", "grandma", "grandpa_law", "grandma_law", "custom"};
    // Parents-in-law entries depend on the current user's gender
    private final String[] myRelation = new String[]{"child", "pet", "partner", "dad", "mom", "brother", "sister", (UserProvider.getUser() != null && UserProvider.getUser().isFemale() ? "dad_law_gonggong" : "dad_law_yuefu"), (UserProvider.getUser() != null && UserProvider.getUser().isFemale() ? "mom_law_popo" : "mom_law_yuemu"), "daughter_law", "son_law", "grandpa", "grandma", "grandpa_law", "grandma_law", "custom"};
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.subtitle_tv)
    TextView subTitleTv;
    @BindView(R.id.relation_rv)
    RecyclerView relationRv;
    List<String> relationList;
    String title;
    String subTitle;
    String inputTitle;
    OnRelationSelectedListener listener;
    FragmentManager fm;
    /**
     * editRelation takes precedence over isChild, and isChildCreate is read only when isChild is
     * true.
     */
    boolean isChild, isChildCreate, editRelation, showRelative;
    /**
     * In edit mode processData switches on editGender, so setEditGender must have run first; it
     * turns null or empty into "unknown".
     */
    String editGender, defaultRelation;
    SimpleRelationAdapter mAdapter;

    public NewSelectRelationDialog() {
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        setFullScreen(true);
        // getDialog must already return the dialog here for its window animation to be set.
        getDialog().getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        mAdapter = new SimpleRelationAdapter();
        relationRv.setItemAnimator(new DefaultItemAnimator());
        relationRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        relationRv.setAdapter(mAdapter);
        // "custom" opens the text input and keeps this list open. Any other item becomes the
        // highlighted relation, is reported, and closes the dialog. The adapter refresh runs on
        // both paths.
        mAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<String>) (postion, item) -> {
            if ("custom".equals(item)) {
                showInputDialog();
            } else {
                mAdapter.setDefaultRelation(item);
                if (listener != null) {
                    listener.onSelected(item);
                }
                dismiss();
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    @OnClick(R.id.close_btn)
    void closeClick() {
        dismiss();
    }

    @Override
    public void processData() {
        titleTv.setText(title);
        subTitleTv.setText(subTitle);
        // The raw default is set first. The mapping at the end of processData may replace it with
        // a list entry.
        mAdapter.setDefaultRelation(defaultRelation);
        // Invite mode is switched on for every branch below, not just the unknown-gender case.
        mAdapter.setInviteMode(true);
        if (editRelation) {
            // Gender strings are compared case-sensitively, so "Male" falls to the default and
            // gets the invite list.
            switch (editGender) {
                case "male":
                    relationList = Arrays.asList(edit_relation_male_en);
                    break;
                case "female":
                    relationList = Arrays.asList(edit_relation_female_en);
                    break;
                case "unknown":
                default:
                    relationList = Arrays.asList(this.invite);
                    mAdapter.setInviteMode(true);
                    break;
            }
        } else if (isChild) {
            if (isChildCreate) {
                relationList = Arrays.asList(this.childCreateRelationEN);

            } else {
                relationList = Arrays.asList(this.invite);
            }
        } else {
            relationList = Arrays.asList(this.myRelation);
        }
        // Every branch above assigns relationList, so this block runs each time.
        if (relationList != null) {
            if (showRelative) {
                // A copy is needed because the list from Arrays.asList has a fixed size, and add
                // on it would throw UnsupportedOperationException.
                List<String> list = new ArrayList<>(relationList);
                list.add("relative");
                relationList = list;
            }
            mAdapter.setData(relationList);
            // Example: "elder_brother" highlights "brother". "aunt" is not in the list, so
            // "custom" is highlighted and "aunt" is shown as the custom text. contains is
            // case-sensitive, so "DAD" also becomes custom.
            if (!TextUtils.isEmpty(defaultRelation)) {
                if (defaultRelation.equalsIgnoreCase("husband") || defaultRelation.equalsIgnoreCase("wife")) {
                    mAdapter.setDefaultRelation("partner");
                } else if (defaultRelation.equalsIgnoreCase("younger_brother") || defaultRelation.equalsIgnoreCase("elder_brother")) {
                    mAdapter.setDefaultRelation("brother");
                } else if (defaultRelation.equalsIgnoreCase("younger_sister") || defaultRelation.equalsIgnoreCase("elder_sister")) {
                    mAdapter.setDefaultRelation("sister");
                } else if (!relationList.contains(defaultRelation)) {
                    mAdapter.setDefaultRelation("custom");
                    mAdapter.setCustomRelation(defaultRelation);
                }
            }
        }
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_select_relation_new;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setInputTitle(String inputTitle) {
        // An empty or null title falls back to the set_relationship string resource.
        this.inputTitle = TextUtils.isEmpty(inputTitle) ? ResourceUtils.getString(R.string.set_relationship) : inputTitle;
    }

    public void setListener(OnRelationSelectedListener listener) {
        this.listener = listener;
    }

    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public void setChildCreate(boolean childCreate) {
        isChildCreate = childCreate;
    }

    public void setEditRelation(boolean editRelation) {
        this.editRelation = editRelation;
    }


    public void setDefaultRelation(String defaultRelation) {
        this.defaultRelation = defaultRelation;
    }


    /**
     * Example: null or "" is stored as "unknown", which selects the invite list in edit mode.
     */
    public void setEditGender(String editGender) {
        this.editGender = editGender;
        if (TextUtils.isEmpty(editGender)) {
            this.editGender = "unknown";
        }
    }

    public void setShowRelative(boolean showRelative) {
        this.showRelative = showRelative;
    }

    /**
     * Any exception while opening the input dialog is printed and swallowed, so the selection
     * dialog stays open.
     */
    private void showInputDialog() {
        try {
            // Only prefill the input with a relation that isn't one of the predefined ones
            String value = defaultRelation;
            // These six keys are matched case-insensitively and give an empty prefill. Example:
            // "Dad" gives null, while "aunt" or "partner" is passed through as the prefill.
            if ("dad".equalsIgnoreCase(defaultRelation) || "mom".equalsIgnoreCase(defaultRelation) || "grandpa_law".equalsIgnoreCase(defaultRelation)
                    || "grandma_law".equalsIgnoreCase(defaultRelation) || "grandma".equalsIgnoreCase(defaultRelation) || "grandpa".equalsIgnoreCase(defaultRelation)) {
                value = null;
            }
            // fm must have been set, as every showDialog helper does. A confirmed input is
            // reported as-is and closes this dialog.
            InputDialog.showDialog(fm, inputTitle, " ", null, value, input -> {
                if (listener != null) listener.onSelected(input);
                dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens in edit mode, choosing the list by gender, without the "relative" entry.
     */
    public static void showDialog(FragmentManager fm, String title, String subTitle, String inputTitle, String gender, String relation, OnRelationSelectedListener listener) {
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setEditRelation(true);
        dialog.setEditGender(gender);
        dialog.setDefaultRelation(relation);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    /**
     * Same as the previous helper, with an option to append "relative" to the list.
     */
    public static void showDialog(FragmentManager fm, String title, String subTitle, String inputTitle, String gender, String relation, boolean showRelative, OnRelationSelectedListener listener) {
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setEditRelation(true);
        dialog.setEditGender(gender);
        dialog.setDefaultRelation(relation);
        dialog.setShowRelative(showRelative);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    /**
     * Leaves editRelation false. isChild then chooses between the child lists and the user's own
     * relation list.
     */
    public static void showDialog(FragmentManager fm, boolean isChild, boolean isChildCreate, String title, String subTitle, String inputTitle, String defaultRelation, OnRelationSelectedListener listener) {
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setChildCreate(isChildCreate);
        dialog.setChild(isChild);
        dialog.setDefaultRelation(defaultRelation);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    /**
     * Receives either a predefined key or the free text typed after choosing "custom".
     */
    public interface OnRelationSelectedListener {

        public void onSelected(String relation);
    }

    /**
     * The same callback under the name LayoutGetRelationship uses: a selection reaches
     * onSelectRelation.
     */
    public interface INewSelectRelationListener extends OnRelationSelectedListener {

        void onSelectRelation(String relationship);

        @Override
        default void onSelected(String relation) {
            onSelectRelation(relation);
        }
    }

}
