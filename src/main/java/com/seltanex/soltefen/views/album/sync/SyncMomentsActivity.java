/*
 * A popup screen that moves or copies a set of moments to the babies of the members the user
 * picks. launchActivity posts a sticky EnterBean holding the moment ids and a dark-mode flag, then
 * starts the activity. getIntentDataInActivityBase reads that bean back and calls finish if none
 * was posted. initActivityBaseView themes the views and fills a horizontal member list. A button
 * click joins the selected baby ids and the moment ids into comma-separated strings and sends a
 * move or copy request, and the shared callback reports the result through a toast and a
 * SyncMomentEvent.
 */
package com.seltanex.soltefen.views.album.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BasePopupActivity;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.sync.event.SyncMomentEvent;
import com.seltanex.soltefen.views.pig2019.chat.share.MemberSelectAdapter;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class SyncMomentsActivity extends BasePopupActivity {
    @BindView(R.id.btnCancel)
    ImageView btnCancel;
    @BindView(R.id.RVMembers)
    RecyclerView RVMembers;
    @BindView(R.id.btnMove)
    View btnMove;
    @BindView(R.id.btnCopy)
    View btnCopy;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMove)
    TextView tvMove;
    @BindView(R.id.ivMove)
    ImageView ivMove;
    @BindView(R.id.tvCopy)
    TextView tvCopy;
    @BindView(R.id.ivCopy)
    ImageView ivCopy;

    /**
     * Launch arguments read from the sticky event; its momentIds are sent in the request and
     * echoed unchanged in the result event.
     */
    private EnterBean mEnterBean;
    private MemberSelectAdapter memberSelectAdapter;
    /**
     * Set just before each request so the shared callback can pick the matching success toast and
     * event flag.
     */
    private boolean isMove;

    /**
     * Carries launch arguments through the EventBus sticky channel instead of Intent extras;
     * momentIds is a HashSet, so its iteration order is unspecified.
     */
    public static class EnterBean {
        public HashSet<String> momentIds;
        public boolean darkMode;

        public EnterBean(HashSet<String> momentIds, boolean darkMode) {
            this.momentIds = momentIds;
            this.darkMode = darkMode;
        }
    }

    /**
     * The bean is posted sticky before startActivity so the new activity can still fetch it after
     * it is created; the Intent carries no extras, and EventBus keeps one sticky event per class,
     * so a later launch replaces the earlier bean.
     */
    public static void launchActivity(Context context, HashSet<String> momentids, boolean darkMode) {
        Intent it = new Intent(context, SyncMomentsActivity.class);
        EventBus.getDefault().postSticky(new EnterBean(momentids, darkMode));
        context.startActivity(it);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Returns the most recently posted sticky EnterBean, or null if none was posted.
        mEnterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
        if (mEnterBean == null) {
            finish();
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void initActivityBaseView() {
        super.initActivityBaseView();

        setStatusBarTransparent();
        // Dark mode uses the dark panel background, grey6 buttons, white text and the dark icons;
        // light mode uses white buttons, grey_6 text and the light icons.
        if (mEnterBean.darkMode) {
            setStatusBarLightColor();
            layoutPanel.setBackgroundResource(R.drawable.bg_sync_moment_dark);
            tvTitle.setTextColor(ResourceUtils.getColorResource(R.color.white));
            btnCancel.setImageResource(R.drawable.ic_sync_close_dark);
            btnMove.setBackgroundResource(R.drawable.rect_r10_grey6);
            tvMove.setTextColor(ResourceUtils.getColorResource(R.color.white));
            ivMove.setImageResource(R.drawable.ic_sync_move_dark);
            btnCopy.setBackgroundResource(R.drawable.rect_r10_grey6);
            tvCopy.setTextColor(ResourceUtils.getColorResource(R.color.white));
            ivCopy.setImageResource(R.drawable.ic_sync_copy_dark);
        } else {
            setStatusBarDarkTheme();
            layoutPanel.setBackgroundResource(R.drawable.bg_sync_moment_light);
            tvTitle.setTextColor(ResourceUtils.getColorResource(R.color.grey_6));
            btnCancel.setImageResource(R.drawable.ic_sync_close_light);
            btnMove.setBackgroundResource(R.drawable.rect_r10_white);
            tvMove.setTextColor(ResourceUtils.getColorResource(R.color.grey_6));
            ivMove.setImageResource(R.drawable.ic_sync_move_light);
            btnCopy.setBackgroundResource(R.drawable.rect_r10_white);
            tvCopy.setTextColor(ResourceUtils.getColorResource(R.color.grey_6));
            ivCopy.setImageResource(R.drawable.ic_sync_copy_light);
        }

        // Only members from getCanUploadMembers are offered; the adapter tracks the selection,
        // which doMoveOrCopy reads through getSelectUserid.
        memberSelectAdapter = new MemberSelectAdapter(MemberProvider.getInstance().getCanUploadMembers(), true, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RVMembers.setLayoutManager(linearLayoutManager);
        RVMembers.setAdapter(memberSelectAdapter);
    }

    /**
     * Shared by move and copy requests. On success it shows the toast chosen by isMove, posts a
     * SyncMomentEvent with the original id set, hides the dialog and closes the popup; on failure
     * it only hides the dialog, so the popup stays open for another try.
     */
    private final THDataCallback<ResponseBody> callback = new THDataCallback<ResponseBody>() {
        @Override
        public void dataLoadSuccess(int requestCode, ResponseBody obj) {
            THToast.show(isMove ? R.string.sync_moment_move_success : R.string.sync_moment_copy_success);
            EventBus.getDefault().post(new SyncMomentEvent(isMove, mEnterBean.momentIds));
            hideProgressDialog();
            finish();
        }

        @Override
        public void dataLoadFail(int requestCode, ServerError error) {
            hideProgressDialog();
        }
    };

    // action 0 moves the moments, any other value copies them
    private void doMoveOrCopy(int action) {
        // With nothing selected, a toast is shown and the method returns before any progress
        // dialog or request.
        List<Long> selectedMemberids = memberSelectAdapter.getSelectUserid();
        if (selectedMemberids.size() == 0) {
            THToast.show(R.string.no_selected);
            return;
        }

        showDataLoadProgressDialog();
        // Maps each selected member id to its baby's id and skips members that are not found or
        // have no baby; members 7 and 9 with babies 101 and 205 give "101,205,". If every member
        // is skipped the string stays empty and is still sent.
        StringBuilder to_baby_ids = new StringBuilder();
        for (int i = 0; i < selectedMemberids.size(); i++) {
            Long id = selectedMemberids.get(i);
            IMember member = MemberProvider.getInstance().getMemberById(String.valueOf(id));
            if (member != null && member.getBaby() != null) {
                to_baby_ids.append(member.getBaby().id).append(",");
            }
        }
        // Drops the trailing comma, so "101,205," becomes "101,205".
        if (to_baby_ids.length() > 0) {
            to_baby_ids = to_baby_ids.replace(to_baby_ids.length() - 1, to_baby_ids.length(), "");
        }

        StringBuilder momentIds = new StringBuilder();
        // Copies the set into a list so it can be indexed; the joined order follows the HashSet's
        // iteration.
        List<String> ids = new ArrayList<>(mEnterBean.momentIds);
        // Two or more ids are joined with commas and no trailing one, so {"a","b","c"} gives
        // something like "a,b,c"; a single id is appended as is. This branch expects at least one
        // id.
        if (ids.size() > 1) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                momentIds.append(id);
                if (i < ids.size() - 1)
                    momentIds.append(",");
            }
        } else {
            momentIds.append(ids.get(0));
        }
        // isMove is assigned before the call so it is already set when the callback runs.
        if (action == 0) {
            isMove = true;
            NMomentFactory.getInstance().moveMoments(momentIds.toString(),
                    to_baby_ids.toString(),
                    callback);
        } else {
            isMove = false;
            NMomentFactory.getInstance().copyMoments(momentIds.toString(),
                    to_baby_ids.toString(),
                    callback);
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_sync_moment;
    }

    /**
     * btnMove passes action 0 (move) and btnCopy passes action 1 (copy); the generated binding
     * wraps this handler in a debouncing listener.
     */
    @OnClick({R.id.btnMove, R.id.btnCopy})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnMove) {
            doMoveOrCopy(0);
        } else if (id == R.id.btnCopy) {
            doMoveOrCopy(1);
        }
    }
}
