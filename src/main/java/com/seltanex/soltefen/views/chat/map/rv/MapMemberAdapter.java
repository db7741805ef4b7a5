/*
 * Shows group members in a RecyclerView, one row per MapMemberVM, with an avatar, a name, a
 * visibility icon and a focus marker for at most one member. Focus is tracked by im_username in
 * focusUserId, which every bound row compares against. A row tap toggles focus through
 * setFocusUserId and posts a GroupMemberSelectEvent on the default EventBus carrying the chosen
 * User or null. setData does not notify the adapter, so a caller replacing data must do that
 * itself.
 */
package com.seltanex.soltefen.views.chat.map.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.chat.map.event.GroupMemberSelectEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapMemberAdapter extends RecyclerView.Adapter<MapMemberAdapter.UserVH>{

    private List<MapMemberVM> data;
    private String focusUserId;

    public MapMemberAdapter(){
    }

    public void setData(List<MapMemberVM> data) {
        this.data = data;
    }

    /**
     * Redraws all rows so the old and new focus markers update. It returns the index of the first
     * member whose im_username matches, or -1 when none does or focusUserId is null. For example,
     * with members a, b, c and focus b, the result is 1.
     */
    public int setFocusUserId(String focusUserId) {
        this.focusUserId = focusUserId;
        notifyDataSetChanged();

        for (int i = 0; i < data.size(); i++) {
            if(focusUserId!=null && focusUserId.equals(data.get(i).user.im_username)){
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public UserVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_item_map_member, parent, false);
        return new UserVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserVH holder, int position) {
        holder.setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class UserVH extends RecyclerView.ViewHolder{

        @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
        TextView tvName;
        @BindView(R.id.ivStatus)
        ImageView ivStatus;

        @BindView(R.id.vFocus)
        View vFocus;

        private User mUser;

        UserVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setData(MapMemberVM vm){
            mUser = vm.user;
            vm.user.showAvatar(ivAvatar);
            tvName.setText(vm.user.name);
            // A null stealth shows the same hidden icon as true; only an explicit false shows the
            // visible icon.
            if(vm.stealth == null){
                ivStatus.setImageResource(R.drawable.ic_msg_location_invisible);
            }else if(vm.stealth){
                ivStatus.setImageResource(R.drawable.ic_msg_location_invisible);
            }else{
                ivStatus.setImageResource(R.drawable.ic_msg_location_visible);
            }

            if(focusUserId!=null && focusUserId.equals(mUser.im_username)){
                vFocus.setVisibility(View.VISIBLE);
            }else{
                vFocus.setVisibility(View.GONE);
            }
        }

        @OnClick
        void onClick(View view){
            // Tapping the member already in focus clears focus and posts null; tapping any other
            // member moves focus to it.
            if(focusUserId!=null && focusUserId.equals(mUser.im_username)){
                setFocusUserId(null);
                EventBus.getDefault().post(new GroupMemberSelectEvent(null));
            }else{
                setFocusUserId(mUser.im_username);
                EventBus.getDefault().post(new GroupMemberSelectEvent(mUser));
            }
        }
    }
}
