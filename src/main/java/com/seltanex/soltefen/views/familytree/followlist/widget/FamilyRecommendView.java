/*
 * Shows a horizontally scrolling strip of follow recommendations inside a CircleView.
 * onFinishInflate sets up the list and its adapter, setData hands the model's entries to that
 * adapter, and each row's holder fills in name, phone and avatar. Tapping a row opens the member's
 * detail screen. The follow and close buttons send a followed or unfollowed request; on success
 * the row is removed from the shared adapter and a NewFollowEvent is posted on the default
 * EventBus.
 */
package com.seltanex.soltefen.views.familytree.followlist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.circle.view.CircleView;
import com.seltanex.soltefen.views.familytree.followlist.event.NewFollowEvent;
import com.seltanex.soltefen.views.familytree.followlist.model.FollowListModel;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollow;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.widgets.THToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyRecommendView extends CircleView {
    @BindView(R.id.recommend_rv)
    RecyclerView recommendRV;

    /**
     * Created in onFinishInflate, so setData must not run before inflation finishes; holders reach
     * it through the outer instance to remove rows.
     */
    RecommendAdapter mAdapter;
    public FamilyRecommendView(Context context) {
        super(context);
    }

    public FamilyRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recommendRV.setItemAnimator(new DefaultItemAnimator());
        // Horizontal and not reversed, so the first entry sits at the start of the strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendRV.setLayoutManager(linearLayoutManager);
        // Fixed size tells the list that its own bounds do not change with the adapter's contents;
        // it also never takes focus.
        recommendRV.setHasFixedSize(true);
        recommendRV.setFocusable(false);
        mAdapter = new RecommendAdapter();
        recommendRV.setAdapter(mAdapter);
    }

    public void setData(FollowListModel data) {
        // A missing model or list leaves the current rows as they are instead of clearing them.
        if(null == data || null == data.data) return;

        // Raw cast: the model's list is handed over as is, and the adapter treats its elements as
        // UserFollow.
        mAdapter.setData((List) data.data);
    }

    public class RecommendAdapter extends BaseRecyclerAdapter<UserFollow>{
        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, so the list and not the inflater adds the row to
            // the parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_list_view, parent, false);
            return new RecommendHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, final int position, final UserFollow item) {
            ((RecommendHolder)holder).bindData(position, item);
        }

        class RecommendHolder extends BaseHolder{
            UserFollow userFollow;
            int position;
            @BindView(R.id.avatar_iv)
            ImageView avatarIv;
            @BindView(R.id.name_tv)
            TextView nameTv;
            @BindView(R.id.phone_tv)
            TextView phoneTv;
            @BindView(R.id.correlate_btn)
            TextView correlateBtn;

            public RecommendHolder(View itemView) {
                super(itemView);
            }

            public void bindData(int position, UserFollow userFollow) {
                this.position = position;
                this.userFollow = userFollow;

                // Only the row at position 0 gets 16 dp in the first margin slot, so the strip
                // starts inset; every row gets the same 10 dp in the third slot.
                ViewHelper.setMargins(itemView, position == 0 ? DeviceUtils.dpToPx(16.0) : 0, 0, DeviceUtils.dpToPx(10.0), 0);

                // Name, avatar and phone are set only when a follow record exists; avatar_male is
                // passed as the fallback image.
                if(null != userFollow.follow) {
                    nameTv.setText(userFollow.follow.display_name);
                    ImageLoaderHelper.getInstance().showCircle(userFollow.follow.profile_picture, avatarIv, R.drawable.avatar_male);
                    phoneTv.setText(userFollow.follow.phone);
                }
            }

            @OnClick({R.id.root_layout, R.id.correlate_btn, R.id.close_btn})
            void onClick(View view) {
                // All three ids share this one handler and are routed by the clicked view's id.
                switch (view.getId()) {
                    case R.id.root_layout:
                        if(null == userFollow.follow) break;
                        // The followed member's id is passed as a string for both id arguments,
                        // together with the follow status.
                        MemberDetailActivity.launchActivity(view.getContext(), userFollow.follow.id + "", userFollow.follow.id+"", userFollow.status);
                        break;
                    case R.id.correlate_btn:
                        // The follow button sends true ("followed") and the close button sends
                        // false ("unfollowed"), so dismissing a card is also a server request.
                        sendCorrelateRequest(true);
                        break;
                    case R.id.close_btn:
                        sendCorrelateRequest(false);
                        break;
                }
            }

            private void sendCorrelateRequest(boolean follow) {
                // The request key is the UserFollow record's own id, not the followed member's id.
                FamilyServerFactory.follow(userFollow.id + "", follow ? "followed" : "unfollowed", new THDataCallback<UserFollow>() {
                    @Override
                    public void dataLoadSuccess(int flag, UserFollow data) {
                        // Removes the row at the position recorded in bindData, then posts
                        // NewFollowEvent for any subscribers.
                        mAdapter.remove(position);
                        EventBus.getDefault().post(new NewFollowEvent());
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        // On failure the row stays in the list and only a toast is shown.
                        THToast.show(R.string.prompt_follow_fail);
                    }
                });
            }
        }
    }
}
