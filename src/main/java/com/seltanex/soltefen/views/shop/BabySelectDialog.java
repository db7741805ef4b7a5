/*
 * Shows a list of Baby entries in a dialog, reports the tapped one to a listener, then closes. The
 * list comes from the caller through one of the static showDialog overloads. When that list is
 * empty, processData fills it from the family members that MemberProvider returns, keeping each
 * member marked as our family that has a non-null baby. setListener must be called before a tap
 * for the choice to be delivered.
 */
package com.seltanex.soltefen.views.shop;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.widgets.adapter.BabyListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BabySelectDialog extends BaseDialog {
    /**
     * Starts empty, so the no-argument path falls through to the MemberProvider lookup in
     * processData.
     */
    private List<Baby> babyDataList = new ArrayList<>();
    ListView babyListView;
    private DialogListener mListener;

    public interface DialogListener {
        void onBabySelected(Baby babyModel);
    }

    public BabySelectDialog() {

    }

    /**
     * The given list is kept by reference, so if it is empty, processData appends the family
     * babies into this same list.
     */
    public BabySelectDialog(List<Baby> list) {
        this.babyDataList = list;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        babyListView = v.findViewById(R.id.baby_select_ll);
    }

    @Override
    public void processData() {
        super.processData();
        if (CollectionUtils.isEmpty(babyDataList)) {
            Collection<IMember> iMemberList = MemberProvider.getInstance().getMyDirectLineFamily();
            if (!CollectionUtils.isEmpty(iMemberList)) {
                for (IMember member : iMemberList) {
                    // Members not marked as our family are skipped, and so are members without a
                    // baby.
                    if (member.isOurFamily()) {
                        Baby baby = member.getBaby();
                        if (baby != null) {
                            babyDataList.add(baby);
                        }
                    }
                }
            }
        }
        BabyListAdapter adapter = new BabyListAdapter();
        adapter.setBabies(babyDataList);
        babyListView.setAdapter(adapter);
        // Positions index babyDataList directly, which works because the adapter was given that
        // same list. The dialog dismisses after every tap, whether or not a listener is set.
        babyListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onBabySelected(babyDataList.get(position));
            }
            dismiss();
        });
    }

    public void setListener(DialogListener mListener) {
        this.mListener = mListener;
    }

    /**
     * No list is passed, so processData always falls back to the family lookup.
     */
    public static void showDialog(FragmentManager fm, DialogListener listener) {
        BabySelectDialog dialog = new BabySelectDialog();
        dialog.setListener(listener);
        dialog.show(fm);
    }

    public static void showDialog(List<Baby> babyList, FragmentManager fm, DialogListener listener) {
        BabySelectDialog dialog = new BabySelectDialog(babyList);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.baby_select_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }
}
