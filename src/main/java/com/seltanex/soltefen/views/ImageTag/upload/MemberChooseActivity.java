/*
 * Lets the user choose members again from every timeline member in a horizontal list, and sends
 * the choice back as a MemberReselectEvent on EventBus rather than as an activity result.
 * launchActivity posts a sticky ViewModel holding the current selection.
 * getIntentDataInActivityBase removes that ViewModel and closes the screen when none is found, and
 * loadDataOnCreate gives its lists to the adapter.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.ImageTag.upload.adapter.AddTagUploaderAdapter;
import com.seltanex.soltefen.views.ImageTag.upload.event.MemberReselectEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberChooseActivity extends ActivityBase {

    private ViewModel vm;

    public static void launchActivity(Context context, List<IMember> selectedMembers){
        Intent intent = new Intent(context, MemberChooseActivity.class);
        // The sticky post is made before the start so the new activity can read it in
        // getIntentDataInActivityBase.
        EventBus.getDefault().postSticky(new ViewModel(selectedMembers));
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_member_choose;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky model consumes it, so it cannot reach a later launch of this screen.
        vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
        if(vm == null){
            finish();
        }
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void initActivityBaseView() {
        setScreenPortrait();
        hideToolbar();
    }

    @BindView(R.id.RVMembers)
    RecyclerView RVMembers;
    private AddTagUploaderAdapter mUploaderAdapter;
    @Override
    protected void loadDataOnCreate() {
        // Members are shown in one horizontal row.
        RVMembers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mUploaderAdapter = new AddTagUploaderAdapter(vm.allMembers);
        mUploaderAdapter.setSelectedMember(vm.selectedMembers);
        mUploaderAdapter.isFirstExpand = false;
        RVMembers.setAdapter(mUploaderAdapter);
    }

    /**
     * Tapping the empty space closes without posting anything; Done posts the adapter's current
     * selection and then closes.
     */
    @OnClick({R.id.layoutSpace, R.id.btnDone})
    void onClick(View v){
        switch (v.getId()){
            case R.id.layoutSpace:  finish();   break;
            case R.id.btnDone:
                EventBus.getDefault().post(new MemberReselectEvent(mUploaderAdapter.getSelectedMember()));
                finish();
                break;
        }
    }

    /**
     * Moves the selection from launchActivity to the new activity; allMembers is copied into a new
     * list when launchActivity builds it.
     */
    private static class ViewModel{
        List<IMember> selectedMembers;
        List<IMember> allMembers;

        ViewModel(List<IMember> selectedMember){
            selectedMembers = selectedMember;
            allMembers = new ArrayList<>(MemberProvider.getInstance().getTimelineMember());
        }
    }
}
