/*
 * Shows the result screen after babies are linked during registration. The linked members arrive
 * in a sticky EventBus event, and the message arrives in the "title" intent extra. launchActivity
 * posts that event before starting the screen, and loadDataOnCreate takes it back out so it is
 * read once. Leaving by the button or by back records the same statistics event, opens the main
 * activity, updates the user's location info and finishes.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.views.familytree.create.adapter.LinkBabyResultAdapter;
import com.seltanex.soltefen.views.familytree.create.event.LinkBabyResultEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class LinkBabyForRegisterActivity extends BaseActivityV2{

    @BindView(R.id.title_tips_tv)
    TextView titleTv;
    @BindView(R.id.rv_baby)
    RecyclerView rvBaby;
    @BindView(R.id.message_tips_tv)
    TextView msgTv;

    @Override
    public int onCreateBase() {
        return R.layout.activity_link_baby_after_register;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        setNavBarTransparent();
        titleTv.setText(R.string.request_sent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle intent) {

    }

    @Override
    protected void loadDataOnCreate() {
        // The per-user flag is written before the event check, so it is set even when no list
        // arrives.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);
        // removeStickyEvent both returns and clears the event. If the screen was started without
        // launchActivity, it is null and the list gets no adapter.
        LinkBabyResultEvent event = EventBus.getDefault().removeStickyEvent(LinkBabyResultEvent.class);
        if (event != null) {
            LinkBabyResultAdapter adapter = new LinkBabyResultAdapter();
            adapter.setData(event.babyList);
            rvBaby.setAdapter(adapter);
        }
        msgTv.setText(getIntent().getStringExtra("title"));
    }

    @OnClick(R.id.btn_enter)
    public void onClick(View view){
        // The same event name is recorded on the back path, so the statistics do not show which
        // way the user left.
        THStatisticsUtils.recordEvent(BabyProvider.getInstance().getCurrentBabyId(), "login_connected_babies_enter");
        // Only the button path refreshes members from the server. onBackPressed skips this step.
        MemberProvider.getInstance().refreshFromServer("link_baby", null);
        Global.fastLaunchPigMainActivity(this);
        UserServerFactory.updateUserLocationInfo();
        finish();
    }

    /**
     * The event is posted before startActivity so that it is already waiting when the new activity
     * reads it in loadDataOnCreate.
     */
    public static void launchActivity(Activity context, List<IMember> list, String title){
        EventBus.getDefault().postSticky(new LinkBabyResultEvent(list));
        Intent intent = new Intent(context, LinkBabyForRegisterActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Back does not call super. The screen closes only through finish, after the main activity has
     * been opened.
     */
    @Override
    public void onBackPressed() {
        THStatisticsUtils.recordEvent(BabyProvider.getInstance().getCurrentBabyId(), "login_connected_babies_enter");
        Global.fastLaunchPigMainActivity(this);
        UserServerFactory.updateUserLocationInfo();
        finish();
    }

}
